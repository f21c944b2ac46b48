/*
 * Binds DashboardFragment's tab strip, view pager and filter button from the fragment's root view,
 * and nulls them again in unbind. Each view is required, so a missing id or a view of the wrong
 * class throws during construction. Calling unbind twice throws IllegalStateException, because the
 * first call clears the target.
 */
package com.brinono.iguanapro.dashboard.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.brinono.iguanapro.R;

public class DashboardFragment_ViewBinding implements Unbinder {
  private DashboardFragment target;

  @UiThread
  public DashboardFragment_ViewBinding(DashboardFragment target, View source) {
    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout_dashboard, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.tab_pager_dashboard, "field 'viewPager'", ViewPager.class);
    target.filterButton = Utils.findRequiredViewAsType(source, R.id.filter_fab, "field 'filterButton'", FloatingActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DashboardFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the fragment holds no references to these views, so any use of them before a new
    // bind fails.
    target.tabLayout = null;
    target.viewPager = null;
    target.filterButton = null;
  }
}
