/*
 * Fills the annotated view fields of PendingBudgetListFragment by finding each id in the given
 * root view and casting it to the field's type, and clears them again later. Every lookup is
 * required, so a layout that lacks one of the ids, or has a view of another class there, makes
 * construction throw. unbind works once per binding: it drops the target and nulls every field.
 */
package com.brinono.iguanapro.dashboard.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brinono.iguanapro.R;

public class PendingBudgetListFragment_ViewBinding implements Unbinder {
  private PendingBudgetListFragment target;

  @UiThread
  public PendingBudgetListFragment_ViewBinding(PendingBudgetListFragment target, View source) {
    this.target = target;

    target.jobsRecyclerView = Utils.findRequiredViewAsType(source, R.id.rvJobs, "field 'jobsRecyclerView'", RecyclerView.class);
    target.emptyJobsFrameLayout = Utils.findRequiredViewAsType(source, R.id.noJobsContainer, "field 'emptyJobsFrameLayout'", FrameLayout.class);
    target.emptyText = Utils.findRequiredViewAsType(source, R.id.emptyText, "field 'emptyText'", TextView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.lastUpdateTextView = Utils.findRequiredViewAsType(source, R.id.lastUpdateTextView, "field 'lastUpdateTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PendingBudgetListFragment target = this.target;
    // The target reference doubles as the bound flag; clearing it first makes a second unbind fail
    // fast instead of silently nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.jobsRecyclerView = null;
    target.emptyJobsFrameLayout = null;
    target.emptyText = null;
    target.swipeRefreshLayout = null;
    target.lastUpdateTextView = null;
  }
}
