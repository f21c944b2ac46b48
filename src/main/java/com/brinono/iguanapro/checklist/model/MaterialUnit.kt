/*
 * A serializable value and code pair that prints as its code only.
 */
package com.brinono.iguanapro.checklist.model

import java.io.Serializable

data class MaterialUnit(
    val value: String,
    val code: String
): Serializable{
    override fun toString(): String {
        return code
    }
}
