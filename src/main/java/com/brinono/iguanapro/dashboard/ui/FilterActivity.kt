/*
 * Lets the user narrow the dashboard by job subcategory, by location or distance, and by a date
 * range, then saves the choices into the shared DashboardFilter object. On creation, every section
 * builds its rows of text-and-switch items through SwitchViewHolder and then copies the current
 * DashboardFilter values into the switches, the seek bar and the calendar. In each list a master
 * "all" switch and the item switches keep each other in step. The filter button checks the input,
 * clears DashboardFilter, writes back only the narrowed parts, and then goes back to MainActivity
 * through onBackPressed.
 */
package com.brinono.iguanapro.dashboard.ui

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.SeekBar
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders

import butterknife.ButterKnife

import com.archit.calendardaterangepicker.customviews.CalendarListener
import com.archit.calendardaterangepicker.customviews.DateRangeCalendarView
import com.brinono.iguanapro.R
import com.brinono.iguanapro.dashboard.entities.LocationFilter
import com.brinono.iguanapro.dashboard.viewmodel.FilterDashboardViewModel
import com.brinono.iguanapro.model.DashboardFilter

import kotlinx.android.synthetic.main.activity_filter.*

import java.util.ArrayList
import java.util.Calendar
import java.util.Date

class FilterActivity : AppCompatActivity() {

    private lateinit var viewModel: FilterDashboardViewModel

    private lateinit var allSubcategoriesViewHolder: SwitchViewHolder
    /**
     * Holds only the per-subcategory rows and not the master row, so its size is the number of
     * real choices used in the "all selected" checks.
     */
    private val subcategoriesViewHolder = ArrayList<SwitchViewHolder>()

    private lateinit var allLocationsViewHolder: SwitchViewHolder

    private lateinit var dateViewHolder: SwitchViewHolder

    private lateinit var nearMeViewHolder: SwitchViewHolder
    /**
     * Holds only child location rows; parent header rows are left out, so they are never counted,
     * toggled or saved.
     */
    private val locationsViewHolder = ArrayList<SwitchViewHolder>()

    /**
     * The range picked in the calendar, null when none is picked; it is read only when saving with
     * the date switch off.
     */
    private var startDate: Date? = null
    private var endDate: Date? = null

    private val onSeekBarChangeListener = object : SeekBar.OnSeekBarChangeListener {
        // Runs for user drags and for changes made in code alike, because fromUser is not checked,
        // so the label always follows the bar.
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            setProgressOnSeekDistance(progress)
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {

        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {

        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_filter)
        ButterKnife.bind(this)
        // The view model must exist before setupView, because building the subcategory and
        // location rows asks it for their data.
        setupViewModel()
        setupView()
    }

    private fun setupViewModel() {
        viewModel = ViewModelProviders.of(this).get(FilterDashboardViewModel::class.java)
    }

    private fun setupView() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        // setupNearMe runs before setupLocations but only changes the visibility of layout
        // containers, so the location rows can still be added to them afterwards.
        setupDate()
        setupJobsSubcategoriesRows()
        setupNearMe()
        setupLocations()

        setupDistanceBar()

        filterButton.setOnClickListener { filterButtonOnClickListener() }
    }

