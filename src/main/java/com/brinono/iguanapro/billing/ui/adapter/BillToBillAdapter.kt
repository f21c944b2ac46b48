/*
 * Unlike its sibling adapters, it fills item rows itself through ViewHolderItem: it takes items
 * from the inherited list and gives each row a read-only BillDetailAdapter. The header's link is
 * wired to the OnHelpTextLinkClicked passed in, and a null activity throws at construction.
 */
package com.brinono.iguanapro.billing.ui.adapter

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.brinono.iguanapro.R
import com.brinono.iguanapro.billing.model.BillItem
import com.brinono.iguanapro.billing.ui.viewholder.ViewHolderHeader
import com.brinono.iguanapro.billing.ui.viewholder.ViewHolderItem
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Items still to be billed, with their details always shown read-only. The header's help link is
 * reported to onHelpTextLinkClicked.
 */
class BillToBillAdapter(
    activity: FragmentActivity?,
    billItems: List<BillItem>?,
    private val onHelpTextLinkClicked: OnHelpTextLinkClicked
) : BillingAdapter(activity!!, billItems.orEmpty()) {

    /**
     * Uses the device's default locale, for the total price.
     */
    private val numberFormat: NumberFormat = NumberFormat.getInstance()

    interface OnHelpTextLinkClicked {
        fun helpTextLinkClicked()
    }

    override fun getHeaderLayout(): Int = R.layout.bill_header

    override fun getItemLayout(): Int = R.layout.bill_to_bill_adapter_item

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ViewHolderHeader -> bindHeader(holder, R.string.to_bill_help_text,
                View.OnClickListener { onHelpTextLinkClicked.helpTextLinkClicked() })
            is ViewHolderItem -> {
                // The header takes one row ahead of the items, so row 3 shows items[2].
                val billItem = items[position - 1]
                holder.run {
                    // The holder's views are nullable, and each !! throws if the layout lacks that
                    // view.
                    jobHeaderTitle!!.text = parent.getString(R.string.pending_header_job_id, billItem.jobCode)
                    jobAmount!!.text = parent.getString(R.string.string_price, numberFormat.format(billItem.totalAmountPrice))
                    // Two-digit day and month, then the year, formatted in the device locale.
                    jobWhenDate!!.text = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(billItem.whenDate)
                    jobAddress!!.text = billItem.address
                    jobDescription!!.text = billItem.title
                    // A new read-only detail adapter per bind, so no check boxes show and no
                    // listener is needed.
                    billDetailList!!.adapter = BillDetailAdapter(billItem.details, true)
                }
            }
        }
    }
}
