/*
 * Turns a Firebase remote message into a posted Android notification; subclasses choose the
 * ongoing and auto-cancel flags and the intent a tap opens. send first calls
 * buildBaseNotification, which creates the id, ensures the channel exists and wires a tap to open
 * MainActivity with the content intent stacked on top. Then createGroupNotification posts it,
 * grouped under a per-tag summary when a tag extra is present on Android N or later. The id field
 * is shared between these steps, so buildBaseNotification must set it before sendNotification or
 * getEventIntent read it.
 */
package com.brinono.iguanapro.fcm

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.TaskStackBuilder
import androidx.core.content.ContextCompat
import com.google.firebase.messaging.RemoteMessage
import com.brinono.iguanapro.TelmeTiaProApplication
import com.brinono.iguanapro.R
import com.brinono.iguanapro.dashboard.ui.MainActivity
import com.brinono.iguanapro.fcm.notifications.MobileNotificationType
import com.brinono.iguanapro.fcm.notifications.NotificationSender
import com.brinono.util.CrashlyticsUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

abstract class AbstractRemoteNotificationSender : NotificationSender {

    companion object {

        /**
         * Keys read from the message extras; TAG_EXTRA and NOTIFICATION_ID are also put on the
         * delete intent and read back by NotificationReceiver.
         */
        const val MODAL_EXTRA = "showAsInAppNotification"
        const val NOTIFICATION_ID = "notificationId"

        const val TAG_EXTRA = "tag"

        protected const val NOTIFICATION_GROUP = "TelmeTia"

        const val DEEP_LINK_EXTRA = "urlDestination"
        const val BODY_EXTRA = "message"
        const val TITLE_EXTRA = "title"

        private const val TELMETIA_CHANNEL = "Telmetia"
    }

    /**
     * Set only in buildBaseNotification through createId, then reused as the notification id, the
     * content PendingIntent request code, and in the delete intent's action and extras; reading it
     * before a build throws UninitializedPropertyAccessException.
     */
    private lateinit var id: String

    /**
     * Any failure is logged and reported to Crashlytics; if it happens after the child is posted,
     * that notification stays without its summary.
     */
    override fun send(context: Context, notification: RemoteMessage.Notification?, extras: Map<String, String>) {
        try {
            val builder = buildBaseNotification(context, notification, extras)
            createGroupNotification(context, extras, builder)
        } catch (e: Exception) {
            TelmeTiaProApplication.getInstance().logEntriesLog("ERROR REMOTE NOTIF SENDER")
            CrashlyticsUtils.logExceptionWithExtraInfo(e)
        }

    }

    open fun buildBaseNotification(
        context: Context,
        notification: RemoteMessage.Notification?,
        extras: Map<String, String>
    ): NotificationCompat.Builder {
        // A null notification block means a data-only message, so title and body come from the
        // title and message extras instead; either may end up null.
        val title =
            if (isDataTypeNotification(notification)) extras[TITLE_EXTRA] else notification?.title
        val text =
            if (isDataTypeNotification(notification)) extras[BODY_EXTRA] else notification?.body

        val builder = NotificationCompat.Builder(context, TELMETIA_CHANNEL)
        // Must happen before the PendingIntent below and before sendNotification, since both parse
        // id as an Int.
        id = createId()
        setupNotificationChannel(context)

        val body = text?.toString()

        // MainActivity sits under the content intent, so backing out of the opened screen lands on
        // MainActivity rather than leaving the app.
        val stackBuilder = TaskStackBuilder.create(context)
        stackBuilder.addNextIntent(Intent(context, MainActivity::class.java))
        stackBuilder.addNextIntent(getContentIntent(context, extras))

        builder.setSmallIcon(R.drawable.ic_notification)
            .setTicker(body)
            .setContentText(body)
            .setContentTitle(title)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .setOngoing(getOngoing()).setAutoCancel(getAutoCancel())
            .setContentIntent(
                stackBuilder.getPendingIntent(
                    id.toInt(),
                    0
                )
            )
            .setColor(
                ContextCompat.getColor(context,
                R.color.button_blue))

        // Hook for subclasses to change the builder after the defaults are set; the base version
        // does nothing.
        onCreateRemoteView(builder)

        return builder
    }


    abstract fun getOngoing(): Boolean

