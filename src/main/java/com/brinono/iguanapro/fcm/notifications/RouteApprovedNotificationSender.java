/*
 * Notifies that a route was approved, showing its starting address and date, and opens
 * RouteDetailActivity for that route. send stores the bundle, and init reads "startingAddress",
 * "dateString" and the string "routeId", then writes "title" and "message" back. The converted map
 * then goes to the inherited send. Both createContentIntent and onCreateIntent put routeId as a
 * long extra into an intent for RouteDetailActivity, so init must run before either is built.
 */
package com.brinono.iguanapro.fcm.notifications;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.google.firebase.messaging.RemoteMessage;
import com.brinono.iguanapro.R;
import com.brinono.iguanapro.activities.RouteDetailActivity;
import com.brinono.iguanapro.dashboard.ui.MainActivity;
import com.brinono.util.AndroidUtils;
import com.brinono.util.CrashlyticsUtils;

import java.util.Map;

/**
 * Class that manages to send notifications for the route approved type.
 */
public class RouteApprovedNotificationSender extends BaseNotificationSender {
    /**
     * Parsed in init from a string extra. Both intent builders read it.
     */
    protected long routeId;
    private String startingAddress;
    private String dateString;

    public RouteApprovedNotificationSender(Context context) {
        super(context, MainActivity.class);
    }

    @Override protected void init(Bundle bundle) {
        startingAddress = bundle.getString("startingAddress");
        dateString = bundle.getString("dateString");
        // Long.parseLong throws NumberFormatException when "routeId" is missing (null) or not
        // numeric. send catches it, so the inherited send is never reached.
        routeId = Long.parseLong(bundle.getString("routeId"));

        bundle.putString("title", getContentText());
        // The message is the starting address and the date string on two lines.
        bundle.putString("message", getTickerText() + "\n" + dateString);
    }

    @Override protected String getTickerText() {
        return startingAddress;
    }

    @Override protected String getContentText() {
        return context.getResources().getString(R.string.notification_route_approved_title);
    }

    @Override protected NotificationCompat.Style getStyle() {
        NotificationCompat.InboxStyle notiStyle = new NotificationCompat.InboxStyle()
        .addLine(startingAddress);

        notiStyle.addLine(dateString);

        return notiStyle;
    }

    @Override protected PendingIntent createContentIntent(Bundle bundle) {

        // The task stack holds only the route detail intent, with the route id attached.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

        Intent pendingIntent = new Intent(context, RouteDetailActivity.class);
        pendingIntent.putExtra("routeId", routeId);
        stackBuilder.addNextIntent(pendingIntent);

        // Request code 0 with FLAG_UPDATE_CURRENT means a matching existing PendingIntent has its
        // extras replaced, so it carries the latest routeId.
        return stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override protected int getNotificationId() {
        // Hashes the ROUTE_APPROVED value with 0, so every route-approved notification gets the
        // same id.
        return (int) AndroidUtils.hashInts(MobileNotificationType.ROUTE_APPROVED.getValue(), 0);
    }

    @Override protected String getContentTitle() {
        return context.getResources().getString(R.string.notification_route_approved_title);
    }

    @Override public Intent onCreateIntent(Context context, Map<String, String> extras) {
        Intent notificationIntent = new Intent(context, RouteDetailActivity.class);
        // The extras argument is ignored; only routeId is carried to the activity.
        notificationIntent.putExtra("routeId", routeId);
        return notificationIntent;
    }

    @Override public final void send(Bundle bundle, RemoteMessage.Notification notification) {
        try {
            extras = bundle;
            init(bundle);
            send(context, notification, convertResourceBundleToMap(bundle));
        } catch (Exception e) {
            // Parse errors and failures in the inherited send are logged here, not rethrown.
            CrashlyticsUtils.logExceptionWithExtraInfo(e);
        }
    }

    @Override public boolean getAutoCancel() {
        return true;
    }

    @Override public boolean getOngoing() {
        return false;
    }
}
