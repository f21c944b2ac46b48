/*
 * Connects the four text views of an accepted-job row holder to their views in the row layout, and
 * clears them again. The constructor finds each view by id and casts it to TextView. unbind
 * releases the holder and its views, and it can run only once per binding.
 */
package com.brinono.iguanapro.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brinono.iguanapro.R;

public class AcceptedJobArrayAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AcceptedJobArrayAdapter.ViewHolder target;

  @UiThread
  public AcceptedJobArrayAdapter$ViewHolder_ViewBinding(AcceptedJobArrayAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // A required lookup throws an exception naming the field if the id is missing under source or
    // the view is not a TextView.
    target.jobStatus = Utils.findRequiredViewAsType(source, R.id.status, "field 'jobStatus'", TextView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    target.createdOnView = Utils.findRequiredViewAsType(source, R.id.createdOn, "field 'createdOnView'", TextView.class);
    target.city = Utils.findRequiredViewAsType(source, R.id.city, "field 'city'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AcceptedJobArrayAdapter.ViewHolder target = this.target;
    // A second unbind call throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.jobStatus = null;
    target.titleView = null;
    target.createdOnView = null;
    target.city = null;
  }
}
