/*
 * Empty marker interface; any implementing type can key layouts and transitions.
 */
package com.telmetia.android.uicommons.uistate;

public interface UiState {
}
