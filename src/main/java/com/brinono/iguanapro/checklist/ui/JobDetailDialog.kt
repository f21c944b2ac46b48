/*
 * A cancelable dialog that fills its layout with one job installation's details when it is
 * constructed. The id, address, date and title are always set. Rows without data are hidden: the
 * phone row when the contact phone is null or blank, and the description row when the description
 * is empty. Electricity-workflow jobs hide the time range. Other jobs show the schedule's from–to
 * times with a clock icon.
 */
package com.brinono.iguanapro.checklist.ui

import android.content.Context
import android.text.Html
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import com.brinono.commons.util.MarbStringUtils
import com.brinono.iguanapro.R
import com.brinono.iguanapro.model.MobileJobInstallation
import com.brinono.iguanapro.ui.dialog.TelmeTiaDialog
import org.apache.commons.lang3.StringUtils

class JobDetailDialog(context: Context, jobInstallation: MobileJobInstallation) : TelmeTiaDialog(context, R.layout.dialog_job_detail) {
    init {
        findViewById<TextView>(R.id.jobId).text = context.getString(R.string.unquoted_jobs_ids, jobInstallation.job.id.toString())
        findViewById<TextView>(R.id.jobAddress).text = jobInstallation.job.address
        // Blank values count as missing, so a phone made only of spaces also hides the row.
        if (jobInstallation.customer.contactPhone.isNullOrBlank()) {
            findViewById<LinearLayout>(R.id.phoneLinearLayout).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.jobPhone).text = jobInstallation.customer.contactPhone
        }
        findViewById<TextView>(R.id.dateTextView).text = MarbStringUtils.dayDateToStrEeeeDdMm(jobInstallation.job.selectedDate)
        findViewById<TextView>(R.id.titleTextView).text = jobInstallation.job.title
        // The user can dismiss the dialog with the back key.
        setCancelable(true)
        if (jobInstallation.job.isElectricityWorkflowType) {
            findViewById<TextView>(R.id.rangeTextView).visibility = View.GONE
        } else {
            val rangeText = context
                    .getString(R.string.unquoted_jobs_range, jobInstallation.job.schedule.militaryTimeFromFormatted, jobInstallation.job.schedule.militaryTimeToFormatted)
            findViewById<TextView>(R.id.rangeTextView).text = rangeText
            // The clock icon goes at the start of the text at its intrinsic size and is added only
            // when the range is shown.
            findViewById<TextView>(R.id.rangeTextView).setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(context, R.drawable.ic_clock_black_24_px), null, null, null)
        }
        if (StringUtils.isNotEmpty(jobInstallation.job.description)) {
            // Raw newlines would collapse when the text is parsed as HTML, so they become <br/>
            // tags. Any other markup in the description is rendered too.
            findViewById<TextView>(R.id.descriptionTextView).text = Html.fromHtml(jobInstallation.job.description.replace("\n", "<br/>"))
        } else {
            findViewById<LinearLayout>(R.id.descriptionLinearLayout).visibility = View.GONE
        }
    }

}
