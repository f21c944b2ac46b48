/*
 * Periodic job that refreshes four dashboard lists through DashboardRepository, each only when its
 * own last update is old enough. Dependencies are injected at the start of onRunJob. The now
 * timestamp is then captured once, so every staleness check in a run compares against the same
 * instant. The lists are checked in a fixed order: pending budget, accepted, unquoted, then
 * company visits.
 */
package com.brinono.iguanapro.jobs;

import androidx.annotation.NonNull;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.brinono.iguanapro.TelmeTiaProApplication;
import com.brinono.iguanapro.dashboard.repository.DashboardRepository;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class GetDashboardJob extends Job {


    @Inject
    DashboardRepository dashboardRepository;

    public static final String TAG = "get_dashboard_job";
    /**
     * Used both for the schedule and, minus the flex, as the staleness threshold in hasToRun.
     */
    private static final int runIntervalInMinutes = 120;
    private static final int flexIntervalInMinutes = 20;
    private long now;

    @Override
    @NonNull
    protected Result onRunJob(Params params) {
        // Injection must come before any use of dashboardRepository, which stays null until then.
        TelmeTiaProApplication.getAppComponent().inject(this);
        Calendar calendar = Calendar.getInstance();
        now = calendar.getTimeInMillis();
        getPendingBudgetJobs();
        getAcceptedJobs();
        getUnquotedJobs();
        getCompanyVisits();
        return Result.SUCCESS;
    }

    /**
     * The job runs about every 120 minutes within a 20-minute flex window, and only on a connected
     * network. setUpdateCurrent keeps a single schedule under this tag.
     */
    public static void scheduleJob() {
        new JobRequest.Builder(GetDashboardJob.TAG)
                .setPeriodic(
                        TimeUnit.MINUTES.toMillis(runIntervalInMinutes),
                        TimeUnit.MINUTES.toMillis(flexIntervalInMinutes))
                .setUpdateCurrent(true)
                .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                .setRequirementsEnforced(true)
                .build()
                .schedule();
    }

    private void getUnquotedJobs() {
        if (hasToRun(dashboardRepository.getUnquotedJobLastUpdate())) {
            dashboardRepository.getUnquotedJobResource(true);
        }
    }

    private void getPendingBudgetJobs() {
        if (hasToRun(dashboardRepository.getPendingBudgetJobLastUpdate())) {
            dashboardRepository.getPendingBudgetJobResource(true);
        }
    }

    private void getAcceptedJobs() {
        if (hasToRun(dashboardRepository.getAcceptedJobLastUpdate())) {
            dashboardRepository.getAcceptedJobResource(true);
        }
    }

    private void getCompanyVisits() {
        if (hasToRun(dashboardRepository.getCompanyVisitLastUpdate())) {
            dashboardRepository.getCompanyVisitResource(true);
        }
    }

    /**
     * A list is stale once more than 120 − 20 = 100 minutes (6,000,000 ms) have passed since its
     * last update. For example, an update 99 minutes ago is skipped and one 101 minutes ago is
     * refreshed. A last update of 0 counts as stale.
     */
    private boolean hasToRun(long lastUpdate) {
        long diff = now - lastUpdate;
        return diff > TimeUnit.MINUTES.toMillis(runIntervalInMinutes - flexIntervalInMinutes);
    }

}
