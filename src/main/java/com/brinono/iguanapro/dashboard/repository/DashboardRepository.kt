/*
 * Keeps four dashboard lists (accepted jobs, pending-budget jobs, unquoted jobs and company
 * visits), each published as a LiveData of Resource and backed by both the backend and the SQLite
 * helper. Each getter asks hasToRefresh whether to fetch from the network, posting Loading first,
 * or to serve the stored rows. The matching Retrofit callback then either saves the fresh list,
 * replacing the stored rows, posting success and stamping the time, or posts an error that still
 * carries the stored list. Save timestamps and one-shot force-refresh flags live in preferences
 * under a tag plus the status name, and they also feed the last-update LiveData strings. Unquoted
 * jobs and company visits do their database work on one shared single-thread executor, and
 * unquoted jobs pass through DashboardFilter before reaching observers.
 */
package com.brinono.iguanapro.dashboard.repository

import android.location.Location
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.brinono.iguanapro.TelmeTiaProApplication
import com.brinono.iguanapro.checklist.repository.IncompleteCheckListJobRepository
import com.brinono.iguanapro.dashboard.entities.Dashboard
import com.brinono.iguanapro.dashboard.entities.LocationFilter
import com.brinono.iguanapro.db.TelmeTiaProSQLUtils
import com.brinono.iguanapro.db.TelmeTiaProSQLiteHelper
import com.brinono.iguanapro.db.UserInfoDao
import com.brinono.iguanapro.model.AcceptedJob
import com.brinono.iguanapro.model.ArrivalMoment
import com.brinono.iguanapro.model.CompanyVisit
import com.brinono.iguanapro.model.DashboardFilter
import com.brinono.iguanapro.model.MobileJob
import com.brinono.iguanapro.model.MobileVisitNotification
import com.brinono.iguanapro.model.PendingBudgetJob
import com.brinono.iguanapro.model.Resource
import com.brinono.iguanapro.model.UnquotedJob
import com.brinono.iguanapro.model.sorter.SortJobByChainedComparator
import com.brinono.iguanapro.model.sorter.SortJobByCorp
import com.brinono.iguanapro.model.sorter.SortJobByDate
import com.brinono.iguanapro.model.sorter.SortJobByPrice
import com.brinono.iguanapro.model.sorter.SortJobByTM
import com.brinono.iguanapro.network.GenericCallbackV2
import com.brinono.iguanapro.network.NetworkInnerResponse
import com.brinono.iguanapro.service.TelmeTiaBackend
import com.brinono.util.CrashlyticsUtils
import com.brinono.util.PreferenceUtils
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.apache.commons.lang3.time.DateUtils
import retrofit2.Call
import retrofit2.Response

/**
 * Every LiveData is created once and returned again by its getter, so observers keep the same
 * object across refreshes and simply receive new values.
 */
class DashboardRepository(private val backend: TelmeTiaBackend, private val database: TelmeTiaProSQLiteHelper) {

    /**
     * Each value names one dashboard list, and its name becomes part of the preference keys, for
     * example "timestampUNQUOTED" or "forceRefreshVISIT". Renaming a value therefore leaves its
     * stored timestamp and flag behind under the old key.
     */
    private enum class JobStatus{
        ACCEPTED, PENDING_BUDGET, UNQUOTED, VISIT
    }

    /**
     * Prefix for the per-list save time, stored as epoch milliseconds.
     */
    private val timestampTag = "timestamp"
    /**
     * Prefix for the per-list one-shot flag that hasToRefresh consumes.
     */
    private val forceRefreshTag = "forceRefresh"

    /**
     * The preference store is named after this class, so every key below lives in that one store.
     */
    private val preferenceUtils: PreferenceUtils = PreferenceUtils(DashboardRepository::class.java.simpleName)

