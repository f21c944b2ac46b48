/*
 * Sends the visit notifications that are still pending in the local SQLite helper to the backend,
 * one asynchronous Retrofit call per notification. Each notification goes through if its retry
 * counter is within the daily cap and its day to process is today or earlier. A dispatcher then
 * picks one of three endpoints from its arrival moment and extra info. Every call shares one
 * callback type that holds the notification: success marks it sent, while an error or failure
 * either marks it expired or advances its retry state and writes it back. That retry state lives
 * on the notification itself, as a per-day counter plus the day to process.
 */
package com.brinono.iguanapro.db;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.brinono.iguanapro.TelmeTiaProApplication;
import com.brinono.iguanapro.model.ArrivalMoment;
import com.brinono.iguanapro.model.MobileVisitNotification;
import com.brinono.iguanapro.model.PendingEvent;
import com.brinono.iguanapro.model.VisitReportExtraInfoData;
import com.brinono.iguanapro.network.GenericCallbackV2;
import com.brinono.iguanapro.network.NetworkInnerResponse;
import com.brinono.iguanapro.service.TelmeTiaBackend;
import com.brinono.util.MarbDateUtils;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.time.DateUtils;

import retrofit2.Call;
import retrofit2.Response;

public class UploadPendingFiles {
    private TelmeTiaProSQLiteHelper db = TelmeTiaProSQLiteHelper.getInstance();
    /**
     * The cap is inclusive: shouldProcessData accepts counts up to and including 24, and a failure
     * at exactly 24 moves the notification to the next day. Starting from 0, that allows 25
     * attempts per day (counts 0 through 24).
     */
    private static final int MAX_PROCESS_TIMES_BY_DAY = 24;
    /**
     * Negative because it is added to the current date, so expiredReg tests whether createdOn is
     * more than four days ago.
     */
    private static final int MAX_DAYS_TO_LIVE = -4;

    public void upload() {
        processVisitNotification();
    }

    private void processVisitNotification() {
        List<MobileVisitNotification> notifications = db.getAllPendingVisitNotifications();
        TelmeTiaProApplication.getInstance().logEntriesLog("Processing " + notifications.size() + " Visit Notifications");
        for (MobileVisitNotification notif : notifications) {
            if (shouldProcessData(notif.getProcRetriesToday(), notif.getDayToProcess())) {
                sendVisitNotificationDispatcher(notif);
            }
        }
    }

    private void sendVisitNotificationDispatcher(MobileVisitNotification notification) {
        // VISIT_REPORT is checked first. CANT_START_JOB uses the route-leg endpoint only when the
        // raw extra info text contains "routeId". Every other case, including CANT_START_JOB
        // without that text, falls through to the generic notification endpoint.
        if(notification.getArrivalMoment() == ArrivalMoment.VISIT_REPORT) {
            sendVisitReport(notification);
        } else if (notification.getArrivalMoment() == ArrivalMoment.CANT_START_JOB
                && notification.getExtraInfo()!=null && notification.getExtraInfo().getData().contains("routeId")) {
            sendCantStartRoute(notification);
        } else {
            sendVisitNotification(notification);
        }
    }

    private void sendCantStartRoute(MobileVisitNotification notification) {
        // The null checks below allow toObject to give null, in which case route and report fields
        // are sent empty.
        VisitReportExtraInfoData visitReportExtraInfoData = VisitReportExtraInfoData.toObject(notification.getExtraInfo());
        // When toObject gives null, the route and report fields are sent as empty strings.
        TelmeTiaBackend backendService = new TelmeTiaBackend(TelmeTiaProApplication.getAppContext());
        backendService.cantStartRouteLeg(
                String.valueOf(notification.getJobId()),
                visitReportExtraInfoData != null ? String.valueOf(visitReportExtraInfoData.getRouteId()) : "",
                visitReportExtraInfoData != null ? visitReportExtraInfoData.getReportType() : "",
                visitReportExtraInfoData != null ? visitReportExtraInfoData.getReportDetails() : "",
                MarbDateUtils.toServerFormatValue(notification.getCreatedOn()),
                notification.getLastLat(),
                notification.getLastLng(),
                MarbDateUtils.toServerFormatValue(notification.getLastLatLngDate()))
                .enqueue(new VisitNotificationGenericCallback(notification));
    }

    private void sendVisitReport(MobileVisitNotification notification) {
        VisitReportExtraInfoData visitReportExtraInfoData = VisitReportExtraInfoData.toObject(notification.getExtraInfo());
        TelmeTiaBackend backendService = new TelmeTiaBackend(TelmeTiaProApplication.getAppContext());
        backendService.sendVisitReport(
                String.valueOf(notification.getJobId()),
                visitReportExtraInfoData != null ? visitReportExtraInfoData.getReportType() : "",
                visitReportExtraInfoData != null ? visitReportExtraInfoData.getReportDetails() : "",
                visitReportExtraInfoData != null ? new Gson().toJson(visitReportExtraInfoData.getNextVisitSchedule()) : "",
                String.valueOf(notification.getVisitId()),
                MarbDateUtils.toServerFormatValue(notification.getCreatedOn()),
                notification.getLastLat(),
                notification.getLastLng(),
                MarbDateUtils.toServerFormatValue(notification.getLastLatLngDate())
        ).enqueue(new VisitNotificationGenericCallback(notification));
    }

