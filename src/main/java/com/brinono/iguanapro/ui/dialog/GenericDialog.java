/*
 * Shows a one-button message dialog whose icon and title colour come from a severity level, with
 * an optional key line. Title and message are string resources. The confirm button always
 * dismisses the dialog after calling its listener and ignores what the listener returns. The
 * shorter constructors hand off to the full one, defaulting to INFO and no cancel listener.
 */
package com.brinono.iguanapro.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinono.iguanapro.R;

public class GenericDialog extends TelmeTiaDialog {
    private OnConfirmListener onConfirmListener;

    /**
     * The level picks both the icon and the title colour: only ERROR switches the colour to the
     * dark red, and the other three keep the blue.
     */
    public enum SeverityLevel {
        INFO, SUCCESS, WARN, ERROR
    }


    public GenericDialog(Context context, int title, int message, String key, int confirmText, OnConfirmListener onConfirmListener) {
        this(context, SeverityLevel.INFO, title, message, key, confirmText, onConfirmListener, null);
    }

    public GenericDialog(Context context, SeverityLevel severityLevel, int title, int message, String key, int confirmText, OnConfirmListener onConfirmListener) {
        this(context, severityLevel, title, message, key, confirmText, onConfirmListener, null);
    }

    public GenericDialog(Context context, SeverityLevel severityLevel, int title, int message, String key, int confirmText, OnConfirmListener onConfirmListener, DialogInterface.OnCancelListener onCancelListener) {
        super(context, R.layout.dialog_generic, onCancelListener);

        // A null listener is replaced by one that returns true, so the field is never null after
        // construction.
        if (onConfirmListener != null) {
            this.onConfirmListener = onConfirmListener;
        } else {
            this.onConfirmListener = () -> true;
        }

        ImageView severityIcon = (ImageView) findViewById(R.id.severityIcon);

        TextView titleTextView = (TextView)findViewById(butterknife.R.id.title);

        titleTextView.setText(title);
        ((TextView)findViewById(com.intercom.composer.R.id.message)).setText(message);

        TextView keyTextView = (TextView)findViewById(R.id.uow);
        // A null key hides the view with GONE, so it takes no space; an empty string keeps it
        // visible with no text.
        if (key!= null) {
            keyTextView.setText(key);
        } else {
            keyTextView.setVisibility(View.GONE);
        }

        Button confirmButton = (Button) findViewById(R.id.btnProceed);
        // -1 keeps the layout's button label.
        if (confirmText != -1) {
            confirmButton.setText(confirmText);
        }

        confirmButton.setOnClickListener(v -> {
            if (this.onConfirmListener != null) {
                this.onConfirmListener.onConfirm();
            }
            this.dismiss();
        });

        // severityLevel must not be null, since switching on a null enum throws a
        // NullPointerException.
        switch (severityLevel) {
            case INFO:
                severityIcon.setImageResource(R.drawable.ic_dialog_icon_info);
                titleTextView.setTextColor(getContext().getResources().getColor(R.color.ifix_blue));
                break;
            case SUCCESS:
                severityIcon.setImageResource(R.drawable.ic_dialog_icon_success);
                titleTextView.setTextColor(getContext().getResources().getColor(R.color.ifix_blue));
                break;
            case WARN:
                severityIcon.setImageResource(R.drawable.ic_dialog_icon_warning);
                titleTextView.setTextColor(getContext().getResources().getColor(R.color.ifix_blue));
                break;
            case ERROR:
                severityIcon.setImageResource(R.drawable.ic_dialog_icon_error);
                titleTextView.setTextColor(getContext().getResources().getColor(R.color.ifix_red_dark));
                break;
            default:
                break;
        }
    }
}
