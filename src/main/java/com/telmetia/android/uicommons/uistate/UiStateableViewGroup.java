/*
 * Adds lookup of the current and per-state views and a refresh call.
 */
package com.telmetia.android.uicommons.uistate;

import android.view.View;

public interface UiStateableViewGroup extends UiStateable{
    View getCurrentUiView();
    UiState getUiState();
    View getViewByState(UiState uiState);
    void refreshUiState();
}
