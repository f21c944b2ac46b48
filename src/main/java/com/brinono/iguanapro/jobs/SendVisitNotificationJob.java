/*
 * Sends one mobile visit notification from a one-off background job and records the outcome in the
 * local database. startNow puts the notification's Gson JSON and an optional event flag in the
 * request extras. onRunJob copies them into fields and, when the text is not empty, picks one of
 * three backend calls by arrival moment. Each call runs synchronously with execute(), and
 * processResponse turns the result into success, which stores a copy marked SENT, or failure,
 * which logs and stores a pending copy. An exception while building or running a call also ends in
 * failure. When the flag is set, both outcomes post a VisitNotifEvent on the default EventBus.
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
import com.brinono.iguanapro.events.VisitNotifEvent;
import com.brinono.iguanapro.helpers.LogHelper;
import com.brinono.iguanapro.model.ArrivalMoment;
import com.brinono.iguanapro.model.MobileVisitNotification;
import com.brinono.iguanapro.model.PendingEventStatus;
import com.brinono.iguanapro.model.VisitReportExtraInfoData;
import com.brinono.iguanapro.network.NetworkInnerResponse;
import com.brinono.iguanapro.service.TelmeTiaBackend;
import com.brinono.util.MarbDateUtils;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

public class SendVisitNotificationJob extends Job {
    public static final String TAG = "send_visit_notification_job";
    private static final String VISIT_NOTIFICATION_STRING = "visit_notification_string";
    private static final String CALL_EVENT_ENABLED = "CallEventEnabled";
    /**
     * Raw JSON from the extras. failure and the two store methods parse it again, so onRunJob must
     * set it before any send.
     */
    private String visitNotificationString ;
    /**
     * Only when true do success and failure post a VisitNotifEvent; requests from the one-argument
     * startNow leave it false.
     */
    private boolean callEventEnable = false;

    @NonNull
    @Override
    protected Result onRunJob(@NonNull Params params) {
        PersistableBundleCompat extras = params.getExtras();
        // An absent key gives an empty string, which skips both sending and storing, yet the job
        // still returns SUCCESS.
        visitNotificationString = extras.getString(VISIT_NOTIFICATION_STRING, "");
        callEventEnable = extras.getBoolean(CALL_EVENT_ENABLED, false);

        if (!StringUtils.isEmpty( visitNotificationString ) ) {
            Gson gson = new Gson();
            MobileVisitNotification mobileVisitNotification = gson.fromJson(visitNotificationString, MobileVisitNotification.class);
            sendVisitNotificationDispatcher(visitNotificationString, mobileVisitNotification);
        }

        return Result.SUCCESS;
    }

    /**
     * Routing example: VISIT_REPORT goes to sendVisitReport. CANT_START_JOB goes to
     * sendCantStartRoute only if extra info exists and its getData() contains "routeId". A
     * CANT_START_JOB without that value, like every other moment, falls through to
     * sendVisitNotification with the raw text.
     */
    private void sendVisitNotificationDispatcher(String visitNotificationString, MobileVisitNotification mobileVisitNotification) {

        if (mobileVisitNotification.getArrivalMoment() == ArrivalMoment.VISIT_REPORT) {
            sendVisitReport(mobileVisitNotification);
        } else if (mobileVisitNotification.getArrivalMoment() == ArrivalMoment.CANT_START_JOB &&
                (mobileVisitNotification.getExtraInfo() != null && mobileVisitNotification.getExtraInfo().getData().contains("routeId"))) {
            sendCantStartRoute(mobileVisitNotification);
        } else{
            sendVisitNotification(visitNotificationString, mobileVisitNotification);
        }

    }

    /**
     * Posts the visit report fields, taken from the notification and its decoded extra info, with
     * dates in server format; the next-visit schedule goes as Gson JSON text. Any exception,
     * including I/O from execute(), becomes a failure, so the notification is kept as pending.
     */
    private void sendVisitReport(MobileVisitNotification mobileVisitNotification) {
        try {
            // toObject may yield null; each argument taken from it then falls back to an empty string.
            VisitReportExtraInfoData visitReportExtraInfoData = VisitReportExtraInfoData.toObject(mobileVisitNotification.getExtraInfo());

            TelmeTiaBackend backend = new TelmeTiaBackend(TelmeTiaProApplication.getAppContext());

            Response<NetworkInnerResponse<JsonObject>> response = backend.sendVisitReport(
                    String.valueOf(mobileVisitNotification.getJobId()),
                    visitReportExtraInfoData != null ? visitReportExtraInfoData.getReportType() : "",
                    visitReportExtraInfoData != null ? visitReportExtraInfoData.getReportDetails() : "",
                    visitReportExtraInfoData != null ? new Gson().toJson(visitReportExtraInfoData.getNextVisitSchedule()) : "",
                    String.valueOf(mobileVisitNotification.getVisitId()),
                    MarbDateUtils.toServerFormatValue(mobileVisitNotification.getCreatedOn()),
                    mobileVisitNotification.getLastLat(),
                    mobileVisitNotification.getLastLng(),
                    MarbDateUtils.toServerFormatValue(mobileVisitNotification.getLastLatLngDate())
            ).execute();

            processResponse(response);

        } catch (Exception e) {
            failure("SEND NOTIF JOB ERROR notif: " + visitNotificationString + " exception: " + e.getMessage());
        }
    }

    /**
     * Same pattern as sendVisitReport, for a route leg that could not start. Route id, report type
     * and details come from the decoded extra info, and the route id is sent as text via
     * String.valueOf.
     */
    private void sendCantStartRoute(MobileVisitNotification mobileVisitNotification) {
        try {
            VisitReportExtraInfoData visitReportExtraInfoData = VisitReportExtraInfoData.toObject(mobileVisitNotification.getExtraInfo());

            TelmeTiaBackend backend = new TelmeTiaBackend(TelmeTiaProApplication.getAppContext());

            Response<NetworkInnerResponse<JsonObject>> response = backend.cantStartRouteLeg(
                    String.valueOf(mobileVisitNotification.getJobId()),
                    visitReportExtraInfoData != null ? String.valueOf(visitReportExtraInfoData.getRouteId()) : "",
                    visitReportExtraInfoData != null ? visitReportExtraInfoData.getReportType() : "",
                    visitReportExtraInfoData != null ? visitReportExtraInfoData.getReportDetails() : "",
                    MarbDateUtils.toServerFormatValue(mobileVisitNotification.getCreatedOn()),
                    mobileVisitNotification.getLastLat(),
                    mobileVisitNotification.getLastLng(),
                    MarbDateUtils.toServerFormatValue(mobileVisitNotification.getLastLatLngDate())
            ).execute();

            processResponse(response);

        } catch (Exception e) {
            failure("SEND NOTIF JOB ERROR notif: " + visitNotificationString + " exception: " + e.getMessage());
        }
    }



    /**
     * Sends the full JSON text unchanged. The creation time goes as epoch milliseconds text, e.g.
     * a createdOn one second after the epoch gives "1000", and the last position time goes in
     * server format. A null createdOn throws here and is caught as a failure.
     */
    private void sendVisitNotification(String visitNotificationString, MobileVisitNotification mobileVisitNotification) {
        try {
            TelmeTiaProApplication.getInstance().logEntriesLog("SENDING VISIT NOTIFICATION " + visitNotificationString);

            TelmeTiaBackend backend = new TelmeTiaBackend(getContext());

            Response<NetworkInnerResponse<JsonObject>> response = backend.sendVisitNotification(visitNotificationString,
                    String.valueOf(mobileVisitNotification.getCreatedOn().getTime()),
                    MarbDateUtils.toServerFormatValue(mobileVisitNotification.getLastLatLngDate())).execute();

            processResponse(response);
        } catch (Exception e) {
            failure("SEND NOTIF JOB ERROR notif: " + visitNotificationString + " exception: " + e.getMessage());
        }
    }

    /**
     * Three outcomes: a non-2xx status or an empty body logs the HTTP code; a body reporting
     * success calls success; any other body logs the body's error code. For example, a 200
     * response whose body is not successful still ends as a failure.
     */
    private void processResponse(Response<NetworkInnerResponse<JsonObject>> response){
        if (!response.isSuccessful() || response.body() == null) {
            failure("SEND NOTIF JOB ERROR: " + response.code() + " notif: " + visitNotificationString);
        } else if(response.body().isSuccess()) {
            success();
        } else {
            failure("SEND NOTIF JOB ERROR: " + response.body().getErrorCode() + " notif: " + visitNotificationString);
        }
    }

    /**
     * Stores a SENT copy stamped with the current time, then notifies listeners when the flag is
     * set.
     */
    private void success () {
        addSentVisitNotificationToDb();
        if (callEventEnable) {
            EventBus.getDefault().post(new VisitNotifEvent(true));
        }
    }

    /**
     * Logs through both LogHelper and logEntriesLog and stores the notification as pending. It
     * then posts a false VisitNotifEvent when the flag is set.
     */
    private void failure (String errorLog) {
        LogHelper.Companion.error(errorLog);
        TelmeTiaProApplication.getInstance().logEntriesLog(errorLog);

        addPendingVisitNotificationToDb();
        if (callEventEnable) {
            EventBus.getDefault().post(new VisitNotifEvent(false));
        }
    }

    private void addPendingVisitNotificationToDb() {
        Gson gson = new Gson();
        // A fresh copy parsed from the extras text; if parsing yields null, nothing is stored.
        MobileVisitNotification mobileVisitNotification = gson.fromJson(visitNotificationString, MobileVisitNotification.class);
        if (mobileVisitNotification != null) {
            TelmeTiaProSQLiteHelper.getInstance().addVisitNotification(mobileVisitNotification);
        }
    }

    private void addSentVisitNotificationToDb() {
        Gson gson = new Gson();
        MobileVisitNotification mobileVisitNotification = gson.fromJson(visitNotificationString, MobileVisitNotification.class);
        if (mobileVisitNotification != null) {
            final TelmeTiaProSQLiteHelper db = TelmeTiaProSQLiteHelper.getInstance();
            // Status and sentOn are set on this fresh copy before the same addVisitNotification
            // call that failure uses for pending rows.
            mobileVisitNotification.setStatus(PendingEventStatus.SENT);
            mobileVisitNotification.setSentOn(new Date());
            db.addVisitNotification(mobileVisitNotification);
        }
    }

    /**
     * The notification travels as its Gson JSON text, and the flag decides whether the run posts
     * VisitNotifEvents.
     */
    public static void startNow(MobileVisitNotification mobileVisitNotification, boolean callEventEnable) {
        PersistableBundleCompat extras = new PersistableBundleCompat();
        extras.putString(VISIT_NOTIFICATION_STRING, (new Gson()).toJson(mobileVisitNotification));
        extras.putBoolean(CALL_EVENT_ENABLED, callEventEnable);
        new JobRequest.Builder(SendVisitNotificationJob.TAG)
                .setExtras(extras)
                .startNow()
                .build()
                .schedule();
    }

    /**
     * Omits the flag, so the run reads false and posts no VisitNotifEvent.
     */
    public static void startNow(MobileVisitNotification mobileVisitNotification) {
        PersistableBundleCompat extras = new PersistableBundleCompat();
        extras.putString(VISIT_NOTIFICATION_STRING, (new Gson()).toJson(mobileVisitNotification));
        new JobRequest.Builder(SendVisitNotificationJob.TAG)
                .setExtras(extras)
                .startNow()
                .build()
                .schedule();
    }
}
