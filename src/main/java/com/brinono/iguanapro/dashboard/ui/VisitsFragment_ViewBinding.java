/*
 * Connects VisitsFragment's four @BindView fields to views looked up by id in an inflated layout,
 * and clears them again on unbind. The constructor assigns each field with a required, typed
 * lookup, so a layout lacking one of the ids or holding another view type fails at bind time.
 * unbind nulls the fields and its own target reference, which makes a second call throw.
 */
package com.brinono.iguanapro.dashboard.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brinono.iguanapro.R;

public class VisitsFragment_ViewBinding implements Unbinder {
  private VisitsFragment target;

  @UiThread
  public VisitsFragment_ViewBinding(VisitsFragment target, View source) {
    this.target = target;

    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.visit_list, "field 'recyclerView'", RecyclerView.class);
    target.emptyVisitsLinearLayout = Utils.findRequiredViewAsType(source, R.id.noVisitsContainer, "field 'emptyVisitsLinearLayout'", LinearLayout.class);
    target.lastUpdateTextView = Utils.findRequiredViewAsType(source, R.id.lastUpdateTextView, "field 'lastUpdateTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VisitsFragment target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.recyclerView = null;
    target.emptyVisitsLinearLayout = null;
    target.lastUpdateTextView = null;
  }
}
