/*
 * Chooses which fragment the today-visits area shows, based on the visit id stored in user info.
 * `getUpcomingVisit` loads that visit from the database. It clears the stored id through
 * `baseActivity` when the visit is missing or, through `checkSelVisitId`, no longer current. When
 * a visit is found, `getFragment` sends a next-visit notification carrying its id and returns a
 * fragment chosen by the job subtype; otherwise it returns `SelectVisitFragment`.
 */
package com.brinono.iguanapro.dashboard.ui

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.brinono.iguanapro.activities.BaseActivity
import com.brinono.iguanapro.db.TelmeTiaProSQLUtils
import com.brinono.iguanapro.db.TelmeTiaProSQLiteHelper
import com.brinono.iguanapro.db.UserInfoDao
import com.brinono.iguanapro.fcm.notifications.NextVisitNotifSender
import com.brinono.iguanapro.fragment.NextVisitFragment
import com.brinono.iguanapro.fragment.VisitDiagnoseFragment
import com.brinono.iguanapro.model.ArrivalMoment
import com.brinono.iguanapro.model.CompanyVisit

class TodayVisitsFactory(private val baseActivity: BaseActivity) {

    fun getFragment(): Fragment {
        val upcomingVisit = getUpcomingVisit()
        if (upcomingVisit != null) {
            val bundle = Bundle()
            bundle.putLong("visitIdExtra", upcomingVisit.id)
            // The bundle holds only the visit id under "visitIdExtra", and the second argument is
            // passed as null.
            NextVisitNotifSender(baseActivity).send(bundle, null)

            // Only the exact subtype "VISIT" gets `VisitDiagnoseFragment`; any other value, null
            // included, gets `NextVisitFragment`.
            return if ("VISIT" == upcomingVisit.jobSubtype) {
                VisitDiagnoseFragment.newInstance()
            } else {
                NextVisitFragment()
            }
        }
        return SelectVisitFragment.newInstance()
    }


    private fun getUpcomingVisit(): CompanyVisit? {
        val userInfo = UserInfoDao.getInstance().get()
        val selectedVisitId = userInfo.selectedVisitId
        val companyVisit = TelmeTiaProSQLiteHelper.getInstance().getCompanyVisitById(selectedVisitId)
        if (companyVisit != null) {
            checkSelVisitId(companyVisit)
        } else {
            // Clears the stored selection when the stored id no longer matches any visit in the
            // database.
            baseActivity.resetSelVisitId() // reset selectedVisitId
        }

        // Returns the loaded visit even when `checkSelVisitId` has just cleared the stored id.
        return companyVisit
    }


    private fun checkSelVisitId(companyVisit: CompanyVisit) {
        val userInfo = UserInfoDao.getInstance().get()
        // Only acts when user info reports a selected visit.
        if (userInfo.hasVisitSelected()) {
            // A visit from yesterday keeps its selection while `proNotif` is `ARRIVING`,
            // `ARRIVED`, `VISIT_STARTED` or `JOB_STARTED`. For example, yesterday's visit with
            // `ARRIVED` is kept.
            if (!companyVisit.isFromYesterday ||
                    (companyVisit.proNotif != ArrivalMoment.ARRIVING.name &&
                            companyVisit.proNotif != ArrivalMoment.ARRIVED.name &&
                            companyVisit.proNotif != ArrivalMoment.VISIT_STARTED.name &&
                            companyVisit.proNotif != ArrivalMoment.JOB_STARTED.name)) {
                // For example, yesterday's visit in any other state, or any visit not from
                // yesterday, has its selection reset unless it counts as an upcoming visit for
                // today.
                if (!TelmeTiaProSQLUtils.isUpcomingTodayVisit(companyVisit)) {
                    baseActivity.resetSelVisitId()
                }
            }
        }
    }


}
