/*
 * Feeds a paged list of collected bills into a RecyclerView with a header at position 0,
 * expandable bill rows after it, and an optional trailing progress row while loading is set. View
 * types are layout resource ids, so the id chosen by getItemViewType is what onCreateViewHolder
 * inflates and what onBindViewHolder dispatches on. Expansion state lives in a position-keyed map
 * that each bind reads and each click toggles, and isLoading changes both the flag and
 * getItemCount.
 */
package com.brinono.iguanapro.billing.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.brinono.iguanapro.R
import com.brinono.iguanapro.billing.model.BillItem
import com.brinono.iguanapro.billing.ui.viewholder.ViewHolderHeader
import com.brinono.iguanapro.billing.ui.viewholder.ViewHolderItemWitDetails
import com.brinono.iguanapro.billing.ui.viewholder.ViewHolderNetworkStatusItem
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.HashMap
import java.util.Locale

class BillCollectedAdapter
    (val context: Context) : PagedListAdapter<BillItem, RecyclerView.ViewHolder>(BILL_ITEM_COMPARATOR) {

    // When true, one extra row past the paged items shows network progress.
    private var loading: Boolean = false
    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)
    private val numberFormat: NumberFormat = NumberFormat.getInstance()
    // Expanded state per adapter position, where a missing key means collapsed; kept here because
    // recycled view holders would otherwise lose it.
    private var opened: HashMap<Int, Boolean> = hashMapOf()
    // Captured once when the adapter is built, so the header shows this time on every bind.
    private val now = Calendar.getInstance().time

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            // The header reads the first paged item, the same one getItem(0) returns, for its
            // total.
            R.layout.bill_header -> bindHeader(holder, getItem(position)!!)
            R.layout.bill_view -> bindBillCollectedItems(holder, position, getItem(position)!!)
            R.layout.network_state_item -> (holder as ViewHolderNetworkStatusItem).bind(loading)
        }
    }

    private fun bindHeader(holder: RecyclerView.ViewHolder, item: BillItem) {
        val bindHolder = holder as ViewHolderHeader
        bindHolder.amountBill.visibility = View.GONE
        bindHolder.amountBill.text = context.getString(R.string.job_pro_price, numberFormat.format(item.totalAmount))
        bindHolder.updateDate.text =
            context.getString(
                R.string.dashboard_updated,
                SimpleDateFormat(
                    "dd/MM/yyyy HH:mm",
                    Locale.getDefault()
                ).format(now)
            )
        bindHolder.billHelpText.setText(R.string.collected_help_text)
    }

    private fun bindBillCollectedItems(holder: RecyclerView.ViewHolder, position: Int, billItem: BillItem) {
        val viewHolder = (holder as ViewHolderItemWitDetails)

        viewHolder.jobHeaderTitle.text = context.getString(R.string.pending_header_job_id, billItem.jobCode)
        viewHolder.jobAmount.text = context.getString(R.string.string_price, numberFormat.format(billItem.totalAmountPrice))

        // Restores the stored state on every bind so a recycled holder does not keep the previous
        // row's expansion.
        viewHolder.setExpanded(opened[position] ?: false)
        viewHolder.billDetailList?.adapter = BillDetailAdapter(billItem.details, true)
        viewHolder.jobHeaderLayout.setOnClickListener {
            // The listener captures the position at bind time; the first click on an absent key
            // opens the row, later clicks flip it.
            if (opened[position] != null) {
                opened[position] = !opened[position]!!
            } else {
                opened[position] = true
            }
            viewHolder.setExpandedWithAnimation(opened[position]!!)
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // A full bind runs only for empty payloads; binds that carry payloads leave the row
        // unchanged.
        if (payloads.isEmpty()) onBindViewHolder(holder, position)
    }

    // Example: loading true with 10 paged items gives itemCount 11, so position 0 is the header, 1
    // to 9 are bill rows and 10 is the progress row.
    override fun getItemViewType(position: Int) = when {
        position == 0 -> R.layout.bill_header
        (loading) && (position == itemCount - 1) -> R.layout.network_state_item
        else -> R.layout.bill_view
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        R.layout.bill_header -> {
            val view = layoutInflater.inflate(viewType, parent, false)
            ViewHolderHeader(view)
        }
        R.layout.bill_view -> {
            val view = layoutInflater.inflate(viewType, parent, false)
            ViewHolderItemWitDetails(view)
        }
        R.layout.network_state_item -> {
            val view = layoutInflater.inflate(R.layout.network_state_item, parent, false)
            ViewHolderNetworkStatusItem(view)
        }
        else -> throw IllegalArgumentException("unknown view type $viewType")
    }

    override fun getItemCount(): Int = super.getItemCount() + if (loading) 1 else 0

    // The flag is set before notifying so the count already matches; the progress row's index is
    // the paged item count, right after the last item.
    fun isLoading(isLoading: Boolean) {
        loading = isLoading
        if (isLoading)
            notifyItemInserted(super.getItemCount())
        else
            notifyItemRemoved(super.getItemCount())

    }

    companion object {
        val BILL_ITEM_COMPARATOR: DiffUtil.ItemCallback<BillItem> = object : DiffUtil.ItemCallback<BillItem>() {
            override fun areContentsTheSame(oldItem: BillItem, newItem: BillItem): Boolean =
                oldItem == newItem

            // Identity needs all five fields equal, while areContentsTheSame uses full equality.
            override fun areItemsTheSame(oldItem: BillItem, newItem: BillItem): Boolean =
                oldItem.jobCode == newItem.jobCode &&
                        oldItem.title == newItem.title &&
                        oldItem.address == newItem.address &&
                        oldItem.whenDate == newItem.whenDate &&
                        oldItem.totalAmount == newItem.totalAmount
        }
    }
}
