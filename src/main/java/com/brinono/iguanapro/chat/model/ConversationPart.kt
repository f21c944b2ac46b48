/*
 * Immutable record of one conversation part, with its author, assignee and timestamps.
 */
package com.brinono.iguanapro.chat.model

/**
 * body is the only nullable property.
 */
data class ConversationPart(
    val type: String,
    val id: String,
    val part_type: String,
    val body: String?,
    val created_at: Int,
    val updated_at: Int,
    val notified_at: Int,
    val assigned_to: AssignedTo,
    val author: Author,
    val attachments: List<Any>,
    val external_id: Any
)
