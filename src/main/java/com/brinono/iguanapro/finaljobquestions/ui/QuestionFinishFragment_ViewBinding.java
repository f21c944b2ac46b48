/*
 * Binds the fragment's acceptButton field to the view with id acceptButton in the inflated layout,
 * and clears that field again on unbind.
 */
package com.brinono.iguanapro.finaljobquestions.ui;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brinono.iguanapro.R;

public class QuestionFinishFragment_ViewBinding implements Unbinder {
  private QuestionFinishFragment target;

  @UiThread
  public QuestionFinishFragment_ViewBinding(QuestionFinishFragment target, View source) {
    this.target = target;

    // Fails at bind time if the layout lacks that id or the view is not a Button; the quoted field
    // name appears in that error.
    target.acceptButton = Utils.findRequiredViewAsType(source, R.id.acceptButton, "field 'acceptButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuestionFinishFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.acceptButton = null;
  }
}
