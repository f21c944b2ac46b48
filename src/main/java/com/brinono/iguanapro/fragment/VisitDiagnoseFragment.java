/*
 * Shows the selected company visit and walks the user through its steps, displaying one of five
 * button groups chosen from the visit's proNotif state. onResume and a chat-head refresh event
 * reload the visit through NextVisitViewModel, using the id read from UserInfoDao. When a visit is
 * found, showVisit wires every button and calls configureView. Button handlers either call the
 * view model and re-run configureView, or open another activity; onActivityResult passes that
 * activity's outcome to the view model, then refreshes the buttons or returns to drawer item 1.
 * Distance-matrix events update the map holder, whose estimated seconds feed the "arriving"
 * notice.
 */
package com.brinono.iguanapro.fragment;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.brinono.iguanapro.TelmeTiaProApplication;
import com.brinono.iguanapro.R;
import com.brinono.iguanapro.activities.CantFinishJobActivity;
import com.brinono.iguanapro.activities.CantStartElectricityJobActivity;
import com.brinono.iguanapro.activities.CantStartJobActivity;
import com.brinono.iguanapro.activities.InsuranceValidationActivity;
import com.brinono.iguanapro.activities.NeedRequirementsActivity;
import com.brinono.iguanapro.activities.PicturesActivity;
import com.brinono.iguanapro.activities.ReasonForRejectionActivity;
import com.brinono.iguanapro.activities.SignActivity;
import com.brinono.iguanapro.activities.SignActivityN;
import com.brinono.iguanapro.activities.VisitReportActivity;
import com.brinono.iguanapro.dashboard.ui.MainActivity;
import com.brinono.iguanapro.db.TelmeTiaProSQLiteHelper;
import com.brinono.iguanapro.db.UserInfoDao;
import com.brinono.iguanapro.delayedpayments.ui.DelayedPaymentActivity;
import com.brinono.iguanapro.events.DistanceMatrixEvent;
import com.brinono.iguanapro.events.RefreshVisitChatHeadEvent;
import com.brinono.iguanapro.fragment.viewmodel.NextVisitViewModel;
import com.brinono.iguanapro.helpers.ExtensionFunctionsKt;
import com.brinono.iguanapro.holder.MapVisitDataHolder;
import com.brinono.iguanapro.model.AdditionalRequirements;
import com.brinono.iguanapro.model.ArrivalMoment;
import com.brinono.iguanapro.model.AttachmentCode;
import com.brinono.iguanapro.model.AttachmentEntityType;
import com.brinono.iguanapro.model.CompanyVisit;
import com.brinono.iguanapro.model.DistanceMatrix;
import com.brinono.iguanapro.model.InsuranceValidated;
import com.brinono.iguanapro.model.ProviderData;
import com.brinono.iguanapro.notathomereschedule.ui.NotAtHomeRescheduleActivity;
import com.brinono.iguanapro.ui.dialog.AdditionalRequirementDialog;
import com.brinono.iguanapro.ui.dialog.ConfirmationDialog;
import com.brinono.iguanapro.ui.dialog.OnConfirmListener;
import com.brinono.iguanapro.ui.dialog.OnNegativeListener;
import com.brinono.iguanapro.ui.dialog.VisitNotificationWithWrongLocationDialog;
import com.brinono.iguanapro.views.UpcomingVisitInfoView;
import com.brinono.util.RequestCode;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Views are bound in onCreateView and the visit is loaded in onResume, so every click handler
 * relies on companyVisit having been set by setupView beforehand.
 */
