/*
 * Butter Knife binding for QuestionView: it fills the two text fields with type-checked lookups
 * and the divider and upper line as plain views. unbind sets all four back to null, and a second
 * unbind throws.
 */
package com.brinono.iguanapro.checklist.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brinono.iguanapro.R;

public class QuestionView_ViewBinding implements Unbinder {
  private QuestionView target;

  @UiThread
  public QuestionView_ViewBinding(QuestionView target) {
    this(target, target);
  }

  @UiThread
  public QuestionView_ViewBinding(QuestionView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view is not a TextView, and its
    // message names the field.
    target.questionTitle = Utils.findRequiredViewAsType(source, R.id.question_title, "field 'questionTitle'", TextView.class);
    target.questionIndexTextView = Utils.findRequiredViewAsType(source, R.id.questionIndexTextView, "field 'questionIndexTextView'", TextView.class);
    // The divider and upper line fields are declared as View, so the untyped lookup is enough. It
    // still throws when the id is absent.
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
    target.upperLineView = Utils.findRequiredView(source, R.id.upperLineView, "field 'upperLineView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    QuestionView target = this.target;
    // target is set to null after the first unbind, so calling unbind again throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.questionTitle = null;
    target.questionIndexTextView = null;
    target.divider = null;
    target.upperLineView = null;
  }
}
