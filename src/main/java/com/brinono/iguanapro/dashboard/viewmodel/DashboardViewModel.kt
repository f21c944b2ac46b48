/*
 * Hands each dashboard query to DashboardRepository, and the job-detail fetch and acceptance to
 * JobDetailsRepository, returning whatever LiveData they give. Its only state is the two injected
 * repositories, filled once during construction.
 */
package com.brinono.iguanapro.dashboard.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.brinono.iguanapro.TelmeTiaProApplication
import com.brinono.iguanapro.dashboard.repository.DashboardRepository
import com.brinono.iguanapro.jobdetails.repository.JobDetailsRepository
import com.brinono.iguanapro.model.AcceptedJob
import com.brinono.iguanapro.model.CompanyVisit
import com.brinono.iguanapro.model.MobileJobInstallation
import com.brinono.iguanapro.model.PendingBudgetJob
import com.brinono.iguanapro.model.Resource
import com.brinono.iguanapro.model.UnquotedJob
import javax.inject.Inject

/**
 * Shared by the dashboard tabs (scoped to the activity). Every call goes straight to the
 * repositories, which keep the LiveData, so all tabs observe the same instances.
 */
class DashboardViewModel : ViewModel() {

    @Inject lateinit var jobDetailsRepository: JobDetailsRepository

    @Inject lateinit var dashboardRepository: DashboardRepository

    /**
     * Injection runs in init, so both repositories are set before any member can be read; the
     * application component must already exist when the view model is created.
     */
    init {
        TelmeTiaProApplication.getAppComponent().inject(this)
    }

    /**
     * Unlike the other members this is a plain value read from the repository on each access, not
     * an observable, and it may be null.
     */
    val unquotedJobs: List<UnquotedJob>?
        get() = dashboardRepository.getUnquotedJobs()

    val unquotedJobLastUpdate: LiveData<String>
        get() = dashboardRepository.getUnquotedJobLastUpdateLiveData()

    /**
     * forceReload is handed on unchanged; what it skips or forces is decided in the repository.
     */
    fun getAcceptedJobResource(forceReload: Boolean): LiveData<Resource<List<AcceptedJob>>> {
        return dashboardRepository.getAcceptedJobResource(forceReload)
    }

    fun getAcceptedJobLastUpdate(): LiveData<String> {
        return dashboardRepository.getAcceptedJobLastUpdateLiveData()
    }

    fun getPendingBudgetJobResource(forceReload: Boolean): LiveData<Resource<List<PendingBudgetJob>>> {
        return dashboardRepository.getPendingBudgetJobResource(forceReload)
    }

    fun getPendingBudgetJobLastUpdate(): LiveData<String> {
        return dashboardRepository.getPendingBudgetJobLastUpdateLiveData()
    }

    /**
     * The only query whose forceReload defaults to false, so callers may omit it.
     */
    fun getUnquotedJobResource(forceReload: Boolean = false): LiveData<Resource<List<UnquotedJob>>> {
        return dashboardRepository.getUnquotedJobResource(forceReload)
    }

    fun getCompanyVisitResource(forceReload: Boolean): LiveData<Resource<List<CompanyVisit>>> {
        return dashboardRepository.getCompanyVisitResource(forceReload)
    }

    fun getCompanyVisitLastUpdate(): LiveData<String> {
        return dashboardRepository.getCompanyVisitLastUpdateLiveData()
    }

    fun removeJob(jobId: Long) {
        dashboardRepository.removeJob(jobId)
    }

    fun reloadJobsFromDatabase() {
        dashboardRepository.reloadJobsFromDatabase()
    }

    /**
     * These two go to JobDetailsRepository; callers observe the returned LiveData for the Resource
     * of the installation.
     */
    fun getJobDetails(jobId: Long): LiveData<Resource<MobileJobInstallation>> {
        return jobDetailsRepository.getJobDetails(jobId)
    }

    fun acceptJobInstallation(jobId: Long, employeeId: Long): LiveData<Resource<MobileJobInstallation>> {
        return jobDetailsRepository.acceptJobInstallation(jobId, employeeId)
    }
}
