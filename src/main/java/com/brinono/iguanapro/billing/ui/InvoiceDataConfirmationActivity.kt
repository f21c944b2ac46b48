/*
 * onCreate takes the InvoiceToBillData that start() put in the intent, stores it in the view model
 * and renders it; back passes on that same view model copy. Picking a file runs through
 * startActivityForResult and onActivityResult, which leaves the chosen uri in invoiceFileUri for
 * sendButtonClicked. Sending shows sendInvoiceDialog, calls the view model and observes the
 * LiveData it returns. sendInvoiceObserver then closes the dialog and either finishes on SUCCESS
 * or shows the message for the validation error it got.
 */
package com.brinono.iguanapro.billing.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.provider.OpenableColumns
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.brinono.commons.util.MarbStringUtils
import com.brinono.iguanapro.R
import com.brinono.iguanapro.billing.model.InvoiceToBillData
import com.brinono.iguanapro.billing.viewmodel.InvoiceDataToBillViewModel
import com.brinono.iguanapro.billing.viewmodel.InvoiceDataToBillViewModel.InvoiceValidationErrors
import com.brinono.util.RequestCode

import java.io.File
import java.text.NumberFormat

/**
 * Last step of the billing flow. Shows the entered invoice data, lets the user attach the invoice
 * as a PDF or an image and sends both. Back returns to the invoice data screen with the same data.
 */
class InvoiceDataConfirmationActivity : AppCompatActivity() {
    private lateinit var viewModel: InvoiceDataToBillViewModel
    /**
     * Built in onCreate, shown when a send starts, and dismissed by the observer on every result.
     */
    private lateinit var sendInvoiceDialog: SendInvoiceDialog
    /**
     * Stays null until a file is picked; sending is refused without it.
     */
    private var invoiceFileUri: Uri? = null

