/*
 * Declares Retrofit calls for the route dashboard, route detail and claiming a route.
 */
package com.brinono.iguanapro.service;

import com.google.gson.JsonObject;
import com.brinono.iguanapro.model.RouteDashboard;
import com.brinono.iguanapro.network.NetworkInnerResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface RouteService {
    @POST("ws2/s/v1/route/get-dashboard")
    Call<NetworkInnerResponse<RouteDashboard>> getRouteDashboard();

    /**
     * Same endpoint as getRouteDashboard, but the reply comes back untyped, leaving parsing to the
     * caller.
     */
    @POST("ws2/s/v1/route/get-dashboard")
    Call<JsonObject> getRouteDashboardOld();

    @FormUrlEncoded
    @POST("ws2/s/v1/route/load-detail")
    Call<JsonObject> loadDetail(@Field("routeId") String id);

    @FormUrlEncoded
    @POST("ws2/s/v1/route/claim")
    Call<JsonObject> claimRoute(@Field("routeId") String routeId,
                                @Field("employeeId") String employeeId);
}
