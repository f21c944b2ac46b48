/*
 * Shows one location on an embedded map and, when an address is given, lets the user tap the
 * marker's info window to start navigation in the Google Maps app. Callers go through start, which
 * packs latitude, longitude and an optional address into intent extras, and onCreate reads them
 * back into fields that showMap and markerClickListener use later. The MapView gets each lifecycle
 * event the activity receives. A loading dialog stays up from the getMapAsync request until
 * onMapReady draws the marker, or a circle when there is no address.
 */
package com.brinono.iguanapro.jobdetails.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.brinono.iguanapro.R
import com.brinono.iguanapro.ui.dialog.LoadingDialog
import org.apache.commons.lang3.StringUtils
import androidx.appcompat.app.AppCompatActivity

class GoogleMapActivity : AppCompatActivity(), OnMapReadyCallback {

    /**
     * Filled from the intent extras in onCreate, before getMapAsync is requested, so the map never
     * sees the zero defaults.
     */
    private var lat: Double = .0
    private var lng: Double = .0
    private var address: String? = null

    private val loadingDialog by lazy { LoadingDialog(this) }

    companion object {
        private const val LATITUDE = "lat"
        private const val LONGITUDE = "lng"
        private const val ADDRESS = "address"
        /**
         * Leaving address as null makes showMap draw a circle instead of a clickable marker.
         */
        fun start(activity: Activity, lat: Double, lng: Double, address: String? = null) {
            val intent = android.content.Intent(activity, GoogleMapActivity::class.java)
            intent.putExtra(LATITUDE, lat)
            intent.putExtra(LONGITUDE, lng)
            intent.putExtra(ADDRESS, address)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_google_map)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.google_map_activity_title)
        // extras!! throws when the activity is launched without extras, so it needs the extras
        // that start supplies; getDouble gives 0.0 for a missing key.
        lat = intent.extras!!.getDouble(LATITUDE)
        lng = intent.extras!!.getDouble(LONGITUDE)
        address = intent.extras!!.getString(ADDRESS)
        // MapView needs onCreate with the saved state before getMapAsync; each later lifecycle
        // override passes on the matching event.
        findViewById<MapView>(R.id.mapView).onCreate(savedInstanceState)
        setupView()
    }

    override fun onStart() {
        super.onStart()
        findViewById<MapView>(R.id.mapView).onStart()
    }

    override fun onStop() {
        super.onStop()
        findViewById<MapView>(R.id.mapView).onStop()
    }

    override fun onResume() {
        super.onResume()
        findViewById<MapView>(R.id.mapView).onResume()
    }

    override fun onPause() {
        super.onPause()
        findViewById<MapView>(R.id.mapView).onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<MapView>(R.id.mapView).onDestroy()
    }

    private fun setupView() {
        findViewById<MapView>(R.id.mapView).getMapAsync(this)
        // Dismissed in onMapReady, so it stays up only until the map is usable.
        loadingDialog.show()
    }

    override fun onMapReady(googleMap: GoogleMap) {
        loadingDialog.dismiss()
        MapsInitializer.initialize(this)
        googleMap.uiSettings.isZoomControlsEnabled = true
        googleMap.uiSettings.isMyLocationButtonEnabled = true
        googleMap.uiSettings.setAllGesturesEnabled(true)
        showMap(googleMap)
    }

    private fun showMap(googleMap: GoogleMap) {
        val latLng = LatLng(lat, lng)
        // Clearing first stops a repeated draw from stacking markers or circles.
        googleMap.clear()
        // isNotEmpty is false for both null and "", so either one takes the circle branch.
        if (StringUtils.isNotEmpty(address)) {
            googleMap.addMarker(
                MarkerOptions()
                    .position(latLng)
                    .title(address)
                    .snippet(getString(R.string.click_to_navigate))
            )
                .showInfoWindow()
            // The lambda ignores which info window was clicked; after clear there is only this one
            // marker.
            googleMap.setOnInfoWindowClickListener { markerClickListener() }
        } else {
            // Radius is in metres, so the area is shown as roughly 300 m around the point without
            // a precise pin.
            googleMap.addCircle(
                CircleOptions()
                    .center(latLng)
                    .radius(300.0)
                    .strokeColor(ContextCompat.getColor(this, R.color.ifix_button_blue_released))
                    .strokeWidth(3f)
                    .fillColor(ContextCompat.getColor(this, R.color.ifix_button_red_disabled))
            )
        }
        // Both branches end centred on the point at zoom level 14.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14f))
    }

    private fun markerClickListener(): Boolean {
        // The coordinates are built from Kotlin's Double text, e.g. lat 51.5 and lng -0.1 give
        // "google.navigation:q=51.5,-0.1".
        val gmmIntentUri = Uri.parse("google.navigation:q=$lat,$lng")
        val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
        // Pinning the package sends the intent only to the Google Maps app instead of offering a
        // chooser.
        mapIntent.setPackage("com.google.android.apps.maps")
        startActivity(mapIntent)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the action-bar up arrow is handled here; other items go to the superclass.
        if (item.itemId != android.R.id.home) {
            return super.onOptionsItemSelected(item)
        }
        onBackPressed()
        return true
    }

    override fun onBackPressed() {
        finish()
    }
}
