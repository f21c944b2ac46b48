package com.brinono.iguanapro.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brinono.iguanapro.R;

/**
 * Binds the three views and the confirm click for ReasonForRejectionActivity. Each id is required,
 * so a layout missing one fails when binding.
 */
public class ReasonForRejectionActivity_ViewBinding implements Unbinder {
  private ReasonForRejectionActivity target;

  private View rejectConfirmView;

  @UiThread
  public ReasonForRejectionActivity_ViewBinding(ReasonForRejectionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReasonForRejectionActivity_ViewBinding(final ReasonForRejectionActivity target,
      View source) {
    this.target = target;

    View view;
    target.mPopupTitle = Utils.findRequiredViewAsType(source, R.id.rejectTitle, "field 'mPopupTitle'", TextView.class);
    target.mSpinnerSelector = Utils.findRequiredViewAsType(source, R.id.reasonSpinner, "field 'mSpinnerSelector'", Spinner.class);
    target.mRejectComments = Utils.findRequiredViewAsType(source, R.id.reject_comments, "field 'mRejectComments'", EditText.class);
    view = Utils.findRequiredView(source, R.id.rejectConfirm, "method 'reasonRejectionConfirm'");
    rejectConfirmView = view;
    // The debouncing listener ignores rapid repeated taps, so one tap confirms once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.reasonRejectionConfirm();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ReasonForRejectionActivity target = this.target;
    // unbind may run only once. A second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPopupTitle = null;
    target.mSpinnerSelector = null;
    target.mRejectComments = null;

    // Detaching the listener drops the view's reference to the activity.
    rejectConfirmView.setOnClickListener(null);
    rejectConfirmView = null;
  }
}
