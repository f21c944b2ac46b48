/*
 * Butter Knife binding for TextBoxView: it assigns the view with id editText to the editText field
 * and sets the field back to null on unbind.
 */
package com.brinono.iguanapro.checklist.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brinono.iguanapro.R;

public class TextBoxView_ViewBinding implements Unbinder {
  private TextBoxView target;

  @UiThread
  public TextBoxView_ViewBinding(TextBoxView target) {
    this(target, target);
  }

  @UiThread
  public TextBoxView_ViewBinding(TextBoxView target, View source) {
    this.target = target;

    // The lookup throws unless the layout declares this id as a WatchersStateEditText, which the
    // field type requires.
    target.editText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'editText'", WatchersStateEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TextBoxView target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editText = null;
  }
}
