/*
 * Sums up a validated insurance claim and asks the user to confirm or go back. Only the
 * constructor that takes an InsuranceValidated binds views, fills the rows and stores listeners.
 * Each row's text is a string resource used as a format pattern with one value. Confirming only
 * calls the listener and leaves the dialog open, while going back calls the listener and then
 * dismisses.
 */
package com.brinono.iguanapro.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brinono.iguanapro.R;
import com.brinono.iguanapro.model.InsuranceValidated;

public class InsuranceValidationConfirmDialog extends TelmeTiaDialog {

    @BindView(R.id.modelTextView)
    TextView modelTextView;

    @BindView(R.id.reasonTextView)
    TextView reasonTextView;

    @BindView(R.id.retiredTextView)
    TextView retiredTextView;

    @BindView(R.id.amountTextView)
    TextView amountTextView;

    @BindView(R.id.resolutionTextView)
    TextView resolutionTextView;

    @BindView(R.id.serialNumberTextView)
    TextView serialNumberTextView;

    @BindView(R.id.productAmountTextView)
    TextView productAmountTextView;

    private OnConfirmListener onConfirmListener;
    private OnNegativeListener onNegativeListener;


    /**
     * These four constructors pass straight to the base class without binding views or setting
     * listeners, so the click handlers are not wired and the text views stay null.
     */
    public InsuranceValidationConfirmDialog(Context context, int layoutResID) {
        super(context, layoutResID);
    }

    public InsuranceValidationConfirmDialog(Context context, int layoutResID, OnCancelListener onCancelListener) {
        super(context, layoutResID, onCancelListener);
    }

    public InsuranceValidationConfirmDialog(Context context, View view) {
        super(context, view);
    }

    public InsuranceValidationConfirmDialog(Context context) {
        super(context);
    }

    public InsuranceValidationConfirmDialog(Context context, @NonNull InsuranceValidated insuranceValidated,
                                            @NonNull OnConfirmListener  onConfirmListener,
                                            @NonNull OnNegativeListener onNegativeListener) {
        // Cancelling, for example by a back press, goes to a listener that dismisses the dialog.
        super(context, R.layout.dialog_insurance_validation_confirm, (dialog -> dialog.dismiss()));
        this.onConfirmListener = onConfirmListener;
        this.onNegativeListener = onNegativeListener;

        ButterKnife.bind(this);

        // Model
        modelTextView.setText(insuranceValidated.getModel());

        // Damage reason
        int reasonResId = insuranceValidated.getDamageReason().getResId();
        // getDamageReason() must not be null, and its resource id must exist, since both are
        // resolved here.
        String reason = context.getString(reasonResId);
        String reasonText = context.getString(R.string.insurance_reason_placeholder);
        reasonText = String.format(reasonText, reason);

        reasonTextView.setText(reasonText);

        // Amount
        String amountText = context.getString(R.string.insurance_amount_placeholder);
        // The amount is rendered by whatever conversion the placeholder string holds, using the
        // default locale.
        amountText = String.format(amountText, insuranceValidated.getAmount());
        amountTextView.setText(amountText);

        // Resolution
        int resolutionResId = insuranceValidated.getResolution().getResId();
        String resolution = context.getString(resolutionResId);
        String resolutionText = context.getString(R.string.insurance_resolution_placeholder);
        resolutionText = String.format(resolutionText, resolution);

        resolutionTextView.setText(resolutionText);

        // Retired
        String retired = context.getString(R.string.take_product_no);

        // Serial Number
        String serialNumberText = context.getString(R.string.insurance_serial_number_placeholder);
        serialNumberText = String.format(serialNumberText, insuranceValidated.getSerialNumber());
        serialNumberTextView.setText(serialNumberText);

        // Product Amount
        String productAmountText = context.getString(R.string.insurance_product_amount_placeholder);
        productAmountText = String.format(productAmountText, insuranceValidated.getProductAmount());
        productAmountTextView.setText(productAmountText);

        // isRetiredProduct yields a Boolean that may be null: null leaves the row untouched and
        // not made visible, true shows the yes text, false the no text.
        if(insuranceValidated.isRetiredProduct() != null) {
            if (insuranceValidated.isRetiredProduct()) {
                retired = context.getString(R.string.take_product_yes);
            }

            String retiredText = context.getString(R.string.insurance_take_product_placeholder);
            retiredText = String.format(retiredText, retired);

            // Retired product
            retiredTextView.setText(retiredText);
            retiredTextView.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.btnProceed)
    protected void onConfirm() {
        // Nothing dismisses the dialog here, so closing it after a confirm is left to the listener
        // or the caller.
        onConfirmListener.onConfirm();
    }

    @OnClick(R.id.btnCancel)
    protected void onCancel() {
        onNegativeListener.onNegative();
        dismiss();
    }
}
