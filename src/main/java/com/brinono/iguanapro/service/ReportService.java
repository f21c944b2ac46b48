/*
 * Groups blocking Retrofit calls for login, tokens, visits, error reports, checklist and offline
 * data uploads, and position tracking. Most replies arrive as a raw JsonObject; only the lights
 * call is typed as NetworkInnerResponse.
 */
package com.brinono.iguanapro.service;

import com.google.gson.JsonObject;
import com.brinono.iguanapro.jobs.InternalUseSenderJob;
import com.brinono.iguanapro.network.NetworkInnerResponse;
import com.brinono.iguanapro.special_project_lights.model.SpecialProjectLightsJob;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ReportService {

    /**
     * Uses ws2/v1 without the /s/ segment that most other calls here carry.
     */
    @FormUrlEncoded
    @POST("ws2/v1/login")
    Call<JsonObject> loginWithUsername(@Field("username") String username
            , @Field("password") String password
            , @Field("requestedUserType") String requestedUserType);

    @FormUrlEncoded
    @POST("ws2/s/v1/get-user-token")
    Call<JsonObject> getUserToken(@Field("loggedAsEmail") String loggedAsEmail);

    @POST("ws2/s/v1/get-visits-by-company")
    Call<JsonObject> getVisitsByCompany();

    @FormUrlEncoded
    @POST("ws2/s/v1/send-android-exc")
    Call<JsonObject> sendAndroidExc(@Field("androidExc") String androidExc);

    @POST("ws2/s/v1/delete-admin-device-info")
    Call<JsonObject> deleteAdminDeviceInfo();

    @POST("/ws2/s/v1/checklist/save")
    Call<JsonObject> sendCheckListEvent(@Body JsonObject checklist);

    /**
     * Like login, this path lacks the /s/ segment; the body is the offline data object serialized
     * by the converter.
     */
    @POST("/ws2/v1/internal-use/postback")
    Call<JsonObject> sendInternalOfflineData(@Body InternalUseSenderJob.MobileOfflineData mobileOfflineData);

    @POST("/ws2/s/specialprojects/lights/process-site")
    Call<NetworkInnerResponse<JsonObject>> sendSpecialProjectLightsEvent(@Body SpecialProjectLightsJob job);

    /**
     * Coordinates go as query parameters on a POST with no body, lat and lng as Strings and the
     * fix time as a primitive long, so it can never be null.
     */
    @POST("ws2/s/v2/trackProPosition")
    Call<JsonObject> trackPosition(@Query("lat") String lat
            , @Query("lng") String lng
            , @Query("lastLatLngDate") long lastLatLngDate);
}
