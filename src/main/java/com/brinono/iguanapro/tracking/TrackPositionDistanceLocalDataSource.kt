/*
 * Builds a DistanceMatrix on the device without any network call. It measures the straight-line
 * distance from the first origin to each destination and derives a walking duration from that
 * distance and the fixed walkingSpeed. Each meter count feeds two builders: one makes a localized
 * distance label, the other a duration label, both read from the Context's string resources. The
 * result always holds a single row, with one "OK" element per destination.
 */
package com.brinono.iguanapro.tracking

import android.content.Context
import android.location.Location
import com.brinono.iguanapro.R
import com.brinono.iguanapro.model.DistanceMatrix
import com.brinono.iguanapro.model.LatLng
import java.text.DecimalFormat

/**
 * Local data source implementation which performs the distance and duration calculations
 * using purely local algorithms. The duration calculation will be based on a fixed walking speed.
 *
 * @param walkingSpeed speed used to calculate the walking duration
 */
class TrackPositionDistanceLocalDataSource(private val walkingSpeed: Double) :
        TrackPositionDistanceDataSource {

    /**
     * Only origins[0] is read, so extra origins are ignored. An empty origins list fails at that
     * index, and an empty destinations list yields a row with no elements.
     */
    override fun getDistanceMatrix(context: Context, origins: List<LatLng>, destinations: List<LatLng>): DistanceMatrix {
        assert(origins.isNotEmpty())
        assert(destinations.isNotEmpty())

        val elements = mutableListOf<DistanceMatrix.Row.Element>()
        for (destination in destinations) {
            val distanceInMeters = calculateDistanceInMetersBetween(origins[0], destination)
            elements.add(DistanceMatrix.Row.Element(
                    getDistanceObject(context, distanceInMeters),
                    getDurationObject(context, distanceInMeters),
                    "OK")
            )
        }

        val rows = arrayOf(DistanceMatrix.Row(elements.toTypedArray()))
        return DistanceMatrix(rows, "OK")
    }

    private fun calculateDistanceInMetersBetween(origin: LatLng, destination: LatLng) : Int {
        val locationA = Location("Origin")
        locationA.latitude = origin.lat
        locationA.longitude = origin.lng

        val locationB = Location("Destination")
        locationB.latitude = destination.lat
        locationB.longitude = destination.lng

        // distanceTo returns meters as a Float, and toInt truncates, so 12.9 m becomes 12.
        return locationA.distanceTo(locationB).toInt()
    }

    private fun getDistanceObject(context: Context, distanceInMeters: Int) : DistanceMatrix.Row.Element.Distance {
        return DistanceMatrix.Row.Element.Distance(formatDistance(context, distanceInMeters), distanceInMeters)
    }

    private fun getDurationObject(context: Context, distanceInMeters: Int) : DistanceMatrix.Row.Element.Duration {
        val timeInMinutes = calculateDuration(distanceInMeters)
        // The numeric duration is the whole minutes times 60, so 20 minutes stores 1200 rather
        // than the unrounded travel time.
        return DistanceMatrix.Row.Element.Duration(formatDuration(context, timeInMinutes), timeInMinutes * 60L)
    }

    /**
     * walkingSpeed acts as meters per second here: 1500 m at 1.25 gives 1500 / 75 = 20 minutes,
     * with any fraction truncated.
     */
    private fun calculateDuration(distanceInMeters: Int) : Int {
        // returns the duration to travel the given distance using a fixed walking speed
        return (distanceInMeters / (walkingSpeed * 60)).toInt()
    }

    private fun formatDistance(context: Context, distanceInMeters: Int) : String {
        // Under 1 m still shows 1 m, 1 to 99 m show in meters, and 100 m upwards show in
        // kilometers.
        return when {
            distanceInMeters < 1 -> {
                context.getString(R.string.meters_symbol, 1)
            }
            1 <= distanceInMeters && distanceInMeters < 100 -> {
                // m
                context.getString(R.string.meters_symbol, distanceInMeters)
            }
            else -> {
                // km
                if (distanceInMeters % 1000 == 0) {
                    // Exact thousands use the integer form, e.g. 3000 gives 3.
                    context.getString(R.string.kilometers_integer_symbol, distanceInMeters / 1000)
                } else {
                    // Other values get at most one decimal, e.g. 2300 gives 2.3.
                    val df = DecimalFormat("#.#")
                    context.getString(R.string.kilometers_float_symbol, df.format(distanceInMeters.toFloat() / 1000f))
                }
            }
        }
    }

    private fun formatDuration(context: Context, timeInMinutes: Int) : String {
        // Zero minutes shows as one minute. Sixty or more splits into hours and remainder, e.g.
        // 135 gives 2 and 15, and negative values also take this branch.
        return if (timeInMinutes < 0 || 60 <= timeInMinutes) {
            context.getString(R.string.hours_and_minutes_symbol, timeInMinutes/60, timeInMinutes%60)
        } else {
            val time = if (timeInMinutes < 1) 1 else timeInMinutes
            context.getString(R.string.minutes_symbol, time)
        }
    }
}
