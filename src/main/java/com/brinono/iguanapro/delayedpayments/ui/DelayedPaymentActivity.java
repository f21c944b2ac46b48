/*
 * Shows the amount due for the CompanyVisit passed in the intent, has the user pick a payment type
 * and hands the choice to DelayedPaymentViewModel. Three LiveData streams from the view model
 * drive the screen: a progress dialog, a success or error popup, and a flag that starts signing.
 * Either popup's continue button sets that flag, which opens SignActivityN or SignActivity
 * depending on the "toSendBudget" extra, and the sign screen's result is then passed back to this
 * screen's caller.
 */
package com.brinono.iguanapro.delayedpayments.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telmetia.android.core.viewmodel.ViewModelProviders;
import com.brinono.iguanapro.R;
import com.brinono.iguanapro.activities.BaseMVVMActivity;
import com.brinono.iguanapro.activities.SignActivity;
import com.brinono.iguanapro.activities.SignActivityN;
import com.brinono.iguanapro.delayedpayments.viewmodel.DelayedPaymentViewModel;
import com.brinono.iguanapro.model.ArrivalMoment;
import com.brinono.iguanapro.model.CompanyVisit;
import com.brinono.iguanapro.ui.dialog.SimpleDialog;
import com.brinono.util.AndroidUtils;
import com.brinono.util.PaymentType;
import com.brinono.util.PreferenceUtils;
import com.brinono.util.RequestCode;

