/*
 * Serializable paging state holding limit, offset and total count, all mutable.
 */
package com.brinono.iguanapro.billing.model

import java.io.Serializable

data class Page(
        var limit: Int,
        var offset: Int,
        var totalCount: Int): Serializable
