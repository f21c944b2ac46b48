/*
 * A dialog telling the user that no installed app can open a job attachment, with buttons to
 * search Google Play or to go back. newInstance stores the attachment in the fragment arguments,
 * and onCreateView reads it back. onAttach chooses a listener, taking the target fragment before
 * the host context. The search button passes the attachment to that listener and then dismisses,
 * while the go-back button only dismisses.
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
import com.brinono.iguanapro.model.JobAttachment

class NoAppToOpenFileDialog : DialogFragment() {

    private var inflater: LayoutInflater? = null

    private lateinit var attachment: JobAttachment

    private var onActionSelectedDialogListener: OnActionSelectedDialogListener? = null

    interface OnActionSelectedDialogListener {
        fun onSearchAppInGooglePlay(attachment: JobAttachment)
    }

    companion object {
        private const val ATTACHMENT = "attachment"
        /**
         * The attachment goes into arguments, not a field, so the framework restores it when the
         * fragment is recreated.
         */
        fun newInstance(attachment: JobAttachment) = NoAppToOpenFileDialog().apply {
            val args = Bundle()
            args.putParcelable(ATTACHMENT, attachment)
            arguments = args
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Throws unless the dialog was made by newInstance, which is the only place the key is
        // set.
        attachment = arguments!!.getParcelable(ATTACHMENT)!!
        this.inflater = inflater
        val rootView = inflater.inflate(R.layout.dialog_no_app_to_open_file, container, false)
        // A transparent window background and no title bar leave only the inflated layout visible.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both listeners are fields set at construction, so they exist by the time the view is
        // ready.
        requireView().findViewById<Button>(R.id.searchButton).setOnClickListener(onSearchButtonClickListener)
        requireView().findViewById<Button>(R.id.goBackButton).setOnClickListener(onGoBackButtonClickListener)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        retrieveListener(context)
    }

    private fun retrieveListener(context: Context?) {
        when {
            // When the target fragment and the context both implement the interface, the target
            // fragment wins. When neither does, the listener stays null.
            targetFragment != null && targetFragment is OnActionSelectedDialogListener ->
                onActionSelectedDialogListener = targetFragment as OnActionSelectedDialogListener
            context is OnActionSelectedDialogListener ->
                onActionSelectedDialogListener = context
        }
    }

    /**
     * With no listener, a click only dismisses the dialog.
     */
    private val onSearchButtonClickListener = View.OnClickListener {
        onActionSelectedDialogListener?.onSearchAppInGooglePlay(attachment)
        dismiss()
    }

    private val onGoBackButtonClickListener = View.OnClickListener {
        dismiss()
    }
}
