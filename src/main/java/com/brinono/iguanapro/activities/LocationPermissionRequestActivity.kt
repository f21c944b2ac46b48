/*
 * Shows a screen that asks for fine location permission, with wording chosen by whether
 * ApplicationPermissionHelper reports the never-ask-again flag for it. The OK button passes the
 * request to the helper. The screen closes as soon as the permission is found enabled, either on
 * resume or after a matching permission result; otherwise the text is refreshed. Declining ends
 * the whole task rather than returning to the caller.
 */
package com.brinono.iguanapro.activities

import android.Manifest
import android.os.Bundle
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.brinono.iguanapro.R
import com.brinono.iguanapro.helpers.ApplicationPermissionHelper

class LocationPermissionRequestActivity: AppCompatActivity() {

    /**
     * Built at field initialisation with this activity, so it exists before onCreate; every
     * permission check and request below goes through it.
     */
    private val applicationPermissionHelper = ApplicationPermissionHelper(this)

    private val permission: String = Manifest.permission.ACCESS_FINE_LOCATION

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_location_permission_request)
        supportActionBar?.hide()
        findViewById<Button>(R.id.notNowTextView).setOnClickListener { notNowTextViewOnClickListener() }
        findViewById<Button>(R.id.okTextView).setOnClickListener { okTextViewOnClickListener() }
        setupProperView()
    }

    /**
     * Rechecked on every resume, so a permission granted while this screen was in the background
     * closes it on return.
     */
    override fun onResume() {
        super.onResume()
        if (applicationPermissionHelper.isPermissionEnabled(permission)) {
            finish()
        }
    }

    private fun setupProperView() {
        if (applicationPermissionHelper.isNeverAskAgainFlagged(permission)) {
            setupForNeverAskAgainFlagged()
        } else {
            setupForNeverAskAgainNotFlagged()
        }
    }

    private fun setupForNeverAskAgainNotFlagged() {
        findViewById<TextView>(R.id.descriptionTextView).setText(R.string.location_permission_allow_location)
        findViewById<Button>(R.id.okTextView).setText(R.string.generic_text_enable)
    }

    private fun setupForNeverAskAgainFlagged() {
        findViewById<TextView>(R.id.descriptionTextView).setText(R.string.location_permission_allow_location_android)
        findViewById<Button>(R.id.okTextView).setText(R.string.generic_text_go_to_settings)
    }

    private fun okTextViewOnClickListener() {
        applicationPermissionHelper.requestPermission(permission)
    }

    private fun notNowTextViewOnClickListener() {
        onBackPressed()
    }

    /**
     * grantResults is not read; the helper decides from the request code and permissions alone. A
     * false result re-runs setupProperView so the text can switch to the never-ask-again wording.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (applicationPermissionHelper.onRequestPermissionsResultCheck(requestCode, permissions)) {
            finish()
        } else {
            setupProperView()
        }
    }

    /**
     * finishAffinity closes this activity and those below it in the same task, so "not now" and
     * Back both leave the app.
     */
    override fun onBackPressed() {
        finishAffinity()
    }
}
