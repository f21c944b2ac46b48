/*
 * Binds MainActivity's no-connection message, on-demand switch, clock icon and on-demand layout,
 * and nulls them in unbind. The one-argument constructor searches the activity window's decor
 * view, so the content view must already be set; the two-argument form searches any root it is
 * given. onDemandLayout is bound as a plain View, so its class is not checked.
 */
package com.brinono.iguanapro.dashboard.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brinono.iguanapro.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // The decor view holds the whole window hierarchy, so every id placed there by the content
    // view can be reached from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.noConnectionMessage = Utils.findRequiredViewAsType(source, R.id.no_connection, "field 'noConnectionMessage'", TextView.class);
    target.onDemandSwitch = Utils.findRequiredViewAsType(source, R.id.onDemandSwitch, "field 'onDemandSwitch'", SwitchCompat.class);
    target.onDemandClock = Utils.findRequiredViewAsType(source, R.id.onDemandClock, "field 'onDemandClock'", ImageView.class);
    target.onDemandLayout = Utils.findRequiredView(source, R.id.onDemandLayout, "field 'onDemandLayout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.noConnectionMessage = null;
    target.onDemandSwitch = null;
    target.onDemandClock = null;
    target.onDemandLayout = null;
  }
}
