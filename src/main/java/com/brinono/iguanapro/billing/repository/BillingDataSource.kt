/*
 * Supplies a paged list of bill items for one account type, fetching page after page from the
 * backend and reporting loading, success or error through a shared LiveData. The first load runs
 * synchronously and puts a placeholder item carrying the total amount ahead of the real items.
 * Later loads run asynchronously through an inner callback, and both paths share one response
 * handler.
 */
package com.brinono.iguanapro.billing.repository

import androidx.lifecycle.MediatorLiveData
import androidx.paging.ItemKeyedDataSource
import com.brinono.iguanapro.billing.model.BillItem
import com.brinono.iguanapro.billing.model.BillItemPage
import com.brinono.iguanapro.model.Resource
import com.brinono.iguanapro.network.NetworkInnerResponse
import com.brinono.iguanapro.service.TelmeTiaBackend
import java.io.IOException
import java.util.Date
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BillingDataSource(private val type: String, private val backend: TelmeTiaBackend, private val resourcePagedListLiveData: MediatorLiveData<Resource<Any>>): ItemKeyedDataSource<Int, BillItem>() {

    /**
     * Index of the next page to request; it advances only after a successful response, so a failed
     * load asks for the same page again.
     */
    private var page: Int = 0

    /**
     * Every item maps to the current page counter, so requests read page directly rather than any
     * item key.
     */
    override fun getKey(item: BillItem): Int = page

    override fun loadInitial(params: LoadInitialParams<Int>, callback: LoadInitialCallback<BillItem>) {
        val call = backend.getAccount(type, page, params.requestedLoadSize)
        resourcePagedListLiveData.postValue(Resource.loading())
        try {
            // execute() blocks the calling thread until the response arrives.
            val response = call.execute()
            processSuccessfulResponse(response, callback, true)
        } catch (e: IOException) {
            fireErrorResponse(e.message?: "Error")
        }
    }

    override fun loadAfter(params: LoadParams<Int>, callback: LoadCallback<BillItem>) {
        resourcePagedListLiveData.postValue(Resource.loading())
        backend.getAccount(type, page, params.requestedLoadSize).enqueue(BillItemPageCallback(callback))
    }

    override fun loadBefore(params: LoadParams<Int>, callback: LoadCallback<BillItem>) {
        //No need
    }

    private fun fireErrorResponse(error: String) {
        resourcePagedListLiveData.postValue(Resource.error(error))
    }

    /**
     * Accepts the initial callback too, because LoadInitialCallback extends LoadCallback.
     */
    private fun processSuccessfulResponse(response: Response<NetworkInnerResponse<BillItemPage>>, callback: LoadCallback<BillItem>, isFirst: Boolean = false) {
        if (response.isSuccessful) {
            val networkInnerResponse = response.body()
            if (networkInnerResponse != null && networkInnerResponse.isSuccess()) {
                page++
                val billItems = mutableListOf<BillItem>()
                // The total falls back to 0.0 when the data or its total is null.
                val totalAmount = response.body()?.data?.totalAmount?: 0.0
                // For example, a first page with 20 bills yields 21 items, the first one holding
                // only the total.
                if (isFirst) {
                    //First add a dummy bill item to hold the total amount
                    billItems.add(BillItem("", "", "", Date(), totalAmount, ArrayList()))
                }
                billItems.addAll(networkInnerResponse.data?.billItems?: listOf())
                callback.onResult(billItems)
                resourcePagedListLiveData.postValue(Resource.success(Any()))
            } else {
                fireErrorResponse(networkInnerResponse?.message?: "Error")
            }
        } else {
            // For an HTTP failure the status code becomes the error text, such as "500".
            fireErrorResponse(response.code().toString())
        }
    }

    /**
     * Declared inner so it can reach the page counter and LiveData of the enclosing source.
     */
    inner class BillItemPageCallback(private val callback: LoadCallback<BillItem>): Callback<NetworkInnerResponse<BillItemPage>> {
        override fun onFailure(call: Call<NetworkInnerResponse<BillItemPage>>, t: Throwable) {
            fireErrorResponse(t.message?: "unknown err")
        }

        override fun onResponse(
            call: Call<NetworkInnerResponse<BillItemPage>>,
            response: Response<NetworkInnerResponse<BillItemPage>>
        ) {
            processSuccessfulResponse(response, callback)
        }
    }
}
