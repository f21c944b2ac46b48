/*
 * Fills and clears the three view fields of a RouteDetailView. The constructor looks each id up
 * under source and throws if a view is missing or has the wrong class. unbind nulls those fields
 * and works only once per binding.
 */
package com.brinono.iguanapro.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brinono.iguanapro.R;

public class RouteDetailView_ViewBinding implements Unbinder {
  private RouteDetailView target;

  @UiThread
  public RouteDetailView_ViewBinding(RouteDetailView target) {
    // With one argument the view itself serves as the root that the ids are searched under.
    this(target, target);
  }

  @UiThread
  public RouteDetailView_ViewBinding(RouteDetailView target, View source) {
    this.target = target;

    target.estimatedTimeImageView = Utils.findRequiredViewAsType(source, R.id.estimatedTimeImageView, "field 'estimatedTimeImageView'", ImageView.class);
    target.valueTextView = Utils.findRequiredViewAsType(source, R.id.valueTextView, "field 'valueTextView'", TextView.class);
    target.labelTextView = Utils.findRequiredViewAsType(source, R.id.labelTextView, "field 'labelTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RouteDetailView target = this.target;
    // The first unbind clears target, so any later call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.estimatedTimeImageView = null;
    target.valueTextView = null;
    target.labelTextView = null;
  }
}
