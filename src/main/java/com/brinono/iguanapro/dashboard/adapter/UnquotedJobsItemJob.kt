/*
 * Binds one unquoted job row in a RecyclerView list: it inflates the row layout, then fills the
 * title, address or city with an optional distance, the corporate site, the date header and
 * dividers, the time range, the job id, the job type and the earnings or confirm area. bindView
 * reads the job at the given position from the shared items list and hands it to the fill helpers.
 * fillDate also looks at the neighbouring items to decide headers and dividers. Row clicks go to
 * onViewClick, and for assigned jobs the confirm button goes to onButtonClick on the listener
 * given at construction.
 */
package com.brinono.iguanapro.dashboard.adapter

import android.content.Context
import android.location.Location
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.brinono.commons.util.MarbStringUtils
import com.brinono.iguanapro.TelmeTiaProApplication
import com.brinono.iguanapro.R
import com.brinono.iguanapro.adapter.AdapterItem
import com.brinono.iguanapro.db.UserInfoDao
import com.brinono.iguanapro.model.ProviderData
import com.brinono.iguanapro.model.UnquotedJob
import com.brinono.iguanapro.model.UserInfo

import java.text.DecimalFormat

import org.apache.commons.lang3.StringUtils

/**
 * The click listener passed here is shared by every row this item binds, and the inner listener
 * classes forward to it.
 */
