/*
 * A step-by-step screen that collects an invoice's letter, point of sale, number, date and due
 * date, one ViewPager page at a time. onCreate reads the InvoiceToBillData parcel, then setupView
 * wires the listeners, setupViewModel hands the data to the view model and builds the letter radio
 * buttons, and fillViewData prefills the inputs. The right arrow, or Done on an edit text, pushes
 * the current page's value into the view model and advances. When errorLiveData emits a validation
 * error, the screen shows a toast and jumps to that page. configureInput keeps only the current
 * page's input visible and shows or hides the keyboard.
 */
package com.brinono.iguanapro.billing.ui

import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.DatePicker
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.brinono.commons.util.MarbStringUtils
import com.brinono.iguanapro.R
import com.brinono.iguanapro.billing.model.InvoiceToBillData
import com.brinono.iguanapro.billing.ui.adapter.InvoiceDataPagerAdapter
import com.brinono.iguanapro.billing.ui.adapter.InvoiceDataPagerAdapter.Positions
import com.brinono.iguanapro.billing.viewmodel.InvoiceDataToBillViewModel
import com.brinono.iguanapro.newchanges.utils.Utils

import kotlinx.android.synthetic.main.activity_invoice_data_to_bill.*

import org.joda.time.LocalDate

class InvoiceDataToBillActivity : AppCompatActivity() {

    private val adapter = InvoiceDataPagerAdapter(this)
    /**
     * Fixed when the activity is created. Pickers open on it when nothing is selected yet, and it
     * caps the invoice date and floors the due date.
     */
    private val todayDate: LocalDate = LocalDate.now()
    /**
     * Stays null until the user picks a date or fillViewData prefills one, and is passed to
     * viewModel.setDate as it is, null included.
     */
    private var selectedDate: LocalDate? = null
    private var selectedDueDate: LocalDate? = null
    private lateinit var inputMethodManager: InputMethodManager
    private lateinit var viewModel: InvoiceDataToBillViewModel

