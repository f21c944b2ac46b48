/*
 * Fills and clears the recyclerView field of an AbstractRecyclerActivity. The one-argument
 * constructor looks the view up in the window's decor view, and the lookup fails when the id is
 * missing or belongs to another view type.
 */
package com.brinono.iguanapro.special_project_lights.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brinono.iguanapro.R;

public class AbstractRecyclerActivity_ViewBinding implements Unbinder {
  private AbstractRecyclerActivity target;

  @UiThread
  public AbstractRecyclerActivity_ViewBinding(AbstractRecyclerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AbstractRecyclerActivity_ViewBinding(AbstractRecyclerActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AbstractRecyclerActivity target = this.target;
    // Clearing target first makes a second unbind call throw instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
