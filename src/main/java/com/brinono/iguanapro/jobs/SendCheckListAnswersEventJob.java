/*
 * Sends one set of checklist answers from a one-off background job, and queues them locally when
 * the send does not succeed. startNow converts a CheckListResponse to backend JSON through
 * CheckListAnswersBackendModel, logs it and puts the text in the request extras. onRunJob reads
 * the text back, parses it and posts it via reportService.sendCheckListEvent. On an error or
 * failure callback the same text is saved as a CheckListEvent, which ProcessCheckListEventsJob
 * later resends and deletes.
 */
package com.brinono.iguanapro.jobs;

import androidx.annotation.NonNull;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.support.PersistableBundleCompat;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.brinono.iguanapro.TelmeTiaProApplication;
import com.brinono.iguanapro.checklist.model.CheckListEvent;
import com.brinono.iguanapro.checklist.model.CheckListResponse;
import com.brinono.iguanapro.db.TelmeTiaProSQLiteHelper;
import com.brinono.iguanapro.helpers.LogHelper;
import com.brinono.iguanapro.network.GenericCallback;

import retrofit2.Call;
import retrofit2.Response;

public class SendCheckListAnswersEventJob extends Job {

    public static final String TAG = "send_checklist_answers_event_job";
    /**
     * Extras key shared by startNow, which writes the JSON text, and onRunJob, which reads it
     * back.
     */
    private static final String CHECKLIST_ANSWER_EVENT_STRING = "checklist_answer_event_string";

    public SendCheckListAnswersEventJob() {
        super();
    }

    @NonNull
    @Override
    protected Result onRunJob(Params params) {
        // null is the fallback when the key is absent from the extras.
        String checkListEventJson = params.getExtras().getString(CHECKLIST_ANSWER_EVENT_STRING, null);
        sendCheckListEvent(checkListEventJson);
        // SUCCESS is returned once the call is enqueued. A retry comes only from the row stored by
        // a failed callback, not from the job library.
        return Result.SUCCESS;
    }

    private void sendCheckListEvent(final String checkListEventJson) {

        JsonObject jsonEvent =
                (JsonObject) new JsonParser().parse(checkListEventJson);

        Call<JsonObject> responseCall =
                TelmeTiaProApplication.reportService.sendCheckListEvent(jsonEvent);

        responseCall.enqueue(new GenericCallback<JsonObject>() {

            // Nothing is stored on success, so answers the server accepted are not kept locally.
            @Override
            public void onSuccess(Call<JsonObject> call, Response<JsonObject> response) {

            }

            @Override
            public void onError(Call<JsonObject> call, Response<JsonObject> response, Integer errorCode, String errorMessage) {
                TelmeTiaProApplication.getInstance().logEntriesLog("Error sending checklist message: " + errorMessage + " errorCode:" + errorCode);
                // The original text is stored, not the parsed object, so ProcessCheckListEventsJob
                // resends exactly what was attempted here.
                addAnswerEventToDb(checkListEventJson);
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                TelmeTiaProApplication.getInstance().logEntriesLog("Error sending checklist " + t.getMessage());
                addAnswerEventToDb(checkListEventJson);
            }
        });
    }

    private void addAnswerEventToDb(String checkListEventJson) {
        CheckListEvent event = new CheckListEvent(checkListEventJson);
        TelmeTiaProSQLiteHelper.getInstance().addCheckListEvent(event);
    }

    public static void startNow(CheckListResponse checkListResponse) {
        CheckListAnswersBackendModel model = new CheckListAnswersBackendModel(checkListResponse);
        JsonObject backendJson = model.toBackendJson();
        // The JSON is built and logged on the caller's thread, before the job is scheduled.
        LogHelper.Companion.debug("Sending " + backendJson.toString());
        TelmeTiaProApplication.getInstance().logEntriesLog("SEND CHECKLIST JSON: " + backendJson.toString());

        PersistableBundleCompat extras = new PersistableBundleCompat();
        extras.putString(CHECKLIST_ANSWER_EVENT_STRING, backendJson.toString());

        new JobRequest.Builder(SendCheckListAnswersEventJob.TAG)
                .setExtras(extras)
                .startNow()
                .build()
                .schedule();
    }
}
