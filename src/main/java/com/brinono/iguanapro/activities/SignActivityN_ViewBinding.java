/*
 * Binds SignActivityN's signature pad, two layouts and several text views from a view tree into
 * the activity's fields, and routes the OK and clean buttons to its OkSignButton and
 * cleanSignature methods through Butter Knife's Unbinder contract. The one-argument constructor
 * picks the window's decor view as the root, and the two-argument one does every lookup. A missing
 * or wrongly typed view makes construction fail. unbind clears those fields and both click
 * listeners, and a second call throws.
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

public class SignActivityN_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private SignActivityN target;

  /**
   * Kept only so unbind can remove the OK button's listener.
   */
  private View okSignaturepadView;

  private View cleanSignaturepadView;

  @UiThread
  public SignActivityN_ViewBinding(SignActivityN target) {
    // Searches the activity's whole window, so the content view must already be set when this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignActivityN_ViewBinding(final SignActivityN target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent or the view has another type, and the quoted
    // text names the field in that error.
    target.signaturePad = Utils.findRequiredViewAsType(source, R.id.signaturePad, "field 'signaturePad'", SignaturePad.class);
    target.activityLayout = Utils.findRequiredViewAsType(source, R.id.activityLayout, "field 'activityLayout'", LinearLayoutCompat.class);
    target.allWithNoButtonsLayout = Utils.findRequiredViewAsType(source, R.id.AllWithNobuttonsLayout, "field 'allWithNoButtonsLayout'", LinearLayoutCompat.class);
    target.orderNumberTextView = Utils.findRequiredViewAsType(source, R.id.orderNumber, "field 'orderNumberTextView'", TextView.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, butterknife.R.id.title, "field 'titleTextView'", TextView.class);
    target.clientSignName = Utils.findRequiredViewAsType(source, R.id.clientSignName, "field 'clientSignName'", TextView.class);
    target.additionalAmountTextView = Utils.findRequiredViewAsType(source, R.id.additionalAmount, "field 'additionalAmountTextView'", TextView.class);
    target.additionalAmountTitleTextView = Utils.findRequiredViewAsType(source, R.id.additionalAmountTitle, "field 'additionalAmountTitleTextView'", TextView.class);
    target.dateTextView = Utils.findRequiredViewAsType(source, R.id.date, "field 'dateTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ok_signaturepad, "method 'OkSignButton'");
    okSignaturepadView = view;
    // Butter Knife's debouncing listener filters rapid repeated taps, so a quick double tap
    // reaches OkSignButton once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.OkSignButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.clean_signaturepad, "method 'cleanSignature'");
    cleanSignaturepadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.cleanSignature();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SignActivityN target = this.target;
    // Copying target to a local and then clearing the field makes any second unbind throw instead
    // of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.signaturePad = null;
    target.activityLayout = null;
    target.allWithNoButtonsLayout = null;
    target.orderNumberTextView = null;
    target.titleTextView = null;
    target.clientSignName = null;
    target.additionalAmountTextView = null;
    target.additionalAmountTitleTextView = null;
    target.dateTextView = null;

    // The anonymous listeners capture the activity, so they are detached before the view
    // references are dropped.
    okSignaturepadView.setOnClickListener(null);
    okSignaturepadView = null;
    cleanSignaturepadView.setOnClickListener(null);
    cleanSignaturepadView = null;
  }
}
