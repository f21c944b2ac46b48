/*
 * Either forwards a visit already picked elsewhere or lists today's visits for picking.
 * onViewCreated first reads and removes the visit id from the activity intent. A positive id is
 * stored through UserInfoDao, and MainActivity switches to menu item 2 without any list being
 * built. Otherwise the RecyclerView and pull-to-refresh are wired, then UpcomingVisitViewModel is
 * observed and asked to refresh. A tap on a row stores the selection at once, while the menu
 * switch waits for the adapter's selection animation to finish.
 */
package com.brinono.iguanapro.dashboard.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.brinono.iguanapro.R
import com.brinono.iguanapro.adapter.UpcomingVisitAdapter
import com.brinono.iguanapro.dashboard.entities.UpcomingVisit
import com.brinono.iguanapro.dashboard.viewmodel.UpcomingVisitViewModel
import com.brinono.iguanapro.db.UserInfoDao
import com.brinono.iguanapro.jobs.CurrentLocationJob
import com.brinono.iguanapro.model.Resource

/**
 * Shown by the next-visit item while no visit is selected: today's visits, to pick the one to
 * work on. Picking one selects it and reopens the next-visit item, which then shows that visit.
 */
class SelectVisitFragment : Fragment(), UpcomingVisitAdapter.UpcomingVisitActions {

    /**
     * Both are set only on the list path of onViewCreated; after the early return neither is
     * initialised.
     */
    private lateinit var upcomingVisitViewModel: UpcomingVisitViewModel
    private lateinit var upcomingVisitAdapter: UpcomingVisitAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_select_visit, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // VisitsFragment leaves the visit picked on the dashboard in the "visitId" extra; it is
        // consumed once. 0 means no visit.
        val visitId = requireActivity().intent.getLongExtra(VISIT_ID, 0)
        requireActivity().intent.removeExtra(VISIT_ID)
        if (visitId > 0) {
            selectVisit(visitId)
            return
        }
        // The adapter must exist before the observer is registered, since the LiveData may deliver
        // a value as soon as it is observed.
        setupView()
        setupViewModel()
    }

    private fun setupView() {
        upcomingVisitAdapter = UpcomingVisitAdapter(requireActivity(), this)
        requireView().findViewById<RecyclerView>(R.id.selectVisitRecyclerView).apply {
            layoutManager = LinearLayoutManager(requireActivity())
            adapter = upcomingVisitAdapter
        }
        // The listener reads upcomingVisitViewModel only when the user pulls, which is after
        // setupViewModel has assigned it.
        requireView().findViewById<SwipeRefreshLayout>(R.id.selectVisitSwipeRefreshLayout)
                .setOnRefreshListener { upcomingVisitViewModel.refreshVisits() }
    }

    private fun setupViewModel() {
        upcomingVisitViewModel = ViewModelProviders.of(this).get(UpcomingVisitViewModel::class.java)
        upcomingVisitViewModel.getUpcomingVisits().observe(viewLifecycleOwner, upcomingVisitsObserver)
        // Refreshing after observing lets the observer see the LOADING state and show the spinner.
        upcomingVisitViewModel.refreshVisits()
    }

    private val upcomingVisitsObserver = Observer<Resource<List<UpcomingVisit>>> { resource ->
        val swipeRefreshLayout = requireView().findViewById<SwipeRefreshLayout>(R.id.selectVisitSwipeRefreshLayout)
        if (resource?.status == Resource.Status.LOADING) {
            swipeRefreshLayout.isRefreshing = true
            return@Observer
        }
        swipeRefreshLayout.isRefreshing = false
        // A null resource or null data counts as an empty result, so the empty text shows and the
        // adapter gets an empty list.
        val upcomingVisits = resource?.data ?: emptyList()
        requireView().findViewById<TextView>(R.id.selectVisitEmptyText).visibility =
                if (upcomingVisits.isEmpty()) View.VISIBLE else View.GONE
        upcomingVisitAdapter.setUpcomingVisits(upcomingVisits)
    }

    override fun onJobSelected(position: Int) {
        // NO_POSITION means the tapped row is no longer bound to an adapter position, so there is
        // no visit to read.
        if (position == RecyclerView.NO_POSITION) return
        CurrentLocationJob.startNow()
        UserInfoDao.getInstance().selectVisit(upcomingVisitAdapter.getUpcomingVisit(position).companyVisit.id)
    }

    override fun onJobSelectedAnimationFinished(position: Int) {
        if (position == RecyclerView.NO_POSITION) return
        (activity as? MainActivity)?.selectMenuItem(NEXT_VISIT_ITEM)
    }

    private fun selectVisit(visitId: Long) {
        UserInfoDao.getInstance().selectVisit(visitId)
        (requireActivity() as MainActivity).selectMenuItem(NEXT_VISIT_ITEM)
    }

    companion object {
        private const val VISIT_ID = "visitId"
        private const val NEXT_VISIT_ITEM = 2

        @JvmStatic
        fun newInstance(): Fragment = SelectVisitFragment()
    }
}
