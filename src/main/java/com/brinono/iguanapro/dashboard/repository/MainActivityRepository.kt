/*
 * Supplies observers with an on-demand flag and two counts. setOnDemandStatus posts loading, sends
 * the flag to the backend, then posts success or error. The flag is saved in preferences only
 * after success, and getOnDemandStatus reads that saved value back. The two count methods read the
 * local database on a new background thread. Each returns its LiveData at once, and observers
 * receive the count once that thread posts it.
 */
package com.brinono.iguanapro.dashboard.repository

import androidx.lifecycle.MutableLiveData

import com.google.gson.JsonObject
import com.brinono.iguanapro.db.TelmeTiaProSQLiteHelper
import com.brinono.iguanapro.model.Resource
import com.brinono.iguanapro.network.GenericCallbackV2
import com.brinono.iguanapro.network.NetworkInnerResponse
import com.brinono.iguanapro.service.TelmeTiaBackend
import com.brinono.util.PreferenceUtils

import java.util.concurrent.Executors

import retrofit2.Call
import retrofit2.Response

class MainActivityRepository(private val backend: TelmeTiaBackend) {
    companion object {
        const val ON_DEMAND_KEY = "ON_DEMAND_KEY"
    }

    /**
     * ON_DEMAND_KEY in this store holds the last flag the backend accepted.
     */
    private val preferenceUtils = PreferenceUtils("OnDemandStatus")
    val userAccountResource: MutableLiveData<Resource<Boolean>> = MutableLiveData()

    private val visitBadgeResource: MutableLiveData<Resource<Int>> = MutableLiveData()
    private val routeBadgeResource: MutableLiveData<Resource<Int>> = MutableLiveData()

    fun setOnDemandStatus(onDemand: Boolean) {
        userAccountResource.postValue(Resource.loading())
        backend.setOnDemandStatus(onDemand).enqueue(object :
            GenericCallbackV2<NetworkInnerResponse<JsonObject>>() {
            override fun onFailure(
                call: Call<NetworkInnerResponse<JsonObject>>,
                t: Throwable
            ) {
                // The error carries the requested flag, and the saved preference is left
                // unchanged.
                userAccountResource.postValue(Resource.error(t.message, onDemand))
            }

            override fun onError(
                call: Call<NetworkInnerResponse<JsonObject>>?,
                response: Response<NetworkInnerResponse<JsonObject>>?,
                errorCode: Int?,
                errorMessage: String?
            ) {
                // The message comes from the response body and is null when there is no body.
                userAccountResource.postValue(Resource.error(response?.body()?.message, onDemand))
            }

            override fun onSuccess(
                call: Call<NetworkInnerResponse<JsonObject>>?,
                response: Response<NetworkInnerResponse<JsonObject>>?
            ) {
                preferenceUtils.setBooleanPreference(ON_DEMAND_KEY, onDemand)
                userAccountResource.postValue(Resource.success(onDemand))
            }
        })
    }

    fun getOnDemandStatus(): Boolean {
        // Returns true when no flag has ever been saved.
        return preferenceUtils.getBooleanPreference(ON_DEMAND_KEY, true)
    }

    fun getTodayCompanyVisits(): MutableLiveData<Resource<Int>> {
        // Each call creates a new executor but posts to the same LiveData. Repeated calls
        // therefore send fresh counts to existing observers.
        Executors.newSingleThreadExecutor().submit {
            visitBadgeResource.postValue(Resource.success(TelmeTiaProSQLiteHelper.getInstance().todayCompanyVisits.size))
        }
        return visitBadgeResource
    }

    fun getRoutes(): MutableLiveData<Resource<Int>> {
        Executors.newSingleThreadExecutor().submit {
            // Counts whatever getRoutes(0) returns.
            routeBadgeResource.postValue(Resource.success(TelmeTiaProSQLiteHelper.getInstance().getRoutes(0).size))
        }
        return routeBadgeResource
    }
}
