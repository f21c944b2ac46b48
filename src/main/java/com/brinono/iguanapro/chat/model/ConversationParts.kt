/*
 * Holds a list of conversation parts plus a separate total count, which nothing ties to the list's
 * size.
 */
package com.brinono.iguanapro.chat.model

data class ConversationParts(
    val type: String,
    val conversation_parts: List<ConversationPart>,
    val total_count: Int
)
