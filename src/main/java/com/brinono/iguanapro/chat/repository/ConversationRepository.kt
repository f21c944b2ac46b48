/*
 * Fetches the signed-in user's account from the backend and publishes the outcome through a
 * LiveData of Resource values. loadUserAccountInfo posts a loading state first, then enqueues an
 * asynchronous request whose callback posts success with the body's data, or posts an error and
 * logs the message.
 */
package com.brinono.iguanapro.chat.repository

import androidx.lifecycle.MutableLiveData
import com.brinono.iguanapro.TelmeTiaProApplication
import com.brinono.iguanapro.model.Resource
import com.brinono.iguanapro.model.UserAccount
import com.brinono.iguanapro.network.GenericCallbackV2
import com.brinono.iguanapro.network.NetworkInnerResponse
import com.brinono.iguanapro.service.TelmeTiaBackend
import retrofit2.Call
import retrofit2.Response

class ConversationRepository(private val backend: TelmeTiaBackend) {
    /**
     * Observers get LOADING, then SUCCESS or ERROR for each call of loadUserAccountInfo.
     */
    var userAccountInfo = MutableLiveData<Resource<UserAccount>>()

     fun loadUserAccountInfo() {
        // postValue rather than setValue lets this run from any thread; observers receive the
        // value on the main thread.
        userAccountInfo.postValue(Resource.loading(null))
        // enqueue returns at once, and the overrides below post the final state when the request
        // ends.
        backend.getMyAccount().enqueue(object : GenericCallbackV2<NetworkInnerResponse<UserAccount>>() {
            override fun onSuccess(call: Call<NetworkInnerResponse<UserAccount>>?, response: Response<NetworkInnerResponse<UserAccount>>?) {
                val userAccount = response?.body()?.data
                userAccountInfo.postValue(Resource.success(userAccount!!))
            }

            // Transport failures and backend errors post the same generic error text, so observers
            // cannot tell them apart; only the log keeps the message.
            override fun onFailure(call: Call<NetworkInnerResponse<UserAccount>>?, t: Throwable?) {
                userAccountInfo.postValue(Resource.error("error"))
                TelmeTiaProApplication.getInstance().logEntriesLog("ERROR", t?.message)
            }

            override fun onError(call: Call<NetworkInnerResponse<UserAccount>>?, response: Response<NetworkInnerResponse<UserAccount>>?, errorCode: Int?, errorMessage: String?) {
                userAccountInfo.postValue(Resource.error("error"))
                TelmeTiaProApplication.getInstance().logEntriesLog("ERROR", errorMessage)
            }
        })
    }
}