    /**
     * Time of day down to milliseconds: 9:05:07.123 gives "90507123", and the largest,
     * "235959999", still fits in an Int for toInt(). Two notifications built in the same
     * millisecond share an id, so the later notify replaces the earlier one.
     */
    open fun createId(): String {
        val dateFormat = SimpleDateFormat("HmmssSSS", Locale.getDefault())
        return dateFormat.format(Date())
    }


    open fun sendNotification(notification: android.app.Notification, context: Context) {
        val notificationManager = NotificationManagerCompat.from(context)
        notificationManager.notify(id.toInt(), notification)
    }

    abstract fun getAutoCancel(): Boolean

    open fun onCreateRemoteView(builder: NotificationCompat.Builder) {

    }

    /*
     * Se manejan las notificaciones agrupandolas en una sola para poder eliminarlas de una sola vez.
     */

    open fun createGroupNotification(
        context: Context,
        extras: Map<String, String>,
        builder: NotificationCompat.Builder
    ) {
        // Below Android N (API 24) the notification is posted alone, with no group, summary or
        // delete intent.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            sendNotification(builder.build(), context)
        } else {
            val tag: String? = takeFields(TAG_EXTRA, extras)
            if (tag != null) {
                builder.setGroup(tag)
                // Dismissing the notification from the shade fires this broadcast to
                // NotificationReceiver, carrying the id and tag.
                val deleteIntent = PendingIntent.getBroadcast(context, 0, getEventIntent(context, NotificationReceiver.DELETE_NOTIFICATION, tag), 0)
                builder.setDeleteIntent(deleteIntent)
                // Called with true before posting; NotificationReceiver calls it with false on
                // dismissal and cancels the summary only when that returns true.
                saveSummaryGroup(tag, true)
                sendNotification(builder.build(), context)
                // The summary id comes from MobileNotificationType.valueOf(tag).value, so all
                // notifications with the same tag share one summary, and posting again replaces
                // it.
                NotificationManagerCompat.from(context).notify(
                    MobileNotificationType.valueOf(tag).value,
                    buildSummaryNotification(
                        context,
                        tag
                    )
                )
            } else {
                sendNotification(builder.build(), context)
            }
        }
    }

    private fun getEventIntent(context: Context, action: String, groupId: String? = null): Intent {
        val intent = Intent(context, NotificationReceiver::class.java).apply {
            // Appending id makes the action unique per notification, so PendingIntents that share
            // request code 0 stay distinct instead of reusing another notification's extras.
            this.action = "$action$id"
            putExtra(NOTIFICATION_ID, id)
            groupId?.let { this.putExtra(TAG_EXTRA, it) }
        }
        return intent
    }

    private fun getContentIntent(context: Context, extras: Map<String, String>): Intent {
        // Starts from the subclass's intent and adds, when present, urlDestination as the data
        // URI, showAsInAppNotification parsed with parseBoolean (anything but "true", ignoring
        // case, gives false), and the tag.
        val deepLinkIntent = onCreateIntent(context, extras)
        takeFields(DEEP_LINK_EXTRA, extras)?.let { urlDestination ->
            deepLinkIntent.data = Uri.parse(urlDestination)
        }
        takeFields(MODAL_EXTRA, extras)?.let { modal ->
            deepLinkIntent.putExtra(MODAL_EXTRA, java.lang.Boolean.parseBoolean(modal))
        }
        takeFields(TAG_EXTRA, extras)?.let { tag -> deepLinkIntent.putExtra(TAG_EXTRA, tag)
        }
        return deepLinkIntent
    }

    private fun setupNotificationChannel(context: Context) {
        // Channels exist only on Android O and later; it is set up on every build, and the one
        // fixed channel id keeps all these notifications on the same channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                TELMETIA_CHANNEL, context.getString(R.string.app_name),
                NotificationManager.IMPORTANCE_DEFAULT
            )
            channel.description = context.getString(R.string.app_name)
            context.getSystemService(NotificationManager::class.java)?.createNotificationChannel(channel)
        }
    }

    private fun buildSummaryNotification(
        context: Context,
        tag: String
    ): android.app.Notification {
        // The summary has only an icon and a fixed title; setGroupSummary makes it stand for the
        // children that share the tag.
        val builder = NotificationCompat.Builder(context, TELMETIA_CHANNEL)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle("TelmeTia")
            .setAutoCancel(true)
            .setGroup(tag)
            .setGroupSummary(true)

        return builder.build()
    }


    private fun isDataTypeNotification(notification: RemoteMessage.Notification?): Boolean {
        return notification == null
    }


}
