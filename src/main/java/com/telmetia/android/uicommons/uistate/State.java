/*
 * Fixed set of states that UiStateViewHelper maps layouts and transitions to.
 */
package com.telmetia.android.uicommons.uistate;

public enum State implements UiState {
    BLANK,
    PARTIAL,
    LOADING,
    IDEAL,
    ERROR
}
