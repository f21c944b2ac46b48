/*
 * Builds a Retrofit implementation of a given service interface against a given base URL.
 * provide() creates a fresh Gson, OkHttp client and Retrofit instance on every call, so the
 * proxies it returns share nothing. Gson writes Date values as epoch milliseconds and reads them
 * from either a number or one of two text date patterns. The client logs full bodies, adds the
 * Stetho and ApiRestInterceptor interceptors, and caps each phase at 15 seconds.
 */
package com.brinono.iguanapro.service

import android.os.Build

import com.facebook.stetho.okhttp3.StethoInterceptor
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.brinono.iguanapro.helpers.LogHelper
import com.brinono.iguanapro.network.ApiRestInterceptor

import java.lang.reflect.Type
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitProvider<out T>(private val service: Class<T>, private val serviceUrl: String) {

    fun provide(): T = provideRetrofit().create(service)!!

    private fun provideRetrofit(): Retrofit {
        // The serializer and the deserializer are registered separately for Date. Gson combines
        // the two registrations, so writes go through dateSerializer and reads go through
        // dateDeserializer.
        val gson = GsonBuilder()
                .registerTypeAdapter(Date::class.java, dateSerializer)
                .registerTypeAdapter(Date::class.java, dateDeserializer)
                .create()
        return Retrofit.Builder()
                .baseUrl(serviceUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(getOkHttpClient())
                .build()
    }

    private fun getOkHttpClient(): OkHttpClient {
        val httpClientBuilder = OkHttpClient.Builder()
        setupOkHttp(httpClientBuilder)
        return httpClientBuilder.build()
    }

    /**
     * Application interceptors run in the order they are added. The logger therefore sees each
     * request before ApiRestInterceptor does, and sees the response after it. The Stetho one is a
     * network interceptor, so it runs after both.
     */
    private fun setupOkHttp(builder: OkHttpClient.Builder) {
        addLoggingInterceptor(builder)
        addStethoInterceptor(builder)
        addInterceptor(builder)
        setTimeout(builder)
    }

    private fun setTimeout(builder: OkHttpClient.Builder) {
        builder.readTimeout(15, TimeUnit.SECONDS)
        builder.connectTimeout(15, TimeUnit.SECONDS)
        builder.writeTimeout(15, TimeUnit.SECONDS)
    }

    private fun addInterceptor(builder: OkHttpClient.Builder) {
        builder.addInterceptor(ApiRestInterceptor())
    }

    private fun addStethoInterceptor(builder: OkHttpClient.Builder) {
        // KitKat gets no Stetho interceptor; every other SDK level gets one.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT)
            builder.addNetworkInterceptor(StethoInterceptor())
    }

    fun addLoggingInterceptor(builder: OkHttpClient.Builder) {
        val interceptor = HttpLoggingInterceptor(HttpLoggingInterceptor.Logger {
            LogHelper.debug(it)
        }).apply { level = HttpLoggingInterceptor.Level.BODY }

        builder.addInterceptor(interceptor)
    }

    private val dateSerializer: JsonSerializer<Date> = object : JsonSerializer<Date> {
        override fun serialize(date: Date, type: Type?, context: JsonSerializationContext?): JsonPrimitive {
            return JsonPrimitive(date.time)
        }
    }

    /**
     * Returns null instead of throwing for a missing or non-primitive element, a boolean, or text
     * that matches neither date pattern.
     */
    private val dateDeserializer: JsonDeserializer<Date> = object : JsonDeserializer<Date> {
        override fun deserialize(element: JsonElement?, type: Type?, context: JsonDeserializationContext?): Date? {
            element ?: return null
            if (!element.isJsonPrimitive) return null

            var date: Date? = null

            if (element.asJsonPrimitive.isString) {

                try {
                    // Text is first tried as year-month-day with dashes. If that throws, the same
                    // text is tried as day/month/year with slashes. A second failure is swallowed,
                    // so date stays null. Both patterns parse in the device's default time zone.
                    date = SimpleDateFormat("yyyy-MM-dd").parse(element.asString)
                } catch (err: Exception) {
                    try {
                        date = SimpleDateFormat("dd/MM/yyyy").parse(element.asString)
                    } catch (err: Exception) {
                    }
                }
            }

            // A JSON number is read as milliseconds since the epoch, which is the same form
            // dateSerializer writes.
            if (element.asJsonPrimitive.isNumber) {
                date = Date(element.asJsonPrimitive.asLong)
            }
            return date
        }
    }
}
