package com.brinono.iguanapro.tracking

import android.content.Context
import com.brinono.iguanapro.model.DistanceMatrix
import com.brinono.iguanapro.model.LatLng

/**
 * Interface implemented by Data Sources that will be used as providers of distance
 * calculation between two points
 */
interface TrackPositionDistanceDataSource {

    /**
     * Returns the calculated distance between the origins and destinations coordinates.
     * @param context this might be used by the TrackPositionDistanceLocalDataSource,
     * to retrieve the i18n resource strings to format the distance and duration values.
     * @return a DistanceMatrix object containing only distance and duration values
     */
    fun getDistanceMatrix(context: Context, origins: List<LatLng>, destinations: List<LatLng>) : DistanceMatrix
}
