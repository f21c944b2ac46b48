/*
 * Checks whether a newer app version exists, either every 12 hours on a connected network or once
 * right away through startNow. The run hands all the work to NewAppVersion with the job's context
 * and returns SUCCESS.
 */
package com.brinono.iguanapro.jobs;

import androidx.annotation.NonNull;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.brinono.iguanapro.asynctask.NewAppVersion;

import java.util.concurrent.TimeUnit;

public class NewAppVersionJob extends Job {

    public static final String TAG = "new_app_version_job";

    @Override
    @NonNull
    protected Result onRunJob(Params params) {
        new NewAppVersion(getContext()).check();
        return Result.SUCCESS;
    }

    /**
     * The job runs every 12 hours with a 2-hour flex, and needs a connected network.
     * setUpdateCurrent keeps a single periodic schedule.
     */
    public static void scheduleJob() {
        new JobRequest.Builder(NewAppVersionJob.TAG)
                .setPeriodic(
                        TimeUnit.HOURS.toMillis(12),
                        TimeUnit.HOURS.toMillis(2))
                .setUpdateCurrent(true)
                .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                .setRequirementsEnforced(true)
                .build()
                .schedule();
    }

    /**
     * No network requirement or setUpdateCurrent is set here. The immediate check can therefore
     * run offline, and it sits next to the periodic request.
     */
    public static void startNow() {
        new JobRequest.Builder(NewAppVersionJob.TAG)
                .startNow()
                .build()
                .schedule();
    }
}
