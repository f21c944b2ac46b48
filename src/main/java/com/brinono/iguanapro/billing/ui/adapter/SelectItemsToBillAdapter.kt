/*
 * Shows bill items that can still be billed and records which detail lines the user checks into
 * the caller's selectedDetails list. A header row comes first, so each item row reads items at
 * position minus one. Each row gets a nested BillDetailAdapter that reports checks to one shared
 * listener and is handed that same list.
 */
package com.brinono.iguanapro.billing.ui.adapter

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.brinono.iguanapro.R
import com.brinono.iguanapro.billing.model.BillDetail
import com.brinono.iguanapro.billing.model.BillItem
import com.brinono.iguanapro.billing.ui.viewholder.ViewHolderHeader
import com.brinono.iguanapro.billing.ui.viewholder.ViewHolderItem
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Adapter to show pending items with detailed items and to push selected items to [ArrayList]
 */
class SelectItemsToBillAdapter(activity: FragmentActivity, items: List<BillItem>, val selectedDetails: ArrayList<BillDetail>) :
    BillingAdapter(activity, items) {

    private val numberFormat: NumberFormat = NumberFormat.getInstance()
    /**
     * Adds a checked detail only when it is not already present and removes it when unchecked, so
     * the shared list holds each detail at most once.
     */
    private val onDetailSelectedListener = object : BillDetailAdapter.OnDetailSelectedListener {
        override fun onDetailSelected(billDetail: BillDetail, isSelected: Boolean) {
            if (isSelected) {
                if (!selectedDetails.contains(billDetail))
                    selectedDetails.add(billDetail)
            } else
                    selectedDetails.remove(billDetail)
        }
    }

    override fun getHeaderLayout(): Int = headerLayoutId()

    override fun getItemLayout(): Int = itemLayoutId()

    /**
     * Dispatch is by holder class rather than by view type; the header hides its amount, close and
     * date views and shows only help text.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ViewHolderHeader -> {
                holder.run {
                    amountBill.visibility = View.GONE
                    helpClose.visibility = View.GONE
                    updateDate.visibility = View.GONE

                    billHelpText.setText(R.string.to_bill_help_text)
                }
            }
            is ViewHolderItem -> {
                // Example: position 1 binds items[0], since position 0 is the header.
                val billItem = items[position - 1] // Since added header at start
                holder.run {
                    jobHeaderTitle!!.text = parent.getString(R.string.pending_header_job_id, billItem.jobCode)
                    jobAmount!!.text = parent.getString(R.string.string_price, numberFormat.format(billItem.totalAmountPrice))
                    jobWhenDate!!.text = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(billItem.whenDate)
                    jobAddress!!.text = billItem.address
                    jobDescription!!.text = billItem.title
                    // The nested adapter receives the same list that the listener updates.
                    billDetailList!!.adapter = BillDetailAdapter(items[position - 1].details, onDetailSelectedListener, selectedDetails)
                }
            }
        }
    }


    internal fun headerLayoutId(): Int {
        return R.layout.bill_header
    }

    internal fun itemLayoutId(): Int {
        return R.layout.bill_to_bill_adapter_item
    }
}
