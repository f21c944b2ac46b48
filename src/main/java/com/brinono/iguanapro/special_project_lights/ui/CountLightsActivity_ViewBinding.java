/*
 * Fills and clears the toolbar, wizardPager and categoriesTabLayout fields of a
 * CountLightsActivity. The one-argument constructor searches the window's decor view. Each lookup
 * fails when its id is missing or has another view type, so the layout must contain all three
 * views.
 */
package com.brinono.iguanapro.special_project_lights.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.brinono.iguanapro.R;

public class CountLightsActivity_ViewBinding implements Unbinder {
  private CountLightsActivity target;

  @UiThread
  public CountLightsActivity_ViewBinding(CountLightsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CountLightsActivity_ViewBinding(CountLightsActivity target, View source) {
    this.target = target;

    target.wizardPager = Utils.findRequiredViewAsType(source, R.id.wizardPager, "field 'wizardPager'", ViewPager.class);
    target.categoriesTabLayout = Utils.findRequiredViewAsType(source, R.id.categoriesTabLayout, "field 'categoriesTabLayout'", TabLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CountLightsActivity target = this.target;
    // Clearing target before the fields makes a repeated unbind throw instead of clearing the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wizardPager = null;
    target.categoriesTabLayout = null;
    target.toolbar = null;
  }
}
