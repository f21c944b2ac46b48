/*
 * Fills the fields of a segment row holder from its inflated view and clears them again on unbind.
 * The logo and title must be present in the layout or binding fails. The container view may be
 * absent and is then left null.
 */
package com.brinono.iguanapro.checklist.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brinono.iguanapro.R;

public class ChecklistItemViewHolder_ViewBinding implements Unbinder {

  private ChecklistItemViewHolder target;

  @UiThread
  public ChecklistItemViewHolder_ViewBinding(ChecklistItemViewHolder target, View source) {
    this.target = target;

    target.segmentLogo = Utils.findRequiredViewAsType(source, R.id.segmentLogo, "field 'segmentLogo'", ImageView.class);
    target.segmentTitle = Utils.findRequiredViewAsType(source, R.id.segmentTitle, "field 'segmentTitle'", TextView.class);
    // Optional lookup, so this field is null rather than a binding failure when the layout lacks
    // the container id.
    target.segmentItemView = Utils.findOptionalViewAsType(source, R.id.segmentItemView, "field 'segmentItemView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChecklistItemViewHolder target = this.target;
    // The target is nulled on the first call, so a second unbind fails here instead of silently
    // clearing fields of a holder that is no longer bound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.segmentLogo = null;
    target.segmentTitle = null;
    target.segmentItemView = null;
  }
}
