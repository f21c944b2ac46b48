package com.brinono.iguanapro.fcm.notifications;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Contract for push notification senders. The Bundle overload takes the raw push data, while the
 * Map overload takes extras already converted. Implementations here prepare the bundle and then
 * delegate to the Map overload.
 */
public interface NotificationSender {

    /**
     * Method that manages the event of creating the intent to be called by the notification.
     */
    Intent onCreateIntent(Context context, Map<String, String> extras);

    /**
     * Method that manages to send to the user system a notification built from the given extras.
     */
    void send(Context context, RemoteMessage.Notification notification, Map<String, String> extras);

    /**
     * Method that manages to send to the user system a notification built from the given bundle.
     */
    void send(Bundle bundle, RemoteMessage.Notification notification);
}
