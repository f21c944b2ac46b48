/*
 * Shows upcoming company visits as RecyclerView rows, each with a title, a date and time range, an
 * address and going and not going buttons that report that row's visit to the listener given in
 * the constructor. put and removeCompanyVisit change the adapter's own list and then call
 * notifyDataSetChanged, so every row is bound again from the new list. onBindViewHolder reads the
 * visit for a row by position from that list.
 */
package com.brinono.iguanapro.chathead

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.brinono.iguanapro.R
import com.brinono.iguanapro.model.CompanyVisit

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale

class VisitsChatHeadAdapter(val context: Context, private val onActionSelectedListener: OnActionSelectedListener) : RecyclerView.Adapter<VisitsChatHeadAdapter.ViewHolder>() {

    private var companyVisits = arrayListOf<CompanyVisit>()

    interface OnActionSelectedListener {
        fun going(visit: CompanyVisit)
        fun notGoing(visit: CompanyVisit)
    }

    fun put(companyVisits: ArrayList<CompanyVisit>) {
        // Builds a new list sorted by job id, so later changes to the caller's list don't affect
        // the rows; for example, job ids 7, 3 and 5 show as 3, 5, 7.
        this.companyVisits = ArrayList(companyVisits.sortedBy { it.getJobId() })
        notifyDataSetChanged()
    }

    fun removeCompanyVisit(companyVisit: CompanyVisit) {
        // remove uses the visit's equals and drops only the first match; if the visit isn't in the
        // list, nothing is removed but the rows are still refreshed.
        this.companyVisits.remove(companyVisit)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.next_visits_chat_head, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return companyVisits.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val visit = companyVisits[position]

        holder.titleTextView.text = String.format(context.getString(R.string.visit_title), visit.getJobCode(), visit.getJobTitle())

        holder.whenTextView.text = getTimeText(visit)

        holder.addressTextView.text = String.format(context.getString(R.string.visit_address),
                visit.getAddress().replace("\r", "").replace("\n", ""),
                visit.getCityParentName())

        // The click listeners are set again on every bind, so a recycled row always reports the
        // visit it shows now.
        holder.goingButton.setOnClickListener{
            onActionSelectedListener.going(visit)
        }

        holder.notGoingButton.setOnClickListener{
            onActionSelectedListener.notGoing(visit)
        }
    }

    private fun getTimeText(visit: CompanyVisit): String {
        // A formatter is made on each call, and its US locale keeps the date pattern the same on
        // any device locale.
        val formatterDate = SimpleDateFormat("dd/MM/yyyy", Locale.US)
        val dateString = formatterDate.format(visit.getWhenDdMmYyyy())
        return context.resources.getString(R.string.visit_dateformat, dateString, visit.getWhenMilitaryTimeFromFormatted(), visit.getWhenMilitaryTimeToFormatted())
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The !! throws at creation if the inflated layout lacks one of these ids.
         */
        val titleTextView: TextView = view.findViewById<TextView>(R.id.titleTextView)!!
        val whenTextView: TextView = view.findViewById<TextView>(R.id.whenTextView)!!
        val addressTextView: TextView = view.findViewById<TextView>(R.id.addressTextView)!!
        val goingButton: Button = view.findViewById<Button>(R.id.goingButton)!!
        val notGoingButton: Button = view.findViewById<Button>(R.id.notGoingButton)!!
    }

    /**
     * Lets callers check whether any visit is left, for example after one is removed.
     */
    fun isCompanyVisitsEmpty(): Boolean = companyVisits.isEmpty()
}
