/*
 * Header row for a checklist question, made of an index number, a title, a connecting line above
 * and a divider below. init inflates the layout and binds the four views. setRootQuestion then
 * chooses which of these decorations show, based on whether the question is a root question and
 * whether it is the last one.
 */
package com.brinono.iguanapro.checklist.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brinono.iguanapro.R;

public class QuestionView extends RelativeLayout {

    @BindView(R.id.questionIndexTextView)
    TextView questionIndexTextView;

    @BindView(R.id.question_title)
    TextView questionTitle;

    @BindView(R.id.divider)
    View divider;

    @BindView(R.id.upperLineView)
    View upperLineView;

    public QuestionView(Context context) {
        super(context);
        init();
    }


    public QuestionView(Context context, AttributeSet attrs) {
        // Passes 0 as the default style attribute.
        super(context, attrs, 0);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.question_view, this);
        ButterKnife.bind(this);
        // INVISIBLE keeps the divider's space until setRootQuestion switches it to VISIBLE or
        // GONE.
        divider.setVisibility(INVISIBLE);
    }

    public void setRootQuestion(boolean isRootQuestion, boolean isLast) {
        // Example: root and last shows the divider and index and hides the upper line. A non-root
        // question removes the divider, hides the index while keeping its space, and shows the
        // upper line.
        divider.setVisibility(isRootQuestion && isLast ? VISIBLE : GONE);
        questionIndexTextView.setVisibility(isRootQuestion ? VISIBLE : INVISIBLE);
        upperLineView.setVisibility(isRootQuestion ? INVISIBLE : VISIBLE);
    }

    public void setRootQuestionNumber(int index) {
        questionIndexTextView.setText(String.valueOf(index));
    }

    public void setQuestionTitle(String title) {
        questionTitle.setText(title);
    }
}
