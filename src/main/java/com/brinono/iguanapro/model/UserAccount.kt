/*
 * Holds a user's account flags, company id and optional employee name.
 */
package com.brinono.iguanapro.model

data class UserAccount(
    val proManagerAssigned: Boolean,
    val companyId: Double,
    val notifiable: Boolean,
    val employeeName: String?
)
