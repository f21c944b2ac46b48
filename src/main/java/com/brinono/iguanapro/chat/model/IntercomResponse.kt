/*
 * Wraps a single list of conversations, with no count or paging fields.
 */
package com.brinono.iguanapro.chat.model

data class IntercomResponse(
    val conversations: List<Conversation>
)
