/*
 * Runs as a foreground service that owns the ChatHeadBinder. onStartCommand promotes it to the
 * foreground with the notification carried in the start intent, and creates the binder on the
 * first such start. onBind hands out a local Binder, through which ChatHeadManager reaches the
 * service and then its ChatHeadBinder. The channel id and notification id are static and shared by
 * every instance. dispose and onDestroy both drop the binder reference, so getChatHeadBinder
 * returns null after either one.
 */
package com.telmetia.android.chathead;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

public class ChatHeadService extends Service {
    private static String LOG_TAG = "IFixProDbg";
    /**
     * A plain Binder subclass that points back to this instance, so it is usable only by clients
     * in the same process.
     */
    private final IBinder binder = new ChatHeadServiceBinder(this);
    private ChatHeadBinder chatHeadBinder;
    /**
     * Set through setNotificationChannelId before the service is created, and read only by the
     * no-argument startForeground.
     */
    private static String notificationChannelId = "";
    /**
     * Both startForeground calls use the same id, so the notification from the intent replaces the
     * placeholder posted in onCreate.
     */
    private static int notificationId = 7233;
    private static String notificationKey = "notificationKey";

    public class ChatHeadServiceBinder extends Binder {
        private final ChatHeadService chatHeadService;

        public ChatHeadService getChatHeadService() {
            return chatHeadService;
        }

        ChatHeadServiceBinder(ChatHeadService chatHeadService) {
            this.chatHeadService = chatHeadService;
        }
    }

    /**
     * The notification travels as a Parcelable extra under notificationKey, and onStartCommand
     * reads it back under the same key.
     */
    public static Intent createStartIntent(Context context, Notification notification) {
        Intent intent = new Intent(context, ChatHeadService.class);
        intent.putExtra(notificationKey, notification);
        return intent;
    }

    public static void setNotificationChannelId(String newNotificationChannelId) {
        notificationChannelId = newNotificationChannelId;
    }

    public ChatHeadBinder getChatHeadBinder() {
        return chatHeadBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // On API 26 and above, a placeholder notification with only an icon is posted at once,
        // before onStartCommand supplies the real one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground();
        }

        Log.d(LOG_TAG, "ChatHeadService::onCreate " + this.toString());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.d(LOG_TAG, "ChatHeadService::onDestroy " + this.toString());
        chatHeadBinder = null;
    }

    public void dispose() {
        Log.d(LOG_TAG, "ChatHeadService::dispose " + this.toString());

        // Leave the foreground state and remove its notification
        stopForeground(true);
        // This ends the started state; the service is then destroyed once no clients remain bound.
        stopSelf();

        // A later onStartCommand that carries a notification will then create a fresh
        // ChatHeadBinder.
        chatHeadBinder = null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(LOG_TAG, "ChatHeadService::onStartCommand " + this.toString());

        // The system passes a null intent when it restarts the service under START_STICKY, the
        // value super.onStartCommand returns. Without a notification the service stops itself.
        if (intent!=null && intent.hasExtra(notificationKey)) {
            Notification notification = intent.getParcelableExtra(notificationKey);
            startForeground(notificationId, notification);

            // Create ChatHeadBinder
            if (chatHeadBinder == null) {
                // Created only on the first start, so repeated starts keep handing bound clients
                // the same binder.
                chatHeadBinder = new ChatHeadBinder(this);
            }
        } else {
            Log.d(LOG_TAG, "    Notification not received");
            stopSelf();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void startForeground() {
        Notification notification =
                new NotificationCompat.Builder(this, notificationChannelId)
                        .setSmallIcon(R.drawable.ic_notification)
                        .build();
        startForeground(notificationId, notification);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.d(LOG_TAG, "ChatHeadService::onBind " + this.toString());
        return binder;
    }
}
