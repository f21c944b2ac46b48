/*
 * Captures a customer's signature for a company visit, saves it as images and, on success, closes
 * the visit locally. startForResult passes the visit, and onCreate reads it and fills the header
 * labels. The OK button saves two JPEGs, one of the whole signing layout and one of the pad alone,
 * then opens PicturesActivity for job-finished photos. When that returns OK, onActivityResult
 * records the images as pending attachments, queues a MARK_FINISHED notification, marks visit and
 * job as provider-finished and opens FinalJobQuestionsActivity. The file fields survive recreation
 * through the saved-state methods, because the result may reach a new instance.
 */
package com.brinono.iguanapro.activities;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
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

import com.crashlytics.android.Crashlytics;
import com.github.gcacace.signaturepad.views.SignaturePad;
import com.google.android.material.snackbar.Snackbar;
import com.brinono.iguanapro.TelmeTiaProApplication;
import com.brinono.iguanapro.R;
import com.brinono.iguanapro.db.TelmeTiaProSQLiteHelper;
import com.brinono.iguanapro.db.UserInfoDao;
import com.brinono.iguanapro.fcm.notifications.MobileNotificationType;
import com.brinono.iguanapro.finaljobquestions.ui.FinalJobQuestionsActivity;
import com.brinono.iguanapro.jobs.SendVisitNotificationJob;
import com.brinono.iguanapro.model.ArrivalMoment;
import com.brinono.iguanapro.model.AttachmentCode;
import com.brinono.iguanapro.model.AttachmentEntityType;
import com.brinono.iguanapro.model.CompanyVisit;
import com.brinono.iguanapro.model.JobStatus;
import com.brinono.iguanapro.model.MobileAttachment;
import com.brinono.iguanapro.model.MobileJob;
import com.brinono.iguanapro.model.MobileVisitNotification;
import com.brinono.iguanapro.model.PendingEventStatus;
import com.brinono.iguanapro.model.UserInfo;
import com.brinono.iguanapro.newchanges.utils.photo.PhotoUtils;
import com.brinono.util.AndroidUtils;
import com.brinono.util.CrashlyticsUtils;
import com.brinono.util.PreferenceUtils;
import com.brinono.util.RequestCode;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SignActivity extends AppCompatActivity {

    /**
     * Intent extra key shared by startForResult and onCreate; the visit must travel under it as a
     * Serializable.
     */
    private static final String VISIT = "visit";
    private CompanyVisit visit;

    @BindView(R.id.signaturePad) SignaturePad signaturePad;
    @BindView(R.id.date) TextView dateTextView;
    @BindView(R.id.orderNumber) TextView orderNumberLabel;
    @BindView(R.id.activityLayout) LinearLayoutCompat activityLayout;
    @BindView(R.id.AllWithNobuttonsLayout) LinearLayoutCompat allWithNoButtonsLayout;
    @BindView(R.id.clientSignName) TextView clientSignName;
    @BindView(R.id.additionalAmount) TextView additionalAmount;
    @BindView(R.id.additionalAmountTitle) TextView amountTitle;

    /**
     * Name shown for the signer; while it is null or empty, okSignButtonClick will not save.
     * Non-B2B visits take it from the customer name, and B2B visits only through the dialog.
     */
    private String clientSign;
    private PhotoUtils photoUtils;

    private Long jobId;

    /**
     * Image of the whole signing layout; it must exist before any attachment is recorded.
     */
    private File signature;
    /**
     * Image of the pad alone; it is optional, and its attachment is added only when it is
     * non-null.
     */
    private File onlySignature;

    private static final String SAVE_PATH_INSTANCE = "signaturePath";
    private static final String SAVE_ONLY_SIGN_PATH_INSTANCE = "onlySignaturePath";

    /**
     * Callers must start this for a result: it reports RESULT_OK only after the pictures step and
     * the local updates, and RESULT_CANCELED otherwise.
     */
    public static void startForResult(Activity act, CompanyVisit companyVisit, int requestCode){
        Intent intent = new Intent(act, SignActivity.class);
        intent.putExtra(VISIT,companyVisit);
        act.startActivityForResult(intent,requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sign_pad_const);
        ButterKnife.bind(this);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().hide();
        }

        // The visit extra is not checked for null, so a launch without it fails on the next line.
        // jobId is kept for logging and for the attachments.
        visit = (CompanyVisit) getIntent().getSerializableExtra(VISIT);
        jobId = visit.getJobId();

        photoUtils = new PhotoUtils(this);
        photoUtils.verifyStoragePermissions();

        checkAndSetClientSign();
        orderNumberLabel.setText(getString(R.string.sign_order_label_number, jobId, visit.getQuoteId()));

        // The date shown is the device's current date when the screen is created, not a date taken
        // from the visit.
        DateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        Date today = new Date();

        dateTextView.setText(getString(R.string.sign_date_and_address, df.format(today), visit.getAddress()));

        // The extra amount is an int stored under the visit id in the DelayedPaymentFeature
        // preferences, 0 when absent, and is passed through convertCentsToPrice. Any non-zero
        // result is shown as a price, while zero shows the no-additional text and hides the amount
        // title.
        double aditionalPrice = AndroidUtils.convertCentsToPrice(new PreferenceUtils("DelayedPaymentFeature").getIntPreference(String.valueOf(visit.getId()), 0));
        if (aditionalPrice != 0L) {
            additionalAmount.setText(getString(R.string.job_pro_price,AndroidUtils.convertPriceDecimal(aditionalPrice)));
        } else {
            additionalAmount.setText(R.string.noAdditionalText);
            amountTitle.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the file paths go into the bundle. On restore they are rebuilt as File objects, so
        // onActivityResult can still use them if the activity was recreated while PicturesActivity
        // was on top.
        if (signature != null) {
            outState.putString(SAVE_PATH_INSTANCE, signature.getAbsolutePath());
        }
        if (onlySignature != null){
            outState.putString(SAVE_ONLY_SIGN_PATH_INSTANCE, onlySignature.getAbsolutePath());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        String signaturePath = savedInstanceState.getString(SAVE_PATH_INSTANCE, null);
        if (signaturePath != null) {
            signature = new File(signaturePath);
        }
        String signatureOnlyPath = savedInstanceState.getString(SAVE_ONLY_SIGN_PATH_INSTANCE, null);
        if (signatureOnlyPath != null){
            onlySignature = new File(signatureOnlyPath);
        }
    }

    /**
     * Returns the saved file, or null when writing throws, so callers treat null as no image. The
     * file name carries the current time in milliseconds.
     */
    public File addJpgSignatureToGallery(Bitmap signature) {
        File photo = null;
        try {
            String filename = String.format("Signature_%d.jpg", System.currentTimeMillis());
            photo = new File(getAlbumStorageDir(), filename);

            photoUtils.saveBitmapToJPG(signature, photo);
            photoUtils.scanMediaFile(photo);

        } catch (IOException e) {
            TelmeTiaProApplication.getInstance().logEntriesLog("ERROR EN addJpgSignatureToGallery jobId: "+ jobId );
            CrashlyticsUtils.logExceptionWithExtraInfo(e);
            TelmeTiaProApplication.getInstance().logEntriesLog("ERROR EN addJpgSignatureToGallery jobId: "+ jobId +" e: "+e.getMessage() );
            // Reset so that a File whose write failed is not handed back to okSignButtonClick as a
            // success.
            photo = null;
        }
        return photo;
    }

    public File getAlbumStorageDir() {
        // Get the directory for the user's public pictures directory.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Telmetia");
        // mkdirs also returns false when the folder already exists, so only a folder that was
        // neither created nor already present gets logged. The File is returned either way.
        if (!file.mkdirs() && !file.exists()) {
            Crashlytics.logException(new Exception(getString(R.string.path_not_created)));
            TelmeTiaProApplication.getInstance().logEntriesLog("ERROR EN addJpgSignatureToGallery jobId: "+ jobId + " error: " + getString(R.string.path_not_created));
            Log.e("Telmetia", getString(R.string.path_not_created));
        }
        return file;
    }

    @OnClick(R.id.ok_sign_button)
    public void okSignButtonClick() {
        // Three cases: a drawn signature with a name saves and continues; an empty pad only shows
        // a toast; a signed pad with no usable name, as for a B2B visit before the dialog is
        // filled, opens the name dialog.
        if (!signaturePad.isEmpty() && clientSign != null && !clientSign.isEmpty()) {
            // The full layout is captured first and the pad alone second, and each capture is
            // written to its own file.
            signature = addJpgSignatureToGallery(captureBitmapFromView(allWithNoButtonsLayout));
            onlySignature = addJpgSignatureToGallery(captureBitmapFromView(signaturePad));
            // Only the full-layout image decides success; if just the pad-only image failed, the
            // flow still continues.
            if (signature != null) {
                TelmeTiaProApplication.getInstance().logEntriesLog("okSignButtonClick jobId: "+ jobId);
                TelmeTiaProApplication.getInstance().logEntriesLog("okSignButtonClick visit.jobId: "+ visit.getJobId());
                startPicturesActivityOnResult();
            } else {
                Toast.makeText(this, R.string.sign_not_saved, Toast.LENGTH_SHORT).show();
                TelmeTiaProApplication.getInstance().logEntriesLog("okSignButtonClick jobId: "+ jobId + " error: " + getString(R.string.sign_not_saved));
            }
        } else if (signaturePad.isEmpty()) {
            Toast.makeText(this, R.string.toast_client_must_sign, Toast.LENGTH_LONG).show();
        } else {
            showDialogSignName();
        }
    }

    /**
     * The result of this request comes back to onActivityResult under RequestCode.SIGN_ACTIVITY.
     * The extras tell PicturesActivity which job and visit the finished-job photos belong to.
     */
    public void startPicturesActivityOnResult() {
        Intent intent = new Intent(this, PicturesActivity.class);
        intent.putExtra("jobId", jobId);
        intent.putExtra("visitId", visit.getId());
        intent.putExtra("attachCode", AttachmentCode.JOB_FINISHED_PHOTOS);
        intent.putExtra("attachEntityType", AttachmentEntityType.JOB);
        startActivityForResult(intent, RequestCode.SIGN_ACTIVITY);
    }

    @OnClick(R.id.cancel_sign_button)
    public void cancelButtonClick() {
        // Only the drawing is wiped; the signer name and any files already saved are kept.
        signaturePad.clear();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        TelmeTiaProApplication.getInstance().logEntriesLog("SignActivity - onActivityResult jobId: "+ jobId);
        // The close-out runs only when the pictures request returns OK and a signature file
        // exists. Any other result, including backing out of PicturesActivity, is logged, shows a
        // toast and reports RESULT_CANCELED. Both branches finish this activity at the end.
        if (requestCode == RequestCode.SIGN_ACTIVITY && signature != null && resultCode == Activity.RESULT_OK) {
            final TelmeTiaProSQLiteHelper db = TelmeTiaProSQLiteHelper.getInstance();
            UserInfoDao userInfoDao = UserInfoDao.getInstance();
            // The user's last known position and its time are stamped on each attachment and on
            // the visit notification.
            UserInfo userInfo = userInfoDao.get();
            // Links the full-layout image to the job under JOB_FINISH_SIGN_AGREEMENT with PENDING
            // status.
            MobileAttachment mobileAttachment =
                new MobileAttachment(jobId,signature.getPath(), AttachmentCode.JOB_FINISH_SIGN_AGREEMENT, AttachmentEntityType.JOB,null,new Date(),0,new Date(),
                    userInfo.getLastlat(),userInfo.getLastLng(),userInfo.getLastLatLngDate(), PendingEventStatus.PENDING,null);
            db.addAttachment(mobileAttachment);

            if (onlySignature != null){
                MobileAttachment onlySignAttachment =
                    new MobileAttachment(jobId,onlySignature.getPath(),AttachmentCode.JOB_FINISH_ONLY_SIGN_AGREEMENT, AttachmentEntityType.JOB, null, new Date(), 0,new Date(),
                        userInfo.getLastlat(),userInfo.getLastLng(),userInfo.getLastLatLngDate(), PendingEventStatus.PENDING,null);
                db.addAttachment(onlySignAttachment);
            }

            //Send visit notification job
            Date now = new Date();
            // Built as on time with MARK_FINISHED and the user's last position, created and due
            // for processing now, then handed to SendVisitNotificationJob.startNow.
            MobileVisitNotification mobileVisitNotification = new MobileVisitNotification.Builder()
                .visitId(visit.getId())
                .jobId(visit.getJobId())
                .arrivalMoment(ArrivalMoment.MARK_FINISHED)
                .onTime(true)
                .arrivalLat(userInfo.getLastlat())
                .arrivalLng(userInfo.getLastLng())
                .arrivalLatLngDate(userInfo.getLastLatLngDate())
                .createdOn(now)
                .dayToProcess(now)
                .build();
            SendVisitNotificationJob.startNow(mobileVisitNotification);

            //Update usrInfo and visit
            visit.setJobStatus(JobStatus.PROVIDER_MARK_FINISHED.name());
            visit.setProNotif(ArrivalMoment.MARK_FINISHED.name());
            db.addOrUpdateCompanyVisit(visit);

            // The job row may be missing locally, and then only the visit is updated.
            MobileJob job = db.getJobById(jobId);
            if (job != null){
                TelmeTiaProApplication.getInstance().logEntriesLog("SignActivity - onActivityResult jobId: "+ jobId + " modify job");
                job.setStatus(JobStatus.PROVIDER_MARK_FINISHED);
                job.setTab(3);
                db.addOrUpdateJob(job);
            }

            // The user's selected visit is cleared only when it is the visit just finished, so any
            // other selection stays.
            if(visit.getId() == userInfo.getSelectedVisitId()) {
                TelmeTiaProApplication.getInstance().logEntriesLog("SignActivity - onActivityResult jobId: "+ jobId + " updateSelectedVisit");
                userInfoDao.resetSelVisitId();
            }

            //Cancel notification
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.cancel(MobileNotificationType.NEXT_VISIT.getValue());
            }

            TelmeTiaProApplication.getInstance().logEntriesLog("SignActivity - onActivityResult jobId: "+ jobId + " finish");
            Intent questions = new Intent(this, FinalJobQuestionsActivity.class);
            questions.putExtra("jobId", jobId);
            questions.putExtra("visitId", visit.getId());
            startActivity(questions);
            // The result is set after the questions screen starts; the caller receives RESULT_OK
            // once finish runs below.
            setResult(Activity.RESULT_OK);
        } else {
            Crashlytics.logException(new Exception("SignActivity - requestCode: "+requestCode+ " resultCode: "+resultCode));
            TelmeTiaProApplication.getInstance().logEntriesLog("SignActivity - requestCode: "+requestCode+ " resultCode: "+resultCode);
            Toast.makeText(this,R.string.problem_finish_visit,Toast.LENGTH_SHORT).show();
            setResult(Activity.RESULT_CANCELED);
        }
        finish();
    }

    public Bitmap captureBitmapFromView(View view) {
        // With the drawing cache enabled, getDrawingCache returns the view's current rendering as
        // a Bitmap, and that Bitmap is what gets saved.
        view.setDrawingCacheEnabled(true);

        return view.getDrawingCache();
    }

    private void showDialogSignName() {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_change_client_sign, null);

        final EditText signName = (EditText) dialogView.findViewById(R.id.clientSignEditText);

        alertDialogBuilder.setView(dialogView)
                .setPositiveButton(R.string.accept, (dialog, id) -> {
                    // An empty entry still assigns an empty string, so clientSign stays unusable
                    // and the next OK press opens this dialog again.
                    clientSign = signName.getText().toString();
                    if (!clientSign.isEmpty()) {
                        clientSignName.setText(getString(R.string.customer_sign_label, clientSign));
                        dialog.dismiss();
                    } else {
                        Snackbar.make(activityLayout, R.string.error_invalid_client_name, Snackbar.LENGTH_SHORT).show();
                    }
                })
                .setNegativeButton(R.string.close, (dialog, id) -> {
                    dialog.cancel();
                });
        alertDialogBuilder.create().show();
    }

    // Visit type B2B -> client sign name is entered through a dialog
    private void checkAndSetClientSign() {
        if ("B2B".equals(visit.getResellerType())) {
            clientSignName.setText(R.string.client_press_to_complete_name_sign);
            clientSignName.setOnClickListener(v -> showDialogSignName());
        } else {
            // Non-B2B visits need no dialog: the customer name on the visit becomes the signer
            // name right away.
            clientSignName.setText(getString(R.string.customer_sign_label, visit.getCustomerName()));
            clientSign = visit.getCustomerName();
        }
    }
}
