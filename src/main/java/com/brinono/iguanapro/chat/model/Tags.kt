/*
 * Holds a type string and a list of tags whose elements are typed Any.
 */
package com.brinono.iguanapro.chat.model

data class Tags(
    val type: String,
    val tags: List<Any>
)
