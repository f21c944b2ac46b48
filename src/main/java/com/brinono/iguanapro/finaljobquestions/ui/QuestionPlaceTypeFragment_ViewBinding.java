/*
 * Connects QuestionPlaceTypeFragment's five button fields to their views in the inflated layout
 * and releases them on unbind.
 */
package com.brinono.iguanapro.finaljobquestions.ui;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brinono.iguanapro.R;

public class QuestionPlaceTypeFragment_ViewBinding implements Unbinder {
  private QuestionPlaceTypeFragment target;

  @UiThread
  public QuestionPlaceTypeFragment_ViewBinding(QuestionPlaceTypeFragment target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view is not a Button, so a layout without any
    // of the five fails at bind time.
    target.houseButton = Utils.findRequiredViewAsType(source, R.id.houseButton, "field 'houseButton'", Button.class);
    target.deparmentButton = Utils.findRequiredViewAsType(source, R.id.departmentButton, "field 'deparmentButton'", Button.class);
    target.officeButton = Utils.findRequiredViewAsType(source, R.id.officeButton, "field 'officeButton'", Button.class);
    target.countryHouseButton = Utils.findRequiredViewAsType(source, R.id.countryHouseButton, "field 'countryHouseButton'", Button.class);
    target.otherButton = Utils.findRequiredViewAsType(source, R.id.otherButton, "field 'otherButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuestionPlaceTypeFragment target = this.target;
    // A second unbind call lands here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to views of a layout that may already be
    // destroyed.
    target.houseButton = null;
    target.deparmentButton = null;
    target.officeButton = null;
    target.countryHouseButton = null;
    target.otherButton = null;
  }
}
