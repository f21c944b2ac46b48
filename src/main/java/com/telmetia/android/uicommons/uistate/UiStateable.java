/*
 * Single operation that switches an object to a given UiState.
 */
package com.telmetia.android.uicommons.uistate;

public interface UiStateable {
    void setUiState(UiState uiState);
}
