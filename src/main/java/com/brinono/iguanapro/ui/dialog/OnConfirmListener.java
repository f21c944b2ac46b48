/*
 * Callback run when a dialog's confirm action is chosen, returning a flag.
 */
package com.brinono.iguanapro.ui.dialog;

public interface OnConfirmListener {
    boolean onConfirm();
}
