/*
 * Parcelable holder of mobile visit schedules and an optional comment, passable between Android
 * components.
 */
package com.brinono.iguanapro.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class NotAtHomeExtraInfoData(
    var mobileVisitSchedule: ArrayList<MobileVisitSchedule> = ArrayList(),
    var comment: String? = null
) : Parcelable
