/*
 * Connects DelayedPaymentActivity to its layout: the constructor finds each of the five views by
 * id and stores it in the activity's matching field, and unbind() sets those fields back to null.
 */
package com.brinono.iguanapro.delayedpayments.ui;

import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brinono.iguanapro.R;

public class DelayedPaymentActivity_ViewBinding implements Unbinder {
  private DelayedPaymentActivity target;

  @UiThread
  public DelayedPaymentActivity_ViewBinding(DelayedPaymentActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DelayedPaymentActivity_ViewBinding(DelayedPaymentActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if a view is missing or has another type, and the quoted field
    // name goes into the error message.
    target.totalPriceJobTextView = Utils.findRequiredViewAsType(source, R.id.totalPriceJobTextView, "field 'totalPriceJobTextView'", TextView.class);
    target.efcRadioButton = Utils.findRequiredViewAsType(source, R.id.efcRadioButton, "field 'efcRadioButton'", RadioButton.class);
    target.additionalText = Utils.findRequiredViewAsType(source, R.id.additionalReferTextView, "field 'additionalText'", TextView.class);
    target.jobPaymentGroup = Utils.findRequiredViewAsType(source, R.id.jobPaymentTypeRadioGroup, "field 'jobPaymentGroup'", RadioGroup.class);
    target.finishChargeButton = Utils.findRequiredViewAsType(source, R.id.finishJobChargeButton, "field 'finishChargeButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DelayedPaymentActivity target = this.target;
    // A second unbind() fails here because the first one cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.totalPriceJobTextView = null;
    target.efcRadioButton = null;
    target.additionalText = null;
    target.jobPaymentGroup = null;
    target.finishChargeButton = null;
  }
}
