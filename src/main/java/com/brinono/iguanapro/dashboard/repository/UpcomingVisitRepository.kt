/*
 * Builds today's company visits with travel estimates from the user's last stored position and
 * publishes the result through companyVisits. The build runs on one executor owned by the
 * repository, so successive requests run in order. Each visit with usable coordinates costs one
 * distance-matrix request.
 */
package com.brinono.iguanapro.dashboard.repository

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.brinono.iguanapro.dashboard.entities.UpcomingVisit
import com.brinono.iguanapro.db.TelmeTiaProSQLiteHelper
import com.brinono.iguanapro.db.UserInfoDao
import com.brinono.iguanapro.model.LatLng
import com.brinono.iguanapro.model.Resource
import com.brinono.iguanapro.tracking.TrackPositionDistanceDataSource

import java.util.concurrent.Executors

class UpcomingVisitRepository constructor(
    private val applicationContext: Context,
    private val trackPositionDistanceDataSource: TrackPositionDistanceDataSource,
    private val database: TelmeTiaProSQLiteHelper
) {
    val companyVisits: MutableLiveData<Resource<List<UpcomingVisit>>> = MutableLiveData()

    /**
     * A single thread shared by all calls, so overlapping requests queue instead of running at the
     * same time.
     */
    private val executor = Executors.newSingleThreadExecutor()

    /**
     * Observers get loading at once. The list, or an error if reading it fails, follows from a
     * background thread, since it reads the database and fetches distances.
     */
    fun getTodayVisits(){
        companyVisits.postValue(Resource.loading(null))

        executor.submit {
            try {
                companyVisits.postValue(
                    Resource.success(
                        buildUpcomingVisits()
                    )
                )
            } catch (e: Exception) {
                companyVisits.postValue(Resource.error(e.message))
            }
        }
    }

    private fun buildUpcomingVisits(): ArrayList<UpcomingVisit> {
        // The only origin is the last stored latitude and longitude, read once per build.
        val origins: List<LatLng> = listOf(LatLng(UserInfoDao.getInstance().get().lastlat, UserInfoDao.getInstance().get().lastLng))

        val rows = ArrayList<UpcomingVisit>()

        for (visit in database.todayCompanyVisits) {
            // Visits without coordinates, or with a latitude or longitude of exactly 0.0, skip the
            // lookup and show N/A with 0.
            if (!visit.isJobWithCoord || visit.lat == 0.0 || visit.lng == 0.0) {
                rows.add(UpcomingVisit(visit, "N/A", "N/A", 0))
                continue
            }

            val distanceMatrix = trackPositionDistanceDataSource.getDistanceMatrix(applicationContext, origins, listOf(LatLng(visit.lat, visit.lng)))

            // One origin and one destination were sent, so only the first row and element are
            // read. Any exception here turns the whole list into an error.
            val element = distanceMatrix.rows[0].elements[0]

            rows.add(UpcomingVisit(visit, element.duration.text, element.distance.text, element.duration.value.toInt()))
        }

        return rows
    }
}
