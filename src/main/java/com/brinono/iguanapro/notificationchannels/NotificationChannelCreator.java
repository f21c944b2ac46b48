/*
 * Registers a notification channel at default importance with the system NotificationManager, but
 * only when no channel with the same id is registered yet, so repeated init calls leave an
 * existing channel as it is.
 */
package com.brinono.iguanapro.notificationchannels;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.annotation.RequiresApi;

public class NotificationChannelCreator {

    private Context context;

    public NotificationChannelCreator(Context context) {
        this.context = context;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    void createNotificationChannel(String channelId, String channelName, String description) {
        // getSystemService can return null; both private helpers check for that and then do
        // nothing, so no channel is created in that case.
        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        channel.setDescription(description);
        // The check looks only at the id, so a different name or description for an id that is
        // already registered is not applied here.
        if (!notificationChannelExist(notificationManager, channelId)) {
            createNotificationChannel(notificationManager, channel);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private Boolean notificationChannelExist(NotificationManager notificationManager, String channelId) {
        Boolean exist = false;

        if (notificationManager != null && notificationManager.getNotificationChannel(channelId) != null) {
            exist = true;
        }

        return exist;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createNotificationChannel(NotificationManager notificationManager, NotificationChannel channel) {
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(channel);
        }
    }
}
