/*
 * Resends special-project-lights events that were queued locally after a direct send did not
 * succeed. Each run reads every stored SpecialProjectLightsEvent, turns its JSON text back into a
 * SpecialProjectLightsJob with Gson and posts it through
 * reportService.sendSpecialProjectLightsEvent. Only the success callback deletes the row. Rows
 * whose send errors or fails stay for the next run, and those outcomes are logged together with
 * getUow(). SendSpecialProjectLightsEventJob writes these rows; scheduleJob registers the
 * recurring drain and startNow an immediate one.
 */
package com.brinono.iguanapro.jobs;

import androidx.annotation.NonNull;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.brinono.iguanapro.TelmeTiaProApplication;
import com.brinono.iguanapro.db.TelmeTiaProSQLiteHelper;
import com.brinono.iguanapro.db.UserInfoDao;
import com.brinono.iguanapro.model.SpecialProjectLightsEvent;
import com.brinono.iguanapro.model.UserInfo;
import com.brinono.iguanapro.network.GenericCallbackV2;
import com.brinono.iguanapro.network.NetworkInnerResponse;
import com.brinono.iguanapro.special_project_lights.model.SpecialProjectLightsJob;

import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Response;

public class ProcessSpecialProjectLightsEventsJob extends Job {

    public static final String TAG = "process_special_project_lights_events_job";
    /**
     * Boxed to Boolean.TRUE, which is the same object ProcessCheckListEventsJob locks on, so the
     * processEvents runs of the two jobs exclude each other.
     */
    private static final Boolean LOCK = true;
    protected UserInfo userInfo;

    public ProcessSpecialProjectLightsEventsJob() {
        userInfo = UserInfoDao.getInstance().get();

    }

    @NonNull
    @Override
    protected Result onRunJob(Params params) {
        // Holds the lock only while rows are read and calls are enqueued. The callbacks that
        // delete or log run afterwards, and SUCCESS is reported without waiting for them.
        synchronized (LOCK) {
            processEvents();
        }
        return Result.SUCCESS;
    }

    private void processEvents() {
        final TelmeTiaProSQLiteHelper db = TelmeTiaProSQLiteHelper.getInstance();
        List<SpecialProjectLightsEvent> events = db.getSpecialProjectLightsEvents();
        if (events.size() > 0) {
            // Logged only when rows exist, so an empty run writes nothing.
            TelmeTiaProApplication.getInstance().logEntriesLog(TAG, "Processing " + events.size() + " SpecialProject Events");
        }
        for (SpecialProjectLightsEvent event : events) {

            Gson gson = new Gson();
            // The stored text is the Gson form of a SpecialProjectLightsJob written by
            // SendSpecialProjectLightsEventJob, so it deserializes back to the same type.
            SpecialProjectLightsJob specialProjectLightsJob = gson.fromJson(event.getJsonEvent(), SpecialProjectLightsJob.class);
            Call<NetworkInnerResponse<JsonObject>> apiCall = TelmeTiaProApplication.reportService.sendSpecialProjectLightsEvent(specialProjectLightsJob);

            apiCall.enqueue(new GenericCallbackV2<NetworkInnerResponse<JsonObject>>() {

                @Override
                public void onSuccess(Call<NetworkInnerResponse<JsonObject>> call, Response<NetworkInnerResponse<JsonObject>> response) {
                    // Deleting only here keeps the event queued through any error or failure, so
                    // it is resent on the next run.
                    db.deleteSpecialProjectLightsEvent(event);
                }

                @Override
                public void onError(Call<NetworkInnerResponse<JsonObject>> call, Response<NetworkInnerResponse<JsonObject>> response, Integer errorCode, String errorMessage) {
                    // The row is kept. The log line carries the error code, the message and
                    // getUow() so the failed send can be traced.
                    TelmeTiaProApplication.getInstance().logEntriesLog("SpecialProjectLights error errorCode:" + errorCode
                            + " errorMessage:" + errorMessage +
                            " UOW: " + getUow());
                }

                @Override
                public void onFailure(Call<NetworkInnerResponse<JsonObject>> call, Throwable t) {
                    // The throwable's message is logged and the row is left in place for the next
                    // periodic run.
                    TelmeTiaProApplication.getInstance().logEntriesLog("SpecialProjectLights onfailure:" + t.getMessage() +
                            " UOW: " + getUow());
                }
            });
        }
    }

    public static void scheduleJob() {

        int intervalMins = 15;
        int flexMins = 5;
        // Same timing as the checklist drain: a 15-minute period with a 5-minute flex window. It
        // replaces any earlier periodic request with this tag and runs only while connected.
        new JobRequest.Builder(ProcessSpecialProjectLightsEventsJob.TAG)
                .setPeriodic(TimeUnit.MINUTES.toMillis(intervalMins),
                        TimeUnit.MINUTES.toMillis(flexMins))
                .setUpdateCurrent(true)
                .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                .setRequirementsEnforced(true)
                .build()
                .schedule();
    }

    public static void startNow() {
        // A separate one-off run; because updateCurrent is false, the periodic request stays in
        // place.
        new JobRequest.Builder(ProcessSpecialProjectLightsEventsJob.TAG)
                .setUpdateCurrent(false)
                .startNow()
                .build()
                .schedule();
    }

}