public class VisitDiagnoseFragment extends BaseFragment {
  @BindView(R.id.pro_notif) TextView proNotifText;
  @BindView(R.id.noVisitsContainer) RelativeLayout noVisitsContainer;
  @BindView(R.id.arriving_button) Button arrivingButton;
  @BindView(R.id.start_visit_button) Button startVisitButton;
  @BindView(R.id.cant_start_job_button) Button cantStartJobButton;
  @BindView(R.id.cant_start_electricity_job_button) Button cantStartOnDemandJobButton;
  @BindView(R.id.no_problem_electricity_job_button) Button noProblemElectricityButton;
  @BindView(R.id.cant_finish_job_button) Button cantFinishJobButton;
  @BindView(R.id.pro_arrived_button) Button proArrivedButton;
  @BindView(R.id.client_not_at_home_button) Button clientNotAtHomeButton;
  @BindView(R.id.not_going_button) Button notGoingButton;
  @BindView(R.id.mark_finished_button) Button markFinishedButton;
  @BindView(R.id.visit_ongoing_button) Button visitOngoingButton;
  @BindView(R.id.visit_report_button) Button visitReport;
  @BindView(R.id.to_send_budget_btn) Button sendBudgetButton;
  @BindView(R.id.start_job_now_btn) Button startJobButton;
  @BindView(R.id.buttons_arrival_container) LinearLayout buttonsArrivalContainer;
  @BindView(R.id.upcoming_visit_info_view) UpcomingVisitInfoView upcomingVisitInfoView;

  /**
   * Rebuilt on every showVisit; distance-matrix events fill in its duration, distance and
   * estimated seconds, and arrivingButtonListener reads those seconds.
   */
  private MapVisitDataHolder mapVisitDataHolder;
  @BindView(R.id.start_edenor_job_button) Button clientProblemOnDemandButton;
  @BindView(R.id.step1_buttons_layout) LinearLayout stepBtns1;
  @BindView(R.id.step2_buttons_layout) LinearLayout stepBtns2;
  @BindView(R.id.step3_buttons_layout) RelativeLayout stepBtns3;
  @BindView(R.id.step4_buttons_layout) LinearLayout stepBtns4;
  @BindView(R.id.step5_buttons_layout) LinearLayout stepBtns5;
  /**
   * Cast from getActivity() in onCreate, so the fragment must be hosted by MainActivity or the
   * cast throws; it is used for drawer navigation and for starting SignActivity.
   */
  private MainActivity activity;

  /**
   * Read once in onCreate; onActivityResult reads it again only when companyVisit is still null.
   */
  private long selectedVisitId;
  /**
   * Set only when loadCompanyVisit succeeds, so it keeps its previous value after a failed reload.
   */
  private CompanyVisit companyVisit;
  NextVisitViewModel viewModel;

  /**
   * Insured visits go through insurance validation first; the job is started later, in the
   * ASSURANCE_VALIDATED result, and only if approval comes back. For other visits,
   * corporate-reseller, on-demand, CHECKLIST-workflow or B2B2C-reseller visits start immediately.
   * All remaining visits are asked about additional requirements first.
   */
  private OnClickListener startJobButtonListener = v -> {
    if (companyVisit.hasAssurance()) {
      Intent intent = new Intent(getContext(), InsuranceValidationActivity.class);
      intent.putExtra("jobId", companyVisit.getJobId());
      intent.putExtra("visitId", companyVisit.getId());
      intent.putExtra("customerName", companyVisit.getCustomerName());
      intent.putExtra("insurance", companyVisit.getInsurance());
      startActivityForResult(intent, RequestCode.ASSURANCE_VALIDATED);
    } else {
      // The workflow type and B2B2C check come from a fresh database read by selectedVisitId,
      // while the other two checks use the in-memory companyVisit.
      CompanyVisit visit =
          TelmeTiaProSQLiteHelper.getInstance().getCompanyVisitById(selectedVisitId);
      if (companyVisit.isCorpResellerType()
          || companyVisit.isJobOnDemand()
          || "CHECKLIST".equals(visit.getWorkflowType())
          || visit.isB2B2CResellerType()) {
        viewModel.startJob();
        // configureView re-reads companyVisit after the view model call, so the button group shown
        // follows whatever proNotif the visit holds at that point.
        configureView();
      } else {
        askNeedAdditionalRequirements();
      }
    }
  };

  private OnClickListener sendBudgetButtonListener =
      v -> callSignActivityForToSendBudget();

  private OnClickListener clientProblemOnDemandButtonListener =
      v -> startVisitPicturesActivity();

  private OnClickListener visitReportListener =
      v -> startVisitReportActivity(false);

  private OnClickListener visitOngoingButtonListener =
      v -> startVisitReportActivity(true);

