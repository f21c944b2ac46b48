/*
 * Connects the payment dialog's three text fields and two click handlers to views in the dialog
 * window, and unbind undoes all of it. ButterKnife.bind in the dialog's constructor finds this
 * class and runs its binding. A missing id throws an exception that names the field or method from
 * the description string.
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

public class AdditionalPaymentDialog_ViewBinding implements Unbinder {
  private AdditionalPaymentDialog target;

  /**
   * Kept so unbind can detach this button's click listener; the next field does the same for the
   * reject button.
   */
  private View view7f0a00e0;

  private View view7f0a02c3;

  @UiThread
  public AdditionalPaymentDialog_ViewBinding(AdditionalPaymentDialog target) {
    // All lookups start from the window's decor view, so any view in the dialog content can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AdditionalPaymentDialog_ViewBinding(final AdditionalPaymentDialog target, View source) {
    this.target = target;

    View view;
    target.subtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitle'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, butterknife.R.id.title, "field 'title'", TextView.class);
    target.message = Utils.findRequiredViewAsType(source, com.intercom.composer.R.id.message, "field 'message'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnProceed, "method 'additionalRequirementsIsNeeded'");
    view7f0a00e0 = view;
    // The debouncing listener drops further clicks until a re-enable step, posted by the first
    // click, runs on the main thread, so a double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.additionalRequirementsIsNeeded();
      }
    });
    view = Utils.findRequiredView(source, R.id.reject_guarantee_button, "method 'additionalRequirementsNoNeeded'");
    view7f0a02c3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.additionalRequirementsNoNeeded();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AdditionalPaymentDialog target = this.target;
    // Bindings can be cleared only once; a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.subtitle = null;
    target.title = null;
    target.message = null;

    view7f0a00e0.setOnClickListener(null);
    view7f0a00e0 = null;
    view7f0a02c3.setOnClickListener(null);
    view7f0a02c3 = null;
  }
}
