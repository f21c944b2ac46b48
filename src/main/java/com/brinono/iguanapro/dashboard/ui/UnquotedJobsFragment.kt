/*
 * Shows the dashboard's unquoted jobs, driven by a DashboardViewModel scoped to the host activity,
 * with swipe-to-refresh, a filter button and a link to clear filters. The job resource LiveData
 * controls the list, the empty message and the refresh spinner, and certain numeric error codes
 * force a logout. Tapping an item's button fetches the job details. A single employee then gets a
 * confirmation dialog, while other counts open SelectEmployeeDialog, and both acceptance paths
 * report through one shared observer. Tapping the row opens JobDetailsActivity for non-public
 * jobs, and an OK result reloads jobs from the database.
 */
package com.brinono.iguanapro.dashboard.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.brinono.iguanapro.TelmeTiaProApplication
import com.brinono.iguanapro.R
import com.brinono.iguanapro.activities.LoginActivity
import com.brinono.iguanapro.dashboard.adapter.UnquotedJobsAdapter
import com.brinono.iguanapro.dashboard.viewmodel.DashboardViewModel
import com.brinono.iguanapro.db.UserInfoDao
import com.brinono.iguanapro.exception.MobileError
import com.brinono.iguanapro.jobdetails.ui.JobDetailsActivity
import com.brinono.iguanapro.model.DashboardFilter
import com.brinono.iguanapro.model.JobType
import com.brinono.iguanapro.model.MobileEmployee
import com.brinono.iguanapro.model.MobileJobInstallation
import com.brinono.iguanapro.model.Resource
import com.brinono.iguanapro.model.UnquotedJob
import com.brinono.iguanapro.ui.dialog.ErrorDialog
import com.brinono.iguanapro.ui.dialog.GenericDialog
import com.brinono.iguanapro.ui.dialog.LoadingDialog
import com.brinono.iguanapro.ui.dialog.OnConfirmListener

class UnquotedJobsFragment : Fragment(), SelectEmployeeDialog.OnSelectEmployeeDialogListener {

	private lateinit var unquotedJobsAdapter: UnquotedJobsAdapter
	private lateinit var mobileJobConfirmationDialog: GenericDialog
	private lateinit var dashboardViewModel: DashboardViewModel
	/**
	 * Set only by onJobInstallationRetrieved and read later by the employee callback and the
	 * confirm listener, so acceptance always uses the last job details fetched.
	 */
	private lateinit var selectedJobInstallation: MobileJobInstallation

	/**
	 * The SelectEmployeeDialog is shown under this tag in processMultipleEmployees.
	 */
	private val dialogSelectEmployeeTag = "selectEmployeeDialog"

	/**
	 * Lazy, so the context is read at the first show, when the fragment is attached, and not at
	 * construction.
	 */
	private val loadingDialog: LoadingDialog by lazy {
		LoadingDialog(context)
	}

