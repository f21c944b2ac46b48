/*
 * Describes one parcelable billing line with its amount, type, description and two dates;
 * @Parcelize generates the parceling code.
 */
package com.brinono.iguanapro.billing.model

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import java.util.Date

@SuppressLint("ParcelCreator")
@Parcelize
data class BillDetail (
  val id: Int,
  val amount: Double,
  val type: BillType,
  val description: String,
  val estimatedPaymentDate: Date,
  val paymentDate: Date
) : Parcelable{
  /**
   * Divides the stored amount by 100, so an amount of 1250 reads as 12.5.
   */
  val amountReadable: Double
    get() = amount / 100
}
