/*
 * Builds the shared dialog base on the invoice-upload layout and calls setModal once when
 * constructed.
 */
package com.brinono.iguanapro.billing.ui

import android.content.Context

import com.brinono.iguanapro.R
import com.brinono.iguanapro.ui.dialog.TelmeTiaDialog

class SendInvoiceDialog(context : Context) : TelmeTiaDialog(context, R.layout.dialog_upload_invoice) {
    init {
        setModal()
    }
}
