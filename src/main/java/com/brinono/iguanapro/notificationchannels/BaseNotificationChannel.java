/*
 * Template for a notification channel: each subclass supplies an id, a name and a description, and
 * its init() calls createChannel, which passes them to NotificationChannelCreator to register the
 * channel.
 */
package com.brinono.iguanapro.notificationchannels;

import android.content.Context;
import android.os.Build;

import androidx.annotation.RequiresApi;

abstract class BaseNotificationChannel {

    abstract String getChannelId();
    abstract String getChannelName();
    abstract String getChannelDescription();
    public abstract void init();

    /**
     * Needs API 26 or later, since it builds a NotificationChannel.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    void createChannel(Context context) {
        NotificationChannelCreator notificationChannelCreator = new NotificationChannelCreator(context);
        String channelId = getChannelId();
        String channelName = getChannelName();
        String description = getChannelDescription();
        notificationChannelCreator.createNotificationChannel(channelId, channelName, description);
    }
}
