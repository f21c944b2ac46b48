/*
 * Finds VisitDayHolder's day text view in the row by id and clears it again on unbind.
 */
package com.brinono.iguanapro.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brinono.iguanapro.R;

public class VisitDayHolder_ViewBinding implements Unbinder {
  private VisitDayHolder target;

  @UiThread
  public VisitDayHolder_ViewBinding(VisitDayHolder target, View source) {
    this.target = target;

    // Throws IllegalStateException if the layout lacks this id or the view there is not a
    // TextView.
    target.tvVisitDay = Utils.findRequiredViewAsType(source, R.id.tvVisitDay, "field 'tvVisitDay'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VisitDayHolder target = this.target;
    // A second unbind throws, because target was already set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvVisitDay = null;
  }
}
