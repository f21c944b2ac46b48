/*
 * Runs a short-lived foreground service that shows chat head info. On Android O and later it first
 * posts an ongoing notification, then checks ChatHeadHelper.canShowOverOtherApps and asks two
 * tasks whether they have anything to show. If either does, it binds through ChatHeadManager,
 * hands the binder to the tasks, unbinds and stops itself. A failed check, nothing to show, a bind
 * error and a finished display each end in stopSelf(). Two nested IntentServices build managers
 * under the same "chat_head" name to bind once and either maximize the chat head or remove all of
 * them.
 */
package com.brinono.iguanapro.service

import android.annotation.TargetApi
import android.app.IntentService
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder

import androidx.core.app.NotificationCompat

import com.crashlytics.android.Crashlytics
import com.telmetia.android.chathead.ChatHeadBinder
import com.telmetia.android.chathead.ChatHeadManager
import com.brinono.commons.util.AlertNotification
import com.brinono.iguanapro.TelmeTiaProApplication
import com.brinono.iguanapro.R
import com.brinono.iguanapro.chathead.AskBudgetChatHeadTask
import com.brinono.iguanapro.chathead.ChatHeadHelper
import com.brinono.iguanapro.chathead.VisitChatHeadTask
import com.brinono.iguanapro.helpers.dumpInstance
import com.brinono.iguanapro.helpers.LogHelper

class ChatHeadService : Service() {
    companion object {
        /**
         * Id passed to startForeground; posting again with the same id replaces the one
         * notification instead of adding another.
         */
        const val CHATHEAD_NOTIF_ID = 7
    }

    /**
     * Built under the name "chat_head"; both nested services construct their managers with this
     * same name.
     */
    private var chatHeadManager: ChatHeadManager =
        ChatHeadManager("chat_head")
    /**
     * Both tasks are assigned in runService before bind is called, so they are set by the time
     * onBound reaches runChatHeadTask.
     */
    private lateinit var askBudgetChatHeadTask: AskBudgetChatHeadTask
    private lateinit var visitChatHeadTask: VisitChatHeadTask

    /**
     * onBound passes the binder on to the tasks; onError stops the service, since nothing can be
     * shown without a binder.
     */
    private val onChatHeadBinderListener = object : ChatHeadManager.OnBindListener {
        override fun onBound(chatHeadBinder: ChatHeadBinder) {
            LogHelper.debug("ChatHeadService::onChatHeadBinderListener.onBound")
            runChatHeadTask(chatHeadBinder)
        }

        override fun onError(message: String) {
            Crashlytics.log("ChatHeadService ${dumpInstance(this)} - onChatHeadBinderListener.onError, calling stopSelf(): $message")
            LogHelper.debug("ChatHeadService::onChatHeadBinderListener.onError")
            stopSelf()
        }
    }

    override fun onCreate() {
        Crashlytics.log("ChatHeadService ${dumpInstance(this)} - onCreate")
        super.onCreate()
        // A service launched with startForegroundService must enter the foreground quickly, so
        // this is done as early as onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Crashlytics.log("ChatHeadService ${dumpInstance(this)} - startForeground (from onCreate)")
            startForeground()
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Crashlytics.log("ChatHeadService ${dumpInstance(this)} - onStartCommand")
        LogHelper.debug("ChatHeadService${dumpInstance(this)}::onStartCommand")
        // Repeated on every start command; because the id is constant, this updates the existing
        // notification rather than stacking new ones.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Crashlytics.log("ChatHeadService ${dumpInstance(this)} - startForeground (from onStartCommand)")
            startForeground()
        }

        // The superclass result is kept and returned unchanged after the work below.
        val superVal = super.onStartCommand(intent, flags, startId)

        // When the check fails, the service stops without creating the tasks or touching the
        // manager.
        if (ChatHeadHelper.canShowOverOtherApps(this))
            runService()
        else {
            Crashlytics.log("ChatHeadService ${dumpInstance(this)} - onStartCommand: calling stopSelf()")
            stopSelf()
        }

