/*
 * Shows the total of the selected bill details and passes the invoice data forward. onCreate
 * unpacks the InvoiceToBillData extra, and setupView sums the details' amounts, stores the sum on
 * the data and shows it. Continue opens the invoice data screen, and Back rebuilds the
 * item-selection screen; this one finishes either way.
 */
package com.brinono.iguanapro.billing.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.Html
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.brinono.iguanapro.R
import com.brinono.iguanapro.billing.model.InvoiceToBillData

import java.text.NumberFormat

class InvoiceDataShowAmountActivity : AppCompatActivity() {
    private lateinit var invoiceToBillData: InvoiceToBillData

    companion object {
        private const val INVOICE_DATA = "invoiceToBillData"
        fun start(context: Context, invoiceToBillData: InvoiceToBillData) {
            val intent = Intent(context, InvoiceDataShowAmountActivity::class.java)
            intent.putExtra(INVOICE_DATA, invoiceToBillData)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invoice_data_show_amount)
        // Throws if the extra is missing or of another type, because the cast is not nullable.
        invoiceToBillData =
            intent.getParcelableExtra<Parcelable>(INVOICE_DATA) as InvoiceToBillData
        setupView()
    }

    private fun setupView() {
        val numberFormat = NumberFormat.getInstance()
        var total = 0.0
        for (detail in invoiceToBillData.toBillDetails) {
            total += detail.amount
        }
        // Amounts are summed as cents, and toInt drops any fraction. For example, 1250 and 399
        // store 1649 here and show as 16.49 after the division by 100, formatted for the default
        // locale.
        invoiceToBillData.invoiceAmountInCents = total.toInt()
        var descriptionTextView = findViewById<TextView>(R.id.descriptionTextView)
        descriptionTextView.text =
            Html.fromHtml(getString(R.string.invoice_show_amount_description))
        var totalTextView = findViewById<TextView>(R.id.totalTextView)
        totalTextView.text =
            Html.fromHtml(getString(R.string.invoice_show_amount_total, numberFormat.format(total / 100)))
        findViewById<Button>(R.id.continueButton).setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                continueButtonClicked()
            }
        })
    }

    private fun continueButtonClicked() {
        InvoiceDataToBillActivity.start(this, invoiceToBillData)
        finish()
    }

    /**
     * The selection screen finished itself when it opened this one, so Back starts it again with
     * the data, which now carries the computed amount.
     */
    override fun onBackPressed() {
        SelectItemsToBillActivity.start(this, invoiceToBillData)
        finish()
    }
}
