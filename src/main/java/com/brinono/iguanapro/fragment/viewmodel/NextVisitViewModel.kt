/*
 * Holds one loaded company visit and turns next-visit screen actions into local updates and
 * outgoing visit notifications. Most actions stamp the visit's proNotif with an ArrivalMoment
 * name, save it through VisitRepository, and start SendVisitNotificationJob with a notification
 * built from the visit and the user's last known location. loadCompanyVisit must succeed first:
 * createVisitNotification and the attachment builders dereference companyVisit with !! and throw
 * when it is null. startJob writes preference flags for the special-lights or checklist workflow,
 * and the two Running checks read them back together with the visit's workflow type.
 */
package com.brinono.iguanapro.fragment.viewmodel

import android.app.Application
import android.app.NotificationManager
import android.content.Context

import androidx.lifecycle.AndroidViewModel

import com.brinono.iguanapro.TelmeTiaProApplication
import com.brinono.iguanapro.dashboard.repository.DashboardRepository
import com.brinono.iguanapro.db.UserInfoDao
import com.brinono.iguanapro.fcm.notifications.MobileNotificationType
import com.brinono.iguanapro.fragment.repository.VisitRepository
import com.brinono.iguanapro.jobs.SendVisitNotificationJob
import com.brinono.iguanapro.model.AdditionalRequirements
import com.brinono.iguanapro.model.ArrivalMoment
import com.brinono.iguanapro.model.AttachmentCode
import com.brinono.iguanapro.model.AttachmentEntityType
import com.brinono.iguanapro.model.CompanyVisit
import com.brinono.iguanapro.model.ExtraInfo
import com.brinono.iguanapro.model.InsuranceValidated
import com.brinono.iguanapro.model.MobileAttachment
import com.brinono.iguanapro.model.MobileVisitNotification
import com.brinono.iguanapro.model.PendingEventStatus
import com.brinono.util.PreferenceUtils

import java.util.Date

import javax.inject.Inject

class NextVisitViewModel(application: Application) : AndroidViewModel(application) {
    @Inject lateinit var visitRepository: VisitRepository
    @Inject lateinit var dashboardRepository: DashboardRepository

    private val userInfo = UserInfoDao.getInstance().get()
    private val appContext: Context
    private val preferenceUtils: PreferenceUtils

    /**
     * Null until loadCompanyVisit finds a visit; only this class can replace it.
     */
    var companyVisit: CompanyVisit? = null
        private set

    init {
        preferenceUtils = PreferenceUtils()
        // Injection has to run here, before any method touches the lateinit repositories, which
        // would otherwise throw UninitializedPropertyAccessException.
        TelmeTiaProApplication.getAppComponent().inject(this)
        appContext = getApplication<TelmeTiaProApplication>().getApplicationContext()
    }

    /**
     * Returns false when no visit exists for the id, leaving companyVisit null so later actions
     * would fail.
     */
    fun loadCompanyVisit(visitId: Long): Boolean {
        companyVisit = visitRepository.getCompanyVisit(visitId)
        return companyVisit != null
    }


    private fun cancelNotification() {
        val notificationManager = appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Cancels the system notification whose id is the NEXT_VISIT type value.
        notificationManager.cancel(MobileNotificationType.NEXT_VISIT.value)
    }

    // Send Visit Notification
    fun electricityNoProblem() {
        // Only this action clears the next-visit notification before reporting.
        cancelNotification()
        // With no visit loaded, the safe call skips the stamp, but null still reaches the
        // repository and createVisitNotification then throws.
        companyVisit?.proNotif = ArrivalMoment.JOB_WITHOUT_PROBLEM.name
        visitRepository.updateCompanyVisit(companyVisit)
        SendVisitNotificationJob.startNow(createVisitNotification(ArrivalMoment.JOB_WITHOUT_PROBLEM))
    }


    // Send Visit Notification
    fun toSendBudget(photoPath: String) {
        companyVisit?.proNotif = ArrivalMoment.TO_SEND_BUDGET.name
        visitRepository.updateCompanyVisit(companyVisit)
        // The notification job starts before the attachment is queued, so if no visit is loaded
        // the throw happens here and no attachment is stored.
        SendVisitNotificationJob.startNow(createVisitNotification(ArrivalMoment.TO_SEND_BUDGET))

        // adds to pending attachments
        val attachment = MobileAttachment(companyVisit!!.jobId, photoPath, AttachmentCode.JOB_FINISH_SIGN_AGREEMENT,
                AttachmentEntityType.JOB, null, Date(), 0, Date(), userInfo.lastlat, userInfo.lastLng,
                userInfo.lastLatLngDate, PendingEventStatus.PENDING, null)
        visitRepository.addAttachment(attachment)

    }

    /**
     * Unlike toSendBudget, this changes no visit state and sends no notification; it only queues
     * the photo as a PENDING job attachment with the only-sign code.
     */
    fun toSendOnlySign(photoPath: String) {
        // adds to pending attachments
        val attachment = MobileAttachment(companyVisit!!.jobId, photoPath, AttachmentCode.JOB_FINISH_ONLY_SIGN_AGREEMENT,
                AttachmentEntityType.JOB, null, Date(), 0, Date(), userInfo.lastlat, userInfo.lastLng,
                userInfo.lastLatLngDate, PendingEventStatus.PENDING, null)
        visitRepository.addAttachment(attachment)
    }

