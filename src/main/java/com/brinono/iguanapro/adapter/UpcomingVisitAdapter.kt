/*
 * Binds a list of UpcomingVisit entries to rows, and each row's holder runs its own confirmation
 * panel. setUpcomingVisits swaps the whole list and redraws it. onBindViewHolder fills the text
 * fields and resets the panel to hidden, so panel state never survives a rebind.
 * itemViewOnClickListener, negativeOnClickListener and the positive button change the panel only
 * through two height animations: one grows it to its measured height, the other shrinks it from
 * its current height. Only the positive button's collapse carries a listener that holds
 * upcomingVisitActions; every other collapse passes null and reports nothing.
 */
package com.brinono.iguanapro.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brinono.iguanapro.R
import com.brinono.iguanapro.dashboard.entities.UpcomingVisit
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Today's visits with their distance and travel time. A tap on a row unfolds a confirmation
 * under it; "no" folds it back, "yes" folds it and reports the row through [UpcomingVisitActions]
 * while the fold runs and when it ends.
 */
class UpcomingVisitAdapter(val context: Context, private val upcomingVisitActions: UpcomingVisitActions) :
        RecyclerView.Adapter<UpcomingVisitAdapter.UpcomingVisitHolder>() {

    /**
     * Starts empty, so no rows show until setUpcomingVisits is called; the given list is stored as
     * is, not copied.
     */
    private var upcomingVisits: List<UpcomingVisit> = arrayListOf()

    interface UpcomingVisitActions {
        fun onJobSelected(position: Int)
        fun onJobSelectedAnimationFinished(position: Int)
    }

    /**
     * Every row is redrawn, and because binding hides the panel, any open confirmation closes.
     */
    fun setUpcomingVisits(upcomingVisits: List<UpcomingVisit>) {
        this.upcomingVisits = upcomingVisits
        notifyDataSetChanged()
    }

    /**
     * Reads the current list, so an index outside 0 until size throws IndexOutOfBoundsException.
     */
    fun getUpcomingVisit(position: Int): UpcomingVisit = upcomingVisits[position]

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UpcomingVisitHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.upcoming_visit_item, parent, false)
        return UpcomingVisitHolder(view)
    }

    override fun getItemCount(): Int = upcomingVisits.size

    override fun onBindViewHolder(holder: UpcomingVisitHolder, position: Int) {
        val visit = upcomingVisits[position].companyVisit
        holder.titleTextView.text = String.format(context.getString(R.string.visit_title), visit.jobCode, visit.jobTitle)
        // The date uses Locale.US, so its digits do not depend on the device locale; the two times
        // arrive as already formatted strings.
        holder.whenTextView.text = context.getString(R.string.visit_dateformat,
                SimpleDateFormat("dd/MM/yyyy", Locale.US).format(visit.whenDdMmYyyy),
                visit.whenMilitaryTimeFromFormatted, visit.whenMilitaryTimeToFormatted)
        // Line breaks are removed with no space put in their place, so "Street 1\r\nFloor 2" shows
        // as "Street 1Floor 2".
        holder.addressTextView.text = String.format(context.getString(R.string.visit_address),
                visit.address.replace("\r", "").replace("\n", ""), visit.cityParentName)
        holder.distanceTextView.text = context.getString(R.string.upcoming_visit_distance,
                upcomingVisits[position].distance, upcomingVisits[position].duration)
        // A recycled holder may still show the confirmation of its earlier row.
        holder.upcomingVisitConfirmationContainer.clearAnimation()
        holder.upcomingVisitConfirmationContainer.visibility = View.GONE
    }

    /**
     * Inner so that the positive button can reach the adapter's upcomingVisitActions.
     */
    inner class UpcomingVisitHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleTextView: TextView = view.findViewById(R.id.upcomingVisitTitle)
        val whenTextView: TextView = view.findViewById(R.id.upcomingVisitWhen)
        val addressTextView: TextView = view.findViewById(R.id.upcomingVisitAddress)
        val distanceTextView: TextView = view.findViewById(R.id.upcomingVisitDistance)
        val upcomingVisitConfirmationContainer: View = view.findViewById(R.id.upcomingVisitConfirmationContainer)

        /**
         * Listeners are set once per holder, not per bind, so they act on whichever visit the
         * holder shows when it is tapped.
         */
        init {
            view.setOnClickListener(UpcomingVisitItemClickListener(this))
            view.findViewById<Button>(R.id.upcomingVisitNegativeButton).setOnClickListener(UpcomingVisitNegativeClickListener(this))
            view.findViewById<Button>(R.id.upcomingVisitPositiveButton).setOnClickListener {
                collapse(UpcomingVisitAnimationListener(this, upcomingVisitActions))
            }
        }

        /**
         * Unfolds the confirmation, or folds it when it is already showing.
         */
        fun itemViewOnClickListener() {
            // A tap on an open panel folds it with no listener, so nothing is reported.
            if (upcomingVisitConfirmationContainer.visibility == View.VISIBLE) {
                collapse(null)
                return
            }
            // The exact row width and an unbounded height make measuredHeight the full height the
            // panel's content needs when wrapped to that width.
            upcomingVisitConfirmationContainer.measure(
                    View.MeasureSpec.makeMeasureSpec(itemView.width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            // Starts from height 0 so the first frame does not flash the whole container.
            upcomingVisitConfirmationContainer.layoutParams.height = 0
            upcomingVisitConfirmationContainer.visibility = View.VISIBLE
            val animation = UpcomingVisitExpandAnimation(this, upcomingVisitConfirmationContainer.measuredHeight)
            animation.duration = ANIMATION_DURATION
            upcomingVisitConfirmationContainer.startAnimation(animation)
        }

        fun negativeOnClickListener() {
            collapse(null)
        }

        private fun collapse(listener: UpcomingVisitAnimationListener?) {
            // Starts from the panel's current height, so a fold during an unfold shrinks from the
            // partial height reached so far.
            val animation = UpcomingVisitCollapseAnimation(this, upcomingVisitConfirmationContainer.height)
            animation.duration = ANIMATION_DURATION
            animation.setAnimationListener(listener)
            upcomingVisitConfirmationContainer.startAnimation(animation)
        }
    }

    companion object {
        private const val ANIMATION_DURATION = 300L
    }
}
