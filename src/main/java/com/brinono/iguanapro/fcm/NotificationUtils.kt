package com.brinono.iguanapro.fcm

import com.google.gson.Gson
import com.telmetia.android.core.repository.RepositoryProvider

// Updates the stored notification count of a group
// Returns true when the last notification of the group was removed
fun saveSummaryGroup(groupId: String, updateSummary: Boolean): Boolean {

    var finalSummaryMap: HashMap<String, Int> = hashMapOf()
    val notificationStatus: NotificationStatus? = RepositoryProvider.get(NotificationRepository::class.java).get()

    // 1. Take current data summary
    val gson: Gson = Gson()
    // Gson yields null for a null or empty summary, so the map stays empty.
    gson.fromJson<HashMap<String, Int>>(notificationStatus?.notificationSummary, finalSummaryMap.javaClass)?.let { finalSummaryMap = it }

    // 2. Update summary
    var isLastGroupNotification = false
    // A group missing from the summary starts at 1.
    if (updateSummary) {
        if (notificationStatus != null && notificationStatus.notificationSummary.isNotEmpty()) {
            if (finalSummaryMap.containsKey(groupId)) {
                // For example, a stored {"g":2} becomes {"g":3}.
                finalSummaryMap[groupId] = finalSummaryMap.getValue(groupId) + 1
            } else {
                finalSummaryMap[groupId] = 1
            }
        } else {
            finalSummaryMap[groupId] = 1
        }
    } else {
        if (notificationStatus != null && notificationStatus.notificationSummary.isNotEmpty()) {
            // Removing from a group with no stored count saves the summary unchanged and returns
            // false.
            if (finalSummaryMap.containsKey(groupId)) {
                finalSummaryMap[groupId] = finalSummaryMap.getValue(groupId) - 1

                // A count reaching zero drops the key rather than storing 0.
                if (finalSummaryMap.getValue(groupId) == 0) {
                    finalSummaryMap.remove(groupId)
                    isLastGroupNotification = true
                }
            }
        }
    }

    // 3. Save summary
    RepositoryProvider.get(NotificationRepository::class.java).store(NotificationStatus(notificationSummary = gson.toJson(finalSummaryMap)))

    return isLastGroupNotification
}

// Returns the extra for the field, or null when it is missing or empty
fun takeFields(field: String, extras: Map<String, String>): String? {
    val data = extras[field]
    return if (data.isNullOrEmpty()) null else data
}
