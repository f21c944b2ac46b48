/*
 * Passes main-screen data straight through from MainActivityRepository: the user-account, today's
 * company visits and routes LiveData objects, plus an on-demand flag that can be read and written.
 * Nothing is cached here, so each getter returns whatever object the repository gives. The
 * repository is injected in init, so it is set before any method can run.
 */
package com.brinono.iguanapro.dashboard.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.brinono.iguanapro.TelmeTiaProApplication
import com.brinono.iguanapro.dashboard.repository.MainActivityRepository
import com.brinono.iguanapro.model.Resource
import javax.inject.Inject

class MainActivityViewModel: ViewModel(){

    @Inject
    internal lateinit
    var mainActivityRepository: MainActivityRepository

    init{
        TelmeTiaProApplication.getAppComponent().inject(this)
    }

    fun getUserAccount(): MutableLiveData<Resource<Boolean>> {
        return mainActivityRepository.userAccountResource
    }

    fun getOnDemandStatus(): Boolean {
        return mainActivityRepository.getOnDemandStatus()
    }

    fun setOnDemandStatus(status: Boolean) {
        mainActivityRepository.setOnDemandStatus(status)
    }

    fun getTodayCompanyVisits(): MutableLiveData<Resource<Int>>{
        return mainActivityRepository.getTodayCompanyVisits()
    }

    fun getRoutes():  MutableLiveData<Resource<Int>> {
        return mainActivityRepository.getRoutes()
    }
}
