/*
 * Helpers for the chat head feature: a persisted list of job ids whose visits should be hidden,
 * the ongoing notification that goes with the chat head service, and a check for permission to
 * draw over other apps. The hide list is stored under a single preference key, and every change
 * rewrites the whole list. createNotification creates the "chat_head" channel first on Android O
 * and later, because the notification is built for that channel id.
 */
package com.brinono.iguanapro.chathead

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import com.telmetia.android.chathead.utils.ChatHeadUtils
import com.brinono.iguanapro.R
import com.brinono.iguanapro.helpers.LogHelper
import com.brinono.iguanapro.service.ChatHeadService
import com.brinono.util.PreferenceUtils
import java.util.ArrayList

object ChatHeadHelper {
    private val preferenceUtils: PreferenceUtils = PreferenceUtils()

    fun addVisitsToHide(jobId: Long) {
        var visitsToHideList = this.getVisitsToHide()

        val savedVisitsToHide = visitsToHideList.firstOrNull { s -> s == jobId }
        // An id that is already present leaves the list unchanged, so this path never stores
        // duplicates; the list is still rewritten.
        if (savedVisitsToHide == null) {
            visitsToHideList.add(jobId)
        }

        preferenceUtils.setArrayList("chat_head_visits_to_hide", visitsToHideList)
    }

    fun clearVisitsToHide() {
        preferenceUtils.setArrayList("chat_head_visits_to_hide", ArrayList<Long>())
    }

    fun getVisitsToHide(): ArrayList<Long> {
        // Each stored element is read as a Number and converted with toLong, so any numeric type
        // is accepted: 5.0 becomes 5. The result is a new list, so callers may change it before
        // saving.
        return preferenceUtils.getArrayList<Number>("chat_head_visits_to_hide", ArrayList()).mapTo(ArrayList()) { it.toLong() }
    }

    fun createNotification(context: Context): Notification {

        // Channels exist only from Android O; on earlier versions NotificationCompat ignores the
        // channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.createNotificationChannel(context)
        }

        // Both PendingIntents use request code 0 but target different service classes, so they
        // stay distinct. FLAG_UPDATE_CURRENT replaces the extras of a matching existing intent.
        val maximizePendingIntent = PendingIntent.getService(context, 0, Intent(context, ChatHeadService.MaximizeChatHeadService::class.java),
                PendingIntent.FLAG_UPDATE_CURRENT)

        val notificationLargeIcon = BitmapFactory.decodeResource(context.resources, R.mipmap.ic_proapp_prod)
        val notificationContent = context.getString(R.string.chat_head_notification_message)

        val closePendingIntent = PendingIntent.getService(context, 0, Intent(context, ChatHeadService.RemoveChatheadService::class.java),
                PendingIntent.FLAG_UPDATE_CURRENT)

        return NotificationCompat.Builder(context, "chat_head")
                .setSmallIcon(R.drawable.ic_notification)
                .setStyle(NotificationCompat.BigTextStyle()
                        .bigText(notificationContent))
                .setLargeIcon(notificationLargeIcon)
                .setVibrate(longArrayOf(1000L, 500L))
                .setContentTitle(context.getString(R.string.chat_head_notification_title))
                .setContentText(notificationContent)
                .addAction(R.drawable.ic_close_black, context.getString(R.string.close), closePendingIntent)
                .setContentIntent(maximizePendingIntent)
                .setOnlyAlertOnce(true)
                .setOngoing(true)
                .build()
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun createNotificationChannel(context: Context) {
        try {
            // Re-creating an existing channel does not change its importance, lights or vibration.
            // Edits here take effect only when the channel does not exist yet.
            val channel = NotificationChannel("chat_head",
                    context.getString(R.string.chat_head_notification_channel_name),
                    NotificationManager.IMPORTANCE_DEFAULT)

            channel.enableLights(true)
            channel.enableVibration(true)
            channel.lightColor = Color.GREEN

            val notificationManager = context.getSystemService(NotificationManager::class.java)
            notificationManager?.createNotificationChannel(channel)

        } catch (e: Exception) {
            // The failure is logged and swallowed, so createNotification still builds the
            // notification.
            LogHelper.error("Cannot create notification channel: " + e.message)
        }

    }

    fun canShowOverOtherApps(context: Context): Boolean {
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            // Below Android M, drawing over apps needs no runtime grant, so no probe is made.
            return true

        val view = View(context)
        val topLeftParams = android.view.WindowManager.LayoutParams(
                android.view.WindowManager.LayoutParams.WRAP_CONTENT,
                android.view.WindowManager.LayoutParams.WRAP_CONTENT,
                ChatHeadUtils.getWindowManagerLayoutFlagForChatHead(),
                0, android.graphics.PixelFormat.TRANSLUCENT)

        // This probes the permission by really adding an empty view with the chat head window
        // type. Any exception, such as a refused window, is read as no permission.
        return try {
            val windowManager = context.getSystemService(android.content.Context.WINDOW_SERVICE) as WindowManager
            windowManager.addView(view, topLeftParams)
            // The view is removed at once, so the probe leaves nothing on screen.
            windowManager.removeView(view)
            true
        } catch (e: Exception) {
            false
        }
    }
}