    // Send Visit Notification
    fun startVisit() {
        companyVisit?.proNotif = ArrivalMoment.VISIT_STARTED.name
        visitRepository.updateCompanyVisit(companyVisit)
        SendVisitNotificationJob.startNow(createVisitNotification(ArrivalMoment.VISIT_STARTED))

    }

    // Send Visit Notification
    fun startJob() {
        companyVisit?.proNotif = ArrivalMoment.JOB_STARTED.name

        // update Visit as job started
        visitRepository.updateCompanyVisit(companyVisit)
        // The visit is saved before the JOB_STARTED notification goes out, matching the order used
        // by the other actions.
        sendJobStartedVisitNotification()

        // exclusive to user instructions
        if (isSpecialLightsProjectFlow()) {
            // Set to start preview steps
            preferenceUtils.setBooleanPreference("in_special_project_lights_activity_process", true)
        } else if (isCheckListFlow()) {
            TelmeTiaProApplication.getInstance().logEntriesLog("checklist to true " + companyVisit!!.jobId)
            preferenceUtils.setBooleanPreference("in_checklist_activity_process", true)
        }
    }

    fun isSpecialLightsProjectFlow(): Boolean {
        // The constant sits on the left of ==, so a null workflowType compares as false instead of
        // throwing.
        return companyVisit != null && "SPECIAL_LIGHTS_PROJECT" == companyVisit!!.workflowType
    }

    private fun isCheckListFlow(): Boolean {
        return companyVisit != null && "CHECKLIST" == companyVisit!!.workflowType
    }

    private fun sendJobStartedVisitNotification() {
        SendVisitNotificationJob.startNow(createVisitNotification(ArrivalMoment.JOB_STARTED))
    }

    // Send Visit Notification
    fun proArrived() {
        companyVisit?.proNotif = ArrivalMoment.ARRIVED.name
        visitRepository.updateCompanyVisit(companyVisit)
        SendVisitNotificationJob.startNow(createVisitNotification(ArrivalMoment.ARRIVED))
    }

    // Send Visit Notification
    fun proArriving(estimatedTime: Int) {
        companyVisit?.proNotif = ArrivalMoment.ARRIVING.name
        visitRepository.updateCompanyVisit(companyVisit)
        // estimatedTime is in seconds, defaulting to 20 minutes
        var etaMinutes = (if (estimatedTime == 0) 20 * 60 else estimatedTime) / 60
        val notif = createVisitNotification(ArrivalMoment.ARRIVING)
        notif.arrivalInMinutes = etaMinutes
        SendVisitNotificationJob.startNow(notif)

    }

    // Send Visit Notification
    fun additionalRequirements(additionalRequirements: AdditionalRequirements) {
        companyVisit?.proNotif = ArrivalMoment.ADDITIONAL_ADDED.name
        visitRepository.updateCompanyVisit(companyVisit)
        // update preferences -PreferenceUtils DelayedPaymentFeature
        // The amount is keyed by visit id in the DelayedPaymentFeature preferences, so a later
        // call for the same visit overwrites it.
        PreferenceUtils("DelayedPaymentFeature").setIntPreference(companyVisit!!.id.toString(), additionalRequirements.amountInCents)
        // The ExtraInfo carries the whole requirements object, while the preference above keeps
        // only amountInCents.
        val notif = createVisitNotification(ArrivalMoment.ADDITIONAL_ADDED)
        notif.extraInfo = ExtraInfo(additionalRequirements)
        SendVisitNotificationJob.startNow(notif)


    }

    // Send Visit Notification
    fun insuranceValidated(insuranceValidated: InsuranceValidated) {
        // No proNotif stamp and no save here; only the notification is sent.
        val notif = createVisitNotification(ArrivalMoment.ASSURANCE_VALIDATED)
        notif.extraInfo = ExtraInfo(insuranceValidated)
        SendVisitNotificationJob.startNow(notif)
    }

    /**
     * Every notification is marked on time with empty comments, and arrivalTime, createdOn and
     * dayToProcess share one timestamp; it throws if no visit is loaded.
     */
    private fun createVisitNotification(arrivalMoment: ArrivalMoment): MobileVisitNotification {
        val now = Date()
        // Builds notification
        return MobileVisitNotification.Builder()
                .visitId(companyVisit!!.id)
                .jobId(companyVisit!!.jobId)
                .arrivalMoment(arrivalMoment)
                .arrivalTime(now)
                .arrivalComments("")
                .onTime(true)
                .arrivalLat(userInfo.lastlat)
                .arrivalLng(userInfo.lastLng)
                .arrivalLatLngDate(userInfo.lastLatLngDate)
                .createdOn(now)
                .dayToProcess(now)
                .build()
    }

    fun isSpecialLightsProjectFlowRunning(): Boolean {
        // Both the visit's workflow type and the flag written by startJob must hold; a
        // never-written flag reads as false.
        return isSpecialLightsProjectFlow() && preferenceUtils.getBooleanPreference("in_special_project_lights_activity_process", false)
    }

    fun isCheckListFlowRunning(): Boolean {
        return isCheckListFlow() && preferenceUtils.getBooleanPreference("in_checklist_activity_process", false)
    }

    fun visitReportSent() {
        // Only requests a dashboard refresh; the loaded visit is left as it is.
        dashboardRepository.forceDashboardRefresh()
    }

}
