/*
 * Parcelable attachment record with all-mutable properties; @Parcelize generates the parceling
 * code, letting instances travel in Intents and Bundles.
 */
package com.brinono.iguanapro.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class JobAttachment(var id: Int, var code: String, var fileType: String, var contentType: String, var filePath: String,
                         var fileOriginalName: String, var createdOn: Long, var image: Boolean) : Parcelable {

    enum class FileTypes{
        MSOFFICE,PNG,PDF
    }
}
