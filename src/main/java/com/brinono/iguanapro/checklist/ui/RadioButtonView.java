/*
 * Shows a checklist question as a radio group with one button per condition, and each button's
 * view id is that condition's answer id. bind rebuilds the buttons and wires two kinds of
 * listeners: checking a button records its label through setAnswer, and unchecking one clears it
 * through clearAnswer. A posted runnable then re-checks the buttons whose ids are stored in
 * currentAnswers. Only after that does it set initialized to true, the flag passed as setAnswer's
 * third argument, so restored selections pass false and later taps pass true.
 */
package com.brinono.iguanapro.checklist.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatRadioButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brinono.iguanapro.R;
import com.brinono.iguanapro.checklist.model.Answer;
import com.brinono.iguanapro.checklist.model.Condition;

public class RadioButtonView extends AnswerView {
    @BindView(R.id.radioGroup)
    RadioGroup radioGroup;

    public RadioButtonView(Context context) {
        super(context);
    }

    public RadioButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    void init(Context c) {
        View v = inflate(c, R.layout.radio_button_view, this);
        ButterKnife.bind(this,v);
    }

    @Override
    void bind() {
        // Removing the old buttons keeps a rebind from adding duplicates. initialized stays false
        // until the posted restore has run.
        radioGroup.removeAllViews();
        initialized = false;

        for (Condition condition : questionModule.getConditions()) {
            final AppCompatRadioButton button = new AppCompatRadioButton(getContext());
            // The answer id is used as the view id, which lets findViewById locate the button
            // during restore and in the group listener.
            button.setId(condition.getAnswerValue().getId());
            button.setText(condition.getAnswerValue().getText());
            radioGroup.addView(button);
            button.setOnCheckedChangeListener((compoundButton, b) -> {
                // Only unchecking clears an answer, and the key passed is the button's id
                // converted to a string.
                if (!b)
                    clearAnswer(String.valueOf(button.getId()), false);
            });
        }

        radioGroup.setOnCheckedChangeListener((radioGroup, i) -> {
            // i is the id of the checked button, which is the answer id. The stored Answer carries
            // the button's label text.
            setAnswer(i, new Answer(((RadioButton) radioGroup.findViewById(i)).getText().toString()), initialized);
            ((RadioButton) radioGroup.findViewById(i)).setChecked(true);
        });

        // post defers the restore to the view's message queue, so it runs after this bind call
        // returns.
        post( () -> {
            for (Condition condition : questionModule.getConditions()) {
                if (currentAnswers.containsKey(condition.getAnswerValue().getIdAsString())) {
                    ((RadioButton) radioGroup.findViewById(condition.getAnswerValue().getId())).setChecked(true);
                }
            }
            initialized = true;
        });
    }
}
