package com.brinono.iguanapro.ui.dialog;

import android.content.Context;

import com.brinono.iguanapro.R;

/**
 * Spinner shown while a request runs. It cannot be cancelled; the caller dismisses it.
 */
public class LoadingDialog extends TelmeTiaDialog {

    public LoadingDialog(Context context) {
        super(context, R.layout.dialog_loading);
        setCancelable(false);
    }
}
