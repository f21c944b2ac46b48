/*
 * Gives the app one object for making backend requests: it holds a Retrofit proxy of
 * TelmeTiaBackendApi and forwards each call to it. Along the way it turns Long ids into strings,
 * and page numbers into an offset where the endpoint expects one. Every method returns an
 * unexecuted Retrofit Call, so the caller chooses whether to execute or enqueue it. The proxy
 * starts on the application's host, and changeHost replaces it as a whole.
 */
package com.brinono.iguanapro.service

import android.content.Context

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.brinono.iguanapro.TelmeTiaProApplication
import com.brinono.iguanapro.billing.model.BillItemPage
import com.brinono.iguanapro.dashboard.entities.Dashboard
import com.brinono.iguanapro.model.UserAccount
import com.brinono.iguanapro.network.NetworkInnerResponse

import okhttp3.MultipartBody

import retrofit2.Call

class TelmeTiaBackend(val context: Context) {

    /**
     * Built when the backend is constructed, from the host the application instance reports at
     * that moment.
     */
    private var api = RetrofitProvider(TelmeTiaBackendApi::class.java, TelmeTiaProApplication.getInstance().host).provide()

    /**
     * Creates a new proxy with its own client for the given host. Calls returned before this keep
     * the old base URL; only calls made afterwards use the new one.
     */
    fun changeHost(host: String) {
        api = RetrofitProvider(TelmeTiaBackendApi::class.java, host).provide()
    }

    /**
     * The id is sent as its decimal string; for example, 42L becomes "42" in the jobId query.
     */
    fun getJobInstallation(jobId: Long): Call<NetworkInnerResponse<JsonObject>> {
        return api.loadJobInstallation(jobId.toString())
    }

    fun getJobAttachments(jobId: Long): Call<NetworkInnerResponse<JsonObject>> {
        return api.loadJobInstallationAttachments(jobId.toString())
    }

    /**
     * Both ids are converted to strings and posted as form fields.
     */
    fun acceptJobInstallation(jobId: Long, employeeId: Long): Call<NetworkInnerResponse<JsonObject>> {
        return api.acceptJobInstallation(jobId.toString(), employeeId.toString())
    }

    fun acceptElectricityJobInstallation(jobId: Long): Call<NetworkInnerResponse<JsonObject>> {
        return api.acceptElectricityJobInstallation(jobId.toString())
    }

    fun ignoreJobInstallation(jobId: Long): Call<NetworkInnerResponse<Any>> {
        return api.ignoreJobInstallation(jobId.toString())
    }

    fun sendVisitNotification(visitNotif: String,
                              createdOn: String,
                              lastLatLngDate: String): Call<NetworkInnerResponse<JsonObject>> {
        return api.sendVisitNotification(visitNotif, createdOn, lastLatLngDate)
    }

    fun sendVisitReport(jobId: String,
                        reportType: String,
                        reportDetails: String,
                        nextVisitSchedule: String,
                        visitId: String,
                        createdOn: String,
                        lastLat: Double,
                        lastLng: Double,
                        lastLatLngDate: String)
            : Call<NetworkInnerResponse<JsonObject>> {
        return api.sendVisitReport(jobId, reportType, reportDetails, nextVisitSchedule, visitId,
                createdOn, lastLat, lastLng, lastLatLngDate)
    }

    fun cantStartRouteLeg(jobId: String,
                          routeId: String,
                          reportType: String,
                          reportDetails: String,
                          createdOn: String,
                          lastLat: Double,
                          lastLng: Double,
                          lastLatLngDate: String): Call<NetworkInnerResponse<JsonObject>> {
        return api.cantStartRouteLeg(jobId, routeId, reportType, reportDetails, createdOn,
                lastLat, lastLng, lastLatLngDate)
    }

    fun getMyAccount(): Call<NetworkInnerResponse<UserAccount>> {
        return api.getMyAccount()
    }

    /**
     * The flag is sent as a true or false value in the notifiable query parameter.
     */
    fun setOnDemandStatus(status: Boolean): Call<NetworkInnerResponse<JsonObject>> {
        return api.setOnDemandStatus(status)
    }

    fun getAccount(billItemType: String): Call<NetworkInnerResponse<BillItemPage>> {
        return api.getAccount(billItemType)
    }

    /**
     * Pages are counted from zero, and the offset is page times size. Page 0 with size 20 asks for
     * offset 0, and page 2 with size 20 sends pageNumber 2, offset 40 and limit 20.
     */
    fun getAccount(
        billItemType: String,
        page: Int,
        size: Int
    ): Call<NetworkInnerResponse<BillItemPage>> {
        return api.getAccount(billItemType, page, page * size, size)
    }

    /**
     * The invoice JSON travels as its own multipart part, alongside the file part.
     */
    fun uploadPicture(invoice: JsonElement, file: MultipartBody.Part): Call<NetworkInnerResponse<JsonObject>> {
        return api.uploadPicture(invoice, file)
    }

    fun getCompanyVisits(): Call<NetworkInnerResponse<Dashboard>> {
        return api.getCompanyVisits()
    }

    fun getUnQuotedJobs(): Call<NetworkInnerResponse<Dashboard>> {
        return api.getUnQuotedJobs()
    }

    fun getAcceptedJobs(): Call<NetworkInnerResponse<Dashboard>> {
        return api.getAcceptedJobs()
    }

    fun getPendingBudgetJobs(): Call<NetworkInnerResponse<Dashboard>> {
        return api.getPendingBudgetJobs()
    }

}
