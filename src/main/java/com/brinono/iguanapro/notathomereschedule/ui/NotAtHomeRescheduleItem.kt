/*
 * Builds one editable row for a single visit reschedule entry by inflating a layout and wiring a
 * date label, a time-range spinner and a delete button to the given MobileVisitSchedule. Picking a
 * date or a range writes straight into that schedule object, so whoever holds the object sees each
 * edit without any callback. The init block must run before any click, since it creates the date
 * picker dialog that the date label opens. Delete only hands the schedule to the supplied lambda,
 * which owns removing it.
 */
package com.brinono.iguanapro.notathomereschedule.ui

import android.app.DatePickerDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.DatePicker
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import com.brinono.commons.util.MarbStringUtils
import com.brinono.iguanapro.R
import com.brinono.iguanapro.model.MobileVisitSchedule
import com.brinono.iguanapro.model.VisitMoment
import java.util.Calendar
import java.util.Date
import org.joda.time.DateTime

class NotAtHomeRescheduleItem(context: Context, private val visitMoments: List<VisitMoment>, private val mobileVisitSchedule: MobileVisitSchedule, private val delete: (MobileVisitSchedule) -> Unit) {

    private val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    val view: View = layoutInflater.inflate(R.layout.activity_not_at_home_reschedule_item, null, false)!!
    val dateTextView: TextView = view.findViewById<TextView>(R.id.dateTextView)!!
    val rangeSpinner: Spinner = view.findViewById<Spinner>(R.id.rangeSpinner)!!
    val deleteButton: AppCompatImageButton = view.findViewById<AppCompatImageButton>(R.id.deleteButton)!!
    /**
     * Assigned in init, which runs before any click can reach the label listener that shows it.
     */
    private lateinit var datePickerDialog: DatePickerDialog

    private val datePickerDialogListener = object : DatePickerDialog.OnDateSetListener {
        override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {

            // The Calendar is used only to format the label, while the stored value is built
            // separately below as a Date at local midnight.
            val calendar = Calendar.getInstance()
            calendar.set(Calendar.YEAR, year)
            calendar.set(Calendar.MONTH, month)
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)

            dateTextView.setText(MarbStringUtils.dayDateToStrDdMmYyyy(calendar.time))
            // The deprecated Date constructor takes years since 1900 and a zero-based month, as
            // the picker gives, so picking 5 March 2025 yields Date(125, 2, 5).
            mobileVisitSchedule.`when` = Date(year - 1900, month, dayOfMonth)
        }
    }

    private val dateTextViewClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            datePickerDialog.show()
        }
    }

    private val deleteButtonClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            delete.invoke(mobileVisitSchedule)
        }
    }

    private val rangeSpinnerItemSelectedListener = object : AdapterView.OnItemSelectedListener {
        override fun onNothingSelected(parent: AdapterView<*>?) {
        }

        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            // The position is a valid index here because the spinner adapter is built from this
            // same list.
            mobileVisitSchedule.moment = visitMoments.get(position)
        }
    }

    init {
        // Date.getYear() is relative to 1900, the picker expects the full year
        val year = mobileVisitSchedule.`when`.getYear() + 1900
        val month = mobileVisitSchedule.`when`.getMonth()
        val day = mobileVisitSchedule.`when`.getDate()

        datePickerDialog = DatePickerDialog(context, datePickerDialogListener, year, month, day)
        // Days before tomorrow cannot be picked, because DateTime().plusDays(1) is this moment
        // plus one day.
        datePickerDialog.getDatePicker().minDate = DateTime().plusDays(1).millis

        dateTextView.setOnClickListener(dateTextViewClickListener)
        deleteButton.setOnClickListener(deleteButtonClickListener)
        rangeSpinner.onItemSelectedListener = rangeSpinnerItemSelectedListener

        rangeSpinner.adapter = ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, visitMoments)
        dateTextView.setText(MarbStringUtils.dayDateToStrDdMmYyyy(mobileVisitSchedule.`when`))
        // This selects the entry's current moment by its index in the same list that backs the
        // adapter.
        rangeSpinner.setSelection(visitMoments.indexOf(mobileVisitSchedule.moment))
    }
}
