/*
 * The primary constructor gives a list with no listener and an empty selection. The secondary one
 * makes an editable list tied to the caller's listener and selection list. Binding reads check
 * states from selectedDetails but never writes to it, so the listener's owner must update that
 * list for recycled rows to show the right state.
 */
package com.brinono.iguanapro.billing.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brinono.iguanapro.R
import com.brinono.iguanapro.billing.model.BillDetail
import java.text.NumberFormat

/**
 * Lists the details of one bill item. Read-only lists hide the check box; otherwise checking a
 * detail is reported to the listener, and details already in selectedDetails start checked.
 */
class BillDetailAdapter(private val details: List<BillDetail>, private val readOnly: Boolean) :
    RecyclerView.Adapter<BillDetailAdapter.DetailViewHolder>() {

    private var listener: OnDetailSelectedListener? = null
    /**
     * The caller's list itself is stored, not a copy; contains relies on BillDetail's equals.
     */
    private var selectedDetails: ArrayList<BillDetail> = arrayListOf()
    /**
     * Uses the device's default locale.
     */
    private val numberFormat: NumberFormat = NumberFormat.getInstance()

    /**
     * Always editable, since it passes readOnly as false.
     */
    constructor(details: List<BillDetail>, listener: OnDetailSelectedListener, selectedDetails: ArrayList<BillDetail>) :
            this(details, false) {
        this.listener = listener
        this.selectedDetails = selectedDetails
    }

    interface OnDetailSelectedListener {
        fun onDetailSelected(billDetail: BillDetail, isSelected: Boolean)
    }

    class DetailViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each !! throws when the holder is created if the layout lacks that view.
         */
        var detailCheckBox: CheckBox = itemView.findViewById<CheckBox>(R.id.detailCheckBox)!!
        var detailDescription: TextView = itemView.findViewById<TextView>(R.id.detailDescription)!!
        var detailAmount: TextView = itemView.findViewById<TextView>(R.id.detailAmount)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DetailViewHolder =
        DetailViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.bill_detail_item, parent, false))

    override fun onBindViewHolder(holder: DetailViewHolder, position: Int) {
        val billDetail = details[position]
        holder.detailDescription.text = billDetail.description
        // For example, in a US locale an amountReadable of 1234.5 formats as "1,234.5" before the
        // price string wraps it.
        holder.detailAmount.text =
            holder.itemView.context.getString(R.string.string_price, numberFormat.format(billDetail.amountReadable))

        // The old listener is removed first, so restoring the state of a recycled row reports
        // nothing.
        holder.detailCheckBox.setOnCheckedChangeListener(null)
        // A hidden check box keeps no listener, so a read-only list reports nothing.
        if (readOnly) {
            holder.detailCheckBox.visibility = View.GONE
        } else {
            holder.detailCheckBox.visibility = View.VISIBLE
            // Set while no listener is attached, so restoring the state is not reported as a
            // selection.
            holder.detailCheckBox.isChecked = selectedDetails.contains(billDetail)
            // Captures the detail of this bind, so a recycled row reports the detail it shows now.
            holder.detailCheckBox.setOnCheckedChangeListener { _, isChecked ->
                listener?.onDetailSelected(billDetail, isChecked)
            }
        }
    }

    override fun getItemCount() = details.size
}
