/*
 * Thin ViewModel that hands the dashboard filter screen the job subcategory names and the
 * locations of unquoted jobs. Both are read synchronously from DashboardRepository, which is
 * field-injected from the application component when the ViewModel is built.
 */
package com.brinono.iguanapro.dashboard.viewmodel

import androidx.lifecycle.ViewModel
import com.brinono.iguanapro.TelmeTiaProApplication
import com.brinono.iguanapro.dashboard.entities.LocationFilter
import com.brinono.iguanapro.dashboard.repository.DashboardRepository
import javax.inject.Inject

class FilterDashboardViewModel: ViewModel() {

    @Inject lateinit var dashboardRepository: DashboardRepository

    init {
        TelmeTiaProApplication.getAppComponent().inject(this)
    }

    fun getAllJobsSubcategories(): ArrayList<String> {
        return dashboardRepository.getAllJobsSubcategories()
    }

    fun getUnquotedJobJobsLocations(): ArrayList<LocationFilter> {
        return dashboardRepository.getUnquotedJobJobsLocations()
    }

}
