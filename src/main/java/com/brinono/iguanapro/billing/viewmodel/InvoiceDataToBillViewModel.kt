/*
 * Checks invoice fields one at a time and copies each accepted value into invoiceToBillData, which
 * sendInvoice then passes to the repository. Each setter calls its matching validator. On success
 * it writes the field; on failure it posts the error to a single-event stream, read through
 * errorLiveData, and leaves the field unchanged. invoiceToBillData is lateinit, so it must be
 * assigned before any setter, validateDueDate or sendInvoice runs. The due date check reads the
 * stored invoice date, so setting the invoice date first makes that check stricter.
 */
package com.brinono.iguanapro.billing.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.brinono.iguanapro.TelmeTiaProApplication
import com.brinono.iguanapro.billing.model.InvoiceToBillData
import com.brinono.iguanapro.billing.repository.BillingRepository
import com.brinono.iguanapro.billing.viewmodel.InvoiceDataToBillViewModel.InvoiceValidationErrors.*
import com.brinono.iguanapro.model.OperationalInformation
import com.brinono.iguanapro.viewmodels.SingleLiveEvent
import java.io.InputStream
import javax.inject.Inject
import org.joda.time.LocalDate

class InvoiceDataToBillViewModel : ViewModel() {

    @Inject
    lateinit var billingRepository: BillingRepository

    lateinit var invoiceToBillData: InvoiceToBillData

    /**
     * Captured once at construction, so both date checks compare against the day this ViewModel
     * was created, not the day a check runs.
     */
    private val todayDate: LocalDate = LocalDate()

    /**
     * These limits are read once, when the ViewModel is constructed, and are public so the UI can
     * use the same bounds.
     */
    val invoiceAllowedLetters: String = OperationalInformation.invoiceAllowedLetters()
    val invoicePointOfSalesDigits: Int = OperationalInformation.invoicePointOfSalesDigits()
    val invoiceNumberDigits: Int = OperationalInformation.invoiceNumberDigits()


    private val errorsLiveData: SingleLiveEvent<InvoiceValidationErrors> = SingleLiveEvent()

    val errorLiveData: LiveData<InvoiceValidationErrors>
        get() = errorsLiveData

    init {
        TelmeTiaProApplication.getAppComponent().inject(this)
    }

    // Validations & Setters
    fun setInvoiceLetter(letter: String) {
        val result: InvoiceValidationErrors = validateInvoiceLetter(letter)
        if (result.isSuccess()) {
            // The letter is stored uppercased, so input "b" is saved as "B". The validator also
            // uppercases, so lowercase input is accepted.
            invoiceToBillData.invoiceLetter = letter.toUpperCase()
        } else {
            errorsLiveData.postValue(result)
        }
    }

    fun validateInvoiceLetter(letter: String): InvoiceValidationErrors {
        // The length check matters because contains matches substrings: a two-letter input that
        // appears inside the allowed string would otherwise pass.
        return if (letter.length == 1 && invoiceAllowedLetters.contains(letter.toUpperCase())) {
            SUCCESS
        } else {
            INVALID_LETTER
        }
    }

    fun setInvoicePointOfSale(pointOfSale: String) {
        val result: InvoiceValidationErrors = validateInvoicePointOfSale(pointOfSale)
        if (result.isSuccess()) {
            invoiceToBillData.invoicePointOfSale = pointOfSale
        } else {
            errorsLiveData.postValue(result)
        }
    }

    fun validateInvoicePointOfSale(number: String): InvoiceValidationErrors {
        // The length must equal the configured digit count, and removing zeros must leave
        // something. With 4 digits, "0005" passes, while "0000" and "005" fail.
        return if (number.length == invoicePointOfSalesDigits && (number.replace("0", "").isNotEmpty())) {
            SUCCESS
        } else {
            INVALID_POINT_OF_SALE
        }
    }

    fun setInvoiceNumber(number: String) {
        val result: InvoiceValidationErrors = validateInvoiceNumber(number)
        if (result.isSuccess()) {
            invoiceToBillData.invoiceNumber = number
        } else {
            errorsLiveData.postValue(result)
        }
    }

    fun validateInvoiceNumber(number: String): InvoiceValidationErrors {
        // Same rule as the point of sale. With 8 digits, "00000123" passes, while "00000000"
        // fails.
        return if (number.length == invoiceNumberDigits && (number.replace("0", "").isNotEmpty())) {
            SUCCESS
        } else {
            INVALID_NUMBER
        }
    }

    fun setDate(date: LocalDate?) {
        val result: InvoiceValidationErrors = validateDate(date)
        if (result.isSuccess()) {

            invoiceToBillData.invoiceDate = date
        } else {
            errorsLiveData.postValue(result)
        }
    }

    fun validateDate(date: LocalDate?): InvoiceValidationErrors {

        return when {
            date != null -> {
                when {
                    // A date equal to today is not after it, so today passes. Only future dates
                    // and null are rejected.
                    date.isAfter(todayDate) -> {
                        INVALID_DATE
                    }
                    else -> {
                        SUCCESS
                    }
                }
            }
            else -> {
                INVALID_DATE
            }
        }
    }
    fun setDueDate(dueDate: LocalDate?) {
        val result = validateDueDate(dueDate)
        if (result.isSuccess()) {
            invoiceToBillData.invoiceDueDate = dueDate
        } else {
            errorsLiveData.postValue(result)
        }
    }
    fun validateDueDate(dueDate: LocalDate?): InvoiceValidationErrors {

        return when {
            dueDate != null -> {
                when {
                    // A due date of today passes, and any earlier day is rejected before the
                    // invoice date is consulted.
                    dueDate.isBefore(todayDate) -> {
                        INVALID_DUE_DATE
                    }
                    // When an invoice date is stored, the due date must also not fall before it.
                    // If none is stored yet, only the today bound applies.
                    invoiceToBillData.invoiceDate != null -> {
                        if (dueDate.isBefore(invoiceToBillData.invoiceDate!!)) {
                            INVALID_DUE_DATE
                        } else {
                            SUCCESS
                        }
                    }
                    else -> {
                        SUCCESS
                    }
                }
            }
            else -> {
                INVALID_DUE_DATE
            }
        }
    }



    fun sendInvoice(invoiceFile: String, inputStream: InputStream? = null): SingleLiveEvent<InvoiceValidationErrors> {

        // The photo path is written into the shared data before the send, and it stays there
        // whatever the send returns.
        invoiceToBillData.invoicePhotoFile = invoiceFile

            // The returned event comes from the repository, so the caller observes the send
            // outcome on it rather than on errorLiveData.
            return billingRepository.sendInvoice(invoiceToBillData,inputStream)
    }

    enum class InvoiceValidationErrors {
        SUCCESS,
        UPLOAD_FAILED,
        INVALID_LETTER,
        INVALID_NUMBER,
        INVALID_POINT_OF_SALE,
        INVALID_DATE,
        INVALID_DUE_DATE,
        INVALID_AMOUNT,
        INVALID_USER_TYPE,
        INVALID_TX,
        INVALID_INVOICE_DATE,
        INVALID_EXPIRATION_AND_INVOICE_DATE;

        /**
         * Setters use this to choose between storing the value and posting the error.
         */
        fun isSuccess() = this == SUCCESS
    }
}
