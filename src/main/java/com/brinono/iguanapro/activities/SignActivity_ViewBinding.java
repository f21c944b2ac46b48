/*
 * Binds SignActivity's signature pad, layouts and text views from a view tree into its fields. It
 * sends the OK button to okSignButtonClick and the clean button to cancelButtonClick, following
 * Butter Knife's Unbinder contract. Construction fails if any required view is missing or of the
 * wrong type. unbind undoes each field and listener and may run only once.
 */
package com.brinono.iguanapro.activities;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.brinono.iguanapro.R;

public class SignActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value here means the bindings are gone.
   */
  private SignActivity target;

  private View okSignaturepadView;

  private View cleanSignaturepadView;

  @UiThread
  public SignActivity_ViewBinding(SignActivity target) {
    // Uses the window's decor view as root, so setContentView must have run before this
    // constructor.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignActivity_ViewBinding(final SignActivity target, View source) {
    this.target = target;

    View view;
    // The quoted description only feeds the exception thrown when the id is missing or the view
    // type differs.
    target.additionalAmount = Utils.findRequiredViewAsType(source, R.id.additionalAmount, "field 'additionalAmount'", TextView.class);
    target.signaturePad = Utils.findRequiredViewAsType(source, R.id.signaturePad, "field 'signaturePad'", SignaturePad.class);
    target.activityLayout = Utils.findRequiredViewAsType(source, R.id.activityLayout, "field 'activityLayout'", LinearLayoutCompat.class);
    target.allWithNoButtonsLayout = Utils.findRequiredViewAsType(source, R.id.AllWithNobuttonsLayout, "field 'allWithNoButtonsLayout'", LinearLayoutCompat.class);
    target.clientSignName = Utils.findRequiredViewAsType(source, R.id.clientSignName, "field 'clientSignName'", TextView.class);
    target.orderNumberLabel = Utils.findRequiredViewAsType(source, R.id.orderNumber, "field 'orderNumberLabel'", TextView.class);
    target.amountTitle = Utils.findRequiredViewAsType(source, R.id.additionalAmountTitle, "field 'amountTitle'", TextView.class);
    target.dateTextView = Utils.findRequiredViewAsType(source, R.id.date, "field 'dateTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ok_signaturepad, "method 'okSignButtonClick'");
    okSignaturepadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.okSignButtonClick();
      }
    });
    // The clean_signaturepad button is wired to cancelButtonClick, not to a method named for
    // cleaning.
    view = Utils.findRequiredView(source, R.id.clean_signaturepad, "method 'cancelButtonClick'");
    cleanSignaturepadView = view;
    // Debouncing stops a burst of taps from calling cancelButtonClick several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.cancelButtonClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SignActivity target = this.target;
    // The null check runs before anything is cleared, so a repeated unbind fails fast and leaves
    // the activity untouched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.additionalAmount = null;
    target.signaturePad = null;
    target.activityLayout = null;
    target.allWithNoButtonsLayout = null;
    target.clientSignName = null;
    target.orderNumberLabel = null;
    target.amountTitle = null;
    target.dateTextView = null;

    // Removing the listeners drops their captured reference to the activity along with the stored
    // views.
    okSignaturepadView.setOnClickListener(null);
    okSignaturepadView = null;
    cleanSignaturepadView.setOnClickListener(null);
    cleanSignaturepadView = null;
  }
}
