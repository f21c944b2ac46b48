/*
 * Holds one checklist answer value with an optional timestamp.
 */
package com.brinono.iguanapro.checklist.model

class Answer<T> @JvmOverloads constructor(answer: T, var timestamp: Long? = null) {
    var answer: T? = answer
}
