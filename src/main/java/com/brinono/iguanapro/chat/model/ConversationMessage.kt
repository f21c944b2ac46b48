/*
 * Immutable record of a conversation's opening message, with its author and attachment strings.
 */
package com.brinono.iguanapro.chat.model

data class ConversationMessage(
    val type: String,
    val id: String,
    val subject: String,
    val body: String,
    val author: Author,
    val attachments: List<String>,
    val url: String
)
