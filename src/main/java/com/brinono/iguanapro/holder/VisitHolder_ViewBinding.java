/*
 * Holds the view lookups for VisitHolder: the constructor finds each annotated view in the row by
 * id, checks its type and assigns it to the matching holder field, and unbind clears those fields
 * again. ButterKnife.bind locates this class by its name, the holder's class name plus
 * _ViewBinding.
 */
package com.brinono.iguanapro.holder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brinono.iguanapro.R;

public class VisitHolder_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private VisitHolder target;

  @UiThread
  public VisitHolder_ViewBinding(VisitHolder target, View source) {
    this.target = target;

    // Each lookup fails with an IllegalStateException naming the quoted field if the id is missing
    // from the row, so the layout must contain every one of these views with the declared type.
    target.nextVisit = Utils.findRequiredViewAsType(source, R.id.next_visit, "field 'nextVisit'", TextView.class);
    // The title id comes from the ButterKnife library's R class, not the app's R, so the row
    // layout has to use that id.
    target.title = Utils.findRequiredViewAsType(source, butterknife.R.id.title, "field 'title'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.customerName = Utils.findRequiredViewAsType(source, R.id.customer_name, "field 'customerName'", TextView.class);
    target.when = Utils.findRequiredViewAsType(source, R.id.when, "field 'when'", TextView.class);
    target.pin = Utils.findRequiredViewAsType(source, R.id.pin, "field 'pin'", TextView.class);
    target.routeTv = Utils.findRequiredViewAsType(source, R.id.route, "field 'routeTv'", TextView.class);
    target.proNotif = Utils.findRequiredViewAsType(source, R.id.pro_notif, "field 'proNotif'", TextView.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
    target.carrierContainer = Utils.findRequiredViewAsType(source, R.id.carrier_container, "field 'carrierContainer'", FrameLayout.class);
    target.carrierName = Utils.findRequiredViewAsType(source, R.id.carrier_name, "field 'carrierName'", TextView.class);
    target.clientPayText = Utils.findRequiredViewAsType(source, R.id.client_pay, "field 'clientPayText'", TextView.class);
    target.clientContainer = Utils.findRequiredViewAsType(source, R.id.client_pay_container, "field 'clientContainer'", FrameLayout.class);
    target.onDemandBadge = Utils.findRequiredViewAsType(source, R.id.onDemandBadge, "field 'onDemandBadge'", LinearLayout.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.logo, "field 'imageView'", ImageView.class);
    target.distanceText = Utils.findRequiredViewAsType(source, R.id.distance, "field 'distanceText'", AppCompatTextView.class);
    target.timeLeft = Utils.findRequiredViewAsType(source, R.id.timeLeft, "field 'timeLeft'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VisitHolder target = this.target;
    // A second call throws rather than silently clearing fields that may have been bound again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field assigned in the constructor is cleared here, so the holder no longer holds
    // references to the row's views.
    target.nextVisit = null;
    target.title = null;
    target.description = null;
    target.customerName = null;
    target.when = null;
    target.pin = null;
    target.routeTv = null;
    target.proNotif = null;
    target.address = null;
    target.carrierContainer = null;
    target.carrierName = null;
    target.clientPayText = null;
    target.clientContainer = null;
    target.onDemandBadge = null;
    target.imageView = null;
    target.distanceText = null;
    target.timeLeft = null;
  }
}
