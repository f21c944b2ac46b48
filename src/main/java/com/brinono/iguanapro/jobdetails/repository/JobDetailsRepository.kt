/*
 * Links job-detail screens to the backend and the local SQLite store. Each network action creates
 * a new MutableLiveData, sets it to loading, enqueues a Retrofit call and returns the LiveData at
 * once. An inner callback class later replaces the loading state with success or error. The
 * callbacks for accepting and ignoring a job also write to the database, so local rows follow the
 * server result, while the other methods read or write the database directly with no network call.
 */
package com.brinono.iguanapro.jobdetails.repository

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.brinono.iguanapro.db.TelmeTiaProSQLiteHelper
import com.brinono.iguanapro.db.UserInfoDao
import com.brinono.iguanapro.exception.MobileError
import com.brinono.iguanapro.model.ArrivalMoment
import com.brinono.iguanapro.model.CompanyVisit
import com.brinono.iguanapro.model.JobInstallationAttachments
import com.brinono.iguanapro.model.MobileJobInstallation
import com.brinono.iguanapro.model.MobileVisitNotification
import com.brinono.iguanapro.model.Resource
import com.brinono.iguanapro.model.UserInfo
import com.brinono.iguanapro.network.GenericCallbackV2
import com.brinono.iguanapro.network.NetworkInnerResponse
import com.brinono.iguanapro.service.TelmeTiaBackend

import java.util.Date

import retrofit2.Call
import retrofit2.Response

/**
 * Keeps no state besides the backend and database; each LiveData is created per call, so two
 * requests for the same job give independent streams.
 */
