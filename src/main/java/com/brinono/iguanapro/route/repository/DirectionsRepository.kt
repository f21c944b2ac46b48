/*
 * Builds a Google Maps link for a route, using the last waypoint's address as the destination and
 * all earlier waypoints, address first, as stops.
 */
package com.brinono.iguanapro.route.repository

import com.brinono.iguanapro.model.MobileRoute
import com.brinono.iguanapro.service.buildGoogleMapsDirectionsUrl
import com.brinono.iguanapro.service.toDirectionsQueryString
import com.brinono.iguanapro.service.toQueryString

class DirectionsRepository {

    fun getGoogleMapsUrl(route: MobileRoute): String {
        // An empty waypoint list makes last() throw. With a single waypoint, dropLast(1) is empty,
        // so no waypoints parameter is added.
        return buildGoogleMapsDirectionsUrl(
            route.waypoints.last().address.toQueryString(),
            route.waypoints.dropLast(1).toDirectionsQueryString(false)
        )
    }
}
