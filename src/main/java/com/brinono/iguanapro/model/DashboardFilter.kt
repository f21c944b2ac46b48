/*
 * Holds dashboard filter selections in a process-wide singleton, so every reader sees the same
 * state. Lists are mutated in place. clear restores the state where hasFilters returns false.
 */
package com.brinono.iguanapro.model

import java.util.Date

object DashboardFilter {
    var selectedSubcategories = ArrayList<String>()
        private set
    var selectedLocations = ArrayList<String>()
        private set
    var dateFrom : Date? = null
    var dateTo : Date? = null
    var selectedDistance = 0

    fun hasFilters() : Boolean {
        return selectedSubcategories.isNotEmpty() ||
                selectedLocations.isNotEmpty() ||
                selectedDistance > 0 ||
                dateFrom != null ||
                dateTo != null
    }

    fun clear() {
        selectedSubcategories.clear()
        selectedLocations.clear()
        selectedDistance = 0
        dateFrom = null
        dateTo = null
    }
}
