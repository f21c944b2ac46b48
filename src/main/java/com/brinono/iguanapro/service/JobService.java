/*
 * Defines one form-encoded Retrofit call that posts a job quote and returns the raw JSON reply.
 * Prices and the estimation and materials flags all go as Strings, so callers format them before
 * calling.
 */
package com.brinono.iguanapro.service;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface JobService {
    @FormUrlEncoded
    @POST("ws2/s/v1/job/quote")
    Call<JsonObject> createJobQuote(@Field("jobId") String jobId
            , @Field("initialDescription") String initialDescription
            , @Field("priceFrom") String priceFrom
            , @Field("priceTo") String priceTo
            , @Field("estimationProvided") String estimationProvided
            , @Field("materialsIncluded") String materialsIncluded
            , @Field("materialsPrice") String materialsPrice
    );
}
