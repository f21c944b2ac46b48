/*
 * Assigns and clears the eleven bound views of an UpcomingVisitInfoView. The two-argument
 * constructor looks up each id under source, throws if one is missing or has the wrong class, and
 * writes the result straight into the view's fields. unbind nulls the same fields and the target
 * reference, so it works once, and a second call throws IllegalStateException. After unbind the
 * view's update methods must not be called, because every bound field is null.
 */
package com.brinono.iguanapro.views;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.maps.MapView;
import com.brinono.iguanapro.R;

public class UpcomingVisitInfoView_ViewBinding implements Unbinder {
  private UpcomingVisitInfoView target;

  @UiThread
  public UpcomingVisitInfoView_ViewBinding(UpcomingVisitInfoView target) {
    // The view itself is the root that the ids are searched under.
    this(target, target);
  }

  @UiThread
  public UpcomingVisitInfoView_ViewBinding(UpcomingVisitInfoView target, View source) {
    this.target = target;

    // The quoted field description only appears in the exception message when the lookup fails.
    target.mapView = Utils.findRequiredViewAsType(source, R.id.row_map, "field 'mapView'", MapView.class);
    target.jobTitleTv = Utils.findRequiredViewAsType(source, R.id.job_title, "field 'jobTitleTv'", TextView.class);
    target.clientName = Utils.findRequiredViewAsType(source, R.id.client_name, "field 'clientName'", TextView.class);
    target.clientAddress = Utils.findRequiredViewAsType(source, R.id.client_address, "field 'clientAddress'", TextView.class);
    target.distanceTv = Utils.findRequiredViewAsType(source, R.id.distance, "field 'distanceTv'", TextView.class);
    target.estTimeTv = Utils.findRequiredViewAsType(source, R.id.estimatedTime, "field 'estTimeTv'", TextView.class);
    target.aproxLocTv = Utils.findRequiredViewAsType(source, R.id.aprox_loc, "field 'aproxLocTv'", TextView.class);
    target.whenTv = Utils.findRequiredViewAsType(source, R.id.when, "field 'whenTv'", TextView.class);
    target.routeTv = Utils.findRequiredViewAsType(source, R.id.route_tv, "field 'routeTv'", TextView.class);
    target.jobDescriptionTv = Utils.findRequiredViewAsType(source, R.id.job_description, "field 'jobDescriptionTv'", TextView.class);
    target.visitInfoLayout = Utils.findRequiredViewAsType(source, R.id.visit_info_layout, "field 'visitInfoLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UpcomingVisitInfoView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a repeated unbind is caught by the check above.
    this.target = null;

    target.mapView = null;
    target.jobTitleTv = null;
    target.clientName = null;
    target.clientAddress = null;
    target.distanceTv = null;
    target.estTimeTv = null;
    target.aproxLocTv = null;
    target.whenTv = null;
    target.routeTv = null;
    target.jobDescriptionTv = null;
    target.visitInfoLayout = null;
  }
}
