/*
 * Hosts a floating chat head that lists company visits and shows a badge with the count. Choosing
 * "going" on a row marks the job to hide and drops the row. Choosing "not going" opens the
 * confirmation dialog and then the reason dialog. The reason dialog's result is saved as a
 * NOT_GOING visit notification, also written onto the stored visit, and followed by a repository
 * call before the row is dropped. When the list becomes empty, the chat head removes itself from
 * its binder.
 */
package com.brinono.iguanapro.chathead

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telmetia.android.chathead.ChatHeadBinder
import com.telmetia.android.chathead.logic.ChatHead
import com.brinono.iguanapro.TelmeTiaProApplication
import com.brinono.iguanapro.R
import com.brinono.iguanapro.dashboard.repository.DashboardRepository
import com.brinono.iguanapro.db.TelmeTiaProSQLiteHelper
import com.brinono.iguanapro.db.UserInfoDao
import com.brinono.iguanapro.helpers.LogHelper
import com.brinono.iguanapro.helpers.dumpInstance
import com.brinono.iguanapro.model.ArrivalMoment
import com.brinono.iguanapro.model.CompanyVisit
import com.brinono.iguanapro.model.ExtraInfo
import com.brinono.iguanapro.model.MobileVisitNotification
import com.brinono.iguanapro.model.NotGoingReasonRejection
import java.util.ArrayList
import java.util.Date
import javax.inject.Inject

class VisitsChatHead(private val chatHeadBinder: ChatHeadBinder) : ChatHead() {

    @Inject lateinit var dashboardRepository: DashboardRepository

    /**
     * This must stay above init because properties initialize in declaration order, and init
     * passes it to the adapter; declared below, the adapter would receive an uninitialized value.
     */
    private val onActionSelectedListener = object : VisitsChatHeadAdapter.OnActionSelectedListener {
        override fun going(visit: CompanyVisit) {
            isGoingToVisit(visit)
        }

        override fun notGoing(visit: CompanyVisit) {
            isNotGoingToVisit(visit)
        }
    }

    private var avatarDrawable: Drawable? = null
    private var context: Context
    private var recyclerView: RecyclerView
    private val visitsChatHeadAdapter: VisitsChatHeadAdapter
    private val view: View

    init {
        // Injection comes first so dashboardRepository is set before any row action can reach
        // isNotGoingToVisit.
        TelmeTiaProApplication.getAppComponent().inject(this)

        LogHelper.debug("VisitsChatHead" + dumpInstance() + "::init")

        context = chatHeadBinder.context
        avatarDrawable = ContextCompat.getDrawable(context, R.mipmap.ic_proapp_prod_round)
        view = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.visits_chat_head, null, false)
        recyclerView = view.findViewById(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)

        visitsChatHeadAdapter = VisitsChatHeadAdapter(context, onActionSelectedListener)
        recyclerView.adapter = visitsChatHeadAdapter
    }

    fun isGoingToVisit(companyVisit: CompanyVisit) {
        TelmeTiaProApplication.getInstance().logEntriesLog("Pro marco va a ir para jobId=${companyVisit.jobId}")
        // Unlike the not-going path, this path writes no notification and does not touch the
        // stored visit.
        ChatHeadHelper.addVisitsToHide(companyVisit.jobId)
        removeVisitFromView(companyVisit)
    }

    private fun isNotGoingToVisit(visit: CompanyVisit) {
        VisitNotGoingConfirmationDialog(context, visit, onNotGoingConfirmationListener).show()
    }

    /**
     * The badge follows the adapter's itemCount after removal. Example: 3 rows and one is removed
     * gives a badge of 2. Removing the last row removes the chat head from the binder, then sets
     * the badge to 0.
     */
    fun removeVisitFromView(companyVisit: CompanyVisit) {
        visitsChatHeadAdapter.removeCompanyVisit(companyVisit)
        if (visitsChatHeadAdapter.isCompanyVisitsEmpty()) {
            chatHeadBinder.remove(this)
        }

        setBadge(visitsChatHeadAdapter.itemCount)
    }

    /**
     * The listeners below are only read when a dialog button is tapped, after construction, so
     * declaring them after init is safe.
     */
    private val onNotGoingConfirmationListener = object : VisitNotGoingConfirmationDialog.OnNotGoingListener {
        override fun onNotGoing(companyVisit: CompanyVisit) {
            VisitNotGoingReasonDialog(context, companyVisit, onNotGoingListener).show()
        }
    }

    private val onNotGoingListener = object: VisitNotGoingReasonDialog.OnNotGoingListener {
        override fun onNotGoing(companyVisit: CompanyVisit, reason: String, comment: String) {
            // The rejection is recorded before the row is removed, so the database writes happen
            // even if this was the last visit.
            isNotGoingToVisit(companyVisit, reason, comment)
            removeVisitFromView(companyVisit)
        }
    }

    /**
     * Location fields come from the last position stored in user info, not a fresh fix. createdOn
     * and dayToProcess share the same instant.
     */
    fun isNotGoingToVisit(companyVisit: CompanyVisit, reason: String, comment: String){
        val reasonRejection = NotGoingReasonRejection()
        reasonRejection.reasonType = reason
        reasonRejection.reasonDescription = comment
        val extraInfo = ExtraInfo(reasonRejection)
        val userInfo = UserInfoDao.getInstance().get()
        val now = Date()
        val visitNotification = MobileVisitNotification.Builder()
                .visitId(companyVisit.id)
                .jobId(companyVisit.jobId)
                .arrivalMoment(ArrivalMoment.NOT_GOING)
                .arrivalLat(userInfo.lastlat)
                .arrivalLng(userInfo.lastLng)
                .arrivalLatLngDate(userInfo.lastLatLngDate)
                .extraInfo(extraInfo)
                .createdOn(now)
                .dayToProcess(now)
                .build()

        val dbHandler = TelmeTiaProSQLiteHelper.getInstance()

        dbHandler.addVisitNotification(visitNotification)
        val dbVisit = dbHandler.getCompanyVisitById(companyVisit.id)
        // If the visit is not in the database, the notification is still stored but no visit
        // record is updated.
        if (dbVisit != null) {
            dbVisit.proNotif = ArrivalMoment.NOT_GOING.name
            dbHandler.addOrUpdateCompanyVisit(dbVisit)
        }
        // Called last, after the notification and the visit update have been written.
        dashboardRepository.getCompanyVisitResource(true)
    }

    override fun getAvatarDrawable(): Drawable? = avatarDrawable

    override fun getView(): View = view

    override fun isSticky(): Boolean = false

    fun setCompanyVisits(companyVisits: ArrayList<CompanyVisit>){
        visitsChatHeadAdapter.put(companyVisits)
        // Here the badge comes from the size of the incoming list, whereas removals use the
        // adapter's itemCount.
        setBadge(companyVisits.size)
    }

    override fun onDestroyed() {
        super.onDestroyed()
        LogHelper.debug("VisitsChatHead" + dumpInstance() + "::onDestroyed")
    }
}
