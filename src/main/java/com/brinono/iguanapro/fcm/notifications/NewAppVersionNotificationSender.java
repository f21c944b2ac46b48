/*
 * Builds the notification announcing a new app version, which opens the store link from the push
 * payload when tapped. send(Bundle, ...) stores the bundle as extras and runs init. init reads
 * "storeLink" and writes the localized "title" and "message" back into that same bundle. The
 * converted map then goes to the inherited three-argument send. The text getters and
 * getContentTitle read only string resources, so calling init first matters only for updateUrl,
 * which onCreateIntent needs.
 */
package com.brinono.iguanapro.fcm.notifications;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;
import com.brinono.iguanapro.R;
import com.brinono.iguanapro.dashboard.ui.MainActivity;
import com.brinono.util.AndroidUtils;
import com.brinono.util.CrashlyticsUtils;

import java.util.Map;
import java.util.Random;

/**
 * Class that manages to send notifications for the new app version type.
 */
public class NewAppVersionNotificationSender extends BaseNotificationSender {
    /**
     * Set by init from "storeLink". onCreateIntent parses it into the ACTION_VIEW target, so it
     * must be set before the intent is built.
     */
    private String updateUrl;

    public NewAppVersionNotificationSender(Context context) {
        super(context, MainActivity.class);
    }

    @Override
    protected void init(Bundle bundle) {
        updateUrl = bundle.getString("storeLink");
        // Written back into the bundle so that convertResourceBundleToMap carries the resolved
        // title and message on to the inherited send.
        bundle.putString("title", getTickerText());
        bundle.putString("message", getContentText());
    }

    @Override
    protected String getTickerText() {
        return context.getResources().getString(R.string.notification_new_app_version_title);
    }

    @Override
    protected String getContentText() {
        return context.getResources().getString(R.string.new_version_body);
    }

    @Override
    protected NotificationCompat.Style getStyle() {
        NotificationCompat.BigTextStyle notiStyle = new NotificationCompat.BigTextStyle();
        notiStyle.bigText(context.getResources().getString(R.string.new_version_body));

        return notiStyle;
    }

    @Override
    protected int getNotificationId() {
        // A new Random value is hashed on every call, so the id is not stable: two calls can
        // return different ids.
        return (int) AndroidUtils.hashInts(new Random().nextInt(), 0);
    }

    @Override
    protected String getContentTitle() {
        return context.getResources().getString(R.string.notification_new_app_version_title);
    }

    @Override
    public Intent onCreateIntent(Context context, Map<String, String> extras) {
        // The extras argument is not used; only the stored store link decides where the tap leads.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl));
    }

    @Override
    public final void send(Bundle bundle, RemoteMessage.Notification notification) {
        // Any exception from init or the inherited send goes to CrashlyticsUtils instead of
        // reaching the caller.
        try {
            extras = bundle;
            init(bundle);
            send(context, notification, convertResourceBundleToMap(bundle));
        } catch (Exception e) {
            CrashlyticsUtils.logExceptionWithExtraInfo(e);
        }
    }

    @Override
    public boolean getAutoCancel() {
        return true;
    }

    @Override
    public boolean getOngoing() {
        return false;
    }
}
