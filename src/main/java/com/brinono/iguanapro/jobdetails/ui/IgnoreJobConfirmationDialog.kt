/*
 * Confirmation dialog whose ignore button notifies a listener found at attach time and then
 * dismisses. onAttach resolves the listener from the target fragment or the host context, and the
 * two buttons are wired in onViewCreated.
 */
package com.brinono.iguanapro.jobdetails.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import androidx.fragment.app.DialogFragment
import com.brinono.iguanapro.R

/**
 * Asks before ignoring a job. Ignoring is left to the listener; cancelling just closes.
 */
class IgnoreJobConfirmationDialog : DialogFragment() {

    /**
     * Stays null when neither the target fragment nor the context implements the interface;
     * ignoring then only dismisses.
     */
    private var onIgnoreJobDialogListener: OnIgnoreJobDialogListener? = null

    interface OnIgnoreJobDialogListener {
        fun onIgnoreJobClicked()
    }

    companion object {
        fun newInstance() = IgnoreJobConfirmationDialog()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.dialog_ignore_job_confirmation, container, false)
        // Transparent window and no title so only the inflated layout is visible.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The window feature must be requested before the dialog's content is set, which
        // DialogFragment does after onCreateView returns.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<Button>(R.id.ignoreJobButton).setOnClickListener(onIgnoreButtonClickListener)
        requireView().findViewById<Button>(R.id.cancelIgnoreJobButton).setOnClickListener(onCancelButtonClickListener)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Runs on each attach, so a recreated dialog finds its listener again.
        retrieveListener(context)
    }

    private fun retrieveListener(context: Context?) {
        // The target fragment wins over the host activity.
        when {
            targetFragment != null && targetFragment is OnIgnoreJobDialogListener ->
                onIgnoreJobDialogListener = targetFragment as OnIgnoreJobDialogListener
            context is OnIgnoreJobDialogListener ->
                onIgnoreJobDialogListener = context
        }
    }

    private val onIgnoreButtonClickListener = View.OnClickListener {
        // The listener is told before dismiss, while the dialog is still attached.
        onIgnoreJobDialogListener?.onIgnoreJobClicked()
        dismiss()
    }

    private val onCancelButtonClickListener = View.OnClickListener {
        dismiss()
    }
}
