/*
 * Holds one page of bill items and their total, overriding the page that PagedModel declares.
 */
package com.brinono.iguanapro.billing.model

data class BillItemPage (
  var billItems: List<BillItem>,
  var totalAmount: Double,
  override var page: Page
) : PagedModel()
