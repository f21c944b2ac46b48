/*
 * Binds a VisitNotificationWithWrongLocationDialog to its views. The constructor fills the title
 * and message fields. It points the proceed button at additionalRequirementsIsNeeded and
 * reject_guarantee_button at additionalRequirementsNoNeeded. The two button fields exist only so
 * unbind can remove those listeners, and unbind works once and throws if repeated.
 */
package com.brinono.iguanapro.ui.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class VisitNotificationWithWrongLocationDialog_ViewBinding implements Unbinder {
  private VisitNotificationWithWrongLocationDialog target;
  private View isNeededButton;
  private View noNeededButton;

  @UiThread
  public VisitNotificationWithWrongLocationDialog_ViewBinding(
          VisitNotificationWithWrongLocationDialog target) {
    // The decor view of the dialog's window is the search root, so the content must be in place
    // first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VisitNotificationWithWrongLocationDialog_ViewBinding(
          final VisitNotificationWithWrongLocationDialog target, View source) {
    this.target = target;
    View view;
    // R here is butterknife.R by import, while the message id comes from another R and the button
    // ids from the app's own R; each id must exist in the inflated layout or the lookup throws.
    target.mPopupTitle = Utils.findRequiredViewAsType(source, R.id.title,
            "field 'mPopupTitle'", TextView.class);
    target.mPopupMessage = Utils.findRequiredViewAsType(source, com.intercom.composer.R.id.message,
            "field 'mPopupMessage'", TextView.class);
    view = Utils.findRequiredView(source, com.brinono.iguanapro.R.id.btnProceed,
            "method 'additionalRequirementsIsNeeded'");

    isNeededButton = view;

    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.additionalRequirementsIsNeeded();
      }
    });

    view = Utils.findRequiredView(source, com.brinono.iguanapro.R.id.reject_guarantee_button,
            "method 'additionalRequirementsNoNeeded'");

    noNeededButton
            = view;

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
    VisitNotificationWithWrongLocationDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a repeat call fail the check above.
    this.target = null;

    target.mPopupTitle = null;
    target.mPopupMessage = null;

    isNeededButton.setOnClickListener(null);
    isNeededButton = null;

    noNeededButton.setOnClickListener(null);
    noNeededButton = null;
  }
}
