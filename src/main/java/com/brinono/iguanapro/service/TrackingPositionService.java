/*
 * Keeps a foreground service running while it reads one location. onCreate posts a bare
 * notification on O and later and registers for events; onStartCommand then posts the full
 * notification under the same id, gets the LocationManager and asks the listener for fixes. The
 * listener's first non-null fix goes to UserInfoDao and CurrentLocationJob before updates are
 * removed. onDestroy undoes the event registration and the location request.
 */
package com.brinono.iguanapro.service;

import static com.brinono.iguanapro.helpers.ExtensionFunctionsKt.dumpInstance;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.crashlytics.android.Crashlytics;
import com.brinono.iguanapro.TelmeTiaProApplication;
import com.brinono.iguanapro.R;
import com.brinono.iguanapro.db.UserInfoDao;
import com.brinono.iguanapro.events.SendTrackPositionEvent;
import com.brinono.iguanapro.jobs.CurrentLocationJob;
import com.brinono.util.EventBusUtils;

import org.greenrobot.eventbus.Subscribe;

/**
 * Foreground service that requests one location fix, stores it through UserInfoDao and then starts
 * CurrentLocationJob. It stops when no provider or permission is available, when the
 * provider turns off, or on SendTrackPositionEvent.
 */
public class TrackingPositionService extends Service {

    /**
     * startForeground() uses this same id, so the notification from onStartCommand
     * replaces the one from onCreate instead of adding a second.
     */
    private static final int NOTIFICATION_ID = 2;

    /**
     * Set in onStartCommand, so it is null until the first start; onDestroy checks for that, while
     * the listener only runs after a request made through it.
     */
    LocationManager manager;

