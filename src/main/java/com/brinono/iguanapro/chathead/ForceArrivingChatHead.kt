/*
 * Shows a floating chat head that asks the user whether they are heading to one of today's visits,
 * and acts on the answer. VisitChatHeadTask builds the visit list and calls setCompanyVisits,
 * which picks the one-visit or several-visit layout and wires its buttons. A yes for several
 * visits opens MainActivity. A yes for one visit estimates travel time, marks the visit ARRIVING,
 * queues an arrival notification and selects the visit. A no stores the current time under
 * VisitChatHeadTask.UPDATE_NO_ARRIVING, which needsToShowInfo compares with a remote-config
 * interval before it shows the chat head again. Each handled answer also sends a tracking event
 * and removes the chat head from the binder.
 */
package com.brinono.iguanapro.chathead

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.telmetia.android.chathead.ChatHeadBinder
import com.telmetia.android.chathead.logic.ChatHead
import com.brinono.iguanapro.TelmeTiaProApplication
import com.brinono.iguanapro.R
import com.brinono.iguanapro.dashboard.repository.DashboardRepository
import com.brinono.iguanapro.dashboard.ui.MainActivity
import com.brinono.iguanapro.db.UserInfoDao
import com.brinono.iguanapro.events.RefreshVisitChatHeadEvent
import com.brinono.iguanapro.fragment.repository.VisitRepository
import com.brinono.iguanapro.helpers.LogHelper
import com.brinono.iguanapro.helpers.dumpInstance
import com.brinono.iguanapro.jobs.SendVisitNotificationJob
import com.brinono.iguanapro.metrics.MixpanelTracker
import com.brinono.iguanapro.model.ArrivalMoment
import com.brinono.iguanapro.model.CompanyVisit
import com.brinono.iguanapro.model.LatLng
import com.brinono.iguanapro.model.MobileVisitNotification
import com.brinono.util.PreferenceUtils

import java.util.ArrayList
import java.util.Date
import java.util.concurrent.Executors

