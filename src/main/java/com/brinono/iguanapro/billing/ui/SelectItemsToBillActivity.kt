/*
 * Lets the user choose which bill items go on the invoice before the amount is shown. The adapter
 * receives the item list and the toBillDetails list from the incoming data. Continue checks that
 * same toBillDetails list before forwarding the whole data object to the amount screen.
 */
package com.brinono.iguanapro.billing.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.Button
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brinono.iguanapro.R
import com.brinono.iguanapro.billing.model.InvoiceToBillData
import com.brinono.iguanapro.billing.ui.adapter.SelectItemsToBillAdapter

class SelectItemsToBillActivity : AppCompatActivity() {
    private lateinit var adapter: SelectItemsToBillAdapter
    private lateinit var invoiceToBillData: InvoiceToBillData

    companion object {
        private const val INVOICE_DATA = "invoiceToBillData"
        fun start(context: Context, invoiceToBillData: InvoiceToBillData) {
            val intent = Intent(context, SelectItemsToBillActivity::class.java)
            intent.putExtra(INVOICE_DATA, invoiceToBillData)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_items_to_bill)
        invoiceToBillData =
            intent.getParcelableExtra<Parcelable>(INVOICE_DATA) as InvoiceToBillData
        setupView()
    }

    private fun setupView() {
        val billItems = invoiceToBillData.billItems
        val toBillDetails = invoiceToBillData.toBillDetails
        // Both lists are passed by reference from invoiceToBillData, so the check in
        // continueButtonClicked reads the same list object the adapter was given.
        adapter = SelectItemsToBillAdapter(this, billItems, toBillDetails)
        findViewById<RecyclerView>(R.id.recyclerViewItems).layoutManager =
            LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerViewItems).adapter = adapter
        // Runs the recycler's layout animation on its next layout pass.
        findViewById<RecyclerView>(R.id.recyclerViewItems).scheduleLayoutAnimation()
        findViewById<Button>(R.id.continueButton).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View?) {
                continueButtonClicked()
            }
        })
    }

    private fun continueButtonClicked() {
        // An empty selection only shows a toast and keeps this screen open. Otherwise this screen
        // finishes, and the amount screen's Back handler recreates it.
        if (invoiceToBillData.toBillDetails.isEmpty()) {
            Toast.makeText(this, R.string.invoice_select_items, Toast.LENGTH_SHORT).show()
        } else {
            InvoiceDataShowAmountActivity.start(this, invoiceToBillData)
            finish()
        }
    }
}
