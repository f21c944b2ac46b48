/*
 * A spinner that reports a selected position of 0 while its own click is being handled, and the
 * real position at all other times.
 */
package com.brinono.iguanapro.special_project_lights.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

public class CustomSpinnerSelection extends AppCompatSpinner {
    /**
     * True except during performClick; while it is false, getSelectedItemPosition returns 0.
     */
    private boolean mToggleFlag = true;

    public CustomSpinnerSelection(Context context) {
        super(context);
    }

    public CustomSpinnerSelection(Context context, int mode) {
        super(context, mode);
    }

    public CustomSpinnerSelection(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSpinnerSelection(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomSpinnerSelection(Context context, AttributeSet attrs, int defStyleAttr, int mode) {
        super(context, attrs, defStyleAttr, mode);
    }

    @Override
    public int getSelectedItemPosition() {
        return mToggleFlag ? super.getSelectedItemPosition() : 0;
    }

    // While the dropdown opens, the selected position is reported as 0
    @Override
    public boolean performClick() {
        mToggleFlag = false;
        boolean isClicked = super.performClick();
        // The flag is restored right after the parent handles the click, so later reads see the
        // real position again.
        mToggleFlag = true;
        return isClicked;
    }
}