    /**
     * DatePicker months run 0–11 and Joda months run 1–12, hence the +1: picking March gives month
     * 2, which becomes LocalDate month 3.
     */
    private val datePickerDialogListener = object : DatePickerDialog.OnDateSetListener {
        override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
            selectedDate = LocalDate(year, month + 1, dayOfMonth)
            selectedDate?.let {
                dateTextView.text = MarbStringUtils.dayDateToStrDdMmYyyy(it.toDate())
            }
        }
    }

    /**
     * Same conversion as the invoice date listener, but it stores the result into selectedDueDate
     * and dueDateTextView.
     */
    private val dueDatePickerDialogListener = object : DatePickerDialog.OnDateSetListener {
        override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
            selectedDueDate = LocalDate(year, month + 1, dayOfMonth)
            selectedDueDate?.let {
                dueDateTextView.text = MarbStringUtils.dayDateToStrDdMmYyyy(it.toDate())
            }
        }
    }

    /**
     * Each known error shows its toast and moves the pager to the page holding the bad field; a
     * null value or any other error does nothing.
     */
    private val errorLiveDataObserver =
        object : Observer<InvoiceDataToBillViewModel.InvoiceValidationErrors> {
            override fun onChanged(invoiceValidationErrors: InvoiceDataToBillViewModel.InvoiceValidationErrors?) {
                if (invoiceValidationErrors != null) {
                    when (invoiceValidationErrors) {
                        InvoiceDataToBillViewModel.InvoiceValidationErrors.INVALID_LETTER -> {
                            showInvalidLetterError()
                        }
                        InvoiceDataToBillViewModel.InvoiceValidationErrors.INVALID_NUMBER -> {
                            showInvalidNumberError()
                        }
                        InvoiceDataToBillViewModel.InvoiceValidationErrors.INVALID_POINT_OF_SALE -> {
                            showInvalidPointOfSaleError()
                        }
                        InvoiceDataToBillViewModel.InvoiceValidationErrors.INVALID_DATE -> {
                            showInvalidDateError()
                        }
                        InvoiceDataToBillViewModel.InvoiceValidationErrors.INVALID_DUE_DATE -> {
                            showInvalidDueDateError()
                        }
                        else -> {}
                    }
                }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invoice_data_to_bill)

        // The activity must be opened through start(), which stores the parcel under INVOICE_DATA.
        // If the extra is absent, the cast of null to the non-null type throws.
        val invoiceToBillData =
            intent.getParcelableExtra<Parcelable>(INVOICE_DATA) as InvoiceToBillData

        // setupView must run first, because its configureInput call needs inputMethodManager.
        // setupViewModel must precede fillViewData, which reads viewModel.invoiceToBillData and
        // checks the radio buttons that fillAllowedLetters creates.
        setupView()
        setupViewModel(invoiceToBillData)
        fillViewData(invoiceToBillData)
    }

    private fun setupView() {
        inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        viewPager.adapter = adapter

        arrowLeftImageView.setOnClickListener {
            arrowLeftImageViewClicked()
        }

        arrowRightImageView.setOnClickListener {
            arrowRightImageViewClicked()
        }

        dateContainerLinearLayout.setOnClickListener {
            dateContainerLinearLayoutClicked()
        }

        dueDateContainerLinearLayout.setOnClickListener {
            dueDateContainerLinearLayoutClicked()
        }

        // Done on the keyboard behaves exactly like the right arrow, so it stores the field and
        // advances.
        numberEditText.onDoneClicked = {
            arrowRightImageViewClicked()
        }

        pointOfSaleEditText.onDoneClicked = {
            arrowRightImageViewClicked()
        }

        // Shows the input for the pager's starting page.
        configureInput()
    }

    private fun setupViewModel(invoiceToBillData: InvoiceToBillData) {
        viewModel = ViewModelProviders.of(this)
            .get(InvoiceDataToBillViewModel::class.java)
        viewModel.invoiceToBillData = invoiceToBillData
        // Observed with this activity as the lifecycle owner, so errors are delivered only while
        // the screen is active.
        viewModel.errorLiveData.observe(this, errorLiveDataObserver)

        fillAllowedLetters()

        // The digit counts come from the view model, so invoiceToBillData has to be assigned
        // before these lines run.
        numberEditText.dataLength = viewModel.invoiceNumberDigits
        pointOfSaleEditText.dataLength = viewModel.invoicePointOfSalesDigits
    }

    private fun fillViewData(invoiceToBillData: InvoiceToBillData) {
        // Checks every radio button whose text equals the saved letter. If there is no saved
        // letter or no match, the group is left unchecked.
        val childCount = letterRadioGroup.childCount
        for (childIndex in 0 until childCount) {
            val radioButton = letterRadioGroup.getChildAt(childIndex) as RadioButton
            val invoiceLetter = radioButton.text.toString()

            if (invoiceLetter == viewModel.invoiceToBillData.invoiceLetter) {
                radioButton.isChecked = true
            }
        }

        invoiceToBillData.invoicePointOfSale?.let {
            pointOfSaleEditText.setText(it)
        }

        invoiceToBillData.invoiceNumber?.let {
            numberEditText.setText(it)
        }

        // Both selectedDate and the label are set, so the picker opens on the prefilled date and
        // the right arrow submits it without a new pick.
        invoiceToBillData.invoiceDate?.let {
            selectedDate = invoiceToBillData.invoiceDate
            dateTextView.text = MarbStringUtils.dayDateToStrDdMmYyyy(invoiceToBillData.invoiceDate?.toDate())
        }

        invoiceToBillData.invoiceDueDate?.let {
            selectedDueDate = invoiceToBillData.invoiceDueDate
            dueDateTextView.text =
                MarbStringUtils.dayDateToStrDdMmYyyy(
                    invoiceToBillData.invoiceDueDate?.toDate())
        }
    }


    /**
     * Opens on selectedDate, or on today if nothing is selected; Joda's month is reduced by 1 for
     * the picker.
     */
    private fun dateContainerLinearLayoutClicked() {
        var dialog: DatePickerDialog = DatePickerDialog(
            this,
            datePickerDialogListener,
            (selectedDate ?: todayDate).year,
            (selectedDate ?: todayDate).monthOfYear - 1,
            (selectedDate ?: todayDate).dayOfMonth
        )

        // The picker's upper bound is today, so the invoice date cannot lie in the future.
        dialog.datePicker.maxDate = todayDate.toDate().time
        dialog.show()
    }

    private fun dueDateContainerLinearLayoutClicked() {
        var dialog: DatePickerDialog = DatePickerDialog(
            this,
            dueDatePickerDialogListener,
            (selectedDueDate ?: todayDate).year,
            (selectedDueDate ?: todayDate).monthOfYear - 1,
            (selectedDueDate ?: todayDate).dayOfMonth
        )
        // The picker's lower bound is today, so the due date cannot lie in the past.
        dialog.datePicker.minDate = todayDate.toDate().time
        dialog.show()
    }

    /**
     * Creates one radio button per character. For "ABC", A and B get a 15 right margin and C gets
     * 0; any earlier character equal to the last one also gets 0.
     */
    private fun fillAllowedLetters() {
        val allowedLetters = viewModel.invoiceAllowedLetters

        for (letter in allowedLetters.toCharArray()) {
            fillAllowedLetter(letter, letter == allowedLetters[allowedLetters.length - 1])
        }
    }

    /**
     * The button's text, highlight and (from API 21, where setButtonTintList exists) its button
     * tint all use ifix_blue.
     */
    private fun fillAllowedLetter(letter: Char, last: Boolean) {
        val radioButton = AppCompatRadioButton(this)

        val color = ResourcesCompat.getColor(resources,
            R.color.ifix_blue,
            null)
        radioButton.setTextColor(color)
        radioButton.setHighlightColor(color)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            radioButton.setButtonTintList(ColorStateList.valueOf(color))
        }

        radioButton.setText(letter.toString())

        val margin = if (last) 0 else 15

        val layoutParams = RadioGroup.LayoutParams(
            RadioGroup.LayoutParams.WRAP_CONTENT,
            RadioGroup.LayoutParams.WRAP_CONTENT
        )
        // Only the right margin is non-zero, so it spaces the buttons apart without padding the
        // end of the row.
        layoutParams.setMargins(Utils.dpToPx(0), 0, Utils.dpToPx(margin), 0)
        letterRadioGroup.addView(radioButton,
            layoutParams
        )
    }

    /**
     * Every show*Error method follows the same pattern: toast, jump to the field's page, then
     * configureInput to swap the visible input and keyboard state.
     */
    private fun showInvalidLetterError() {
        Toast.makeText(this,
            R.string.invoice_data_error_enter_letter,
            Toast.LENGTH_SHORT)
            .show()

        viewPager.currentItem = Positions.LETTER.value
        configureInput()
    }

    private fun showInvalidNumberError() {
        Toast.makeText(this,
            R.string.invoice_data_error_enter_number,
            Toast.LENGTH_SHORT)
            .show()

        viewPager.currentItem = Positions.NUMBER.value
        configureInput()
    }

    private fun showInvalidPointOfSaleError() {
        Toast.makeText(this,
            R.string.invoice_data_error_enter_point_of_sale,
            Toast.LENGTH_SHORT)
            .show()

        viewPager.currentItem = Positions.POINT_OF_SALE.value
        configureInput()
    }

    private fun showInvalidDateError() {
        Toast.makeText(this,
            R.string.invoice_data_error_enter_date,
            Toast.LENGTH_SHORT)
            .show()

        viewPager.currentItem = Positions.DATE.value
        configureInput()
    }

    private fun showInvalidDueDateError() {
        Toast.makeText(this,
            R.string.invoice_data_error_enter_due_date,
            Toast.LENGTH_SHORT)
            .show()

        viewPager.currentItem = Positions.DUE_DATE.value
        configureInput()
    }

    /**
     * The left arrow is visible only when currentItem > 0 (see configureInput), so this never
     * moves below page 0 through the arrow.
     */
    private fun arrowLeftImageViewClicked() {
        viewPager.currentItem = viewPager.currentItem - 1
        configureInput()
    }

    /**
     * Hands the current page's value to the view model, then advances one page no matter what the
     * setter did. On the due-date page, setDueDate may already have finished the activity.
     */
    private fun arrowRightImageViewClicked() {
        val currentItem = viewPager.currentItem

        if (currentItem == Positions.LETTER.value) {
            setInvoiceLetter()
        } else if (currentItem == Positions.POINT_OF_SALE.value) {
            viewModel.setInvoicePointOfSale(pointOfSaleEditText.text.toString())
        } else if (currentItem == Positions.NUMBER.value) {
            viewModel.setInvoiceNumber(numberEditText.text.toString())
        } else if (currentItem == Positions.DATE.value) {
            viewModel.setDate(selectedDate)
        } else if (currentItem == Positions.DUE_DATE.value) {
            setDueDate()
        }

        viewPager.currentItem = viewPager.currentItem + 1
        configureInput()
    }

    /**
     * Stays an empty string when no button is checked, and that empty value is still sent to the
     * view model.
     */
    private fun setInvoiceLetter() {
        var selectedInvoiceLetter = ""

        val childCount = letterRadioGroup.childCount
        for (childIndex in 0 until childCount) {
            val radioButton = letterRadioGroup.getChildAt(childIndex) as RadioButton

            if (radioButton.isChecked) {
                selectedInvoiceLetter = radioButton.text.toString()
            }
        }

        viewModel.setInvoiceLetter(selectedInvoiceLetter)
    }

    /**
     * This step validates directly instead of going through errorLiveData. On success it stores
     * the date, opens the confirmation screen with the accumulated data and finishes this
     * activity; otherwise it shows the due-date error.
     */
    private fun setDueDate() {
        if (viewModel.validateDueDate(selectedDueDate).isSuccess()) {
            viewModel.setDueDate(selectedDueDate)
            InvoiceDataConfirmationActivity.start(this, viewModel.invoiceToBillData)
            finish()
        } else {
            showInvalidDueDateError()
        }
    }

    /**
     * Any pager position that matches none of the Positions values throws here, and that includes
     * positions reached through the arrow handlers.
     */
    private fun configureInput() {
        arrowLeftImageView.visibility = if (viewPager.currentItem > 0) View.VISIBLE else View.INVISIBLE
        val currentItem = viewPager.currentItem

        if (currentItem == Positions.LETTER.value) {
            showNotFocusedInput(letterContainerLinearLayout)
        } else if (currentItem == Positions.POINT_OF_SALE.value) {
            showInput(pointOfSaleEditText)
        } else if (currentItem == Positions.NUMBER.value) {
            showInput(numberEditText)
        } else if (currentItem == Positions.DATE.value) {
            showNotFocusedInput(dateContainerLinearLayout)
        } else if (currentItem == Positions.DUE_DATE.value) {
            showNotFocusedInput(dueDateContainerLinearLayout)
        } else {
            throw IllegalArgumentException("Invalid position")
        }
    }

    /**
     * Used for text pages. The keyboard is forced up for the focused edit text.
     */
    private fun showInput(view: View) {
        hideAllInputs()
        view.visibility = View.VISIBLE
        view.requestFocus()

        inputMethodManager.showSoftInput(view,
            InputMethodManager.SHOW_FORCED
        )
    }

    /**
     * Used for pages that are filled by tapping (radio buttons or date pickers), so the keyboard
     * is closed.
     */
    private fun showNotFocusedInput(view: View) {
        hideAllInputs()
        view.visibility = View.VISIBLE
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Hides all five inputs, so the caller can show just one.
     */
    private fun hideAllInputs() {
        letterContainerLinearLayout.visibility = View.GONE
        dateContainerLinearLayout.visibility = View.GONE
        pointOfSaleEditText.visibility = View.GONE
        numberEditText.visibility = View.GONE
        dueDateContainerLinearLayout.visibility = View.GONE
    }

    /**
     * Back goes to the amount screen, carrying every value stored so far, and closes this one
     * instead of returning to the previous stack entry.
     */
    override fun onBackPressed() {
        InvoiceDataShowAmountActivity.start(this, viewModel.invoiceToBillData)
        finish()
    }

    companion object {
        private const val INVOICE_DATA = "invoiceToBillData"

        /**
         * This is the entry point that satisfies onCreate's requirement for the parcel under
         * INVOICE_DATA.
         */
        fun start(context: Context, invoiceToBillData: InvoiceToBillData) {
            val intent = Intent(context,
                InvoiceDataToBillActivity::class.java)
            intent.putExtra(INVOICE_DATA, invoiceToBillData)
            context.startActivity(intent)
        }
    }
}
