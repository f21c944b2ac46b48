/*
 * Shows the visit selected in the user's stored info and walks the pro through its stages, from
 * not yet started to arriving, arrived, and finally job started, client not at home or can't
 * start. Each resume re-reads the selected visit id and loads the visit through the view model. It
 * then shows either the visit panel or the empty state, and the visit's proNotif string picks
 * which of four button groups is visible. Button listeners either report a stage change to the
 * view model and redraw, or open follow-up screens whose results come back through
 * onActivityResult. EventBus events, received only between onStart and onStop, reload the visit or
 * update travel distance and time in the map holder.
 */
package com.brinono.iguanapro.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.brinono.iguanapro.TelmeTiaProApplication;
import com.brinono.iguanapro.R;
import com.brinono.iguanapro.activities.CantFinishJobActivity;
import com.brinono.iguanapro.activities.CantStartJobActivity;
import com.brinono.iguanapro.activities.NeedRequirementsActivity;
import com.brinono.iguanapro.activities.PicturesActivity;
import com.brinono.iguanapro.activities.ReasonForRejectionActivity;
import com.brinono.iguanapro.activities.SignActivity;
import com.brinono.iguanapro.activities.VisitReportActivity;
import com.brinono.iguanapro.checklist.ui.CheckListSegmentsActivity;
import com.brinono.iguanapro.dashboard.ui.MainActivity;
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
import com.brinono.iguanapro.notathomereschedule.ui.NotAtHomeRescheduleActivity;
import com.brinono.iguanapro.special_project_lights.model.ExtraInfoData;
import com.brinono.iguanapro.special_project_lights.model.SpecialProjectType;
import com.brinono.iguanapro.special_project_lights.ui.SpecialProjectLightsSectionActivity;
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

public class NextVisitFragment extends Fragment {

    @BindView(R.id.mark_finished_button)
    Button markFinishedButton;

    @BindView(R.id.visit_report_button)
    Button visitReportButton;

    @BindView(R.id.visit_ongoing_button)
    Button visitOngoingButton;

    @BindView(R.id.arriving_button)
    Button arrivingButton;

    @BindView(R.id.not_going_button)
    Button notGoingButton;

    @BindView(R.id.client_not_at_home_button)
    Button clientNotAtHomeButton;

    @BindView(R.id.pro_arrived_button)
    Button proArrivedButton;

    @BindView(R.id.start_job_button)
    Button startJobButton;

    @BindView(R.id.cant_start_job_button)
    Button cantStartJobButton;

    @BindView(R.id.cant_finish_job_button)
    Button cantFinishJobButton;

    @BindView(R.id.pro_notif)
    TextView proNotifText;

    @BindView(R.id.upcoming_visit_view)
    UpcomingVisitInfoView upcomingVisitInfoView;

    @BindView(R.id.step1_buttons_layout)
    LinearLayout stepBtn1;

    @BindView(R.id.step2_buttons_layout)
    LinearLayout stepBtn2;

    @BindView(R.id.step3_buttons_layout)
    RelativeLayout stepBtn3;

    @BindView(R.id.step4_buttons_layout)
    LinearLayout stepBtn4;

    @BindView(R.id.buttons_arrival_container)
    LinearLayout buttonsArrivalContainer;

    @BindView(R.id.noVisitsContainer)
    RelativeLayout noVisitsContainer;

    /**
     * Created in onCreateView through setupViewModel, so it exists before onResume calls
     * setupView. Scoped to this fragment by ViewModelProviders.of(this).
     */
    NextVisitViewModel viewModel;

    /**
     * Null when no visit could be loaded for the selected id. The button listeners read it without
     * checks because they are attached only from showVisit, after a successful load.
     */
    private CompanyVisit companyVisit;

    /**
     * Re-read from UserInfoDao on every resume, and again when a result arrives while no visit is
     * loaded. It is passed as the visit id to the special lights and checklist screens.
     */
    private long selectedVisitId;

    /**
     * Rebuilt on every showVisit. DistanceMatrixEvent writes duration, distance and estimated
     * seconds into it, and the arriving button reads the estimated seconds back.
     */
    private MapVisitDataHolder mapVisitDataHolder;

