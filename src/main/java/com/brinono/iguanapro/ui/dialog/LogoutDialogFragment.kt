/*
 * Shows a confirmation dialog before logout. The dialog cannot be cancelled by touching outside it
 * or by pressing back, and its buttons depend on whether any pending events are stored.
 * Dependencies are injected in onCreate and the listener is resolved in onAttach. Both must be in
 * place before onCreateDialog reads the manager and builds the dialog. Each button either forwards
 * to the listener or just dismisses the dialog.
 */
package com.brinono.iguanapro.ui.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.brinono.iguanapro.TelmeTiaProApplication
import com.brinono.iguanapro.R
import com.brinono.iguanapro.managers.PendingEventsManager
import javax.inject.Inject

class LogoutDialogFragment : DialogFragment() {

    @Inject
    lateinit var pendingEventsManager: PendingEventsManager

    /**
     * Assigned in onAttach; the click handlers call it with safe calls, so a null listener makes
     * those buttons do nothing.
     */
    private var onLogoutDialogFragmentListener: OnLogoutDialogFragmentListener? = null

    /**
     * Only showConfirm assigns this, so onCreateDialog must call showConfirm before returning it.
     */
    private lateinit var alertDialog: androidx.appcompat.app.AlertDialog

    interface OnLogoutDialogFragmentListener {
        fun onLogoutDialogDoLogout()
        fun onLogoutDialogSendPending()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The Fragment lifecycle runs onCreate before onCreateDialog, so the injected manager is
        // ready when the dialog is built.
        TelmeTiaProApplication.getAppComponent().inject(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // For example, one stored event gives the three-button send/logout/cancel layout, and zero
        // events give the two-button logout/cancel layout.
        val hasPendingEvents = pendingEventsManager.getAllPendingEvents().isNotEmpty()
        showConfirm(hasPendingEvents)
        return alertDialog
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        retrieveListener(context)
    }

    private fun retrieveListener(context: Context?) {
        // A target fragment that implements the interface takes precedence over the host Activity.
        if (targetFragment != null && targetFragment is OnLogoutDialogFragmentListener) {
            this.onLogoutDialogFragmentListener = targetFragment as OnLogoutDialogFragmentListener
        } else if (context is OnLogoutDialogFragmentListener) {
            this.onLogoutDialogFragmentListener = context
        } else {
            // Attaching fails here if neither the target fragment nor the host implements the
            // interface.
            throw ClassCastException("Activity or Fragment must implement OnLogoutDialogFragmentListener")
        }

    }

    private fun showConfirm(hasPendingEvents: Boolean) {
        val alertDialogBuilder = AlertDialog.Builder(context!!)
        if (hasPendingEvents) {
            showPendingEventsButtons(alertDialogBuilder)
        } else {
            showLogoutButtons(alertDialogBuilder)
        }
        // The message is set on the built dialog, and it is chosen by the same flag that picked
        // the buttons.
        alertDialog = alertDialogBuilder.create()
        alertDialog.setMessage(getMessageText(hasPendingEvents))
        alertDialog.setCanceledOnTouchOutside(false)
        // Back and outside touches are both disabled, so the dialog closes only through one of its
        // buttons.
        alertDialog.setCancelable(false)

    }

    private fun getMessageText(hasPendingEvents: Boolean): String {
        val msg: String
        if (hasPendingEvents) {
            msg = getString(R.string.logout_pending_events_message)
        } else {
            msg = getString(R.string.logout_confirm_message)
        }
        return msg
    }

    private fun showLogoutButtons(alertDialogBuilder: AlertDialog.Builder) {
        alertDialogBuilder.setPositiveButton(R.string.generic_text_logout, doLogout)
        alertDialogBuilder.setNegativeButton(R.string.generic_text_cancel, cancelLogout)
    }

    private fun showPendingEventsButtons(alertDialogBuilder: AlertDialog.Builder) {
        alertDialogBuilder.setPositiveButton(R.string.generic_text_send, sendPendingEvents)
        // When events are pending, sending becomes the positive action and logout moves to the
        // negative slot.
        alertDialogBuilder.setNegativeButton(R.string.generic_text_logout, doLogout)
        alertDialogBuilder.setNeutralButton(R.string.generic_text_cancel, cancelLogout)
    }

    private var doLogout = DialogInterface.OnClickListener { _, _ -> onLogoutDialogFragmentListener?.onLogoutDialogDoLogout() }

    /**
     * Cancel only dismisses the dialog and never notifies the listener.
     */
    private var cancelLogout = DialogInterface.OnClickListener { _, _ -> dismiss() }

    private var sendPendingEvents = DialogInterface.OnClickListener { _, _ -> onLogoutDialogFragmentListener?.onLogoutDialogSendPending() }

    companion object {

        fun newInstance(): LogoutDialogFragment {
            return LogoutDialogFragment()
        }

    }
}
