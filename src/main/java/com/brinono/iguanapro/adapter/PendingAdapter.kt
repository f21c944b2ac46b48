/*
 * Shows pending events in a RecyclerView, grouped by job under header rows. setPendingEvents sorts
 * by jobId and redraws everything. Each bind then compares an event's jobId with the one before it
 * to decide whether to show a header, so the sort keeps each job's events together. Attachments
 * show their file as a Picasso thumbnail, and other events show a fixed icon.
 */
package com.brinono.iguanapro.adapter

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brinono.iguanapro.R
import com.brinono.iguanapro.model.MobileAttachment
import com.brinono.iguanapro.model.MobileVisitNotification
import com.brinono.iguanapro.model.PendingEvent
import com.squareup.picasso.Picasso
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Adapts a [PendingEvent] to an item on a recycler view list.
 */
class PendingAdapter(val context: Context) : RecyclerView.Adapter<PendingAdapter.ViewHolder>() {

    private var pendingEvents: List<PendingEvent> = arrayListOf()
    private val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    private val dateFormatter = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())

    fun setPendingEvents(pendingEvents: List<PendingEvent>) {
        // The sort is what showHeader relies on: jobIds 7, 3, 7 become 3, 7, 7, so job 7 gets one
        // header instead of two.
        this.pendingEvents = pendingEvents.sortedBy { it.jobId }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = layoutInflater.inflate(R.layout.activity_pending_item,
                parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = pendingEvents.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        showHeader(holder, pendingEvents[position], position)
        showItem(holder, pendingEvents[position])
    }

    // The header is shown only on the first event of each job
    private fun showHeader(holder: ViewHolder, pendingEvent: PendingEvent, position: Int) {
        // Position 0 always starts a group. After that, a header appears only where the previous
        // event has another jobId, so rows 3, 7, 7 show headers at positions 0 and 1 only.
        if (position == 0 || pendingEvents[position - 1].jobId != pendingEvents[position].jobId) {
            holder.headerLinearLayout.visibility = View.VISIBLE
            holder.headerTextView.text = context.getString(R.string.pending_header_job_id,
                    pendingEvent.jobId.toString())
        } else {
            // Holders are recycled, so this branch must hide a header left visible by an earlier
            // bind. GONE also removes the space the header took.
            holder.headerLinearLayout.visibility = View.GONE
        }
    }

    private fun showItem(holder: ViewHolder, pendingEvent: PendingEvent) {
        holder.typeTextView.setText(getType(pendingEvent))
        holder.dateTextView.text = dateFormatter.format(pendingEvent.createdOn)
        if (pendingEvent is MobileAttachment) {
            val uri = Uri.fromFile(File(pendingEvent.filePath))
            Picasso.get().load(uri).into(holder.logoImageView)
        } else {
            // The holder may come from an attachment row whose Picasso load is still pending.
            // Cancelling it stops that load from replacing this icon later.
            Picasso.get().cancelRequest(holder.logoImageView)
            holder.logoImageView.setImageResource(R.drawable.ic_pending_notif)
        }
    }

    /**
     * Returns a string resource id. Events of neither type get the empty string.
     */
    private fun getType(pendingEvent: PendingEvent): Int =
            when (pendingEvent) {
                is MobileVisitNotification -> R.string.pending_visit_notif
                is MobileAttachment -> R.string.pending_attachment
                else -> R.string.generic_empty_string
            }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The !! makes the holder fail at creation if the inflated layout lacks any of these ids.
         */
        val typeTextView = view.findViewById<TextView>(R.id.typeTextView)!!
        val dateTextView = view.findViewById<TextView>(R.id.dateTextView)!!
        val headerTextView = view.findViewById<TextView>(R.id.headerTextView)!!
        val headerLinearLayout = view.findViewById<LinearLayout>(R.id.headerLinearLayout)!!
        val logoImageView = view.findViewById<ImageView>(R.id.logoImageView)!!
    }

}
