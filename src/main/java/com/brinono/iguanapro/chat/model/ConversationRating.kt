/*
 * Links a customer and a teammate to a rating, remark and creation time, all three typed Any.
 */
package com.brinono.iguanapro.chat.model

data class ConversationRating(
    val rating: Any,
    val remark: Any,
    val created_at: Any,
    val customer: Customer,
    val teammate: Teammate
)
