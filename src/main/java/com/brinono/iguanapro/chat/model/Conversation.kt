package com.brinono.iguanapro.chat.model

/**
 * Represents meta-data of conversation
 * */
data class Conversation(
    val type: String,
    val id: String,
    val created_at: Int,
    val updated_at: Int,
    val waiting_since: Long,
    val snoozed_until: String,
    val user: User,
    val customers: List<Customer>,
    val assignee: Assignee,
    val conversation_message: ConversationMessage, //last conversation message
    val open: Boolean,
    val state: String,
    val read: Boolean,
    var conversationDetail: ConversationDetail
)