  /**
   * Only a confirmed dialog reaches markedFinished; the negative choice just returns true and
   * changes nothing.
   */
  private OnClickListener markAsFinishedListener = v -> {
    OnNegativeListener negativeListener = () -> true;
    OnConfirmListener confirmListener = () -> markedFinished();
    String message = getString(R.string.mark_finished_confirmation_title);
    new ConfirmationDialog(
            getContext(),
            message,
            R.string.confirmation_ok,
            R.string.confirmation_no,
            confirmListener,
            negativeListener)
        .show();
  };

  /**
   * The rejection screen is opened with the whole visit and without a result code, so returning
   * from it does not pass through onActivityResult.
   */
  private OnClickListener notGoingButtonListener = v -> {
    OnConfirmListener confirmListener = () -> {
      Intent intent = new Intent(getContext(), ReasonForRejectionActivity.class);
      intent.putExtra("visit", companyVisit);
      startActivity(intent);
      return true;
    };
    OnNegativeListener negativeListener = () -> true;
    String message = getString(R.string.not_going_confirmation_title);
    new ConfirmationDialog(
            getContext(),
            message,
            R.string.confirmation_ok,
            R.string.confirmation_no,
            confirmListener,
            negativeListener)
        .show();
  };

  private OnClickListener arrivingButtonListener = v -> {
    // Passes the estimated travel seconds last set by a distance-matrix event for this visit, for
    // example 754 if the latest "OK" element reported a duration value of 754.
    viewModel.proArriving(mapVisitDataHolder.getEstTimeSec());
    Toast.makeText(getContext(), R.string.client_informed, Toast.LENGTH_LONG).show();
    configureView();
  };

  /**
   * The route id is added only for route jobs, so the receiving activity gets "routeId" just in
   * that case. Both cant-start variants share CANT_START_JOB_ACTIVITY, and a RESULT_OK for it
   * resets the selected visit.
   */
  private OnClickListener cantStartJobButtonListener = v -> {
    Intent intent = new Intent(getContext(), CantStartJobActivity.class);
    intent.putExtra("jobId", companyVisit.getJobId());
    intent.putExtra("jobType", "Visit");
    if (companyVisit.isJobIsRoute()) {
      intent.putExtra("routeId", companyVisit.getRouteId());
    }
    startActivityForResult(intent, RequestCode.CANT_START_JOB_ACTIVITY);
  };

  private OnClickListener cantStartOnDemandJobButtonListener = v -> {
    Intent intent = new Intent(getActivity(), CantStartElectricityJobActivity.class);
    intent.putExtra("jobId", companyVisit.getJobId());
    intent.putExtra("jobType", "Visit");
    intent.putExtra("visit", companyVisit);
    startActivityForResult(intent, RequestCode.CANT_START_JOB_ACTIVITY);
  };

  /**
   * A RESULT_OK from this pictures screen is handled under JOB_WITHOUT_PROBLEM, which reports the
   * no-problem outcome and then leaves the visit.
   */
  private OnClickListener noProblemElectricityButtonListener = v -> {
    Intent intent = new Intent(getActivity(), PicturesActivity.class);
    intent.putExtra("jobId", companyVisit.getJobId());
    intent.putExtra("attachCode", AttachmentCode.JOB_WITHOUT_PROBLEM);
    intent.putExtra("attachEntityType", AttachmentEntityType.JOB);
    intent.putExtra("visit", companyVisit);
    startActivityForResult(intent, RequestCode.JOB_WITHOUT_PROBLEM);
  };

  private OnClickListener cantFinishJobButtonListener = v -> {
    Intent intent = new Intent(getContext(), CantFinishJobActivity.class);
    intent.putExtra("jobId", companyVisit.getJobId());
    startActivityForResult(intent, RequestCode.CANT_FINISH_JOB_ACTIVITY);
  };

  /**
   * Arrival is recorded straight away when the GPS check passes. Otherwise a wrong-location dialog
   * is shown, and confirming it still records arrival, while the negative choice records nothing.
   */
  private OnClickListener proArrivedButtonListener = v -> {
    if (ExtensionFunctionsKt.isVisitNotificationValidGPS(ArrivalMoment.ARRIVED, companyVisit)) {
      viewModel.proArrived();
      configureView();
    } else {
      new VisitNotificationWithWrongLocationDialog(
          getActivity(),
          R.string.arriving_wrong_gps_title,
          R.string.arriving_wrong_gps_msg,
          new OnConfirmListener() {
            @Override
            public boolean onConfirm() {
              viewModel.proArrived();
              configureView();
              return false;
            }
          },
          () -> false,
          null)
          .show();
    }
  };

