/*
 * Mutable, Parcelable container that pairs bill items and bill details with invoice letter,
 * number, point of sale, dates, amount in cents and a photo file string.
 */
package com.brinono.iguanapro.billing.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import org.joda.time.LocalDate

/**
 * Every constructor parameter has a default, so an empty instance can be created and filled field
 * by field.
 */
@Parcelize
data class InvoiceToBillData(
    var billItems: ArrayList<BillItem> = arrayListOf(),
    var toBillDetails: ArrayList<BillDetail> = arrayListOf(),
    var invoiceLetter: String? = null,
    var invoiceNumber: String? = null,
    var invoicePointOfSale: String? = null,
    var invoiceDate: LocalDate? = null,
    var invoiceDueDate: LocalDate? = null,
    var invoiceAmountInCents: Int? = null,
    var invoicePhotoFile: String? = null
) : Parcelable
