/*
 * Adds a nullable job title and amount to the detail holder, each null when the layout lacks that
 * id.
 */
package com.brinono.iguanapro.billing.ui.viewholder

import android.view.View
import android.widget.TextView
import com.brinono.iguanapro.R

class ViewHolderItem constructor(itemView: View) : ViewHolderItemDetails(itemView) {
    var jobHeaderTitle: TextView? = itemView.findViewById(R.id.jobHeaderTitle)
    var jobAmount: TextView? = itemView.findViewById(R.id.jobAmount)
}
