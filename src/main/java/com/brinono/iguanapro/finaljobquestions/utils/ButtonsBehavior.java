package com.brinono.iguanapro.finaljobquestions.utils;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import androidx.core.content.ContextCompat;

import com.brinono.iguanapro.R;
import com.brinono.iguanapro.finaljobquestions.viewmodel.QuestionViewModel;

import java.util.Map;

/**
 * This object helps to define the behavior of a list of button (one and only one could be selected at a time)
 * The only configurable behavior is the image. All other behavior is generic.
 * Uses:
 * Constructor receives the context used to access to resources
 * buttonSelected: must be called in the onClick method of each button. It receives a map with the button and the associated data
 * setCorrespondingButton: called to restore the previous selection (if exists)
 */
public abstract class ButtonsBehavior<T> {
    protected Context context;

    public ButtonsBehavior(Context context) {
        this.context = context;
    }

    /**
     * Restyles every button in the map on each click, so exactly one ends up selected. Matching
     * uses equals against the clicked view. If the view is in no entry, all buttons are unselected
     * and the callback never runs.
     */
    public void buttonSelected(View view, Map<T, Button> buttons,
                               ButtonFunction<T> buttonFunction) {
        Button b;
        T t;
        for (Map.Entry<T, Button> entry : buttons.entrySet()) {
            t = entry.getKey();
            b = entry.getValue();
            if (b.equals(view)) {
                markAsSelected(t, b);
                // Runs while the loop is still going, so buttons later in the map may not yet be
                // restyled when the callback fires.
                buttonFunction.execute(t);
            } else {
                markAsUnselected(t, b);
            }
        }
    }

    /**
     * Only marks the restored button. Other buttons keep whatever style they already have. The
     * restored value must be a key in the map, because a missing key hands null to markAsSelected.
     */
    public void setCorrespondingButton(QuestionViewModel questionViewModel,
                                  Map<T, Button> buttons,
                                  RestoreSelectedButtonFunction<T> restoreSelectedButtonFunction) {
        if(questionViewModel.getFinalJobAnswers() != null) {
            T t = restoreSelectedButtonFunction.execute(questionViewModel);
            if(t != null) markAsSelected(t, buttons.get(t));
        }
    }

    /**
     * Blue background with white text marks the chosen option. Subclasses add the image.
     */
    private void markAsSelected(T t, Button button) {
        button.setBackgroundResource(R.drawable.background_card_blue);
        button.setTextColor(ContextCompat.getColor(context, R.color.white));
        setSelectedImage(t, button);
    }

    private void markAsUnselected(T t, Button button) {
        button.setBackgroundResource(R.drawable.background_card_transparent);
        button.setTextColor(ContextCompat.getColor(context, R.color.button_blue));
        setUnselectedImage(t, button);
    }

    protected abstract void setSelectedImage(T t, Button button);

    protected abstract void setUnselectedImage(T t, Button button);

    public interface RestoreSelectedButtonFunction<T> {
        T execute(QuestionViewModel questionViewModel);
    }

    public interface ButtonFunction<T> {
        void execute(T t);
    }
}
