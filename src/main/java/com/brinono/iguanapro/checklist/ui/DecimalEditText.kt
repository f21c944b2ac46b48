/*
 * An answer view for a single decimal-number question. init inflates a text box that accepts only
 * unsigned digits with a decimal point. bind restores the stored answer for the question's one
 * condition and then saves or clears that answer on every edit. bind relies on editText, so init
 * must have run first.
 */
package com.brinono.iguanapro.checklist.ui

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.util.AttributeSet
import butterknife.ButterKnife
import com.brinono.iguanapro.R
import com.brinono.iguanapro.checklist.model.Answer

class DecimalEditText : AnswerView {
    internal lateinit var editText: WatchersStateEditText

    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}

    internal override fun init(context: Context) {
        inflate(context, R.layout.textbox_view, this)
        ButterKnife.bind(this, this)
        editText = findViewById(R.id.editText)
        editText.setRawInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)
        editText.keyListener = DigitsKeyListener.getInstance(false, true)
    }

    internal override fun bind() {
        // Questions with more than one condition are rejected because every step below reads only
        // conditions[0].
        if (questionModule.conditions.size > 1) {
            throw IllegalStateException("TextBox question type must have only one condition")
        }
        // Old watchers are removed before the text is reset so that a watcher from an earlier
        // binding cannot write this question's text into another answer.
        editText.clearTextWatchers()
        editText.setText("")
        editText.hint = (questionModule.conditions[0]).answerValue.hint
        editText.hint = (questionModule.conditions[0]).answerValue.hint
        if (currentAnswers.containsKey((questionModule.conditions[0]).answerValue.idAsString)) {
            // The stored answer is cast to String, so a non-String answer throws
            // ClassCastException here.
            val string = (currentAnswers[(questionModule.conditions[0]).answerValue.idAsString])!!.answer as String
            editText.setText(string)
        } else {
            editText.setText("")
        }
        // The watcher is added only after the stored text is restored, so restoring does not call
        // setAnswer again.
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Emptied text clears the answer instead of saving an empty string.
                if (s.toString() == "") {
                    clearAnswer((questionModule.conditions[0]).answerValue.id, true)
                } else {
                    setAnswer((questionModule.conditions[0]).answerValue.id, Answer(s.toString()), true)
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })
    }
}
