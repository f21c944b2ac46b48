/*
 * Binds RoutesFragment's recycler view, its empty-state layout and that layout's text view from
 * the inflated layout; findRequiredViewAsType throws if any of them is missing or has another
 * type, and unbind() sets all three to null.
 */
package com.brinono.iguanapro.route.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brinono.iguanapro.R;

public class RoutesFragment_ViewBinding implements Unbinder {
    private RoutesFragment target;

    @UiThread
    public RoutesFragment_ViewBinding(RoutesFragment target, View source) {
        // The target is kept so that unbind() can clear the fields of this same fragment.
        this.target = target;

        target.routesRecyclerView = Utils.findRequiredViewAsType(source, R.id.routesRecyclerView, "field 'routesRecyclerView'", RecyclerView.class);
        target.noRoutesLinearLayout = Utils.findRequiredViewAsType(source, R.id.noRoutesLinearLayout, "field 'noRoutesLinearLayout'", LinearLayout.class);
        target.noRoutesTextView = Utils.findRequiredViewAsType(source, R.id.noRoutesTextView, "field 'noRoutesTextView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RoutesFragment target = this.target;
        // Unbinding twice throws, because the first call clears the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.routesRecyclerView = null;
        target.noRoutesLinearLayout = null;
        target.noRoutesTextView = null;
    }
}
