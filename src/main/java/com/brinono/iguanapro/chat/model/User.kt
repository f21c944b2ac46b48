/*
 * Pairs a user's type string with its id string, the same shape as Customer.
 */
package com.brinono.iguanapro.chat.model

data class User(
    val type: String,
    val id: String
)
