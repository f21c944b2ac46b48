/*
 * Same type-and-id shape as Customer, but a separate class, so a CustomerX never equals a
 * Customer.
 */
package com.brinono.iguanapro.chat.model

data class CustomerX(
    val type: String,
    val id: String
)
