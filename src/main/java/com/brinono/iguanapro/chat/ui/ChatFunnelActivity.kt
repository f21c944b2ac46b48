/*
 * Shows a menu of chat topics and sends the user into an Intercom messenger tagged with the chosen
 * topic. onCreate observes account info from ChatFunnelViewModel and keeps hasProManager,
 * companyId and employeeName in fields that openComposer and openInbox later read when building
 * Intercom user attributes. onCreate also builds six menu rows from one layout and registers an
 * unread-count listener that shows a badge on the last row, and onDestroy removes that listener. A
 * tap on a row updates the Intercom user, tracks the tap in Mixpanel and starts
 * OverrideIntercomMessengerActivity as either composer or inbox.
 */
package com.brinono.iguanapro.chat.ui

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.brinono.iguanapro.R
import com.brinono.iguanapro.chat.viewmodel.ChatFunnelViewModel
import com.brinono.iguanapro.db.UserInfoDao
import com.brinono.iguanapro.metrics.MixpanelTracker
import com.brinono.iguanapro.model.Resource
import com.brinono.iguanapro.model.UserAccount
import com.brinono.iguanapro.newchanges.utils.Utils
import io.intercom.android.sdk.Intercom
import io.intercom.android.sdk.UnreadConversationCountListener
import io.intercom.android.sdk.UserAttributes
import kotlinx.android.synthetic.main.activity_chat_funnel.*

class ChatFunnelActivity : AppCompatActivity() {
    // Obtained through ViewModelProviders in onCreate, so the same instance is reused across
    // configuration changes of this activity.
    private lateinit var chatFunnelViewModel: ChatFunnelViewModel

    // Set only from a SUCCESS result and can stay null, in which case the Intercom name is the
    // company id alone.
    private var employeeName: String? = null
    // Reset to false on LOADING and ERROR, so a tap during a reload sends false even if an earlier
    // load returned true.
    private var hasProManager = false
    // -1 means no known company; the Intercom name is set only when this is above 0, and toInt
    // drops the fraction, so 1234.0 becomes 1234.
    private var companyId: Double = (-1).toDouble()

    // Assigned at the end of onCreate and removed in onDestroy; keeping the same instance lets the
    // removal match the one that was added.
    private lateinit var unreadConversationCountListener: UnreadConversationCountListener

    // Keys for Intercom custom attributes; attrChatFrom is also logged as the event name on every
    // tap.
    companion object {
        const val attrChatFrom = "chatFrom"
        const val attrhasProManager = "proManagerAssigned"
        const val attrLastVisitIsB2B = "lastVisitIsB2B"

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_funnel)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        // Turns off user-driven refresh, so the spinner follows only the isRefreshing values the
        // observer sets.
        chatFunnelLayout.isEnabled = false

        chatFunnelViewModel = ViewModelProviders.of(this)[ChatFunnelViewModel::class.java]
        // With this activity as lifecycle owner, updates arrive only while it is started, and
        // observing stops once it is destroyed.
        chatFunnelViewModel.getUserAccountInfo().observe(this, object : Observer<Resource<UserAccount>> {
            override fun onChanged(resource: Resource<UserAccount>?) {
                if (Resource.Status.SUCCESS == resource?.status) {
                    chatFunnelLayout.isRefreshing = false
                    hasProManager = resource.data?.proManagerAssigned ?: false
                    // Falls back to -1.0 when data or companyId is missing, which keeps the
                    // companyId > 0 check in openComposer and openInbox false.
                    companyId = resource.data?.companyId ?: -1.0
                    employeeName = resource.data?.employeeName
                    // Stores the name in UserInfoDao even when it is null.
                    UserInfoDao.getInstance().setUserName(employeeName)
                } else if (Resource.Status.LOADING == resource?.status) {
                    chatFunnelLayout.isRefreshing = true
                    // A load in progress clears the flag until the new result arrives.
                    hasProManager = false
                } else if (Resource.Status.ERROR == resource?.status) {
                    chatFunnelLayout.isRefreshing = false
                    hasProManager = false
                }
            }
        })

        val optionWidth = ViewGroup.LayoutParams.MATCH_PARENT
        // 60 dp converted to pixels gives a fixed row height; rows fill the width.
        val optionHeight: Int = Utils.dpToPx(60)

        // Inflated with no parent, so the row takes its size from params when it is added to
        // listOptions.
        val jobInProgressItem = LayoutInflater.from(this).inflate(R.layout.menu_item, null)
        (jobInProgressItem.findViewById<View>(R.id.actionTitleTextView) as TextView).text = getString(R.string.menu_job_in_progress)
        jobInProgressItem.findViewById<View>(R.id.arrowIndicator).setBackgroundResource(R.drawable.ic_arrow_left)
        // This string becomes the chatFrom attribute and the Mixpanel source for the tap.
        jobInProgressItem.setOnClickListener { openComposer("jobInProgress") }

        val futureJobsItem = LayoutInflater.from(this).inflate(R.layout.menu_item, null)
        (futureJobsItem.findViewById<View>(R.id.actionTitleTextView) as TextView).text = getString(R.string.menu_future_jobs_and_budgets)
        futureJobsItem.findViewById<View>(R.id.arrowIndicator).setBackgroundResource(R.drawable.ic_arrow_left)
        futureJobsItem.setOnClickListener { openComposer("futureJobsAndBudgets") }

        val materialsItem = LayoutInflater.from(this).inflate(R.layout.menu_item, null)
        (materialsItem.findViewById<View>(R.id.actionTitleTextView) as TextView).text = getString(R.string.menu_materials)
        materialsItem.findViewById<View>(R.id.arrowIndicator).setBackgroundResource(R.drawable.ic_arrow_left)
        materialsItem.setOnClickListener { openComposer("materials") }

