/*
 * Turns an account-manager push message into a notification that opens the billing screen. Each
 * send runs init first, which parses the "data" JSON and writes a title and message from resource
 * strings back into the bundle. It then copies the bundle into a map, which is used to build the
 * notification and is passed to the base class's group handling. Title, text, style, id and tap
 * intent all come from fixed getters rather than from the payload. Building the notification also
 * fires an analytics event and an alert.
 */
package com.brinono.iguanapro.fcm.notifications

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.core.app.NotificationCompat
import androidx.core.app.TaskStackBuilder
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.brinono.commons.util.AlertNotification
import com.brinono.iguanapro.TelmeTiaProApplication
import com.brinono.iguanapro.R
import com.brinono.iguanapro.billing.ui.BillingActivity
import com.brinono.iguanapro.metrics.MixpanelTracker
import com.brinono.util.AndroidUtils
import com.brinono.util.CrashlyticsUtils

class AccountManagerNotificationSender(context: Context) : BaseNotificationSender(context, BillingActivity::class.java) {

    /**
     * Stays null if init has not run, or if the "data" extra is missing or cannot be parsed.
     */
    private var accountManagerData: AccountManagerData? = null
    private val alertNotification: AlertNotification = AlertNotification(context)

    /**
     * Overwrites any title and message already in the bundle; a parse error is logged and skips
     * both writes.
     */
    override fun init(extras: Bundle?) {
        try {
            val gson: Gson = Gson()
            accountManagerData = gson.fromJson(extras?.getString("data"), AccountManagerData::class.java)

            extras?.putString("title", tickerText)
            extras?.putString("message", contentText)
        } catch (e: Exception) {
            TelmeTiaProApplication.getInstance().logEntriesLog("AccountManagerNotificationSender init " + e.localizedMessage)
        }
    }

    /**
     * init must edit the bundle before it is copied into the map that the builder reads.
     */
    override fun send(extras: Bundle, notification: RemoteMessage.Notification?) {
        try {
            init(extras)
            send(context, notification, convertResourceBundleToMap(extras))
        } catch (e: Exception) {
            CrashlyticsUtils.logExceptionWithExtraInfo(e)
        }
    }

    /**
     * Failures are logged and swallowed rather than thrown.
     */
    override fun send(context: Context, notification: RemoteMessage.Notification?, extras: Map<String, String>) {
        try {
            val builder: NotificationCompat.Builder = buildBaseNotification(context, notification, extras)
            createGroupNotification(context, extras, builder)
        } catch (e: Exception) {
            TelmeTiaProApplication.getInstance().logEntriesLog("ERROR REMOTE NOTIF SENDER " + e.localizedMessage)
            CrashlyticsUtils.logExceptionWithExtraInfo(e)
        }
    }

    override fun buildBaseNotification(context: Context, notification: RemoteMessage.Notification?, extras: Map<String, String>): NotificationCompat.Builder {
        // Called only for its side effects; the builder it returns is discarded and a new one is
        // made below.
        super.buildBaseNotification(context, notification, extras)

        val notificationSound: Uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val largeIcon: Bitmap = BitmapFactory.decodeResource(context.resources, R.mipmap.ic_proapp_prod)
        // The later setStyle call, which takes the InboxStyle from getStyle, replaces the
        // BigTextStyle set just before it.
        val notificationBuilder: NotificationCompat.Builder = NotificationCompat.Builder(context, "on_demand_id")
                .setSmallIcon(R.mipmap.ic_proapp_prod)
                .setStyle(NotificationCompat.BigTextStyle().bigText(contentText))
                .setAutoCancel(true)
                .setTicker(tickerText)
                .setChannelId("on_demand_id")
                .setSound(notificationSound)
                .setLargeIcon(largeIcon)
                .setOngoing(getOngoing())
                .setVibrate(longArrayOf(1000, 500))
                .setContentTitle(tickerText)
                .setContentText(contentText)
                .setStyle(style)

        // On API 21 and above, the small icon becomes the drawable version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setSmallIcon(R.drawable.ic_notification)
        }

        notificationBuilder.setContentIntent(createContentIntent(convertMapToBundle(extras)))
        MixpanelTracker.trackEvent("OnDemandNotificationSender - sendNotification")
        // Runs on every build, so each built notification also triggers the alert and the tracking
        // event.
        alertNotification.sendNotification()
        return notificationBuilder
    }

    /**
     * Shape of the "data" JSON; Gson fills these fields by matching names.
     */
    data class AccountManagerData(
            val typeRejection: String,
            val tabToOpen: String
    )

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT makes repeated calls refresh a single PendingIntent;
     * the extras argument is not read.
     */
    override fun createContentIntent(extras: Bundle): PendingIntent {

        val builder: TaskStackBuilder = TaskStackBuilder.create(context)
        val intent: Intent = BillingActivity.getStartIntentForRetainTab(context)
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        builder.addNextIntentWithParentStack(intent)
        return builder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT)!!
    }

    override fun getTickerText() : String {
        return context.getString(R.string.invoice_notification_title)
    }

    override fun getContentText(): String {
        return context.getString(R.string.invoice_notification_description)
    }

    override fun getAutoCancel(): Boolean {
        return true
    }

    /**
     * Read by buildBaseNotification for setOngoing, alongside setAutoCancel(true).
     */
    override fun getOngoing(): Boolean {
        return true
    }

    override fun getStyle(): NotificationCompat.InboxStyle {
        return NotificationCompat.InboxStyle().addLine(contentText)
    }

    /**
     * Hashes the ACCOUNT_MANAGER value with 0, so every message of this type gets the same id.
     */
    override fun getNotificationId(): Int {
        return AndroidUtils.hashInts(MobileNotificationType.ACCOUNT_MANAGER.value, 0).toInt()
    }

    /**
     * Ignores both parameters and returns the same retain-tab billing intent as
     * createContentIntent.
     */
    override fun onCreateIntent(context: Context?, extras: Map<String, String>?): Intent {
        val intent: Intent = BillingActivity.getStartIntentForRetainTab(this.context)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        return intent
    }
}
