/*
 * Offers a confirm or reject choice, and the confirm button stays disabled during a short
 * countdown. Each button asks its listener whether to close: a null listener or a true result
 * dismisses the dialog, and false keeps it open. A Handler reposts one Runnable each second to
 * update the button label, and the count starts when the dialog is built, not when it is shown.
 */
package com.brinono.iguanapro.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.Button;
import android.widget.TextView;

import com.brinono.iguanapro.R;

import org.apache.commons.lang3.StringUtils;

public class ConfirmationDialog extends TelmeTiaDialog {
    private OnConfirmListener onConfirmListener;
    private OnNegativeListener onNegativeListener;

    public ConfirmationDialog(Context context, String title, int confirmText, int negativeText, OnConfirmListener onConfirmListener, OnNegativeListener onNegativeListener) {
        this(context, title, confirmText, negativeText, onConfirmListener, onNegativeListener, null);
    }

    /**
     * Held by each instance, and set back to 3 when its countdown finishes.
     */
    private Integer counter = 3;

    public ConfirmationDialog(Context context, String title, int confirmText, int negativeText, OnConfirmListener onConfirmListener, OnNegativeListener onNegativeListener, DialogInterface.OnCancelListener onCancelListener) {
        super(context, R.layout.dialog_confirmation, onCancelListener);

        this.onConfirmListener = onConfirmListener;
        this.onNegativeListener = onNegativeListener;

        // A null or empty title keeps the layout's title.
        if (StringUtils.isNotEmpty(title)) {
            ((TextView)findViewById(butterknife.R.id.title)).setText(title);
        }

        Button confirmButton = (Button) findViewById(R.id.btnProceed);
        // Here and for the negative button, -1 keeps the layout's label.
        if (confirmText != -1) {
            confirmButton.setText(confirmText);
        }

        Button negativeButton = (Button) findViewById(R.id.reject_guarantee_button);
        if (negativeText != -1) {
            negativeButton.setText(negativeText);
        }

        confirmButton.setOnClickListener(view -> {
            if (onConfirmListener != null ? onConfirmListener.onConfirm() : true) {
                this.dismiss();
            }
        });

        negativeButton.setOnClickListener(view -> {
            if (onNegativeListener != null ? onNegativeListener.onNegative() : true ) {
                this.dismiss();
            }
        });

        confirmButton.setEnabled(false);

        // The label is read after any custom text is applied, so the countdown suffix goes on the
        // final label.
        CharSequence text = confirmButton.getText();

        confirmButton.setText(text + " (" + counter + ")");

        // The no-argument Handler uses the calling thread's Looper, so this constructor must run
        // on a thread that has one, normally the main thread.
        Handler handler = new Handler();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (counter) {
                    // Trace with the label OK: at 0 s the button shows "OK (3)", at 1 s "OK (2)",
                    // at 2 s "OK (1)", and at 3 s it shows OK again and becomes enabled.
                    if(counter > 0) {
                        confirmButton.setText(String.valueOf(text) + " (" + String.valueOf(counter) + ")");
                        counter--;
                        handler.postDelayed(this, 1000);
                    } else {
                        confirmButton.setText(text);
                        confirmButton.setEnabled(true);
                        // Back to the starting count.
                        counter = 3;
                    }
                }
            }
        } , 0);
    }
}
