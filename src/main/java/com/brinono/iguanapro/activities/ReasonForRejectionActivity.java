package com.brinono.iguanapro.activities;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brinono.iguanapro.R;
import com.brinono.iguanapro.dashboard.ui.MainActivity;
import com.brinono.iguanapro.db.TelmeTiaProSQLiteHelper;
import com.brinono.iguanapro.db.UserInfoDao;
import com.brinono.iguanapro.fcm.notifications.MobileNotificationType;
import com.brinono.iguanapro.jobs.SendVisitNotificationJob;
import com.brinono.iguanapro.model.ArrivalMoment;
import com.brinono.iguanapro.model.CompanyVisit;
import com.brinono.iguanapro.model.ExtraInfo;
import com.brinono.iguanapro.model.MobileVisitNotification;
import com.brinono.iguanapro.model.NotGoingReasonRejection;
import com.brinono.iguanapro.model.UserInfo;
import com.brinono.util.CrashlyticsUtils;

import java.util.Date;

/**
 * Lets the pro give a reason for not going to a visit. On confirm it clears the selected visit,
 * queues a NOT_GOING notification, marks the stored visit and shows a dialog whose OK button
 * returns to MainActivity.
 */
public class ReasonForRejectionActivity extends AppCompatActivity {

    private CompanyVisit companyVisit;

    @BindView(R.id.rejectTitle)
    TextView mPopupTitle;

    @BindView(R.id.reasonSpinner)
    Spinner mSpinnerSelector;

    @BindView(R.id.reject_comments)
    EditText mRejectComments;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_reason_for_rejection);
        Intent intent = getIntent();
        // The launching intent must carry the CompanyVisit under the "visit" key. Both the rain
        // check and the notification read it.
        companyVisit = (CompanyVisit) intent.getExtras().get("visit");

        // Binding has to follow setContentView so the bound views exist.
        ButterKnife.bind(this);

        mPopupTitle.setText(R.string.not_going_reason_title);

        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }


    @OnClick({R.id.rejectConfirm})
    protected void reasonRejectionConfirm() {
        validateScreen();
    }

    /**
     * Checks run in order: a reason is selected, the description is non-empty, and rain is refused
     * unless the visit allows cancelling. The first failing check gets focus, and nothing is sent
     * until all of them pass.
     */
    private void validateScreen() {
        View focusView = null;
        boolean cancel = false;

        Object selectedItem = mSpinnerSelector.getSelectedItem();
        if (selectedItem == null) {
            focusView = mSpinnerSelector;
            cancel = true;
            Toast.makeText(getApplicationContext(), R.string.completeReason, Toast.LENGTH_SHORT).show();
        } else if (mRejectComments.getText().toString().isEmpty()) {
            focusView = mRejectComments;
            cancel = true;
            mRejectComments.setError(getString(R.string.completeReasonDescr));
        } else if (!companyVisit.isValidCancel() && getString(R.string.rain).equals(mSpinnerSelector.getSelectedItem().toString())) {
            focusView = mSpinnerSelector;
            cancel = true;
            Toast.makeText(getApplicationContext(), R.string.reason_rain_not_valid, Toast.LENGTH_LONG).show();
        }

        if (cancel) {
            focusView.requestFocus();
        } else {
            callVisitNotifActivity();
        }
    }

    /**
     * The selected visit is cleared before the notification is queued. The blocking dialog comes
     * last and is the only way back to MainActivity.
     */
    private void callVisitNotifActivity() {

        resetSelectedVisitId();

        sendNotGoingVisitNotification();

        showNotGoingMessage();
    }

    public void resetSelectedVisitId() {
        UserInfoDao.getInstance().resetSelVisitId();
        try {
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                // Removes the pending next-visit notification. Failures are logged and swallowed
                // so the rejection still goes through.
                notificationManager.cancel(MobileNotificationType.NEXT_VISIT.getValue());
            }
        } catch (Exception e) {
            CrashlyticsUtils.logExceptionWithExtraInfo(e);
        }
    }

    private void showNotGoingMessage() {
        AlertDialog rejectDialog = new AlertDialog.Builder(this).create();
        rejectDialog.setMessage(getString(R.string.not_going_sanction));
        // The dialog cannot be dismissed without OK, so the user always ends on MainActivity with
        // this screen finished.
        rejectDialog.setCancelable(false);
        rejectDialog.setCanceledOnTouchOutside(false);
        rejectDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                getString(R.string.generic_text_ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
        rejectDialog.show();
    }

    private void sendNotGoingVisitNotification() {
        NotGoingReasonRejection reasonRejection = new NotGoingReasonRejection();
        reasonRejection.setReasonDescription(mRejectComments.getText().toString());
        reasonRejection.setReasonType(mSpinnerSelector.getSelectedItem().toString());

        UserInfoDao userInfoDao = UserInfoDao.getInstance();
        UserInfo userInfo = userInfoDao.get();
        // createdOn and dayToProcess share this instant, while arrivalTime gets its own Date.
        Date now = new Date();
        MobileVisitNotification mobileVisitNotification = new MobileVisitNotification.Builder()
                .visitId(companyVisit.getId())
                .jobId(companyVisit.getJobId())
                .arrivalMoment(ArrivalMoment.NOT_GOING)
                .arrivalLat(userInfo.getLastlat())
                .arrivalLng(userInfo.getLastLng())
                .arrivalLatLngDate(userInfo.getLastLatLngDate())
                .arrivalTime(new Date())
                .extraInfo(new ExtraInfo(reasonRejection))
                .createdOn(now)
                .dayToProcess(now)
                .build();
        SendVisitNotificationJob.startNow(mobileVisitNotification);

        TelmeTiaProSQLiteHelper helper = TelmeTiaProSQLiteHelper.getInstance();
        CompanyVisit localCompanyVisit = helper.getCompanyVisitById(companyVisit.getId());

        // The visit may not be stored locally. In that case only the notification is sent.
        if (localCompanyVisit != null) {
            localCompanyVisit.setProNotif(ArrivalMoment.NOT_GOING.name());
            helper.addOrUpdateCompanyVisit(localCompanyVisit);
        }
    }

}
