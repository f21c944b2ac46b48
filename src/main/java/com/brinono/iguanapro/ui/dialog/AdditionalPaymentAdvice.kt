/*
 * Shows a non-cancelable confirmation dialog with a generic title, the additional credit card
 * payment advice and one button that forwards the tap to the given listener.
 */
package com.brinono.iguanapro.ui.dialog

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.TextView
import butterknife.ButterKnife
import com.brinono.iguanapro.R

class AdditionalPaymentAdvice(context: Context?, onConfirmListener: OnConfirmListener) :
    TelmeTiaDialog(context, R.layout.dialog_confirmation) {
    init {
        ButterKnife.bind(this)
        val title = findViewById<TextView>(R.id.title)
        title.setText(R.string.notification_defaut_generic_msg_title)
        val textView = findViewById<TextView>(R.id.message)
        textView.setText(R.string.credit_card_additional_advice)
        // The listener is only called; nothing here dismisses the dialog.
        findViewById<Button>(R.id.confirmButton).setOnClickListener { view: View? -> onConfirmListener.onConfirm() }
        val negativeButton = findViewById<Button>(R.id.negativeButton)
        // Hiding the negative button leaves confirm as the single action.
        negativeButton.visibility = View.GONE
        val button = findViewById<Button>(R.id.confirmButton)
        button.setText(R.string.showcase_ondemand_button)
        setCancelable(false)
    }
}
