/*
 * Connects the requirement dialog's title, message and reject-button fields and its two click
 * handlers to views in the dialog window; unbind clears them again. The reject button is both a
 * field and a click target, so it is found once and then cast to Button. A missing id or a wrong
 * view type throws an exception that names the field or method.
 */
package com.brinono.iguanapro.ui.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AdditionalRequirementDialog_ViewBinding implements Unbinder {
  private AdditionalRequirementDialog target;

  private View view7f0a00e0;

  private View view7f0a02c3;

  @UiThread
  public AdditionalRequirementDialog_ViewBinding(AdditionalRequirementDialog target) {
    // The window's decor view is the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AdditionalRequirementDialog_ViewBinding(final AdditionalRequirementDialog target, View source) {
    this.target = target;

    View view;
    target.mPopupTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mPopupTitle'", TextView.class);
    target.mPopupMessage = Utils.findRequiredViewAsType(source, com.intercom.composer.R.id.message, "field 'mPopupMessage'", TextView.class);
    // One lookup serves both the field and the listener; the cast throws if the view is not a
    // Button.
    view = Utils.findRequiredView(source, com.brinono.iguanapro.R.id.reject_guarantee_button, "field 'negativeButton' and method 'additionalRequirementsNoNeeded'");
    target.negativeButton = Utils.castView(view, com.brinono.iguanapro.R.id.reject_guarantee_button, "field 'negativeButton'", Button.class);
    view7f0a02c3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.additionalRequirementsNoNeeded();
      }
    });
    view = Utils.findRequiredView(source, com.brinono.iguanapro.R.id.btnProceed, "method 'additionalRequirementsIsNeeded'");
    view7f0a00e0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.additionalRequirementsIsNeeded();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AdditionalRequirementDialog target = this.target;
    // Bindings can be cleared only once; calling unbind again throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPopupTitle = null;
    target.mPopupMessage = null;
    target.negativeButton = null;

    // Removing the listeners drops the anonymous classes that still hold the dialog.
    view7f0a02c3.setOnClickListener(null);
    view7f0a02c3 = null;
    view7f0a00e0.setOnClickListener(null);
    view7f0a00e0 = null;
  }
}
