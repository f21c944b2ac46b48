package com.brinono.iguanapro.chat.model

/**
 * Holds a type and an id; as a data class, it compares by value.
 */
data class Assignee(
    val type: String,
    val id : String
)
