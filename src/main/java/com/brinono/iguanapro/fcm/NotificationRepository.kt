/*
 * Stores one NotificationStatus in SharedPreferences, in a file named after the class, keeping
 * only its notificationSummary string under the group_summary key.
 */
package com.brinono.iguanapro.fcm

import android.content.Context
import android.content.SharedPreferences
import com.telmetia.android.core.repository.local.LocalSharedPreferencesRepository

class NotificationRepository : LocalSharedPreferencesRepository<NotificationStatus>() {

    val prefsNameString: String = javaClass.getSimpleName()

    override fun getPrefsName(): String {
        return prefsNameString
    }

    override fun onMigrateData(context: Context) {}

    override fun put(editor: SharedPreferences.Editor, data: NotificationStatus) {
        editor.putString(GROUP_SUMMARY, data.notificationSummary)
    }

    override fun retrieve(prefs: SharedPreferences): NotificationStatus {
        // A missing key reads back as an empty string, so a status object is still built when
        // nothing was saved.
        val groupJson = prefs.getString(GROUP_SUMMARY, "")
        return if (groupJson != null) NotificationStatus(groupJson) else NotificationStatus()
    }

    override fun isGettingObjectsById(): Boolean {
        return false
    }
}

private const val GROUP_SUMMARY = "group_summary"
