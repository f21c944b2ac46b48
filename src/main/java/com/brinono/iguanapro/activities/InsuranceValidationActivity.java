/*
 * Collects details of a damaged product for an insurance claim, decides whether the claim is
 * approved and returns that decision to the caller. onCreate reads the launching intent, fills the
 * spinners, prefills brand and model and wires the listeners. On validate, allInputsAreValid
 * copies filled inputs into assuranceInfo, setUpAssuranceInfo builds an InsuranceValidated from
 * that map, and a confirmation dialog opens. Confirming runs validateInfo, which sets the approved
 * flag and shows a result dialog. An approved claim returns at once, while a rejected one first
 * passes through the sign screen when a visit was loaded.
 */
package com.brinono.iguanapro.activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.brinono.iguanapro.R;
import com.brinono.iguanapro.db.TelmeTiaProSQLiteHelper;
import com.brinono.iguanapro.model.CompanyVisit;
import com.brinono.iguanapro.model.DamageReason;
import com.brinono.iguanapro.model.Insurance;
import com.brinono.iguanapro.model.InsuranceValidated;
import com.brinono.iguanapro.model.Resolution;
import com.brinono.iguanapro.ui.dialog.InsuranceValidationConfirmDialog;
import com.brinono.iguanapro.ui.dialog.OnConfirmListener;
import com.brinono.iguanapro.ui.dialog.OnNegativeListener;
import com.brinono.iguanapro.ui.dialog.SimpleDialog;
import com.brinono.util.CrashlyticsUtils;
import com.brinono.util.RequestCode;

import java.util.HashMap;
import java.util.Map;

public class InsuranceValidationActivity extends AppCompatActivity {

    @BindView(R.id.damageReasonSpinner)
    Spinner damageReasonSpinner;

    @BindView(R.id.resolutionSpinner)
    Spinner resolutionSpinner;

    @BindView(R.id.brandTextInputEditText)
    TextInputEditText brandTextInputEditText;

    @BindView(R.id.detailTextInputEditText)
    TextInputEditText detailTextInputEditText;

    @BindView(R.id.modelTextInputEditText)
    TextInputEditText modelTextInputEditText;

    @BindView(R.id.serialNumberTextInputEditText)
    TextInputEditText serialNumberTextInputEditText;

    @BindView(R.id.serialNumberTextInputLayout)
    TextInputLayout serialNumberTextInputLayout;

    @BindView(R.id.amountProductTextInputEditText)
    TextInputEditText amountProductTextInputEditText;

    @BindView(R.id.amountProductTextInputLayout)
    TextInputLayout amountProductTextInputLayout;

    @BindView(R.id.amountTextInputEditText)
    TextInputEditText amountTextInputEditText;

    @BindView(R.id.brandTextInputLayout)
    TextInputLayout brandTextInputLayout;

    @BindView(R.id.modelTextInputLayout)
    TextInputLayout modelTextInputLayout;

    @BindView(R.id.amountTextInputLayout)
    TextInputLayout amountTextInputLayout;

    @BindView(R.id.detailTextInputLayout)
    TextInputLayout detailTextInputLayout;

    @BindView(R.id.validateButton)
    Button validateButton;

    @BindView(R.id.retiredProductLinearLayout)
    LinearLayout retiredProductContainer;

    @BindView(R.id.retiredProductRadioGroup)
    RadioGroup retiredProductRadioGroup;

    /**
     * Keys of assuranceInfo. Each input is stored under one of these when it passes validation,
     * and setUpAssuranceInfo and validateInfo read it back by the same key.
     */
    private String modelField = "model";
    private String brandField = "brand";
    private String amountField = "amount";
    private String detailField = "detail";
    private String serialNumberField = "serialNumber";
    private String productAmountField = "productAmount";
    /**
     * Upper limit for the owed amount, copied from the insurance in setupInputData; it stays null
     * when no insurance extra was passed.
     */
    private Integer acceptedAmount;
    private Insurance insurance;
    private CompanyVisit companyVisit;
    private long jobId;
    private long visitId;
    private String customerName;
    /**
     * Set from the take_product_visible extra; decides whether the retired-product question is
     * shown.
     */
    private boolean takeProductVisible = false;

