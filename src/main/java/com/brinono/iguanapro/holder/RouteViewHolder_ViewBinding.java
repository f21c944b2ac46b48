/*
 * Connects RouteViewHolder's annotated view fields and its card click to the inflated row, and
 * undoes that on unbind. The constructor looks up each view by id and casts it to the field's
 * type. unbind clears the same fields and the click listener, and it may run only once.
 */
package com.brinono.iguanapro.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.maps.MapView;
import com.brinono.iguanapro.R;
import com.brinono.iguanapro.views.RouteDetailView;

public class RouteViewHolder_ViewBinding implements Unbinder {
  private RouteViewHolder target;

  private View routeLayoutView;

  /**
   * Each lookup throws IllegalStateException naming the field when the id is missing or the view
   * has another type. A layout without any one of these ids therefore fails as soon as the holder
   * is created.
   */
  @UiThread
  public RouteViewHolder_ViewBinding(final RouteViewHolder target, View source) {
    this.target = target;

    View view;
    target.routeMapView = Utils.findRequiredViewAsType(source, R.id.routeMapView, "field 'routeMapView'", MapView.class);
    target.startingAddressTextView = Utils.findRequiredViewAsType(source, R.id.startingAddressTextView, "field 'startingAddressTextView'", TextView.class);
    target.amountForProTextView = Utils.findRequiredViewAsType(source, R.id.amountForProTextView, "field 'amountForProTextView'", TextView.class);
    target.stopsQuantityRouteDetailView = Utils.findRequiredViewAsType(source, R.id.stopsQuantityRouteDetailView, "field 'stopsQuantityRouteDetailView'", RouteDetailView.class);
    target.itemQuantityRouteDetailView = Utils.findRequiredViewAsType(source, R.id.itemQuantityRouteDetailView, "field 'itemQuantityRouteDetailView'", RouteDetailView.class);
    target.whenTextView = Utils.findRequiredViewAsType(source, R.id.whenTextView, "field 'whenTextView'", TextView.class);
    target.distanceRouteDetailView = Utils.findRequiredViewAsType(source, R.id.distanceRouteDetailView, "field 'distanceRouteDetailView'", RouteDetailView.class);
    target.estimatedTimeRouteDetailView = Utils.findRequiredViewAsType(source, R.id.estimatedTimeRouteDetailView, "field 'estimatedTimeRouteDetailView'", RouteDetailView.class);
    view = Utils.findRequiredView(source, R.id.route_layout, "method 'viewOnClick'");
    routeLayoutView = view;
    // The debouncing listener ignores a click that comes too soon after the previous one, so a
    // quick double tap calls viewOnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.viewOnClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RouteViewHolder target = this.target;
    // Clearing target before the fields makes a second unbind throw instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.routeMapView = null;
    target.startingAddressTextView = null;
    target.amountForProTextView = null;
    target.stopsQuantityRouteDetailView = null;
    target.itemQuantityRouteDetailView = null;
    target.whenTextView = null;
    target.distanceRouteDetailView = null;
    target.estimatedTimeRouteDetailView = null;

    // The card view is kept in a field so that its listener can be removed here.
    routeLayoutView.setOnClickListener(null);
    routeLayoutView = null;
  }
}