        val billingItem = LayoutInflater.from(this).inflate(R.layout.menu_item, null)
        (billingItem.findViewById<View>(R.id.actionTitleTextView) as TextView).text = getString(R.string.menu_billing)
        billingItem.findViewById<View>(R.id.arrowIndicator).setBackgroundResource(R.drawable.ic_arrow_left)
        billingItem.setOnClickListener { openComposer("billing") }

        val otherItem = LayoutInflater.from(this).inflate(R.layout.menu_item, null)
        (otherItem.findViewById<View>(R.id.actionTitleTextView) as TextView).text = getString(R.string.menu_other)
        otherItem.findViewById<View>(R.id.arrowIndicator).setBackgroundResource(R.drawable.ic_arrow_left)
        otherItem.setOnClickListener { openComposer("other") }

        val oldConversationsItem = LayoutInflater.from(this).inflate(R.layout.menu_item, null)
        (oldConversationsItem.findViewById<View>(R.id.actionTitleTextView) as TextView).text = getString(R.string.menu_old_conversations)
        oldConversationsItem.findViewById<View>(R.id.arrowIndicator).setBackgroundResource(R.drawable.ic_arrow_left)
        // Opens the inbox rather than the composer, but still tags chatFrom as "other", the same
        // value as the Other row.
        oldConversationsItem.setOnClickListener { openInbox("other") }

        // One params object is shared by all six rows, so each row gets the same width and height.
        val params = ViewGroup.MarginLayoutParams(optionWidth, optionHeight)

        listOptions.addView(jobInProgressItem, params)
        listOptions.addView(futureJobsItem, params)
        listOptions.addView(materialsItem, params)
        listOptions.addView(billingItem, params)
        listOptions.addView(otherItem, params)
        // Hides the separator only on the last row.
        oldConversationsItem.findViewById<View>(R.id.separator).visibility = View.GONE
        listOptions.addView(oldConversationsItem, params)

        unreadConversationCountListener = object : UnreadConversationCountListener {
            override fun onCountUpdate(unreadConversationCount: Int) {
                // Any count above zero shows the badge, so a count of 3 shows "3"; zero hides it.
                if (unreadConversationCount > 0) {
                    //Show badge with unread count in "Old Conversations" option
                    oldConversationsItem.findViewById<AppCompatTextView>(R.id.badge).visibility = View.VISIBLE
                    oldConversationsItem.findViewById<AppCompatTextView>(R.id.badge).text = unreadConversationCount.toString()
                } else {
                    //Hide badge in "Old Conversations" option
                    oldConversationsItem.findViewById<AppCompatTextView>(R.id.badge).visibility = View.GONE
                }
            }
        }
        // Registered after the rows exist because the listener writes into oldConversationsItem.
        Intercom.client().addUnreadConversationCountListener(unreadConversationCountListener)
    }

    override fun onDestroy() {
        // Removes the listener before destruction so Intercom stops calling back into this
        // activity's views.
        Intercom.client().removeUnreadConversationCountListener(unreadConversationCountListener)
        super.onDestroy()
    }

    // Sends chatFrom and the pro-manager flag, adds the selected visit's B2B flag only when a
    // visit exists, and sets a name such as "1234 - N" for companyId 1234.0 and employee N, or
    // "1234" without an employee name, before opening the composer.
    fun openComposer(attribute: String) {
        Intercom.client().logEvent(attrChatFrom)
        val userAttributesBuilder: UserAttributes.Builder = UserAttributes.Builder()
                .withCustomAttribute(attrChatFrom, attribute)
                .withCustomAttribute(attrhasProManager, hasProManager)
        // When no visit is selected, lastVisitIsB2B is not sent at all.
        if (chatFunnelViewModel.getSelectedVisit() != null) {
            val lastVisitIsB2B = chatFunnelViewModel.getSelectedVisit()!!.isCorpResellerType
            userAttributesBuilder.withCustomAttribute(attrLastVisitIsB2B, lastVisitIsB2B)
        }
        if (companyId > 0) {
            userAttributesBuilder.withName(if (employeeName != null) "${companyId.toInt()} - $employeeName" else "${companyId.toInt()}")
        }
        Intercom.client().updateUser(userAttributesBuilder.build())
        MixpanelTracker.trackOpenComposerFrom(attribute)
        // The empty initial message means no initial-message extra is put on the intent.
        startActivity(OverrideIntercomMessengerActivity.openComposer(this, ""))
    }

    // Builds the same attribute update as openComposer; only the started screen differs, and the
    // Mixpanel call is the same composer event.
    fun openInbox(attribute: String) {
        Intercom.client().logEvent(attrChatFrom)
        val userAttributesBuilder: UserAttributes.Builder = UserAttributes.Builder()
                .withCustomAttribute(attrChatFrom, attribute)
                .withCustomAttribute(attrhasProManager, hasProManager)
        if (chatFunnelViewModel.getSelectedVisit() != null) {
            val lastVisitIsB2B = chatFunnelViewModel.getSelectedVisit()!!.isCorpResellerType
            userAttributesBuilder.withCustomAttribute(attrLastVisitIsB2B, lastVisitIsB2B)
        }
        if (companyId > 0) {
            userAttributesBuilder.withName(if (employeeName != null) "${companyId.toInt()} - $employeeName" else "${companyId.toInt()}")
        }
        Intercom.client().updateUser(userAttributesBuilder.build())
        MixpanelTracker.trackOpenComposerFrom(attribute)
        startActivity(OverrideIntercomMessengerActivity.openInbox(this))
    }

    override fun onBackPressed() {
        // Every back press reports RESULT_CANCELED to the caller and closes the screen.
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

}
