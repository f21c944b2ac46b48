/*
 * Fragment base that owns an updateable helper for its lifetime. It calls an empty onBindViewModel
 * hook each time it resumes.
 */
package com.telmetia.android.core.ui;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.telmetia.android.core.updateable.Updateable;
import com.telmetia.android.core.updateable.UpdateableContainer;
import com.telmetia.android.core.updateable.UpdateableUiHelper;

public class AbstractFragment extends Fragment implements UpdateableContainer {

  /** The updateable manager */
  private UpdateableUiHelper updateableUiHelper;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The helper is created here, so registerUpdateable must not be called before onCreate.
    updateableUiHelper = new UpdateableUiHelper();
    updateableUiHelper.init();
  }

  @Override
  public void registerUpdateable(Updateable updateable) {
    updateableUiHelper.registerUpdateable(updateable);
  }

  @Override
  public void onPause() {
    // Every registered updateable is disposed on each pause, before the superclass handles it.
    updateableUiHelper.disposeAllUpdateables(this);
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    // This runs after super.onResume() on every resume, not just the first one.
    onBindViewModel();
  }

  protected void onBindViewModel() {
    //nothing here, is up for the subclass to handle
  }

}
