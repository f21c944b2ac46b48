/*
 * Shows a checklist free-text question as an edit text whose content is the answer to the
 * question's only condition. bind first removes earlier watchers and resets the text and hint. It
 * then fills in any stored answer text and finally attaches a watcher that keeps the answer in
 * step with typing: empty text clears the answer, and any other text sets it. Clearing the
 * watchers and setting the text before adding the new watcher keeps the restored text from being
 * reported as an edit.
 */
package com.brinono.iguanapro.checklist.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brinono.iguanapro.R;
import com.brinono.iguanapro.checklist.model.Answer;

public class TextBoxView extends AnswerView {
    @BindView(R.id.editText)
    WatchersStateEditText editText;

    public TextBoxView(Context context) {
        super(context);
    }

    public TextBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    void init(Context c) {
        View v = inflate(c, R.layout.textbox_view, this);
        ButterKnife.bind(this, v);
    }

    @Override
    void bind() {
        String id;

        // More than one condition throws. With zero conditions, get(0) below throws
        // IndexOutOfBoundsException instead.
        if (questionModule.getConditions().size() > 1) {
            throw new IllegalStateException("TextBox question type must have only one condition");
        }

        // Without this, each rebind would add one more watcher, and every keystroke would call
        // setAnswer once per bind.
        editText.clearTextWatchers();
        editText.setText("");
        editText.setHint(questionModule.getConditions().get(0).getAnswerValue().getHint());

        editText.setHint(questionModule.getConditions().get(0).getAnswerValue().getHint());

        id = questionModule.getConditions().get(0).getAnswerValue().getIdAsString();
        // The stored answer is cast to String, so an answer of any other type throws
        // ClassCastException.
        if (currentAnswers.containsKey(id))
            editText.setText((String) currentAnswers.get(id).getAnswer());
        else
            editText.setText("");

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Example: deleting the last character leaves "" and calls clearAnswer. Typing
                // "ok" calls setAnswer twice, once with "o" and once with "ok".
                if (charSequence.toString().equals("")) {
                    clearAnswer(questionModule.getConditions().get(0).getAnswerValue().getId(), true);
                } else {
                    setAnswer(questionModule.getConditions().get(0).getAnswerValue().getId(),
                            new Answer(charSequence.toString()), true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }
}
