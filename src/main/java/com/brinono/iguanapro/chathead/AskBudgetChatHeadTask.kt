/*
 * Decides when to show the pending-budget reminder and then adds or removes that chat head.
 * needsToShowInfo requires three things: the local time is after 18:00, there are pending jobs,
 * and a full day has passed since the stored last-shown time. showInfo stores the current time as
 * last shown, queries pending jobs again, and then either adds and maximizes an AskBudgetChatHead
 * or removes it. The job list used by needsToShowInfo is loaded once, when the task is
 * constructed.
 */
package com.brinono.iguanapro.chathead

import android.util.Log
import com.telmetia.android.chathead.ChatHeadBinder
import com.brinono.iguanapro.TelmeTiaProApplication
import com.brinono.iguanapro.db.TelmeTiaProSQLiteHelper
import com.brinono.iguanapro.metrics.MixpanelTracker
import com.brinono.iguanapro.model.PendingBudgetJob
import com.brinono.util.PreferenceUtils
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar

class AskBudgetChatHeadTask {
    private val preferenceUtils: PreferenceUtils = PreferenceUtils()
    /**
     * Loaded at construction, so needsToShowInfo sees the jobs as they were then, not at call
     * time.
     */
    private var pendingBudgetJobs: ArrayList<PendingBudgetJob> = getPendingBudgetJobs()

    /**
     * Compares against 18:00:00 today. after() is strict, so 18:00:30 gives true while 17:59 gives
     * false.
     */
    fun checkTimeAfter18(time: Calendar): Boolean {
        val timeToShow: Calendar = Calendar.getInstance()
        timeToShow.set(Calendar.HOUR_OF_DAY, 18)
        timeToShow.set(Calendar.MINUTE, 0)
        timeToShow.set(Calendar.SECOND, 0)

        val timeFormatter = SimpleDateFormat("HH:mm")
        Log.i("TIME", "timeToShow: " + timeFormatter.format(timeToShow.time) + " time: " + timeFormatter.format(time.time))

        return time.after(timeToShow)
    }

    fun needsToShowInfo(): Boolean {
        val now: Calendar = Calendar.getInstance()

        //Condicion 1: <= 18h => FALSE
        if(!checkTimeAfter18(now)) {
            return false
        }

        //Condicion 2: Comparar Fecha
        try {
            val askBudgetChatHeadLastDate = preferenceUtils.getLong("chathead_ask_budget_last_date", 0L)
            // A stored 0 means the head was never shown, so it is due whenever jobs are pending.
            if(askBudgetChatHeadLastDate == 0L) {
                return !pendingBudgetJobs.isEmpty()
            } else {
                val askBudgetChatHeadLastDateCalendar = Calendar.getInstance()
                askBudgetChatHeadLastDateCalendar.timeInMillis = askBudgetChatHeadLastDate
                // One calendar day is added. Shown at 18:20 on Monday, the head is next due
                // strictly after 18:20 on Tuesday.
                askBudgetChatHeadLastDateCalendar.add(Calendar.DATE, 1)

                var show = false

                if (!pendingBudgetJobs.isEmpty()) {
                    show = now.after(askBudgetChatHeadLastDateCalendar)
                    if(show) {
                        // The event is sent from this check, before showInfo runs, and only when
                        // the head is due.
                        MixpanelTracker.trackEvent("CHATHEAD BUDGET")
                    }
                }

                return show
            }
        } catch (e: ClassCastException) {
            // A ClassCastException while reading the stored date is logged, and the method falls
            // through to false.
            TelmeTiaProApplication.getInstance().logEntriesLog("CHATHEAD ERROR - String value in shared preferences CHATHEAD_ASK_BUDGET_LAST_DATE")
        }
        return false
    }

    private fun getPendingBudgetJobs(): ArrayList<PendingBudgetJob> {
        val dbHelper = TelmeTiaProSQLiteHelper.getInstance()
        // This unchecked cast requires the helper's list to be an ArrayList at runtime; any other
        // List type throws here.
        return dbHelper.pendingBudgetJobs as ArrayList<PendingBudgetJob>
    }

    fun showInfo(chatHeadBinder: ChatHeadBinder) {
        // The time is stored before the job check. A call that ends up removing the head therefore
        // still restarts the one-day wait.
        preferenceUtils.setLong("chathead_ask_budget_last_date", Calendar.getInstance().time.time)

        val pendingBudgetJobs = getPendingBudgetJobs()
        if(pendingBudgetJobs.size > 0) {
            addAskBudgetChatHead(chatHeadBinder, pendingBudgetJobs)
        } else {
            removeAskBudgetChatHead(chatHeadBinder)
        }
    }

    private fun addAskBudgetChatHead(chatHeadBinder: ChatHeadBinder, pendingBudgetJobs: List<PendingBudgetJob>) {
        // An existing head is reused rather than rebuilt, so its text keeps the ids it was first
        // built with.
        var askBudgetChatHead = getAskBudgetChatHeadFromService(chatHeadBinder)

        if (askBudgetChatHead == null) {
            askBudgetChatHead = AskBudgetChatHead(chatHeadBinder, pendingBudgetJobs)
        }
        chatHeadBinder.add(askBudgetChatHead)
        chatHeadBinder.maximize()
    }

    private fun removeAskBudgetChatHead(chatHeadBinder: ChatHeadBinder) {
        // Only AskBudgetChatHead is dropped. With no chat head at all, removeAll still tears the
        // binder down.
        val askBudgetChatHead = getAskBudgetChatHeadFromService(chatHeadBinder)
        if (askBudgetChatHead != null) {
            chatHeadBinder.remove(askBudgetChatHead)
        } else if (chatHeadBinder.getSize() == 0) {
            chatHeadBinder.removeAll()
        }
    }

    private fun getAskBudgetChatHeadFromService(chatHeadBinder: ChatHeadBinder): AskBudgetChatHead? {
        // Returns the first AskBudgetChatHead the binder holds, or null if it holds none.
        for (chatHead in chatHeadBinder.getAll()) {
            if (chatHead is AskBudgetChatHead) {
                return chatHead
            }
        }
        return null
    }
}
