/*
 * Captures a customer's signature for a visit and hands the saved images back to the caller
 * instead of recording them itself. onCreate reads the visit and an ArrivalMoment from the intent
 * and fills the header labels. The OK button saves the whole signing layout and the pad alone as
 * JPEGs and returns their absolute paths as signPhotoPath and onlySignPhotoPath with RESULT_OK.
 * The signer name comes from the visit or, for B2B visits, from a dialog, and the file paths
 * survive recreation through the saved-state methods.
 */
package com.brinono.iguanapro.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.google.android.material.snackbar.Snackbar;
import com.brinono.iguanapro.R;
import com.brinono.iguanapro.model.ArrivalMoment;
import com.brinono.iguanapro.model.CompanyVisit;
import com.brinono.iguanapro.newchanges.utils.photo.PhotoUtils;
import com.brinono.util.AndroidUtils;
import com.brinono.util.CrashlyticsUtils;
import com.brinono.util.PreferenceUtils;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SignActivityN extends AppCompatActivity {

    @BindView(R.id.signaturePad) SignaturePad signaturePad;
    @BindView(R.id.date) TextView dateTextView;
    @BindView(R.id.orderNumber) TextView orderNumberTextView;
    @BindView(R.id.additionalAmount) TextView additionalAmountTextView;
    @BindView(R.id.additionalAmountTitle) TextView additionalAmountTitleTextView;
    @BindView(R.id.activityLayout) LinearLayoutCompat activityLayout;
    @BindView(R.id.AllWithNobuttonsLayout) LinearLayoutCompat allWithNoButtonsLayout;
    @BindView(R.id.clientSignName) TextView clientSignName;
    @BindView(R.id.title) TextView titleTextView;

    /**
     * Must be non-null and non-empty before OkSignButton saves anything; empty dialog input sets
     * it back to null.
     */
    private String clientSign;
    private PhotoUtils photoUtils;
    private CompanyVisit visit;
    /**
     * Holds the DelayedPaymentFeature preferences that setAdditionalAmount reads.
     */
    private PreferenceUtils prefUtils;

    private File signature;
    private File onlySignature;

    private static final String SAVE_PATH_INSTANCE = "signaturePath";
    private static final String SAVE_ONLY_PATH_INSTANCE = "onlySignaturePath";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sign_pad_const);
        ButterKnife.bind(this);

        photoUtils = new PhotoUtils(this);
        photoUtils.verifyStoragePermissions();

        // Neither extra is checked for null: setDisplayLayoutData calls equals on the
        // ArrivalMoment and reads the visit, so callers must supply both visit and arrivalMoment.
        visit = (CompanyVisit) getIntent().getSerializableExtra("visit");
        prefUtils = new PreferenceUtils("DelayedPaymentFeature");

        ArrivalMoment arrivalMoment = (ArrivalMoment) getIntent().getSerializableExtra("arrivalMoment");
        setDisplayLayoutData(arrivalMoment);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().hide();
        }

    }

    /**
     * Only TO_SEND_BUDGET changes the title; every other moment keeps the layout's title text.
     */
    private void setDisplayLayoutData(ArrivalMoment arrivalMoment) {
        if (arrivalMoment.equals(ArrivalMoment.TO_SEND_BUDGET)) {
            titleTextView.setText(R.string.visit_diagnose_arragement_title);
        }

        checkAndSetClientSign();
        orderNumberTextView.setText(getString(R.string.sign_order_label_number, visit.getJobId(), visit.getQuoteId()));

        // Shows the device date at screen creation next to the visit address.
        DateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        Date today = new Date();

        dateTextView.setText(getString(R.string.sign_date_and_address, df.format(today), visit.getAddress()));
        setAdditionalAmount();
    }

    private void showDialogSignName() {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_change_client_sign, null);

        final EditText signName = (EditText) dialogView.findViewById(R.id.clientSignEditText);

        alertDialogBuilder.setView(dialogView)
                .setPositiveButton(R.string.accept, (dialog, id) -> {
                    clientSign = signName.getText().toString();
                    if (!clientSign.isEmpty()){
                        clientSign = signName.getText().toString();
                        clientSignName.setText(getString(R.string.customer_sign_label, clientSign));
                        dialog.dismiss();
                    } else {
                        // An empty entry clears any earlier name and restores the prompt, so OK
                        // keeps reopening the dialog until a non-empty name is accepted.
                        clientSign = null;
                        clientSignName.setText(R.string.client_press_to_complete_name_sign);
                        Snackbar.make(activityLayout, R.string.error_invalid_client_name, Snackbar.LENGTH_SHORT).show();
                    }
                })
                .setNegativeButton(R.string.close, (dialog, id) -> dialog.cancel());
        alertDialogBuilder.create().show();
    }

    private void checkAndSetClientSign() {
        // B2B visits get the name from the dialog opened by tapping the label. Other visits use
        // the customer name at once; if that name is null, OK sends the user to the dialog.
        if (visit.getResellerType() != null && "B2B".equals(visit.getResellerType())){
            clientSignName.setText(R.string.client_press_to_complete_name_sign);
            clientSignName.setOnClickListener(v -> showDialogSignName());
        } else {
            clientSign = visit.getCustomerName();
            clientSignName.setText(getString(R.string.customer_sign_label, clientSign));
        }
    }

    @OnClick(R.id.ok_sign_button)
    protected void OkSignButton() {
        // Saves only when there is a drawn signature and a name. An empty pad gets a toast, and a
        // signed pad without a name opens the name dialog.
        if (!signaturePad.isEmpty() && clientSign != null && !clientSign.isEmpty()) {
            signature = addJpgSignatureToGallery(photoUtils.captureBitmapFromView(allWithNoButtonsLayout));
            onlySignature = addJpgSignatureToGallery(photoUtils.captureBitmapFromView(signaturePad));
            // The result intent always carries the full-layout path, and the pad-only path is
            // added only if that file was written. If the full image fails, nothing is returned
            // and the screen stays open.
            if (signature != null) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("signPhotoPath", signature.getAbsolutePath());
                if (onlySignature != null){
                    resultIntent.putExtra("onlySignPhotoPath", onlySignature.getAbsolutePath());
                }
                setResult(Activity.RESULT_OK,resultIntent);
                finish();
            } else {
                Toast.makeText(this, R.string.sign_not_saved, Toast.LENGTH_SHORT).show();
            }
        } else if (signaturePad.isEmpty()) {
            Toast.makeText(this, R.string.toast_client_must_sign, Toast.LENGTH_LONG).show();
        } else {
            showDialogSignName();
        }
    }


    @OnClick(R.id.cancel_sign_button)
    protected void cleanSignature() {
        // Clears only the drawn signature; the name and any saved files remain.
        signaturePad.clear();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Paths, not files, are kept in the bundle and rebuilt as File objects on restore.
        if (signature != null) {
            outState.putString(SAVE_PATH_INSTANCE, signature.getAbsolutePath());
        }
        if (onlySignature != null){
            outState.putString(SAVE_ONLY_PATH_INSTANCE, onlySignature.getAbsolutePath());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        String signaturePath = savedInstanceState.getString(SAVE_PATH_INSTANCE, null);
        String onlySignPath = savedInstanceState.getString(SAVE_ONLY_PATH_INSTANCE, null);
        if (signaturePath != null) {
            signature = new File(signaturePath);
        }
        if (onlySignPath != null){
            onlySignature = new File(onlySignPath);
        }
    }


    /**
     * The file location comes from photoUtils.setUpPhotoFile. An IOException is logged and null is
     * returned, which OkSignButton treats as a failed save.
     */
    public File addJpgSignatureToGallery(Bitmap signature) {
        File photo = null;
        try {
            photo = photoUtils.setUpPhotoFile();

            photoUtils.saveBitmapToJPG(signature, photo);
            photoUtils.scanMediaFile(photo);

        } catch (IOException e) {
            CrashlyticsUtils.logExceptionWithExtraInfo(e);
            photo = null;
        }
        return photo;
    }

    /**
     * Reads the int stored under the visit id, 0 when missing, converts it with
     * convertCentsToPrice and shows it as a price. A zero result shows the no-additional text and
     * hides the title.
     */
    private void setAdditionalAmount() {
        double additionalPrice = AndroidUtils.convertCentsToPrice(
                prefUtils.getIntPreference(String.valueOf(visit.getId()), 0));
        if (additionalPrice != 0) {
            additionalAmountTextView.setText(getString(R.string.job_pro_price,
                    AndroidUtils.convertPriceDecimal(additionalPrice)));
        } else {
            additionalAmountTextView.setText(R.string.noAdditionalText);
            additionalAmountTitleTextView.setVisibility(View.GONE);
        }
    }
}
