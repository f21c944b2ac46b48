/*
 * Keeps the list of visit reschedule entries for the not-at-home screen and republishes it through
 * LiveData after every add, delete or clear. The same ArrayList instance is posted each time, and
 * rows edit its MobileVisitSchedule objects in place. verifyModel checks the list before
 * getExtraInfoData packages it with the comment.
 */
package com.brinono.iguanapro.notathomereschedule.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.brinono.iguanapro.TelmeTiaProApplication
import com.brinono.iguanapro.R
import com.brinono.iguanapro.model.MobileVisitSchedule
import com.brinono.iguanapro.model.NotAtHomeExtraInfoData
import com.brinono.iguanapro.model.VisitMoment
import org.joda.time.DateTime

class NotAtHomeRescheduleViewModel : ViewModel() {

    companion object {
        /**
         * Fewest entries verifyModel accepts, unless no date is available.
         */
        const val MIN_RESCHEDULE = 3
    }

    private var hasNotDateAvailable = false
    var comment: String? = null
    /**
     * Shared with each row's spinner, whose positions index this list.
     */
    val visitMoments: List<VisitMoment> = VisitMoment.sortedPublicValues()!!
    private val mobileVisitSchedules = ArrayList<MobileVisitSchedule>()
    private val mobileVisitSchedulesLiveData = MutableLiveData<ArrayList<MobileVisitSchedule>>()

    fun getMobileVisitSchedule(): LiveData<ArrayList<MobileVisitSchedule>> {
        return mobileVisitSchedulesLiveData
    }

    fun addMobileVisitSchedule() {
        // A new entry defaults to MORNING tomorrow, the earliest day the row's picker allows.
        mobileVisitSchedules.add(MobileVisitSchedule(DateTime().plusDays(1).toDate(), VisitMoment.MORNING))
        // postValue may be called from any thread; observers get the value later on the main
        // thread.
        mobileVisitSchedulesLiveData.postValue(mobileVisitSchedules)
    }

    fun deleteMobileVisitSchedule(mobileVisitSchedule: MobileVisitSchedule) {
        mobileVisitSchedules.remove(mobileVisitSchedule)
        mobileVisitSchedulesLiveData.postValue(mobileVisitSchedules)
    }

    fun deleteAllMobileVisitSchedule() {
        mobileVisitSchedules.clear()
        mobileVisitSchedulesLiveData.postValue(mobileVisitSchedules)
    }

    /**
     * Returns null when the input is valid, or else a message. For three entries, the loops
     * compare the pairs (0,1), (0,2) and (1,2), and they fail on any pair with the same moment on
     * the same local calendar day.
     */
    fun verifyModel(): String? {
        if (hasNotDateAvailable) {
            return null
        }else if (mobileVisitSchedules.size < MIN_RESCHEDULE) {
            return TelmeTiaProApplication.getInstance().getString(R.string.visit_reschedule_subtitle)
        } else {
            for (x in 0..mobileVisitSchedules.size - 2) {
                for (y in x + 1 until mobileVisitSchedules.size) {
                    if (mobileVisitSchedules[x].moment == mobileVisitSchedules[y].moment && mobileVisitSchedules[x].`when`.year == mobileVisitSchedules[y].`when`.year && mobileVisitSchedules[x].`when`.month == mobileVisitSchedules[y].`when`.month && mobileVisitSchedules[x].`when`.date == mobileVisitSchedules[y].`when`.date) {
                        return TelmeTiaProApplication.getInstance().getString(R.string.not_at_home_reschedule_same_date)
                    }
                }
            }

            return null
        }
    }

    fun getExtraInfoData(): NotAtHomeExtraInfoData {
        val notAtHomeExtraInfoData = NotAtHomeExtraInfoData()
        // This assigns the live list itself, so later edits to this view model still show through
        // it.
        notAtHomeExtraInfoData.mobileVisitSchedule = mobileVisitSchedules
        notAtHomeExtraInfoData.comment = comment
        return notAtHomeExtraInfoData
    }

    /**
     * When true, verifyModel skips both the count and the duplicate checks.
     */
    fun setNoDateAvailable(value: Boolean) {
        hasNotDateAvailable = value
    }

    fun hasNotDateAvailable() : Boolean {
        return hasNotDateAvailable
    }
}
