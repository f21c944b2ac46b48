/*
 * A NestedScrollView that shows content by UiState, using the same delegation as the layout
 * variant. A UiStateViewHelper built from the XML attributes in every constructor does the work.
 * Each UiStateableViewGroup method forwards to it and passes this view when the helper needs the
 * group.
 */
package com.telmetia.android.uicommons.uistate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.widget.NestedScrollView;

import com.telmetia.android.uicommons.uistate.UiState;
import com.telmetia.android.uicommons.uistate.UiStateViewHelper;
import com.telmetia.android.uicommons.uistate.UiStateableViewGroup;

public class UiStateScrollView extends NestedScrollView implements UiStateableViewGroup {

    private UiStateViewHelper uiStateViewHelper;

    public UiStateScrollView(Context context) {
        super(context);
        init(null);
    }

    public UiStateScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public UiStateScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * The single-argument constructor passes null here, so the helper is built without XML
     * attributes.
     */
    private void init(AttributeSet attrs) {
        uiStateViewHelper = new UiStateViewHelper(attrs, this);
    }

    @Override
    public void setUiState(UiState uiState) {
        uiStateViewHelper.setUiState(this, uiState);
    }

    @Override
    public void refreshUiState() {
        uiStateViewHelper.refreshUiState(this);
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
    protected void onDetachedFromWindow() {
        // Helper cleanup runs first, while the superclass still treats the view as attached.
        uiStateViewHelper.onDetachFromWindow(this);
        super.onDetachedFromWindow();
    }

}
