/*
 * Decides whether the visit chat head should be shown and supplies it with today's visits. The
 * list is built once, when the object is created. It starts from today's visits in the local
 * database and keeps only those not hidden for today, not yet notified, starting before the end of
 * the current hour, and within a remote-config distance. needsToShowInfo also requires that no
 * visit is selected and that enough minutes have passed since the last "not arriving" answer.
 * showInfo then adds or refreshes a single ForceArrivingChatHead, or removes every chat head when
 * the list is empty.
 */
package com.brinono.iguanapro.chathead

import android.location.Location

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.telmetia.android.chathead.ChatHeadBinder
import com.brinono.iguanapro.db.TelmeTiaProSQLiteHelper
import com.brinono.iguanapro.db.UserInfoDao
import com.brinono.iguanapro.model.CompanyVisit
import com.brinono.util.PreferenceUtils

import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

import org.apache.commons.lang3.StringUtils

class VisitChatHeadTask {

    companion object {
        const val UPDATE_NO_ARRIVING = "update_no_arriving" // Time of the last "not arriving" answer
        const val CHATHEAD_VISIT_DISTANCE = "chathead_visit_distance"
        const val CHATHEAD_TIME_TO_REPEAT = "chathead_time_to_repeat"
    }

    /**
     * The value is computed once at construction and never rebuilt, so callers must create a new
     * task to see current data.
     */
    private var companyVisits: ArrayList<CompanyVisit> = getVisitsToShow()


    fun needsToShowInfo(): Boolean {
        val preferences = PreferenceUtils()
        // With no stored value the time is 0, so the elapsed minutes are large and this check
        // passes.
        val updateNotArrival = preferences.getLong(UPDATE_NO_ARRIVING, 0)
        val updateNoArrivingLong = Date(updateNotArrival).time
        if (!companyVisits.isEmpty() && UserInfoDao.getInstance().get().selectedVisitId == 0L
                && TimeUnit.MILLISECONDS.toMinutes(Date().time - updateNoArrivingLong) >= FirebaseRemoteConfig.getInstance().getLong(CHATHEAD_TIME_TO_REPEAT)) {
            return true
        }
        return false

    }

    fun showInfo(chatHeadBinder: ChatHeadBinder) {
        if (companyVisits.isEmpty())
            removeVisitChatHead(chatHeadBinder)
        else
            addVisitChatHead(companyVisits, chatHeadBinder)
    }

    private fun addVisitChatHead(companyVisits: ArrayList<CompanyVisit>, chatHeadBinder: ChatHeadBinder) {

        // An existing ForceArrivingChatHead in the binder is reused and refilled, so its view and
        // handlers are updated with the new visits.
        val visitChatHead = getVisitChatHeadFromService(chatHeadBinder) ?: ForceArrivingChatHead(chatHeadBinder)
        visitChatHead.setCompanyVisits(companyVisits)
        chatHeadBinder.add(visitChatHead)
    }

    private fun removeVisitChatHead(chatHeadBinder: ChatHeadBinder) {
        // This removes every chat head in the binder, not only visit chat heads.
        chatHeadBinder.removeAll()
    }

    private fun getVisitChatHeadFromService(chatHeadBinder: ChatHeadBinder): ForceArrivingChatHead? {
        val all = chatHeadBinder.all
        for (visitChatHead in all) {
            if (visitChatHead is ForceArrivingChatHead) {
                return visitChatHead
            }
        }
        return null
    }

    private fun getVisitsToShow(): ArrayList<CompanyVisit> {
        val companyVisits = TelmeTiaProSQLiteHelper.getInstance().todayCompanyVisits as ArrayList<CompanyVisit>
        if (companyVisits.isEmpty()) {
            // With no visits today, the per-day hidden list is cleared.
            ChatHeadHelper.clearVisitsToHide()
            return companyVisits
        }
        // The filters apply from the inside out. The distance check, which builds Location objects
        // and reads the user record for each visit, runs last on the smallest list.
        return excludeFarAway(excludeNotInRange(excludeProAlreadyNotified(excludeHiddenFromToday(companyVisits))))
    }

    private fun excludeProAlreadyNotified(companyVisits: ArrayList<CompanyVisit>): ArrayList<CompanyVisit> {
        val finalCompanyVisits = ArrayList<CompanyVisit>()
        for (companyVisit in companyVisits) {
            if (StringUtils.isEmpty(companyVisit.proNotif)) {
                finalCompanyVisits.add(companyVisit)
            }
        }
        return finalCompanyVisits
    }

    private fun excludeFarAway(companyVisits: ArrayList<CompanyVisit>): ArrayList<CompanyVisit> {
        val finalCompanyVisits = ArrayList<CompanyVisit>()
        for (companyVisit in companyVisits) {
            val visitLocation = Location("")
            visitLocation.latitude = companyVisit.lat
            visitLocation.longitude = companyVisit.lng

            val locationUser = UserInfoDao.getInstance().get()
            val proLocation = Location("")
            proLocation.latitude = locationUser.lastlat
            proLocation.longitude = locationUser.lastLng

            val meters = proLocation.distanceTo(visitLocation)
            // distanceTo gives metres, so the value is compared in kilometres; 4500 m is 4.5 and
            // passes a limit of 5.
            if (meters / 1000 < FirebaseRemoteConfig.getInstance().getLong(CHATHEAD_VISIT_DISTANCE)) {
                finalCompanyVisits.add(companyVisit)
            }
        }
        return finalCompanyVisits
    }

    private fun excludeNotInRange(companyVisits: ArrayList<CompanyVisit>): ArrayList<CompanyVisit> {
        val hourInt = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        val finalCompanyVisits = ArrayList<CompanyVisit>()
        for (companyVisit in companyVisits) {
            // Both values are HHMM numbers. At 14:xx the limit is 1459, so a visit from 1430 gives
            // -29 and is kept, while visits from 1459 (0) or 1500 (41) are dropped.
            val difference = companyVisit.whenTimeMilitaryFrom.toInt() - (hourInt * 100 + 59)
            if (difference < 0) {
                finalCompanyVisits.add(companyVisit)
            }
        }
        return finalCompanyVisits
    }

    private fun excludeHiddenFromToday(companyVisits: ArrayList<CompanyVisit>): ArrayList<CompanyVisit> {
        val visitsToHide = ChatHeadHelper.getVisitsToHide()
        val finalCompanyVisits = ArrayList<CompanyVisit>()
        for (companyVisit in companyVisits) {
            // Hidden visits are matched by jobId, not by visit id.
            val match = visitsToHide.firstOrNull { companyVisit.jobId == it }
            if (match == null) {
                finalCompanyVisits.add(companyVisit)
            }
        }
        return finalCompanyVisits
    }

}
