/*
 * Asks Play Services whether the device location settings allow a balanced-power location request
 * and reports problems to the hosting activity. checkIfEnabled must run first: a fixable failure
 * stores the resolvable exception and calls onLocationNotGranted, after which requestPermission
 * can show the system dialog to change the settings. A successful check calls no listener method.
 */
package com.brinono.iguanapro.helpers

import androidx.appcompat.app.AppCompatActivity
import com.brinono.util.RequestCode
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.tasks.Task

class LocationSettingsHelper(val activity: AppCompatActivity) {

    private var locationSettingListener: LocationSettingListener? = null
    private var resolvableApiException: ResolvableApiException? = null

    init {
        // The activity must implement LocationSettingListener, otherwise construction throws
        // ClassCastException.
        locationSettingListener = activity as LocationSettingListener
    }

    interface LocationSettingListener {
        fun onLocationNotGranted()

        fun onLocationPermanentError()
    }

    fun checkIfEnabled() {
        val locationRequest = LocationRequest.create().setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
        val settingsRequest =
            LocationSettingsRequest.Builder().addLocationRequest(locationRequest).build()

        LocationServices.getSettingsClient(activity)
            .checkLocationSettings(settingsRequest)
            .addOnCompleteListener { locationRequestTaskCompleted(it) }
    }

    private fun locationRequestTaskCompleted(locationTask:Task<LocationSettingsResponse>) {
        try {
            // Throws the task's failure as ApiException; the response on success is unused.
            locationTask.getResult(ApiException::class.java)
        } catch (apiException: ApiException) {
            processLocationNotEnabled(apiException)
        }
    }

    private fun processLocationNotEnabled(apiException: ApiException) {
        // Status codes other than these two are ignored silently.
        when (apiException.statusCode) {
            LocationSettingsStatusCodes.RESOLUTION_REQUIRED ->
                signalLocationNotEnabled(apiException as ResolvableApiException)
            LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE ->
                locationSettingListener?.onLocationPermanentError()
        }
    }

    private fun signalLocationNotEnabled(resolvableApiException: ResolvableApiException) {
        // Kept for requestPermission; a later RESOLUTION_REQUIRED replaces it.
        this.resolvableApiException = resolvableApiException
        locationSettingListener?.onLocationNotGranted()
    }

    fun requestPermission() {
        try {
            // Does nothing while no exception is stored; the dialog's outcome arrives in the
            // activity under LOCATION_REQUEST_CODE, and a launch failure is reported as a
            // permanent error.
            resolvableApiException?.startResolutionForResult(activity, LOCATION_REQUEST_CODE)

        } catch (e: Exception) {
            locationSettingListener?.onLocationPermanentError()

        }
    }

    companion object {
        private const val LOCATION_REQUEST_CODE = RequestCode.LOCATION_SETTINGS
    }

}