    @Override
    public void onStart() {
        super.onStart();
        // EventBus refuses to register the same subscriber twice, so the check keeps a repeated
        // onStart from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // After this point, events posted while the fragment is stopped are not delivered to it.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_next_visit, container, false);
        // Fills every @BindView field from the inflated layout. It must run before any of those
        // fields is touched.
        ButterKnife.bind(this, view);
        setupViewModel();
        return view;
    }

    private void setupViewModel() {
        viewModel = ViewModelProviders.of(this).get(NextVisitViewModel.class);
    }

    private void setupView() {
        // loadCompanyVisit reports whether a visit exists for the id. On false, companyVisit is
        // cleared so the null checks in onResume, onActivityResult and the distance event treat
        // the visit as absent.
        if(viewModel.loadCompanyVisit(selectedVisitId)) {
            companyVisit = viewModel.getCompanyVisit();
            showVisit();
        } else {
            companyVisit = null;
            showNoVisits();
        }
    }

    private void showNoVisits() {
        noVisitsContainer.setVisibility(View.VISIBLE);
        proNotifText.setVisibility(View.GONE);
        buttonsArrivalContainer.setVisibility(View.GONE);
        upcomingVisitInfoView.setVisibility(View.GONE);
    }

    private void showVisit() {
        noVisitsContainer.setVisibility(View.GONE);
        proNotifText.setVisibility(View.VISIBLE);
        buttonsArrivalContainer.setVisibility(View.VISIBLE);
        upcomingVisitInfoView.setVisibility(View.VISIBLE);
        // A new holder for each display keeps map data from an earlier visit from leaking in. Its
        // distance and time are filled in later by DistanceMatrixEvent.
        mapVisitDataHolder = new MapVisitDataHolder(companyVisit, getContext());
        upcomingVisitInfoView.initializateMapData(mapVisitDataHolder, true);
        // The report button appears only for warranty visits. The ongoing-report button is not
        // toggled here.
        visitReportButton.setVisibility(companyVisit.isWarranty() ? View.VISIBLE : View.GONE);
        // Listeners are attached only on this path, so buttons for an absent visit stay without
        // handlers until a visit is first shown.
        setupListeners();
        configureView();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Read on every resume because the selection can change while this fragment is not
        // resumed.
        selectedVisitId = UserInfoDao.getInstance().get().getSelectedVisitId();
        setupView();
        // A stored stage from an earlier session resumes its flow. ADDITIONAL_ADDED reopens the
        // start-job photos, and JOB_PAYMENT_DATA reopens payment or signature. For example, 1500
        // cents still owed opens DelayedPaymentActivity, while 0 opens SignActivity.
        if(companyVisit != null && StringUtils.isNotEmpty(companyVisit.getProNotif())) {
            if (companyVisit.getProNotif().equals(ArrivalMoment.ADDITIONAL_ADDED.name())) {
                startPicturesActivityForStartJob();
            } else if (companyVisit.getProNotif().equals(ArrivalMoment.JOB_PAYMENT_DATA.name())) {
                if (companyVisit.getAmountToBePaidInCents() > 0) {
                    Intent intent = new Intent(getContext(), DelayedPaymentActivity.class);
                    intent.putExtra("visit", companyVisit);
                    startActivityForResult(intent, RequestCode.DELAYED_PAYMENT_ACTIVITY);
                } else {
                    SignActivity.startForResult(getActivity(), companyVisit,
                            RequestCode.SIGN_ACTIVITY);
                }
            }
        }
        // The two flow checks are independent, so if both report running, both screens are started
        // one after the other.
        if(companyVisit != null && viewModel.isSpecialLightsProjectFlowRunning()) {
            goToSpecialProjectLightsFlow();
        }
        if(companyVisit != null && viewModel.isCheckListFlowRunning()) {
            goToCheckListFlow();
        }
    }

