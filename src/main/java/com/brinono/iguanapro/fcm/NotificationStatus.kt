/*
 * Carries the notification summary string as a cacheable record for the repository.
 */
package com.brinono.iguanapro.fcm

import com.telmetia.android.core.repository.CacheableModel

/**
 * Notification summary state stored through NotificationRepository
 */
data class NotificationStatus(var notificationSummary: String = "",
                              var cacheId: String = NotificationRepository::class.java.simpleName) :
        CacheableModel {

    /**
     * The default cacheId makes every such record share one key.
     */
    override fun getId(): String {
        return cacheId
    }
}
