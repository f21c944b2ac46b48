/*
 * Binds RadioButtonView's radioGroup field to the RadioGroup with id radioGroup inside a source
 * view, failing if that view is missing or of another type, and clears the field again on unbind.
 */
package com.brinono.iguanapro.checklist.ui;

import android.view.View;
import android.widget.RadioGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brinono.iguanapro.R;

public class RadioButtonView_ViewBinding implements Unbinder {
  private RadioButtonView target;

  @UiThread
  public RadioButtonView_ViewBinding(RadioButtonView target) {
    this(target, target);
  }

  @UiThread
  public RadioButtonView_ViewBinding(RadioButtonView target, View source) {
    this.target = target;

    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radioGroup, "field 'radioGroup'", RadioGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RadioButtonView target = this.target;
    // unbind works only once; the target is cleared, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.radioGroup = null;
  }
}
