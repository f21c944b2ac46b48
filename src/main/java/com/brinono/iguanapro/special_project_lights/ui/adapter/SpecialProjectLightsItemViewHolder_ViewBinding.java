/*
 * Fills the five view fields of a SpecialProjectLightsItemViewHolder by looking up their ids in
 * the row view, and unbind clears them again. It is the ButterKnife binding that ButterKnife.bind
 * creates for that holder.
 */
package com.brinono.iguanapro.special_project_lights.ui.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brinono.iguanapro.R;

public class SpecialProjectLightsItemViewHolder_ViewBinding implements Unbinder {
  private SpecialProjectLightsItemViewHolder target;

  @UiThread
  public SpecialProjectLightsItemViewHolder_ViewBinding(SpecialProjectLightsItemViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // class, so a layout change breaks binding at once rather than at first use.
    target.avatarView = Utils.findRequiredViewAsType(source, R.id.avatarView, "field 'avatarView'", ImageView.class);
    target.primaryText = Utils.findRequiredViewAsType(source, R.id.primaryText, "field 'primaryText'", TextView.class);
    target.secondaryText = Utils.findRequiredViewAsType(source, R.id.secondaryText, "field 'secondaryText'", TextView.class);
    target.additionalOptionLayout = Utils.findRequiredViewAsType(source, R.id.additionalOptionLayout, "field 'additionalOptionLayout'", FrameLayout.class);
    target.primaryActionView = Utils.findRequiredViewAsType(source, R.id.primaryActionView, "field 'primaryActionView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SpecialProjectLightsItemViewHolder target = this.target;
    // A second unbind throws, because target is already null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so a failure partway through still
    // leaves this binding marked as cleared.
    this.target = null;

    target.avatarView = null;
    target.primaryText = null;
    target.secondaryText = null;
    target.additionalOptionLayout = null;
    target.primaryActionView = null;
  }
}
