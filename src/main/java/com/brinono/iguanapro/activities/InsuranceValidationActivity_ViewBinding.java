/*
 * Connects InsuranceValidationActivity's view fields to the views in its layout and releases them
 * again. The constructor looks up each id in the source view and casts it to the field's type, so
 * it must run after the content view is set. unbind drops the activity reference first, then nulls
 * every field, and refuses to run a second time.
 */
package com.brinono.iguanapro.activities;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.brinono.iguanapro.R;

public class InsuranceValidationActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. It becomes null once unbind has run, which is how a
   * second unbind is detected.
   */
  private InsuranceValidationActivity target;

  @UiThread
  public InsuranceValidationActivity_ViewBinding(InsuranceValidationActivity target) {
    // Uses the window's decor view as the lookup root, so any view of the content layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InsuranceValidationActivity_ViewBinding(InsuranceValidationActivity target,
      View source) {
    // The reference is kept so unbind later clears the fields of the same activity.
    this.target = target;

    // findRequiredViewAsType fails with an exception naming the field when a view is missing or of
    // another type, so the layout must contain every one of these ids.
    target.damageReasonSpinner = Utils.findRequiredViewAsType(source, R.id.damageReasonSpinner, "field 'damageReasonSpinner'", Spinner.class);
    target.resolutionSpinner = Utils.findRequiredViewAsType(source, R.id.resolutionSpinner, "field 'resolutionSpinner'", Spinner.class);
    target.brandTextInputEditText = Utils.findRequiredViewAsType(source, R.id.brandTextInputEditText, "field 'brandTextInputEditText'", TextInputEditText.class);
    target.detailTextInputEditText = Utils.findRequiredViewAsType(source, R.id.detailTextInputEditText, "field 'detailTextInputEditText'", TextInputEditText.class);
    target.modelTextInputEditText = Utils.findRequiredViewAsType(source, R.id.modelTextInputEditText, "field 'modelTextInputEditText'", TextInputEditText.class);
    target.serialNumberTextInputEditText = Utils.findRequiredViewAsType(source, R.id.serialNumberTextInputEditText, "field 'serialNumberTextInputEditText'", TextInputEditText.class);
    target.serialNumberTextInputLayout = Utils.findRequiredViewAsType(source, R.id.serialNumberTextInputLayout, "field 'serialNumberTextInputLayout'", TextInputLayout.class);
    target.amountProductTextInputEditText = Utils.findRequiredViewAsType(source, R.id.amountProductTextInputEditText, "field 'amountProductTextInputEditText'", TextInputEditText.class);
    target.amountProductTextInputLayout = Utils.findRequiredViewAsType(source, R.id.amountProductTextInputLayout, "field 'amountProductTextInputLayout'", TextInputLayout.class);
    target.amountTextInputEditText = Utils.findRequiredViewAsType(source, R.id.amountTextInputEditText, "field 'amountTextInputEditText'", TextInputEditText.class);
    target.brandTextInputLayout = Utils.findRequiredViewAsType(source, R.id.brandTextInputLayout, "field 'brandTextInputLayout'", TextInputLayout.class);
    target.modelTextInputLayout = Utils.findRequiredViewAsType(source, R.id.modelTextInputLayout, "field 'modelTextInputLayout'", TextInputLayout.class);
    target.amountTextInputLayout = Utils.findRequiredViewAsType(source, R.id.amountTextInputLayout, "field 'amountTextInputLayout'", TextInputLayout.class);
    target.detailTextInputLayout = Utils.findRequiredViewAsType(source, R.id.detailTextInputLayout, "field 'detailTextInputLayout'", TextInputLayout.class);
    target.validateButton = Utils.findRequiredViewAsType(source, R.id.validateButton, "field 'validateButton'", Button.class);
    // The field name differs from the layout id here, so renaming either one means updating this
    // line.
    target.retiredProductContainer = Utils.findRequiredViewAsType(source, R.id.retiredProductLinearLayout, "field 'retiredProductContainer'", LinearLayout.class);
    target.retiredProductRadioGroup = Utils.findRequiredViewAsType(source, R.id.retiredProductRadioGroup, "field 'retiredProductRadioGroup'", RadioGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InsuranceValidationActivity target = this.target;
    // A second call throws instead of nulling the fields of an activity that was already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity's bound fields are null, so its listeners must not touch them.
    target.damageReasonSpinner = null;
    target.resolutionSpinner = null;
    target.brandTextInputEditText = null;
    target.detailTextInputEditText = null;
    target.modelTextInputEditText = null;
    target.serialNumberTextInputEditText = null;
    target.serialNumberTextInputLayout = null;
    target.amountProductTextInputEditText = null;
    target.amountProductTextInputLayout = null;
    target.amountTextInputEditText = null;
    target.brandTextInputLayout = null;
    target.modelTextInputLayout = null;
    target.amountTextInputLayout = null;
    target.detailTextInputLayout = null;
    target.validateButton = null;
    target.retiredProductContainer = null;
    target.retiredProductRadioGroup = null;
  }
}
