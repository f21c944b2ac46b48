/*
 * Wires an InsuranceValidationConfirmDialog to its layout. The constructor looks up seven text
 * views by id and stores them in the dialog's fields. It then attaches click handlers so the
 * proceed button calls onConfirm and the cancel button calls onCancel. unbind reverses this by
 * clearing the fields and the listeners, and it may run only once per binding.
 */
package com.brinono.iguanapro.ui.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brinono.iguanapro.R;

public class InsuranceValidationConfirmDialog_ViewBinding implements Unbinder {
  private InsuranceValidationConfirmDialog target;
  /**
   * Kept only so unbind can detach the proceed button's listener; view2131361933 plays the same
   * role for the cancel button.
   */
  private View view2131362016;
  private View view2131361933;

  @UiThread
  public InsuranceValidationConfirmDialog_ViewBinding(InsuranceValidationConfirmDialog target) {
    // Uses the dialog window's decor view as the search root, so the dialog's content must already
    // be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InsuranceValidationConfirmDialog_ViewBinding(final InsuranceValidationConfirmDialog target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent under source or the view is not a TextView, so a
    // layout missing any of these ids fails here, not later.
    target.modelTextView = Utils.findRequiredViewAsType(source, R.id.modelTextView, "field 'modelTextView'", TextView.class);
    target.reasonTextView = Utils.findRequiredViewAsType(source, R.id.reasonTextView, "field 'reasonTextView'", TextView.class);
    target.amountTextView = Utils.findRequiredViewAsType(source, R.id.amountTextView, "field 'amountTextView'", TextView.class);
    target.resolutionTextView = Utils.findRequiredViewAsType(source, R.id.resolutionTextView, "field 'resolutionTextView'", TextView.class);
    target.retiredTextView = Utils.findRequiredViewAsType(source, R.id.retiredTextView, "field 'retiredTextView'", TextView.class);
    target.serialNumberTextView = Utils.findRequiredViewAsType(source, R.id.serialNumberTextView, "field 'serialNumberTextView'", TextView.class);
    target.productAmountTextView = Utils.findRequiredViewAsType(source, R.id.productAmountTextView, "field 'productAmountTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnProceed, "method 'onConfirm'");
    view2131362016 = view;
    // The debouncing listener drops rapid repeat taps, so one tap calls onConfirm once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onConfirm();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCancel, "method 'onCancel'");
    view2131361933 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCancel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InsuranceValidationConfirmDialog target = this.target;
    // A second unbind throws here, because the line below nulls target on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.modelTextView = null;
    target.reasonTextView = null;
    target.amountTextView = null;
    target.resolutionTextView = null;
    target.retiredTextView = null;
    target.serialNumberTextView = null;
    target.productAmountTextView = null;

    view2131362016.setOnClickListener(null);
    view2131362016 = null;
    view2131361933.setOnClickListener(null);
    view2131361933 = null;
  }
}
