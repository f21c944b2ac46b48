/*
 * Retrofit interface for a directions JSON endpoint, returning the raw response as an RxJava
 * Single; sensor, mode and alternatives default to true, "driving" and true.
 */
package com.brinono.iguanapro.service

import com.google.gson.JsonObject

import io.reactivex.Single

import retrofit2.http.GET
import retrofit2.http.Query

interface DirectionsApi {
    @GET("directions/json")
    fun getDirectionsForRoute(
        @Query("origin") origin: String,
        @Query("waypoints") waypoints: String?,
        @Query("destination") destination: String,
        @Query("sensor") sensor: Boolean = true,
        @Query("mode") mode: String = "driving",
        @Query("alternatives") alternatives: Boolean = true
    ): Single<JsonObject>
}