	/**
	 * Looked up in the host activity's layout rather than this fragment's view, so it stays null
	 * when the activity has no such view.
	 */
	var filterFab: FloatingActionButton? = null

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		return inflater.inflate(R.layout.fragment_unquoted_jobs, container, false)!!
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		setupView()
		setupViewModel()
	}

	/**
	 * Called back by SelectEmployeeDialog through its target fragment. The guard skips acceptance
	 * when no job details have been stored in this instance yet.
	 */
	override fun onEmployeeSelected(selectedEmployee: MobileEmployee) {
		//Accept the job with the selected employee.
		if (!::selectedJobInstallation.isInitialized) return
		val mobileJob = selectedJobInstallation.job
		dashboardViewModel.acceptJobInstallation(mobileJob.id, selectedEmployee.id)
			.observe(this, acceptJobInstallationObserver)
	}

	/**
	 * The item button starts the acceptance flow, and a click on the row itself opens the details
	 * screen.
	 */
	private val onUnquotedJobClicked = object :
		UnquotedJobsAdapter.OnUnquotedJobClickListener {
		override fun onButtonClick(unquotedJob: UnquotedJob) {
			startAssignedFlow(unquotedJob)
		}

		override fun onViewClick(unquotedJob: UnquotedJob) {
			startUnassignedFlow(unquotedJob)
		}
	}

	private fun setupView() {
		requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
			.setOnRefreshListener {
				refresh()
			}

		unquotedJobsAdapter = UnquotedJobsAdapter(requireActivity(), onUnquotedJobClicked)
		requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
			layoutManager = LinearLayoutManager(requireActivity())
			adapter = unquotedJobsAdapter
		}

		activity?.let {
			filterFab = it.findViewById(R.id.filter_fab)

			requireView().findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
				override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
					// Scrolling down (dy > 0) hides the button and scrolling up shows it. A dy of
					// 0 leaves it as it is.
					if(dy > 0) {
						filterFab?.hide()
					} else if(dy < 0) {
						filterFab?.show()
					}
				}
			})

			filterFab?.setOnClickListener {
				openFilter()
			}
		}

		requireView().findViewById<TextView>(R.id.removeFiltersTextView).apply {
			// Reflects the shared DashboardFilter state at the time the view is built. It is
			// hidden again when the filters are cleared.
			visibility = if (DashboardFilter.hasFilters()) View.VISIBLE else View.GONE
		}

		requireView().findViewById<TextView>(R.id.removeFiltersTextView).let {
			it.setOnClickListener {
				removeFiltersOnClickListener()
			}
		}
	}

	private fun openFilter() {
		dashboardViewModel.unquotedJobs.let{
			// The filter screen also opens when the list is empty but filters are active, so an
			// over-filtered empty list can still be changed.
			if (!it.isNullOrEmpty() || DashboardFilter.hasFilters()){
				val intent = Intent(activity, FilterActivity::class.java)
				startActivity(intent)
			} else {
				Toast.makeText(context, R.string.no_jobs_to_filter, Toast.LENGTH_SHORT).show()
			}
		}
	}

	private fun setupViewModel() {
		dashboardViewModel =
			ViewModelProviders.of(requireActivity()).get(DashboardViewModel::class.java)
		// Called with false here, while refresh passes true on a swipe.
		dashboardViewModel.getUnquotedJobResource(false).observe(this,
			Observer { jobsResource -> unquotedJobResourceObserver(jobsResource) })
		dashboardViewModel.unquotedJobLastUpdate.observe(
			this,
			Observer { time -> unquotedJobLastUpdateObserver(time) })
	}

	private fun unquotedJobLastUpdateObserver(time: String) {
		requireView().findViewById<TextView>(R.id.lastUpdateTextView).text =
			getString(R.string.dashboard_updated, time)
	}

	private fun unquotedJobResourceObserver(jobsResource: Resource<List<UnquotedJob>>?) {
		// The branches are checked in order. A null resource, or SUCCESS with null data, reaches
		// the else branch and shows the no-jobs message.
		when {
			jobsResource?.status == Resource.Status.LOADING ->
				requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = true
			(jobsResource?.status == Resource.Status.SUCCESS) && (jobsResource.data != null) -> showJobs(jobsResource.data)
			(jobsResource?.status == Resource.Status.ERROR) -> processError(jobsResource)
			else -> showMessage(R.string.no_jobs)
		}
	}

	/**
	 * The message is read as a numeric error code. A message such as "abc" throws on toInt, is
	 * logged with the uow and falls through, so any data carried by the error is still shown.
	 */
	private fun processError(jobsResource: Resource<List<UnquotedJob>>) {
		requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
		if (jobsResource.message != null) {
			try {
				val errorCode : Int = jobsResource.message.toInt()
				// Only the five authentication and token codes listed in isErrorToForceLogout end
				// the session here. Other codes skip this branch.
				if (isErrorToForceLogout(errorCode)) {
					TelmeTiaProApplication.getInstance()
						.logEntriesLog("Logout forzado", jobsResource.uow)
					doLogout()
					return
				}
			} catch (ex: Exception) {
				TelmeTiaProApplication.getInstance()
					.logEntriesLog(ex.message + " UOW: " + jobsResource.uow)
			}
		}
		jobsResource.data?.let {
			showJobs(it)
		}
	}

	private fun isErrorToForceLogout(error: Int): Boolean = error == MobileError.BAD_AUTHENTICATION.code
			|| error == MobileError.BAD_AUTHORIZATION.code
			|| error == MobileError.TOKEN_EXPIRED.code
			|| error == MobileError.INVALID_TOKEN.code
			|| error == MobileError.USER_NOT_FOUND.code

	private fun doLogout() {
		UserInfoDao.getInstance().logout()
		val intent = Intent(context, LoginActivity::class.java)
		// NEW_TASK together with CLEAR_TASK removes the dashboard from the back stack, so Back
		// cannot return to it after logout.
		intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
		startActivity(intent)
	}

	private fun showMessage(@StringRes messageResId: Int? = null) {
		// Empties the adapter so stale rows are not left under the message. A null resource id
		// gives empty text.
		unquotedJobsAdapter.setUnquotedJobs(ArrayList())
		requireView().findViewById<TextView>(R.id.noJobsText).visibility = View.VISIBLE
		requireView().findViewById<TextView>(R.id.noJobsText).text = messageResId?.let {
			getString(messageResId)
		} ?: ""
	}

	private fun removeFiltersOnClickListener() {
		requireView().findViewById<TextView>(R.id.removeFiltersTextView).visibility = View.GONE
		DashboardFilter.clear()
		// Called with its default argument, after the filters are cleared, to load the jobs again.
		dashboardViewModel.getUnquotedJobResource()
	}

	private fun showJobs(unquotedJobs: List<UnquotedJob>) {
		requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
		// An empty list from SUCCESS or ERROR ends up as the same no-jobs message.
		if (unquotedJobs.isEmpty()) {
			showMessage(R.string.no_jobs)
			return
		}
		requireView().findViewById<TextView>(R.id.noJobsText).visibility = View.GONE
		unquotedJobsAdapter.setUnquotedJobs(unquotedJobs)
		requireView().findViewById<RecyclerView>(R.id.recyclerView).scheduleLayoutAnimation()
	}

	/**
	 * SUCCESS relies on data being non-null, and the !! throws otherwise. Errors show an
	 * ErrorDialog carrying the uow.
	 */
	private val jobDetailsObserver = Observer<Resource<MobileJobInstallation>> { resource ->
		when (resource?.status) {
			Resource.Status.LOADING -> loadingDialog.show()
			Resource.Status.ERROR -> {
				loadingDialog.dismiss()
				ErrorDialog(
					requireContext(),
					resource.message,
					uow = resource.uow
				).show()
			}
			Resource.Status.SUCCESS -> {
				loadingDialog.dismiss()
				onJobInstallationRetrieved(resource.data!!)
			}
			else -> {}
		}
	}

	/**
	 * Shared by onEmployeeSelected and onConfirmListener. Success only closes the loading dialog.
	 */
	private val acceptJobInstallationObserver =
		Observer<Resource<MobileJobInstallation>> { resource ->
			when (resource?.status) {
				Resource.Status.LOADING -> loadingDialog.show()
				Resource.Status.ERROR -> {
					loadingDialog.dismiss()
					ErrorDialog(
						requireContext(),
						resource.message,
						uow = resource.uow
					).show()
				}
				Resource.Status.SUCCESS -> loadingDialog.dismiss()
				else -> {}
			}
		}

	private fun refresh() {
		dashboardViewModel.getUnquotedJobResource(true)
	}

	private fun startAssignedFlow(unquotedJob: UnquotedJob) {
		// Each tap observes the LiveData returned by a fresh getJobDetails call, with this
		// fragment as lifecycle owner.
		dashboardViewModel.getJobDetails(unquotedJob.id).observe(this, jobDetailsObserver)
	}

	private fun onJobInstallationRetrieved(mobileJobInstallation: MobileJobInstallation) {
		selectedJobInstallation = mobileJobInstallation

		// Exactly one employee leads to confirmation. Any other count, zero included, opens the
		// selection dialog with that list.
		if (selectedJobInstallation.employees.size == 1) {
			processSingleEmployee()
			return
		}

		processMultipleEmployees()
	}

	private fun processMultipleEmployees() {
		//Open a dialog to select an employee.
		val dialog = SelectEmployeeDialog.newInstance(ArrayList(selectedJobInstallation.employees))
		dialog.isCancelable = true
		// Making this fragment the target lets the dialog deliver onEmployeeSelected back here.
		dialog.setTargetFragment(this, 0)
		dialog.show(requireFragmentManager(), dialogSelectEmployeeTag)
	}

	private fun processSingleEmployee() {
		//Only one employee: use it by default.
		loadingDialog.dismiss()
		val mobileEmployee = selectedJobInstallation.employees[0]
		// An employee flagged as not using the app correctly gets only an informational dialog,
		// and the job is not accepted.
		if (mobileEmployee.isUseProAppCorrectly) {
			showAcceptConfirmationDialog()
			return
		}

		showUseAppCorrectlyDialog()
	}

	private fun showUseAppCorrectlyDialog() {
		val genericDialog = GenericDialog(
			context,
			R.string.ifix_jobinst_selectEmployeeTitle,
			R.string.ifix_jobinst_selectEmployeeNoUseApp,
			null,
			R.string.ifix_jobinst_dialogConfirm,
			null
		)
		genericDialog.show()
	}

	private fun showAcceptConfirmationDialog() {
		// The dialog is kept in a field so onConfirmListener can dismiss it before accepting.
		mobileJobConfirmationDialog = GenericDialog(
			context,
			GenericDialog.SeverityLevel.WARN,
			R.string.generic_text_ok,
			R.string.job_details_confirm_assignment,
			null,
			R.string.generic_text_ok,
			onConfirmListener
		)
		mobileJobConfirmationDialog.show()
	}

	/**
	 * Reached only from the single-employee path, so employees[0] is the one employee checked in
	 * processSingleEmployee.
	 */
	private val onConfirmListener: OnConfirmListener = object : OnConfirmListener {
		override fun onConfirm(): Boolean {
			mobileJobConfirmationDialog.dismiss()
			dashboardViewModel.acceptJobInstallation(
				selectedJobInstallation.job.id,
				selectedJobInstallation.employees[0].id
			).observe(this@UnquotedJobsFragment, acceptJobInstallationObserver)
			return true
		}
	}

	private fun startUnassignedFlow(unquotedJob: UnquotedJob) {
		// Only non-public jobs open details, with REQUEST_JOB_DETAILS as the request code. Public
		// jobs are just logged.
		if (unquotedJob.jobType != JobType.PUBLIC) {
			JobDetailsActivity.startForResult(this, unquotedJob.id, REQUEST_JOB_DETAILS)
		} else {
			TelmeTiaProApplication.getInstance().logEntriesLog("Trying to see details of a PUBLIC job")
		}
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		// Only an OK result for the details request reloads the jobs. Every other result goes to
		// the superclass.
		if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_JOB_DETAILS) {
			dashboardViewModel.reloadJobsFromDatabase()
		} else
			super.onActivityResult(requestCode, resultCode, data)
	}

	companion object {
		/**
		 * Request code matched in onActivityResult against the one passed to
		 * JobDetailsActivity.startForResult.
		 */
		private const val REQUEST_JOB_DETAILS = 1012
	}
}
