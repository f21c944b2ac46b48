/*
 * onViewCreated sets up the list and pull-to-refresh, and both the first load and each refresh go
 * through loadItems, which replaces the observed LiveData. A single observer turns each Resource
 * into UI: the spinner for the first page, the adapter's loading row for later pages, or a
 * snackbar on failure. The observer and stopPageLoading share pageLoading, so each isLoading(true)
 * on the adapter is matched by one isLoading(false).
 */
package com.brinono.iguanapro.billing.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.paging.PagedList
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.snackbar.Snackbar
import com.brinono.iguanapro.R
import com.brinono.iguanapro.billing.model.BillItem
import com.brinono.iguanapro.billing.ui.adapter.BillCollectedAdapter
import com.brinono.iguanapro.billing.viewmodel.BillingViewModel
import com.brinono.iguanapro.model.Resource

/**
 * Collected tab. Unlike the other tabs it pages: a new PagedList arrives as the data of a loading
 * resource, and later data-less loading resources mark a page request.
 */
class BillCollectedFragment : Fragment() {
    companion object {
        fun newInstance() = BillCollectedFragment()
    }

    private lateinit var adapter: BillCollectedAdapter
    /**
     * The source being observed, null before the first load; it is kept so the next load can
     * detach it.
     */
    private var collectedItems: LiveData<*>? = null
    /**
     * True only while the adapter shows its loading row, so repeated page requests do not call
     * isLoading(true) again.
     */
    private var pageLoading = false

    private val collectedItemsObserver = Observer<Resource<*>> {
        val swipeRefreshLayout = requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        // A null resource has no status, so it falls into the error branch and shows the generic
        // error text.
        when (it?.status) {
            Resource.Status.LOADING -> {
                val pagedList = it.data
                // A loading resource that carries a PagedList replaces the adapter's list and
                // changes no indicator.
                if (pagedList is PagedList<*>) {
                    @Suppress("UNCHECKED_CAST")
                    adapter.submitList(pagedList as PagedList<BillItem>)
                } else if (adapter.itemCount == 0) {
                    swipeRefreshLayout.isRefreshing = true
                } else if (!pageLoading) {
                    // Later pages show the adapter's loading row instead of the spinner.
                    pageLoading = true
                    adapter.isLoading(true)
                }
            }
            Resource.Status.SUCCESS -> {
                // Success and error both clear the spinner and the loading row, whichever one was
                // showing.
                swipeRefreshLayout.isRefreshing = false
                stopPageLoading()
            }
            else -> {
                swipeRefreshLayout.isRefreshing = false
                stopPageLoading()
                Snackbar.make(requireView(), it?.message ?: getString(R.string.generic_error),
                    Snackbar.LENGTH_SHORT).show()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_billing_layout, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        adapter = BillCollectedAdapter(requireContext())
        requireView().findViewById<RecyclerView>(R.id.recyclerViewItems).layoutManager =
            LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.recyclerViewItems).adapter = adapter
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
            .setOnRefreshListener { loadItems() }
        loadItems()
    }

    /**
     * Every call builds a new paged list from the first page, so the previous one stops being
     * observed.
     */
    private fun loadItems() {
        // The old source is detached first, so its late results cannot change the new list's
        // indicators.
        collectedItems?.removeObservers(this)
        // A new list starts from the first page, so any loading row left from the old one is
        // cleared.
        stopPageLoading()
        val items = ViewModelProviders.of(this).get(BillingViewModel::class.java).getCollectedItems()
        items.observe(this, collectedItemsObserver)
        collectedItems = items
    }

    /**
     * Calls the adapter only when a loading row is showing, so repeated successes or errors do
     * nothing.
     */
    private fun stopPageLoading() {
        if (pageLoading) {
            pageLoading = false
            adapter.isLoading(false)
        }
    }
}
