/*
 * Binds the views of VisitDiagnoseFragment by resource id into the fragment's own fields when
 * constructed, and nulls them again in unbind. It keeps the same lifecycle as the other binding
 * class: one constructor call with the inflated root view, then at most one unbind. Construction
 * fails on the first id that is missing or that holds a view of the wrong class. Besides the
 * shared visit buttons, this fragment binds a fifth step container and extra buttons such as
 * sendBudgetButton and startVisitButton.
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

public class VisitDiagnoseFragment_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind; unbind uses null to detect a repeated call.
   */
  private VisitDiagnoseFragment target;

  @UiThread
  public VisitDiagnoseFragment_ViewBinding(VisitDiagnoseFragment target, View source) {
    this.target = target;

    target.stepBtns1 = Utils.findRequiredViewAsType(source, R.id.step1_buttons_layout, "field 'stepBtns1'", LinearLayout.class);
    target.stepBtns2 = Utils.findRequiredViewAsType(source, R.id.step2_buttons_layout, "field 'stepBtns2'", LinearLayout.class);
    // Only the step 3 container is a RelativeLayout; the other four step containers must be
    // LinearLayout views in the layout.
    target.stepBtns3 = Utils.findRequiredViewAsType(source, R.id.step3_buttons_layout, "field 'stepBtns3'", RelativeLayout.class);
    target.stepBtns4 = Utils.findRequiredViewAsType(source, R.id.step4_buttons_layout, "field 'stepBtns4'", LinearLayout.class);
    target.stepBtns5 = Utils.findRequiredViewAsType(source, R.id.step5_buttons_layout, "field 'stepBtns5'", LinearLayout.class);
    target.notGoingButton = Utils.findRequiredViewAsType(source, R.id.not_going_button, "field 'notGoingButton'", Button.class);
    // The field name and the id differ here: startJobButton is found under start_job_now_btn, not
    // start_job_button, so a rename on either side must keep this pairing.
    target.startJobButton = Utils.findRequiredViewAsType(source, R.id.start_job_now_btn, "field 'startJobButton'", Button.class);
    target.proArrivedButton = Utils.findRequiredViewAsType(source, R.id.pro_arrived_button, "field 'proArrivedButton'", Button.class);
    target.markFinishedButton = Utils.findRequiredViewAsType(source, R.id.mark_finished_button, "field 'markFinishedButton'", Button.class);
    target.clientNotAtHomeButton = Utils.findRequiredViewAsType(source, R.id.client_not_at_home_button, "field 'clientNotAtHomeButton'", Button.class);
    target.visitOngoingButton = Utils.findRequiredViewAsType(source, R.id.visit_ongoing_button, "field 'visitOngoingButton'", Button.class);
    target.visitReport = Utils.findRequiredViewAsType(source, R.id.visit_report_button, "field 'visitReport'", Button.class);
    target.buttonsArrivalContainer = Utils.findRequiredViewAsType(source, R.id.buttons_arrival_container, "field 'buttonsArrivalContainer'", LinearLayout.class);
    // This field and clientProblemOnDemandButton further down are looked up under ids named
    // differently from the fields, so trace them in the layout by id, not by field name.
    target.cantStartOnDemandJobButton = Utils.findRequiredViewAsType(source, R.id.cant_start_electricity_job_button, "field 'cantStartOnDemandJobButton'", Button.class);
    target.noProblemElectricityButton = Utils.findRequiredViewAsType(source, R.id.no_problem_electricity_job_button, "field 'noProblemElectricityButton'", Button.class);
    target.cantStartJobButton = Utils.findRequiredViewAsType(source, R.id.cant_start_job_button, "field 'cantStartJobButton'", Button.class);
    target.clientProblemOnDemandButton = Utils.findRequiredViewAsType(source, R.id.start_edenor_job_button, "field 'clientProblemOnDemandButton'", Button.class);
    target.startVisitButton = Utils.findRequiredViewAsType(source, R.id.start_visit_button, "field 'startVisitButton'", Button.class);
    target.proNotifText = Utils.findRequiredViewAsType(source, R.id.pro_notif, "field 'proNotifText'", TextView.class);
    target.upcomingVisitInfoView = Utils.findRequiredViewAsType(source, R.id.upcoming_visit_layout, "field 'upcomingVisitInfoView'", UpcomingVisitInfoView.class);
    target.cantFinishJobButton = Utils.findRequiredViewAsType(source, R.id.cant_finish_job_button, "field 'cantFinishJobButton'", Button.class);
    target.arrivingButton = Utils.findRequiredViewAsType(source, R.id.arriving_button, "field 'arrivingButton'", Button.class);
    target.noVisitsContainer = Utils.findRequiredViewAsType(source, R.id.noVisitsContainer, "field 'noVisitsContainer'", RelativeLayout.class);
    target.sendBudgetButton = Utils.findRequiredViewAsType(source, R.id.to_send_budget_btn, "field 'sendBudgetButton'", Button.class);
  }

  /**
   * Marked CallSuper, so an overriding subclass must call this to release the views.
   */
  @Override
  @CallSuper
  public void unbind() {
    VisitDiagnoseFragment target = this.target;
    // Throws on a second unbind because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears exactly the fields the constructor set, though in a different order; a field added to
    // the constructor needs a matching null here, or the fragment keeps a reference to the old
    // view.
    target.stepBtns1 = null;
    target.stepBtns2 = null;
    target.stepBtns3 = null;
    target.stepBtns4 = null;
    target.stepBtns5 = null;
    target.notGoingButton = null;
    target.startJobButton = null;
    target.proArrivedButton = null;
    target.markFinishedButton = null;
    target.clientNotAtHomeButton = null;
    target.visitOngoingButton = null;
    target.visitReport = null;
    target.buttonsArrivalContainer = null;
    target.cantStartOnDemandJobButton = null;
    target.noProblemElectricityButton = null;
    target.cantStartJobButton = null;
    target.clientProblemOnDemandButton = null;
    target.startVisitButton = null;
    target.proNotifText = null;
    target.upcomingVisitInfoView = null;
    target.cantFinishJobButton = null;
    target.arrivingButton = null;
    target.noVisitsContainer = null;
    target.sendBudgetButton = null;
  }
}