  private OnClickListener startVisitButtonListener =
      v -> startVisitPicturesActivity();

  /**
   * On-demand jobs record the not-at-home moment by opening the pictures screen without a result
   * code. Other jobs go to rescheduling.
   */
  private OnClickListener clientNotAtHomeButtonListener = v -> {
    if (companyVisit.isJobOnDemand()) {
      Intent intent = new Intent(getContext(), PicturesActivity.class);
      intent.putExtra("arrivalMoment", ArrivalMoment.NOT_AT_HOME);
      intent.putExtra("visitId", companyVisit.getId());
      intent.putExtra("jobId", companyVisit.getJobId());
      intent.putExtra("attachCode", AttachmentCode.CLIENT_NOT_AT_HOME);
      intent.putExtra("attachEntityType", AttachmentEntityType.JOB);
      startActivity(intent);
    } else {
      NotAtHomeRescheduleActivity.Companion.startActivity(
          getContext(), companyVisit);
    }
  };


  /**
   * Takes no arguments, because the visit id comes from UserInfoDao in onCreate rather than from a
   * Bundle.
   */
  public static VisitDiagnoseFragment newInstance() {
    return new VisitDiagnoseFragment();
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    activity = (MainActivity) getActivity();
    selectedVisitId = UserInfoDao.getInstance().get().getSelectedVisitId();
    // Declares that this fragment contributes to the options menu.
    setHasOptionsMenu(true);
  }

  @Override public View onCreateView(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // Views must be bound before setupViewModel and before onResume runs setupView, because
    // setupView touches the bound fields.
    View view = inflater.inflate(R.layout.fragment_next_visit_diagnose, container, false);
    ButterKnife.bind(this, view);
    setupViewModel();
    return view;
  }

  /**
   * The isRegistered guard keeps a second register call from being made, since EventBus rejects
   * registering the same subscriber twice. Registration is paired with unregister in onStop.
   */
  @Override public void onStart() {
    super.onStart();
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
  }

  /**
   * Reloads the visit on every resume, so the buttons reflect changes made while another activity
   * was in front.
   */
  @Override public void onResume() {
    super.onResume();
    setupView();
  }

  @Override public void onStop() {
    super.onStop();
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
  }

  private void setupViewModel() {
    // Scoped to this fragment, so the same NextVisitViewModel instance survives configuration
    // changes while the fragment does.
    viewModel = ViewModelProviders.of(this).get(NextVisitViewModel.class);
  }

  /**
   * Runs on the posting thread because no thread mode is given, and it rebuilds the whole visit
   * view.
   */
  @Subscribe
  public void onEvent(RefreshVisitChatHeadEvent event) {
    setupView();
  }

  /**
   * Switches between the visit layout and the empty layout depending on whether the selected id
   * loads a visit.
   */
  private void setupView() {
    if (this.viewModel.loadCompanyVisit(selectedVisitId)) {
      this.companyVisit = this.viewModel.getCompanyVisit();
      showVisit();
    } else {
      showNoVisits();
    }
  }

  private void showNoVisits() {
    noVisitsContainer.setVisibility(VISIBLE);
    proNotifText.setVisibility(GONE);
    buttonsArrivalContainer.setVisibility(GONE);
    upcomingVisitInfoView.setVisibility(GONE);
  }

  private void showVisit() {
    noVisitsContainer.setVisibility(GONE);
    proNotifText.setVisibility(VISIBLE);
    buttonsArrivalContainer.setVisibility(VISIBLE);
    upcomingVisitInfoView.setVisibility(VISIBLE);

    // The report button is visible only for warranty visits, and the shown visit's warranty flag
    // sets it each time.
    visitReport.setVisibility(companyVisit.isWarranty() ? VISIBLE : GONE);

    mapVisitDataHolder = new MapVisitDataHolder(companyVisit, getActivity());
    upcomingVisitInfoView.initializateMapData(mapVisitDataHolder, true);

    // Only electricity-workflow visits get these labels; nothing here sets other labels back for
    // non-electricity visits.
    if (this.companyVisit.isElectricityWorkflowType()) {
      proArrivedButton.setText(R.string.arriving_moment_electricity_ARRIVED);
      clientNotAtHomeButton.setText(R.string.arriving_moment_electricity_NOT_AT_HOME);
      startJobButton.setText(R.string.start_electricity_job_now_title);
    }

    setupListeners();
    configureView();
  }

