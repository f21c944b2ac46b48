/*
 * Sends one SpecialProjectLightsJob from a one-off background job, and keeps it in the local table
 * when the send does not go through. startNow serializes the job with Gson into the request
 * extras. onRunJob deserializes it into the specialProjectLightsJob field and posts it with
 * reportService.sendSpecialProjectLightsEvent. The error and failure callbacks serialize the field
 * again and store it as a SpecialProjectLightsEvent for ProcessSpecialProjectLightsEventsJob to
 * resend. Success only logs the job id.
 */
package com.brinono.iguanapro.jobs;

import androidx.annotation.NonNull;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.support.PersistableBundleCompat;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.brinono.iguanapro.TelmeTiaProApplication;
import com.brinono.iguanapro.db.TelmeTiaProSQLiteHelper;
import com.brinono.iguanapro.model.SpecialProjectLightsEvent;
import com.brinono.iguanapro.network.GenericCallbackV2;
import com.brinono.iguanapro.network.NetworkInnerResponse;
import com.brinono.iguanapro.special_project_lights.model.SpecialProjectLightsJob;

import retrofit2.Call;
import retrofit2.Response;

public class SendSpecialProjectLightsEventJob extends Job {

    public static final String TAG = "send_special_project_lights_event_job";
    private static final String SPECIAL_PROJECT_LIGHTS_EVENT_STRING = "special_project_lights_event_string";
    /**
     * Set in onRunJob and read later by the callbacks and by addSpecialProjectLightsEventToDb,
     * which run after onRunJob has returned.
     */
    private SpecialProjectLightsJob specialProjectLightsJob;


    @NonNull
    @Override
    protected Result onRunJob(Params params) {
        PersistableBundleCompat extras = params.getExtras();
        String specialProjectLightsJobString = extras.getString(SPECIAL_PROJECT_LIGHTS_EVENT_STRING, null);
        Gson gson = new Gson();
        // Gson returns null for a null string, so a request without the extra sends nothing.
        specialProjectLightsJob = gson.fromJson(specialProjectLightsJobString, SpecialProjectLightsJob.class);
        if (specialProjectLightsJob != null) {
            sendSpecialProjectLightsEvent(specialProjectLightsJob);
        }
        // SUCCESS is returned even when nothing was sent or the send later fails; a failure is
        // retried only through the stored row.
        return Result.SUCCESS;
    }

    private void sendSpecialProjectLightsEvent(SpecialProjectLightsJob specialProjectLightsJob) {
        Call<NetworkInnerResponse<JsonObject>> apiCall = TelmeTiaProApplication.reportService.sendSpecialProjectLightsEvent(specialProjectLightsJob);
        apiCall.enqueue(new GenericCallbackV2<NetworkInnerResponse<JsonObject>>() {

            @Override
            public void onSuccess(Call<NetworkInnerResponse<JsonObject>> call, Response<NetworkInnerResponse<JsonObject>> response) {
                TelmeTiaProApplication.getInstance().logEntriesLog("Special light project was sended jobId: " + specialProjectLightsJob.getJobId());
            }

            @Override
            public void onFailure(Call<NetworkInnerResponse<JsonObject>> call, Throwable t) {
                addSpecialProjectLightsEventToDb();
            }

            @Override
            public void onError(Call<NetworkInnerResponse<JsonObject>> call, Response<NetworkInnerResponse<JsonObject>> response, Integer errorCode, String errorMessage) {
                addSpecialProjectLightsEventToDb();
            }
        });
    }

    private void addSpecialProjectLightsEventToDb() {
        // Re-serializes the field rather than reusing the extras text. The row holds the Gson form
        // that ProcessSpecialProjectLightsEventsJob parses back into a SpecialProjectLightsJob.
        SpecialProjectLightsEvent event = new SpecialProjectLightsEvent((new Gson()).toJson(specialProjectLightsJob));
        TelmeTiaProSQLiteHelper.getInstance().addSpecialProjectLightsEvent(event);
    }

    public static void startNow( SpecialProjectLightsJob specialProjectLightsJob ) {

        PersistableBundleCompat extras = new PersistableBundleCompat();
        // The job travels as its Gson JSON text, the form that onRunJob parses back.
        extras.putString(SPECIAL_PROJECT_LIGHTS_EVENT_STRING, (new Gson()).toJson(specialProjectLightsJob));

        new JobRequest.Builder(SendSpecialProjectLightsEventJob.TAG)
                .setExtras(extras)
                .startNow()
                .build()
                .schedule();
    }
}