class JobDetailsRepository(
    private val backend: TelmeTiaBackend,
    private val database: TelmeTiaProSQLiteHelper
) {

    /**
     * Reads only the local store and returns null when no visit row matches the job.
     */
    fun getCompanyVisit(jobId: Long): CompanyVisit? {
        return database.getCompanyVisitByJobId(jobId)
    }

    fun getJobDetails(jobId: Long): MutableLiveData<Resource<MobileJobInstallation>> {
        val liveData = MutableLiveData<Resource<MobileJobInstallation>>()
        // The value is assigned synchronously, so the caller must be on the main thread; observers
        // see loading before any callback can publish a result.
        liveData.value = Resource.Companion.loading()
        val call = backend.getJobInstallation(jobId)
        call.enqueue(JobInstallationBackendResponse(liveData))
        return liveData
    }

    /**
     * Follows the same flow as getJobDetails, but Gson parses the payload into
     * JobInstallationAttachments instead of the model's own builder.
     */
    fun getJobAttachments(jobId: Long): MutableLiveData<Resource<JobInstallationAttachments>> {
        val liveData = MutableLiveData<Resource<JobInstallationAttachments>>()
        liveData.value = Resource.Companion.loading()
        val call = backend.getJobAttachments(jobId)
        call.enqueue(JobInstallationAttachmetsBackendResponse(liveData))
        return liveData
    }

    /**
     * Removes only the local row; the server is not told.
     */
    fun deleteJob(jobId: Long) {
        database.deleteJobById(jobId)
    }

    /**
     * The local row is deleted only after the backend succeeds, inside EmptyBackendResponse, so a
     * failed request keeps the job on the device.
     */
    fun ignoreJobInstallation(jobId: Long): MutableLiveData<Resource<Any>> {
        val liveData = MutableLiveData<Resource<Any>>()
        liveData.value = Resource.Companion.loading()
        val call = backend.ignoreJobInstallation(jobId)
        call.enqueue(EmptyBackendResponse(jobId, liveData))
        return liveData
    }

    /**
     * Shares AcceptJobInstallationBackendResponse with acceptElectricityJobInstallation, so both
     * paths store the accepted job the same way; this one also passes the employee id to the
     * backend.
     */
    fun acceptJobInstallation(
        jobId: Long,
        employeeId: Long
    ): MutableLiveData<Resource<MobileJobInstallation>> {
        val liveData = MutableLiveData<Resource<MobileJobInstallation>>()
        liveData.value = Resource.Companion.loading()
        val call = backend.acceptJobInstallation(jobId, employeeId)
        call.enqueue(AcceptJobInstallationBackendResponse(liveData))
        return liveData
    }

    fun acceptElectricityJobInstallation(jobId: Long): MutableLiveData<Resource<MobileJobInstallation>> {
        val liveData = MutableLiveData<Resource<MobileJobInstallation>>()
        liveData.value = Resource.Companion.loading()
        val call = backend.acceptElectricityJobInstallation(jobId)
        call.enqueue(AcceptJobInstallationBackendResponse(liveData))
        return liveData
    }

    /**
     * Stamps arrival time, creation time and processing day with one Date, so all three are
     * identical. Position comes from the last coordinates saved in UserInfo, not a new fix. The
     * notification is only saved locally here, not sent.
     */
    fun createRevertNotAtHomeNotification(companyVisit: CompanyVisit) {
        val userInfo: UserInfo = UserInfoDao.getInstance().get()
        val now = Date()
        val notification = MobileVisitNotification.Builder()
            .visitId(companyVisit.id)
            .jobId(companyVisit.jobId)
            .arrivalMoment(ArrivalMoment.REVERT_NOT_AT_HOME)
            .arrivalTime(now)
            .arrivalComments("")
            .onTime(true)
            .arrivalLat(userInfo.lastlat)
            .arrivalLng(userInfo.lastLng)
            .arrivalLatLngDate(userInfo.lastLatLngDate)
            .createdOn(now)
            .dayToProcess(now)
            .build()
        database.addVisitNotification(notification)
    }

    /**
     * Mutates the caller's object before saving it, so the caller's copy also shows the cleared
     * field.
     */
    fun clearProNotif(companyVisit: CompanyVisit) {
        companyVisit.proNotif = null
        database.addOrUpdateCompanyVisit(companyVisit)
    }

    /**
     * Turns the job response into a MobileJobInstallation without touching the database.
     */
    inner class JobInstallationBackendResponse(private val liveData: MutableLiveData<Resource<MobileJobInstallation>>) :
        GenericCallbackV2<NetworkInnerResponse<JsonObject>>() {
        public override fun onSuccess(
            call: Call<NetworkInnerResponse<JsonObject>>,
            response: Response<NetworkInnerResponse<JsonObject>>
        ) {
            val responseBody = response.body()
            val jsonObject = responseBody?.getData()?.asJsonObject
            // A missing body, a missing data field or a JSON null all reach the else branch, which
            // reports MobileError.UNKNOWN's code as text.
            if (jsonObject != null) {
                val jobInstallation: MobileJobInstallation = MobileJobInstallation.buildFromJsonObject(jsonObject)
                liveData.value = Resource.Companion.success(jobInstallation)
            } else {
                liveData.value =
                    Resource.Companion.error(MobileError.UNKNOWN.code.toString())
            }
        }

        public override fun onFailure(
            call: Call<NetworkInnerResponse<JsonObject>>,
            t: Throwable?
        ) {
            // If t or its message is null, Kotlin's toString on null gives the string "null"
            // instead of throwing.
            liveData.value = Resource.Companion.error(t?.message.toString(), null, uow)
        }

        public override fun onError(
            call: Call<NetworkInnerResponse<JsonObject>>,
            response: Response<NetworkInnerResponse<JsonObject>>,
            errorCode: Int?,
            errorMessage: String?
        ) {
            // Only the numeric code is passed on and errorMessage is dropped; a null code becomes
            // the string "null".
            liveData.value = Resource.Companion.error(errorCode.toString(), null, uow)
        }
    }

    /**
     * Publishes parsed attachments and never writes to the database.
     */
    inner class JobInstallationAttachmetsBackendResponse(private val liveData: MutableLiveData<Resource<JobInstallationAttachments>>) :
        GenericCallbackV2<NetworkInnerResponse<JsonObject>>() {
        public override fun onSuccess(
            call: Call<NetworkInnerResponse<JsonObject>>,
            response: Response<NetworkInnerResponse<JsonObject>>
        ) {
            val responseBody = response.body()
            val jsonObject = responseBody?.getData()?.asJsonObject
            if (jsonObject != null) {
                val attachments: JobInstallationAttachments =
                    buildFromJsonObject(jsonObject)
                liveData.value = Resource.Companion.success(attachments)
            } else {
                liveData.value =
                    Resource.Companion.error(MobileError.UNKNOWN.code.toString())
            }
        }

        /**
         * Creates a new Gson for each parse; fields missing from the JSON keep their defaults.
         */
        private fun buildFromJsonObject(jsonObject: JsonObject): JobInstallationAttachments {
            return Gson().fromJson(jsonObject, JobInstallationAttachments::class.java)
        }

        public override fun onFailure(
            call: Call<NetworkInnerResponse<JsonObject>>,
            t: Throwable?
        ) {
            liveData.value = Resource.Companion.error(t?.message.toString(), null, uow)
        }

        public override fun onError(
            call: Call<NetworkInnerResponse<JsonObject>>,
            response: Response<NetworkInnerResponse<JsonObject>>,
            errorCode: Int?,
            errorMessage: String?
        ) {
            liveData.value = Resource.Companion.error(errorCode.toString(), null, uow)
        }
    }

    /**
     * On success it saves the job before publishing, so an observer that reacts to success by
     * reading the database finds the accepted job already stored.
     */
    inner class AcceptJobInstallationBackendResponse(private val liveData: MutableLiveData<Resource<MobileJobInstallation>>) :
        GenericCallbackV2<NetworkInnerResponse<JsonObject>>() {
        public override fun onSuccess(
            call: Call<NetworkInnerResponse<JsonObject>>,
            response: Response<NetworkInnerResponse<JsonObject>>
        ) {
            val responseBody = response.body()
            val jsonObject = responseBody?.getData()?.asJsonObject
            if (jsonObject != null) {
                val jobInstallation: MobileJobInstallation = MobileJobInstallation.buildFromJsonObject(jsonObject)
                // The job is tagged with tab value 3 before storing, so the saved row carries that
                // tab, not whatever came from the server.
                jobInstallation.job.tab = 3
                database.addOrUpdateJob(jobInstallation.job)
                liveData.value = Resource.Companion.success(jobInstallation)
            } else {
                liveData.value =
                    Resource.Companion.error(MobileError.UNKNOWN.code.toString())
            }
        }

        public override fun onFailure(
            call: Call<NetworkInnerResponse<JsonObject>>,
            t: Throwable?
        ) {
            liveData.value = Resource.Companion.error(t?.message.toString(), null, uow)
        }

        public override fun onError(
            call: Call<NetworkInnerResponse<JsonObject>>,
            response: Response<NetworkInnerResponse<JsonObject>>,
            errorCode: Int?,
            errorMessage: String?
        ) {
            liveData.value = Resource.Companion.error(errorCode.toString(), null, uow)
        }
    }

    /**
     * Treats any successful reply as enough and ignores its body; jobId is kept so the matching
     * local row can be deleted.
     */
    inner class EmptyBackendResponse(
        private val jobId: Long,
        private val liveData: MutableLiveData<Resource<Any>>
    ) : GenericCallbackV2<NetworkInnerResponse<Any>>() {
        public override fun onSuccess(
            call: Call<NetworkInnerResponse<Any>>,
            response: Response<NetworkInnerResponse<Any>>
        ) {
            // Deleting before publishing success means an observer that reacts to success already
            // finds the row gone.
            database.deleteJobById(jobId)
            liveData.value = Resource.Companion.success(Any())
        }

        public override fun onFailure(call: Call<NetworkInnerResponse<Any>>, t: Throwable?) {
            liveData.value = Resource.Companion.error(t?.message.toString(), null, uow)
        }

        public override fun onError(
            call: Call<NetworkInnerResponse<Any>>,
            response: Response<NetworkInnerResponse<Any>>,
            errorCode: Int?,
            errorMessage: String?
        ) {
            // Error and failure leave the local job untouched, so the job still appears locally
            // after a failed ignore.
            liveData.value = Resource.Companion.error(errorCode.toString(), null, uow)
        }
    }
}
