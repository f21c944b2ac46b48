/*
 * Shows one job installation, loaded by id through a view model, and lets the professional accept
 * it, ignore it, revert a not-at-home notice, or open its attachments, pictures, map, terms and
 * phone. Job details and attachments arrive on two independent observed streams, and either may
 * arrive first: the job is stored in jobInstallation, and attachments are drawn only once both are
 * present. Button clicks call view-model actions whose results come back through their own
 * observers and end the activity with a result code. Downloads need storage permission: a pending
 * attachment is remembered across the permission screen and retried in onResume.
 */
package com.brinono.iguanapro.jobdetails.ui

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.MenuItem
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson
import com.brinono.commons.util.ImageUtils
import com.brinono.commons.util.MarbStringUtils
import com.brinono.iguanapro.TelmeTiaProApplication
import com.brinono.iguanapro.R
import com.brinono.iguanapro.activities.WriteExternalStoragePermissionRequestActivity
import com.brinono.iguanapro.dashboard.ui.EmployeeView
import com.brinono.iguanapro.dashboard.ui.MainActivity
import com.brinono.iguanapro.dashboard.ui.SelectEmployeeDialog
import com.brinono.iguanapro.helpers.ApplicationPermissionHelper
import com.brinono.iguanapro.helpers.FileSystemHelper
import com.brinono.iguanapro.helpers.LogHelper
import com.brinono.iguanapro.imageviewer.ImageViewerDialog
import com.brinono.iguanapro.jobdetails.viewmodel.JobDetailsViewModel
import com.brinono.iguanapro.metrics.MixpanelTracker
import com.brinono.iguanapro.model.ArrivalMoment
import com.brinono.iguanapro.model.CompanyVisit
import com.brinono.iguanapro.model.JobAttachment
import com.brinono.iguanapro.model.JobInstallationAttachments
import com.brinono.iguanapro.model.MobileEmployee
import com.brinono.iguanapro.model.MobileJobInstallation
import com.brinono.iguanapro.model.ProviderData
import com.brinono.iguanapro.model.Resource
import com.brinono.iguanapro.newchanges.utils.Utils
import com.brinono.iguanapro.ui.dialog.ErrorDialog
import com.brinono.iguanapro.ui.dialog.GenericDialog
import com.brinono.iguanapro.ui.dialog.OnConfirmListener
import com.brinono.util.StringUtils

import kotlinx.android.synthetic.main.activity_job_details.*

import java.io.File
import java.text.NumberFormat
import java.util.ArrayList

/**
 * Acts as the callback target for the employee picker, the ignore confirmation, the no-app dialog
 * and the download dialog, so those fragments report back here.
 */
