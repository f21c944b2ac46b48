/*
 * Serializable base class whose subclasses must supply a mutable Page of paging values.
 */
package com.brinono.iguanapro.billing.model

import java.io.Serializable

abstract class PagedModel : Serializable {
    abstract var page: Page
}