        return superVal
    }

    override fun onDestroy() {
        Crashlytics.log("ChatHeadService ${dumpInstance(this)} - onDestroy")
        super.onDestroy()
    }

    /**
     * The service is only started, never bound, so binding is refused.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    //region Notification
    @TargetApi(Build.VERSION_CODES.O)
    private fun startForeground() {
        // The builder takes its channel id from createNotificationChannel, which registers the
        // channel first on O and later.
        val chatHeadNotification: Notification = NotificationCompat.Builder(this, createNotificationChannel())
            .setSmallIcon(R.drawable.ic_notification)
            .setOngoing(true)
            .build()

        startForeground(CHATHEAD_NOTIF_ID, chatHeadNotification)
    }

    /**
     * One string serves as both channel id and visible name. Registering an existing id again does
     * not create a duplicate channel.
     */
    private fun createNotificationChannel(): String{
        Crashlytics.log("ChatHeadService ${dumpInstance(this)} - createNotificationChannel")
        val channelName = "Telmetia Service"

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel
            val channel = NotificationChannel(channelName, channelName, NotificationManager.IMPORTANCE_NONE)
            // Register the channel with the system
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }

        return channelName
    }
    //endregion

    private fun runService() {
        Crashlytics.log("ChatHeadService ${dumpInstance(this)} - runService")
        // Fresh task objects are created on each start command, and runChatHeadTask later uses
        // these same instances.
        askBudgetChatHeadTask = AskBudgetChatHeadTask()
        visitChatHeadTask = VisitChatHeadTask()

        // Read before bind, so it reflects whether the manager was already running before this
        // start.
        val isRunning = chatHeadManager.isRunning(this)
        val askMessageAdded = askBudgetChatHeadTask.needsToShowInfo()
        val visitFinished = visitChatHeadTask.needsToShowInfo()

        // For example, when both needsToShowInfo calls return false, the service stops here with
        // no alert and no binding.
        if (!askMessageAdded && !visitFinished) {
            Crashlytics.log("ChatHeadService ${dumpInstance(this)} - runService: calling stopSelf()")
            LogHelper.debug("ChatHeadService${dumpInstance(this)}::runService no info to show and service not running")
            stopSelf()
        } else {
            LogHelper.debug("ChatHeadService${dumpInstance(this)}::runService binding to UiCommons.ChatHeadService")
            // The alert notification is sent only when the manager reported not running before
            // this bind.
            if (!isRunning) {
                val alertNotification = AlertNotification(this)
                alertNotification.sendNotification()
            }
            // The outcome arrives through onChatHeadBinderListener: onBound leads to
            // runChatHeadTask, and onError leads to stopSelf.
            chatHeadManager.bind(TelmeTiaProApplication.getAppContext(), ChatHeadHelper.createNotification(this), onChatHeadBinderListener)
        }
    }

    /**
     * needsToShowInfo is asked again instead of reusing the values from runService, so each task
     * shows only if it still needs to at bind time. Both tasks may show on the same binder before
     * the unbind.
     */
    private fun runChatHeadTask(chatHeadBinder: ChatHeadBinder) {
        if (askBudgetChatHeadTask.needsToShowInfo())
            askBudgetChatHeadTask.showInfo(chatHeadBinder)

        if (visitChatHeadTask.needsToShowInfo())
            visitChatHeadTask.showInfo(chatHeadBinder)

        chatHeadManager.unbind(TelmeTiaProApplication.getAppContext())

        Crashlytics.log("ChatHeadService ${dumpInstance(this)} - runChatHeadTask: calling stopSelf()")
        stopSelf()
    }

    /**
     * Binds only when the manager reports running. On bind it maximizes the chat head, unbinds and
     * stops; otherwise it stops without binding.
     */
    class MaximizeChatHeadService : IntentService(MaximizeChatHeadService::class.java.simpleName) {
        /**
         * Assigned in onHandleIntent before bind, so it is set before the listener can call
         * unbind.
         */
        private lateinit var chatHeadManager: ChatHeadManager

        private val onChatHeadBinderListener = object : ChatHeadManager.OnBindListener {
            override fun onBound(chatHeadBinder: ChatHeadBinder) {
                LogHelper.debug("MaximizeChatHeadService::onChatHeadBinderListener.onBound")
                chatHeadBinder.maximize()
                chatHeadManager.unbind(TelmeTiaProApplication.getAppContext())
                stopSelf()
            }

            override fun onError(message: String) {
                LogHelper.debug("MaximizeChatHeadService::onChatHeadBinderListener.onError")
                stopSelf()
            }
        }

        override fun onHandleIntent(intent: Intent?) {
            LogHelper.debug("MaximizeChatHeadService received notification")
            // A new manager is built for each intent, under the same name that ChatHeadService
            // uses.
            chatHeadManager = ChatHeadManager("chat_head")

            if (chatHeadManager.isRunning(this))
                chatHeadManager.bind(TelmeTiaProApplication.getAppContext(), ChatHeadHelper.createNotification(this), onChatHeadBinderListener)
            else
                stopSelf()
        }
    }

    /**
     * Unlike the maximize service, this binds without checking isRunning, then removes every chat
     * head once bound.
     */
    class RemoveChatheadService : IntentService(RemoveChatheadService::class.java.simpleName) {
        private lateinit var chatHeadManager: ChatHeadManager

        private val onChatHeadBinderListener = object : ChatHeadManager.OnBindListener {
            // The binder is nullable here; a null binder skips removeAll but still unbinds and
            // stops.
            override fun onBound(chatHeadBinder: ChatHeadBinder?) {
                LogHelper.debug("RemoveChatheadService::onChatHeadBinderListener.onBound")
                chatHeadBinder?.removeAll()
                chatHeadManager.unbind(TelmeTiaProApplication.getAppContext())
                stopSelf()
            }

            override fun onError(message: String) {
                LogHelper.debug("RemoveChatheadService::onChatHeadBinderListener.onError")
                stopSelf()
            }
        }

        override fun onHandleIntent(intent: Intent?) {
            LogHelper.debug("RemoveChatheadService received notification")
            chatHeadManager = ChatHeadManager("chat_head")

            chatHeadManager.bind(TelmeTiaProApplication.getAppContext(), ChatHeadHelper.createNotification(this), onChatHeadBinderListener)

            stopSelf()
        }
    }
}
