/*
 * On any broadcast it receives, logs and then starts TrackingPositionService as a foreground
 * service.
 */
package com.brinono.iguanapro.service;

import static com.brinono.iguanapro.helpers.ExtensionFunctionsKt.dumpInstance;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.crashlytics.android.Crashlytics;

public class TrackingPositionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Crashlytics.log(String.format("TrackingPositionReceiver %s - onReceive: starting TrackingPositionService", dumpInstance(this)));
        Intent serviceIntent = new Intent(context, TrackingPositionService.class);
        // On Android O and later this obliges the service to call startForeground soon after
        // starting, which TrackingPositionService does in onCreate and again in onStartCommand.
        ContextCompat.startForegroundService(context, serviceIntent);
    }
}