    /**
     * Holds the text of the inputs that passed validation, keyed by the field names above. Entries
     * are only added or overwritten, so a value from an earlier valid pass stays until a later
     * valid pass replaces it.
     */
    private Map<String, String> assuranceInfo = new HashMap<>();
    /**
     * Rebuilt on each validate click and read by the dialogs and finishFlow; validateInfo sets its
     * approved flag.
     */
    private InsuranceValidated insuranceValidated;
    private InsuranceValidationConfirmDialog confirmDialog;
    /**
     * Null unless the retired-product question is shown (it then starts as false) or the user
     * picks an answer; while null, setRetiredProduct is not called.
     */
    private Boolean retiredValue;

    /**
     * Confirm in the summary dialog moves on to the approval decision.
     */
    private OnConfirmListener confirmListener = () -> {
        validateInfo();
        return true;
    };

    private OnNegativeListener negativeListener = () -> {
        dismissDialog();
        return true;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_validation);
        ButterKnife.bind(this);

        // processArguments must run first, because setupInputData reads insurance and
        // checkTakeProductVisibility reads takeProductVisible, and both are set from the intent
        // there.
        processArguments();
        setupSpinners();
        setupInputData();
        setupListeners();
        checkTakeProductVisibility();
    }

    private void checkTakeProductVisibility() {
        if (takeProductVisible) {
            retiredProductContainer.setVisibility(View.VISIBLE);
            // Defaults the answer to no, so once the question is shown the result carries a
            // retired flag even if the user never taps a button.
            retiredValue = false;
        } else {
            retiredProductContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1001 is the request code used to start the sign screen
        if (resultCode == RESULT_OK && requestCode == RequestCode.SIGN_ACTIVITY){
            // Only a successful return from the sign screen ends the flow; any other result leaves
            // this screen open.
            finishFlow();
        }
    }

    private void finishFlow() {
        dismissDialog();
        // The result carries the approval flag on its own as well as the whole InsuranceValidated,
        // plus the job and visit ids (0 when those extras were absent).
        Intent output = new Intent();
        output.putExtra("insuranceApproved", insuranceValidated.isApproved());
        output.putExtra("insurance", insuranceValidated);
        output.putExtra("jobId", jobId);
        output.putExtra("visitId", visitId);
        setResult(RESULT_OK, output);
        finish();
    }

    private void dismissDialog() {
        if (confirmDialog != null){
            confirmDialog.dismiss();
        }
    }

    private void setupListeners() {
        // Nothing happens unless every required input is filled. The summary is rebuilt from the
        // current inputs on each click, and the previous confirmDialog reference is replaced.
        validateButton.setOnClickListener(view -> {
            if (allInputsAreValid()) {
                setUpAssuranceInfo();
                confirmDialog = new InsuranceValidationConfirmDialog(this, insuranceValidated, confirmListener,
                        negativeListener);
                confirmDialog.show();
            }
        });

        damageReasonSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos,
                                        long id) {
                // Compares the visible text of the chosen damage reason with a resolution string.
                // On a match, the resolution is forced to the first entry and locked; otherwise
                // the user may pick freely.
                TextView selectedItem = ((TextView) view);
                CharSequence selectedText = selectedItem.getText();

                if (selectedText.equals(getString(R.string.resolutions_one))){
                    resolutionSpinner.setSelection(0);
                    resolutionSpinner.setEnabled(false);
                }
                else{
                    resolutionSpinner.setEnabled(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Keeps retiredValue in step with the radio buttons; any other id leaves it unchanged.
        retiredProductRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.retiredProductYesRadioButton:
                    retiredValue = true;
                    break;
                case R.id.retiredProductNoRadioButton:
                    retiredValue = false;
            }
        });
    }

    private void validateInfo() {
        // Approval needs all three at once: the damage reason is not customer_reason_one, the owed
        // amount does not exceed acceptedAmount, and the chosen resolution is resolutions_five.
        boolean amountOwnedByUserIsLowerThanAcceptedAmount = owedAmountIsWithinAcceptedAmount();
        boolean retainingGoods = resolutionSpinner.getSelectedItem().toString().equals(getString(R.string.resolutions_five));

        if (!damageReasonSpinner.getSelectedItem().toString().equals(getString(R.string.customer_reason_one)) && amountOwnedByUserIsLowerThanAcceptedAmount && retainingGoods){
            // When approved, the result dialog's continue button returns straight to the caller
            // and skips the sign step.
            changeAssuranceStatus(true);
            SimpleDialog simpleDialogValid = new SimpleDialog(this, getString(R.string.insurance_valid_message),
                    getString(R.string.insurance_valid_title), ContextCompat.getDrawable(this,R.drawable.ic_thumb_up),
                    getString(R.string.generic_text_continue), () -> {
                finishFlow();
                return true;
            }, false);
            // In both branches the confirmation dialog is closed before the result dialog appears.
            dismissDialog();
            simpleDialogValid.show();
        } else {
            String message = getString(R.string.insurance_invalid_message);
            Drawable iconDrawable =  ContextCompat.getDrawable(this,R.drawable.ic_thumb_down);

            if (retainingGoods){
                // With the goods-retaining resolution, the message states the amount above the
                // accepted one times the markup multiplier, truncated to an int. For example, owed
                // 1500, accepted 1000 and multiplier 1.2 give (1500 - 1000) * 1.2 = 600.
                Float rest = (float) ((Double.parseDouble(assuranceInfo.get(amountField)) - acceptedAmount) * insurance.getMarkupMultiplier());
                message = String.format(getString(R.string.insurance_invalid_message_with_rest), rest.intValue());
                iconDrawable =  ContextCompat.getDrawable(this,R.drawable.ic_attach_money);
            }

            // Marked rejected before the dialog opens, so the result returned later through
            // finishFlow reports the rejection.
            changeAssuranceStatus(false);

            SimpleDialog simpleDialogInvalid = new SimpleDialog(this, message, getString(R.string.insurance_invalid_title),
                    iconDrawable, getString(R.string.insurance_finish_button), () -> {
                checkNextFlow();
                return true;
            }, false);
            dismissDialog();
            simpleDialogInvalid.show();
        }
    }

    /**
     * Parses the stored amount as a double. If the value is empty, missing or non-numeric, the
     * parse throws and the method falls back to getAmountValue, which yields 0 for such text.
     * Example: the amount is not required and left empty, so "" is stored, parseDouble fails, and
     * 0 <= acceptedAmount gives true.
     */
    private boolean owedAmountIsWithinAcceptedAmount() {
        try {
            return Double.parseDouble(assuranceInfo.get(amountField)) <= acceptedAmount;
        } catch (NumberFormatException | NullPointerException exception) {
            return getAmountValue(amountField) <= acceptedAmount;
        }
    }

    private void changeAssuranceStatus(Boolean approved) {
        insuranceValidated.setApproved(approved);
    }

    private void startSignActivity(){
        // The sign screen reports back through onActivityResult with this request code.
        SignActivity.startForResult(this, companyVisit, RequestCode.SIGN_ACTIVITY);
    }

    /**
     * A visit loaded from the database at start sends the rejection through the sign screen first;
     * without a visit, the result is returned directly.
     */
    private void checkNextFlow() {
        if (companyVisit != null){
            startSignActivity();
        }else{
            finishFlow();
        }
    }

    private void setUpAssuranceInfo() {
        // Spinner texts are mapped back to their model values through this context's string
        // resources.
        DamageReason damageReason = DamageReason.getFromStringValue(damageReasonSpinner.getSelectedItem().toString(), this);
        Resolution resolution = Resolution.getFromStringValue(resolutionSpinner.getSelectedItem().toString(), this);

        // Amounts go in as integers through getAmountValue, so a decimal such as 12.5 is stored as
        // 0. Text fields come from assuranceInfo and are null for keys that were never stored.
        insuranceValidated = new InsuranceValidated(insurance.getName(), assuranceInfo.get(brandField), assuranceInfo.get(modelField),
                getAmountValue(amountField), resolution, damageReason, assuranceInfo.get(detailField), assuranceInfo.get(serialNumberField),
                getAmountValue(productAmountField));

        if (retiredValue != null) {
            insuranceValidated.setRetiredProduct(retiredValue);
        }
    }

    /**
     * Parses the stored text as an Integer. Empty, missing (Integer.valueOf rejects null with
     * NumberFormatException) or non-integer text is logged with the field key and gives 0.
     */
    private Integer getAmountValue(String fieldKey) {
        Integer amountValue = 0;
        try {
            amountValue = Integer.valueOf(assuranceInfo.get(fieldKey));
        } catch (NumberFormatException exception) {
            CrashlyticsUtils.logExceptionWithExtraInfo(exception, "Error parseando el monto de: " + fieldKey);
        }
        return amountValue;
    }

    private boolean allInputsAreValid() {
        String errorMessage = getString(R.string.insurance_validation_error_message);
        String detailError = getString(R.string.insurance_validation_detail_error_message);
        String model = modelTextInputEditText.getText().toString();
        String brand = brandTextInputEditText.getText().toString();
        String amount = amountTextInputEditText.getText().toString();
        String detail = detailTextInputEditText.getText().toString();
        String resolution = resolutionSpinner.getSelectedItem().toString();
        String productAmount = amountProductTextInputEditText.getText().toString();

        boolean emptyModel = TextUtils.isEmpty(model);
        boolean emptyBrand = TextUtils.isEmpty(brand);
        boolean emptyAmount = TextUtils.isEmpty(amount);
        // The detail must be at least 20 characters; shorter text counts as empty and shows
        // detailError.
        boolean emptyDetail = TextUtils.isEmpty(detail) || detailTextInputEditText.getText().length() < 20;
        boolean emptyProductAmount = TextUtils.isEmpty(productAmount);


        // Every field's state is set before the result is decided, so all errors show at once, not
        // only the first.
        setInputState(emptyModel, errorMessage, modelTextInputLayout,  modelField, model);
        setInputState(emptyBrand, errorMessage, brandTextInputLayout, brandField, brand);
        setInputState(emptyDetail, detailError, detailTextInputLayout, detailField, detail);
        setInputState(emptyProductAmount, errorMessage, amountProductTextInputLayout,  productAmountField, productAmount);

        // The amount is required only for the resolutions_five resolution. For any other
        // resolution its error is cleared and its text is stored, even if empty.
        if (resolution.equals(getString(R.string.resolutions_five))){
            setInputState(emptyAmount, errorMessage, amountTextInputLayout,  amountField, amount);
            if (!emptyModel && !emptyBrand && !emptyAmount && !emptyDetail && !emptyProductAmount){
                return true;
            }
        }else{
            setInputState(false, errorMessage, amountTextInputLayout,  amountField, amount);
            if (!emptyModel && !emptyBrand && !emptyDetail && !emptyProductAmount) {
                return true;
            }
        }
        return false;
    }

    /**
     * On error, only the message is shown and the map keeps its previous value for that key. On
     * success, the text is stored and the error is cleared.
     */
    private void setInputState(boolean emptyField, String errorMessage,TextInputLayout inputLayout,
                               String keyValue,  String fieldData) {
        if (emptyField) {
            inputLayout.setError(errorMessage);
        } else {
            assuranceInfo.put(keyValue, fieldData);
            inputLayout.setErrorEnabled(false);
        }
    }

    /**
     * Without an insurance extra, brand and model stay blank and acceptedAmount stays null.
     */
    private void setupInputData() {
        if (insurance != null) {
            acceptedAmount = insurance.getAmount();
            brandTextInputEditText.setText(insurance.getBrand());
            modelTextInputEditText.setText(insurance.getModel());
        }
    }

    private void processArguments() {
        // Each extra is optional; an absent one leaves its field at the default value (null, 0 or
        // false).
        if (getIntent().hasExtra("insurance")) {
            insurance = (Insurance) getIntent().getSerializableExtra("insurance");
        }
        if (getIntent().hasExtra("jobId")) {
            jobId = getIntent().getLongExtra("jobId", 0L);
        }
        if (getIntent().hasExtra("visitId")){
            visitId = getIntent().getLongExtra("visitId", 0L);
            // The visit is looked up here, and whether it exists later decides whether a rejection
            // goes through the sign screen.
            companyVisit = TelmeTiaProSQLiteHelper.getInstance().getCompanyVisitById(visitId);
        }
        if (getIntent().hasExtra("customerName")){
            customerName = getIntent().getStringExtra("customerName");
        }
        if (getIntent().hasExtra("take_product_visible")){
            takeProductVisible = getIntent().getBooleanExtra("take_product_visible",false);
        }
    }

    private void setupSpinners() {
        // Both spinners show string-array resources. Validation and the damage-reason listener
        // compare the selected texts with single string resources, so the arrays and those strings
        // must stay in step.
        ArrayAdapter<CharSequence> reasonsAdapter = ArrayAdapter.createFromResource(this,
                R.array.customer_reasons, R.layout.assurance_reason_item);
        reasonsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        damageReasonSpinner.setAdapter(reasonsAdapter);

        ArrayAdapter<CharSequence> resolutionsAdapter = ArrayAdapter.createFromResource(this,
                R.array.resolutions, R.layout.assurance_reason_item);
        resolutionsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        resolutionSpinner.setAdapter(resolutionsAdapter);
    }
}
