/*
 * Shows a screen that asks for external storage write permission and mirrors the location
 * permission screen. It picks the text from the helper's never-ask-again check, passes the OK tap
 * to the helper, and closes once the permission is enabled on resume or reported granted. A
 * companion start function launches it. Declining finishes only this activity, so the caller
 * underneath stays.
 */
package com.brinono.iguanapro.activities

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.brinono.iguanapro.R
import com.brinono.iguanapro.helpers.ApplicationPermissionHelper

class WriteExternalStoragePermissionRequestActivity: AppCompatActivity() {

    companion object {
        /**
         * Starts the screen with a plain intent that carries no extras.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, WriteExternalStoragePermissionRequestActivity::class.java))
        }
    }

    private val applicationPermissionHelper = ApplicationPermissionHelper(this)

    private val permission: String = Manifest.permission.WRITE_EXTERNAL_STORAGE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_write_external_storage_permission_request)
        supportActionBar?.hide()
        findViewById<Button>(R.id.notNowTextView).setOnClickListener { notNowTextViewOnClickListener() }
        findViewById<Button>(R.id.okTextView).setOnClickListener { okTextViewOnClickListener() }
        setupProperView()
    }

    /**
     * Rechecked on every resume so a grant obtained elsewhere closes the screen on return.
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
        findViewById<TextView>(R.id.descriptionTextView).setText(R.string.write_external_storage_permission_allow)
        findViewById<Button>(R.id.okTextView).setText(R.string.generic_text_enable)
    }

    private fun setupForNeverAskAgainFlagged() {
        findViewById<TextView>(R.id.descriptionTextView).setText(R.string.write_external_storage_permission_allow_android)
        findViewById<Button>(R.id.okTextView).setText(R.string.generic_text_go_to_settings)
    }

    private fun okTextViewOnClickListener() {
        applicationPermissionHelper.requestPermission(permission)
    }

    private fun notNowTextViewOnClickListener() {
        onBackPressed()
    }

    /**
     * The outcome comes only from the helper's check of the request code and permissions, not from
     * grantResults. On failure the view is rebuilt in case the flag is now set.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (applicationPermissionHelper.onRequestPermissionsResultCheck(requestCode, permissions)) {
            finish()
        } else {
            setupProperView()
        }
    }

    /**
     * Plain finish, so Back and "not now" return to the launching screen.
     */
    override fun onBackPressed() {
        finish()
    }
}
