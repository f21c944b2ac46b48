/*
 * Turns an on-demand job push message into an Android notification that opens that job's details
 * screen. The Bundle entry point first runs init, which reads jobTitle and jobId from the extras
 * and writes title and message back into them. It then converts the extras to a map and continues
 * through the map-based send, which builds the notification with buildBaseNotification and hands
 * it to createGroupNotification. The title, text, style, intent and id methods all read the fields
 * set by init, so init must run first. Exceptions on either send path are caught and reported.
 */
package com.brinono.iguanapro.gcm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.google.firebase.messaging.RemoteMessage;
import com.brinono.commons.util.AlertNotification;
import com.brinono.iguanapro.TelmeTiaProApplication;
import com.brinono.iguanapro.R;
import com.brinono.iguanapro.fcm.notifications.BaseNotificationSender;
import com.brinono.iguanapro.fcm.notifications.MobileNotificationType;
import com.brinono.iguanapro.jobdetails.ui.JobDetailsActivity;
import com.brinono.iguanapro.metrics.MixpanelTracker;
import com.brinono.util.AndroidUtils;
import com.brinono.util.CrashlyticsUtils;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

public class OnDemandNotificationSender extends BaseNotificationSender {


    protected long jobId;
    private String jobTitle;
    private AlertNotification alertNotification;

    public OnDemandNotificationSender(Context context) {
        super(context, JobDetailsActivity.class);
        alertNotification = new AlertNotification(context);
    }

    @Override
    protected void init(Bundle extras) {
        jobTitle = extras.getString("jobTitle");
        // jobId arrives as a string; a missing or non-numeric value makes parseLong throw, and the
        // Bundle send catches and reports it, so no notification is shown.
        jobId = Long.parseLong(extras.getString("jobId"));
        extras.putString("title", getContentTitle());
        extras.putString("message", getTickerText());
    }

    @Override
    protected String getTickerText() {
        return jobTitle;
    }

    @Override
    protected String getContentText() {
        // A blank title falls back to a string resource; otherwise HTML markup in the title is
        // reduced to plain text, while getTickerText still returns the raw title.
        return StringUtils.isBlank(jobTitle) ? context.getResources().getString(R.string.notification_ji_approved_title) : Html.fromHtml(jobTitle).toString();
    }

    @Override
    protected NotificationCompat.Style getStyle() {
        return new NotificationCompat.InboxStyle().addLine(jobTitle);
    }

    @Override
    protected PendingIntent createContentIntent(Bundle extras) {
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntentWithParentStack(JobDetailsActivity.Companion.getStartIntent(context, jobId, true));
        // The request code is the low 32 bits of jobId, for example job 42 gives 42, so each job
        // gets its own PendingIntent, and FLAG_UPDATE_CURRENT refreshes the extras when the same
        // job is notified again.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(Long.valueOf(jobId).intValue(), PendingIntent.FLAG_UPDATE_CURRENT);
        Log.i("OnDemandNotifSender", "job inst approved notif to pro");
        return resultPendingIntent;
    }


    @NotNull
    @Override
    public NotificationCompat.Builder buildBaseNotification(@NotNull Context context, RemoteMessage.Notification remoteNotification, @NotNull Map<String, String> data) {
        // The builder returned by the superclass is discarded; this method builds its own on the
        // on_demand_id channel.
        super.buildBaseNotification(context, remoteNotification, data);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri((RingtoneManager.TYPE_NOTIFICATION));
        Bitmap proLargeIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_proapp_prod);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "on_demand_id")
                .setSmallIcon(R.mipmap.ic_proapp_prod)
                .setStyle((new NotificationCompat.BigTextStyle().bigText(this.getContentText())))
                .setAutoCancel(true)
                .setTicker(getTickerText())
                .setChannelId("on_demand_id")
                .setSound(defaultSoundUri)
                .setLargeIcon(proLargeIcon)
                .setOngoing(getOngoing())
                .setGroup("ONDEMAND_GROUP")
                .setVibrate(new long[]{1000L, 500L})
                .setContentTitle(getContentTitle())
                .setContentText(getTickerText());
        // getStyle always returns a new InboxStyle here, so this replaces the BigTextStyle set
        // above with a single line holding the raw job title.
        if (getStyle() != null) {
            notificationBuilder.setStyle(getStyle());
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setSmallIcon(R.drawable.ic_near_me_black_24dp);
        }
        String notifType = data.get("messageType");
        if (MobileNotificationType.GENERIC_MESSAGE.name().equalsIgnoreCase(notifType)) {
            notificationBuilder.setOnlyAlertOnce(true);
        }
        // The data map is converted to a Bundle, but createContentIntent builds its intent from
        // the jobId field, not from those extras.
        notificationBuilder.setContentIntent(createContentIntent(convertMapToBundle(data)));
        // Both the tracking event and the alert fire on every call to this method, before send
        // passes the builder to createGroupNotification.
        MixpanelTracker.INSTANCE.trackEvent("OnDemandNotificationSender - sendNotification");
        alertNotification.sendNotification();
        return notificationBuilder;
    }

    @Override
    protected int getNotificationId() {
        // The inputs to hashInts are only the ONDEMAND type value plus the job id's int value, and
        // 0, so repeated messages for the same job pass the same inputs.
        return (int) AndroidUtils.hashInts(MobileNotificationType.ONDEMAND.getValue() + Long.valueOf(jobId).intValue(), 0);
    }


    @Override
    protected String getContentTitle() {
        return context.getResources().getString(R.string.ondemand_job_title);
    }

    @Override
    public boolean getAutoCancel() {
        return true;
    }

    @Override
    public boolean getOngoing() {
        return false;
    }

    @Override
    public Intent onCreateIntent(Context context, Map<String, String> data) {
            // The data map is ignored; the intent uses the jobId set by init.
            return JobDetailsActivity.Companion.getStartIntent(context, jobId, true);
    }

    @Override
    public void send(@NotNull Context context, RemoteMessage.Notification remoteNotification, @NotNull Map<String, String> data) {
        try {
            // Any failure is caught, so no notification is shown; a fixed line is logged and the
            // exception is reported to Crashlytics.
            createGroupNotification(context, data, buildBaseNotification(context, remoteNotification, data));
        } catch (Exception exc) {
            TelmeTiaProApplication.getInstance().logEntriesLog("ERROR REMOTE NOTIF SENDER");
            CrashlyticsUtils.logExceptionWithExtraInfo(exc);
        }
    }

    @Override
    public void send(Bundle extras, RemoteMessage.Notification notification) {
        try {
            // The extras field is set to the same Bundle that init then adds title and message to;
            // unlike the map send, a failure here is only reported to Crashlytics, with no log
            // entry.
            this.extras = extras;
            this.init(extras);
            this.send(context, notification, convertResourceBundleToMap(extras));

        } catch (Exception exc) {
            CrashlyticsUtils.logExceptionWithExtraInfo(exc);
        }
    }
}
