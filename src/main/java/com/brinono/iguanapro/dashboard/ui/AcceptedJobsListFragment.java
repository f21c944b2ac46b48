/*
 * Shows the accepted jobs from the activity-scoped DashboardViewModel in a list with
 * pull-to-refresh. After the view is created, setupView builds the adapter and refresh listener
 * before setupViewModel subscribes, because the observers write to that adapter and to the bound
 * views. Each resource update drives the refresh spinner, the empty-state container, the list
 * contents and the accepted-jobs count sent to the parent DashboardFragment. Tapping a job opens
 * its details for a result, unless it is a public job, which is only logged.
 */
package com.brinono.iguanapro.dashboard.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brinono.iguanapro.TelmeTiaProApplication;
import com.brinono.iguanapro.R;
import com.brinono.iguanapro.adapter.AcceptedJobArrayAdapter;
import com.brinono.iguanapro.dashboard.viewmodel.DashboardViewModel;
import com.brinono.iguanapro.jobdetails.ui.JobDetailsActivity;
import com.brinono.iguanapro.model.AcceptedJob;
import com.brinono.iguanapro.model.JobType;
import com.brinono.iguanapro.model.MobileJob;
import com.brinono.iguanapro.model.Resource;

import java.util.ArrayList;
import java.util.List;

public class AcceptedJobsListFragment extends Fragment {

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

    private AcceptedJobArrayAdapter jobArrayAdapter;

    private DashboardViewModel dashboardViewModel;


    /**
     * Inflates the shared job-list layout and binds the annotated view fields to it; those fields
     * stay null until this bind runs.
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

        // Row taps on the adapter are routed to jobClicked.
        this.jobArrayAdapter = new AcceptedJobArrayAdapter(this::jobClicked);

        this.jobsRecyclerView.setAdapter(jobArrayAdapter);

        this.swipeRefreshLayout.setOnRefreshListener(this::refresh);
    }


    private void setupViewModel() {

        // Scoped to the hosting activity, so PendingBudgetListFragment and any other fragment of
        // the same activity get this same instance and its data.
        this.dashboardViewModel =  ViewModelProviders.of(getActivity()).get(DashboardViewModel.class);

        // Passes false here, while refresh passes true; the returned LiveData is observed for as
        // long as this fragment lives.
        this.dashboardViewModel.getAcceptedJobResource(false).observe(this, this::acceptedJobResourceObserver);

        this.dashboardViewModel.getAcceptedJobLastUpdate().observe(this, this::acceptedJobLastUpdateObserver);
    }

    private void acceptedJobLastUpdateObserver(String lastUpdate) {
        lastUpdateTextView.setText(getString(R.string.dashboard_updated, lastUpdate));
    }

    /**
     * Listener for the LiveData object containing AcceptedJobs
     */
    private void acceptedJobResourceObserver(Resource<List<AcceptedJob>> jobsResource) {

        // A null resource is ignored, leaving the spinner and the list as they were.
        if(jobsResource == null) return;

        switch (jobsResource.getStatus()) {

            case LOADING:
                this.swipeRefreshLayout.setRefreshing(true);
                break;

            // An error is handled like a success: the spinner stops and whatever data came with
            // it, possibly none, is shown.
            case SUCCESS:
            case ERROR:
                this.swipeRefreshLayout.setRefreshing(false);

                // Null and empty data both take the else branch, which reports 0 and clears the
                // list; with 3 jobs, 3 is reported and the empty container is hidden. This
                // fragment must sit inside a DashboardFragment, or the cast throws.
                if(jobsResource.getData() != null && jobsResource.getData().size() > 0) {
                    ((DashboardFragment)getParentFragment()).setAcceptedJobsCount(jobsResource.getData().size());
                    this.emptyJobsFrameLayout.setVisibility(View.GONE);
                    this.jobArrayAdapter.updateJobs(jobsResource.getData());
                } else {
                    ((DashboardFragment)getParentFragment()).setAcceptedJobsCount(0);
                   this.emptyJobsFrameLayout.setVisibility(View.VISIBLE);
                   this.jobArrayAdapter.updateJobs(new ArrayList<>());
                }

                break;

            // Any other status leaves the UI unchanged.
            default:
                break;
        }
    }

    /**
     * Forces a reload; the new data arrives through the LiveData observed in setupViewModel, so
     * the returned value is not needed here.
     */
    private void refresh() {
        this.dashboardViewModel.getAcceptedJobResource(true);
    }

    private void jobClicked(MobileJob job) {

        // Only non-public jobs open the details screen; for a public job, only a log entry is
        // written.
        if (!job.getJobType().equals(JobType.PUBLIC)) {

            JobDetailsActivity.Companion.startForResult(this, job.getId(),
                    1012);

        } else {
            TelmeTiaProApplication.getInstance().logEntriesLog("Trying to see details of a PUBLIC job");
        }
    }
}
