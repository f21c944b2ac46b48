/*
 * Exposes billing item lists to the UI by handing each item status to BillingRepository, which is
 * injected in init before any getter can run. Four getters fetch a whole page for their status,
 * while the collected items use the repository's paged call with a page size of 10.
 */
package com.brinono.iguanapro.billing.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.brinono.iguanapro.TelmeTiaProApplication
import com.brinono.iguanapro.billing.model.BillItemPage
import com.brinono.iguanapro.billing.repository.BillingRepository
import com.brinono.iguanapro.model.Resource
import javax.inject.Inject

class BillingViewModel : ViewModel() {

    @Inject
    lateinit var billingRepository: BillingRepository

    /**
     * Only the paged collected-items request uses this page size; the other statuses fetch without
     * one.
     */
    private val pageSize = 10

    init {
        // Injection has to run here, because every getter reads the lateinit repository and would
        // throw if it were unset.
        TelmeTiaProApplication.getAppComponent().inject(this)
    }


    fun getToCollectItems(): MutableLiveData<Resource<BillItemPage>>{
        return billingRepository.getItemsData("TO_COLLECT")
    }

    fun getPendingItems(): MutableLiveData<Resource<BillItemPage>>{
        return billingRepository.getItemsData("PENDING")
    }

    fun getToBillItems(): MutableLiveData<Resource<BillItemPage>>{
        return billingRepository.getItemsData("TO_BILL")
    }

    fun getRetainItems(): MutableLiveData<Resource<BillItemPage>>{
        return billingRepository.getItemsData("RETAINED")
    }

    fun getCollectedItems(): LiveData<Resource<Any>>{
        return billingRepository.getPagedData("COLLECTED",pageSize)
    }
}
