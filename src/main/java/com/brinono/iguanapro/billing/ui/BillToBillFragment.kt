/*
 * Tab for items still to be billed. It keeps the latest successful item list and ties it to an
 * upload button owned by the hosting activity. Scrolling down hides that button and scrolling up
 * shows it again. In Argentina a click sends a copy of the current items to
 * SelectItemsToBillActivity, or shows a short error if the list is empty.
 */
package com.brinono.iguanapro.billing.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.brinono.iguanapro.R
import com.brinono.iguanapro.billing.model.BillItem
import com.brinono.iguanapro.billing.model.InvoiceToBillData
import com.brinono.iguanapro.billing.ui.adapter.BillToBillAdapter
import com.brinono.iguanapro.billing.viewmodel.BillingViewModel
import com.brinono.iguanapro.model.OperationalInformation

class BillToBillFragment : BillFragment() {

    companion object {
        fun newInstance() = BillToBillFragment()
    }

    var billUpload: FloatingActionButton? = null

    /**
     * Set each time getBillAdapter runs on a successful load. It stays null until then, and a
     * click while it is null does nothing.
     */
    private var billItems: List<BillItem>? = null

    private val onHelpTextLinkClicked = object : BillToBillAdapter.OnHelpTextLinkClicked {
        override fun helpTextLinkClicked() {
            startActivity(Intent(activity, WebViewActivity::class.java))
        }
    }

    override fun getBillAdapter(billItems: List<BillItem>?): RecyclerView.Adapter<RecyclerView.ViewHolder>? {
        this.billItems = billItems
        return BillToBillAdapter(activity, billItems, onHelpTextLinkClicked)
    }

    override fun getItems() =
        ViewModelProviders.of(this).get(BillingViewModel::class.java).getToBillItems()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only the click handler depends on the country; the scroll hide/show below applies
        // wherever the activity has the button.
        if(OperationalInformation.isCountry(OperationalInformation.Countries.ARGENTINA)) {
            addBillButton()
        }
        billUpload = activity?.findViewById(R.id.billUpload)

        requireView().findViewById<RecyclerView>(R.id.recyclerViewItems).addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    // A positive dy means the list moved toward its end, so the button hides. Any
                    // upward scroll shows it again if it is not already visible.
                    if (dy > 0 && billUpload?.visibility == View.VISIBLE) {
                        billUpload?.hide()
                    } else if (dy < 0 && billUpload?.visibility != View.VISIBLE) {
                        billUpload?.show()
                    }

                }

            })
    }

    private fun addBillButton() {
        activity?.findViewById<View>(R.id.billUpload).let {
            if (it != null) {
                it.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        billItems?.let {
                            if (it.size > 0) {
                                val data = InvoiceToBillData()
                                // Copied into a new ArrayList so the data handed to the next
                                // screen is a separate list from the one held here.
                                data.billItems = ArrayList(it)
                                SelectItemsToBillActivity.start(requireContext(), data)
                            } else {
                                Snackbar.make(
                                    view.rootView, R.string.generic_error,
                                    Snackbar.LENGTH_SHORT
                                ).show()
                            }
                        }
                    }
                })
            }
        }
    }

}
