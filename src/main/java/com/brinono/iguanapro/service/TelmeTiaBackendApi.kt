/*
 * Declares the backend HTTP endpoints as a Retrofit interface. Each method maps its arguments onto
 * the query string, a form body, the URL path or multipart parts, and returns a Call whose JSON
 * payload is read through NetworkInnerResponse. Paths are resolved against the base URL given to
 * RetrofitProvider. Paths without a leading slash are resolved relative to the base URL's path,
 * while paths starting with a slash replace that path and begin at the host root.
 */
package com.brinono.iguanapro.service

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.brinono.iguanapro.billing.model.BillItemPage
import com.brinono.iguanapro.dashboard.entities.Dashboard
import com.brinono.iguanapro.model.UserAccount
import com.brinono.iguanapro.network.NetworkInnerResponse

import okhttp3.MultipartBody

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

@Suppress("unused")
interface TelmeTiaBackendApi {
    @GET("ws2/s/v2/company/job/installation")
    fun loadJobInstallation(
        @Query("jobId") jobId: String
    ): Call<NetworkInnerResponse<JsonObject>>

    @GET("ws2/s/v1/job/attachments")
    fun loadJobInstallationAttachments(
        @Query("jobId") jobId: String
    ): Call<NetworkInnerResponse<JsonObject>>

    /**
     * FormUrlEncoded sends the Field values as an application/x-www-form-urlencoded body instead
     * of in the URL.
     */
    @POST("ws2/s/v2/company/job/installation/accept")
    @FormUrlEncoded
    fun acceptJobInstallation(
        @Field("jobId") jobId: String,
        @Field("employeeId") employeeId: String
    ): Call<NetworkInnerResponse<JsonObject>>

    /**
     * The jobId is substituted into the path. Since there are no body parameters, Retrofit posts
     * an empty body.
     */
    @POST("ws2/s/company/job/{jobId}/accept")
    fun acceptElectricityJobInstallation(
        @Path("jobId") jobId: String
    ): Call<NetworkInnerResponse<JsonObject>>

    @POST("ws2/s/v1/job/ignore")
    @FormUrlEncoded
    fun ignoreJobInstallation(
        @Field("jobId") jobId: String
    ): Call<NetworkInnerResponse<Any>>

    @POST("ws2/s/v1/send-visit-notif")
    @FormUrlEncoded
    fun sendVisitNotification(
        @Field("visitNotif") visitNotif: String,
        @Field("createdOn") createdOn: String,
        @Field("lastLatLngDate") lastLatLngDate: String
    ): Call<NetworkInnerResponse<JsonObject>>

    /**
     * The coordinate fields are nullable, and a null Field value is left out of the form rather
     * than sent empty.
     */
    @POST("ws2/s/v1/send-visit-report")
    @FormUrlEncoded
    fun sendVisitReport(@Field("jobId") jobId: String,
                        @Field("reportType") reportType: String,
                        @Field("reportDetails") reportDetails: String,
                        @Field("nextVisitSchedule") nextVisitSchedule: String,
                        @Field("visitId") visitId: String,
                        @Field("createdOn") createdOn: String,
                        @Field("lastLat") lastLat: Double?,
                        @Field("lastLng") lastLng: Double?,
                        @Field("lastLatLngDate") lastLatLngDate: String)
    : Call<NetworkInnerResponse<JsonObject>>

    @POST("ws2/s/v1/route/cant-start-route-leg")
    @FormUrlEncoded
    fun cantStartRouteLeg(@Field("jobId") jobId: String,
                          @Field("routeId") routeId: String,
                          @Field("reportType") reportType: String,
                          @Field("reportDetails") reportDetails: String,
                          @Field("createdOn") createdOn: String,
                          @Field("lastLat") lastLat: Double?,
                          @Field("lastLng") lastLng: Double?,
                          @Field("lastLatLngDate") lastLatLngDate: String)
    : Call<NetworkInnerResponse<JsonObject>>

    /**
     * The leading slash makes this endpoint and the account endpoints after it ignore any path on
     * the base URL.
     */
    @GET("/ws2/s/myaccount")
    fun getMyAccount(): Call<NetworkInnerResponse<UserAccount>>

    /**
     * This POST's only argument goes in the query string, so the request body is empty.
     */
    @POST("/ws2/s/myaccount/notifiable")
    fun setOnDemandStatus(
        @Query("notifiable") status: Boolean
    ): Call<NetworkInnerResponse<JsonObject>>

    @GET("/ws2/s/account")
    fun getAccount(@Query("billItemTypeDto") billItemType: String): Call<NetworkInnerResponse<BillItemPage>>

    /**
     * Same endpoint as the one-argument overload, with paging added as pageNumber, offset and
     * limit query parameters.
     */
    @GET("/ws2/s/account")
    fun getAccount(
        @Query("billItemTypeDto") billItemType: String,
        @Query("pageNumber") page: Int,
        @Query("offset") offset: Int,
        @Query("limit") size: Int
    ): Call<NetworkInnerResponse<BillItemPage>>

    /**
     * The Gson converter serializes the invoice JsonElement into the part named strInvoiceDto. The
     * unnamed Part must be a MultipartBody.Part, which carries its own name and headers.
     */
    @Multipart
    @POST("ws2/s/account/invoice")
    fun uploadPicture(
        @Part("strInvoiceDto") invoice: JsonElement,
        @Part file: MultipartBody.Part
    ): Call<NetworkInnerResponse<JsonObject>>

    /**
     * These four dashboard endpoints take no arguments and share the Dashboard payload type.
     */
    @GET("ws2/s/pro/v2/visits")
    fun getCompanyVisits(): Call<NetworkInnerResponse<Dashboard>>

    @GET("ws2/s/pro/v2/jobs/available")
    fun getUnQuotedJobs(): Call<NetworkInnerResponse<Dashboard>>

    @GET("ws2/s/pro/v2/jobs/accepted")
    fun getAcceptedJobs(): Call<NetworkInnerResponse<Dashboard>>

    @GET("ws2/s/pro/v2/budgets")
    fun getPendingBudgetJobs(): Call<NetworkInnerResponse<Dashboard>>
}
