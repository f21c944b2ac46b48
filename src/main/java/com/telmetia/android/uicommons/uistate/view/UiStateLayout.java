/*
 * A RelativeLayout that switches its displayed view by UiState, handing all state handling to a
 * UiStateViewHelper created in every constructor from the layout's XML attributes. Each interface
 * method forwards to the helper and passes this layout where the helper needs the view group to
 * act on.
 */
package com.telmetia.android.uicommons.uistate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.telmetia.android.uicommons.uistate.UiState;
import com.telmetia.android.uicommons.uistate.UiStateViewHelper;
import com.telmetia.android.uicommons.uistate.UiStateableViewGroup;

public class UiStateLayout extends RelativeLayout implements UiStateableViewGroup {

    private UiStateViewHelper uiStateViewHelper;

    public UiStateLayout(Context context) {
        super(context);
        init(null);
    }

    public UiStateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public UiStateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Called by every constructor. The Context-only constructor passes null attrs, so the helper
     * then receives no XML settings.
     */
    private void init(AttributeSet attrs) {
        uiStateViewHelper = new UiStateViewHelper(attrs, this);
    }

    @Override
    public void refreshUiState() {
        this.uiStateViewHelper.refreshUiState(this);
    }

    @Override
    public View getCurrentUiView() {
        return uiStateViewHelper.getCurrentUiView();
    }

    @Override
    public UiState getUiState() {
        return uiStateViewHelper.getUiState();
    }

    @Override
    public View getViewByState(UiState state) {
        return uiStateViewHelper.getViewByState(state);
    }

    @Override
    public void setUiState(UiState uiState) {
        uiStateViewHelper.setUiState(this, uiState);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The helper handles detachment before the superclass runs its own detach logic.
        uiStateViewHelper.onDetachFromWindow(this);
        super.onDetachedFromWindow();
    }

}
