/*
 * Notifies that a visit was cancelled, showing the job title and date. Tapping returns to
 * MainActivity with the original extras plus "stab" 1. send stores the bundle, and init reads
 * "jobTitle", "dateString" and the numeric string "jobId" and writes "title" and "message" into
 * the bundle. The inherited send then gets the converted map. The style and ticker read the fields
 * that init sets.
 */
package com.brinono.iguanapro.fcm.notifications;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;
import com.brinono.iguanapro.R;
import com.brinono.iguanapro.dashboard.ui.MainActivity;
import com.brinono.util.AndroidUtils;
import com.brinono.util.CrashlyticsUtils;

import java.util.Map;

/**
 * Class that manages to send notifications for the cancel visit type.
 */
public class VisitCancelledNotificationSender extends BaseNotificationSender {
    /**
     * Parsed in init, but none of the methods here reads it after that.
     */
    protected long jobId;
    private String jobTitle;
    private String dateString;

    public VisitCancelledNotificationSender(Context context) {
        super(context, MainActivity.class);
    }

    @Override protected void init(Bundle bundle) {
        jobTitle = bundle.getString("jobTitle");
        dateString = bundle.getString("dateString");
        // parseLong throws NumberFormatException on a missing or non-numeric "jobId". send's catch
        // logs it, and nothing is sent.
        jobId = Long.parseLong(bundle.getString("jobId"));

        bundle.putString("title", getContentText());
        // The message joins the job title and the date string with a newline. A missing title
        // prints as "null".
        bundle.putString("message", getTickerText() + "\n" + dateString);
    }

    @Override protected String getTickerText() {
        return jobTitle;
    }

    @Override protected String getContentText() {
        return context.getResources().getString(R.string.notification_visit_cancelled_title);
    }

    @Override protected NotificationCompat.Style getStyle() {
        NotificationCompat.InboxStyle notiStyle = new NotificationCompat.InboxStyle()
                .addLine(jobTitle);

        notiStyle.addLine(dateString);

        return notiStyle;
    }

    @Override protected int getNotificationId() {
        // Hashes VISIT_CANCELLED with 0, giving the same id for every cancelled visit.
        return (int) AndroidUtils.hashInts(MobileNotificationType.VISIT_CANCELLED.getValue(), 0);
    }

    @Override protected String getContentTitle() {
        // This resource differs from the one getContentText uses, which is the text put into the
        // bundle's "title".
        return context.getResources().getString(R.string.visit_cancelled);
    }

    @Override public Intent onCreateIntent(Context context, Map<String, String> extras) {
        Intent notificationIntent = new Intent(context, MainActivity.class);
        notificationIntent.putExtras(convertMapToBundle(extras));
        // Uses "stab" 1 here, against 0 in the new-job intent. It is set after putExtras, so it
        // overrides any "stab" in the copied extras.
        notificationIntent.putExtra("stab", 1);
        // setFlags replaces every flag on the intent, leaving only FLAG_ACTIVITY_CLEAR_TOP.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        return notificationIntent;
    }

    @Override public final void send(Bundle bundle, RemoteMessage.Notification notification) {
        try {
            extras = bundle;
            init(bundle);
            send(context, notification, convertResourceBundleToMap(bundle));
        } catch (Exception e) {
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
