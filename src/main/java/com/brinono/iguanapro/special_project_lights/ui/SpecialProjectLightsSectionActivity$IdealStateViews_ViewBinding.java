/*
 * Fills IdealStateViews.recyclerView from whatever view it is given and nulls the field again on
 * unbind. It is not tied to an activity window, so the caller chooses the subtree to search.
 */
package com.brinono.iguanapro.special_project_lights.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brinono.iguanapro.R;

public class SpecialProjectLightsSectionActivity$IdealStateViews_ViewBinding implements Unbinder {
    private SpecialProjectLightsSectionActivity.IdealStateViews target;

    @UiThread
    public SpecialProjectLightsSectionActivity$IdealStateViews_ViewBinding(SpecialProjectLightsSectionActivity.IdealStateViews target, View source) {
        this.target = target;

        // Throws if the source holds no view with this id, instead of leaving the field null.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SpecialProjectLightsSectionActivity.IdealStateViews target = this.target;
        // Calling unbind twice throws, because target is already null after the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
    }
}