    private fun setupDistanceBar() {
        val progress = DashboardFilter.selectedDistance / 100  // Each progress step stands for
                                                                            // 100 distance units. So
                                                                            // progress=4 <=> 400
        distanceSeekBar.progress = progress
        // The progress is set before the listener is attached, so no callback fills the label for
        // the starting value; the next line sets it by hand.
        distanceSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener)
        setProgressOnSeekDistance(progress)
    }

    /**
     * Zero means no maximum and shows its own text; otherwise progress 3 shows distance 300.
     */
    private fun setProgressOnSeekDistance(progress: Int) {
        val distance = progress*100
        if (progress == 0) {
            distanceTextView.text = getString(R.string.distance_job_filter_no_max)
        } else {
            distanceTextView.text = getString(R.string.distance_job_filter, distance)
        }
    }

    private fun setupLocations() {
        allLocationsViewHolder = SwitchViewHolder(R.id.allLocationsView)
        allLocationsViewHolder.textView.setText(R.string.all_cities)
        allLocationsViewHolder.textView.setTypeface(allLocationsViewHolder.textView.typeface, Typeface.BOLD)
        allLocationsViewHolder.switch.setOnClickListener { allLocationsSwitchClicked() }

        createLocationsRows()
        fillLocationsData()
    }

    private fun fillLocationsData() {
        // An empty list is how a saved "every location" choice is kept, because the filter button
        // stores nothing when all rows are on.
        if (DashboardFilter.selectedLocations.isEmpty()) { // if the filter is empty all locations will appear selected.
            showAllLocationsSelected()
        } else {                                            //There are some locations selected on the filter.
            selectLocationsFromFilter()
        }
    }

    private fun showAllLocationsSelected() {
        allLocationsViewHolder.switch.isChecked = true
        for (viewHolder in locationsViewHolder) {
            viewHolder.switch.isChecked = true
        }
    }

    private fun selectLocationsFromFilter() {
        allLocationsViewHolder.switch.isChecked = false
        for (selectedLocation in DashboardFilter.selectedLocations) {
            // Saved names are matched against the displayed row text; a name with no matching row
            // is ignored.
            locationsViewHolder.find { it.textView.text == selectedLocation }?.switch?.isChecked = true
        }
    }

    private fun allLocationsSwitchClicked() {
        // Copies the master switch state onto every child, so turning it off clears all locations
        // at once.
        for (viewHolder in locationsViewHolder) {
            viewHolder.switch.isChecked = allLocationsViewHolder.switch.isChecked
        }
    }

    private fun createLocationsRows() {
        val locations = viewModel.getUnquotedJobJobsLocations()
        val parentsLocations = getAllParentsLocations(locations)

        for (parent in parentsLocations) {
            addParentLocation(parent)
            // Children keep the order given by the view model; only the parents are sorted.
            val children = locations.filter { it.parentCode == parent.parentCode }
            for (child in children) {
                addLocation(child)
            }
        }
    }

    private fun addLocation(locationFilter: LocationFilter) {
        val viewHolder = SwitchViewHolder()
        // The 20 px left padding indents a child under its parent header.
        viewHolder.textView.setPadding(20, 0, 0, 0)
        viewHolder.textView.text = locationFilter.locationName
        viewHolder.textView.setTypeface(viewHolder.textView.typeface, Typeface.NORMAL)
        viewHolder.switch.setOnClickListener { locationSwitchClicked() }
        locationsLinearLayout.addView(viewHolder.view)
        locationsViewHolder.add(viewHolder)
    }

    private fun addParentLocation(parentLocationFilter: LocationFilter) {
        val viewHolder = SwitchViewHolder()
        // Headers have a hidden switch and are not stored in locationsViewHolder, so they act only
        // as labels.
        viewHolder.switch.visibility = View.GONE
        viewHolder.textView.text = parentLocationFilter.parentName
        viewHolder.textView.setTypeface(viewHolder.textView.typeface, Typeface.ITALIC)
        locationsLinearLayout.addView(viewHolder.view)
    }

    private fun locationSwitchClicked() {
        // The master is on only when every child is on, e.g. 4 of 5 checked turns it off; with no
        // rows, 0 == 0 turns it on.
        val numberOfLocationSelected = locationsViewHolder.count { it.switch.isChecked }
        allLocationsViewHolder.switch.isChecked = (numberOfLocationSelected == locationsViewHolder.size)
    }

    /**
     * Builds one header entry per distinct parentCode, e.g. codes A, A, B give two entries; the
     * first two constructor values are left empty because only parent fields are used.
     */
    private fun getAllParentsLocations(locations: ArrayList<LocationFilter>): ArrayList<LocationFilter> {
        val list = ArrayList<LocationFilter>()

        for (location in locations) {
            if (list.find { location.parentCode == it.parentCode} == null) { //check that for every parent code, there is only one LocationFilter object with it.
                list.add(LocationFilter("", "", location.parentCode, location.parentName))
            }
        }
        // Sorts headers by name, ignoring case; every parentName must be non-null or the !!
        // throws.
        list.sortWith(Comparator { o1, o2 -> o1.parentName!!.toLowerCase().compareTo(o2.parentName!!.toLowerCase()) })
        return list
    }

    private fun setupDate() {
        dateViewHolder = SwitchViewHolder(R.id.dateView)
        dateViewHolder.textView.setText(R.string.all_dates)
        dateViewHolder.textView.setTypeface(dateViewHolder.textView.typeface, Typeface.BOLD)
        dateViewHolder.switch.setOnClickListener { dateViewSwitchClicked() }

        dateRangeCalendarView.setCalendarListener(calendarListener)

        fillDateData()
    }

    private fun fillDateData() {
        // Both ends are needed; if only one is set, the screen falls back to showing all dates.
        if (DashboardFilter.dateFrom == null || DashboardFilter.dateTo == null) { // if there is no date in the filter, show all dates
            resetCalendar()
        } else {
            fillCalendar()
        }
    }

    private fun resetCalendar() {
        startDate = null
        endDate = null
        dateRangeCalendarView.resetAllSelectedViews()

        dateViewHolder.textView.setText(R.string.all_dates)
        dateViewHolder.switch.isChecked = true
        dateLinearLayout.visibility = View.GONE
    }

    private fun fillCalendar() {
        // Both values were checked as non-null in fillDateData, which is what the !! calls below
        // depend on.
        @Suppress("DEPRECATION") startDate = DashboardFilter.dateFrom
        @Suppress("DEPRECATION") endDate = DashboardFilter.dateTo
        val calendarStartDate = Calendar.getInstance()
        // Date.year counts years since 1900 while Calendar.set expects the full year, so 124
        // becomes 2024; the time of day stays that of getInstance.
        calendarStartDate.set(startDate!!.year+1900, startDate!!.month, startDate!!.date)
        val calendarEndDate = Calendar.getInstance()
        calendarEndDate.set(endDate!!.year+1900, endDate!!.month, endDate!!.date)

        dateRangeCalendarView.setSelectedDateRange(calendarStartDate, calendarEndDate)
        val newFixedDate : Calendar? = dateRangeCalendarView.endDate
        dateViewHolder.textView.setText(R.string.select_dates)
        dateViewHolder.switch.isChecked = false
        dateLinearLayout.visibility = View.VISIBLE

    }

    private val calendarListener = object: CalendarListener {
        override fun onFirstDateSelected(startCalendar: Calendar) {
            // Using the Date year/month/day getters keeps only the day and drops the time; year
            // stays offset from 1900 on both sides, so no +1900 is needed here. A single tapped
            // day also becomes the end date, so a one-day range passes the save check.
            startDate = Date(startCalendar.time.year, startCalendar.time.month, startCalendar.time.date)
            endDate = startDate
        }

        override fun onDateRangeSelected(startCalendar: Calendar, endCalendar: Calendar) {
            startDate = Date(startCalendar.time.year, startCalendar.time.month, startCalendar.time.date)
            endDate = Date(endCalendar.time.year, endCalendar.time.month, endCalendar.time.date)
        }
    }

    private fun dateViewSwitchClicked() {
        // A checked switch means "all dates" and hides the calendar. The dates already picked are
        // kept, so turning the switch off again brings them back into use at save.
        if (dateViewHolder.switch.isChecked) {
            dateLinearLayout.visibility = View.GONE
            dateViewHolder.textView.setText(R.string.all_dates)
        } else {
            dateLinearLayout.visibility = View.VISIBLE
            dateViewHolder.textView.setText(R.string.select_dates)
        }
    }

    private fun setupNearMe() {
        nearMeViewHolder = SwitchViewHolder(R.id.nearMeView)
        nearMeViewHolder.textView.setText(R.string.near_me)
        nearMeViewHolder.textView.setTypeface(nearMeViewHolder.textView.typeface, Typeface.BOLD)
        nearMeViewHolder.switch.setOnClickListener { nearMeSwitchClicked() }

        fillNearMeData()
    }

    private fun fillNearMeData() {
        // A positive saved distance is what marks "near me" as active, and it then hides the
        // location rows in favour of the distance bar.
        nearMeViewHolder.switch.isChecked = DashboardFilter.selectedDistance > 0
        nearMeLinearLayout.visibility = if (DashboardFilter.selectedDistance > 0) View.VISIBLE else View.GONE
        allLocationsView.visibility = if (DashboardFilter.selectedDistance > 0) View.GONE else View.VISIBLE
        locationsLinearLayout.visibility = if (DashboardFilter.selectedDistance > 0) View.GONE else View.VISIBLE
    }

    private fun nearMeSwitchClicked() {
        // Near me and locations exclude each other on screen; at save, only the visible one is
        // stored.
        nearMeLinearLayout.visibility = if (nearMeViewHolder.switch.isChecked) View.VISIBLE else View.GONE
        allLocationsView.visibility = if (nearMeViewHolder.switch.isChecked) View.GONE else View.VISIBLE
        locationsLinearLayout.visibility = if (nearMeViewHolder.switch.isChecked) View.GONE else View.VISIBLE
    }

    private fun setupJobsSubcategoriesRows() {
        createAllJobsSubcategoryRow()
        val jobsSubcategories = viewModel.getAllJobsSubcategories()
        jobsSubcategories.forEach { createJobsSubcategoryRow(it) }

        fillJobsSubcategoriesData()
    }

    private fun createAllJobsSubcategoryRow() {
        allSubcategoriesViewHolder = SwitchViewHolder(R.id.allSubcategoriesView)
        allSubcategoriesViewHolder.textView.setText(R.string.all_categories)
        allSubcategoriesViewHolder.textView.setTypeface(allSubcategoriesViewHolder.textView.typeface, Typeface.BOLD)
        allSubcategoriesViewHolder.switch.setOnClickListener { allCategoriesOnClickListener() }
    }

    private fun createJobsSubcategoryRow(category: String) {
        val viewHolder = SwitchViewHolder()
        viewHolder.textView.setTypeface(viewHolder.textView.typeface, Typeface.NORMAL)
        viewHolder.textView.text = category
        viewHolder.switch.setOnClickListener { jobsSubcategoryOnClickListener() }
        categoriesLinearLayout.addView(viewHolder.view)
        subcategoriesViewHolder.add(viewHolder)
    }

    private fun fillJobsSubcategoriesData() {
        if (DashboardFilter.selectedSubcategories.isEmpty()) { // if there is no subcategory in the filter, show all subcategories
            showAllSubcategoriesSelected()
        } else {                                // else, the previously selected subcategories will be selected.
            selectSubcategoriesFromFilter()
        }
    }

    private fun selectSubcategoriesFromFilter() {
        allSubcategoriesViewHolder.switch.isChecked = false
        // As with locations, rows are matched by displayed text and saved names without a row are
        // skipped.
        DashboardFilter.selectedSubcategories.forEach { subcategoriesViewHolder.find {
            sb -> sb.textView.text == it }?.switch?.isChecked = true }
    }

    private fun showAllSubcategoriesSelected() {
        allSubcategoriesViewHolder.switch.isChecked = true
        subcategoriesViewHolder.forEach { it.switch.isChecked = true }
    }

    private fun allCategoriesOnClickListener() {
        // Pushes the master state onto every subcategory switch.
        subcategoriesViewHolder.forEach { it.switch.isChecked = allSubcategoriesViewHolder.switch.isChecked }
    }

    private fun jobsSubcategoryOnClickListener() {
        val numberOfSelectedSubcategories = subcategoriesViewHolder.count { it.switch.isChecked }
        // The master turns on only when every subcategory is checked.
        allSubcategoriesViewHolder.switch.isChecked = numberOfSelectedSubcategories == subcategoriesViewHolder.size
    }

    private fun filterButtonOnClickListener() {
        val selectedSubcategories = getSelectedSubcategories()
        val selectedLocations = getSelectedLocations()

        // The checks run in order and only the first failing one shows a toast; e.g. near me on
        // with the bar at 0 stops at the distance check before locations are looked at.
        if (selectedSubcategories.isEmpty()) {
            Toast.makeText(this, R.string.select_category, Toast.LENGTH_SHORT).show()
        } else if (nearMeViewHolder.switch.isChecked && distanceSeekBar.progress == 0){
            Toast.makeText(this, R.string.select_distance, Toast.LENGTH_SHORT).show()
        } else if (!nearMeViewHolder.switch.isChecked && selectedLocations.isEmpty()) {
            Toast.makeText(this, R.string.select_location, Toast.LENGTH_SHORT).show()
        } else if (!dateViewHolder.switch.isChecked && (startDate == null || endDate == null)){
            Toast.makeText(this, R.string.select_dates, Toast.LENGTH_SHORT).show()
        } else {
            DashboardFilter.clear()
            // A full selection writes nothing, so the list stays as clear() left it, and
            // fillJobsSubcategoriesData reads an empty list as "all". With 5 rows, 3 checked
            // stores those 3 and 5 checked stores none.
            if (selectedSubcategories.size != subcategoriesViewHolder.size) {
                DashboardFilter.selectedSubcategories.addAll(selectedSubcategories)
            }
            if (nearMeViewHolder.switch.isChecked) {
                // The bar is at least 1 here because progress 0 was rejected above.
                DashboardFilter.selectedDistance = distanceSeekBar.progress * 100 // Each progress step stands for
                                                                                        // 100 distance units. So
                                                                                        // progress=4 <=> 400
            } else {
                // The same rule as for subcategories: all locations checked leaves the list as
                // clear() left it.
                if (selectedLocations.size != locationsViewHolder.size) {
                    DashboardFilter.selectedLocations.addAll(selectedLocations)
                }
            }
            // Dates are written only when a range is wanted; otherwise the values left by clear()
            // stand, which fillDateData uses to show all dates.
            if (!dateViewHolder.switch.isChecked){
                DashboardFilter.dateFrom = startDate
                DashboardFilter.dateTo = endDate
            }
            // Leaves the screen only after saving; every failed check above keeps the user here.
            onBackPressed()
        }

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar up arrow follows the same route as the back button.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Both back and up come here and save nothing; only the filter button writes DashboardFilter
     * before calling it. CLEAR_TOP plus finish() goes back to a MainActivity already on the stack
     * instead of stacking a new one on top of this screen.
     */
    override fun onBackPressed() {
        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra("stab", 0)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        finish()
    }


    /**
     * Gathers the text of the checked child rows in display order; the filter button compares its
     * size with locationsViewHolder to tell whether a full set was selected.
     */
    private fun getSelectedLocations(): ArrayList<String> {
        val list = ArrayList<String>()
        for (viewHolder in locationsViewHolder) {
            if (viewHolder.switch.isChecked) {
                list.add(viewHolder.textView.text.toString())
            }
        }
        return list
    }

    /**
     * Works like getSelectedLocations, but for subcategory rows.
     */
    private fun getSelectedSubcategories(): ArrayList<String> {
        val list = ArrayList<String>()
        for (viewHolder in subcategoriesViewHolder) {
            if (viewHolder.switch.isChecked) {
                list.add(viewHolder.textView.text.toString())
            }
        }
        return list
    }

    /**
     * Wraps one row whose view has itemTextView and itemSwitch children; the lookups throw at
     * creation if either is missing.
     */
    inner class SwitchViewHolder(val view: View) {
        val textView: TextView = view.findViewById(R.id.itemTextView)
        val switch: Switch = view.findViewById(R.id.itemSwitch)

        /**
         * Wraps a row already present in the activity layout, found by id.
         */
        constructor(@IdRes viewId : Int) : this(findViewById<View>(viewId))

        /**
         * Inflates a new row with no parent; the caller must add holder.view to a container for it
         * to appear.
         */
        constructor() : this(layoutInflater.inflate(R.layout.activity_filter_item, null))
    }

}
