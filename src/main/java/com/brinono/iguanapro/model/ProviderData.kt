/*
 * Pairs a provider id with its name and checks it against two fixed provider ids.
 */
package com.brinono.iguanapro.model

data class ProviderData(
    val providerId: Int,
    val providerName: String
) {

    companion object {
        const val EDENOR = 136
        const val EDESUR = 302
    }

    fun isEdenor(): Boolean = providerId == EDENOR
    fun isEdesur(): Boolean = providerId == EDESUR
}
