/*
 * Base screen for a list of billing items. A subclass supplies the LiveData of item pages and
 * builds the list adapter, and this class swaps the RecyclerView's adapter as that resource
 * changes. The observer is registered while the view is created and again on each pull-to-refresh.
 * LOADING turns the refresh spinner on, SUCCESS installs the subclass adapter and replays the
 * layout animation, and anything else shows a one-row error list.
 */
package com.brinono.iguanapro.billing.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.brinono.iguanapro.R
import com.brinono.iguanapro.billing.model.BillItem
import com.brinono.iguanapro.billing.model.BillItemPage
import com.brinono.iguanapro.model.Resource

abstract class BillFragment: Fragment() {

    abstract fun getItems():MutableLiveData<Resource<BillItemPage>>

    /**
     * May return null, and assigning null as the RecyclerView adapter leaves the list empty.
     */
    internal abstract fun getBillAdapter(billItems:List<BillItem>?): RecyclerView.Adapter<RecyclerView.ViewHolder>?

    class ErrorAdapter(val msg: String) : RecyclerView.Adapter<ErrorAdapter.ErrorViewHolder>() {

        class ErrorViewHolder(v: View) : RecyclerView.ViewHolder(v) {
            /**
             * Set to msg on each bind; the adapter reports one item, so there is only ever one
             * row.
             */
            var msgError : TextView

            init{
                msgError = v.findViewById(R.id.text_explain) as TextView
            }
        }

        // Create new views (invoked by the layout manager)
        override fun onCreateViewHolder(parent: ViewGroup,
                                        viewType: Int): ErrorViewHolder {
            val v  = LayoutInflater.from(parent.context)
                .inflate(R.layout.connection_problem, parent, false)
            return ErrorViewHolder(v)
        }

        // Replace the contents of a view (invoked by the layout manager)
        override fun onBindViewHolder(holder: ErrorViewHolder, position: Int) {
            holder.msgError.text = msg
        }

        // Return the size of your dataset (invoked by the layout manager)
        override fun getItemCount() = 1

    }

    /**
     * Runs for each value the observed LiveData emits. Every branch looks the views up again
     * through requireView() instead of keeping references.
     */
    private val collectedItemsObserver = Observer<Resource<BillItemPage>> {
        when (it?.status) {
            Resource.Status.SUCCESS -> {
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
                    .isRefreshing = false
                requireView().findViewById<RecyclerView>(R.id.recyclerViewItems).adapter =
                    getBillAdapter(it.data?.billItems)
                requireView().findViewById<RecyclerView>(R.id.recyclerViewItems).scheduleLayoutAnimation()
            }
            Resource.Status.LOADING -> {
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
                    .isRefreshing = true
            }
            // Any other status, or no resource at all, shows the error message
            else -> {
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
                    .isRefreshing = false
                // A message from the resource wins. Otherwise the generic error text is followed
                // by uow, so a null resource shows the generic text followed by "null".
                val msg = it?.message ?: "${getString(R.string.generic_error)} ${it?.uow}"
                requireView().findViewById<RecyclerView>(R.id.recyclerViewItems).adapter =
                    ErrorAdapter(msg)
            }
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_billing_layout, container, false)
        // LiveData only delivers once the fragment is started, which is after the view returned
        // below exists, so requireView() in the observer finds a view.
        setupFragment()
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<RecyclerView>(R.id.recyclerViewItems).layoutManager =
            LinearLayoutManager(activity)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
            .setOnRefreshListener {
            // If getItems() returns the LiveData already observed, LiveData keeps the existing
            // registration rather than adding a second one.
            getItems().observe(this, collectedItemsObserver)
        }
    }


    private fun setupFragment(){
        getItems().observe(this, collectedItemsObserver)
    }
}
