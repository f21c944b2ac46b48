/*
 * Items-to-collect tab: hands BillFragment the view model's to-collect LiveData and wraps every
 * successful item list in a BillToCollectAdapter. Loading, refresh and error handling are
 * inherited.
 */
package com.brinono.iguanapro.billing.ui

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.brinono.iguanapro.billing.model.BillItem
import com.brinono.iguanapro.billing.ui.adapter.BillToCollectAdapter
import com.brinono.iguanapro.billing.viewmodel.BillingViewModel

class BillToCollectFragment : BillFragment() {

    override fun getBillAdapter(billItems: List<BillItem>?): RecyclerView.Adapter<RecyclerView.ViewHolder>? =
        BillToCollectAdapter(activity, billItems)

    override fun getItems() =
        ViewModelProviders.of(this).get(BillingViewModel::class.java).getToCollectItems()

    companion object {
        fun newInstance() = BillToCollectFragment()
    }
}
