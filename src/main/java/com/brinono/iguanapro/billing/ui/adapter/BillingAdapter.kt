package com.brinono.iguanapro.billing.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.brinono.iguanapro.R
import com.brinono.iguanapro.billing.model.BillItem
import com.brinono.iguanapro.billing.ui.viewholder.ViewHolderHeader
import com.brinono.iguanapro.billing.ui.viewholder.ViewHolderItem
import com.brinono.iguanapro.billing.ui.viewholder.ViewHolderItemWitDetails
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.HashMap
import java.util.Locale

/**
 * Position 0 is the header and position n shows items[n - 1]. Layout ids double as view types;
 * bill_view rows get the expandable holder, any other item layout a plain ViewHolderItem.
 */
abstract class BillingAdapter(val parent: FragmentActivity, val items: List<BillItem>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val layoutInflater: LayoutInflater = LayoutInflater.from(parent)
    private val numberFormat: NumberFormat = NumberFormat.getInstance()
    // Expansion state keyed by adapter position. A missing key means collapsed.
    private val opened: HashMap<Int, Boolean> = hashMapOf()
    private val now = Calendar.getInstance().time

    abstract fun getHeaderLayout(): Int

    abstract fun getItemLayout(): Int

    override fun getItemViewType(position: Int) =
        if (position == 0) getHeaderLayout() else getItemLayout()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = layoutInflater.inflate(viewType, parent, false)
        return when (viewType) {
            getHeaderLayout() -> ViewHolderHeader(view)
            R.layout.bill_view -> ViewHolderItemWitDetails(view)
            else -> ViewHolderItem(view)
        }
    }

    override fun getItemCount() = items.size + 1

    /**
     * Shows the sum of the items, the time this adapter was built and the tab's help text. The
     * help link is shown only when a listener is given.
     */
    protected fun bindHeader(holder: ViewHolderHeader, helpText: Int, onHelpLinkClicked: View.OnClickListener? = null) {
        holder.amountBill.text = parent.getString(R.string.job_pro_price, numberFormat.format(items.sumOf { it.totalAmountPrice }))
        holder.updateDate.text = parent.getString(
            R.string.dashboard_updated,
            SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(now)
        )
        holder.billHelpText.setText(helpText)
        if (onHelpLinkClicked != null) {
            holder.helpTextLink.visibility = View.VISIBLE
            holder.helpTextLink.setOnClickListener(onHelpLinkClicked)
        } else {
            holder.helpTextLink.visibility = View.GONE
        }
    }

    /**
     * Binds a collapsed-by-default row whose read-only details open on a tap on its header.
     */
    protected fun bindItemWithDetails(holder: ViewHolderItemWitDetails, position: Int) {
        val billItem = items[position - 1]
        holder.jobHeaderTitle.text = parent.getString(R.string.pending_header_job_id, billItem.jobCode)
        holder.jobAmount.text = parent.getString(R.string.string_price, numberFormat.format(billItem.totalAmountPrice))
        holder.jobDescription?.text = billItem.title
        holder.jobAddress?.text = billItem.address
        holder.jobWhenDate?.text = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(billItem.whenDate)
        holder.billDetailList?.adapter = BillDetailAdapter(billItem.details, true)

        holder.setExpanded(opened[position] ?: false)
        holder.jobHeaderLayout.setOnClickListener {
            opened[position] = !(opened[position] ?: false)
            holder.setExpandedWithAnimation(opened[position]!!)
        }
    }
}
