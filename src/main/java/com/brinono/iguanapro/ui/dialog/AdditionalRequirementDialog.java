/*
 * Asks whether extra requirements are needed, with an optional title and message given as string
 * resources. Each answer goes to its listener, and then the dialog is dismissed. The views are
 * bound after the super constructor inflates the layout, and the reject button starts in the
 * selected state.
 */
package com.brinono.iguanapro.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.intercom.composer.R;

public class AdditionalRequirementDialog extends TelmeTiaDialog {

    @BindView(butterknife.R.id.title)
    TextView mPopupTitle;

    @BindView(R.id.message)
    TextView mPopupMessage;

    @BindView(com.brinono.iguanapro.R.id.reject_guarantee_button)
    Button negativeButton;

    private OnConfirmListener onConfirmListener;
    private OnNegativeListener onNegativeListener;

    public AdditionalRequirementDialog(Context context,
                                       int popupTitle,
                                       int popupMessage,
                                       @NonNull OnConfirmListener onConfirmListener,
                                       @NonNull OnNegativeListener onNegativeListener,
                                       @NonNull DialogInterface.OnCancelListener onCancelListener) {
        super(context, com.brinono.iguanapro.R.layout.additional_requirements_dialog, onCancelListener);

        this.onConfirmListener = onConfirmListener;
        this.onNegativeListener = onNegativeListener;

        ButterKnife.bind(this);

        // Passing -1 keeps the layout's text, and any other value must be a valid string resource;
        // for example, title -1 and a real message id changes only the message.
        if(popupTitle != -1) {
            mPopupTitle.setText(popupTitle);
        }
        if(popupMessage != -1) {
            mPopupMessage.setText(popupMessage);
        }

        // The button is selected once here, and nothing in this class clears that state.
        negativeButton.setSelected(true);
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
