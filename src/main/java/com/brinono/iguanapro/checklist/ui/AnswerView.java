package com.brinono.iguanapro.checklist.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.brinono.iguanapro.checklist.model.Answer;
import com.brinono.iguanapro.checklist.model.QuestionModule;

import java.util.Map;

/**
 * Base of the views that answer one question. Subclasses inflate their content in init and fill
 * it from questionModule and currentAnswers in bind; answers they set or clear are kept in
 * currentAnswers and reported to the listener.
 */
public abstract class AnswerView extends FrameLayout {

    protected QuestionModule questionModule;
    protected Map<String, Answer> currentAnswers;
    protected Activity activity;
    protected long jobId;
    protected long visitId;
    /**
     * False while a subclass restores saved answers, so the answers it sets then are reported as
     * restored.
     */
    protected boolean initialized;

    private OnAnsweredListener onAnsweredListener;

    public AnswerView(Context context) {
        super(context);
        init(context);
    }

    public AnswerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    abstract void init(Context context);

    abstract void bind();

    /**
     * Stores what bind needs and binds at once.
     */
    public void setConditions(Activity activity, QuestionModule questionModule, Map<String, Answer> currentAnswers,
                              long jobId, long visitId) {
        this.activity = activity;
        this.questionModule = questionModule;
        this.currentAnswers = currentAnswers;
        this.jobId = jobId;
        this.visitId = visitId;
        bind();
    }

    public void setOnAnsweredListener(OnAnsweredListener onAnsweredListener) {
        this.onAnsweredListener = onAnsweredListener;
    }

    protected void setAnswer(int id, Answer answer, boolean fromUser) {
        setAnswer(String.valueOf(id), answer, fromUser);
    }

    /**
     * fromUser is false for an answer restored from the saved ones, which the listener gets as
     * isFromRestore.
     */
    protected void setAnswer(String id, Answer answer, boolean fromUser) {
        currentAnswers.put(id, answer);
        if (onAnsweredListener != null) {
            onAnsweredListener.onAnswerSet(id, answer, !fromUser);
        }
    }

    protected void clearAnswer(int id, boolean fromUser) {
        clearAnswer(String.valueOf(id), fromUser);
    }

    protected void clearAnswer(String id, boolean fromUser) {
        currentAnswers.remove(id);
        if (onAnsweredListener != null) {
            onAnsweredListener.onClearAnswer(id, !fromUser);
        }
    }

    public interface OnAnsweredListener {
        void onAnswerSet(String id, Answer answer, boolean isFromRestore);

        void onClearAnswer(String idAnswer, boolean isFromRestore);
    }
}