    /**
     * Data channels. Their values go from Loading to Success, or to Error with the stored rows as
     * fallback data.
     */
    private val acceptedJobResource: MutableLiveData<Resource<List<AcceptedJob>>> = MutableLiveData()
    private val pendingBudgetJobResource: MutableLiveData<Resource<List<PendingBudgetJob>>> = MutableLiveData()
    private val unquotedJobResource: MutableLiveData<Resource<List<UnquotedJob>>> = MutableLiveData()
    /**
     * Internal rather than private, so code in the same module can observe or post visits
     * directly.
     */
    internal val companyVisitResource: MutableLiveData<Resource<List<CompanyVisit>>> = MutableLiveData()

    /**
     * Human-readable save times in the pattern below. Until a list has been saved they show "-".
     */
    private val acceptedJobLastUpdate: MutableLiveData<String> = MutableLiveData()
    private val pendingBudgetJobLastUpdate: MutableLiveData<String> = MutableLiveData()
    private val unquotedJobLastUpdate: MutableLiveData<String> = MutableLiveData()
    private val companyVisitLastUpdate: MutableLiveData<String> = MutableLiveData()

    /**
     * SimpleDateFormat is not thread-safe, and it is used from network callbacks, the executor and
     * callers, so every use is wrapped in synchronized on this instance.
     */
    private val simpleDateFormat = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault())

    private companion object {
        /**
         * One shared thread for background database work, so loads and saves run in order.
         */
        val databaseExecutor = Executors.newSingleThreadExecutor()
    }

    /* LIVE DATA*/
    fun getAcceptedJobLastUpdateLiveData(): MutableLiveData<String>{
        // Posts the current stored time on each call, so a newly attached observer sees a value
        // even if no save happens in this session; postValue allows any calling thread.
        acceptedJobLastUpdate.postValue(getLastUpdateFormatted(JobStatus.ACCEPTED))
        return acceptedJobLastUpdate
    }

    fun getPendingBudgetJobLastUpdateLiveData(): MutableLiveData<String>{
        pendingBudgetJobLastUpdate.postValue(getLastUpdateFormatted(JobStatus.PENDING_BUDGET))
        return pendingBudgetJobLastUpdate
    }

    fun getUnquotedJobLastUpdateLiveData(): MutableLiveData<String>{
        unquotedJobLastUpdate.postValue(getLastUpdateFormatted(JobStatus.UNQUOTED))
        return unquotedJobLastUpdate
    }

    fun getCompanyVisitLastUpdateLiveData(): MutableLiveData<String>{
        companyVisitLastUpdate.postValue(getLastUpdateFormatted(JobStatus.VISIT))
        return companyVisitLastUpdate
    }

    /*PENDING BUDGET JOBS*/
    fun getPendingBudgetJobResource(forceReload: Boolean = false): MutableLiveData<Resource<List<PendingBudgetJob>>>{
        // hasToRefresh is evaluated first, so a pending force flag is cleared even when
        // forceReload alone would have triggered the fetch.
        if(hasToRefresh(JobStatus.PENDING_BUDGET) || forceReload){
            pendingBudgetJobResource.postValue(Resource.loading(null))
            backend.getPendingBudgetJobs().enqueue(pendingBudgetJobsResponse)
        }else{
            // This database read runs on the caller's thread, unlike the unquoted and visit paths.
            pendingBudgetJobResource.postValue(Resource.success(loadPendingBudgetJobsFromDatabase()))
        }

        return pendingBudgetJobResource
    }

    private fun loadPendingBudgetJobsFromDatabase(): List<PendingBudgetJob>{
        return database.pendingBudgetJobs
    }

    /**
     * Tags every job with tab 2 before storing, then deletes all pending-budget rows and inserts
     * the new list, so the table holds exactly the latest server set. The unfiltered list is
     * posted, and the time is stamped only after the write.
     */
    private fun savePendingBudgetJobs(pendingBudgetJobs: List<PendingBudgetJob>){
        for (pendingBudgetJob in pendingBudgetJobs){
            pendingBudgetJob.tab = 2
        }

        database.deleteAllPendingBudgetJobs()
        database.addJobList(ArrayList<MobileJob>(pendingBudgetJobs))
        pendingBudgetJobResource.postValue(Resource.success(pendingBudgetJobs))
        updateLastSaved(JobStatus.PENDING_BUDGET)
    }

    /**
     * One callback instance serves every pending-budget request; each outcome other than a
     * successful body posts Error with the rows still in the database.
     */
    private val pendingBudgetJobsResponse: GenericCallbackV2<NetworkInnerResponse<Dashboard>> = object : GenericCallbackV2<NetworkInnerResponse<Dashboard>>() {
        override fun onError(call: Call<NetworkInnerResponse<Dashboard>>, response: Response<NetworkInnerResponse<Dashboard>>, errorCode: Int?, errorMessage: String) {
            // errorCode is nullable, so a missing code reaches the Resource as the text "null".
            pendingBudgetJobResource.postValue(Resource.error(errorCode.toString(), loadPendingBudgetJobsFromDatabase(), uow))
        }

        override fun onFailure(call: Call<NetworkInnerResponse<Dashboard>>, t: Throwable) {
            pendingBudgetJobResource.postValue(Resource.error(t.message, loadPendingBudgetJobsFromDatabase(), uow))
        }

        override fun onSuccess(call: Call<NetworkInnerResponse<Dashboard>>, response: Response<NetworkInnerResponse<Dashboard>>) {
            val networkInnerResponse: NetworkInnerResponse<Dashboard>? = response.body()
            if(networkInnerResponse != null){
                if (networkInnerResponse.isSuccess){
                    savePendingBudgetJobs(networkInnerResponse.data.pendingBudgetJobs)
                }else{
                    pendingBudgetJobResource.postValue(Resource.error(networkInnerResponse.errorCode, loadPendingBudgetJobsFromDatabase(), uow))
                    TelmeTiaProApplication.getInstance().logEntriesLog("GETTING PENDING BUDGET ERROR: ${networkInnerResponse.errorCode} ${networkInnerResponse.message}")
                }
            }else{
                // An empty response body is reported like the other failures, with the stored rows
                // as data.
                pendingBudgetJobResource.postValue(Resource.error((-100).toString(), loadPendingBudgetJobsFromDatabase(), uow))
                TelmeTiaProApplication.getInstance().logEntriesLog("GETTING PENDING BUDGET ERROR: Response Body Null")
            }
        }
    }

    /*UNQUOTED JOBS*/
    fun getUnquotedJobs(): List<UnquotedJob>? {
        // Reads the value LiveData currently holds, so a value posted but not yet dispatched is
        // not seen; it returns null before anything has been set.
        val unquotedJobValue: Resource<List<UnquotedJob>>? = unquotedJobResource.value
        if(unquotedJobValue != null)
            return unquotedJobValue.data

        return null
    }

    fun getUnquotedJobResource(forceReload: Boolean = false): MutableLiveData<Resource<List<UnquotedJob>>>{
        if(hasToRefresh(JobStatus.UNQUOTED) || forceReload){
            // setValue on the main thread, so Loading is visible as soon as this returns;
            // GetDashboardJob calls this from its job thread, where only postValue is allowed.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                unquotedJobResource.value = Resource.loading(null)
            } else {
                unquotedJobResource.postValue(Resource.loading(null))
            }
            backend.getUnQuotedJobs().enqueue(unquotedJobResponse)
        }else{
            // The database read runs off the caller's thread on the shared database executor.
            databaseExecutor.submit {
                unquotedJobResource.postValue(Resource.success(loadUnquotedJobsFromDatabase()))
            }
        }

        return unquotedJobResource
    }

    /**
     * Every read path for unquoted jobs goes through the filter, so observers never receive the
     * unfiltered table.
     */
    private fun loadUnquotedJobsFromDatabase(): List<UnquotedJob>{
        return filterUnquotedJobs(database.unquotedJobs)
    }

    /**
     * The database keeps every unquoted job; observers get only those that pass DashboardFilter.
     * Distances are in metres from the last stored position, dates are whole days.
     */
    private fun filterUnquotedJobs(unquotedJobs: List<UnquotedJob>): List<UnquotedJob> {
        // The reference point for distance is the user's last stored latitude and longitude, not a
        // live fix.
        val userInfo = UserInfoDao.getInstance().get()
        val myLocation = Location("")
        myLocation.latitude = userInfo.lastlat
        myLocation.longitude = userInfo.lastLng
        // An empty selection set, a distance of zero or less, or a null date disables that test.
        // Example: with selectedDistance 5000 a job 4200 m away is kept and one 5100 m away is
        // dropped. With dateTo at midnight on the 10th the upper bound becomes midnight on the
        // 11th, so a job at 23:59 on the 10th still passes, and dateFrom is inclusive.
        return unquotedJobs.filter { job ->
            val jobLocation = Location("")
            jobLocation.latitude = job.lat
            jobLocation.longitude = job.lng
            (DashboardFilter.selectedSubcategories.isEmpty() || DashboardFilter.selectedSubcategories.contains(job.subCategory))
                    && (DashboardFilter.selectedLocations.isEmpty() || DashboardFilter.selectedLocations.contains(job.cityOnlyName))
                    && (DashboardFilter.selectedDistance <= 0 || myLocation.distanceTo(jobLocation) <= DashboardFilter.selectedDistance)
                    && (DashboardFilter.dateFrom == null || !job.selectedDate.before(DashboardFilter.dateFrom))
                    && (DashboardFilter.dateTo == null || job.selectedDate.before(DateUtils.addDays(DashboardFilter.dateTo, 1)))
        }
    }

    /**
     * Sorts the passed list in place with the chained comparator built from the four sorters in
     * this order, before it is stored. The list must therefore be mutable, and the stored rows
     * follow this order.
     */
    private fun saveUnquotedJobs(unquotedJobs: List<UnquotedJob>){
        Collections.sort(unquotedJobs, SortJobByChainedComparator(
                SortJobByTM(),
                SortJobByCorp(),
                SortJobByDate(),
                SortJobByPrice()))

        // Tab 0 marks these rows as unquoted jobs in the shared job table.
        for (unquotedJob in unquotedJobs){
            unquotedJob.tab = 0
        }

        // The delete and insert run in the background; the list and timestamp are posted once
        // the write has finished.
        databaseExecutor.submit {
            database.deleteAllUnquotedJobs()
            database.addJobList(ArrayList<MobileJob>(unquotedJobs))
            // The full list is written to the database, but observers get only the filtered
            // subset; the time is stamped after the write on the same executor thread.
            unquotedJobResource.postValue(Resource.success(filterUnquotedJobs(unquotedJobs)))
            updateLastSaved(JobStatus.UNQUOTED)
        }
    }

    private val unquotedJobResponse: GenericCallbackV2<NetworkInnerResponse<Dashboard>> = object : GenericCallbackV2<NetworkInnerResponse<Dashboard>>() {
        override fun onError(call: Call<NetworkInnerResponse<Dashboard>>, response: Response<NetworkInnerResponse<Dashboard>>, errorCode: Int?, errorMessage: String) {
            unquotedJobResource.postValue(Resource.error(errorCode.toString(), loadUnquotedJobsFromDatabase(), uow))
        }

        override fun onFailure(call: Call<NetworkInnerResponse<Dashboard>>, t: Throwable) {
            unquotedJobResource.postValue(Resource.error(t.message, loadUnquotedJobsFromDatabase(), uow))
        }

        override fun onSuccess(call: Call<NetworkInnerResponse<Dashboard>>, response: Response<NetworkInnerResponse<Dashboard>>) {
            val networkInnerResponse: NetworkInnerResponse<Dashboard>? = response.body()
            if(networkInnerResponse != null){
                if (networkInnerResponse.isSuccess){
                    // Returns as soon as the write is queued on the executor; observers see
                    // Loading until the queued task posts.
                    saveUnquotedJobs(networkInnerResponse.data.unquotedJobs)
                }else{
                    unquotedJobResource.postValue(Resource.error(networkInnerResponse.errorCode, loadUnquotedJobsFromDatabase(), uow))
                    TelmeTiaProApplication.getInstance().logEntriesLog("GETTING UNQUOTED JOB ERROR: ${networkInnerResponse.errorCode} ${networkInnerResponse.message}")
                }
            }else{
                unquotedJobResource.postValue(Resource.error((-100).toString(), loadUnquotedJobsFromDatabase(), uow))
                TelmeTiaProApplication.getInstance().logEntriesLog("GETTING PENDING UNQUOTED JOB: Response Body Null")
            }
        }
    }

    /*ACCEPTED JOBS*/
    fun getAcceptedJobResource(forceReload: Boolean = false): MutableLiveData<Resource<List<AcceptedJob>>>{
        // Same refresh rule and Loading handling as unquoted jobs, except that the database
        // fallback below is read on the calling thread.
        if(hasToRefresh(JobStatus.ACCEPTED) || forceReload){
            if (Looper.myLooper() == Looper.getMainLooper()) {
                acceptedJobResource.value = Resource.loading(null)
            } else {
                acceptedJobResource.postValue(Resource.loading(null))
            }
            backend.getAcceptedJobs().enqueue(acceptedJobResponse)
        }else{
            acceptedJobResource.postValue(Resource.success(loadAcceptedJobFromDatabase()))
        }

        return acceptedJobResource
    }

    private fun loadAcceptedJobFromDatabase(): List<AcceptedJob>{
        return database.acceptedJobs
    }

    /**
     * Drops every job that a pending visit notification already marks as finished, so it
     * disappears from both the database and the screen. Example: a job with id 42 and a pending
     * MARK_FINISHED notification for job 42 is not stored. The kept jobs are tagged with tab 3.
     */
    private fun saveAcceptedJobs(acceptedJobs: List<AcceptedJob>){
        val jobs: ArrayList<AcceptedJob> = ArrayList()

        val allPendingVisitNotifications = database.allPendingVisitNotifications
        for (acceptedJob in acceptedJobs){
            if(!isAcceptedJobFinished(acceptedJob, allPendingVisitNotifications)){
                acceptedJob.tab = 3
                jobs.add(acceptedJob)
            }
        }

        database.deleteAllAcceptedJobs()
        database.addJobList(ArrayList<MobileJob>(jobs))
        acceptedJobResource.postValue(Resource.success(jobs))
        updateLastSaved(JobStatus.ACCEPTED)
    }

    /**
     * Matches notifications to the job by id and compares arrival moments by label; it returns
     * true at the first finished match, and null moments are skipped.
     */
    private fun isAcceptedJobFinished(acceptedJob: AcceptedJob, visitNotifications: List<MobileVisitNotification>): Boolean{
        for (entry in visitNotifications){
            if(acceptedJob.id.equals(entry.jobId)){
                if (entry.arrivalMoment != null){
                    if (ArrivalMoment.MARK_FINISHED.label == entry.arrivalMoment.label){
                        return true
                    }
                }
            }
        }

        return false
    }

    /**
     * Mirrors the other callbacks; on success the finished-job filtering in saveAcceptedJobs runs
     * on the callback thread.
     */
    private val acceptedJobResponse: GenericCallbackV2<NetworkInnerResponse<Dashboard>> = object : GenericCallbackV2<NetworkInnerResponse<Dashboard>>() {
        override fun onError(call: Call<NetworkInnerResponse<Dashboard>>, response: Response<NetworkInnerResponse<Dashboard>>, errorCode: Int?, errorMessage: String) {
            acceptedJobResource.postValue(Resource.error(errorCode.toString(), loadAcceptedJobFromDatabase(), uow))
        }

        override fun onFailure(call: Call<NetworkInnerResponse<Dashboard>>, t: Throwable) {
            acceptedJobResource.postValue(Resource.error(t.message, loadAcceptedJobFromDatabase(), uow))
        }

        override fun onSuccess(call: Call<NetworkInnerResponse<Dashboard>>, response: Response<NetworkInnerResponse<Dashboard>>) {
            val networkInnerResponse: NetworkInnerResponse<Dashboard>? = response.body()
            if(networkInnerResponse != null){
                if (networkInnerResponse.isSuccess){
                    saveAcceptedJobs(networkInnerResponse.data.acceptedJobs)
                }else{
                    acceptedJobResource.postValue(Resource.error(networkInnerResponse.errorCode, loadAcceptedJobFromDatabase(), uow))
                    TelmeTiaProApplication.getInstance().logEntriesLog("GETTING ACCEPTED JOB ERROR: ${networkInnerResponse.errorCode} ${networkInnerResponse.message}")
                }
            }else{
                acceptedJobResource.postValue(Resource.error((-100).toString(), loadAcceptedJobFromDatabase(), uow))
                TelmeTiaProApplication.getInstance().logEntriesLog("GETTING ACCEPTED JOB ERROR: Response Body Null")
            }
        }
    }

    /*COMPANY VISIT*/
    fun getCompanyVisitResource(forceReload: Boolean = false): MutableLiveData<Resource<List<CompanyVisit>>>{
        // Loading is always posted here, even when called on the main thread, and the database
        // fallback runs on the shared executor.
        if(hasToRefresh(JobStatus.VISIT) || forceReload){
            companyVisitResource.postValue(Resource.loading(null))
            backend.getCompanyVisits().enqueue(companyVisitResponse)
        } else{
            databaseExecutor.submit{
                companyVisitResource.postValue(Resource.success(loadCompanyVisitsFromDatabase()))
            }
        }

        return companyVisitResource
    }

    /**
     * Clears the selected visit unless it is still relevant. It is kept if it is from yesterday
     * and in the ARRIVING, ARRIVED, VISIT_STARTED or JOB_STARTED state, or if it is upcoming
     * today. Example: yesterday's visit in ARRIVED keeps the selection, while yesterday's visit in
     * any other state that is not upcoming today resets it. The visit is read through the helper
     * singleton, not the injected database.
     */
    internal fun checkSelVisitId() {
        var loggedUserInfo = UserInfoDao.getInstance().get()
        if(loggedUserInfo.hasVisitSelected()){
            val visit = TelmeTiaProSQLiteHelper.getInstance().getCompanyVisitById(loggedUserInfo.getSelectedVisitId())
            if(!(visit.isFromYesterday && (visit.proNotif == ArrivalMoment.ARRIVING.name || visit.proNotif == ArrivalMoment.ARRIVED.name || visit.proNotif == ArrivalMoment.VISIT_STARTED.name || visit.proNotif == ArrivalMoment.JOB_STARTED.name)) && !TelmeTiaProSQLUtils.isUpcomingTodayVisit(visit)){
                UserInfoDao.getInstance().resetSelVisitId()
            }
        }
    }

    /**
     * Returns every stored visit with no filtering, unlike the unquoted-job read.
     */
    internal fun loadCompanyVisitsFromDatabase(): List<CompanyVisit>{
        return database.allCompanyVisits
    }

    /**
     * When some visits must survive (the selected one, one with an incomplete checklist job, or
     * one with a pending notification), only the other rows are deleted and the insert is handed
     * the same keep set. Otherwise the table is wiped and refilled. The table is read back after
     * the write, so observers also see the kept rows.
     */
    internal fun saveCompanyVisits(companyVisits: List<CompanyVisit>){
        val visitIdsToKeep = getVisitIdsToKeep()
        if (visitIdsToKeep.isNotEmpty()){
            // The same set instance is passed to both the delete and the insert calls.
            val visitExternalNotificationIdsToKeep = HashSet<String>()
            database.deleteCompanyVisitsWhereNotIn(visitIdsToKeep, visitExternalNotificationIdsToKeep)
            database.addCompanyVisitListNotAll(companyVisits, visitIdsToKeep, visitExternalNotificationIdsToKeep)
        }else{
            database.deleteAllCompanyVisits()
            database.addCompanyVisitList(companyVisits)
        }

        companyVisitResource.postValue(Resource.success(database.allCompanyVisits))
        updateLastSaved(JobStatus.VISIT)
    }

    /**
     * Collects ids as strings; the HashSet collapses duplicates when one visit qualifies for
     * several reasons. Checklist job ids are converted to Long for the lookup, and jobs with no
     * stored visit are skipped.
     */
    private fun getVisitIdsToKeep(): Set<String>{
        val visitIdsToKeep = HashSet<String>()
        val loggedUserInfo = UserInfoDao.getInstance().get()
        val incompleteJobIds = IncompleteCheckListJobRepository().allJobIds
        if(loggedUserInfo.hasVisitSelected()) {
            visitIdsToKeep.add(loggedUserInfo.selectedVisitId.toString())
        }
        for (jobId in incompleteJobIds){
            val jobVisit = database.getCompanyVisitByJobId(jobId.toLong())
            if(jobVisit != null) {
                visitIdsToKeep.add(jobVisit.id.toString())
            }
        }
        for (visitNotification in database.allPendingVisitNotifications){
            visitIdsToKeep.add(visitNotification.visitId.toString())
        }

        return visitIdsToKeep
    }

    private val companyVisitResponse: GenericCallbackV2<NetworkInnerResponse<Dashboard>> = object : GenericCallbackV2<NetworkInnerResponse<Dashboard>>() {
        override fun onError(call: Call<NetworkInnerResponse<Dashboard>>, response: Response<NetworkInnerResponse<Dashboard>>, errorCode: Int?, errorMessage: String) {
            companyVisitResource.postValue(Resource.error(errorCode.toString(), loadCompanyVisitsFromDatabase(), uow))
        }

        override fun onFailure(call: Call<NetworkInnerResponse<Dashboard>>, t: Throwable) {
            companyVisitResource.postValue(Resource.error(t.message, loadCompanyVisitsFromDatabase(), uow))
        }

        override fun onSuccess(call: Call<NetworkInnerResponse<Dashboard>>, response: Response<NetworkInnerResponse<Dashboard>>) {
            val networkInnerResponse: NetworkInnerResponse<Dashboard>? = response.body()
            if(networkInnerResponse != null){
                if (networkInnerResponse.isSuccess){
                    // The save goes onto the executor, so it runs after any database reads already
                    // queued there.
                    databaseExecutor.submit{
                        saveCompanyVisits(networkInnerResponse.data.visits)
                    }
                    // This runs right after the save is queued, not after it completes, against
                    // the visit rows stored at that moment.
                    checkSelVisitId()
                }else{
                    companyVisitResource.postValue(Resource.error(networkInnerResponse.errorCode, loadCompanyVisitsFromDatabase(), uow))
                    TelmeTiaProApplication.getInstance().logEntriesLog("GETTING COMPANY VISIT ERROR: ${networkInnerResponse.errorCode} ${networkInnerResponse.message}")
                }
            }else{
                companyVisitResource.postValue(Resource.error((-100).toString(), loadCompanyVisitsFromDatabase(), uow))
                TelmeTiaProApplication.getInstance().logEntriesLog("GETTING COMPANY VISIT ERROR: Response Body Null")
            }
        }
    }

    /*UTILS*/
    fun getAcceptedJobLastUpdate(): Long {
        return getLastUpdate(JobStatus.ACCEPTED)
    }

    fun getPendingBudgetJobLastUpdate(): Long {
        return getLastUpdate(JobStatus.PENDING_BUDGET)
    }

    fun getUnquotedJobLastUpdate(): Long {
        return getLastUpdate(JobStatus.UNQUOTED)
    }

    fun getCompanyVisitLastUpdate(): Long {
        return getLastUpdate(JobStatus.VISIT)
    }

    /**
     * A list that was never saved yields 0, which makes the age huge, so the first call always
     * fetches.
     */
    private fun getLastUpdate(status: JobStatus): Long{
        return preferenceUtils.getLong(timestampTag + status.name, 0)!!
    }

    private fun getLastUpdateFormatted(status: JobStatus): String{
        val lastUpdate = preferenceUtils.getLong(timestampTag + status.name, 0)!!
        // Returns "-" when nothing has been saved; otherwise it formats the stored milliseconds,
        // for example as "05/03/2024 14:07".
        return if(lastUpdate>0)
            synchronized(simpleDateFormat) { simpleDateFormat.format(Date(lastUpdate)) }
        else
            "-"
    }

    /**
     * A set force flag is consumed: it returns true once and is cleared in the same call.
     * Otherwise a refresh is due after ten whole minutes. toMinutes truncates, so a save at 10:00
     * gives false at 10:09:59 and true at 10:10:00. A clock set back makes the age negative, which
     * returns false until ten minutes pass again.
     */
    private fun hasToRefresh(status: JobStatus): Boolean {
        try {
            if(getForceDashboardRefresh(status)) {
                setForceDashboardRefresh(status, false)
                return true
            }

            val lastUpdateMilis = getLastUpdate(status)
            //Obtenemos la fecha actual.
            val calendar = Calendar.getInstance()

            val diff = calendar.timeInMillis - lastUpdateMilis

            val timeDifference = TimeUnit.MILLISECONDS.toMinutes(diff)

            return timeDifference >= 10
        } catch (e: ParseException) {
            // After this logged exception the method falls through and asks for a refresh.
            CrashlyticsUtils.logExceptionWithExtraInfo(e, "Error parseando fecha de last update")
        }

        return true
    }

    /**
     * Stores the raw milliseconds used by hasToRefresh and posts the formatted text of the same
     * Date to that list's LiveData, so the two always agree.
     */
    private fun updateLastSaved(status: JobStatus){
        val calendar = Calendar.getInstance()
        val date = calendar.time
        val formattedDate = synchronized(simpleDateFormat) { simpleDateFormat.format(date) }

        preferenceUtils.setLong(timestampTag + status.name, date.time)

        when(status){
            JobStatus.ACCEPTED -> acceptedJobLastUpdate.postValue(formattedDate)
            JobStatus.PENDING_BUDGET -> pendingBudgetJobLastUpdate.postValue(formattedDate)
            JobStatus.UNQUOTED -> unquotedJobLastUpdate.postValue(formattedDate)
            JobStatus.VISIT -> companyVisitLastUpdate.postValue(formattedDate)
        }
    }

    /**
     * Deletes the job row by id, then reposts only the pending-budget list; the other lists keep
     * their current values until they are next loaded.
     */
    fun removeJob(jobId: Long){
        database.deleteJobById(jobId)
        pendingBudgetJobResource.postValue(Resource.success(database.pendingBudgetJobs))
    }

    /**
     * Reposts three lists from the database on the caller's thread, with unquoted jobs passed
     * through the filter again; company visits are not reposted here.
     */
    fun reloadJobsFromDatabase(){
        pendingBudgetJobResource.postValue(Resource.success(database.pendingBudgetJobs))
        unquotedJobResource.postValue(Resource.success(loadUnquotedJobsFromDatabase()))
        acceptedJobResource.postValue(Resource.success(database.acceptedJobs))
    }

    /**
     * Sets all four one-shot flags, so the next getter call for each list fetches from the network
     * once, whatever its age.
     */
    fun forceDashboardRefresh(){
        setForceDashboardRefresh(JobStatus.ACCEPTED, true)
        setForceDashboardRefresh(JobStatus.PENDING_BUDGET, true)
        setForceDashboardRefresh(JobStatus.UNQUOTED, true)
        setForceDashboardRefresh(JobStatus.VISIT, true)
    }

    private fun getForceDashboardRefresh(status: JobStatus): Boolean{
        return preferenceUtils.getBooleanPreference(forceRefreshTag + status.name, false)
    }

    private fun setForceDashboardRefresh(status: JobStatus, value: Boolean){
        preferenceUtils.setBooleanPreference(forceRefreshTag + status.name, value)
    }

    //Dashboard Job Filters
    fun getAllJobsSubcategories(): ArrayList<String> {
        // The non-null assertion throws if the helper returns null.
        return database.getAllUnquotedJobsSubcategories()!!
    }

    fun getUnquotedJobJobsLocations(): ArrayList<LocationFilter> {
        // The non-null assertion throws if the helper returns null.
        return database.unquotedJobsLocations!!
    }
}
