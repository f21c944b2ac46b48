/*
 * Declares Retrofit multipart calls that upload a picture part with an entity id and return the
 * server's reply as a raw JsonObject. Each method gives a Call that sends nothing until it is
 * executed or enqueued.
 */
package com.brinono.iguanapro.service;

import com.google.gson.JsonObject;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface AttachmentService {

    /**
     * The server sees part names, not parameter names, so createdOn is sent under CREATED_ON.
     */
    @Multipart
    @POST("ws2/s/v1/company/add-picture")
    Call<JsonObject> uploadPicture(@Part("entityId") Long entityId
                                        , @Part("attachCode") String attachCode
                                        , @Part("attachEntType") String attachEntType
                                        , @Part("reportTitle") String reportTitle
                                        , @Part("CREATED_ON") String createdOn
                                        , @Part("lastLat") Double lastLat
                                        , @Part("lastLng") Double lastLng
                                        , @Part("lastLatLngDate") String lastLatLngDate
                                        , @Part MultipartBody.Part picture);

    /**
     * Same method name as the upload above but a different endpoint, picked by argument count; the
     * leading slash makes the path resolve from the host root, not under any path in the base URL.
     */
    @Multipart
    @POST("/ws2/s/specialprojects/lights/process-site-image")
    Call<JsonObject> uploadPicture(@Part("entityId") Long entityId, @Part MultipartBody.Part picture);

    @Multipart
    @POST("/ws2/s/v1/checklist/process-site-image")
    Call<JsonObject> uploadPictureChecklist(@Part("entityId") Long entityId, @Part MultipartBody.Part picture);
}
