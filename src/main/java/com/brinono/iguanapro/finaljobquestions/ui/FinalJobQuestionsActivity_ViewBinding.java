/*
 * Fills the activity's two bound view fields by id and clears them on unbind;
 * ButterKnife.bind(this) in the activity relies on these assignments.
 */
package com.brinono.iguanapro.finaljobquestions.ui;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmetia.android.wizardviewpager.WizardViewPager;
import com.brinono.iguanapro.R;

public class FinalJobQuestionsActivity_ViewBinding implements Unbinder {
  private FinalJobQuestionsActivity target;

  @UiThread
  public FinalJobQuestionsActivity_ViewBinding(FinalJobQuestionsActivity target) {
    // Looks views up from the window's decor view, so the whole activity hierarchy is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FinalJobQuestionsActivity_ViewBinding(FinalJobQuestionsActivity target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.finalQuestionsViewPager, "field 'viewPager'", WizardViewPager.class);
    target.backButton = Utils.findRequiredViewAsType(source, R.id.backButton, "field 'backButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FinalJobQuestionsActivity target = this.target;
    // Unbinding twice throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.backButton = null;
  }
}