public class DelayedPaymentActivity extends BaseMVVMActivity {
    @BindView(R.id.totalPriceJobTextView)
    TextView totalPriceJobTextView;
    @BindView(R.id.efcRadioButton)
    RadioButton efcRadioButton;
    @BindView(R.id.additionalReferTextView)
    TextView additionalText;
    @BindView(R.id.jobPaymentTypeRadioGroup)
    RadioGroup jobPaymentGroup;
    @BindView(R.id.finishJobChargeButton)
    Button finishChargeButton;
    private DelayedPaymentViewModel delayedPaymentViewModel;
    private ProgressDialog progressDialog;
    private CompanyVisit visit;
    private PreferenceUtils prefUtils;
    /**
     * Read from the "toSendBudget" extra; it decides which sign screen callSignActivity opens.
     */
    private boolean hasCallSignNewActivity;
    private SimpleDialog simpleDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delayed_payment_activity);

        final Intent intent = getIntent();

        // Binding must come after setContentView and before setTextOnScreen and the click
        // listener, because the bound fields stay null until then.
        ButterKnife.bind(this);
        hideActionBar();

        prefUtils = new PreferenceUtils("DelayedPaymentFeature");
        progressDialog = new ProgressDialog(DelayedPaymentActivity.this);
        // The visit must be read before setTextOnScreen, which dereferences it.
        visit = (CompanyVisit) intent.getSerializableExtra("visit");
        hasCallSignNewActivity = intent.getBooleanExtra("toSendBudget", false);

        setTextOnScreen();
        finishChargeButton.setOnClickListener(this::chargeJobFinish);

        delayedPaymentViewModel =
                ViewModelProviders.of(
                        DelayedPaymentActivity.this).get(DelayedPaymentViewModel.class);

        delayedPaymentViewModel.getShowHideProgess().observe(this, this::updateProgress);

        delayedPaymentViewModel.getShowPopupPaymentProcess().observe(this, this::showPopupResult);

        delayedPaymentViewModel.getCallSignActivity().observe(this, this::callSignActivity);

    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * The dialog cannot be cancelled by the user, so it stays until the view model reports false.
     */
    private void updateProgress(boolean isProgress) {
        if (isProgress) {
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getResources().getString(R.string.processing_payment));
            progressDialog.show();
        } else {
            progressDialog.dismiss();
        }
    }

    /**
     * Both outcomes go on to signing; only the texts and the icon differ. Each lambda dismisses
     * the dialog through the field, which is assigned before show() and so before any click can
     * happen.
     */
    private void showPopupResult(boolean isSuccess) {

        if (isSuccess) {
            simpleDialog = new SimpleDialog(this,
                    getString(R.string.ok_valid_message),
                    getString(R.string.ok_payment_title),
                    ContextCompat.getDrawable(this, R.drawable.ic_ok_azul),
                    getString(R.string.generic_text_continue),
                    () -> {
                        delayedPaymentViewModel.setCallSignActivity(true);
                        simpleDialog.dismiss();
                        return true;
                    }, false);
            simpleDialog.show();
        } else {
            simpleDialog = new SimpleDialog(this,
                    getString(R.string.error_valid_message),
                    getString(R.string.error_payment_title),
                    ContextCompat.getDrawable(this, R.drawable.ic_atention_blue),
                    getString(R.string.generic_text_continue),
                    () -> {
                        delayedPaymentViewModel.setCallSignActivity(true);
                        simpleDialog.dismiss();
                        return true;
                    }, false);
            simpleDialog.show();
        }
    }

    /**
     * The total comes from the visit's amount in cents. An extra amount kept in the
     * "DelayedPaymentFeature" preferences under the visit id as a string key (id 42 gives key
     * "42") is shown when non-zero; zero hides the text with INVISIBLE, which still keeps its
     * layout space.
     */
    private void setTextOnScreen() {
        totalPriceJobTextView.setText(getString(R.string.job_pro_price, AndroidUtils.convertPriceDecimal(AndroidUtils.convertCentsToPrice(visit.getAmountToBePaidInCents()))));

        if (prefUtils.getIntPreference(String.valueOf(visit.getId()), 0) == 0) {
            additionalText.setVisibility(View.INVISIBLE);
        } else {
            String price = AndroidUtils.convertPriceDecimal(AndroidUtils.convertCentsToPrice(prefUtils.getIntPreference(String.valueOf(visit.getId()), 0)));
            additionalText.setText(getString(R.string.additionalDPText, price));
        }

    }

    private void hideActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }

    private void chargeJobFinish(View v) {
        validateFieldsGroup();
    }

    /**
     * RadioGroup returns -1 when no button is checked; then a toast asks for a payment type and
     * nothing is saved.
     */
    private void validateFieldsGroup() {
        if (jobPaymentGroup.getCheckedRadioButtonId() == -1) {
            Toast.makeText(getApplicationContext(),
                    R.string.error_paymentType_required, Toast.LENGTH_SHORT).show();
            jobPaymentGroup.requestFocus();
        } else {
            getCheckboxAndSave();
        }
    }

    private void getCheckboxAndSave() {
        // Only the efc button maps to CASH; any other checked button in the group maps to OTHER.
        PaymentType paymentType = efcRadioButton.isChecked() ? PaymentType.CASH : PaymentType.OTHER;
        delayedPaymentViewModel.saveDataIntoDb(visit, paymentType);
    }

    /**
     * The flag is set back to false after launching because LiveData hands its latest value to
     * observers that become active again, for example after the activity is recreated, which would
     * otherwise open the sign screen a second time.
     */
    private void callSignActivity(boolean call) {
        if (call) {
            if (hasCallSignNewActivity) {
                Intent intent = new Intent(this, SignActivityN.class);
                intent.putExtra("arrivalMoment", ArrivalMoment.TO_SEND_BUDGET);
                intent.putExtra("visit", visit);
                // As in the other branch, the sign-activity flag is cleared once signing starts.
                startActivityForResult(intent, RequestCode.TO_SEND_BUDGET);
                delayedPaymentViewModel.setCallSignActivity(false);
            } else {
                SignActivity.startForResult(this, visit, RequestCode.SIGN_ACTIVITY);
                delayedPaymentViewModel.setCallSignActivity(false);
            }
        }
    }

    /**
     * Every result, whatever its request or result code, is reported to this screen's caller as
     * RESULT_OK with the same data, and the screen closes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