  /**
   * setOnClickListener replaces any earlier listener, so calling this on every showVisit does not
   * stack handlers.
   */
  private void setupListeners() {
    clientNotAtHomeButton.setOnClickListener(clientNotAtHomeButtonListener);
    proArrivedButton.setOnClickListener(proArrivedButtonListener);
    startVisitButton.setOnClickListener(startVisitButtonListener);
    cantStartJobButton.setOnClickListener(cantStartJobButtonListener);
    cantStartOnDemandJobButton.setOnClickListener(cantStartOnDemandJobButtonListener);
    noProblemElectricityButton.setOnClickListener(noProblemElectricityButtonListener);
    cantFinishJobButton.setOnClickListener(cantFinishJobButtonListener);
    arrivingButton.setOnClickListener(arrivingButtonListener);
    notGoingButton.setOnClickListener(notGoingButtonListener);
    markFinishedButton.setOnClickListener(markAsFinishedListener);
    visitOngoingButton.setOnClickListener(visitOngoingButtonListener);
    visitReport.setOnClickListener(visitReportListener);
    clientProblemOnDemandButton.setOnClickListener(clientProblemOnDemandButtonListener);
    sendBudgetButton.setOnClickListener(sendBudgetButtonListener);
    startJobButton.setOnClickListener(startJobButtonListener);
  }

  /**
   * Serves both report buttons; the ongoing flag is the only difference, and both results return
   * under VISIT_REPORT.
   */
  private void startVisitReportActivity(boolean ongoing) {
    Intent intent = new Intent(getContext(), VisitReportActivity.class);
    intent.putExtra("jobId", companyVisit.getJobId());
    intent.putExtra("visitId", companyVisit.getId());
    intent.putExtra("onGoing", ongoing);
    startActivityForResult(intent, RequestCode.VISIT_REPORT);
  }

  /**
   * A visit with money still owed, and whose proNotif is not yet JOB_PAYMENT_DATA, goes to delayed
   * payment first; every other visit goes straight to signing. For example, 1500 cents with
   * proNotif JOB_STARTED opens DelayedPaymentActivity, while 0 cents opens SignActivity. Returns
   * true so the confirmation dialog treats the action as handled.
   */
  private boolean markedFinished() {
    if ((companyVisit.getAmountToBePaidInCents() > 0 )&&
        !companyVisit.getProNotif().equals(ArrivalMoment.JOB_PAYMENT_DATA.name())) {
      Intent intent = new Intent(getContext(), DelayedPaymentActivity.class);
      intent.putExtra("visit", companyVisit);
      startActivityForResult(intent, RequestCode.DELAYED_PAYMENT_ACTIVITY);
    } else {
      // SignActivity is started from the host activity rather than the fragment, but its request
      // code is SIGN_ACTIVITY.
      SignActivity.startForResult(activity, companyVisit, RequestCode.SIGN_ACTIVITY);
      TelmeTiaProApplication.getInstance()
          .logEntriesLog("markedFinished jobId " + companyVisit.getJobId());
    }
    return true;
  }

  /**
   * Uses the same owed-amount test as markedFinished, but both branches use the TO_SEND_BUDGET
   * request code. The delayed-payment branch adds "toSendBudget", and the signing branch passes
   * the TO_SEND_BUDGET moment.
   */
  private void callSignActivityForToSendBudget() {
    if ((companyVisit.getAmountToBePaidInCents() > 0 )&&
        !companyVisit.getProNotif().equals(ArrivalMoment.JOB_PAYMENT_DATA.name())) {
      Intent intent = new Intent(getActivity(), DelayedPaymentActivity.class);
      intent.putExtra("visit", companyVisit);
      intent.putExtra("toSendBudget", true);
      startActivityForResult(intent, RequestCode.TO_SEND_BUDGET);
    } else {
      Intent intent = new Intent(getContext(), SignActivityN.class);
      intent.putExtra("arrivalMoment", ArrivalMoment.TO_SEND_BUDGET);
      intent.putExtra("visit", companyVisit);
      startActivityForResult(intent, RequestCode.TO_SEND_BUDGET);
    }
  }

