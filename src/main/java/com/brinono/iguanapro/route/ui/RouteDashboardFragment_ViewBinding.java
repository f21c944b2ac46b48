/*
 * Binds RouteDashboardFragment's pager and tab layout fields to views in the inflated layout;
 * findRequiredViewAsType throws when a view is missing or has another type, and unbind() clears
 * both fields.
 */
package com.brinono.iguanapro.route.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.brinono.iguanapro.R;

public class RouteDashboardFragment_ViewBinding implements Unbinder {
    private RouteDashboardFragment target;

    @UiThread
    public RouteDashboardFragment_ViewBinding(RouteDashboardFragment target, View source) {
        // The target is kept so that unbind() can clear the fields of this same fragment.
        this.target = target;

        target.viewPager = Utils.findRequiredViewAsType(source, R.id.tabPager, "field 'viewPager'", ViewPager.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout_routes, "field 'tabLayout'", TabLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RouteDashboardFragment target = this.target;
        // A second unbind() throws, because the first call clears the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewPager = null;
        target.tabLayout = null;
    }
}