import javax.inject.Inject

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class ForceArrivingChatHead(private val chatHeadBinder: ChatHeadBinder) : ChatHead() {

    @Inject lateinit var dashboardRepository: DashboardRepository
    @Inject lateinit var visitRepository: VisitRepository

    private var avatarDrawable: Drawable? = null
    private lateinit var context: Context
    private val view: View

    init {
        // Injection runs first so the injected repositories are set before any click handler can
        // use them.
        TelmeTiaProApplication.getAppComponent().inject(this)
        LogHelper.debug("VisitsChatHead${dumpInstance()}::init")
        context = chatHeadBinder.context
        avatarDrawable = ContextCompat.getDrawable(context, R.mipmap.ic_proapp_prod_round)
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // There is no parent at inflation, so the root view gets no layout params from a
        // container; the view is built once and reused for the life of the chat head.
        view = layoutInflater.inflate(R.layout.force_arriving_chat_head, null, false)
    }

    override fun getAvatarDrawable() = avatarDrawable

    override fun getView() = view

    override fun isSticky() = false

    /**
     * markArriving is reported as "chathead_worked": true for a yes answer, false for a no.
     */
    fun trackEvent(visitCount: Int, markArriving: Boolean) {
        val jsonObject = JSONObject()
        jsonObject.put("chathead_worked", markArriving)
        jsonObject.put("visit_count", visitCount)
        MixpanelTracker.trackEvent("CHATHEAD CLICK", jsonObject)
    }

    /**
     * This can be called again on a chat head that VisitChatHeadTask reuses, and
     * setOnClickListener replaces any earlier handlers. Both layouts contain buttons with the same
     * yesButton and noButton ids, so each lookup is scoped to its own layout view.
     */
    fun setCompanyVisits(companyVisits: ArrayList<CompanyVisit>) {
        if (companyVisits.size > 1) {
            view.findViewById<View>(R.id.multipleVisitsLayout).visibility = View.VISIBLE
            view.findViewById<View>(R.id.oneVisitLayout).visibility = View.GONE
            val multipleVisitsLayoutView = view.findViewById<View>(R.id.multipleVisitsLayout)
            multipleVisitsLayoutView.findViewById<Button>(R.id.yesButton).setOnClickListener {
                trackEvent(companyVisits.size, true)
                val intent = Intent(context, MainActivity::class.java)
                intent.putExtra("next_visit", true)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                context.startActivity(intent)
                // The handler runs inside a lambda but not in an object expression, so this is the
                // chat head itself.
                chatHeadBinder.remove(this)
            }

            val multipleVisitsLayoutNoView = view.findViewById<View>(R.id.multipleVisitsLayout)
            multipleVisitsLayoutNoView.findViewById<Button>(R.id.noButton).setOnClickListener {
                setNoArriving()
                trackEvent(companyVisits.size, false)
            }
        } else {
            view.findViewById<View>(R.id.multipleVisitsLayout).visibility = View.GONE
            view.findViewById<View>(R.id.oneVisitLayout).visibility = View.VISIBLE
            val question = view.findViewById<AppCompatTextView>(R.id.question)
            // Only the first visit is read here; this branch runs when the list has at most one
            // element.
            question.text = context.getString(R.string.arriving_chathead_one_visit, companyVisits[0].jobId.toString(), companyVisits[0].address)
            val oneVisitLayoutView = view.findViewById<View>(R.id.oneVisitLayout)
            oneVisitLayoutView.findViewById<Button>(R.id.yesButton).setOnClickListener {
                trackEvent(companyVisits.size, true)
                //Me aseguro que este seteando el proNotif antes de lanzar el job para que la task la tenga actualizada
                val companyVisit = companyVisits[0]
                TelmeTiaProApplication.getInstance().logEntriesLog("Pro marco va a ir para jobId=${companyVisit.jobId}")
                val origin = arrayListOf(LatLng(UserInfoDao.getInstance().get().lastlat, UserInfoDao.getInstance().get().lastLng))
                val destination = arrayListOf(LatLng(companyVisit.lat, companyVisit.lng))
                // The question is hidden and the progress bar shown while the travel time is
                // computed.
                view.findViewById<View>(R.id.oneVisitLayout).visibility = View.GONE
                view.findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
                // The origin and destination lists each hold one point, so the matrix has one row
                // with one element, and both are read at index 0.
                val distanceMatrix = TelmeTiaProApplication.trackPositionDistanceDataSource.getDistanceMatrix(context, origin, destination)
                val firstRow = distanceMatrix.rows[0]
                val seconds = firstRow.elements[0].duration.value.toInt()
                // Falls back to 20 minutes when no travel duration is known
                val minutes = (if (seconds == 0) 1200 else seconds) / 60
                val arrivingNotification = createArrivingNotification(companyVisit, minutes)
                // A non-empty proNotif makes VisitChatHeadTask.excludeProAlreadyNotified drop this
                // visit from later lists.
                companyVisit.proNotif = ArrivalMoment.ARRIVING.name
                visitRepository.updateCompanyVisit(companyVisit)
                SendVisitNotificationJob.startNow(arrivingNotification)
                // needsToShowInfo only returns true while the selected visit id is 0.
                UserInfoDao.getInstance().selectVisit(arrivingNotification.visitId)
                EventBus.getDefault().post(RefreshVisitChatHeadEvent())
                // A qualified this is used here to match the chat head, the same object as this at
                // that point.
                chatHeadBinder.remove(this@ForceArrivingChatHead)
            }

            val oneVisitLayoutNoView = view.findViewById<View>(R.id.oneVisitLayout)
            oneVisitLayoutNoView.findViewById<Button>(R.id.noButton).setOnClickListener {
                trackEvent(companyVisits.size, false)
                setNoArriving()
            }
        }
    }

    /**
     * The preference is written on a background thread. shutdown lets that single task finish but
     * accepts no new ones, and the chat head is removed at once without waiting for the write.
     */
    fun setNoArriving() {
        val executor = Executors.newSingleThreadExecutor()
        executor.submit(Runnable {
            val currentDate = Date()
            val preferences = PreferenceUtils()
            preferences.setLong(VisitChatHeadTask.UPDATE_NO_ARRIVING, currentDate.time)
        })
        executor.shutdown()
        chatHeadBinder.remove(this)
    }


    override fun onDestroyed() {
        super.onDestroyed()
        LogHelper.debug("VisitsChatHead${dumpInstance()}::onDestroyed")
    }

    // region Notifications
    fun createArrivingNotification(companyVisit: CompanyVisit, estimatedInMinutes: Int): MobileVisitNotification {
        // One Date is used for arrival time, creation time and processing day, so all three are
        // equal.
        val today = Date()
        MobileVisitNotification.Builder()
                .visitId(companyVisit.id)
                .jobId(companyVisit.jobId)
                .arrivalMoment(ArrivalMoment.ARRIVING)
                .arrivalTime(today)
                .arrivalInMinutes(estimatedInMinutes)
                .arrivalComments("")
                .onTime(true)
                .arrivalLat(UserInfoDao.getInstance().get().lastlat)
                .arrivalLng(UserInfoDao.getInstance().get().lastLng)
                .arrivalLatLngDate(UserInfoDao.getInstance().get().lastLatLngDate)
                .createdOn(today)
                .dayToProcess(today)
                .build().apply {
                    // The apply block returns the built notification from the enclosing function.
                    return this
                }
    }
    // endregion
}
