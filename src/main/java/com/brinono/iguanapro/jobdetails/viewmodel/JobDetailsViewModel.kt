/*
 * Backs the job details screen by loading a job, its attachments and its company visit from the
 * job details repository, and caching the latest of each in fields. Later actions (accept, ignore,
 * delete, revert not-at-home) act on those cached values. getJobDetails must be called, and its
 * data must have arrived, before acceptJob, ignoreJob or deleteJob can act. Likewise,
 * revertNotAtHome needs getCompanyVisits to have been called first. Accept and ignore also force a
 * dashboard refresh.
 */
package com.brinono.iguanapro.jobdetails.viewmodel

import android.app.Application

import androidx.annotation.StringRes
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.brinono.iguanapro.TelmeTiaProApplication
import com.brinono.iguanapro.R
import com.brinono.iguanapro.dashboard.repository.DashboardRepository
import com.brinono.iguanapro.db.TelmeTiaProSQLiteHelper
import com.brinono.iguanapro.jobdetails.repository.JobDetailsRepository
import com.brinono.iguanapro.model.CompanyVisit
import com.brinono.iguanapro.model.JobInstallationAttachments
import com.brinono.iguanapro.model.MobileEmployee
import com.brinono.iguanapro.model.MobileJobInstallation
import com.brinono.iguanapro.model.Resource
import com.brinono.iguanapro.viewmodels.HookUpLiveData

import javax.inject.Inject

class JobDetailsViewModel(application: Application) : AndroidViewModel(application) {

    @Inject
    lateinit var dashboardRepository: DashboardRepository

    @Inject
    lateinit var jobDetailsRepository: JobDetailsRepository

    private var jobInstallation: LiveData<Resource<MobileJobInstallation>>? = null
    private var jobInstallationAttachments: LiveData<Resource<JobInstallationAttachments>>? = null
    private var companyVisit: CompanyVisit? = null

    init {
        // Fills both lateinit repositories; reading either before this runs would throw
        // UninitializedPropertyAccessException.
        TelmeTiaProApplication.getAppComponent().inject(this)
    }

    fun getCompanyVisits(jobId: Long): CompanyVisit? {
        // Caching this lets revertNotAtHome act on the last visit fetched; a null result makes
        // revertNotAtHome do nothing.
        companyVisit = jobDetailsRepository.getCompanyVisit(jobId)
        return companyVisit
    }

    fun getJobDetails(jobId: Long): LiveData<Resource<MobileJobInstallation>> {
        // Each call replaces the cached LiveData, so later actions use the job from the most
        // recent jobId requested.
        jobInstallation = jobDetailsRepository.getJobDetails(jobId)

        return jobInstallation as LiveData<Resource<MobileJobInstallation>>
    }

    fun getJobAttachments(jobId: Long): LiveData<Resource<JobInstallationAttachments>> {
        jobInstallationAttachments = jobDetailsRepository.getJobAttachments(jobId)

        return jobInstallationAttachments as LiveData<Resource<JobInstallationAttachments>>
    }

    fun revertNotAtHome() {
        companyVisit?.let { visit ->
            jobDetailsRepository.createRevertNotAtHomeNotification(visit)
            jobDetailsRepository.clearProNotif(visit)
            dashboardRepository.forceDashboardRefresh()
        }
    }

    fun deleteJob() {
        // Reads the LiveData's current value synchronously; if nothing has been delivered yet, or
        // data or job is null, nothing is deleted.
        jobInstallation?.value?.data?.job?.let { job ->
            jobDetailsRepository.deleteJob(job.id)
        }
    }

    fun ignoreJob(): LiveData<Resource<Any>> {
        jobInstallation?.value?.data?.let {
            dashboardRepository.forceDashboardRefresh()
            // If the repository returns null, control falls through to the no-job error, although
            // the dashboard refresh was already requested.
            jobDetailsRepository.ignoreJobInstallation(it.job.id)?.let { result -> return result }
        }

        return createErrorResource(R.string.view_model_job_detail_error_no_job)
    }

    fun acceptJob(employee: MobileEmployee? = null): LiveData<Resource<MobileJobInstallation>> {
        jobInstallation?.value?.data?.let {
            return acceptJob(it, employee)
        }

        return createErrorResource(R.string.view_model_job_detail_error_no_job)
    }

    private fun acceptJob(jobInstallation: MobileJobInstallation,
                          employee: MobileEmployee? = null): LiveData<Resource<MobileJobInstallation>> {
        // Electricity-workflow jobs are accepted without an employee; other jobs pass the
        // employee's id, or -1 when no employee is given.
        val jobInstallationLiveData = if (jobInstallation.job.isElectricityWorkflowType) {
            jobDetailsRepository.acceptElectricityJobInstallation(jobInstallation.job.id)
        } else {
            jobDetailsRepository.acceptJobInstallation(jobInstallation.job.id, employee?.id ?: -1)
        }
        dashboardRepository.forceDashboardRefresh()
        // Wrapping the result means a successful accept is also saved to the local database.
        return AcceptJobHookUp(jobInstallationLiveData)
    }

    private fun <T> createErrorResource(@StringRes resourceId: Int): LiveData<Resource<T>> {
        val out = MutableLiveData<Resource<T>>()
        // postValue dispatches to the main thread, so observers receive the error asynchronously
        // rather than on return.
        out.postValue(Resource.error(TelmeTiaProApplication.getAppContext().getString(resourceId)))

        return out
    }

    // On success, moves the accepted job to tab 3 and saves it locally.
    class AcceptJobHookUp(jobInstallationLiveData: LiveData<Resource<MobileJobInstallation>>) :
            HookUpLiveData<MobileJobInstallation>(jobInstallationLiveData) {

        override fun onSuccess(jobInstallation: MobileJobInstallation) {
            val database = TelmeTiaProSQLiteHelper.getInstance()
            jobInstallation.job.tab = 3
            database.addOrUpdateJob(jobInstallation.job)
        }
    }
}
