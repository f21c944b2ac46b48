/*
 * Binds LoadBudgetWebViewActivity's web view and progress bar from the window's decor view, and
 * unbind clears both fields, throwing if called a second time.
 */
package com.brinono.iguanapro.activities;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brinono.iguanapro.R;

public class LoadBudgetWebViewActivity_ViewBinding implements Unbinder {
  private LoadBudgetWebViewActivity target;

  @UiThread
  public LoadBudgetWebViewActivity_ViewBinding(LoadBudgetWebViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoadBudgetWebViewActivity_ViewBinding(LoadBudgetWebViewActivity target, View source) {
    this.target = target;

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.budgetWebView, "field 'mWebView'", WebView.class);
    // The progress bar id comes from another library's R class, the same one the activity's
    // binding annotation names, so the two must change together.
    target.mProgressBar = Utils.findRequiredViewAsType(source, io.intercom.android.sdk.fcm.R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoadBudgetWebViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.mProgressBar = null;
  }
}
