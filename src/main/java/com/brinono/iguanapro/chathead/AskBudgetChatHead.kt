/*
 * Shows a floating chat head that lists the user's pending budget jobs and has a button to reach
 * support through the Intercom messenger. Property initializers and the init block run in
 * declaration order. The init block fills context, chatHeadBinder and view, inflates the layout,
 * writes the job ids into it and wires the button. Tapping the button logs the contact, tags the
 * Intercom user with where the chat came from, opens the composer in a new task, and then takes
 * this head off its binder.
 */
package com.brinono.iguanapro.chathead

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.telmetia.android.chathead.ChatHeadBinder
import com.telmetia.android.chathead.logic.ChatHead
import com.brinono.iguanapro.TelmeTiaProApplication
import com.brinono.iguanapro.R
import com.brinono.iguanapro.chat.ui.OverrideIntercomMessengerActivity
import com.brinono.iguanapro.helpers.LogHelper
import com.brinono.iguanapro.helpers.dumpInstance
import com.brinono.iguanapro.model.PendingBudgetJob
import io.intercom.android.sdk.Intercom
import io.intercom.android.sdk.UserAttributes

class AskBudgetChatHead(chatHeadBinder: ChatHeadBinder, pendingBudgetJobs: List<PendingBudgetJob>): ChatHead() {

    private var context: Context
    private var chatHeadBinder: ChatHeadBinder
    private var avatarDrawable: Drawable? = null
    private val view: View

    override fun onDestroyed() {
        super.onDestroyed()
        LogHelper.debug("AskBudgetChatHead${dumpInstance(this)}::onDestroyed")
    }

    override fun getAvatarDrawable(): Drawable? {
        return avatarDrawable
    }

    override fun isSticky(): Boolean {
        return false
    }

    override fun getView(): View {
        return view
    }

    fun intercomContact() {
        TelmeTiaProApplication.getInstance().logEntriesLog("Pro marco contact")
        openComposer("futureJobsAndBudgets")
        // The head is removed only after the composer has been launched, so it no longer floats
        // over the messenger.
        chatHeadBinder.remove(this@AskBudgetChatHead)
    }

    private fun openComposer(source: String) {
        // The event name is fixed; the actual source travels as the custom attribute set next.
        Intercom.client().logEvent("chatFrom")

        val userAttributes = UserAttributes.Builder()
                .withCustomAttribute("chatFrom", source)
                .build()
        Intercom.client().updateUser(userAttributes)

        val appContext = TelmeTiaProApplication.getAppContext()
        val intent = OverrideIntercomMessengerActivity.openComposer(appContext, "")
        // Adding the two flags is the same as OR-ing them, because they use different bits.
        // NEW_TASK is required when starting from the application context rather than an activity;
        // CLEAR_TASK wipes the target task first.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_CLEAR_TASK
        TelmeTiaProApplication.getAppContext().startActivity(intent)
    }

    init {
        LogHelper.debug("AskBudgetChatHead${dumpInstance(this)}::init")
        this.context = chatHeadBinder.context
        this.chatHeadBinder = chatHeadBinder
        // ContextCompat.getDrawable can return null, which is why avatarDrawable is nullable.
        avatarDrawable = ContextCompat.getDrawable(this.context!!,
                R.mipmap.ic_proapp_prod_round)

        val layoutInflater = this.context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated without a parent, so the root's layout attributes are not applied here.
        this.view = layoutInflater.inflate(R.layout.ask_budget_chat_head, null, false)

        val infoBudget = view.findViewById<TextView>(R.id.infoBudget)
        val appContext = TelmeTiaProApplication.getAppContext()
        // At most seven ids are kept, then "..." is appended. Jobs 3, 8 and 12 give "#3, #8, #12";
        // nine jobs give the first seven followed by ", ...".
        val ids = pendingBudgetJobs.joinToString(separator = ", ", limit = 7, truncated = "...") { "#${it.id}" }
        infoBudget.text = appContext.getString(R.string.chathead_budget_text, ids)

        val contactButton = view.findViewById<Button>(R.id.contactButton)
        contactButton.setOnClickListener {
            intercomContact()
        }
    }
}
