/*
 * Sends analytics events to Mixpanel through the application's shared mixpanelAPI instance. Each
 * tracking method builds a JSON property object stamped with the current time under "createOn",
 * adds its own fields and calls track. A JSONException while building the properties is caught and
 * written to the app's log instead of propagating. identifyUser ties both the Mixpanel distinct id
 * and the people profile to the user id and then sets profile properties. As a singleton object it
 * keeps no state besides its constant property keys.
 */
package com.brinono.iguanapro.metrics

import android.util.Log
import com.brinono.commons.geoloc.domain.Country
import com.brinono.iguanapro.TelmeTiaProApplication
import com.brinono.iguanapro.helpers.getDetectedCountry
import com.brinono.iguanapro.model.MobileJob
import com.brinono.iguanapro.model.UserInfo
import java.util.Date
import org.json.JSONException
import org.json.JSONObject

object MixpanelTracker : Metrics {

    private val COMPANY_NAME = "Company Name"
    /**
     * The backslash stops Kotlin string templating, so the key is the literal "$email", a Mixpanel
     * reserved profile property, as is "$name".
     */
    private val EMAIL = "\$email"
    private val NAME = "\$name"
    private val TYPE = "Type User"
    private val COUNTRY = "Country"

    override fun trackOpenComposerFrom(openFrom: String) {
        try {
            val json = JSONObject()
            json.put("createOn", Date())
            json.put("openFrom", openFrom)
            TelmeTiaProApplication.getInstance().mixpanelAPI.track(Metrics.COMPOSER_FROM_EVENT, json)
        } catch (e: JSONException) {
            TelmeTiaProApplication.getInstance().logEntriesLog("ERROR TRACKING EVENT: " + Metrics.COMPOSER_FROM_EVENT)
        }
    }

    override fun trackOpenLastConversations() {
        try {
            val json = JSONObject()
            json.put("createOn", Date())
            json.put("openLastConversations",true)
            // Shares the composer event name, told apart only by the openLastConversations flag.
            TelmeTiaProApplication.getInstance().mixpanelAPI.track(Metrics.COMPOSER_FROM_EVENT, json)
        } catch (e: JSONException) {
            TelmeTiaProApplication.getInstance().logEntriesLog("ERROR TRACKING EVENT: " + Metrics.COMPOSER_FROM_EVENT)
        }
    }

    override fun trackEvent(event: String) {
        try {
            val json = JSONObject()
            json.put("createOn", Date())
            TelmeTiaProApplication.getInstance().mixpanelAPI.track(event, json)
        } catch (e: JSONException) {
            TelmeTiaProApplication.getInstance().logEntriesLog("ERROR TRACKING EVENT: $event")
        }
    }

    override fun trackEvent(event: String, props: JSONObject) {
        try {
            // Writes into the caller's object, so the passed props is changed afterwards and any
            // createOn it held is overwritten.
            props.put("createOn", Date())
            TelmeTiaProApplication.getInstance().mixpanelAPI.track(event, props)
        } catch (e: JSONException) {
            TelmeTiaProApplication.getInstance().logEntriesLog("ERROR TRACKING EVENT: $event")
        }
    }

    override fun trackEvent(event: String, mobileJob: MobileJob) {
        try {
            val json = JSONObject()
            json.put("createOn", Date())
            json.put("workflow", mobileJob.workflowType)
            // Records whether the job is on demand alongside its workflow type, so events can be
            // split by both.
            json.put("jobOnDemand", mobileJob.isJobOnDemand)
            TelmeTiaProApplication.getInstance().mixpanelAPI.track(event, json)
        } catch (e: JSONException) {
            TelmeTiaProApplication.getInstance().logEntriesLog("ERROR TRACKING EVENT: $event")
        }
    }

    override fun trackNetwork(simCountry: String, localeCountry: String, networkCountry: String) {
        try {
            val json = JSONObject()
            json.put("createOn", Date())
            json.put("simCountry", simCountry)
            json.put("localeCountry", localeCountry)
            json.put("networkCountry", networkCountry)
            TelmeTiaProApplication.getInstance().mixpanelAPI.track(Metrics.NETWORK_EVENT, json)
            // Also written to logcat under the COUNTRY tag.
            Log.i("COUNTRY", json.toString())
        } catch (e: JSONException) {
            TelmeTiaProApplication.getInstance().logEntriesLog("ERROR TRACKING EVENT: " + Metrics.NETWORK_EVENT)
        }

    }

    override fun trackNotificationReceived(notificationType: String) {
        try {
            val json = JSONObject()
            json.put("createOn", Date())
            json.put("notificationType", notificationType)
            TelmeTiaProApplication.getInstance().mixpanelAPI.track(Metrics.EVENT_NOTIFICATION_RECEIVED, json)
        } catch (e: JSONException) {
            TelmeTiaProApplication.getInstance().logEntriesLog("ERROR TRACKING EVENT: " + Metrics.EVENT_NOTIFICATION_RECEIVED)
        }
    }

    override fun identifyUser(user: UserInfo) {
        // The whole identification is skipped when mixpanelAPI is null.
        TelmeTiaProApplication.getInstance().mixpanelAPI?.run {
            // The same id string is used for events and the people profile, so both attach to one
            // user.
            identify(user.userId.toLong().toString())
            people.identify(user.userId.toLong().toString())
            // Sets all five profile properties in a single call, replacing earlier values for
            // these keys.
            people.setMap(mapOf(
                    NAME to user.name,
                    COMPANY_NAME to user.companyName,
                    EMAIL to user.email,
                    TYPE to user.userType.name,
                    COUNTRY to TelmeTiaProApplication.getAppContext().getDetectedCountry(Country.ARGENTINA.isoCode)
            ))

        }
    }
}
