/*
 * Hands the upload of pending visit events to PendingEventsManager from a recurring background
 * job. The constructor fills pendingEventsManager through the application's component, so the
 * field is set before onRunJob can use it. scheduleJob registers the recurring run, and onCancel
 * only adds a log entry.
 */
package com.brinono.iguanapro.jobs;

import androidx.annotation.NonNull;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.brinono.iguanapro.TelmeTiaProApplication;
import com.brinono.iguanapro.managers.PendingEventsManager;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class ProcessVisitNotificationJob extends Job {

    public static final String TAG = "process_visit_notification_job";
    @Inject
    public PendingEventsManager pendingEventsManager;
    public ProcessVisitNotificationJob() {
        TelmeTiaProApplication.getAppComponent().inject(this);
    }

    @NonNull
    @Override
    protected Job.Result onRunJob(Job.Params params) {
        // SUCCESS is returned as soon as startUploadFromService returns, so the job's result does
        // not reflect how the upload went.
        pendingEventsManager.startUploadFromService();
        return Job.Result.SUCCESS;
    }

    public static void scheduleJob() {
        int intervalMins = 15;
        int flexMins = 5;

        // 15-minute period with a 5-minute flex; it replaces an earlier request with this tag and
        // runs only while a connection is available.
        new JobRequest.Builder(TAG)
                .setPeriodic(TimeUnit.MINUTES.toMillis(intervalMins),
                        TimeUnit.MINUTES.toMillis(flexMins))
                .setUpdateCurrent(true)
                .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                .setRequirementsEnforced(true)
                .build()
                .schedule();

    }

    @Override
    protected void onCancel() {
        super.onCancel();
        TelmeTiaProApplication.getInstance().logEntriesLog("ProcessVisitNotificationJob was canceled");
    }
}
