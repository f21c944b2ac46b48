/*
 * Shows a two-button payment confirmation with fixed title and message strings and an optional
 * subtitle from the caller. Each button calls its own listener first and then dismisses the
 * dialog. ButterKnife binds the views only after the super constructor has inflated the layout,
 * and the text is set only after binding.
 */
package com.brinono.iguanapro.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.intercom.composer.R;

public class AdditionalPaymentDialog extends TelmeTiaDialog {

    @BindView(R.id.message)
    TextView message;

    @BindView(com.brinono.iguanapro.R.id.subtitle)
    TextView subtitle;

    @BindView(butterknife.R.id.title)
    TextView title;

    private OnConfirmListener onConfirmListener;
    private OnNegativeListener onNegativeListener;

    public AdditionalPaymentDialog(Context context,
                                   String messageAlert,
                                   @NonNull OnConfirmListener onConfirmListener,
                                   @NonNull OnNegativeListener onNegativeListener,
                                   @NonNull DialogInterface.OnCancelListener onCancelListener) {
        super(context, com.brinono.iguanapro.R.layout.dialog_confirmation, onCancelListener);

        this.onConfirmListener = onConfirmListener;
        this.onNegativeListener = onNegativeListener;

        // Views are looked up in the layout the super constructor just inflated, so this call
        // cannot come before super; the setText calls need it first or the fields would still be
        // null.
        ButterKnife.bind(this);

        title.setText(com.brinono.iguanapro.R.string.payment_body_message);
        message.setText(com.brinono.iguanapro.R.string.ask_question_ok);

        // messageAlert must not be null; an empty string leaves the subtitle with whatever text
        // the layout gives it.
        if (!messageAlert.isEmpty()){
            subtitle.setText(messageAlert);
        }
    }

    @OnClick(com.brinono.iguanapro.R.id.btnProceed)
    protected void additionalRequirementsIsNeeded() {
        onConfirmListener.onConfirm();
        dismiss();
    }

    @OnClick(com.brinono.iguanapro.R.id.reject_guarantee_button)
    protected void additionalRequirementsNoNeeded() {
        onNegativeListener.onNegative();
        dismiss();
    }
}
