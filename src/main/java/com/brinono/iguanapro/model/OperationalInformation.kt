/*
 * Answers country-specific questions by reading the current country from the stored user info on
 * every call, so results follow any change to that record. Invoice rules are set only for
 * Argentina, and every other country gets no allowed letters and zero-digit limits.
 */
package com.brinono.iguanapro.model

import com.brinono.iguanapro.db.UserInfoDao

object OperationalInformation {

    enum class Countries(val code: String) {
        ARGENTINA("AR"),
        BRAZIL("BR"),
        MEXICO("MX")
    }

    /**
     * Matches on the stored country code, so a code outside the enum gives false for every
     * country.
     */
    fun isCountry(country: Countries): Boolean {
        return UserInfoDao.getInstance().get().currentCountry == country.code
    }

    /**
     * Argentina gets the letters A, C and M; other countries get none.
     */
    fun invoiceAllowedLetters(): String {
        return UserInfoDao.getInstance().get().run {
            if (currentCountry == Countries.ARGENTINA.code) "ACM" else ""
        }
    }

    /**
     * Argentina uses 4 digits here and 8 for the invoice number below; others get 0.
     */
    fun invoicePointOfSalesDigits(): Int {
        return UserInfoDao.getInstance().get().run {
            if (currentCountry == Countries.ARGENTINA.code) 4 else 0
        }
    }

    fun invoiceNumberDigits(): Int {
        return UserInfoDao.getInstance().get().run {
            if (currentCountry == Countries.ARGENTINA.code) 8 else 0
        }
    }
}
