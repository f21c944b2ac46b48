/*
 * Starts ChatHeadService with a caller's notification, binds to it and passes the service's
 * ChatHeadBinder back through OnBindListener. The constructor stores the notification channel id
 * as static state on the service, so it has to run before bind. bind replaces any earlier
 * connection by unbinding first, and bind and unbind share the single connection field. The
 * listener stored by the latest bind receives all later callbacks, including those from the inner
 * connection.
 */
package com.telmetia.android.chathead;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.NonNull;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ChatHeadManager {

    private static String LOG_TAG = "IFixProDbg";
    private ChatHeadServiceConnection chatHeadServiceConnection;
    private OnBindListener onBindListener;

    /**
     * The channel id is static, so the last manager constructed sets it for every service instance
     * created afterwards.
     */
    public ChatHeadManager(String notificationChannelId) {
        ChatHeadService.setNotificationChannelId(notificationChannelId);
    }

    public void bind(@NonNull Context context, @NonNull Notification notification, @NonNull OnBindListener onBindListener) {
        // Stored before anything starts because the inner connection reads this field when the
        // system calls back.
        this.onBindListener = onBindListener;

        if (chatHeadServiceConnection!=null) {
            unbind(context);
        }

        Intent intent = ChatHeadService.createStartIntent(context, notification);
        chatHeadServiceConnection = new ChatHeadServiceConnection();

        try {
            // Starting as well as binding delivers the notification to onStartCommand, where the
            // ChatHeadBinder is created. It also keeps the service alive after unbind, since a
            // started service runs until it is stopped.
            context.startService(intent);
            boolean serviceBounded = context.bindService(intent, chatHeadServiceConnection, Context.BIND_AUTO_CREATE);
            // On a false result onError is called, but the connection field stays set, so a later
            // unbind still passes it to unbindService.
            if (!serviceBounded) {
                onBindListener.onError("Cannot start service");
            }
        } catch (Exception e) {
            // Cleared so that the next bind does not try to unbind a connection that was never
            // registered.
            chatHeadServiceConnection = null;
            onBindListener.onError("Cannot start service: exception="+e.getMessage());
        }
    }

    public void unbind(@NonNull Context context) {
        try {
            // unbindService throws for a connection that is not registered; the catch logs it and
            // leaves the field unchanged.
            context.unbindService(chatHeadServiceConnection);
            chatHeadServiceConnection = null;
        } catch (Exception ex) {
            Log.e(LOG_TAG, ex.getMessage());
        }
    }

    /**
     * Check if ChatHeadService is running
     * @return true if it's running, false otherwise (Ex. It was killed by system)
     */
    public boolean isRunning(Context context) {
        Log.d(LOG_TAG, "ChatHeadManager::isRunning");
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE puts no cap on the list size. Matching is by fully qualified class
        // name, and the first match returns true.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (ChatHeadService.class.getName().equals(service.service.getClassName())) {
                Log.d(LOG_TAG, "    service="+service.service.getClassName());
                return true;
            }
        }
        return false;
    }

    /**
     * onBound receives whatever getChatHeadBinder holds at that moment, which is null until
     * onStartCommand has received the notification.
     */
    public interface OnBindListener{
        void onBound(ChatHeadBinder chatHeadBinder);
        void onError(String message);
    }

    // Inner class
    private class ChatHeadServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast holds because onBind returns this in-process ChatHeadServiceBinder.
            ChatHeadService.ChatHeadServiceBinder serviceLocal = (ChatHeadService.ChatHeadServiceBinder)service;
            ChatHeadService chatHeadService = serviceLocal.getChatHeadService();
            onBindListener.onBound(chatHeadService.getChatHeadBinder());
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The system calls this when the connection to the service is lost, and it is reported
            // to the listener as an error.
            onBindListener.onError("Cannot connect to service");
        }
    }
}