    // Shows the button step that matches the current arrival moment of the visit
    final void configureView() {
        showProNotificationText();
        // All four groups are hidden first so a redraw after a stage change never leaves the
        // previous group showing. Exactly one is then shown, or none.
        stepBtn1.setVisibility(View.GONE);
        stepBtn2.setVisibility(View.GONE);
        stepBtn3.setVisibility(View.GONE);
        stepBtn4.setVisibility(View.GONE);
        // An empty or null proNotif means no stage has been reported yet. The stage comparisons
        // below ignore case, so "arrived" matches ARRIVED, while a stage such as JOB_PAYMENT_DATA
        // leaves all four groups hidden.
        if (StringUtils.isEmpty(companyVisit.getProNotif())) {
            stepBtn1.setVisibility(View.VISIBLE);
            upcomingVisitInfoView.getMapView().setVisibility(View.VISIBLE);
        } else if (companyVisit.getProNotif().equalsIgnoreCase(ArrivalMoment.ARRIVING.name())) {
            stepBtn2.setVisibility(View.VISIBLE);
            upcomingVisitInfoView.getMapView().setVisibility(View.VISIBLE);
        } else if (companyVisit.getProNotif().equalsIgnoreCase(ArrivalMoment.ARRIVED.name())) {
            stepBtn3.setVisibility(View.VISIBLE);
            upcomingVisitInfoView.getMapView().setVisibility(View.GONE);
        } else if (companyVisit.getProNotif().equalsIgnoreCase(ArrivalMoment.NOT_AT_HOME.name()) ||
                companyVisit.getProNotif().equalsIgnoreCase(ArrivalMoment.JOB_STARTED.name()) ||
                companyVisit.getProNotif().equalsIgnoreCase(ArrivalMoment.CANT_START_JOB.name())) {
            // Step 4 is shared by NOT_AT_HOME, JOB_STARTED and CANT_START_JOB. Only the finish
            // button's visibility differs between them.
            stepBtn4.setVisibility(View.VISIBLE);
            upcomingVisitInfoView.getMapView().setVisibility(View.GONE);
            // In step 4 only JOB_STARTED shows the finish button.
            if (companyVisit.getProNotif().equalsIgnoreCase(ArrivalMoment.NOT_AT_HOME.name()) ||
                    companyVisit.getProNotif().equalsIgnoreCase(ArrivalMoment.CANT_START_JOB.name()) ||
                    companyVisit.getProNotif().equalsIgnoreCase(ArrivalMoment.CANT_FINISH_JOB.name())) {
                markFinishedButton.setVisibility(View.GONE);
            } else {
                markFinishedButton.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setupListeners() {
        notGoingButton.setOnClickListener(notGoingButtonListener);
        arrivingButton.setOnClickListener(arrivingButtonListener);
        clientNotAtHomeButton.setOnClickListener(clientNotAtHomeButtonListener);
        proArrivedButton.setOnClickListener(proArrivedButtonListener);
        startJobButton.setOnClickListener(startJobButtonListener);
        markFinishedButton.setOnClickListener(markFinishedButtonListener);
        cantStartJobButton.setOnClickListener(cantStartJobButtonListener);
        cantFinishJobButton.setOnClickListener(cantFinishJobButtonListener);
        visitReportButton.setOnClickListener(visitReportButtonListener);
        visitOngoingButton.setOnClickListener(visitOngoingButtonListener);
    }

    /**
     * Both report buttons open the same screen and differ only in the onGoing flag, which is true
     * here and false for the plain report button.
     */
    private View.OnClickListener visitOngoingButtonListener = view -> startVisitReportActivity(true);

    private View.OnClickListener visitReportButtonListener = view -> startVisitReportActivity(false);

    /**
     * A RESULT_OK from this screen comes back as VISIT_REPORT, and the view model then records the
     * report as sent.
     */
    private void startVisitReportActivity(boolean ongoing) {
        Intent intent = new Intent(getContext(), VisitReportActivity.class);
        intent.putExtra("jobId", companyVisit.getJobId());
        intent.putExtra("visitId", companyVisit.getId());
        intent.putExtra("onGoing", ongoing);
        startActivityForResult(intent, RequestCode.VISIT_REPORT);
    }

    private View.OnClickListener cantFinishJobButtonListener = view -> {
        Intent intent = new Intent(getContext(), CantFinishJobActivity.class);
        intent.putExtra("jobId", companyVisit.getJobId());
        // routeId is added only for route jobs, so for other jobs the receiving screen gets no
        // routeId extra at all.
        if (companyVisit.isJobIsRoute()) {
            intent.putExtra("routeId", companyVisit.getRouteId());
        }
        startActivityForResult(intent, RequestCode.CANT_FINISH_JOB_ACTIVITY);
    };

    private View.OnClickListener cantStartJobButtonListener = view -> {
        Intent intent = new Intent(getContext(), CantStartJobActivity.class);
        intent.putExtra("jobId", companyVisit.getJobId());
        // As with the can't-finish flow, a RESULT_OK returns the user to the visits list in
        // onActivityResult.
        if (companyVisit.isJobIsRoute()) {
            intent.putExtra("routeId", companyVisit.getRouteId());
        }
        startActivityForResult(intent, RequestCode.CANT_START_JOB_ACTIVITY);
    };

    private View.OnClickListener markFinishedButtonListener = view -> {
        // The confirm action runs markedFinished, which always returns true. Choosing "no" does
        // nothing beyond the dialog's own handling of the returned true.
        OnConfirmListener onClickFinish = this::markedFinished;
        OnNegativeListener onClickNo = () -> true;
        String title = getString(R.string.mark_finished_confirmation_title);
        ConfirmationDialog confirmationDialog = new ConfirmationDialog(getContext(),
                title, R.string.confirmation_ok, R.string.confirmation_no,
                onClickFinish, onClickNo);
        confirmationDialog.show();
    };

    // Goes to the payment screen while an amount is still pending, otherwise to the signature
    private boolean markedFinished() {
        // Payment comes first only while an amount is owed and the stage is not already
        // JOB_PAYMENT_DATA. For example, 2000 cents at JOB_STARTED opens DelayedPaymentActivity,
        // but the same amount at JOB_PAYMENT_DATA goes straight to SignActivity.
        if (companyVisit.getAmountToBePaidInCents() > 0 &&
                !companyVisit.getProNotif().equals(ArrivalMoment.JOB_PAYMENT_DATA.name())) {
            Intent intent = new Intent(getContext(), DelayedPaymentActivity.class);
            intent.putExtra("visit", companyVisit);
            startActivityForResult(intent, RequestCode.DELAYED_PAYMENT_ACTIVITY);
        } else {
            SignActivity.startForResult(getActivity(), companyVisit,
                    RequestCode.SIGN_ACTIVITY);
            TelmeTiaProApplication.getInstance()
                    .logEntriesLog("markedFinished jobId "+ companyVisit.getJobId());
        }
        return true;
    }

    private View.OnClickListener startJobButtonListener = view -> {
        // Corporate reseller, B2B2C reseller and special lights visits skip the additional
        // requirements question and go straight to the start-job photos.
        if(companyVisit.isCorpResellerType() || viewModel.isSpecialLightsProjectFlow() ||
                companyVisit.isB2B2CResellerType()) {
            startPicturesActivityForStartJob();
        } else {
            askNeedAdditionalRequirements();
        }
    };

    private View.OnClickListener proArrivedButtonListener = view ->  {
        // The GPS check runs against the ARRIVED moment. If it fails, the dialog lets the pro
        // confirm anyway, and confirming records arrival and redraws exactly as the valid path
        // does, while declining changes nothing.
        if(ExtensionFunctionsKt.isVisitNotificationValidGPS(ArrivalMoment.ARRIVED, companyVisit)) {
            viewModel.proArrived();
            configureView();
        } else {
            VisitNotificationWithWrongLocationDialog dialog = new VisitNotificationWithWrongLocationDialog(getActivity(),
                    R.string.arriving_wrong_gps_title, R.string.arriving_wrong_gps_msg,
                    new OnConfirmListener() {
                        @Override
                        public boolean onConfirm() {
                            viewModel.proArrived();
                            configureView();
                            return false;
                        }
                    }, () -> false, null);
            dialog.show();
        }
    };

    private View.OnClickListener arrivingButtonListener = view -> {
        // Sends the estimated travel seconds held in the map holder. Before any
        // DistanceMatrixEvent arrives, this is whatever value the holder was constructed with.
        viewModel.proArriving(mapVisitDataHolder.getEstTimeSec());
        Toast.makeText(getActivity(), R.string.client_informed,
                Toast.LENGTH_SHORT).show();
        configureView();
    };

    private View.OnClickListener notGoingButtonListener = view -> {
        // Confirming opens the rejection reason screen without asking for a result, so its outcome
        // reaches this fragment only through the reload on the next resume.
        OnConfirmListener confirmAction = () -> {
            Intent intent = new Intent(getContext(), ReasonForRejectionActivity.class);
            intent.putExtra("visit", companyVisit);
            startActivity(intent);
            return true;
        };
        OnNegativeListener cancelAction = () -> true;
        String title = getString(R.string.not_going_confirmation_title);
        ConfirmationDialog confirmationDialog = new ConfirmationDialog(getContext(),
                title, R.string.confirmation_ok, R.string.confirmation_no,
                confirmAction, cancelAction);
        confirmationDialog.show();
    };

    private View.OnClickListener clientNotAtHomeButtonListener = view -> {
        // For on-demand jobs, the not-at-home case is documented with photos filed under
        // CLIENT_NOT_AT_HOME on the job. All other jobs go to the rescheduling screen instead.
        if (companyVisit.isJobOnDemand()) {
            Intent intent = new Intent(getContext(), PicturesActivity.class);
            intent.putExtra("arrivalMoment", ArrivalMoment.NOT_AT_HOME);
            intent.putExtra("visitId", companyVisit.getId());
            intent.putExtra("jobId", companyVisit.getJobId());
            intent.putExtra("attachCode", AttachmentCode.CLIENT_NOT_AT_HOME);
            intent.putExtra("attachEntityType", AttachmentEntityType.JOB);
            startActivity(intent);
        }else{
            NotAtHomeRescheduleActivity.Companion.startActivity(getContext(), companyVisit);
        }
    };

    /**
     * Reached from the start button, from the "no" answer about additional requirements, and from
     * a resume at ADDITIONAL_ADDED. A RESULT_OK under START_JOB then records the job as started.
     */
    private void startPicturesActivityForStartJob() {
        Intent intent = new Intent(getContext(), PicturesActivity.class);
        intent.putExtra("jobId", companyVisit.getJobId());
        intent.putExtra("attachCode", AttachmentCode.JOB_STARTED_PHOTOS);
        intent.putExtra("attachEntityType", AttachmentEntityType.JOB);
        intent.putExtra("visit", companyVisit);
        startActivityForResult(intent, RequestCode.START_JOB);
    }

    /**
     * "Yes" opens the requirements screen, whose result is stored through the view model. "No"
     * goes straight to the photos. Cancelling only dismisses the dialog, so neither screen starts.
     */
    private void askNeedAdditionalRequirements() {
        OnConfirmListener btnOk = () -> {
            startActivityForResult(
                    new Intent( getContext(), NeedRequirementsActivity.class),
                    RequestCode.NEED_REQUIREMENTS);
            return true;
        };
        OnNegativeListener btnNOk = () -> {
            startPicturesActivityForStartJob();
            return true;
        };
        DialogInterface.OnCancelListener onCancelListener = DialogInterface::dismiss;

        AdditionalRequirementDialog additionalRequirementDialog = new AdditionalRequirementDialog(
                getContext(), R.string.additionalReqTextTitle,
                R.string.additionalReqTextMessage, btnOk, btnNOk, onCancelListener);

        additionalRequirementDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        // Any result other than RESULT_OK is ignored entirely. For example, backing out of the
        // signature screen leaves the stage and the selection unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Sign and payment finished: back to the visits list
                case RequestCode.SIGN_ACTIVITY:
                case RequestCode.DELAYED_PAYMENT_ACTIVITY:
                    ((MainActivity) getActivity()).selectDrawerItem(1);
                    ((MainActivity) getActivity()).resetSelVisitId();
                    break;
                case RequestCode.VISIT_REPORT:
                    viewModel.visitReportSent();
                    break;
                // Job could not be started or finished: back to the visits list
                case RequestCode.CANT_START_JOB_ACTIVITY:
                case RequestCode.CANT_FINISH_JOB_ACTIVITY:
                    ((MainActivity) getActivity()).selectDrawerItem(1);
                    ((MainActivity) getActivity()).resetSelVisitId();
                    break;
                case RequestCode.NEED_REQUIREMENTS:
                    // onActivityResult can run before onResume, for instance after the fragment
                    // was recreated, so the visit is reloaded here if needed. If loading fails it
                    // stays null.
                    if(companyVisit == null) {
                        selectedVisitId = UserInfoDao.getInstance().get().getSelectedVisitId();
                        if(viewModel.loadCompanyVisit(selectedVisitId)) {
                            companyVisit = viewModel.getCompanyVisit();
                        }
                    }
                    // On RESULT_OK the returned intent must be non-null and carry the
                    // "additionalFields" extra.
                    AdditionalRequirements additionalRequirements =
                            (AdditionalRequirements) intent.getExtras().get("additionalFields");
                    viewModel.additionalRequirements(additionalRequirements);
                    break;
                case RequestCode.START_JOB:
                    if(companyVisit == null) {
                        selectedVisitId = UserInfoDao.getInstance().get().getSelectedVisitId();
                        if(viewModel.loadCompanyVisit(selectedVisitId)) {
                            companyVisit = viewModel.getCompanyVisit();
                        }
                    }
                    startJobActivityResult();
                    break;
                case RequestCode.CHECKLIST_FLOW_ACTIVITY:
                    // The same reload as above runs before the checklist result decides between
                    // payment and signature.
                    if(companyVisit == null) {
                        selectedVisitId = UserInfoDao.getInstance().get().getSelectedVisitId();
                        if(viewModel.loadCompanyVisit(selectedVisitId)) {
                            companyVisit = viewModel.getCompanyVisit();
                        }
                    }
                    checkListFlowActivityResult();
                    break;
                case RequestCode.SPECIAL_PROJECT_LIGHTS_FLOW_ACTIVITY:
                    // Accepted with no action here. The next onResume re-checks whether the
                    // special lights flow is still running.
                    break;
            }
        }
    }

    /**
     * Applies the same payment-before-signature rule as markedFinished, but logs under a different
     * message.
     */
    private void checkListFlowActivityResult() {
        if(companyVisit.getAmountToBePaidInCents() > 0 &&
                !companyVisit.getProNotif().equals(ArrivalMoment.JOB_PAYMENT_DATA.name())) {
            Intent intent = new Intent(getContext(), DelayedPaymentActivity.class);
            intent.putExtra("visit", companyVisit);
            startActivityForResult(intent, RequestCode.DELAYED_PAYMENT_ACTIVITY);
        } else {
            SignActivity.startForResult(getActivity(),
                    companyVisit, RequestCode.SIGN_ACTIVITY);
            TelmeTiaProApplication.getInstance()
                    .logEntriesLog("checkListFlowActivityResult confirmFinishDialog jobId "
                            + companyVisit.getJobId());
        }
    }

    /**
     * Redraws from companyVisit after the view model records the job start, so the step 4 buttons
     * appear.
     */
    private void startJobActivityResult() {
        viewModel.startJob();
        configureView();
    }

    /**
     * Looks up a string named "arriving_moment_" plus the constant name, for example
     * arriving_moment_ARRIVING. The result is prefixed with indicate_text and a space. valueOf
     * needs proNotif to match a constant exactly, including case, and getString throws if no such
     * string resource exists.
     */
    private void showProNotificationText() {
        if (StringUtils.isEmpty(companyVisit.getProNotif())) {
            proNotifText.setVisibility(View.GONE);
        } else {
            Resources res = getResources();
            int proNotifResourceId = res.getIdentifier("arriving_moment_" +
                    ArrivalMoment.valueOf(companyVisit.getProNotif()), "string",
                    getContext().getPackageName());
            String layoutTitle = res.getString(R.string.indicate_text) +
                    " " + res.getString(proNotifResourceId);
            proNotifText.setText(layoutTitle);
            proNotifText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With the default thread mode, this runs on whichever thread posted the event. It reloads the
     * selected visit and redraws.
     */
    @Subscribe
    public void onEvent(RefreshVisitChatHeadEvent event) {
        setupView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DistanceMatrixEvent event) {
        // Ignores results meant for another visit, and any that arrive while no visit is shown.
        if (companyVisit == null || event.getVisitId() != companyVisit.getId()) return;
        // Only the first row's first element is used. Any status other than "OK" leaves the holder
        // and the map unchanged.
        DistanceMatrix.Row.Element element = event.getDistanceMatrix().rows[0].getElements()[0];
        if ("OK".equals(element.status)) {
            mapVisitDataHolder.setDurationText(element.getDuration().text);
            mapVisitDataHolder.setDistanceText(event.getDistanceMatrix().rows[0].getElements()[0]
                    .getDistance().text);
            // The Distance Matrix duration value is in seconds and is stored as an int. For
            // example, a value of 900 gives estTimeSec 900, which the arriving button later sends.
            mapVisitDataHolder.setEstTimeSec(Long.valueOf(event.getDistanceMatrix()
                    .rows[0].getElements()[0].getDuration().value).intValue());
            upcomingVisitInfoView.setMapData(mapVisitDataHolder);
        }
    }

    /**
     * Parses the extra-info JSON with Gson and maps its template name to a SpecialProjectType
     * through valueOf. Bad JSON, a missing field or an unknown template is logged and rethrown as
     * RuntimeException, which propagates out of onResume.
     */
    private void goToSpecialProjectLightsFlow() {
        if(companyVisit.getExtraInfo().isSpecialLights()) {
            try {
                Gson parser = new Gson();
                ExtraInfoData extraInfoData = parser.fromJson(companyVisit.getExtraInfo().getData(),
                        ExtraInfoData.class);
                SpecialProjectType specialProjectType =
                        SpecialProjectType.valueOf(extraInfoData.getProjectLightsTemplate());
                Intent intent = new Intent(getContext(),
                        SpecialProjectLightsSectionActivity.class);
                intent.putExtra("specialProjectLightsIdExtra", companyVisit.getJobId());
                intent.putExtra("visitIdExtra", selectedVisitId);
                intent.putExtra("projectCodeExtra", extraInfoData.getProjectCode());
                intent.putExtra("specialProjectTypeExtra", specialProjectType.getId());
                startActivityForResult(intent, RequestCode.SPECIAL_PROJECT_LIGHTS_FLOW_ACTIVITY);
            } catch (Exception e) {
                TelmeTiaProApplication.getInstance()
                        .logEntriesLog("SPECIAL PROJECT EXTRAINFODATA error");
                throw new RuntimeException("SPECIAL PROJECT EXTRAINFODATA error");
            }
        } else {
            TelmeTiaProApplication.getInstance()
                    .logEntriesLog("SPECIAL PROJECT WITHOUT EXTRAINFOTYPE");
            throw new RuntimeException("SPECIAL PROJECT WITHOUT EXTRAINFOTYPE");
        }
    }

    private void goToCheckListFlow() {
        // Requires non-null extra info marked as a checklist. Otherwise this only logs, with no
        // exception, unlike the special lights flow.
        if(companyVisit.getExtraInfo() != null && companyVisit.getExtraInfo().isChecklist()) {
            CheckListSegmentsActivity.startActivityForResult(this,
                    companyVisit.getJobId(), selectedVisitId);
            TelmeTiaProApplication.getInstance()
                    .logEntriesLog("NextVisitFragment goToChecklistFlow jobId "
                            + companyVisit.getJobId());
        } else {
            TelmeTiaProApplication.getInstance()
                    .logEntriesLog("NextVisitFragment goToChecklistFlow ERROR");
        }
    }
}
