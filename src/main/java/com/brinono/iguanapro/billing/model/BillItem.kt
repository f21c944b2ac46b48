/*
 * Describes a parcelable bill for one job, grouping its BillDetail lines under a raw total amount.
 */
package com.brinono.iguanapro.billing.model

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import java.util.Date

@SuppressLint("ParcelCreator")
@Parcelize
data class BillItem (
  val jobCode: String,
  val title: String,
  val address: String,
  val whenDate: Date,
  val totalAmount: Double,
  val details: List<BillDetail>
): Parcelable{
  /**
   * Uses the same divide-by-100 scaling as BillDetail, so a totalAmount of 4999 gives 49.99.
   */
  val totalAmountPrice: Double
    get() = totalAmount / 100
}
