/*
 * Handles broadcasts from notifications posted by AbstractRemoteNotificationSender. It cancels the
 * notification named by the id extra, also cancels the group's summary when saveSummaryGroup(tag,
 * false) returns true, and, if the intent carries a data URI, opens that URI on top of
 * MainActivity. The delete intent sent on dismissal supplies the id and tag extras but no data.
 */
package com.brinono.iguanapro.fcm

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.TaskStackBuilder
import com.brinono.iguanapro.dashboard.ui.MainActivity
import com.brinono.iguanapro.fcm.notifications.MobileNotificationType

class NotificationReceiver: BroadcastReceiver() {

    companion object {

        const val DELETE_NOTIFICATION = "deleteNotification"
        const val ACTION_NOTIFICATION = "actionNotification"

    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null || intent == null) return
        val tag = getExtra(
            intent,
            AbstractRemoteNotificationSender.TAG_EXTRA
        )
        // The id extra is required: a missing or non-numeric value throws here, before anything is
        // cancelled.
        val notificationId = getExtra(
            intent,
            AbstractRemoteNotificationSender.NOTIFICATION_ID
        )?.toInt()!!
        val data = intent.data

        with(NotificationManagerCompat.from(context)) {
            cancel(notificationId)
            tag?.let { if (!saveSummaryGroup(it, false)) null else tag }?.let {
                    cancel(MobileNotificationType.valueOf(it).value)
                }
        }
        data?.let {
            val stackBuilder = TaskStackBuilder.create(context)
            // NEW_TASK is needed because the activities are started from a receiver's context, not
            // from an activity.
            stackBuilder.addNextIntent(Intent(context, MainActivity::class.java).apply { flags =
                Intent.FLAG_ACTIVITY_NEW_TASK
            })
            stackBuilder.addNextIntent(Intent(Intent.ACTION_VIEW, it))
            context.startActivities(stackBuilder.intents)
        }
    }


    private fun getExtra(intent: Intent, key: String): String? {
        return intent.getStringExtra(key)
    }
}
