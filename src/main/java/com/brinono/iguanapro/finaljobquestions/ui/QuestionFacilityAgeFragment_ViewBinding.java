/*
 * Fills the fragment's three age-button fields from the inflated root passed to ButterKnife.bind,
 * and nulls them on unbind.
 */
package com.brinono.iguanapro.finaljobquestions.ui;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brinono.iguanapro.R;

public class QuestionFacilityAgeFragment_ViewBinding implements Unbinder {
  private QuestionFacilityAgeFragment target;

  @UiThread
  public QuestionFacilityAgeFragment_ViewBinding(QuestionFacilityAgeFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not a Button; the quoted
    // field name appears in that error.
    target.facilityAgeLtFiveYearButton = Utils.findRequiredViewAsType(source, R.id.facilityAgeLtFiveYearButton, "field 'facilityAgeLtFiveYearButton'", Button.class);
    target.facilityAgeBtFiveAndTwentyYearsButton = Utils.findRequiredViewAsType(source, R.id.facilityAgeBtFiveAndTwentyYearsButton, "field 'facilityAgeBtFiveAndTwentyYearsButton'", Button.class);
    target.facilityAgeGtTwentyYearsButton = Utils.findRequiredViewAsType(source, R.id.facilityAgeGtTwentyYearsButton, "field 'facilityAgeGtTwentyYearsButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuestionFacilityAgeFragment target = this.target;
    // A second unbind throws because target is cleared the first time; the buttons are nulled only
    // after that check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.facilityAgeLtFiveYearButton = null;
    target.facilityAgeBtFiveAndTwentyYearsButton = null;
    target.facilityAgeGtTwentyYearsButton = null;
  }
}
