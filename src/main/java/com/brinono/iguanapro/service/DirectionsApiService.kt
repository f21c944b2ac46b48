package com.brinono.iguanapro.service

import com.brinono.iguanapro.model.LatLng
import com.brinono.iguanapro.model.MobileWaypoint

import java.text.Normalizer

fun LatLng.toQueryString(): String = "$lat,$lng"

/**
 * Turns each run of whitespace into one '+', drops commas, then applies NFD; "Av  Santa Fe, 123"
 * becomes "Av+Santa+Fe+123".
 */
fun String.toQueryString(): String =
    Normalizer.normalize(this.replace("\\s+".toRegex(), " ").replace(' ', '+').replace(",", ""), Normalizer.Form.NFD)

/**
 * Null or empty input gives null. With latLngFirst only valid coordinates are used; otherwise a
 * non-empty address wins and valid coordinates are the fallback.
 */
fun List<MobileWaypoint>?.toDirectionsQueryString(latLngFirst: Boolean = true): String? {
    if (this.isNullOrEmpty())
        return null

    val mapsQuery = StringBuilder()
    this.forEachIndexed { index, mobileWaypoint ->
        if (latLngFirst) {
            mobileWaypoint.latLng.let {
                if (it?.isValid() == true)
                    mapsQuery.append(it.toQueryString())
            }
        } else {
            if (!mobileWaypoint.address.isNullOrEmpty())
                mapsQuery.append(mobileWaypoint.address!!.toQueryString())
            else
                mobileWaypoint.latLng.let {
                    if (it?.isValid() == true)
                        mapsQuery.append(it.toQueryString())
                }

        }
        // Separator only when the next waypoint contributes a value
        if (mobileWaypoint != this.last()) {
            // A next waypoint gets a separator only when it has valid coordinates or, in address
            // mode, a non-empty address, and only after an earlier value.
            if (this[index + 1].contributes(latLngFirst) && mapsQuery.isNotEmpty())
                mapsQuery.append("|")
        }
    }

    return mapsQuery.toString()
}

private fun MobileWaypoint.contributes(latLngFirst: Boolean): Boolean =
    latLng?.isValid() == true || (!latLngFirst && !address.isNullOrEmpty())

fun buildGoogleMapsDirectionsUrl(destination: String, waypoints: String?) =
    "https://www.google.com/maps/dir/?api=1&destination=${destination}${waypoints?.let { "&waypoints=$it" } ?: ""}&travelmode=walking"