    /**
     * One listener serves both providers; removing it after the first fix turns the zero-interval
     * request into a one-shot read.
     */
    LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
                updateLocationOnUserInfo(location);
                // a single fix is enough, stop listening
                manager.removeUpdates(locationListener);
            }
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {
        }

        @Override
        public void onProviderEnabled(String s) {
        }

        @Override
        public void onProviderDisabled(String s) {
            // Inside the anonymous listener, this is the listener, so the log shows its instance;
            // stopForeground and stopSelf resolve to the enclosing service.
            Crashlytics.log(String.format("TrackingPositionService %s - locationListener.onProviderDisabled: calling stopForeground()", dumpInstance(this)));
            TelmeTiaProApplication.getInstance().logEntriesLog("GPS APAGADO EN LISTENER");
            // This removes the notification and stops the service, but the listener itself is not
            // unregistered here.
            stopForeground(true);
            stopSelf();
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can't be bound and runs only through start requests.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Crashlytics.log(String.format("TrackingPositionService %s - onStartCommand", dumpInstance(this)));
        // The base class's start mode is returned unchanged, so restart behaviour after the
        // process is killed follows Service's default.
        int result = super.onStartCommand(intent, flags, startId);
        // Posting the full notification on every start replaces the bare one from onCreate and
        // meets the foreground requirement on each start, including before O, where onCreate posts
        // nothing.
        startForeground(NOTIFICATION_ID, createNotification());

        // Must be assigned before updateLocation, because forceRequestLocation calls
        // isProviderEnabled on it.
        manager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        updateLocation();
        return result;
    }

    @Override
    public void onCreate() {
        Crashlytics.log(String.format("TrackingPositionService %s - onCreate", dumpInstance(this)));
        super.onCreate();
        // NotificationChannel exists only from O, so earlier versions skip this and rely on the
        // startForeground call in onStartCommand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground();
        }
        // Registration lets onSendTrackPositionEvent stop the service; onDestroy unregisters to
        // match.
        EventBusUtils.register(this);
    }

    @Override
    public void onDestroy() {
        Crashlytics.log(String.format("TrackingPositionService %s - onDestroy", dumpInstance(this)));
        EventBusUtils.unregister(this);
        // manager is null when the service is destroyed before any onStartCommand ran.
        if (manager != null) {
            manager.removeUpdates(locationListener);
        }
        super.onDestroy();
    }

    /**
     * Returns the channel id to post on; createNotification hard-codes the same literal, so the
     * two must stay equal or the full notification targets a different channel.
     */
    private String createNotificationChannel() {
        Crashlytics.log(String.format("TrackingPositionService %s - createNotificationChannel", dumpInstance(this)));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "Fieldapp Service";
            String channelName = "Fieldapp Service";
            NotificationChannel chan = new NotificationChannel(channelId,
                    channelName, NotificationManager.IMPORTANCE_NONE);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(chan);

            return channelId;
        }
        return "Fieldapp Service";
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void startForeground() {
        Crashlytics.log(String.format("TrackingPositionService %s - startForeground", dumpInstance(this)));
        String channelId = createNotificationChannel();

        // Only a small icon is set, the minimum needed to enter the foreground state in onCreate.
        Notification notification = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_notification)
                .build();
        startForeground(NOTIFICATION_ID, notification);
    }

    @SuppressLint("MissingPermission")
    private void updateLocation() {
        Crashlytics.log(String.format("TrackingPositionService %s - updateLocation", dumpInstance(this)));
        // Pidiendo actualización de ubicación
        forceRequestLocation();
    }

    /**
     * Stores the fix through UserInfoDao and then starts CurrentLocationJob, so the job starts
     * once per fix received.
     */
    private void updateLocationOnUserInfo(Location location) {
        Crashlytics.log(String.format("TrackingPositionService %s - updateLocationOnUserInfo", dumpInstance(this)));
        UserInfoDao.getInstance().updateLocation(location);
        processCurrentLocation();
    }

    @SuppressLint("MissingPermission")
    private void forceRequestLocation() {
        Crashlytics.log(String.format("TrackingPositionService %s - forceRequestLocation", dumpInstance(this)));
        // Both fine and coarse permissions must be granted; if either is missing the service stops
        // without asking for location.
        if (isPermissionEnabled(Manifest.permission.ACCESS_FINE_LOCATION) && isPermissionEnabled(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                // Zero minimum time and distance deliver fixes as fast as the provider gives them,
                // on the calling thread's looper, here the main thread running onStartCommand.
                manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
            } else if (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
            } else {
                // With neither GPS nor network enabled there is nothing to wait for, so the
                // service ends at once.
                Crashlytics.log(String.format("TrackingPositionService %s - forceRequestLocation: gps is off, calling stopForeground()", dumpInstance(this)));
                TelmeTiaProApplication.getInstance().logEntriesLog("GPS APAGADO");
                stopForeground(true);
                stopSelf();
            }
        } else {
            Crashlytics.log(String.format("TrackingPositionService %s - forceRequestLocation: no gps permission, calling stopForeground()", dumpInstance(this)));
            TelmeTiaProApplication.getInstance().logEntriesLog("GPS SIN PERMISO");
            stopForeground(true);
            stopSelf();
        }
    }

    private void processCurrentLocation() {
        Crashlytics.log(String.format("TrackingPositionService %s - processCurrentLocation", dumpInstance(this)));
        CurrentLocationJob.startNow();
    }

    /**
     * Compares against PERMISSION_GRANTED, so any other result counts as disabled.
     */
    private boolean isPermissionEnabled(String permission) {
        return ActivityCompat.checkSelfPermission(this, permission) ==
                PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Every SendTrackPositionEvent posted while registered stops the service, whether or not a fix
     * has arrived; the event's contents are not read.
     */
    @Subscribe
    public void onSendTrackPositionEvent(SendTrackPositionEvent event) {
        Crashlytics.log(String.format("TrackingPositionService %s - onSendTrackPositionEvent: calling stopForeground()", dumpInstance(this)));
        stopForeground(true);
        stopSelf();
    }

    /**
     * Builds the full notification and also posts it with notify under NOTIFICATION_ID, so the
     * startForeground call in onStartCommand updates that same entry instead of adding another.
     */
    private Notification createNotification(){
        Crashlytics.log(String.format("TrackingPositionService %s - createNotification", dumpInstance(this)));
        String channelId = "Fieldapp Service";
        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_proapp_prod);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_notification)
                .setLargeIcon(largeIcon)
                .setContentTitle(getString(R.string.send_location_notification_title))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(getString(R.string.send_location_notification_text)))
                .setTicker(getString(R.string.send_location_notification_text))
                .setChannelId(channelId)
                .setOnlyAlertOnce(true)
                .setLocalOnly(true)
                .setOngoing(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setSmallIcon(R.drawable.ic_notification);
        }
        Notification notification;
        notification = builder.build();
        // Looks up the platform's right_icon view id at runtime; getIdentifier returns 0 when it
        // is absent and contentView can be null, so the view is hidden only when both exist.
        int rightIconId = getResources().getIdentifier("right_icon", "id", android.R.class.getPackage().getName());
        if (rightIconId != 0 && notification.contentView != null) {
            notification.contentView.setViewVisibility(rightIconId, View.INVISIBLE);
        }
        NotificationManagerCompat.from(this).notify(NOTIFICATION_ID, notification);
        return notification;
    }
}
