package com.brinono.iguanapro.helpers

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.brinono.util.RequestCode

class ApplicationPermissionHelper(val activity: Activity) {

    private val preferenceUtils = com.brinono.util.PreferenceUtils()
    /**
     * The permission name is appended, giving one preference flag per permission.
     */
    private val permissionKey = "ApplicationPermissionShowedKey"

    interface OnPermissionLaunched {
        fun permissionLaunchedForNeverAskAgainNotFlagged(permission: String)
        fun permissionLaunchedForNeverAskAgainFlagged(permission: String)
    }

    /**
     * Checks if permission is enabled
     */
    fun isPermissionEnabled(permission: String): Boolean =
        ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED

    /**
     * Checks if the flag in shared preference of permission requested is set
     */
    @SuppressLint("NewApi")
    fun isNeverAskAgainFlagged(permission: String): Boolean =
        !activity.shouldShowRequestPermissionRationale(permission) && preferenceUtils.getBooleanPreference(permissionKey + permission, false)

    /**
     * Requests a specific permission. If never ask again was checked, it redirects the user to settings.
     * The callback is useful when tracking permission triggering
     */
    fun requestPermission(permission: String, onPermissionLaunched: OnPermissionLaunched? = null) {
        // No rationale plus an earlier recorded request is treated as "never ask again". The
        // system dialog would not appear, so the user is sent to app settings instead.
        if (isNeverAskAgainFlagged(permission)) {
            onPermissionLaunched?.permissionLaunchedForNeverAskAgainFlagged(permission)
            activity.launchAndroidSettings()
        } else {
            onPermissionLaunched?.permissionLaunchedForNeverAskAgainNotFlagged(permission)
            ActivityCompat.requestPermissions(activity, arrayOf(permission), permissionRequestCode)
        }
    }

    /**
     * Checks if requestCode is permission and returns true or false if permission enabled or not.
     */
    fun onRequestPermissionsResultCheck(requestCode: Int, permissions: Array<String>): Boolean {
        if (permissions.isEmpty()) return false
        // The flag is recorded only after a result for this helper's request code. Before any
        // request, shouldShowRequestPermissionRationale is also false, so without this flag a
        // first-time request would be sent to settings.
        if (requestCode == permissionRequestCode) preferenceUtils.setBooleanPreference(permissionKey + permissions[0], true)
        // Only the first entry is read, since requestPermission always asks for exactly one
        // permission.
        return isPermissionEnabled(permissions[0])
    }

    /**
     * Open app settings in android to enable/disable permissions for the app manually.
     */
    private fun Activity.launchAndroidSettings() {
        startActivity(Intent().apply {
            action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            addCategory(Intent.CATEGORY_DEFAULT)
            data = Uri.parse("package:$packageName")
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
        })
    }

    companion object {
        /**
         * This must match the code checked in onRequestPermissionsResultCheck, or the flag is
         * never recorded.
         */
        private const val permissionRequestCode = RequestCode.APPLICATION_PERMISSION
    }
}
