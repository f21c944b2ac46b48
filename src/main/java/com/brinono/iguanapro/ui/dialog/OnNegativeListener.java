/*
 * Callback run when a dialog's negative action is chosen, returning a flag.
 */
package com.brinono.iguanapro.ui.dialog;

public interface OnNegativeListener {
    boolean onNegative();
}
