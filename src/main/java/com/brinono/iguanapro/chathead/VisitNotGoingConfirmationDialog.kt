/*
 * Asks the user to confirm they will not attend a company visit, in a title-less overlay dialog
 * that can be shown from the chat head. The negative button only dismisses the dialog. The confirm
 * button dismisses it and then passes the visit to the listener.
 */
package com.brinono.iguanapro.chathead

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.Window
import android.view.WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
import android.view.WindowManager.LayoutParams.TYPE_PHONE
import android.widget.Button
import com.brinono.iguanapro.R
import com.brinono.iguanapro.model.CompanyVisit

class VisitNotGoingConfirmationDialog(context: Context, private val companyVisit: CompanyVisit, private val onNotGoingListener: OnNotGoingListener) : Dialog(context) {
    interface OnNotGoingListener {
        fun onNotGoing(companyVisit: CompanyVisit)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_chat_head_visit_not_going_confirmation)

        // Overlay window type so the dialog can be shown from the chat head
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            window.setType(TYPE_APPLICATION_OVERLAY)
        } else {
            window.setType(TYPE_PHONE)
        }

        val negativeButton = findViewById<Button>(R.id.negativeButton)
        negativeButton.setOnClickListener {
            dismiss()
        }

        val confirmButton = findViewById<Button>(R.id.confirmButton)
        confirmButton.setOnClickListener {
            // Dismissing first means this dialog is already closed when the listener opens the
            // next one (in VisitsChatHead that is the reason dialog), so the two are never on
            // screen together.
            dismiss()
            onNotGoingListener.onNotGoing(companyVisit)
        }
    }
}
