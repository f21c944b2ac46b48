package com.brinono.iguanapro.views

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.AppCompatEditText
import com.brinono.iguanapro.R

/**
 * This custom view replicates the original EditText behaviour with the difference that it updates a
 * value when the user clicks the Done button in the keyboard.
 * @param context is the page/fragment Context.
 * @param attrs ist the list of attributes.
 */
class InvoiceLetterEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {

    var onDoneClicked: (() -> Unit)? = null

    /**
     * This variable stores the list of letters that can be used in the input field.
     */
    var allowedLetters: String = ""

    /**
     * During its construction, read the attributes from the custom properties and initialize accordingly.
     * @param context is the page/fragment Context.
     * @param attrs ist the list of attributes.
     */
    init {

        // Reads allowedLetters from the XML attribute. When the attribute is absent,
        // allowedLetters keeps its empty default and every typed character is cleared.
        context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.InvoiceLetterEditText,
                0,
                0).apply {
            try {
                val chars = this.getString(R.styleable.InvoiceLetterEditText_allowedLetters)
                if (chars != null) {
                    allowedLetters = chars
                }
            } finally {
                // The TypedArray must be recycled even if reading it throws, hence the finally.
                this.recycle()
            }
        }
    }

    /**
     * This method initialize the custom View, mainly setting the properties for the keyboard/input.
     */
    override fun onFinishInflate() {
        // This only runs when the view is inflated from XML, so a view built in code gets none of
        // these input settings or listeners.
        super.onFinishInflate()

        //initialization
        inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
        setSingleLine()
        maxLines = 1
        imeOptions = EditorInfo.IME_ACTION_NEXT

        addTextChangedListener(invoiceLetterTextWatcher)

        setOnKeyListener { _, keyCode, event ->
            if ((event.action == KeyEvent.ACTION_DOWN) &&
                    (keyCode == KeyEvent.KEYCODE_ENTER)) {
                onDoneClicked?.invoke()
                true
            } else {
                false
            }
        }

        // The test is bitwise, so any action id sharing a bit with IME_ACTION_NEXT counts. Both
        // this action and Enter call onDoneClicked.
        setOnEditorActionListener { _, actionId, _ ->
            if (actionId and EditorInfo.IME_ACTION_NEXT != 0) {
                onDoneClicked?.invoke()
                true
            } else {
                false
            }
        }
    }

    /**
     * Text watcher for the Invoice letters
     */
    private val invoiceLetterTextWatcher = object : TextWatcher {

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            // Nothing to do here
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            if (s != null) {

                if (s.isEmpty()) {

                    // Nothing to do here

                } else if (s.length > 1) {

                    // Do not allow the user type more than one character.
                    setText(s.subSequence(0, 1).toString())
                    // setText re-runs this watcher with the one kept character, which is then
                    // checked against allowedLetters. setText leaves the caret at the start, so it
                    // is moved to the end of whatever text remains.
                    setSelection(length())

                } else {

                    // We only accept certain characters here. If an invalid character is input
                    // the replace with an empty string.
                    if (allowedLetters.indexOf(s.toString()) < 0) {
                        // The single character is matched case-sensitively as a substring of
                        // allowedLetters. setText("") re-enters the watcher with empty text, which
                        // is ignored.
                        setText("")
                    }
                }
            }
        }

        override fun afterTextChanged(s: Editable?) {
            // Nothing to do here
        }
    }
}
