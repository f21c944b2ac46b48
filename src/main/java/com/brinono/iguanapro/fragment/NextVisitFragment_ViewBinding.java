/*
 * Looks up each view NextVisitFragment needs in an inflated layout by resource id and stores it
 * straight into the fragment's fields, then clears those same fields in unbind. The constructor
 * does every lookup at once, so construction fails if the layout lacks any of these ids or holds a
 * view of another class there; the quoted field text goes into that error message. The fragment
 * reference is held between the two calls, and unbind may run only once.
 */
package com.brinono.iguanapro.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brinono.iguanapro.R;
import com.brinono.iguanapro.views.UpcomingVisitInfoView;

public class NextVisitFragment_ViewBinding implements Unbinder {
  /**
   * Set only between construction and unbind; a null here marks the bindings as cleared, which the
   * guard in unbind checks.
   */
  private NextVisitFragment target;

  @UiThread
  public NextVisitFragment_ViewBinding(NextVisitFragment target, View source) {
    this.target = target;

    target.upcomingVisitInfoView = Utils.findRequiredViewAsType(source, R.id.upcoming_visit_layout, "field 'upcomingVisitInfoView'", UpcomingVisitInfoView.class);
    target.stepBtn1 = Utils.findRequiredViewAsType(source, R.id.step1_buttons_layout, "field 'stepBtn1'", LinearLayout.class);
    target.stepBtn2 = Utils.findRequiredViewAsType(source, R.id.step2_buttons_layout, "field 'stepBtn2'", LinearLayout.class);
    // The step 3 container is cast to RelativeLayout while steps 1, 2 and 4 are LinearLayout, so
    // the view under this id must stay a RelativeLayout or the lookup fails.
    target.stepBtn3 = Utils.findRequiredViewAsType(source, R.id.step3_buttons_layout, "field 'stepBtn3'", RelativeLayout.class);
    target.stepBtn4 = Utils.findRequiredViewAsType(source, R.id.step4_buttons_layout, "field 'stepBtn4'", LinearLayout.class);
    target.proNotifText = Utils.findRequiredViewAsType(source, R.id.pro_notif, "field 'proNotifText'", TextView.class);
    target.noVisitsContainer = Utils.findRequiredViewAsType(source, R.id.noVisitsContainer, "field 'noVisitsContainer'", RelativeLayout.class);
    target.buttonsArrivalContainer = Utils.findRequiredViewAsType(source, R.id.buttons_arrival_container, "field 'buttonsArrivalContainer'", LinearLayout.class);
    target.markFinishedButton = Utils.findRequiredViewAsType(source, R.id.mark_finished_button, "field 'markFinishedButton'", Button.class);
    target.notGoingButton = Utils.findRequiredViewAsType(source, R.id.not_going_button, "field 'notGoingButton'", Button.class);
    target.arrivingButton = Utils.findRequiredViewAsType(source, R.id.arriving_button, "field 'arrivingButton'", Button.class);
    target.clientNotAtHomeButton = Utils.findRequiredViewAsType(source, R.id.client_not_at_home_button, "field 'clientNotAtHomeButton'", Button.class);
    target.proArrivedButton = Utils.findRequiredViewAsType(source, R.id.pro_arrived_button, "field 'proArrivedButton'", Button.class);
    target.startJobButton = Utils.findRequiredViewAsType(source, R.id.start_job_button, "field 'startJobButton'", Button.class);
    target.cantStartJobButton = Utils.findRequiredViewAsType(source, R.id.cant_start_job_button, "field 'cantStartJobButton'", Button.class);
    target.cantFinishJobButton = Utils.findRequiredViewAsType(source, R.id.cant_finish_job_button, "field 'cantFinishJobButton'", Button.class);
    target.visitReportButton = Utils.findRequiredViewAsType(source, R.id.visit_report_button, "field 'visitReportButton'", Button.class);
    target.visitOngoingButton = Utils.findRequiredViewAsType(source, R.id.visit_ongoing_button, "field 'visitOngoingButton'", Button.class);
  }

  /**
   * Marked CallSuper, so a subclass that overrides this must call it to clear the fields bound
   * here.
   */
  @Override
  @CallSuper
  public void unbind() {
    NextVisitFragment target = this.target;
    // A second call finds target already null and throws instead of doing nothing; the reference
    // is dropped before the fields are cleared, so this object no longer holds the fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled so the fragment stops referencing the old view
    // hierarchy.
    target.upcomingVisitInfoView = null;
    target.stepBtn1 = null;
    target.stepBtn2 = null;
    target.stepBtn3 = null;
    target.stepBtn4 = null;
    target.proNotifText = null;
    target.noVisitsContainer = null;
    target.buttonsArrivalContainer = null;
    target.markFinishedButton = null;
    target.notGoingButton = null;
    target.arrivingButton = null;
    target.clientNotAtHomeButton = null;
    target.proArrivedButton = null;
    target.startJobButton = null;
    target.cantStartJobButton = null;
    target.cantFinishJobButton = null;
    target.visitReportButton = null;
    target.visitOngoingButton = null;
  }
}
