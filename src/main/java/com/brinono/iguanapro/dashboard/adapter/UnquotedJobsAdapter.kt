/*
 * Feeds a RecyclerView a flat list that mixes section-title strings with UnquotedJob rows.
 * setUnquotedJobs rebuilds this list in three groups (on-demand, previously coordinated,
 * available), each headed by its title only when the group is non-empty, then notifies the
 * adapter. The view type is the hash code of each element's class, and it selects the AdapterItem
 * that creates and binds the holder.
 */
package com.brinono.iguanapro.dashboard.adapter

import android.content.Context
import android.location.Location
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.brinono.iguanapro.R
import com.brinono.iguanapro.adapter.AdapterItem
import com.brinono.iguanapro.db.UserInfoDao
import com.brinono.iguanapro.model.MobileJob
import com.brinono.iguanapro.model.UnquotedJob
import com.brinono.iguanapro.model.sorter.SortJobByChainedComparator
import com.brinono.iguanapro.model.sorter.SortJobByCorp
import com.brinono.iguanapro.model.sorter.SortJobByDate
import com.brinono.iguanapro.model.sorter.SortJobByPrice
import com.brinono.iguanapro.model.sorter.SortJobByTM

import java.util.ArrayList
import java.util.Collections
import java.util.HashMap

class UnquotedJobsAdapter(val context: Context, unquotedJobClickListener: OnUnquotedJobClickListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Keyed by class hash code, so these keys must match what getItemViewType returns.
     */
    private var types: HashMap<Int, AdapterItem> = HashMap()
    /**
     * Holds String titles and UnquotedJob rows together; it is cleared and refilled in place on
     * every update.
     */
    private var unquotedJobsOrdered: ArrayList<Any> = arrayListOf()

    init {
        types[String::class.java.hashCode()] = UnquotedJobsItemTitle(
            context
        )
        types[UnquotedJob::class.java.hashCode()] = UnquotedJobsItemJob(
            context, unquotedJobClickListener
        )
    }

    fun setUnquotedJobs(unquotedJobs: List<UnquotedJob>) {
        groupUnquotedJob(unquotedJobs)
        this.notifyDataSetChanged()
    }

    /**
     * Returns the distance in metres from the user's last saved position, using
     * Location.distanceTo.
     */
    fun getDistance(job: MobileJob): Float? {
        val info = UserInfoDao.getInstance().get()
        val lastlat = info.lastlat
        val lastLng = info.lastLng
        val myLocation: Location = Location("")
        myLocation.latitude = lastlat
        myLocation.longitude = lastLng

        // An exactly 0.0 latitude or longitude counts as having no saved position, and
        // Float.MAX_VALUE is returned instead.
        return if (lastlat != 0.0 && lastLng != 0.0) {
            // Falls back to the city coordinates only when the job has none and the city has both
            if (job.lat != 0.0 && job.lng != 0.0 || job.cityLat == 0.0 || job.cityLng == 0.0) {
                val jobLocation: Location = Location("")
                jobLocation.latitude = job.lat
                jobLocation.longitude = job.lng
                myLocation.distanceTo(jobLocation)
            } else {
                val jobLocation: Location = Location("")
                jobLocation.latitude = job.cityLat
                jobLocation.longitude = job.cityLng
                myLocation.distanceTo(jobLocation)
            }
        } else {
            Float.MAX_VALUE
        }
    }

    private fun groupUnquotedJob(unquotedJobs: List<UnquotedJob>) {
        unquotedJobsOrdered.clear()
        // The on-demand flag takes precedence, so an assigned on-demand job appears only under the
        // on-demand title; the three groups never overlap.
        val jobsAssignedList = unquotedJobs.filter { it.isAssigned && !it.isJobOnDemand }
        val jobsAvailableList = unquotedJobs.filter { !it.isAssigned && !it.isJobOnDemand }
        val jobsOnDemandList = unquotedJobs.filter { it.isJobOnDemand }


        if (jobsOnDemandList.isNotEmpty()) {
            unquotedJobsOrdered.add(context.getString(R.string.ondemand_job))

            // Orders by date, then by nearness, then by start and end time, with id as the final
            // tie-breaker.
            unquotedJobsOrdered.addAll(jobsOnDemandList.sortedWith(compareBy({it.selectedDate}, { getDistance(it) }, {it.schedule.militaryWhenTimeFrom}, {it.schedule.militaryWhenTimeTo}, {it.id})))
        }

        if (jobsAssignedList.isNotEmpty()) {
            unquotedJobsOrdered.add(context.getString(R.string.previously_coordinated_job))
            unquotedJobsOrdered.addAll(jobsAssignedList.sortedBy { it.selectedDate })
        }

        if (jobsAvailableList.isNotEmpty()) {
            unquotedJobsOrdered.add(context.getString(R.string.available_jobs))

            // Sorts the filtered list in place, applying the listed comparators in that order.
            Collections.sort(jobsAvailableList, SortJobByChainedComparator(
                SortJobByDate(),
                SortJobByTM(),
                SortJobByCorp(),
                SortJobByPrice()
            ))
            unquotedJobsOrdered.addAll(jobsAvailableList)
        }
    }

    override fun getItemCount(): Int {
        return unquotedJobsOrdered.size
    }

    override fun getItemViewType(position: Int): Int {
        // A title resolves to String's hash code and a job to UnquotedJob's, so both resolve to
        // entries registered in init.
        return unquotedJobsOrdered[position].javaClass.hashCode()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Relies on every element being one of the two registered classes; any other type has no
        // entry here.
        return types[viewType]?.createViewHolder(parent)!!
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Receives the whole list with the position, so the item can read its own element.
        types[getItemViewType(position)]?.bindView(holder, unquotedJobsOrdered, position)
    }

    interface OnUnquotedJobClickListener {
        fun onButtonClick(unquotedJob: UnquotedJob)
        fun onViewClick(unquotedJob: UnquotedJob)
    }
}
