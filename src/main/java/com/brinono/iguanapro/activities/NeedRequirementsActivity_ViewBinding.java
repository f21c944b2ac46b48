/*
 * Copies the views that NeedRequirementsActivity needs out of a root view into the activity's
 * fields, and makes the start-job button call the activity's startJobClicked. The constructor must
 * run before unbind. unbind clears every reference it set and removes the button's listener.
 * unbind can run only once, because a second call throws.
 */
package com.brinono.iguanapro.activities;

import android.view.View;
import android.widget.RadioGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.brinono.iguanapro.R;

public class NeedRequirementsActivity_ViewBinding implements Unbinder {
  private NeedRequirementsActivity target;

  /**
   * The button has no field on the activity, so it is kept here only so that unbind can detach its
   * listener.
   */
  private View buttonStartJobView;

  @UiThread
  public NeedRequirementsActivity_ViewBinding(NeedRequirementsActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be set
    // or every lookup below fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NeedRequirementsActivity_ViewBinding(final NeedRequirementsActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup finds the view by id and casts it to the given class. If the id is missing,
    // ButterKnife throws, using the quoted text to say which field failed.
    target.mAdditionalDetailsText = Utils.findRequiredViewAsType(source, R.id.description, "field 'mAdditionalDetailsText'", TextInputEditText.class);
    target.mAdditionalTotalPrice = Utils.findRequiredViewAsType(source, R.id.amount, "field 'mAdditionalTotalPrice'", TextInputEditText.class);
    target.mCashPayment = Utils.findRequiredViewAsType(source, R.id.rbtCashPayment, "field 'mCashPayment'", AppCompatRadioButton.class);
    target.mCreditCardPayment = Utils.findRequiredViewAsType(source, R.id.rbtCreditCardPayment, "field 'mCreditCardPayment'", AppCompatRadioButton.class);
    target.mRadioBtnGroup = Utils.findRequiredViewAsType(source, R.id.radioGroup, "field 'mRadioBtnGroup'", RadioGroup.class);
    target.cardView = Utils.findRequiredViewAsType(source, R.id.card, "field 'cardView'", CardView.class);
    target.telmetiaAmount = Utils.findRequiredViewAsType(source, R.id.telmetiaAmount, "field 'telmetiaAmount'", AppCompatTextView.class);
    // Only the listener needs this button, so a plain untyped lookup is enough.
    view = Utils.findRequiredView(source, R.id.buttonStartJob, "method 'startJobClicked'");
    buttonStartJobView = view;
    // The debouncing listener drops rapid repeat clicks, so one double tap does not call
    // startJobClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.startJobClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NeedRequirementsActivity target = this.target;
    // A second unbind lands here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAdditionalDetailsText = null;
    target.mAdditionalTotalPrice = null;
    target.mCashPayment = null;
    target.mCreditCardPayment = null;
    target.mRadioBtnGroup = null;
    target.cardView = null;
    target.telmetiaAmount = null;

    // Detaching the listener stops the button from holding the anonymous listener, which in turn
    // holds the activity.
    buttonStartJobView.setOnClickListener(null);
    buttonStartJobView = null;
  }
}
