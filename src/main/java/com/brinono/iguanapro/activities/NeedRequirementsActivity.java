/*
 * Form for an extra charge on a job: the user enters an amount, a description and a payment type,
 * sees the full price derived from the amount, and confirms in a dialog. The activity then
 * finishes with RESULT_OK, returning an AdditionalRequirements under the additionalFields extra.
 * Checks run in a fixed order and stop at the first problem. The full price is computed again from
 * the amount field by AndroidUtils.getFullPrice each time it is needed: it is cut to whole units
 * for display and converted to cents for the result.
 */
package com.brinono.iguanapro.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputEditText;
import com.brinono.iguanapro.R;
import com.brinono.iguanapro.model.AdditionalRequirements;
import com.brinono.iguanapro.ui.dialog.AdditionalPaymentAdvice;
import com.brinono.iguanapro.ui.dialog.AdditionalPaymentDialog;
import com.brinono.iguanapro.ui.dialog.OnConfirmListener;
import com.brinono.iguanapro.ui.dialog.OnNegativeListener;
import com.brinono.util.AndroidUtils;
import com.brinono.util.PaymentType;

import java.util.Locale;

public class NeedRequirementsActivity extends AppCompatActivity {

    @BindView(R.id.description)
    TextInputEditText mAdditionalDetailsText;
    @BindView(R.id.amount)
    TextInputEditText mAdditionalTotalPrice;
    @BindView(R.id.rbtCashPayment)
    AppCompatRadioButton mCashPayment;
    @BindView(R.id.rbtCreditCardPayment)
    AppCompatRadioButton mCreditCardPayment;
    @BindView(R.id.radioGroup)
    RadioGroup mRadioBtnGroup;
    @BindView(R.id.card)
    CardView cardView;
    @BindView(R.id.telmetiaAmount)
    AppCompatTextView telmetiaAmount;

    /**
     * Kept in a field so the negative listener can dismiss it.
     */
    private AdditionalPaymentDialog confirmationDialog;
    /**
     * Built only when the user confirms, just before it is put into the result intent.
     */
    private AdditionalRequirements additionalRequirements;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_need_requirements);

        ButterKnife.bind(this);
        mAdditionalTotalPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The price card shows only while the amount has text; INVISIBLE keeps its space
                // in the layout. The long cast drops the fraction, so a full price of 1234.9 is
                // shown as 1234.
                if (!editable.toString().isEmpty()) {
                    cardView.setVisibility(View.VISIBLE);
                    double fullPrice = AndroidUtils.getFullPrice(Double.valueOf(editable.toString()));
                    telmetiaAmount.setText(getString(R.string.job_pro_price, String.format(Locale.getDefault(), "%d", (long) fullPrice)));
                } else {
                    cardView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @OnClick(R.id.btnStartJob)
    protected void startJobClicked() {
        validateScreenFieldsAndReturn();
    }

    private void validateScreenFieldsAndReturn() {
        boolean cancel = false;
        View focusView = null;

        // Checks run in this order: empty amount, amount of zero or less, empty description, no
        // payment type. For example, an amount of "0" with an empty description shows only the
        // price toast and focuses the amount.
        if (mAdditionalTotalPrice.getText().toString().isEmpty()) {
            focusView = mAdditionalTotalPrice;
            cancel = true;
            mAdditionalTotalPrice.setError(getString(R.string.error_field_required));
        } else if (Float.parseFloat(mAdditionalTotalPrice.getText().toString()) <= 0) {
            focusView = mAdditionalTotalPrice;
            cancel = true;
            Toast.makeText(getApplicationContext(), R.string.price_not_0, Toast.LENGTH_SHORT).show();
        } else if (mAdditionalDetailsText.getText().toString().isEmpty()) {
            focusView = mAdditionalDetailsText;
            cancel = true;
            mAdditionalDetailsText.setError(getString(R.string.error_field_required));
        } else if (mRadioBtnGroup.getCheckedRadioButtonId() == -1) {
            focusView = mRadioBtnGroup;
            cancel = true;
            Toast.makeText(getApplicationContext(), R.string.error_paymentType_required, Toast.LENGTH_SHORT).show();
        }

        // Each branch that sets cancel also sets focusView, so focusView is non-null here.
        if (cancel) {
            // There was an error; focus the first form field with an error.
            focusView.requestFocus();
        } else {
            askPaymentAdditionalConfirmation();
        }
    }

    private double getFullPrice() {
        return AndroidUtils.getFullPrice(Double.valueOf(mAdditionalTotalPrice.getText().toString()));
    }

    private void askPaymentAdditionalConfirmation() {
        NeedRequirementsActivity context = this;
        // The POJO is saved first. For credit card, a second advice dialog must be confirmed
        // before the activity finishes; for cash, it finishes at once.
        OnConfirmListener onConfirmListener = () -> {
            saveAdditionalRequirementsToPOJO();
            if (mCreditCardPayment.isChecked()) {
                new AdditionalPaymentAdvice(context, () -> {
                    Intent data = new Intent();
                    data.putExtra("additionalFields", additionalRequirements);
                    context.setResult(RESULT_OK, data);
                    context.finish();
                    return true;
                }).show();
            } else {
                Intent data = new Intent();
                data.putExtra("additionalFields", additionalRequirements);
                context.setResult(RESULT_OK, data);
                context.finish();
            }
            return true;
        };
        OnNegativeListener onNegativeListener = () -> {
            confirmationDialog.dismiss();
            return true;
        };
        // Cancelling only closes the dialog; nothing is saved and no result is set.
        DialogInterface.OnCancelListener onCancelListener = dialog -> dialog.dismiss();

        // The message template depends on the payment type, and the full price is cut to a whole
        // number, as on the card.
        String msg = mCreditCardPayment.isChecked() ? String.format(getString(R.string.additionalPaymentMessageCRD), String.valueOf((long) getFullPrice())) :
                String.format(getString(R.string.additionalPaymentMessageEFC), String.valueOf((long) getFullPrice()));
        confirmationDialog = new AdditionalPaymentDialog(this, msg,
                onConfirmListener, onNegativeListener, onCancelListener);
        confirmationDialog.show();
    }

    private void saveAdditionalRequirementsToPOJO() {
        // The full price, not the entered amount, is converted to cents from its string form: a
        // double of 150.0 is passed as "150.0".
        int total = AndroidUtils.convertPriceToCents(String.valueOf(getFullPrice()));
        // Any payment other than cash, including credit card, is stored as OTHER.
        PaymentType type = mCashPayment.isChecked() ? PaymentType.CASH : PaymentType.OTHER;
        additionalRequirements = new AdditionalRequirements(type, total, mAdditionalDetailsText.getText()
                .toString());
    }
}
