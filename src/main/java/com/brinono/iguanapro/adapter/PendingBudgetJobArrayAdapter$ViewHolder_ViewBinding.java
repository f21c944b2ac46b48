/*
 * Connects the four text views of a pending-budget row holder to their views in the row layout,
 * and clears them again. Here every lookup is optional. unbind nulls the fields and may run only
 * once.
 */
package com.brinono.iguanapro.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brinono.iguanapro.R;

public class PendingBudgetJobArrayAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PendingBudgetJobArrayAdapter.ViewHolder target;

  @UiThread
  public PendingBudgetJobArrayAdapter$ViewHolder_ViewBinding(
      PendingBudgetJobArrayAdapter.ViewHolder target, View source) {
    this.target = target;

    // An optional lookup leaves the field null when the id is absent, instead of throwing. It
    // still expects a TextView when the view exists.
    target.jobStatus = Utils.findOptionalViewAsType(source, R.id.status, "field 'jobStatus'", TextView.class);
    target.titleView = Utils.findOptionalViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    target.createdOnView = Utils.findOptionalViewAsType(source, R.id.createdOn, "field 'createdOnView'", TextView.class);
    target.city = Utils.findOptionalViewAsType(source, R.id.city, "field 'city'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PendingBudgetJobArrayAdapter.ViewHolder target = this.target;
    // Throws if called again after the first unbind has cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.jobStatus = null;
    target.titleView = null;
    target.createdOnView = null;
    target.city = null;
  }
}
