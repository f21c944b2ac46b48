/*
 * Lists the jobs waiting for a budget, fed by the activity-scoped DashboardViewModel, with
 * pull-to-refresh, an empty state and a count sent to the parent DashboardFragment. Tapping a job
 * starts one of two flows for a result: insured jobs go to insurance validation, and all others go
 * to a budget web view. When either flow returns RESULT_OK, the job is removed locally through the
 * view model and the list is reloaded; the insurance path first queues a visit notification for
 * the server. The view is set up before the view model is observed, because the observers write to
 * the adapter.
 */
package com.brinono.iguanapro.dashboard.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brinono.iguanapro.R;
import com.brinono.iguanapro.activities.InsuranceValidationActivity;
import com.brinono.iguanapro.activities.LoadBudgetWebViewActivity;
import com.brinono.iguanapro.adapter.PendingBudgetJobArrayAdapter;
import com.brinono.iguanapro.dashboard.viewmodel.DashboardViewModel;
import com.brinono.iguanapro.db.UserInfoDao;
import com.brinono.iguanapro.jobs.SendVisitNotificationJob;
import com.brinono.iguanapro.model.ArrivalMoment;
import com.brinono.iguanapro.model.ExtraInfo;
import com.brinono.iguanapro.model.InsuranceValidated;
import com.brinono.iguanapro.model.MobileJob;
import com.brinono.iguanapro.model.MobileVisitNotification;
import com.brinono.iguanapro.model.PendingBudgetJob;
import com.brinono.iguanapro.model.Resource;
import com.brinono.iguanapro.model.UserInfo;
import com.brinono.util.RequestCode;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PendingBudgetListFragment extends Fragment {

    @BindView(R.id.rvJobs)
    RecyclerView jobsRecyclerView;

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.noJobsContainer)
    FrameLayout emptyJobsFrameLayout;

    @BindView(R.id.emptyText)
    TextView emptyText;

    @BindView(R.id.lastUpdateTextView)
    TextView lastUpdateTextView;

    private DashboardViewModel dashboardViewModel;

    private PendingBudgetJobArrayAdapter pendingBudgetJobArrayAdapter;

    public PendingBudgetListFragment() {
    }

    /**
     * Takes no arguments, and the fragment carries no bundle state.
     */
    public static PendingBudgetListFragment newInstance() {
        return new PendingBudgetListFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    /**
     * Uses the same layout as the accepted jobs list; binding fills the annotated fields before
     * setupView uses them.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceBundle) {
        final View layout = inflater.inflate(R.layout.fragment_jobs_list, container, false);
        ButterKnife.bind(this, layout);
        return layout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupView();
        setupViewModel();
    }


    private void setupView() {
        this.jobsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        this.pendingBudgetJobArrayAdapter = new PendingBudgetJobArrayAdapter(this::jobClickListener);

        this.jobsRecyclerView.setAdapter(pendingBudgetJobArrayAdapter);

        this.swipeRefreshLayout.setOnRefreshListener(this::refresh);
    }

    private void setupViewModel() {

        this.dashboardViewModel =  ViewModelProviders.of(getActivity()).get(DashboardViewModel.class);

        // The resource is observed with the view lifecycle, so that observer stops when the view
        // is destroyed, while the last-update observer is tied to the fragment itself.
        this.dashboardViewModel.getPendingBudgetJobResource(false).observe(getViewLifecycleOwner(), this::pendingBudgetJobResourceObserver);

        this.dashboardViewModel.getPendingBudgetJobLastUpdate().observe(this, this::pendingBudgetJobLastUpdateObserver);
    }

    private void pendingBudgetJobLastUpdateObserver(String lastUpdate) {
        lastUpdateTextView.setText(getString(R.string.dashboard_updated, lastUpdate));
    }

    private void refresh() {
        this.dashboardViewModel.getPendingBudgetJobResource(true);
    }

    private void pendingBudgetJobResourceObserver(Resource<List<PendingBudgetJob>> pendingBudgetJobResource) {
        // A null resource is ignored, leaving the spinner and the list untouched.
        if(pendingBudgetJobResource == null) return;

        switch (pendingBudgetJobResource.getStatus()) {

            // An error shares the success path, so a failed load with no data shows the empty
            // state and reports 0.
            case SUCCESS:
            case ERROR:
                this.swipeRefreshLayout.setRefreshing(false);

                // The parent must be a DashboardFragment, or the cast throws; with 2 pending jobs,
                // 2 is reported and the empty container is hidden.
                if(pendingBudgetJobResource.getData() != null && pendingBudgetJobResource.getData().size() > 0) {
                    ((DashboardFragment)getParentFragment()).setPendingBudgetJobsCount(pendingBudgetJobResource.getData().size());
                    this.emptyJobsFrameLayout.setVisibility(View.GONE);
                    pendingBudgetJobArrayAdapter.updatePendingBudgetJobs(pendingBudgetJobResource.getData());
                } else {
                    ((DashboardFragment)getParentFragment()).setPendingBudgetJobsCount(0);
                    pendingBudgetJobArrayAdapter.updatePendingBudgetJobs(new ArrayList<>());
                    this.emptyJobsFrameLayout.setVisibility(View.VISIBLE);
                }

                break;

            case LOADING:
                this.swipeRefreshLayout.setRefreshing(true);
                break;
            default:
                break;
        }
    }

    private void jobClickListener(MobileJob job) {

        // Insured jobs must pass insurance validation first; the job id, visit id and insurance
        // travel with the intent so the result can be tied back to them.
        if(job.hasAssurance()) {
            Intent insuranceValidationIntent = new Intent(getActivity(), InsuranceValidationActivity.class);
            insuranceValidationIntent.putExtra("jobId", job.getId());
            // Send the visit id to know to what specific visit this budget belongs.
            insuranceValidationIntent.putExtra("visitId", job.getVisitId());
            insuranceValidationIntent.putExtra("insurance", job.getInsurance());
            // Send a flag telling the activity to display the Take Picture button
            insuranceValidationIntent.putExtra("take_product_visible", true);
            // The result returns to onActivityResult under ASSURANCE_VALIDATED.
            startActivityForResult(insuranceValidationIntent, RequestCode.ASSURANCE_VALIDATED);
        } else {
            Intent intent = new Intent(getActivity(), LoadBudgetWebViewActivity.class);
            // The whole job is passed as an extra, so MobileJob must be Parcelable or Serializable
            // for this putExtra to compile.
            intent.putExtra("loadBudget", job);
            startActivityForResult(intent, RequestCode.PENDING_BUDGET);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK is ignored, so nothing is removed or reloaded.
        if(resultCode == Activity.RESULT_OK){
            switch(requestCode) {
                case RequestCode.PENDING_BUDGET:
                    // The job was sent to the server so we have to remove it from the internal database
                    this.removeJobFromLocalDB(data.getExtras().getLong("jobId"));

                    // Removes the row at once instead of waiting for the reload below.
                    if(this.pendingBudgetJobArrayAdapter != null) {
                        this.pendingBudgetJobArrayAdapter.removeJob(data.getExtras().getLong("jobId"));
                    }

                    Toast.makeText(getContext(), R.string.budget_sent, Toast.LENGTH_LONG).show();

                    // Reloads so that the list and the parent's count follow the local store.
                    this.dashboardViewModel.getPendingBudgetJobResource(true);
                    break;

                case RequestCode.ASSURANCE_VALIDATED:
                    InsuranceValidated insuranceValidated = (InsuranceValidated) data.getSerializableExtra("insurance");
                    // Both ids default to 0 when the extra is absent.
                    long jobId = data.getLongExtra("jobId", 0);
                    long visitId = data.getLongExtra("visitId", 0);

                    // Create the MobileVisitNotification ans set it to be sent to the server
                    this.setupMobileVisitNotification(insuranceValidated, jobId, visitId);
                    Toast.makeText(getContext(), R.string.budget_sent, Toast.LENGTH_LONG).show();

                    this.dashboardViewModel.getPendingBudgetJobResource(true);
                    break;
            }
        }
    }

    /**
     * Builds an ASSURANCE_VALIDATED visit notification from the validated insurance and the user's
     * last known location, queues it for sending, then removes the job locally.
     */
    private void setupMobileVisitNotification(InsuranceValidated insuranceValidated, long jobId, long visitId) {

        // The stored user gives the last recorded coordinates and their timestamp; no fresh
        // location is taken.
        UserInfo userInfo = UserInfoDao.getInstance().get();

        ExtraInfo extraInfo = new ExtraInfo(insuranceValidated);

        // One timestamp is reused, so the arrival time, creation time and processing day all
        // agree.
        Date now = new Date();

        // Create the request
        MobileVisitNotification mvn = new MobileVisitNotification.Builder()
                .visitId(visitId)
                .jobId(jobId)
                .arrivalMoment(ArrivalMoment.ASSURANCE_VALIDATED)
                .arrivalTime(now)
                .arrivalComments("")
                .onTime(true)
                .arrivalLat(userInfo.getLastlat())
                .arrivalLng(userInfo.getLastLng())
                .arrivalLatLngDate(userInfo.getLastLatLngDate())
                .extraInfo(extraInfo)
                .createdOn(now)
                .dayToProcess(now)
                .build();

        // Call the job to send the request to the server as soon as possible
        SendVisitNotificationJob.startNow(mvn);

        // Now, delete the local Job
        removeJobFromLocalDB(jobId);
    }

    /**
     * Needs dashboardViewModel, which setupViewModel assigns; it must run after the view has been
     * created.
     */
    private void removeJobFromLocalDB (long jobId) {
     this.dashboardViewModel.removeJob(jobId);
    }
}
