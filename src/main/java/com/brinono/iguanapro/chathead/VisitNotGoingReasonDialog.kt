/*
 * Collects a reason and a free-text comment for not attending a visit, in a title-less overlay
 * dialog. The spinner supplies the reason, and any selection event hides the error text. The
 * confirm button runs onNotGoing, which validates the input. On an error the dialog stays open
 * with a message. Otherwise the visit, reason and comment go to the listener and the dialog
 * closes.
 */
package com.brinono.iguanapro.chathead

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
import android.view.WindowManager.LayoutParams.TYPE_PHONE
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import com.brinono.iguanapro.R
import com.brinono.iguanapro.model.CompanyVisit

class VisitNotGoingReasonDialog(context: Context, private val visit: CompanyVisit, private val onNotGoingListener: OnNotGoingListener) : Dialog(context){
    interface OnNotGoingListener {
        fun onNotGoing(companyVisit: CompanyVisit, reason: String, comment: String)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_chat_head_visit_not_going_reason)

        // Overlay window type so the dialog can be shown from the chat head
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1)
            window?.setType(TYPE_APPLICATION_OVERLAY)
        else
            window?.setType(TYPE_PHONE)

        // Runs before the spinner is looked up below; only on API 19 and lower is an adapter set
        // here.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT)
            configSpinnerForKitKat()

        val notGoingReasonSpinner = findViewById<Spinner>(R.id.notGoingReasonSpinner)
        notGoingReasonSpinner.onItemSelectedListener = notGoingReasonSpinnerItemSelectedListener

        val notGoingReasonConfirmButton = findViewById<Button>(R.id.notGoingReasonConfirmButton)
        notGoingReasonConfirmButton.setOnClickListener {
            onNotGoing()
        }
    }

    // Older devices get an explicit adapter with a compat item layout
    private fun configSpinnerForKitKat() {
        // Items come from R.array.not_going_reasons; onNotGoing later compares the selected text
        // against R.string.rain, so that array entry must match the string exactly.
        val arrayAdapter = ArrayAdapter<String>(context, R.layout.kitkat_compat_spinner_item, context.resources.getStringArray(R.array.not_going_reasons))
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        val notGoingReasonSpinner = findViewById<Spinner>(R.id.notGoingReasonSpinner)
        notGoingReasonSpinner.adapter = arrayAdapter
    }

    /**
     * Both callbacks hide the error, so a rain error shown earlier disappears as soon as the
     * spinner reports a selection.
     */
    private val notGoingReasonSpinnerItemSelectedListener = object : AdapterView.OnItemSelectedListener {
        override fun onNothingSelected(parent: AdapterView<*>?) {
            findViewById<TextView>(R.id.notGoingReasonErrorTextView).visibility = View.GONE
        }

        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            findViewById<TextView>(R.id.notGoingReasonErrorTextView).visibility = View.GONE
        }
    }

    private fun onNotGoing() {
        val reasonSpinner = findViewById<Spinner>(R.id.notGoingReasonSpinner)
        // The reason sent to the listener is the displayed text of the selected item, not its
        // position.
        val reason = reasonSpinner.selectedItem.toString()

        val commentEditText = findViewById<EditText>(R.id.notGoingReasonComment)
        val comment = commentEditText.text.toString()

        // The checks run in order and stop at the first failure. Example: reason is rain,
        // isValidCancel() returns false and the comment is blank; only the rain error appears, and
        // the empty comment is flagged only on a later tap with another reason.
        if (reason == context.getString(R.string.rain) && !visit.isValidCancel()) {
            findViewById<TextView>(R.id.notGoingReasonErrorTextView).setText(R.string.reason_rain_not_valid)
            findViewById<TextView>(R.id.notGoingReasonErrorTextView).visibility = View.VISIBLE
        } else if (comment.isEmpty()) {
            findViewById<EditText>(R.id.notGoingReasonComment).error = context.getString(R.string.completeReasonDescr)
        } else{
            // The listener is called before dismiss. Neither error branch reaches this point, so
            // invalid input never produces a callback.
            onNotGoingListener.onNotGoing(visit, reason, comment)
            dismiss()
        }
    }
}