class JobDetailsActivity : AppCompatActivity(), SelectEmployeeDialog.OnSelectEmployeeDialogListener,
        IgnoreJobConfirmationDialog.OnIgnoreJobDialogListener, NoAppToOpenFileDialog.OnActionSelectedDialogListener,
        AttachmentDownloadDialog.OnAttachmentDownloadListener {

    /**
     * Read from the launch intent in onCreate; it is 0 when the extra is missing, and it is used
     * for every view-model request and the local attachment file name.
     */
    private var jobId: Long = 0
    /**
     * Set only by a successful job-details result, so anything that reads it must run after that,
     * or check isInitialized as the attachments observer does.
     */
    private lateinit var jobInstallation: MobileJobInstallation
    /**
     * Null until the attachments request succeeds; showJobDetails and the attachments observer
     * each check it before drawing.
     */
    private var jobInstallationAttachments: JobInstallationAttachments? = null
    private lateinit var viewModel: JobDetailsViewModel
    /**
     * Fragment tags under which each dialog is shown in the support fragment manager; both picture
     * viewers share one tag.
     */
    private val dialogSelectEmployeeTag: String = "dialogSelectEmployeeTag"
    private val dialogIgnoreJobTag: String = "dialogIgnoreJobTag"
    private val noAppToOpenFileDialogTag = "noAppToOpenFileDialogTag"
    private val dialogDownloadAttachmentTag = "dialogDownloadAttachmentTag"
    private val dialogShowPicturesTag = "dialogShowPicturesTag"
    /**
     * Attachment whose download was interrupted by the storage permission request; onResume
     * consumes it.
     */
    private var pendingDownloadAttachment: JobAttachment? = null
    private val applicationPermissionHelper = ApplicationPermissionHelper(this)
    /**
     * Loaded synchronously in setupViewModel, and read by fillButtons to decide whether the
     * not-at-home button appears.
     */
    private var companyVisit: CompanyVisit? = null

    /**
     * Drives the main screen: loading hides the content, success stores the job and draws it, and
     * an error shows a dialog whose OK backs out of the screen.
     */
    private val jobDetailsObserver = Observer<Resource<MobileJobInstallation>> { resource: Resource<MobileJobInstallation>? ->
        when (resource?.status) {
            Resource.Status.SUCCESS -> {
                progressBar.visibility = View.GONE
                jobInstallation = resource.data!!
                processJobDetails()
            }
            Resource.Status.ERROR -> {
                progressBar.visibility = View.GONE
                // onErrorOkListener makes dismissing this dialog leave the screen, since there is
                // no job to show.
                ErrorDialog(this@JobDetailsActivity, resource.message, null, resource.uow, onErrorOkListener).show()
            }
            Resource.Status.LOADING -> {
                progressBar.visibility = View.VISIBLE
                containerLinearLayout.visibility = View.GONE
            }
            else -> {}
        }
    }

    /**
     * Stores the attachments on success; on error it shows a tappable retry message instead of the
     * list.
     */
    private val jobAttachmentsObserver = Observer<Resource<JobInstallationAttachments>> { resource: Resource<JobInstallationAttachments>? ->
        when (resource?.status) {
            Resource.Status.SUCCESS -> {
                jobInstallationAttachments = resource.data!!
                // The attachments may arrive before the job; showJobDetails then fills them.
                if (this::jobInstallation.isInitialized) {
                    fillAttachments()
                }
            }
            Resource.Status.ERROR -> showAttachmentsError()
            else -> {
            }
        }
    }

    /**
     * Opens the employee picker with a copy of the job's employees; the choice comes back through
     * onEmployeeSelected.
     */
    private val onEmployeeViewClickListener = object : EmployeeView.OnClickListener {
        override fun onClick(employeeView: EmployeeView, employee: MobileEmployee?) {
            val employees = ArrayList<MobileEmployee>(jobInstallation.employees)
            val selectEmployeeDialog = SelectEmployeeDialog.newInstance(employees)
            selectEmployeeDialog.isCancelable = true
            selectEmployeeDialog.show(supportFragmentManager, dialogSelectEmployeeTag)
        }
    }

    /**
     * Loading shows the spinner without hiding the content; success finishes with RESULT_OK, and
     * an error keeps the user on the screen with the content visible again.
     */
    private val acceptJobObserver = Observer<Resource<MobileJobInstallation>> { resource ->
        when (resource?.status) {
            Resource.Status.LOADING -> progressBar.visibility = View.VISIBLE
            Resource.Status.SUCCESS -> {
                LogHelper.debug("JobDetailsActivity acceptJobObserver")
                progressBar.visibility = View.GONE
                finishWithOkResult()
            }
            Resource.Status.ERROR -> {
                progressBar.visibility = View.GONE
                containerLinearLayout.visibility = View.VISIBLE
                // A null listener means closing this dialog leaves the user on the job, so they
                // can retry.
                ErrorDialog(this@JobDetailsActivity, resource.message, null, resource.uow, null).show()
            }
            else -> {}
        }
    }

    /**
     * Same pattern as the accept observer, except that loading hides the content and success
     * finishes through jobSuccessfullyIgnored.
     */
    private val ignoreJobObserver = Observer<Resource<Any>> { resource: Resource<Any>? ->
        when (resource?.status) {
            Resource.Status.LOADING -> {
                progressBar.visibility = View.VISIBLE
                containerLinearLayout.visibility = View.GONE
            }
            Resource.Status.SUCCESS -> {
                progressBar.visibility = View.GONE
                jobSuccessfullyIgnored()
            }
            Resource.Status.ERROR -> {
                progressBar.visibility = View.GONE
                containerLinearLayout.visibility = View.VISIBLE
                ErrorDialog(this@JobDetailsActivity, resource.message, null, resource.uow, null).show()
            }
            else -> {}
        }
    }

    /**
     * Returning true after onBackPressed ends the screen with RESULT_CANCELED once the load error
     * is acknowledged.
     */
    private val onErrorOkListener = object : OnConfirmListener {
        override fun onConfirm(): Boolean {
            onBackPressed()
            return true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_job_details)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        // jobId must be set before setupViewModel, which uses it for all three requests.
        jobId = intent.extras.getLong(JOB_ID)

        // Only the intent from getStartIntent can carry this flag; start and startForResult leave
        // it out, so it reads false for them.
        if (intent.extras.getBoolean(TRACK_NOTIF)) {
            MixpanelTracker.trackEvent("JobDetailsActivity - onCreate")
        }

        // Views are wired first so the observers registered next find them ready.
        setupView()
        setupViewModel()
    }

    override fun onResume() {
        super.onResume()
        // The pending attachment is cleared before the check, so it is retried at most once; if
        // permission is still missing, it is dropped.
        val attachment = pendingDownloadAttachment
        pendingDownloadAttachment = null
        if (attachment != null && applicationPermissionHelper.isPermissionEnabled(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            downloadAttachment(attachment)
        }
    }

    private fun setupView() {
        // The content stays invisible until a successful job result; the not-at-home button and
        // the attachments block appear only when later steps decide they apply.
        containerLinearLayout.visibility = View.INVISIBLE
        progressBar.visibility = View.VISIBLE
        notAtHomeButton.visibility = View.GONE
        attachmentsContainerLinearLayout.visibility = View.GONE

        submitButton.setOnClickListener { submitButtonOnClickListener() }
        rejectButton.setOnClickListener { rejectButtonOnClickListener() }
        termsAndConditionsTextView.setOnClickListener { termsAndConditionsOnClickListener() }
        seeMapTextView.setOnClickListener { seeMapOnClickListener() }
        notAtHomeButton.setOnClickListener { notAtHomeButtonOnClickListener() }
        attachmentsErrorTextView.setOnClickListener { attachmentsErrorTextViewOnClickListener() }
        callTextView.setOnClickListener { callTextViewOnClickListener() }
    }

    private fun setupViewModel() {
        viewModel = ViewModelProviders.of(this).get(JobDetailsViewModel::class.java)
        // Both streams are observed with this activity as the lifecycle owner, so results are
        // delivered only while it is active.
        viewModel.getJobDetails(jobId).observe(this, jobDetailsObserver)
        viewModel.getJobAttachments(jobId).observe(this, jobAttachmentsObserver)
        companyVisit = viewModel.getCompanyVisits(jobId)
    }

    private fun processJobDetails() {
        // A job with no job record that is also not quotable is removed and the user is sent back
        // to the main screen; every other case is drawn.
        if (jobInstallation.job == null && !jobInstallation.isQuoteable) {
            showNotQuotableJobMessage()
        } else {
            showJobDetails()
        }
    }

    private fun showJobDetails() {
        containerLinearLayout.visibility = View.VISIBLE
        progressBar.visibility = View.GONE
        // The job id is put into a localized format string rather than shown raw.
        jobIdTextView.text = String.format(getString(R.string.unquoted_jobs_ids), jobInstallation.job.id.toString())
        titleTextView.text = jobInstallation.job.title
        dateTextView.text = MarbStringUtils.dayDateToStrEeeeDdMm(jobInstallation.job.selectedDate)
        termsAndConditionsTextView.text = Html.fromHtml(getString(R.string.job_details_terms_and_conditions))
        fillLocation()
        fillPhone()
        fillRange()
        fillElectricityTimeframe()
        fillType()
        fillDescription()
        fillPictures()
        fillAdditionalInfo()
        fillEmployee()

        // The billing block exists only when a receipt is present; fillInvoice then decides which
        // of its rows show.
        if (jobInstallation.receipt != null) {
            billingInfo.visibility = View.VISIBLE
            fillInvoice()
        } else {
            billingInfo.visibility = View.GONE
        }

        fillButtons()
        // Covers attachments that arrived before the job; the observer covers the opposite order.
        if (jobInstallationAttachments != null) {
            fillAttachments()
        }
    }

    private fun showNotQuotableJobMessage() {
        val context: Context = this
        Toast.makeText(context, R.string.ifix_jobinst_notQuotedBody, Toast.LENGTH_LONG).show()
        // The job is deleted before navigating away, so it does not reappear in the list being
        // returned to.
        viewModel.deleteJob()
        val intent = Intent(context, MainActivity::class.java)
        intent.putExtra("stab", 1)
        // CLEAR_TOP brings back an existing main screen instead of stacking a new one above this
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        finish()
    }

    private fun fillButtons() {
        // When isShowUserData is true, accept and reject are hidden; the not-at-home button shows
        // only if the company visit's proNotif equals the NOT_AT_HOME name.
        if (jobInstallation.isShowUserData) {
            acceptRejectButtonsLinearLayout.visibility = View.GONE
            if (companyVisit?.proNotif == ArrivalMoment.NOT_AT_HOME.name) {
                notAtHomeButton.visibility = View.VISIBLE
            }
        } else {
            acceptRejectButtonsLinearLayout.visibility = View.VISIBLE
        }
    }

    /**
     * Every row is hidden first so each branch turns on only what it needs; assurance jobs then
     * lose the commission and subtotal rows whichever branch ran.
     */
    private fun fillInvoice() {
        hideAllInvoiceViews()

        if (jobInstallation.isShowUserData) {
            fillInvoiceForAssignedJob()
        } else {
            fillInvoiceForUnassignedJob()
        }

        if (jobInstallation.job.hasAssurance()) {
            hideInvoiceViewsForAssurance()
        }
    }

    private fun hideAllInvoiceViews() {
        commissionLinearLayout.visibility = View.GONE
        subtotalLinearLayout.visibility = View.GONE
        invoiceLinearLayout.visibility = View.GONE
    }

    /**
     * Without proInvoicing only the will-win row shows; with it, commission, subtotal and customer
     * invoice appear, and subtotal and invoice both show the receipt total.
     */
    private fun fillInvoiceForUnassignedJob() {
        willWinTextView.text = getString(R.string.job_details_will_win)
        // Receipt values are divided by 100 in Long arithmetic, so the remainder is dropped: 12345
        // becomes 123 and 99 becomes 0.
        willWinValueTextView.text = formatAmount(jobInstallation.receipt.proAmountValue / 100)
        if (jobInstallation.order.proInvoicing) {
            commissionLinearLayout.visibility = View.VISIBLE
            commissionValueTextView.text = formatAmount(jobInstallation.receipt.proCommissionValue / 100)
            subtotalLinearLayout.visibility = View.VISIBLE
            subtotalValueTextView.text = formatAmount(jobInstallation.receipt.total / 100)
            invoiceLinearLayout.visibility = View.VISIBLE
            invoiceTextView.text = getString(R.string.job_details_customer_invoice)
            invoiceValueTextView.text = formatAmount(jobInstallation.receipt.total / 100)
        }
    }

    /**
     * Unlike the unassigned case, the invoice row always shows here; only its label changes with
     * proInvoicing.
     */
    private fun fillInvoiceForAssignedJob() {
        willWinTextView.text = getString(R.string.job_details_will_win_after)
        willWinValueTextView.text = formatAmount(jobInstallation.receipt.proAmountValue / 100)
        if (jobInstallation.order.proInvoicing) {
            commissionLinearLayout.visibility = View.VISIBLE
            commissionValueTextView.text = formatAmount(jobInstallation.receipt.proCommissionValue / 100)
            subtotalLinearLayout.visibility = View.VISIBLE
            subtotalValueTextView.text = formatAmount(jobInstallation.receipt.total / 100)
            invoiceLinearLayout.visibility = View.VISIBLE
            invoiceTextView.text = getString(R.string.job_details_customer_invoice_assigned)
            invoiceValueTextView.text = formatAmount(jobInstallation.receipt.total / 100)
        } else {
            invoiceLinearLayout.visibility = View.VISIBLE
            invoiceTextView.text = getString(R.string.job_details_customer_invoice_assigned_ifix)
            invoiceValueTextView.text = formatAmount(jobInstallation.receipt.total / 100)
        }
    }

    private fun hideInvoiceViewsForAssurance() {
        commissionLinearLayout.visibility = View.GONE
        subtotalLinearLayout.visibility = View.GONE
    }

    /**
     * Prefixes the currency string and appends ".-" with no decimals. For 1234 it gives the
     * currency, a space, "1,234" or "1.234" depending on the device locale's grouping, then ".-".
     */
    private fun formatAmount(amount: Long): String {
        val numberInstance = NumberFormat.getNumberInstance()
        return getString(R.string.coinType) + " " + numberInstance.format(amount) + ".-"
    }

    /**
     * Electricity jobs have no employee step. With exactly one employee it is preselected; with
     * zero or several the view opens the picker instead.
     */
    private fun fillEmployee() {
        if (jobInstallation.job.isElectricityWorkflowType) {
            assignProfessionalTextView.visibility = View.GONE
            employeeView.visibility = View.GONE
        } else {
            if (jobInstallation.employees.size == 1) {
                assignProfessionalTextView.text = getString(R.string.job_details_assigned_professional_colon)
                employeeView.employee = jobInstallation.employees[0]
            } else {
                assignProfessionalTextView.text = getString(R.string.job_details_assign_professional_colon)
                employeeView.setOnClickListener(onEmployeeViewClickListener)
            }
        }
    }

    private fun fillAdditionalInfo() {
        // A null or empty metadata map hides both the heading and the rows.
        if (jobInstallation.job.metadata == null || jobInstallation.job.metadata.isEmpty()) {
            additionalInformationTextView.visibility = View.GONE
            additionalInformationLinearLayout.visibility = View.GONE
        } else {
            // Each value is a list joined with ", ", so "Tools" with ["drill","saw"] becomes the
            // row "Tools:" "drill, saw".
            jobInstallation.job.metadata.forEach { (key, value) ->
                fillAdditionalInfo(key, value.joinToString(", "))
            }
        }
    }

    private fun fillAdditionalInfo(key: String, value: String) {
        val view = layoutInflater.inflate(R.layout.activity_job_details_additional_info, null, false)
        val keyTextView = view.findViewById<TextView>(R.id.keyTextView)
        val valueTextView = view.findViewById<TextView>(R.id.valueTextView)
        keyTextView.text = "$key:"
        valueTextView.text = value
        // Inserting at index 0 puts each new row above the previous ones, so rows appear in
        // reverse order of the map's iteration.
        additionalInformationLinearLayout.addView(view, 0)
    }

    /**
     * Shows the container with only the error text, which is tappable, and hides the list itself.
     */
    private fun showAttachmentsError() {
        attachmentsErrorTextView.text = StringUtils.fromHtml(getString(R.string.attachment_load_error))
        attachmentsErrorTextView.visibility = View.VISIBLE
        attachmentsContainerLinearLayout.visibility = View.VISIBLE
        attachmentsScrollView.visibility = View.GONE
    }

    /**
     * The block starts hidden and becomes visible only if at least one attachment view was added,
     * so an empty result leaves no empty section.
     */
    private fun fillAttachments() {
        attachmentsContainerLinearLayout.visibility = View.GONE
        attachmentsErrorTextView.visibility = View.GONE
        attachmentsScrollView.visibility = View.VISIBLE

        if (hasPublicAttachmentsToShow()) {
            // Public attachments are listed before private ones; private ones also require
            // isShowUserData, as checked in hasPrivateAttachmentsToShow.
            showAttachments(jobInstallationAttachments?.publicAttachments!!)
        }
        if (hasPrivateAttachmentsToShow()) {
            showAttachments(jobInstallationAttachments?.privateAttachments!!)
        }
        if (attachmentsLinearLayout.childCount > 0) {
            attachmentsContainerLinearLayout.visibility = View.VISIBLE
        }
    }

    private fun showAttachments(attachments: ArrayList<JobAttachment>) {
        for (attachment in attachments) {
            val attachmentView = createAttachmentView(attachment)
            // The tag carries the attachment to the shared click handler, which casts it back.
            attachmentView.tag = attachment
            attachmentView.setOnClickListener { attachmentClickedListener(it) }
            attachmentsLinearLayout.addView(attachmentView)
        }
    }

    /**
     * The new result comes back through jobAttachmentsObserver like the first load.
     */
    private fun attachmentsErrorTextViewOnClickListener() {
        attachmentsErrorTextView.text = StringUtils.fromHtml(getString(R.string.attachment_load_error_retrying))
        viewModel.getJobAttachments(jobId).observe(this, jobAttachmentsObserver)
    }

    private fun createAttachmentView(attachment: JobAttachment): View {
        val view = layoutInflater.inflate(R.layout.activity_job_details_attachments, null, false)
        val imageView = view.findViewById<ImageView>(R.id.attachmentImageView)
        view.findViewById<TextView>(R.id.attachmentTextView).text = attachment.fileOriginalName
        // Images get a thumbnail from their path, PDF and MSOFFICE types get fixed icons, and any
        // other type keeps the layout's default image.
        if (attachment.image) {
            ImageUtils.loadRoundedBorderImage(this, attachment.filePath, imageView, 3, null, null)
        } else if (attachment.fileType == JobAttachment.FileTypes.PDF.name) {
            imageView.setImageResource(R.drawable.ic_attachment_pdf)
        } else if (attachment.fileType == JobAttachment.FileTypes.MSOFFICE.name) {
            imageView.setImageResource(R.drawable.ic_attachments_office)
        }
        return view
    }

    /**
     * Images open straight in the viewer from their path; every other file goes through the
     * permission and download path.
     */
    private fun attachmentClickedListener(view: View) {
        val attachment = view.tag as JobAttachment
        if (attachment.image) {
            downloadImageAttachment(attachment)
        } else {
            downloadAttachment(attachment)
        }
    }

    private fun downloadImageAttachment(attachment: JobAttachment) {
        val fragment = ImageViewerDialog.newInstance(attachment.filePath)
        fragment.show(supportFragmentManager, dialogShowPicturesTag)
    }

    /**
     * A file already in the downloads folder under the same local name is opened directly, without
     * downloading again; otherwise the download dialog fetches it and reports back through the
     * three callbacks below.
     */
    private fun downloadAttachment(attachment: JobAttachment) {
        val attachmentFileName = getAttachmentLocalFileName(attachment)
        if (applicationPermissionHelper.isPermissionEnabled(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            val fileInDownloadsDirectory = FileSystemHelper.getFileInDownloadsDirectory(attachmentFileName)
            if (fileInDownloadsDirectory != null) {
                openAttachment(attachment, fileInDownloadsDirectory.absolutePath)
            } else {
                val dialog = AttachmentDownloadDialog.newInstance(attachment, attachmentFileName)
                dialog.show(supportFragmentManager, dialogDownloadAttachmentTag)
            }
        } else {
            // Remembered so onResume can continue the download after the permission screen closes.
            pendingDownloadAttachment = attachment
            WriteExternalStoragePermissionRequestActivity.start(this)
        }
    }

    /**
     * Prefixes the job id so same-named files from different jobs don't collide: job 42 with
     * "plan.pdf" gives "ID42-plan.pdf".
     */
    private fun getAttachmentLocalFileName(attachment: JobAttachment): String {
        return "ID$jobId-${attachment.fileOriginalName}"
    }

    override fun onAttachmentDownloadCanceled() {
        Toast.makeText(this, R.string.download_canceled, Toast.LENGTH_SHORT).show()
    }

    override fun onAttachmentDownloadError(error: String) {
        Toast.makeText(this, R.string.download_error, Toast.LENGTH_SHORT).show()
    }

    /**
     * The downloaded file is opened the same way as one already found on disk.
     */
    override fun onAttachmentDownloadSuccess(attachment: JobAttachment, localFileNameWithPath: String) {
        openAttachment(attachment, localFileNameWithPath)
    }

    @Suppress("DEPRECATION")
    private fun openAttachment(attachment: JobAttachment, localFileNameWithPath: String) {
        // Takes the text after the last dot: "/d/ID42-plan.pdf" gives "pdf". With no dot,
        // lastIndexOf returns -1, so the whole path is used.
        val extension = localFileNameWithPath.substring(localFileNameWithPath.lastIndexOf(".") + 1)
        try {
            with(MimeTypeMap.getSingleton()) {
                val mimeType = getMimeTypeFromExtension(extension)
                val intent = Intent(Intent.ACTION_VIEW)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // From Android N on, file URIs can't be shared with other apps, so a FileProvider
                // content URI with read permission is used; older versions pass the file URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    val file = File(localFileNameWithPath)
                    val uri: Uri =
                            FileProvider.getUriForFile(this@JobDetailsActivity, "$packageName.fileprovider", file)
                    intent.setDataAndType(uri, mimeType)
                    intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                } else {
                    intent.setDataAndType(Uri.fromFile(File(localFileNameWithPath)), getMimeTypeFromExtension(extension))
                }
                // Checking for a handler first avoids a failed launch and offers the no-app
                // dialog, which can lead to onSearchAppInGooglePlay.
                val resolveInfo = intent.resolveActivity(packageManager)
                if (resolveInfo != null) {
                    startActivity(Intent.createChooser(intent, getString(R.string.job_details_open_with)))
                } else {
                    NoAppToOpenFileDialog.newInstance(attachment)
                            .show(supportFragmentManager, noAppToOpenFileDialogTag)
                }
            }
        } catch (e: Exception) {
            // Any failure, for example a path the FileProvider is not set up to share, is only
            // logged and nothing is shown to the user.
            LogHelper.error(e.localizedMessage)
            TelmeTiaProApplication.getInstance().logEntriesLog("JobDetailsActivity::openAttachment " + e.localizedMessage)
        }
    }

    override fun onSearchAppInGooglePlay(attachment: JobAttachment) {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            // Only the MSOFFICE and PDF types get a store search URI; for any other type the
            // intent has no data, and the resulting launch failure is swallowed by the catch.
            if (attachment.fileType == JobAttachment.FileTypes.MSOFFICE.name) {
                intent.data = Uri.parse("market://search?q=application/msoffice&c=apps")
            } else if (attachment.fileType == JobAttachment.FileTypes.PDF.name) {
                intent.data = Uri.parse("market://search?q=pdf&c=apps")
            }
            startActivity(intent)
        } catch (e: Exception) {
            /* do nothing */
        }
    }

    /**
     * Requires a non-empty private list and a job whose user data is shown.
     */
    private fun hasPrivateAttachmentsToShow(): Boolean {
        return jobInstallationAttachments?.privateAttachments != null
                && jobInstallationAttachments?.privateAttachments?.isNotEmpty()!!
                && jobInstallation.isShowUserData
    }

    private fun hasPublicAttachmentsToShow(): Boolean {
        return jobInstallationAttachments?.publicAttachments != null
                && jobInstallationAttachments?.publicAttachments?.isNotEmpty()!!
    }

    private fun fillPictures() {
        if (jobInstallation.job.pictures == null || jobInstallation.job.pictures.isEmpty()) {
            picturesContainerLinearLayout.visibility = View.GONE
        } else {
            fillPictures(jobInstallation.job.pictures)
        }
    }

    /**
     * Each picture gets its own click listener that remembers its index, so the viewer opens on
     * the tapped picture and can move through the rest.
     */
    private fun fillPictures(pictures: List<String>) {
        for (index in 0..(pictures.size - 1)) {
            val view: View = layoutInflater.inflate(R.layout.activity_job_details_picture, null, false)
            val imageView: ImageView = view.findViewById(R.id.pictureImageView)
            imageView.setOnClickListener(ImageViewClickListener(pictures, index))
            ImageUtils.loadRoundedBorderImage(this, pictures[index], imageView, 3, null, null)
            picturesLinearLayout.addView(view)
        }
    }

    private fun fillDescription() {
        if (org.apache.commons.lang3.StringUtils.isNotEmpty(jobInstallation.job.description)) {
            // Newlines become <br/> before HTML parsing, which would otherwise collapse them into
            // spaces.
            descriptionTextView.text = Html.fromHtml(jobInstallation.job.description.replace("\n", "<br/>"))
        } else {
            descriptionLinearLayout.visibility = View.GONE
        }
    }

    /**
     * Checked in order: assurance, then corporate, then electricity, then the default private
     * style; the first match wins.
     */
    private fun fillType() {
        if (jobInstallation.job.hasAssurance()) {
            typeTextView.text = jobInstallation.job.insurance.getName()
            typeTextView.setTextColor(resources.getColor(R.color.unquoted_job_insurance))
            typeTextView.setCompoundDrawables(null, null, null, null)
        } else if (jobInstallation.job.isCorpJob()) {
            typeTextView.setText(R.string.corp_job_title)
            typeTextView.setTextColor(resources.getColor(R.color.ifix_blue))
            typeTextView.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.ic_company_blue), null,
                    null, null)
        } else if (jobInstallation.job.isElectricityWorkflowType) {
            // Electricity jobs name their provider from JSON in extraInfo; if it is missing or
            // parses to null, only a log line is written and the type view keeps its layout
            // defaults.
            if (jobInstallation.job.extraInfo != null && jobInstallation.job.extraInfo.isProviderData) {
                val providerData = Gson().fromJson(jobInstallation.job.extraInfo.getData(),
                        ProviderData::class.java)
                if (providerData != null) {
                    typeTextView.text = providerData.providerName
                    typeTextView.setTextColor(resources.getColor(R.color.ifix_blue))
                    typeTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                } else {
                    TelmeTiaProApplication.getInstance()
                            .logEntriesLog("ELECTRICITY WITHOUT PROVIDER DATA job: $jobId")
                }
            } else {
                TelmeTiaProApplication.getInstance()
                        .logEntriesLog("ELECTRICITY WITHOUT EXTRAINFO OR WRONG PROVIDER_DATA job: $jobId")
            }
        } else {
            typeTextView.setText(R.string.particular_job_title)
            typeTextView.setTextColor(resources.getColor(R.color.ifix_gray_dark))
            typeTextView.setCompoundDrawablesWithIntrinsicBounds(
                    AppCompatResources.getDrawable(this, R.drawable.ic_particular_gray), null, null,
                    null)
        }
    }

    private fun fillElectricityTimeframe() {
        electricityTimeframeLinearLayout.visibility =
                if (jobInstallation.job.isElectricityWorkflowType) View.VISIBLE else View.GONE
    }

    /**
     * Electricity jobs show no time range; for other jobs, the schedule's formatted from and to
     * times fill the range string.
     */
    private fun fillRange() {
        if (jobInstallation.job.isElectricityWorkflowType) {
            rangeTextView.visibility = View.GONE
        } else {
            val from = jobInstallation.job.schedule.getMilitaryTimeFromFormatted()
            val to = jobInstallation.job.schedule.getMilitaryTimeToFormatted()
            val range = resources.getString(R.string.unquoted_jobs_range, from, to)
            rangeTextView.text = range
            rangeTextView.setCompoundDrawablesWithIntrinsicBounds(
                    AppCompatResources.getDrawable(this, R.drawable.ic_clock_black_24_px), null, null,
                    null)
        }
    }

    private fun fillLocation() {
        // The address, if non-empty, comes before the city with a comma: address "A" and city "C"
        // give "A, C", and an empty address gives "C".
        val location = (if (org.apache.commons.lang3.StringUtils.isNotEmpty(jobInstallation.job.address)) jobInstallation.job.address + ", "
        else "") + jobInstallation.job.cityName
        locationTextView.text = location
    }

    private fun fillPhone() {
        // The phone row shows only for a customer whose contact phone is non-null and not blank.
        if (jobInstallation.customer != null && jobInstallation.customer.contactPhone != null
                && !jobInstallation.customer!!.contactPhone.isBlank()) {
            phoneLinearLayout.visibility = View.VISIBLE
            phoneTextView.text = jobInstallation.customer.contactPhone
        } else {
            phoneLinearLayout.visibility = View.GONE
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        // Returning true marks every menu item as handled, not only Up.
        return true
    }

    override fun onEmployeeSelected(selectedEmployee: MobileEmployee) {
        // Employees not using the app correctly are ignored here, so the current selection and
        // label stay as they were.
        if (selectedEmployee.isUseProAppCorrectly) {
            employeeView.employee = selectedEmployee
            assignProfessionalTextView.text = getString(R.string.job_details_assigned_professional_colon)
        }
    }


    /**
     * Finishes without setting a result, so the caller gets the default RESULT_CANCELED.
     */
    private fun notAtHomeButtonOnClickListener() {
        viewModel.revertNotAtHome()
        notAtHomeButton.visibility = View.GONE
        Toast.makeText(this, R.string.revert_not_at_home_thanks, Toast.LENGTH_LONG).show()
        finish()
    }

    private fun callTextViewOnClickListener() {
        // Opens the dialer with the number filled in; it does not place the call.
        if (jobInstallation.customer != null && jobInstallation.customer?.contactPhone != null) {
            val callIntent = Intent(Intent.ACTION_DIAL)
            callIntent.data = Uri.parse("tel:${jobInstallation.customer?.contactPhone}")
            startActivity(callIntent)
        }
    }

    private fun seeMapOnClickListener() {
        // A pair counts as set when either coordinate is non-zero, so lat 0.0 with lng 12.5 is
        // used. Job coordinates come first, then the city's, then an app-wide default.
        when {
            (jobInstallation.job.lat != 0.0 || jobInstallation.job.lng != 0.0) ->
                openMap(jobInstallation.job.lat, jobInstallation.job.lng)

            (jobInstallation.job.cityLat != 0.0 || jobInstallation.job.cityLng != 0.0) ->
                openMap(jobInstallation.job.cityLat, jobInstallation.job.cityLng)

            else -> {
                val defaultLatLng: LatLng = Utils.getDefaultLatLng()
                openMap(defaultLatLng.latitude, defaultLatLng.longitude)
            }
        }
    }

    private fun openMap(lat: Double, lng: Double) {
        GoogleMapActivity.start(this, lat, lng, jobInstallation.job.address)
    }

    private fun termsAndConditionsOnClickListener() {
        JobDetailTermsAndConditionsActivity.start(this, jobInstallation.order.terms)
    }

    /**
     * Electricity jobs are accepted without an employee; other jobs need a valid employee selected
     * first.
     */
    private fun submitButtonOnClickListener() {
        MixpanelTracker.trackEvent("JobDetailsActivity - submitButton", jobInstallation.job)
        if (jobInstallation.job.isElectricityWorkflowType) {
            acceptElectricityJob()
        } else {
            acceptJob()
        }
    }

    private fun acceptJob() {
        // Null means nothing was picked, either because the picker was never used or because no
        // one was preselected.
        val selectedEmployee = employeeView.employee
        if (selectedEmployee != null) {
            if (selectedEmployee.isUseProAppCorrectly) {
                viewModel.acceptJob(employeeView.employee).observe(this, acceptJobObserver)
            } else {
                showUseAppCorrectlyDialog()
            }
        } else {
            showSelectEmployeeDialog()
        }
    }

    private fun acceptElectricityJob() {
        viewModel.acceptJob().observe(this, acceptJobObserver)
    }

    /**
     * The job id goes back to the caller with RESULT_OK; the ignore path returns RESULT_OK with no
     * extras.
     */
    private fun finishWithOkResult() {
        Toast.makeText(this, R.string.job_confirmed, Toast.LENGTH_SHORT).show()
        val intent = Intent()
        intent.putExtra(JOB_ID, jobId)
        setResult(RESULT_OK, intent)
        finish()
    }

    private fun showSelectEmployeeDialog() {
        GenericDialog(this, R.string.ifix_jobinst_selectEmployeeTitle,
                R.string.job_details_select_employee, null, R.string.ifix_jobinst_dialogConfirm, null).show()
    }

    private fun showUseAppCorrectlyDialog() {
        GenericDialog(this, R.string.ifix_jobinst_selectEmployeeTitle,
                R.string.ifix_jobinst_selectEmployeeNoUseApp, null, R.string.ifix_jobinst_dialogConfirm, null).show()
    }

    private fun rejectButtonOnClickListener() {
        val dialog = IgnoreJobConfirmationDialog.newInstance()
        dialog.show(supportFragmentManager, dialogIgnoreJobTag)
    }

    /**
     * Called by the confirmation dialog after the user confirms, so the request is sent only after
     * that step.
     */
    override fun onIgnoreJobClicked() {
        viewModel.ignoreJob().observe(this, ignoreJobObserver)
    }

    private fun jobSuccessfullyIgnored() {
        Toast.makeText(this, R.string.job_discarded, Toast.LENGTH_SHORT).show()
        setResult(RESULT_OK)
        finish()
    }

    /**
     * Back, Up and the load-error dialog all end here with RESULT_CANCELED.
     */
    override fun onBackPressed() {
        setResult(RESULT_CANCELED)
        finish()
    }

    /**
     * Inner so it can reach the activity's fragment manager and dialog tag.
     */
    inner class ImageViewClickListener(private val pictures: List<String>, private val index: Int) : View.OnClickListener {
        override fun onClick(v: View?) {
            ImageViewerDialog.newInstance(pictures, index).show(supportFragmentManager, dialogShowPicturesTag)
        }
    }

    companion object {
        private const val JOB_ID = "jobId"
        private const val TRACK_NOTIF = "trackNotif"

        /**
         * The only entry point that can set the tracking flag; the flag defaults to false.
         */
        fun getStartIntent(context: Context, jobId: Long, trackOpenNotif: Boolean = false): Intent {
            val intent = Intent(context, JobDetailsActivity::class.java)
            intent.putExtra(JOB_ID, jobId)
            intent.putExtra(TRACK_NOTIF, trackOpenNotif)
            return intent
        }

        fun start(context: Context, jobId: Long) {
            val intent = Intent(context, JobDetailsActivity::class.java)
            intent.putExtra(JOB_ID, jobId)
            context.startActivity(intent)
        }

        /**
         * Launches from a fragment so that fragment receives the result code set by the accept,
         * ignore or back paths.
         */
        fun startForResult(fragment: Fragment, jobId: Long, requestCode: Int) {
            val intent = Intent(fragment.context, JobDetailsActivity::class.java)
            intent.putExtra(JOB_ID, jobId)
            fragment.startActivityForResult(intent, requestCode)
        }
    }
}
