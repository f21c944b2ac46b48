/*
 * Lets the user reschedule a visit where the client was not at home, either by adding up to three
 * alternative schedule entries or by ticking that no date is available, and by entering a comment.
 * The visit arrives as a serializable intent extra. All entered data lives in a view model, and
 * its observed schedule list rebuilds the rows on every change. OK validates through the view
 * model, then opens the pictures screen with not-at-home extras and closes this one.
 */
package com.brinono.iguanapro.notathomereschedule.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.CompoundButton
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.brinono.iguanapro.R
import com.brinono.iguanapro.activities.PicturesActivity
import com.brinono.iguanapro.model.ArrivalMoment
import com.brinono.iguanapro.model.AttachmentCode
import com.brinono.iguanapro.model.AttachmentEntityType
import com.brinono.iguanapro.model.CompanyVisit
import com.brinono.iguanapro.model.MobileVisitSchedule
import com.brinono.iguanapro.notathomereschedule.viewmodel.NotAtHomeRescheduleViewModel

import kotlinx.android.synthetic.main.activity_not_at_home_reschedule.*

class NotAtHomeRescheduleActivity : AppCompatActivity() {

    private lateinit var companyVisit: CompanyVisit
    private lateinit var viewModel: NotAtHomeRescheduleViewModel
    internal val maxReschedules = 3

    companion object {
        const val VISIT_EXTRA_NAME = "visit"

        /**
         * The visit is stored as a Serializable extra under VISIT_EXTRA_NAME, which is the key
         * onCreate reads, so any other launch must supply it the same way.
         */
        fun startActivity(context: Context, companyVisit: CompanyVisit) {
            val startIntent = Intent(context, NotAtHomeRescheduleActivity::class.java).apply {
                putExtra(VISIT_EXTRA_NAME, companyVisit)
            }

            context.startActivity(startIntent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_not_at_home_reschedule)
        supportActionBar?.hide()

        // Fails with an exception if the activity is started without extras or with a value of
        // another type under this key.
        companyVisit = intent.extras!!.getSerializable(VISIT_EXTRA_NAME) as CompanyVisit
        setupView()
        setupViewModel()
    }

    private fun setupView() {
        okButton.setOnClickListener(okButtonClickListener)
        addDateButton.setOnClickListener(addDateButtonClickListener)
        commentsEditText.addTextChangedListener(commentsEditTextChangedListener)
        noDateAvailable.setOnCheckedChangeListener(noDateAvailableListener)
    }

    private fun setupViewModel() {
        // Scoped to this activity, so the same view model and its schedule list are returned after
        // a configuration change.
        viewModel = ViewModelProviders.of(this).get(NotAtHomeRescheduleViewModel::class.java)

        viewModel.getMobileVisitSchedule().observe(this, mobileVisitScheduleObserver)
    }

    internal fun delete(mobileVisitSchedule: MobileVisitSchedule) {
        viewModel.deleteMobileVisitSchedule(mobileVisitSchedule)
    }

    // Listeners
    private val commentsEditTextChangedListener = object : TextWatcher {
        override fun afterTextChanged(p0: Editable?) {
            viewModel.comment = commentsEditText.text.toString()
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }

    private val noDateAvailableListener = object : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            // Ticking disables adding and clears every existing entry. Unticking only re-enables
            // the button; the cleared entries are not restored.
            addDateButton.isEnabled = !isChecked
            viewModel.setNoDateAvailable(isChecked)
            viewModel.deleteAllMobileVisitSchedule()
        }
    }

    private val okButtonClickListener = View.OnClickListener {
        // A null result means the input passed. Otherwise the message is shown and nothing is
        // launched.
        val errMsg = viewModel.verifyModel()

        if (errMsg != null) {
            Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show()
            return@OnClickListener
        }

        val notAtHomeExtraInfo = viewModel.getExtraInfoData()

        val startIntent = Intent(this, PicturesActivity::class.java).apply {
            putExtra("arrivalMoment", ArrivalMoment.NOT_AT_HOME)
            putExtra("visitId", companyVisit.id)
            putExtra("jobId", companyVisit.jobId)
            putExtra("attachCode", AttachmentCode.CLIENT_NOT_AT_HOME)
            putExtra("attachEntityType", AttachmentEntityType.JOB)
            putExtra("notAtHomeExtraInfo", notAtHomeExtraInfo)
        }

        startActivity(startIntent)
        // Finishing removes this screen, so going back from the pictures screen skips it.
        finish()
    }

    private val mobileVisitScheduleObserver = object : Observer<ArrayList<MobileVisitSchedule>> {
        override fun onChanged(mobileVisitScheduleList: ArrayList<MobileVisitSchedule>?) {
            // With maxReschedules of 3, a list of two entries shows the add button and a third
            // entry hides it. The !! throws if null is emitted.
            addDateButton.visibility = if (mobileVisitScheduleList!!.size >= maxReschedules) View.GONE else View.VISIBLE
            // Rows are rebuilt from scratch on each change, so they follow list order and no row
            // outlives its entry.
            rescheduleLinearLayout.removeAllViews()

            for (mobileVisitSchedule in mobileVisitScheduleList) {
                val item = NotAtHomeRescheduleItem(this@NotAtHomeRescheduleActivity, viewModel.visitMoments, mobileVisitSchedule, this@NotAtHomeRescheduleActivity::delete)
                rescheduleLinearLayout.addView(item.view)
            }

        }
    }

    private val addDateButtonClickListener = View.OnClickListener {
        // No row is created here; rows appear only when the observer receives the updated list.
        viewModel.addMobileVisitSchedule()
    }
}
