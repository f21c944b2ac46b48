/*
 * Only the layouts and the to-collect help text are set here; the inherited bindHeader and
 * bindItemWithDetails fill the header and item rows. A null activity throws when the adapter is
 * built, and a null list gives no items.
 */
package com.brinono.iguanapro.billing.ui.adapter

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.brinono.iguanapro.R
import com.brinono.iguanapro.billing.model.BillItem
import com.brinono.iguanapro.billing.ui.viewholder.ViewHolderHeader
import com.brinono.iguanapro.billing.ui.viewholder.ViewHolderItemWitDetails

/**
 * To-collect tab: header plus one expandable row per item, each with its read-only details.
 */
class BillToCollectAdapter(activity: FragmentActivity?, billItems: List<BillItem>?) :
    BillingAdapter(activity!!, billItems.orEmpty()) {

    override fun getHeaderLayout(): Int = R.layout.bill_header

    override fun getItemLayout(): Int = R.layout.bill_view

    /**
     * Any other holder type is skipped.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ViewHolderHeader -> bindHeader(holder, R.string.to_collect_help_text)
            is ViewHolderItemWitDetails -> bindItemWithDetails(holder, position)
        }
    }
}