  private void showProNotificationText() {
    // Visibility depends on proNotif, but the displayed text comes from getNotifText.
    if (StringUtils.isEmpty(companyVisit.getProNotif())) {
      proNotifText.setVisibility(GONE);
    } else {
      proNotifText.setText(companyVisit.getNotifText());
      proNotifText.setVisibility(VISIBLE);
    }
  }

  // Shows the button set that matches the visit's current notification state.
  final void configureView() {
    showProNotificationText();
    // All five groups are hidden first so that at most one is visible afterwards. A proNotif
    // matching none of the branches leaves all five hidden.
    stepBtns1.setVisibility(GONE);
    stepBtns2.setVisibility(GONE);
    stepBtns3.setVisibility(GONE);
    stepBtns4.setVisibility(GONE);
    stepBtns5.setVisibility(GONE);

    if (StringUtils.isEmpty(companyVisit.getProNotif())) {
      stepBtns1.setVisibility(VISIBLE);
      upcomingVisitInfoView.getMapView().setVisibility(VISIBLE);
    } else if (companyVisit.getProNotif().equalsIgnoreCase(ArrivalMoment.ARRIVING.name())) {
      stepBtns2.setVisibility(VISIBLE);
      upcomingVisitInfoView.getMapView().setVisibility(VISIBLE);
    } else if (companyVisit.getProNotif().equalsIgnoreCase(ArrivalMoment.ARRIVED.name())) {
      stepBtns3.setVisibility(VISIBLE);
      upcomingVisitInfoView.getMapView().setVisibility(GONE);
      // For electricity visits the arrived step swaps the generic start and cant-start buttons for
      // the electricity pair. The cant-start label is filled with the provider name parsed from
      // the extra-info JSON; if that data is missing, only a log entry is written and the label
      // keeps its current text.
      if (companyVisit.isElectricityWorkflowType()) {
        clientProblemOnDemandButton.setVisibility(VISIBLE);
        if (companyVisit.getExtraInfo() != null && companyVisit.getExtraInfo().getData() != null) {
          Gson gson = new Gson();
          ProviderData extaInfoProvider =
              gson.fromJson(companyVisit.getExtraInfo().getData(), ProviderData.class);
          cantStartOnDemandJobButton.setText(getString(R.string.electricity_cant_start_problem,
              extaInfoProvider.getProviderName()));
        } else {
          TelmeTiaProApplication.getInstance()
              .logEntriesLog("ERROR NO EXTRAINFO DATA jobId: " + companyVisit.getJobId());
        }
        cantStartOnDemandJobButton.setVisibility(VISIBLE);
        noProblemElectricityButton.setVisibility(VISIBLE);
        cantStartJobButton.setVisibility(GONE);
        startVisitButton.setVisibility(GONE);
      }
      // The arrived button is always hidden in step 3 because arrival has already been recorded.
      proArrivedButton.setVisibility(GONE);
    } else if (companyVisit.getProNotif().equalsIgnoreCase(ArrivalMoment.VISIT_STARTED.name())) {
      upcomingVisitInfoView.getMapView().setVisibility(GONE);
      stepBtns4.setVisibility(VISIBLE);
    } else if (companyVisit.getProNotif().equalsIgnoreCase(ArrivalMoment.JOB_STARTED.name())) {
      upcomingVisitInfoView.getMapView().setVisibility(GONE);
      stepBtns5.setVisibility(VISIBLE);
      // The two step-5 branches differ only in the finish button: it is shown after JOB_STARTED
      // and hidden for NOT_AT_HOME, CANT_START_JOB and CANT_FINISH_JOB.
      markFinishedButton.setVisibility(VISIBLE);
    } else if (companyVisit.getProNotif()
        .equalsIgnoreCase(ArrivalMoment.NOT_AT_HOME.name())
        || companyVisit.getProNotif()
        .equalsIgnoreCase(ArrivalMoment.CANT_START_JOB.name())
        || companyVisit.getProNotif()
        .equalsIgnoreCase(ArrivalMoment.CANT_FINISH_JOB.name())) {
      upcomingVisitInfoView.getMapView().setVisibility(GONE);
      stepBtns5.setVisibility(VISIBLE);
      markFinishedButton.setVisibility(GONE);
    } else if (companyVisit.getProNotif()
        .equalsIgnoreCase(ArrivalMoment.TO_SEND_BUDGET.name())) {
      // This state shows no buttons: the user is told the budget was sent and taken away from the
      // visit.
      Toast.makeText(getContext(), R.string.send_budget_popup_message, Toast.LENGTH_LONG).show();
      resetSelectedVisitAndSelectFirstTab();
    } else if (companyVisit.getProNotif()
        .equalsIgnoreCase(ArrivalMoment.JOB_PAYMENT_DATA.name())) {
      // This state opens the budget flow right away instead of showing buttons. Because proNotif
      // is JOB_PAYMENT_DATA here, callSignActivityForToSendBudget takes its signing branch.
      callSignActivityForToSendBudget();
    }
  }

