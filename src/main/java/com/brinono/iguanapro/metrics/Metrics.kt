/*
 * Declares the analytics operations the app records: composer opens, network country data, push
 * notifications, generic events and user identity, plus event names shared by implementations.
 */
package com.brinono.iguanapro.metrics

import com.brinono.iguanapro.model.MobileJob
import com.brinono.iguanapro.model.UserInfo
import org.json.JSONObject

interface Metrics {

    /**
     * Event names used by implementations whose callers do not supply one.
     */
    companion object {
        val NETWORK_EVENT = "networkEvent"
        val COMPOSER_FROM_EVENT = "composerFrom"
        val EVENT_NOTIFICATION_RECEIVED = "pushNotificationReceived"
    }

    fun trackOpenComposerFrom(openFrom: String)

    fun trackOpenLastConversations()

    fun trackEvent(event: String)

    fun trackEvent(event: String, props: JSONObject)

    fun trackEvent(event: String, mobileJob: MobileJob)

    fun trackNetwork(simCountry: String, localeCountry: String, networkCountry: String)

    fun trackNotificationReceived(notificationType: String)

    fun identifyUser(user: UserInfo)
}
