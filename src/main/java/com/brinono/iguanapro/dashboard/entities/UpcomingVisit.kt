/*
 * Pairs a company visit with display texts for travel duration and distance, plus an integer time
 * estimate.
 */
package com.brinono.iguanapro.dashboard.entities

import com.brinono.iguanapro.model.CompanyVisit

data class UpcomingVisit(
    var companyVisit: CompanyVisit,
    var duration: String,
    var distance: String,
    var estTimeSec: Int
)