  /**
   * Shared by the start-visit and on-demand client-problem buttons; a RESULT_OK returns under
   * VISIT_STARTED, which marks the visit started.
   */
  private void startVisitPicturesActivity() {
    Intent intent = new Intent(getContext(), PicturesActivity.class);
    intent.putExtra("jobId", companyVisit.getJobId());
    intent.putExtra("attachCode", AttachmentCode.VISIT_STARTED_PHOTOS);
    intent.putExtra("attachEntityType", AttachmentEntityType.JOB);
    intent.putExtra("visit", companyVisit);
    startActivityForResult(intent, RequestCode.VISIT_STARTED);
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    AdditionalRequirements additionalFields;
    // Only RESULT_OK is handled; cancelled or failed results, and unlisted request codes, change
    // nothing.
    if (resultCode == Activity.RESULT_OK) {
      // Each result reloads the selected visit first if it is not loaded yet.
      switch (requestCode) {
        // These four outcomes end work on the visit, so the fragment just returns to drawer item 1
        // and clears the selection.
        case RequestCode.SIGN_ACTIVITY:
        case RequestCode.CANT_START_JOB_ACTIVITY:
        case RequestCode.CANT_FINISH_JOB_ACTIVITY:
        case RequestCode.DELAYED_PAYMENT_ACTIVITY:
          resetSelectedVisitAndSelectFirstTab();
          break;
        case RequestCode.VISIT_REPORT:
          if (companyVisit == null) {
            selectedVisitId = UserInfoDao.getInstance().get().getSelectedVisitId();
            if (this.viewModel.loadCompanyVisit(selectedVisitId)) {
              this.companyVisit = this.viewModel.getCompanyVisit();
            }
          }
          this.viewModel.visitReportSent();
          break;
        case RequestCode.NEED_REQUIREMENTS:
          if (companyVisit == null) {
            selectedVisitId = UserInfoDao.getInstance().get().getSelectedVisitId();
            if (this.viewModel.loadCompanyVisit(selectedVisitId)) {
              this.companyVisit = this.viewModel.getCompanyVisit();
            }
          }
          // Expects the requirements screen to put "additionalFields" in the result extras. The
          // requirements are stored before startJob so that they are recorded first.
          additionalFields = (AdditionalRequirements) data.getExtras().get("additionalFields");
          this.viewModel.additionalRequirements(additionalFields);
          this.viewModel.startJob();
          configureView();
          break;
        case RequestCode.VISIT_STARTED:
          if (companyVisit == null) {
            selectedVisitId = UserInfoDao.getInstance().get().getSelectedVisitId();
            if (this.viewModel.loadCompanyVisit(selectedVisitId)) {
              this.companyVisit = this.viewModel.getCompanyVisit();
            }
          }
          this.viewModel.startVisit();
          configureView();
          break;
        case RequestCode.JOB_WITHOUT_PROBLEM:
          if (companyVisit == null) {
            selectedVisitId = UserInfoDao.getInstance().get().getSelectedVisitId();
            if (this.viewModel.loadCompanyVisit(selectedVisitId)) {
              this.companyVisit = this.viewModel.getCompanyVisit();
            }
          }
          this.viewModel.electricityNoProblem();
          resetSelectedVisitAndSelectFirstTab();
          break;
        case RequestCode.TO_SEND_BUDGET:
          if (companyVisit == null) {
            selectedVisitId = UserInfoDao.getInstance().get().getSelectedVisitId();
            if (this.viewModel.loadCompanyVisit(selectedVisitId)) {
              this.companyVisit = this.viewModel.getCompanyVisit();
            }
          }
          // "onlySignPhotoPath" is absent when the pad-only image could not be saved.
          String signPhotoPath = data.getStringExtra("signPhotoPath");
          // The full signature path is sent even when the extra is absent, in which case it is
          // null.
          this.viewModel.toSendBudget(signPhotoPath);
          signPhotoPath = data.getStringExtra("onlySignPhotoPath");
          if (signPhotoPath != null) {
            this.viewModel.toSendOnlySign(signPhotoPath);
          }
          configureView();
          break;
        case RequestCode.ASSURANCE_VALIDATED:
          if (companyVisit == null) {
            selectedVisitId = UserInfoDao.getInstance().get().getSelectedVisitId();
            if (this.viewModel.loadCompanyVisit(selectedVisitId)) {
              this.companyVisit = this.viewModel.getCompanyVisit();
            }
          }

          InsuranceValidated insuranceValidated =
              (InsuranceValidated) data.getSerializableExtra("insurance");
          // The insurance result is stored whether or not it was approved. A missing
          // "insuranceApproved" extra counts as not approved, so the job is not started and the
          // selection is cleared.
          this.viewModel.insuranceValidated(insuranceValidated);
          if (data.getBooleanExtra("insuranceApproved", false)) {
            this.viewModel.startJob();
            configureView();
          } else {
            resetSelectedVisitAndSelectFirstTab();
          }
          break;
      }
    }
  }

