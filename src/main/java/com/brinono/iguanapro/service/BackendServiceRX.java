/*
 * Mirrors several upload and report calls as RxJava Observables, so each request goes out when the
 * Observable is subscribed, not when the method is called. Form calls send flat fields, multipart
 * calls send parts plus a file part, and the checklist and lights calls serialize a whole body
 * object. All three form calls end with the same createdOn and last-position fields, so callers
 * pass the time and device coordinates alongside the report.
 */
package com.brinono.iguanapro.service;

import com.google.gson.JsonObject;
import com.brinono.iguanapro.special_project_lights.model.SpecialProjectLightsJob;

import io.reactivex.Observable;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface BackendServiceRX {
    @FormUrlEncoded
    @POST("ws2/s/v1/send-visit-notif")
    Observable<JsonObject> sendVisitNotifRx(@Field("visitNotif") String visitNotif
                         , @Field("createdOn") String createdOn
                         , @Field("lastLat") Double lastLat
                         , @Field("lastLng") Double lastLng
                         , @Field("lastLatLngDate") String lastLatLngDate);

    /**
     * Uses the same path and part names as AttachmentService.uploadPicture, so a change to the
     * server contract must reach both. CREATED_ON again carries createdOn.
     */
    @Multipart
    @POST("ws2/s/v1/company/add-picture")
    Observable<JsonObject> uploadPicture(@Part("entityId") Long entityId
                                , @Part("attachCode") String attachCode
                                , @Part("attachEntType") String attachEntType
                                , @Part("reportTitle") String reportTitle
                                , @Part("CREATED_ON") String createdOn
                                , @Part("lastLat") Double lastLat
                                , @Part("lastLng") Double lastLng
                                , @Part("lastLatLngDate") String lastLatLngDate
                                , @Part MultipartBody.Part picture);

    /**
     * Overloads uploadPicture by argument count: with two arguments the picture reaches the lights
     * site-image endpoint, not add-picture.
     */
    @Multipart
    @POST("/ws2/s/specialprojects/lights/process-site-image")
    Observable<JsonObject> uploadPicture(@Part("entityId") Long entityId, @Part MultipartBody.Part picture);

    /**
     * Every field is a String except the two coordinates, so callers format ids, report type and
     * next visit schedule before calling.
     */
    @FormUrlEncoded
    @POST("ws2/s/v1/send-visit-report")
    Observable<JsonObject> sendVisitReport(@Field("jobId") String jobId
            , @Field("reportType") String reportType
            , @Field("reportDetails") String reportDetails
            , @Field("nextVisitSchedule") String nextVisitSchedule
            , @Field("visitId") String visitId
            , @Field("createdOn") String createdOn
            , @Field("lastLat") Double lastLat
            , @Field("lastLng") Double lastLng
            , @Field("lastLatLngDate") String lastLatLngDate);

    /**
     * Sends the checklist JsonObject as the request body through the configured converter;
     * ReportService has a blocking Call version on the same path.
     */
    @POST("/ws2/s/v1/checklist/save")
    Observable<JsonObject> sendCheckListEvent(@Body JsonObject checklist);

    @FormUrlEncoded
    @POST("ws2/s/v1/route/cant-start-route-leg")
    Observable<JsonObject> cantStartRouteLeg(@Field("jobId") String jobId
            , @Field("routeId") String routeId
            , @Field("reportType") String reportType
            , @Field("reportDetails") String reportDetails
            , @Field("createdOn") String createdOn
            , @Field("lastLat") Double lastLat
            , @Field("lastLng") Double lastLng
            , @Field("lastLatLngDate") String lastLatLngDate);

    /**
     * Same path and parts as AttachmentService.uploadPictureChecklist.
     */
    @Multipart
    @POST("/ws2/s/v1/checklist/process-site-image")
    Observable<JsonObject> uploadPictureChecklist(@Part("entityId") Long entityId, @Part MultipartBody.Part picture);

    /**
     * Same path as ReportService.sendSpecialProjectLightsEvent, which types the reply as
     * NetworkInnerResponse, while this one gives the raw JsonObject.
     */
    @POST("/ws2/s/specialprojects/lights/process-site")
    Observable<JsonObject> sendSpecialProjectLightsEvent(@Body SpecialProjectLightsJob job);
}
