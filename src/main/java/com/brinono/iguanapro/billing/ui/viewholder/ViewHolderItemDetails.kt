/*
 * Base holder for job rows; it looks up a description, address, date and nested order list, each
 * nullable when the layout lacks the id.
 */
package com.brinono.iguanapro.billing.ui.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brinono.iguanapro.R

open class ViewHolderItemDetails constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var jobDescription: TextView? = itemView.findViewById(R.id.jobDescription)
    var jobAddress: TextView? = itemView.findViewById(R.id.jobAddress)
    var jobWhenDate: TextView? = itemView.findViewById(R.id.jobWhenDate)
    var billDetailList: RecyclerView? = itemView.findViewById(R.id.order_list)

    init {
        // The safe calls make this setup a no-op without order_list; setHasFixedSize(false) lets
        // the nested list's size follow its contents.
        billDetailList?.setHasFixedSize(false)
        billDetailList?.layoutManager =
            LinearLayoutManager(itemView.context, LinearLayoutManager.VERTICAL, false)
    }
}
