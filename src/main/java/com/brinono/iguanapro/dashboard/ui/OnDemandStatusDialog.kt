package com.brinono.iguanapro.dashboard.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProviders
import com.brinono.iguanapro.R
import com.brinono.iguanapro.dashboard.viewmodel.MainActivityViewModel

/**
 * Confirms a change of the on-demand switch. Confirming sends the new status through the
 * activity's MainActivityViewModel; MainActivity dismisses the dialog when the result arrives.
 * Cancelling puts the switch back.
 */
abstract class OnDemandStatusDialog(
        private val onDemandStatus: Boolean,
        @StringRes private val titleRes: Int,
        @StringRes private val messageRes: Int) : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        isCancelable = false
        return inflater.inflate(R.layout.dialog_on_demand, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.onDemandDialogTitle).setText(titleRes)
        view.findViewById<TextView>(R.id.onDemandDialogMessage).setText(messageRes)
        view.findViewById<Button>(R.id.onDemandConfirmButton).setOnClickListener(onConfirmButtonClickListener)
        view.findViewById<Button>(R.id.onDemandCancelButton).setOnClickListener(onCancelButtonClickListener)
    }

    private val onConfirmButtonClickListener = View.OnClickListener {
        // The buttons give way to the progress bar so the status is sent only once.
        requireView().findViewById<View>(R.id.onDemandDialogButtons).visibility = View.GONE
        requireView().findViewById<View>(R.id.onDemandDialogProgress).visibility = View.VISIBLE
        ViewModelProviders.of(requireActivity()).get(MainActivityViewModel::class.java)
                .setOnDemandStatus(onDemandStatus)
    }

    private val onCancelButtonClickListener = View.OnClickListener {
        (activity as? MainActivity)?.setOnDemandSwitchAndDrawable(!onDemandStatus)
        dismiss()
    }
}
