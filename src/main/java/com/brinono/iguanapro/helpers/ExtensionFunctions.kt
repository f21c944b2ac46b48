/*
 * Small helpers used across the app: an instance tag built from the hash code, a distance check
 * for visit notifications, an email regex check, and a country ISO code pick. The country pick
 * reads SIM, locale and network values through private helpers that turn any failure into null. It
 * then treats null as empty and takes the first non-empty value.
 */
package com.brinono.iguanapro.helpers

import android.content.Context
import android.telephony.TelephonyManager
import com.brinono.commons.util.LocationUtils
import com.brinono.iguanapro.db.UserInfoDao
import com.brinono.iguanapro.metrics.MixpanelTracker
import com.brinono.iguanapro.model.ArrivalMoment
import com.brinono.iguanapro.model.CompanyVisit
import java.util.Locale
import java.util.regex.Pattern

fun Any.dumpInstance(): String {
    return "(@${Integer.toHexString(hashCode()) ?: "<no info>"})"
}

fun isVisitNotificationValidGPS(arrivalMoment: ArrivalMoment, companyVisit: CompanyVisit): Boolean {
    if (arrivalMoment.needGPSCheck()) {
        // A coordinate of exactly 0.0 counts as unknown, so the notification is allowed without
        // comparing positions.
        if (companyVisit.lat == 0.0 || companyVisit.lng == 0.0) {
            return true
        }

        val userInfo = UserInfoDao.getInstance().get()

        // Compares the visit with the user's last stored position; a distance of 500 passes and
        // 500.1 fails.
        if (LocationUtils.getDistanceBetweenCordenates(
                companyVisit.lat,
                companyVisit.lng,
                userInfo.lastlat,
                userInfo.lastLng
            ) <= 500
        ) {
            return true

        } else {
            return false
        }
    }

    return true
}

fun String.isEmailValid(email: String): Boolean {
    val matcher = Pattern.compile(EMAIL_PATTERN)
    return matcher.matcher(email).find()
}

fun Context.getDetectedCountry(defaultCountryIsoCode: String) : String {
    val simCountryIso = detectSIMCountry(this) ?: ""
    val localeCountryIso = detectLocaleCountry(this) ?: ""
    val networkCountryIso = detectNetworkCountry(this) ?: ""

    MixpanelTracker.trackNetwork(simCountryIso, localeCountryIso, networkCountryIso)

    // Order is SIM, then locale, then network, then the default; with SIM empty and locale "br",
    // the result is "BR".
    return when {
        simCountryIso != "" -> simCountryIso.uppercase(Locale.getDefault())
        localeCountryIso != "" -> localeCountryIso.uppercase(Locale.getDefault())
        networkCountryIso != "" -> networkCountryIso.uppercase(Locale.getDefault())
        else -> defaultCountryIsoCode.uppercase(Locale.getDefault())
    }
}

private fun detectSIMCountry(context: Context): String? {
    return try {
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        telephonyManager.simCountryIso
    } catch (e: Exception){
        e.printStackTrace()
        null
    }
}

private fun detectNetworkCountry(context: Context): String? {
    return try {
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        telephonyManager.networkCountryIso
    } catch (e: Exception){
        e.printStackTrace()
        null
    }
}

private fun detectLocaleCountry(context: Context): String? {
    return try {
        context.resources.configuration.locale.country
    } catch (e: Exception){
        e.printStackTrace()
        null
    }
}

const val EMAIL_PATTERN = ".+\\@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$"
