/*
 * Maps a numeric error code to a severity, a title and a message string resource, then shows them
 * in a modal GenericDialog with an OK button. The code arrives either as an Int or as a String
 * that the secondary constructor parses. show() then runs three separate lookups over the same
 * code, and each falls back to a generic or WARN choice for codes it does not list. A
 * caller-supplied message resource replaces the mapped message, while the title and severity still
 * come from the code.
 */
package com.brinono.iguanapro.ui.dialog

import android.app.Dialog
import android.content.Context
import com.brinono.iguanapro.R
import com.brinono.iguanapro.exception.MobileError

class ErrorDialog(private val context: Context,
                  private val errorCode : Int? = null,
                  private val errorMessageId: Int? = null,
                  private val uow: String? = null,
                  private val confirmListener: OnConfirmListener? = null) {

    /**
     * A null or non-numeric string such as "abc" becomes MobileError.UNKNOWN.code, so the Int
     * constructor always receives a non-null code.
     */
    constructor(context: Context,
                errorCode : String? = null,
                errorMessageId: Int? = null,
                uow: String? = null,
                confirmListener: OnConfirmListener? = null)
    : this(context,
            errorCode?.let {
                try {
                    it.toInt()
                } catch (e: Exception) {
                    MobileError.UNKNOWN.code
                }
            } ?: MobileError.UNKNOWN.code,
            errorMessageId, uow, confirmListener)

    /**
     * Returns the dialog already shown, so the caller can keep a reference to it or dismiss it.
     */
    fun show() : Dialog {
        val severityLevel = getSeverityLevel()
        val resTitleId = getErrorTitleResId()
        val resMessageId = errorMessageId?.let {
            errorMessageId
        } ?: getErrorMessageResId()

        val dialog = GenericDialog(context, severityLevel, resTitleId, resMessageId, uow,
                R.string.generic_text_ok, confirmListener)
        dialog.setModal()
        dialog.show()
        return dialog
    }

    private fun getSeverityLevel(): GenericDialog.SeverityLevel {
        // Only the four quote errors and CANCELLED count as ERROR. Every other code, including a
        // null one, is a WARN.
        return when (errorCode) {

            MobileError.QUOTE_ALREADY_QUOTED.code,
            MobileError.QUOTE_DISABLED_COMPANY.code,
            MobileError.QUOTE_NO_CREDITS.code,
            MobileError.QUOTE_NO_MORE_QUOTES.code,
            MobileError.CANCELLED.code -> {
                GenericDialog.SeverityLevel.ERROR
            }
            else -> {
                GenericDialog.SeverityLevel.WARN
            }
        }
    }

    private fun getErrorTitleResId() : Int {
        // BAD_AUTHENTICATION and USER_COMPANY_SUSPENDED share one title, and unlisted codes get
        // the generic title.
        return when (errorCode) {

            MobileError.BAD_AUTHENTICATION.code,
            MobileError.USER_COMPANY_SUSPENDED.code -> {
                R.string.login_error_company_suspended_message
            }
            MobileError.USER_COMPANY_REGISTRATION_PROCESS.code -> {
                R.string.error_company_incomplete_message
            }
            MobileError.NETWORK.code -> {
                R.string.login_error_network_title
            }
            MobileError.QUOTE_ALREADY_QUOTED.code -> {
                R.string.quote_error_already_quoted_title
            }
            MobileError.QUOTE_DISABLED_COMPANY.code -> {
                R.string.quote_error_disabled_company_title
            }
            MobileError.QUOTE_NO_CREDITS.code -> {
                R.string.quote_error_no_credits_title
            }
            MobileError.QUOTE_NO_MORE_QUOTES.code -> {
                R.string.quote_error_no_more_quotes_title
            }
            MobileError.CANCELLED.code -> {
                R.string.quote_error_cancelled_title
            }
            MobileError.JOB_INVALID_STATE.code -> {
                R.string.ifix_jobinst_notQuotedTitle
            }
            else -> {
                R.string.generic_error_title
            }
        }
    }

    private fun getErrorMessageResId() : Int {
        // This list matches the codes in getErrorTitleResId. Adding a code to only one of them
        // pairs a specific title with the generic message, or the reverse.
        return when (errorCode) {
            MobileError.BAD_AUTHENTICATION.code,
            MobileError.USER_COMPANY_SUSPENDED.code -> {
                R.string.login_error_company_suspended_title
            }
            MobileError.USER_COMPANY_REGISTRATION_PROCESS.code -> {
                R.string.error_company_incomplete_title
            }
            MobileError.NETWORK.code -> {
                R.string.login_error_network_message
            }
            MobileError.QUOTE_ALREADY_QUOTED.code -> {
                R.string.quote_error_already_quoted_message
            }
            MobileError.QUOTE_DISABLED_COMPANY.code -> {
                R.string.quote_error_disabled_company_message
            }
            MobileError.QUOTE_NO_CREDITS.code -> {
                R.string.quote_error_no_credits_message
            }
            MobileError.QUOTE_NO_MORE_QUOTES.code -> {
                R.string.quote_error_no_more_quotes_message
            }
            MobileError.CANCELLED.code -> {
                R.string.quote_error_cancelled_message
            }
            MobileError.JOB_INVALID_STATE.code -> {
                R.string.ifix_jobinst_notQuotedBody
            }
            else -> {
                R.string.generic_error_message
            }
        }
    }

}
