/*
 * Fills and clears the household page's four button fields; each lookup by id from the root passed
 * to ButterKnife.bind fails at bind time if the view is absent or not a Button.
 */
package com.brinono.iguanapro.finaljobquestions.ui;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brinono.iguanapro.R;

public class QuestionFamilyTypeFragment_ViewBinding implements Unbinder {
  private QuestionFamilyTypeFragment target;

  @UiThread
  public QuestionFamilyTypeFragment_ViewBinding(QuestionFamilyTypeFragment target, View source) {
    this.target = target;

    target.singleButton = Utils.findRequiredViewAsType(source, R.id.singleButton, "field 'singleButton'", Button.class);
    target.coupleWithoutChildrenButton = Utils.findRequiredViewAsType(source, R.id.coupleWithoutChildrenButton, "field 'coupleWithoutChildrenButton'", Button.class);
    target.coupleWithChildrenButton = Utils.findRequiredViewAsType(source, R.id.coupleWithChildrenButton, "field 'coupleWithChildrenButton'", Button.class);
    // oldCoupleButton is bound to R.id.oldCoupleButton; layout ids and field names must stay in
    // step.
    target.oldCoupleButton = Utils.findRequiredViewAsType(source, R.id.oldCoupleButton, "field 'oldCoupleButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuestionFamilyTypeFragment target = this.target;
    // A repeat unbind throws because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.singleButton = null;
    target.coupleWithoutChildrenButton = null;
    target.coupleWithChildrenButton = null;
    target.oldCoupleButton = null;
  }
}
