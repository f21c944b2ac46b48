/*
 * Holds a location's code and name together with its parent's code and name.
 */
package com.brinono.iguanapro.dashboard.entities

data class LocationFilter(
    val locationCode: String,
    val locationName: String,
    val parentCode: String,
    val parentName: String
) {

}