    private void sendVisitNotification(MobileVisitNotification notification) {
        TelmeTiaBackend backendService = new TelmeTiaBackend(TelmeTiaProApplication.getAppContext());
        // The whole notification is serialized with Gson. createdOn is sent as epoch milliseconds
        // rather than in server date format, and it must be non-null here.
        backendService.sendVisitNotification(
                new Gson().toJson(notification),
                String.valueOf(notification.getCreatedOn().getTime()),
                MarbDateUtils.toServerFormatValue(notification.getLastLatLngDate()))
                .enqueue(new VisitNotificationGenericCallback(notification));
    }

    /**
     * Runs on any error or transport failure. By default a notification expires four days after
     * creation. ARRIVING notifications instead use a window based on their expected arrival
     * minutes. An expired notification is marked as such and is never retried, while any other
     * goes back to the database with its retry state advanced.
     */
    private void processSendVisitNotifiationError(MobileVisitNotification mobileVisitNotification) {
        boolean expired = expiredReg(mobileVisitNotification.getCreatedOn());
        if (mobileVisitNotification.getArrivalMoment().equals(ArrivalMoment.ARRIVING)) {
            expired = expiredVisitNotif(mobileVisitNotification.getCreatedOn(), mobileVisitNotification.getArrivalInMinutes());
        }

        if (expired) {
            db.markVisitNotificationAsExpired(mobileVisitNotification);
        } else {
            MobileVisitNotification failedVisitNotif = changeProcRetriesOnFail(mobileVisitNotification, MobileVisitNotification.class);
            db.updateVisitNotification(failedVisitNotif);
            TelmeTiaProApplication.getInstance().logEntriesLog("(release) Delete Notif: " + failedVisitNotif);
        }
    }

    /**
     * A dayToProcess in the future returns false, so notifications pushed to tomorrow by
     * changeProcRetriesOnFail are skipped until then. DateUtils.isSameDay rejects a null date.
     */
    private boolean shouldProcessData(int procRetriesToday, Date date) {
        return procRetriesToday <= MAX_PROCESS_TIMES_BY_DAY
                && (DateUtils.isSameDay(date, new Date())
                || new Date().compareTo(date) > 0);
    }

    private static boolean expiredReg(Date date) {
        return date.before(DateUtils.addDays(new Date(), MAX_DAYS_TO_LIVE));
    }

    private static boolean expiredVisitNotif(Date date, int expectedMinsTillArrival) {
        // Example: with 30 expected minutes, the notification expires once it was created more
        // than 40 minutes ago (30 plus a 10-minute margin).
        return date.before(DateUtils.addMinutes(new Date(), -expectedMinsTillArrival - 10));
    }

    /**
     * Changes the passed event in place and returns the same object cast to the requested type.
     * The cast throws if the event is not of that type.
     */
    private static <T extends PendingEvent> T changeProcRetriesOnFail(PendingEvent pendingEvent, Class<T> clazz) {
        int procRetriesToday = pendingEvent.getProcRetriesToday();
        Date dayToProcess = pendingEvent.getDayToProcess();
        // Example: a counter of 24 with dayToProcess on Monday becomes 0 with Tuesday. Any lower
        // counter just goes up by one and keeps the same day.
        if (procRetriesToday == MAX_PROCESS_TIMES_BY_DAY) {
            // Put the next day to process.
            pendingEvent.setProcRetriesToday(0);
            pendingEvent.setDayToProcess(DateUtils.addDays(dayToProcess, 1));
        } else {
            pendingEvent.setProcRetriesToday(procRetriesToday + 1);
        }
        return clazz.cast(pendingEvent);
    }

    /**
     * Inner (non-static) class so that it can reach db and processSendVisitNotifiationError. Error
     * responses and transport failures are handled the same way.
     */
    private class VisitNotificationGenericCallback extends GenericCallbackV2<NetworkInnerResponse<JsonObject>> {

        private final MobileVisitNotification visitNotification;

        VisitNotificationGenericCallback(MobileVisitNotification mobileVisitNotification) {
            super();
            this.visitNotification = mobileVisitNotification;
        }

        @Override
        public void onSuccess(Call<NetworkInnerResponse<JsonObject>> call, Response<NetworkInnerResponse<JsonObject>> response) {
            // Marks the notification as sent without inspecting the response body.
            db.markVisitNotificationAsSent(visitNotification);
        }

        @Override
        public void onError(Call<NetworkInnerResponse<JsonObject>> call, Response<NetworkInnerResponse<JsonObject>> response,
                            Integer errorCode, String errorMessage) {
            processSendVisitNotifiationError(visitNotification);
        }

        @Override
        public void onFailure(Call<NetworkInnerResponse<JsonObject>> call, Throwable t) {
            processSendVisitNotifiationError(visitNotification);
        }
    }
}
