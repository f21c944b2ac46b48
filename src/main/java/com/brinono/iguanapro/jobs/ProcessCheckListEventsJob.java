/*
 * Drains the locally stored checklist events. Each run reads every pending CheckListEvent row,
 * parses its stored JSON text into a JsonObject and posts it through
 * reportService.sendCheckListEvent. A row is deleted only in the success callback. A row whose
 * send errors or fails therefore stays in the table and is tried again on a later run. scheduleJob
 * registers the recurring run and startNow adds a single immediate one.
 * SendCheckListAnswersEventJob is one writer of these rows: it adds them when its direct send does
 * not succeed.
 */
package com.brinono.iguanapro.jobs;

import android.util.Log;

import androidx.annotation.NonNull;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.brinono.iguanapro.TelmeTiaProApplication;
import com.brinono.iguanapro.checklist.model.CheckListEvent;
import com.brinono.iguanapro.db.TelmeTiaProSQLiteHelper;
import com.brinono.iguanapro.network.GenericCallback;

import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Response;

public class ProcessCheckListEventsJob extends Job {

    public static final String TAG = "process_ckl_events_job";
    /**
     * Autoboxing turns true into the shared Boolean.TRUE instance. This monitor is therefore the
     * same object that ProcessSpecialProjectLightsEventsJob locks on, so the processEvents calls
     * of the two jobs run one at a time.
     */
    private static final Boolean LOCK = true;

    @NonNull
    @Override
    protected Result onRunJob(Params params) {
        // The lock covers only reading the table and enqueuing the calls; the deletions run later
        // in the callbacks, outside it. SUCCESS is returned once enqueuing ends, whatever the
        // outcomes of the calls.
        synchronized (LOCK) {
            processEvents();
        }
        return Result.SUCCESS;
    }

    private void processEvents() {
        final TelmeTiaProSQLiteHelper db = TelmeTiaProSQLiteHelper.getInstance();
        List<CheckListEvent> checkListEvents = db.getCheckListEvents();
        // The count is logged only when rows exist, so empty periodic runs leave no entry.
        if (checkListEvents.size() > 0) {
            Log.i(TAG, "Processing " + checkListEvents.size() + " CheckList Events");
        }
        for (CheckListEvent checkListEvent: checkListEvents) {

            // Stored text that is malformed or is not a JSON object throws here, which leaves the
            // loop before the remaining rows are sent.
            JsonObject jsonEvent =
                    (JsonObject) new JsonParser().parse(checkListEvent.getJsonEvent());

            Call<JsonObject> retrofitCall = TelmeTiaProApplication.reportService.sendCheckListEvent(jsonEvent);
            retrofitCall.enqueue(new GenericCallback<JsonObject>() {
                @Override
                public void onSuccess(Call<JsonObject> call, Response<JsonObject> response) {
                    // Removing the row here is what stops it from being resent on the next run;
                    // the error and failure paths only log.
                    db.deleteCheckListEvent(checkListEvent);
                }

                @Override
                public void onError(Call<JsonObject> call, Response<JsonObject> response, Integer errorCode, String errorMessage) {
                    TelmeTiaProApplication.getInstance().logEntriesLog("CheckList error errorCode:" + errorCode
                            + " errorMessage:" + errorMessage);
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    TelmeTiaProApplication.getInstance().logEntriesLog("CheckList onFailure");
                }
            });
        }
    }

    public static void scheduleJob() {

        int intervalMins = 15;
        int flexMins = 5;
        // Periodic with a 15-minute interval and a 5-minute flex, so the library runs it within
        // the last 5 minutes of each interval, e.g. between minute 10 and minute 15. updateCurrent
        // replaces an earlier request with this tag instead of adding a second one. Enforced
        // requirements hold the run until the device is connected.
        new JobRequest.Builder(ProcessCheckListEventsJob.TAG)
                .setPeriodic(TimeUnit.MINUTES.toMillis(intervalMins),
                        TimeUnit.MINUTES.toMillis(flexMins))
                .setUpdateCurrent(true)
                .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                .setRequirementsEnforced(true)
                .build()
                .schedule();
    }

    public static void startNow() {
        // updateCurrent false adds this one-off request alongside the periodic one instead of
        // replacing it.
        new JobRequest.Builder(ProcessCheckListEventsJob.TAG)
                .setUpdateCurrent(false)
                .startNow()
                .build()
                .schedule();
    }

}
