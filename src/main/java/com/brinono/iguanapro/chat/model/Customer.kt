/*
 * Pairs a customer's type string with its id string; data-class equality compares both.
 */
package com.brinono.iguanapro.chat.model

data class Customer(
    val type: String,
    val id: String
)
