/*
 * Starts ChatHeadService as a foreground service on any broadcast, but only while the remote
 * config boolean "chathead" is true; otherwise the broadcast is ignored.
 */
package com.brinono.iguanapro.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.core.content.ContextCompat

import com.crashlytics.android.Crashlytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.brinono.iguanapro.helpers.dumpInstance

class ChatHeadReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        if (FirebaseRemoteConfig.getInstance().getBoolean("chathead")) {
            Crashlytics.log("ChatHeadReceiver ${dumpInstance(this)} - onReceive: starting ChatHeadService")
            val serviceIntent = Intent(context, ChatHeadService::class.java)

            // On Android O and later this obliges the service to call startForeground promptly,
            // which ChatHeadService does in both onCreate and onStartCommand.
            ContextCompat.startForegroundService(context, serviceIntent)
        }
    }
}