class UnquotedJobsItemJob(
        context: Context,
        val unquotedJobClickListener: UnquotedJobsAdapter.OnUnquotedJobClickListener) : AdapterItem(context) {

    /**
     * Stays 0 until the init block stores the resolved theme resource id, which each bound row
     * then reuses as its background.
     */
    private var selectableItemBackgroundResId: Int = 0

    init {
        // Resolve the theme's ripple/selection background for the item rows
        val typedValue = TypedValue()
        context.theme.resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true)
        selectableItemBackgroundResId = typedValue.resourceId
    }

    /**
     * attachToRoot is false because the RecyclerView attaches the row itself once the holder is
     * returned.
     */
    override fun createViewHolder(parent: ViewGroup): ViewHolder {
        val view = layoutInflater.inflate(
                R.layout.fragment_unquoted_jobs_item_job, parent, false)
        return ViewHolder(view)
    }

    override fun bindView(
            holder: RecyclerView.ViewHolder,
            items: ArrayList<Any>,
            position: Int) {
        // Both casts throw ClassCastException if the holder or the item at position has another
        // type, so this item must only be bound to its own rows.
        val viewHolder = holder as ViewHolder
        val unquotedJob = items[position] as UnquotedJob

        viewHolder.titleTextView.text = unquotedJob.title
        // The icon is set on every bind rather than once, so a recycled row always ends up with
        // the place icon.
        viewHolder.locationTextView.setCompoundDrawablesWithIntrinsicBounds(
                AppCompatResources.getDrawable(context!!, R.drawable.ic_place_black_24_px),
                null,
                null,
                null)

        // A non-empty address is shown as is and hides the distance line; otherwise the city name
        // is shown and a distance may be added.
        if (StringUtils.isNotEmpty(unquotedJob.address)) {
            viewHolder.locationTextView.text = unquotedJob.address
            viewHolder.maptextView.visibility = View.GONE
        } else {
            val userInfo: UserInfo = UserInfoDao.getInstance().get()
            val userLat = userInfo.lastlat
            val userLng = userInfo.lastLng
            // A 0.0 value in any of the four coordinates skips the distance, as does a job that is
            // not on demand, so a job with lat 0 but lng set is also skipped.
            if (unquotedJob.isJobOnDemand && (unquotedJob.lat != 0.0 && unquotedJob.lng != 0.0) && userLat != 0.0 && userLng != 0.0) {
                val userLocation = Location("")
                userLocation.latitude = userLat
                userLocation.longitude = userLng
                val jobLocation = Location("")
                jobLocation.latitude = unquotedJob.lat
                jobLocation.longitude = unquotedJob.lng
                // distanceTo returns metres as a Float.
                val dist = userLocation.distanceTo(jobLocation)
                // The ".#" pattern keeps at most one fraction digit and no forced integer digit:
                // 1234 m gives 1.234 km and "1.2", 500 m gives ".5", and 3000 m gives "3".
                val decimalFormat = DecimalFormat(".#")
                viewHolder.maptextView.visibility = View.VISIBLE
                viewHolder.maptextView.setCompoundDrawablesWithIntrinsicBounds(
                        AppCompatResources.getDrawable(context!!, R.drawable.ic_map),
                        null,
                        null,
                        null)
                // Dividing by 1000 turns metres into kilometres before formatting into the
                // electricity_distance resource.
                viewHolder.maptextView.text = TelmeTiaProApplication.getInstance().getString(R.string.electricity_distance, decimalFormat.format(dist / 1000))
            } else {
                viewHolder.maptextView.visibility = View.GONE
            }
            viewHolder.locationTextView.text = unquotedJob.cityName
        }

        // A null or empty site name hides the view; otherwise the text, visibility and icon are
        // all reset, so a recycled row shows no stale value.
        if (unquotedJob.corpSiteName == null ||
                unquotedJob.corpSiteName.isEmpty()) {
            viewHolder.corpSiteNameView.visibility = View.GONE
        } else {
            viewHolder.corpSiteNameView.text = unquotedJob.corpSiteName
            viewHolder.corpSiteNameView.visibility = View.VISIBLE
            viewHolder.corpSiteNameView.setCompoundDrawablesWithIntrinsicBounds(
                    AppCompatResources.getDrawable(context!!, R.drawable.ic_business),
                    null,
                    null,
                    null)
        }

        fillDate(viewHolder, unquotedJob, items, position)
        fillRange(viewHolder, unquotedJob)
        fillJobId(viewHolder, unquotedJob)
        fillType(viewHolder, unquotedJob)
        fillAssigned(viewHolder, unquotedJob)
    }

    private fun fillJobId(holder: ViewHolder, unquotedJob: UnquotedJob) {
        // The id is turned into a string and placed into the unquoted_jobs_ids format; the text
        // colour is pink for assigned jobs and blue otherwise.
        holder.jobIdTextView.text = String.format(context!!.getString(R.string.unquoted_jobs_ids), unquotedJob.id.toString())

        if (unquotedJob.isAssigned) {
            holder.jobIdTextView.setTextColor(context!!.resources.getColor(R.color.ifix_pink))
        } else {
            holder.jobIdTextView.setTextColor(context!!.resources.getColor(R.color.ifix_blue))
        }
    }

    /**
     * Both branches attach the row click listener and the selectable background; the confirm
     * button and its listener apply only to assigned jobs.
     */
    private fun fillAssigned(holder: ViewHolder, unquotedJob: UnquotedJob) {
        if (unquotedJob.isAssigned) {
            holder.confirmButton.visibility = View.VISIBLE
            holder.earnLinearLayout.visibility = View.GONE
            holder.view.setOnClickListener(UnquotedJobViewClickListener(unquotedJob))
            holder.confirmButton.setOnClickListener(UnquotedJobButtonClickListener(unquotedJob))
            holder.mainLinearLayout.setBackgroundResource(selectableItemBackgroundResId)
        } else {
            holder.confirmButton.visibility = View.GONE
            holder.earnLinearLayout.visibility = View.VISIBLE
            holder.view.setOnClickListener(UnquotedJobViewClickListener(unquotedJob))
            holder.mainLinearLayout.setBackgroundResource(selectableItemBackgroundResId)
            // Only a price exactly equal to 0 takes the visit branch. For example, 250 shows the
            // gona_win title and "250" in the job_pro_price format.
            if (unquotedJob.finalPrice == null || unquotedJob.finalPrice != 0) {
                holder.earnTitleTextView.setText(R.string.gona_win)
                holder.earnAmountTextView.text = String.format(context!!.getString(R.string.job_pro_price), unquotedJob.finalPrice.toString())
                holder.earnDescTextView!!.visibility = View.GONE
                holder.earnAmountTextView.visibility = View.VISIBLE
            } else {
                // A zero price means a visit-only job
                holder.earnTitleTextView.text = context!!.getString(R.string.visit_text).toUpperCase()
                // The !! throws if the inflated layout has no earnDescTextView, which the holder
                // allows to be absent; toUpperCase uses the default locale.
                holder.earnDescTextView!!.text = context!!.getString(R.string.visit_bonus).toUpperCase()
                holder.earnDescTextView!!.visibility = View.VISIBLE
                holder.earnAmountTextView.visibility = View.GONE
            }
        }
    }

    /**
     * The checks run in priority order, so a job that has assurance and is also corporate is
     * labelled with the insurance name.
     */
    private fun fillType(
            holder: ViewHolder,
            unquotedJob: UnquotedJob) {
        if (unquotedJob.hasAssurance()) {
            holder.typeTextView.text = unquotedJob.insurance.name
            holder.typeTextView.setTextColor(context!!.resources.getColor(R.color.unquoted_job_insurance))
            holder.typeTextView.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    null,
                    null)
        } else if (unquotedJob.isCorpJob) {
            holder.typeTextView.setText(R.string.corp_job_title)
            holder.typeTextView.setTextColor(context!!.resources.getColor(R.color.ifix_blue))
            holder.typeTextView.setCompoundDrawablesWithIntrinsicBounds(
                    AppCompatResources.getDrawable(context!!, R.drawable.ic_company_blue),
                    null,
                    null,
                    null)
        } else if (unquotedJob.isElectricityWorkflowType) {
            try {
                // The extra info data is parsed as JSON into ProviderData. Any exception during
                // parsing leaves the label blank instead of crashing the bind.
                holder.typeTextView.text = Gson().fromJson(unquotedJob.extraInfo.data, ProviderData::class.java)?.providerName
            }
            catch (ex: Exception) {
                holder.typeTextView.text = ""
            }
            holder.typeTextView.setTextColor(context!!.resources.getColor(R.color.ifix_blue))
            holder.typeTextView.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    null,
                    null)
        } else {
            holder.typeTextView.setText(R.string.particular_job_title)
            holder.typeTextView.setTextColor(context!!.resources.getColor(R.color.ifix_gray_dark))
            holder.typeTextView.setCompoundDrawablesWithIntrinsicBounds(
                    AppCompatResources.getDrawable(context!!, R.drawable.ic_particular_gray),
                    null,
                    null,
                    null)
        }
    }

    private fun fillRange(holder: ViewHolder, unquotedJob: UnquotedJob) {
        // Both ends of the schedule are already formatted strings and go into the
        // unquoted_jobs_range template as its two arguments.
        val rangeFrom = unquotedJob.schedule.militaryTimeFromFormatted
        val rangeTo = unquotedJob.schedule.militaryTimeToFormatted
        val range = context!!.resources.getString(R.string.unquoted_jobs_range, rangeFrom, rangeTo)
        holder.rangeTextView.text = range
        holder.rangeTextView.setCompoundDrawablesWithIntrinsicBounds(
                AppCompatResources.getDrawable(context!!, R.drawable.ic_clock_black_24_px),
                null,
                null,
                null)
    }

    // Shows the date header only on the first job of a day and picks the divider by the next job's day
    private fun fillDate(
            holder: ViewHolder,
            unquotedJob: UnquotedJob,
            items: ArrayList<Any>,
            position: Int) {
        // Dates are compared as formatted day strings, so two jobs on the same day match no matter
        // what time each holds.
        val currentDate = MarbStringUtils.dayDateToStrEeeeDdMm(unquotedJob.selectedDate)
        // Neighbours outside the list or neighbours that are not jobs come back as null. This
        // makes the first row always differ from its previous date and show a header.
        val previousDate = getSelectedDate(items, position - 1)
        val nextDate = getSelectedDate(items, position + 1)
        // Trace for [Mon A, Mon B, Tue C]: A shows a header and a same-day divider, B hides its
        // header and shows the other-day divider, and C shows a header and no divider.
        if (previousDate != currentDate) {
            holder.dateTextView.text = currentDate
            holder.dateTextView.visibility = View.VISIBLE
        } else {
            holder.dateTextView.visibility = View.GONE
        }
        if (nextDate == currentDate) {
            holder.sameDayDividerView.visibility = View.VISIBLE
            holder.otherDayDividerView.visibility = View.GONE
        } else {
            holder.sameDayDividerView.visibility = View.GONE
            // A null next date means this is the last job or the next item is not a job, so
            // neither divider is drawn.
            if (nextDate == null) {
                holder.otherDayDividerView.visibility = View.GONE
            } else {
                holder.otherDayDividerView.visibility = View.VISIBLE
            }
        }
    }

    private fun getSelectedDate(items: ArrayList<Any>, position: Int): String? {
        // The bounds and type checks keep position - 1 at the top and position + 1 at the bottom
        // from indexing outside the list.
        return if (position >= 0 && position < items.size && items[position] is UnquotedJob) MarbStringUtils.dayDateToStrEeeeDdMm((items[position] as UnquotedJob).selectedDate) else null
    }

    /**
     * Each bind creates a new listener that holds the job bound at that moment, which replaces the
     * listener left on a recycled view.
     */
    inner class UnquotedJobViewClickListener(private val unquotedJob: UnquotedJob) : View.OnClickListener {
        override fun onClick(v: View?) {
            unquotedJobClickListener.onViewClick(unquotedJob)
        }
    }

    inner class UnquotedJobButtonClickListener(private val unquotedJob: UnquotedJob) : View.OnClickListener {
        override fun onClick(v: View?) {
            unquotedJobClickListener.onButtonClick(unquotedJob)
        }
    }

    /**
     * Views are looked up once per holder. Kotlin's null check fails at construction if the layout
     * lacks any non-null view, while earnDescTextView is declared nullable and may be missing.
     */
    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        val dateTextView: TextView = view.findViewById(R.id.dateTextView)
        val titleTextView: TextView = view.findViewById(R.id.titleTextView)
        val rangeTextView: TextView = view.findViewById(R.id.rangeTextView)
        val typeTextView: TextView = view.findViewById(R.id.typeTextView)
        val locationTextView: TextView = view.findViewById(R.id.locationTextView)
        val maptextView: TextView = view.findViewById(R.id.mapTextView)
        val confirmButton: Button = view.findViewById(R.id.confirmButton)
        val jobIdTextView: TextView = view.findViewById(R.id.jobIdTextView)
        val otherDayDividerView: View = view.findViewById(R.id.otherDayDividerView)
        val sameDayDividerView: View = view.findViewById(R.id.sameDayDividerView)

        val earnLinearLayout: LinearLayout = view.findViewById(R.id.earnLinearLayout)
        val earnTitleTextView: TextView = view.findViewById(R.id.earnTitleTextView)
        val earnDescTextView: TextView? = view.findViewById(R.id.earnDescTextView)
        val earnAmountTextView: TextView = view.findViewById(R.id.earnAmountTextView)
        val mainLinearLayout: LinearLayout = view.findViewById(R.id.mainLinearLayout)
        val corpSiteNameView: TextView = view.findViewById(R.id.corpSiteName)
    }
}
