/*
 * Connects a SimpleDialog to its views. The constructor finds the title, message, icon and confirm
 * button under source, stores them in the dialog's fields, and makes a confirm tap call onConfirm.
 * unbind undoes each step once; calling it twice throws.
 */
package com.brinono.iguanapro.ui.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brinono.iguanapro.R;

public class SimpleDialog_ViewBinding implements Unbinder {
  private SimpleDialog target;
  private View view2131361924;

  @UiThread
  public SimpleDialog_ViewBinding(SimpleDialog target) {
    // Searches from the window's decor view, so the content view must be set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SimpleDialog_ViewBinding(final SimpleDialog target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tvMessage, "field 'tvMessage'", TextView.class);
    target.imgMessage = Utils.findRequiredViewAsType(source, R.id.imgMessage, "field 'imgMessage'", ImageView.class);
    // One lookup serves both the btnConfirm field and the click handler; castView then checks that
    // the view is a Button.
    view = Utils.findRequiredView(source, R.id.btnConfirm, "field 'btnConfirm' and method 'onConfirm'");
    target.btnConfirm = Utils.castView(view, R.id.btnConfirm, "field 'btnConfirm'", Button.class);
    view2131361924 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onConfirm();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SimpleDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvMessage = null;
    target.imgMessage = null;
    target.btnConfirm = null;

    // Detaching the listener drops the anonymous handler's hold on the dialog.
    view2131361924.setOnClickListener(null);
    view2131361924 = null;
  }
}
