/*
 * Immutable record of one conversation, grouping its opening message, people, parts, state flags,
 * tags and rating.
 */
package com.brinono.iguanapro.chat.model

/**
 * All properties are non-null; snoozed_until is typed Any.
 */
data class ConversationDetail(
    val type: String,
    val id: String,
    val created_at: Int,
    val updated_at: Int,
    val waiting_since: Long,
    val snoozed_until: Any,
    val conversation_message: ConversationMessage,
    val user: User,
    val customers: List<Customer>,
    val assignee: Assignee,
    val conversation_parts: ConversationParts,
    val open: Boolean,
    val state: String,
    val read: Boolean,
    val tags: Tags,
    val conversation_rating: ConversationRating
)
