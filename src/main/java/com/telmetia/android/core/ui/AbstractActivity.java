package com.telmetia.android.core.ui;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.telmetia.android.core.updateable.Updateable;
import com.telmetia.android.core.updateable.UpdateableContainer;
import com.telmetia.android.core.updateable.UpdateableUiHelper;
import com.telmetia.android.core.viewmodel.AbstractViewModel;
import com.telmetia.android.core.viewmodel.ViewModel;
import com.telmetia.android.core.viewmodel.ViewModelProviders;

public abstract class AbstractActivity extends AppCompatActivity implements UpdateableContainer {

  /** The updateable manager */
  private UpdateableUiHelper updateableUiHelper;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (shouldShowTransparentStatusBar()) showTransparentStatusBar();
    // When finishing early, neither the view model nor the helper is created, so onStart, onPause
    // and registerUpdateable must not be reached.
    if (!willFinishBeforeStart()) {
      //Obtain or create the view model
      onCreateViewModel();
      updateableUiHelper = new UpdateableUiHelper();
      updateableUiHelper.init();
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    if (willFinishBeforeStart()) throw new IllegalStateException(
            "This activity is set for finish before starting, It cannot start");
  }

  @Override
  protected void onPostResume() {
    super.onPostResume();
    // Runs after every resume, so onBindViewModel may be called many times for the same instance.
    onBindViewModel(getViewModel());
  }

  @Override
  protected void onPause() {
    // Registered updateables are disposed on every pause, before the superclass pauses.
    updateableUiHelper.disposeAllUpdateables(this);
    super.onPause();
  }

  @Override
  protected void onDestroy() {
    // View models are released on every destroy unless the subclass opts to retain them.
    if (!shouldRetainViewModelInstance()) releaseViewModels();
    super.onDestroy();
  }

  @Override
  public void registerUpdateable(Updateable updateable) {
    updateableUiHelper.registerUpdateable(updateable);
  }

  @NonNull
  private AbstractViewModel onCreateViewModel() {
    return getViewModel();
  }

  @NonNull
  public Class<? extends AbstractViewModel> getViewModelClass() {
    return AbstractViewModel.class;
  }

  /** Releases the view models registered for this activity. */
  protected void releaseViewModels() {
    ViewModelProviders.of(this).release();
  }

  /** Retrieves the view model instance that this activity is using. */
  public AbstractViewModel getViewModel() {
    return ViewModelProviders.of(this).get(getViewModelClass());
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Every registered AbstractViewModel writes into the same bundle, so their keys must not
    // collide.
    for (ViewModel vm : ViewModelProviders.of(this).getRegisteredViewModels())
      if (vm instanceof AbstractViewModel)
        ((AbstractViewModel) vm).onSaveInstanceState(outState);
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    for (ViewModel vm : ViewModelProviders.of(this).getRegisteredViewModels())
      if (vm instanceof AbstractViewModel)
        ((AbstractViewModel) vm).onRestoreInstanceState(savedInstanceState);
  }

  /**
   * When this method is called then the view model is currently active on this
   * activity, and is available for any operation
   *
   * @param vm the active view model
   */
  protected void onBindViewModel(AbstractViewModel vm) {
  }

  /**
   * Whether this activity will finish before onStart is called, for example when it
   * starts another activity and calls finish() from onCreate.
   *
   * @return if this activity will finish, so the view model and the updateable manager
   * are not created and onStart must not be reached.
   */
  protected boolean willFinishBeforeStart() {
    return false;
  }

  /**
   * Whether the status bar should be made transparent, with the layout drawn behind it.
   *
   * @return if to show a transparent status bar
   */
  protected boolean shouldShowTransparentStatusBar() {
    return false;
  }

  private void showTransparentStatusBar() {
    // KitKat only
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      setWindowFlag(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true);
    }
    // KitKat and above
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      // These layout flags let the content draw behind the status bar.
      getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }
    // Lollipop and above
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      setWindowFlag(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
      getWindow().setStatusBarColor(Color.TRANSPARENT);
    }
  }

  /**
   * Sets or clears only the given bits, leaving the other window flags as they are.
   */
  protected void setWindowFlag(final int bits, boolean on) {
    WindowManager.LayoutParams winParams = getWindow().getAttributes();
    if (on) {
      winParams.flags |= bits;
    } else {
      winParams.flags &= ~bits;
    }
    getWindow().setAttributes(winParams);
  }

  /** Whether to keep the view model instance alive or not when this activity is destroyed */
  protected boolean shouldRetainViewModelInstance() {
    return false;
  }

}
