/*
 * Declares an empty class with no fields or members.
 */
package com.brinono.iguanapro.events

class RefreshVisitChatHeadEvent
