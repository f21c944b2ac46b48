/*
 * Flow: the reason list opens by itself, the text length is checked, and PicturesActivity is
 * started with the job id, the reason, the attachment code and the entity type. On RESULT_OK the
 * local visit is marked CANT_FINISH_JOB and a MobileVisitNotification is built from the last
 * stored position. PicturesActivity's result intent is then passed unchanged to this screen's
 * caller.
 */
package com.brinono.iguanapro.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.brinono.iguanapro.R;
import com.brinono.iguanapro.db.TelmeTiaProSQLiteHelper;
import com.brinono.iguanapro.db.UserInfoDao;
import com.brinono.iguanapro.jobs.SendVisitNotificationJob;
import com.brinono.iguanapro.model.ArrivalMoment;
import com.brinono.iguanapro.model.AttachmentCode;
import com.brinono.iguanapro.model.AttachmentEntityType;
import com.brinono.iguanapro.model.CompanyVisit;
import com.brinono.iguanapro.model.ExtraInfo;
import com.brinono.iguanapro.model.MobileVisitNotification;
import com.brinono.iguanapro.model.UserInfo;
import com.brinono.iguanapro.model.VisitReportExtraInfoData;
import com.brinono.util.RequestCode;

import java.util.Date;

/**
 * Can't-finish screen, the counterpart of CantStartJobActivity. The worker picks a reason,
 * writes at least 20 characters and adds photos. A CANT_FINISH_JOB notification is then handed
 * to SendVisitNotificationJob, and the screen finishes without waiting for the send.
 */
public class CantFinishJobActivity extends BaseActivity {

    private Spinner reportTypeSpinner;
    private EditText extraInfoEditText;

    /**
     * Read once from the extras in onCreate; used for the photo request, the local visit lookup
     * and the notification.
     */
    private long jobId;
    private long routeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Shares the can't-start layout; only its texts and reasons change.
        setContentView(R.layout.activity_cant_start_job);
        reportTypeSpinner = findViewById(R.id.spinner_report_type);
        extraInfoEditText = findViewById(R.id.extra_info_input_field);
        ((TextView) findViewById(R.id.title_text)).setText(R.string.cant_finish_job_title);
        ((TextView) findViewById(R.id.title_desc_text)).setText(R.string.cant_finish_job_subtitle);

        Intent intent = getIntent();
        // getExtras is used without a null check, so the launching intent must carry extras; a
        // missing jobId reads as 0.
        jobId = intent.getExtras().getLong("jobId");
        // A missing extra reads as 0, which this screen treats as "not a route leg".
        routeId = intent.getExtras().getLong("routeId");

        reportTypeSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item,
                getResources().getStringArray(R.array.cant_finish_job_reasons)));
        // Posting the click waits until the spinner is attached, then opens the reason list
        // straight away.
        reportTypeSpinner.post(() -> reportTypeSpinner.performClick());
    }

    /**
     * The shared layout's button calls this name.
     */
    public void saveCantStartJobReportOnLocalDb(View v) {
        // Length is counted after trim, so surrounding spaces don't count: two spaces plus 19
        // letters gives 19 and is rejected.
        if (extraInfoEditText.getText().toString().trim().length() < 20) {
            Toast badTextToast = Toast.makeText(getApplicationContext(),
                    R.string.at_least_20_chars_toast, Toast.LENGTH_SHORT);
            // Shown at the top of the screen, 100 px down.
            badTextToast.setGravity(Gravity.TOP, 0, 100);
            badTextToast.show();
        } else {
            Intent picturesIntent = new Intent(this, PicturesActivity.class);
            picturesIntent.putExtra("jobId", jobId);
            // The selected reason's text serves as the photo report title here and as the report
            // type in the notification.
            picturesIntent.putExtra("reportTitle", reportTypeSpinner.getSelectedItem().toString());
            picturesIntent.putExtra("attachCode", AttachmentCode.CANT_FINISH_JOB_PHOTOS);
            picturesIntent.putExtra("attachEntityType", AttachmentEntityType.JOB);
            startActivityForResult(picturesIntent, RequestCode.CANT_FINISH_JOB_ACTIVITY);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as backing out of the photo screen, changes nothing and keeps
        // this screen open.
        if (resultCode == Activity.RESULT_OK) {
            resetSelVisitId();
            updateVisitAndSaveNotification();
            Toast.makeText(getApplicationContext(), R.string.cant_finish_job_toast_success, Toast.LENGTH_SHORT).show();
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    private void updateVisitAndSaveNotification() {
        UserInfo ui = UserInfoDao.getInstance().get();

        TelmeTiaProSQLiteHelper dbHelper = TelmeTiaProSQLiteHelper.getInstance();
        // The visit must already exist locally for this job; its id becomes the notification's
        // visitId.
        CompanyVisit updatedCompanyVisit = dbHelper.getCompanyVisitByJobId(jobId);
        // The visit is marked locally at once, before the notification is sent.
        updatedCompanyVisit.setProNotif(ArrivalMoment.CANT_FINISH_JOB.name());
        dbHelper.addOrUpdateCompanyVisit(updatedCompanyVisit);

        VisitReportExtraInfoData reportExtraInfoData = new VisitReportExtraInfoData();
        reportExtraInfoData.setReportType(reportTypeSpinner.getSelectedItem().toString());
        reportExtraInfoData.setReportDetails(extraInfoEditText.getText().toString());
        // routeId 0, as from a missing extra, leaves the route unset in the report.
        if (routeId > 0) {
            reportExtraInfoData.setRouteId(routeId);
        }

        // One timestamp serves as arrival time, creation time and processing day, so all three
        // match exactly.
        Date now = new Date();
        // The position is the last one stored in UserInfo, with its own date, not a fresh fix;
        // onTime true and empty comments are fixed values for this moment.
        MobileVisitNotification mobileVisitNotification = new MobileVisitNotification.Builder().visitId(updatedCompanyVisit.getId())
                .jobId(jobId)
                .arrivalMoment(ArrivalMoment.CANT_FINISH_JOB)
                .arrivalTime(now)
                .arrivalComments("")
                .onTime(true)
                .arrivalLat(ui.getLastlat())
                .arrivalLng(ui.getLastLng())
                .arrivalLatLngDate(ui.getLastLatLngDate())
                .extraInfo(new ExtraInfo(reportExtraInfoData))
                .createdOn(now)
                .dayToProcess(now)
                .build();

        SendVisitNotificationJob.startNow(mobileVisitNotification);
    }

    @Override
    protected boolean doRefresh() {
        return false;
    }

    /**
     * Nothing is loaded after authorization on this screen.
     */
    @Override
    public void onSuccessAuthorization() {
    }
}