  /**
   * Navigation comes first, then the host clears the selected visit id.
   */
  private void resetSelectedVisitAndSelectFirstTab() {
    activity.selectDrawerItem(1);
    activity.resetSelVisitId();
  }

  /**
   * Confirming opens the requirements screen, and the job starts when it returns RESULT_OK.
   * Declining starts the job with no requirements. Cancelling the dialog only dismisses it, so the
   * job is not started.
   */
  private void askNeedAdditionalRequirements() {
    OnConfirmListener confirmListener = () -> {
      startActivityForResult(new Intent(getContext(), NeedRequirementsActivity.class), RequestCode.NEED_REQUIREMENTS);
      return true;
    };
    OnNegativeListener negativeListener = () -> {
      viewModel.startJob();
      configureView();
      return true;
    };
    DialogInterface.OnCancelListener cancelListener = DialogInterface::dismiss;
    new AdditionalRequirementDialog(getContext(), R.string.additionalReqTextTitle,
        R.string.additionalReqTextMessage, confirmListener, negativeListener, cancelListener).show();
  }

  /**
   * Delivered on the main thread because it updates views. Events for any other visit id are
   * ignored.
   */
  @Subscribe(threadMode = ThreadMode.MAIN) public void onEvent(DistanceMatrixEvent event) {
    if (event.getVisitId() != companyVisit.getId()) return;
    // Only the first row's first element is read, for a single origin and destination. Its fields
    // are applied only when its status is "OK".
    DistanceMatrix.Row.Element elementDM = event.getDistanceMatrix().rows[0].getElements()[0];
    if ("OK".equals(elementDM.status)) {
      mapVisitDataHolder.setDurationText(elementDM.getDuration().text);
      mapVisitDataHolder.setDistanceText(event.getDistanceMatrix().rows[0]
          .getElements()[0].getDistance().text);
      // The duration value is converted to an int of seconds, for example 754 becomes 754.
      // arrivingButtonListener later passes this value to proArriving.
      mapVisitDataHolder.setEstTimeSec(
          Long.valueOf(event.getDistanceMatrix().rows[0].getElements()[0].getDuration().value)
              .intValue());
      // Pushes the updated text and time into the visit info view so the displayed distance and
      // duration match the latest event.
      upcomingVisitInfoView.setMapData(mapVisitDataHolder);
    }
  }
}
