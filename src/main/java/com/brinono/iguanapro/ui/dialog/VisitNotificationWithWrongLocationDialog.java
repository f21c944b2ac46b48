/*
 * Shows a two-choice confirmation dialog from dialog_confirmation. The constructor binds its title
 * and message views and sets them from string resource ids. Each of the two buttons calls its
 * listener and then dismisses the dialog.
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

public class VisitNotificationWithWrongLocationDialog extends TelmeTiaDialog {

    @BindView(R.id.message)
    TextView mPopupMessage;
    @BindView(butterknife.R.id.title)
    TextView mPopupTitle;

    private OnConfirmListener onConfirmListener;
    private OnNegativeListener onNegativeListener;

    public VisitNotificationWithWrongLocationDialog(Context context, int title,
                                                    int message, @NonNull OnConfirmListener onConfirmListener,
                                                    @NonNull OnNegativeListener onNegativeListener,
                                                    @NonNull DialogInterface.OnCancelListener listener) {

        super(context, com.brinono.iguanapro.R.layout.dialog_confirmation, listener);

        this.onConfirmListener = onConfirmListener;
        this.onNegativeListener = onNegativeListener;
        ButterKnife.bind(this);
        // -1 means no title was given, which leaves the layout's own text in place; the same holds
        // for message.
        if (title != -1) {
            mPopupTitle.setText(title);
        }
        if (message != -1) {
            mPopupMessage.setText(message);
        }
    }

    @OnClick (com.brinono.iguanapro.R.id.btnProceed)
    protected void additionalRequirementsIsNeeded() {
        // The listener runs before dismiss, so it still sees the dialog open.
        onConfirmListener.onConfirm();
        dismiss();
    }

    @OnClick (com.brinono.iguanapro.R.id.reject_guarantee_button)
    protected void additionalRequirementsNoNeeded() {
        // Same order as the proceed path: the negative listener runs first, then dismiss.
        onNegativeListener.onNegative();
        dismiss();
    }
}
