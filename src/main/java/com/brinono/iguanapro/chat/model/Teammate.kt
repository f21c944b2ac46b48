/*
 * Holds a type and an id, both typed Any, unlike the String fields in Customer.
 */
package com.brinono.iguanapro.chat.model

data class Teammate(
    val type: Any,
    val id: Any
)