    private val sendInvoiceObserver = object : Observer<InvoiceValidationErrors> {
        override fun onChanged(result: InvoiceValidationErrors?) {
            // Dismissed before branching, so the dialog closes on success and on every error
            // alike.
            sendInvoiceDialog.dismiss()
            // A null result, or any code not listed below, shows the upload failed message.
            when (result) {
                InvoiceValidationErrors.SUCCESS -> {
                    Toast.makeText(this@InvoiceDataConfirmationActivity, R.string.invoice_sent, Toast.LENGTH_LONG).show()
                    finish()
                }
                InvoiceValidationErrors.INVALID_USER_TYPE -> showError(R.string.invoice_error_user_type)
                InvoiceValidationErrors.INVALID_TX -> showError(R.string.invoice_error_tx)
                InvoiceValidationErrors.INVALID_INVOICE_DATE -> showError(R.string.invoice_error_invoice_date)
                InvoiceValidationErrors.INVALID_EXPIRATION_AND_INVOICE_DATE -> showError(R.string.invoice_error_expiration_date)
                else -> showError(R.string.invoice_error_upload_failed)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invoice_data_confirmation)

        // Throws if the extra is missing, so this screen has to be opened through start().
        val invoiceToBillData =
            intent.getParcelableExtra<Parcelable>(INVOICE_DATA) as InvoiceToBillData
        viewModel = ViewModelProviders.of(this).get(InvoiceDataToBillViewModel::class.java)
        // Set from the intent on every creation, so the intent's data replaces whatever the view
        // model held before.
        viewModel.invoiceToBillData = invoiceToBillData
        sendInvoiceDialog = SendInvoiceDialog(this)
        setupView(invoiceToBillData)
    }

    private fun setupView(invoiceToBillData: InvoiceToBillData) {
        // Letter, point of sale and number fill the format's three arguments in that order.
        findViewById<TextView>(R.id.invoiceNumberTextView).text = getString(
            R.string.invoice_confirmation_number,
            invoiceToBillData.invoiceLetter,
            invoiceToBillData.invoicePointOfSale,
            invoiceToBillData.invoiceNumber
        )
        // A missing date passes null to the formatter; the due date below works the same way.
        findViewById<TextView>(R.id.invoiceDateTextView).text = getString(
            R.string.invoice_confirmation_date,
            MarbStringUtils.dayDateToStrDdMmYyyy(invoiceToBillData.invoiceDate?.toDate())
        )
        findViewById<TextView>(R.id.invoiceDueDateTextView).text = getString(
            R.string.invoice_confirmation_due_date,
            MarbStringUtils.dayDateToStrDdMmYyyy(invoiceToBillData.invoiceDueDate?.toDate())
        )
        // The amount is held in cents, so 12345 shows as 123.45.
        findViewById<TextView>(R.id.invoiceAmountTextView).text = getString(
            R.string.invoice_confirmation_amount,
            NumberFormat.getInstance().format((invoiceToBillData.invoiceAmountInCents ?: 0) / 100.0)
        )
        // Both buttons only forward to the methods below.
        findViewById<Button>(R.id.selectFileButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                selectFileButtonClicked()
            }
        })
        findViewById<Button>(R.id.sendButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                sendButtonClicked()
            }
        })
    }

    private fun selectFileButtonClicked() {
        // From KitKat on, the document picker is used; older versions fall back to
        // ACTION_GET_CONTENT.
        val action = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            Intent.ACTION_OPEN_DOCUMENT else Intent.ACTION_GET_CONTENT
        val intent = Intent(action)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        // The type is left open, and EXTRA_MIME_TYPES narrows the choice to PDFs and images.
        intent.type = "*/*"
        intent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf(PDF_MIME_TYPE, "image/*"))
        startActivityForResult(intent, RequestCode.SEND_FILE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick, or a result without a uri, keeps any file chosen earlier.
        if (requestCode == RequestCode.SEND_FILE && resultCode == RESULT_OK && data?.data != null) {
            invoiceFileUri = data.data
            // getFileName can return null, which leaves the label empty.
            findViewById<TextView>(R.id.invoiceFileTextView).text = getFileName(data.data!!)
        }
    }

    /**
     * A PDF goes to the view model as a stream, which the repository sends as a PDF. An image is
     * first copied to a cache file, because the repository sends images from a file path.
     */
    private fun sendButtonClicked() {
        // Copied to a local so the null check holds for the rest of the method.
        val uri = invoiceFileUri
        if (uri == null) {
            Toast.makeText(this, R.string.invoice_confirmation_file_required, Toast.LENGTH_SHORT).show()
            return
        }
        sendInvoiceDialog.show()
        // A null type, or any type other than exactly application/pdf, takes the image path, so an
        // unknown type is treated as an image.
        val result = if (PDF_MIME_TYPE == contentResolver.getType(uri)) {
            // The uri string goes along with the stream opened here.
            viewModel.sendInvoice(uri.toString(), contentResolver.openInputStream(uri))
        } else {
            // The copy runs synchronously in the click handler, before the view model is called.
            viewModel.sendInvoice(copyToCacheFile(uri).absolutePath)
        }
        // The observer is attached to the LiveData this call returns, and the dialog stays up
        // until that LiveData emits.
        result.observe(this, sendInvoiceObserver)
    }

    private fun copyToCacheFile(uri: Uri): File {
        // For example, image/png gives png; a type with no known extension, or no type at all,
        // falls back to jpg.
        val extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(contentResolver.getType(uri))
        // createTempFile adds a unique part to the name, so repeated sends do not overwrite an
        // earlier copy.
        val file = File.createTempFile("invoice", ".${extension ?: "jpg"}", cacheDir)
        // The !! throws if the resolver cannot open the uri; use closes both streams even when the
        // copy fails.
        contentResolver.openInputStream(uri)!!.use { input ->
            file.outputStream().use { output -> input.copyTo(output) }
        }
        return file
    }

    /**
     * The provider's display name when it has one, otherwise the last segment of the uri.
     */
    private fun getFileName(uri: Uri): String? {
        // A null cursor, an empty one or a null name all fall through to the uri's last segment;
        // use closes the cursor.
        contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst() && !it.isNull(0)) return it.getString(0)
        }
        // A uri whose path ends in /files/scan.pdf gives scan.pdf; a uri with no path gives null.
        return uri.lastPathSegment
    }

    private fun showError(message: Int) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    /**
     * Back goes to the invoice data screen with the data entered so far.
     */
    override fun onBackPressed() {
        // Passes the view model's data, which is the object read from the intent in onCreate.
        InvoiceDataToBillActivity.start(this, viewModel.invoiceToBillData)
        // Finishes instead of calling super, so this screen is removed rather than left under the
        // data screen.
        finish()
    }

    companion object {
        /**
         * The key that start() writes the data under and onCreate reads it from.
         */
        private const val INVOICE_DATA = "invoiceToBillData"
        private const val PDF_MIME_TYPE = "application/pdf"

        /**
         * The data goes in as a Parcelable extra, which matches the getParcelableExtra read in
         * onCreate.
         */
        fun start(context: Context, invoiceToBillData: InvoiceToBillData) {
            val intent = Intent(context, InvoiceDataConfirmationActivity::class.java)
            intent.putExtra(INVOICE_DATA, invoiceToBillData)
            context.startActivity(intent)
        }
    }
}
