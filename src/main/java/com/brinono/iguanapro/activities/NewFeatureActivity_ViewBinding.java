/*
 * Looks up NewFeatureActivity's five views by id in a root view and assigns them to the activity's
 * fields; unbind sets those fields back to null. There are no listeners, so unbinding only clears
 * references, and a second unbind throws.
 */
package com.brinono.iguanapro.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brinono.iguanapro.R;

public class NewFeatureActivity_ViewBinding implements Unbinder {
  private NewFeatureActivity target;

  @UiThread
  public NewFeatureActivity_ViewBinding(NewFeatureActivity target) {
    // The decor view is the root here, so the activity must have called setContentView first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewFeatureActivity_ViewBinding(NewFeatureActivity target, View source) {
    this.target = target;

    // A missing id or wrong view type throws, naming the field from the quoted text.
    target.imageImageView = Utils.findRequiredViewAsType(source, R.id.imageImageView, "field 'imageImageView'", ImageView.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.descriptionTextView, "field 'descriptionTextView'", TextView.class);
    target.confirmButton = Utils.findRequiredViewAsType(source, R.id.confirmButton, "field 'confirmButton'", Button.class);
    target.dontShowAgainCheckBox = Utils.findRequiredViewAsType(source, R.id.dontShowAgainCheckBox, "field 'dontShowAgainCheckBox'", AppCompatCheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewFeatureActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call fail at the check above.
    this.target = null;

    target.imageImageView = null;
    target.titleTextView = null;
    target.descriptionTextView = null;
    target.confirmButton = null;
    target.dontShowAgainCheckBox = null;
  }
}
