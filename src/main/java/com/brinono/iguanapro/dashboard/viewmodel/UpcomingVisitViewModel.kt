/*
 * Gives the upcoming-visits screen the repository's companyVisits LiveData and lets it ask the
 * repository to reload today's visits.
 */
package com.brinono.iguanapro.dashboard.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.brinono.iguanapro.TelmeTiaProApplication
import com.brinono.iguanapro.dashboard.entities.UpcomingVisit
import com.brinono.iguanapro.dashboard.repository.UpcomingVisitRepository
import com.brinono.iguanapro.model.Resource
import javax.inject.Inject

class UpcomingVisitViewModel:ViewModel() {

    @Inject
    internal lateinit var upcomingVisitRepository: UpcomingVisitRepository

    init {
        TelmeTiaProApplication.getAppComponent().inject(this)
    }

    fun getUpcomingVisits(): MutableLiveData<Resource<List<UpcomingVisit>>> {
        return upcomingVisitRepository.companyVisits
    }

    /**
     * The return value of getTodayVisits is dropped, so callers see results only through the
     * LiveData from getUpcomingVisits.
     */
    fun refreshVisits() {
        upcomingVisitRepository.getTodayVisits()
    }

}
