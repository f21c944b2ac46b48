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
 * This custom view replicates the original EditText behaviour with the difference that it pad digits to the left with zeros
 * @param context is the page/fragment Context.
 * @param attrs ist the list of attributes.
 */

class ZeroPaddingEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {
    private var mask: String = ""
    var dataLength: Int = 0
        set(value) {
            field = value
            // The mask is rebuilt on every assignment so it always holds dataLength zeros; 3 gives
            // "000".
            mask = buildString { for (i in 0 until value) append("0") }
        }

    var onDoneClicked: (() -> Unit)? = null

    /**
     * During its construction, read the attributes from the custom properties and initialize accordingly.
     * @param context is the page/fragment Context.
     * @param attrs ist the list of attributes.
     */
    init {

        context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.ZeroPaddingEditText,
                0,
                0).apply {
            try {
                dataLength = getInt(R.styleable.ZeroPaddingEditText_dataLength, 0)
            } finally {
                this.recycle()
            }
        }
    }

    /**
     * This method initialize the custom View, mainly setting the properties for the keyboard/input.
     */
    override fun onFinishInflate() {
        // This is called only on XML inflation, so a view created in code gets no watcher, input
        // type or listeners.
        super.onFinishInflate()

        inputType = InputType.TYPE_CLASS_NUMBER
        setSingleLine()
        maxLines = 1
        imeOptions = EditorInfo.IME_ACTION_NEXT

        addTextChangedListener(zeroPaddingTextWatcher)

        setOnKeyListener { _, keyCode, event ->
            if ((event.action == KeyEvent.ACTION_DOWN) &&
                    (keyCode == KeyEvent.KEYCODE_ENTER)) {
                onDoneClicked?.invoke()
                true
            } else {
                false
            }
        }

        // The test is bitwise, so any action id sharing a bit with IME_ACTION_NEXT calls
        // onDoneClicked.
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
     * Text watcher for the Zero Pad
     */
    private val zeroPaddingTextWatcher = object : TextWatcher {

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            // Nothing to do here
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            if (s != null) {
                // setText below re-enters this watcher with exactly dataLength characters.
                // Returning here ends that recursion and puts the caret at the end.
                if (s.length == dataLength) {
                    setSelection(dataLength)
                    return
                }

                // Only leading zeros are stripped. With dataLength 4, "00123" becomes "123" and is
                // padded to "0123". Deleting from "0123" gives "012", then "0012".
                var usefulText = s.replaceFirst(Regex("0*"), "")
                // Extra digits are dropped from the right, so with dataLength 4, "12345" becomes
                // "1234".
                if (usefulText.length > dataLength)
                    usefulText = usefulText.substring(0, dataLength)
                setText(mask.replaceRange(dataLength - usefulText.length, dataLength, usefulText).toString())
            }
        }

        override fun afterTextChanged(s: Editable?) {
            // Nothing to do here
        }
    }
}
