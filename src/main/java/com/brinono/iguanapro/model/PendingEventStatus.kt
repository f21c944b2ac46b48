/*
 * States of a pending event, each carrying a matching string value.
 */
package com.brinono.iguanapro.model

enum class PendingEventStatus(val value: String){
    PENDING("PENDING"),
    SENT("SENT"),
    EXPIRED("EXPIRED")
}
