/*
 * Shows a dialog that downloads a job attachment in the background, displays its progress and
 * reports the result to a listener. The listener is looked up when the fragment attaches: the
 * target fragment is tried first, then the host context. A new AttachmentDownloadTask is started
 * each time the view is created, and its callbacks update the progress bar. On success or error
 * the callbacks forward the result to the listener and dismiss the dialog. Cancelling, by the
 * button or the back key, stops the task and reports the cancellation.
 */
package com.brinono.iguanapro.jobdetails.ui

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import com.brinono.iguanapro.R
import com.brinono.iguanapro.model.JobAttachment
import kotlinx.android.synthetic.main.dialog_download_attachment.*

class AttachmentDownloadDialog : DialogFragment() {
    companion object {
        private const val FILE_NAME = "fileName"
        private const val ATTACHMENT = "attachment"

        /**
         * Puts the attachment and file name in the fragment arguments so they are kept if the
         * fragment is re-created. onCreateView reads them back with non-null assertions, so a
         * dialog built with the bare constructor throws there.
         */
        fun newInstance(attachment: JobAttachment, fileName: String): AttachmentDownloadDialog {
            val dialog = AttachmentDownloadDialog()

            val bundle = Bundle()
            bundle.putString(FILE_NAME, fileName)
            bundle.putParcelable(ATTACHMENT, attachment)
            dialog.arguments = bundle

            return dialog
        }
    }

    interface OnAttachmentDownloadListener {
        fun onAttachmentDownloadCanceled()

        fun onAttachmentDownloadSuccess(attachment: JobAttachment, localFileNameWithPath: String)

        fun onAttachmentDownloadError(error: String)
    }

    private lateinit var fileName: String
    private lateinit var attachment: JobAttachment
    private lateinit var downloadTask: AttachmentDownloadTask

    private var onAttachmentDownloadListener: OnAttachmentDownloadListener? = null
    private var inflater: LayoutInflater? = null
    // Records whether the first progress update has already shown the bar and changed the title.
    // It is reset in onDestroyView so that a re-created view does the switch again.
    private var textChanged = false

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        this.fileName = arguments!!.getString(FILE_NAME)!!
        this.attachment = arguments!!.getParcelable<JobAttachment>(ATTACHMENT) as JobAttachment
        this.inflater = inflater

        val view = inflater.inflate(R.layout.dialog_download_attachment, container, false)

        // The transparent background and the missing title bar leave only the inflated layout
        // visible.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        if (dialog != null) {
            dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        cancelButton.setOnClickListener(onCancelButtonClickListener)
        // The bar stays hidden until the first progress callback arrives. If the server sends no
        // content length, no progress is published and the bar never appears.
        progressBar.visibility = View.INVISIBLE

        // A fresh task is created and started on every view creation, and onDestroyView cancels
        // the previous one.
        this.downloadTask = AttachmentDownloadTask(attachment, fileName, attachmentDownloadListener)
        this.downloadTask.execute()
    }

    override fun onDestroyView() {
        // The guard is needed because the view can be destroyed before onViewCreated has assigned
        // the task. cancel(false) does not interrupt the thread; the download loop sees
        // isCancelled at its next chunk.
        if (this::downloadTask.isInitialized) {
            downloadTask.cancel(false)
        }
        textChanged = false
        super.onDestroyView()
    }

    // Runs when the user dismisses the dialog by back press or an outside touch, not on dismiss().
    // The cancel-button path therefore reports cancellation only once.
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        if (this::downloadTask.isInitialized) {
            downloadTask.cancel(false)
        }
        onAttachmentDownloadListener?.onAttachmentDownloadCanceled()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        retrieveListener(context)
    }

    private fun retrieveListener(context: Context?) {
        when {
            // The target fragment wins over the host. If neither implements the interface, the
            // listener stays null and every outcome is dropped by the safe calls.
            targetFragment != null && targetFragment is OnAttachmentDownloadListener -> onAttachmentDownloadListener = targetFragment as OnAttachmentDownloadListener
            context is OnAttachmentDownloadListener -> onAttachmentDownloadListener = context
        }
    }

    private val onCancelButtonClickListener: View.OnClickListener
        = object : View.OnClickListener {
            override fun onClick(v: View) {
                this@AttachmentDownloadDialog.downloadTask.cancel(false)
                onAttachmentDownloadListener?.onAttachmentDownloadCanceled()
                dismiss()
            }
        }

    private val attachmentDownloadListener: AttachmentDownloadTask.AttachmentDownloadListener
        = object : AttachmentDownloadTask.AttachmentDownloadListener {
            override fun onProgressUpdate(percentage: Int) {
                // Progress can still arrive after the view is gone, and the synthetic view lookups
                // would then fail.
                if (view == null) return
                progressBar.progress = percentage

                if (!textChanged) {
                    progressBar.visibility = View.VISIBLE
                    titleTextView.text = getString(R.string.dialog_download_attachment_downloading)
                    textChanged = true
                }
            }

            override fun onSuccess(attachment: JobAttachment, localFileNameWithPath: String) {
                onAttachmentDownloadListener?.onAttachmentDownloadSuccess(attachment, localFileNameWithPath)
                dismiss()
            }

            override fun onError(error: String) {
                onAttachmentDownloadListener?.onAttachmentDownloadError(error)
                dismiss()
            }
        }
}
