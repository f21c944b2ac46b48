/*
 * Collects a "can't start" report for a job, either for a route leg or for a visit, and queues it
 * for sending. onCreate chooses the report-type list from the intent extras and opens the spinner;
 * the save handler requires at least 20 characters of detail and then opens PicturesActivity. When
 * photos come back with RESULT_OK, onActivityResult marks the local visit, builds a
 * MobileVisitNotification, hands it to SendVisitNotificationJob and finishes at once without
 * waiting for the send.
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

import butterknife.BindView;
import butterknife.ButterKnife;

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

import org.apache.commons.lang3.StringUtils;

public class CantStartJobActivity extends BaseActivity {

    @BindView(R.id.title_text)
    TextView mTitleText;
    @BindView(R.id.title_desc_text)
    TextView mSubtitleText;
    @BindView(R.id.spinner_report_type)
    Spinner reportTypeSpinner;
    @BindView(R.id.extra_info_input_field)
    EditText extraInfoEditText;


    /**
     * Both ids come from the intent; a routeId of 0 or below means the job is not a route leg.
     */
    private long jobId;
    private long routeId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cant_start_job);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        jobId = intent.getExtras().getLong("jobId");
        routeId = intent.getExtras().getLong("routeId");
        String jobType = intent.getExtras().getString("jobType", null);

        // The route-leg options are set first; a "Visit" jobType then replaces the adapter and
        // title, so a visit with a route id shows the visit options.
        if (routeId > 0) {
            String[] cantStartRouteLegArrayInfo = getResources().getStringArray(R.array.cant_start_route_leg_array_info);
            ArrayAdapter<String> dropdownOptionsArrayAdapter =
                    new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item,
                            cantStartRouteLegArrayInfo);
            reportTypeSpinner.setAdapter(dropdownOptionsArrayAdapter);
            extraInfoEditText.setHint(getString(R.string.cant_start_route_leg_hint));
        }

        if (!StringUtils.isEmpty(jobType) && jobType.equals("Visit")) {
            String[] cantStartVisitInfo = getResources().getStringArray(R.array.cant_start_visit);
            ArrayAdapter<String> dropdownOptionsArrayAdapter =
                    new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item,
                            cantStartVisitInfo);
            reportTypeSpinner.setAdapter(dropdownOptionsArrayAdapter);

            mTitleText.setText(R.string.cant_start_visit_text_title);
            mSubtitleText.setText(R.string.cant_start_visit_subtitle_title);
            extraInfoEditText.setHint(getString(R.string.cant_start_route_leg_hint));
        }

        // Deferred with post so the dropdown opens once the spinner is laid out. If neither branch
        // above ran, the spinner has no adapter.
        reportTypeSpinner.post(() -> reportTypeSpinner.performClick());
    }

    /**
     * Same check as the electricity variant: the trimmed detail text must have 20 or more
     * characters, otherwise a toast is shown near the top and nothing is submitted.
     */
    public void saveCantStartJobReportOnLocalDb(View v) {

        if (extraInfoEditText.getText().toString().trim().length() < 20) {
            Toast badTextToast = Toast.makeText(getApplicationContext(),
                    R.string.at_least_20_chars_toast, Toast.LENGTH_SHORT);
            badTextToast.setGravity(Gravity.TOP, 0, 100);
            badTextToast.show();
        } else {
            submitAndDismiss();
        }
    }

    /**
     * Opens the photo screen with the selected type as its title; the report itself is only built
     * after the photos return.
     */
    public void submitAndDismiss() {

        String reportType = reportTypeSpinner.getSelectedItem().toString();
        Intent picturesIntent = new Intent(this, PicturesActivity.class);
        picturesIntent.putExtra("jobId", jobId);
        picturesIntent.putExtra("reportTitle", reportType);
        picturesIntent.putExtra("attachCode", AttachmentCode.CANT_START_JOB_PHOTOS);
        picturesIntent.putExtra("attachEntityType", AttachmentEntityType.JOB);
        startActivityForResult(picturesIntent, RequestCode.CANT_START_JOB_ACTIVITY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The order matters: the selected visit is reset, then the visit is marked and the
        // notification queued, and only then does the activity return RESULT_OK with the pictures
        // screen's data and close.
        if (resultCode == Activity.RESULT_OK) {
            resetSelVisitId();
            updateVisitAndSaveNotification();
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    private void updateVisitAndSaveNotification() {
        UserInfo ui = UserInfoDao.getInstance().get();

        TelmeTiaProSQLiteHelper dbHelper = TelmeTiaProSQLiteHelper.getInstance();
        CompanyVisit updatedCompanyVisit = dbHelper.getCompanyVisitByJobId(jobId);
        // The local visit is marked before the notification is built, and jobId comes from the
        // intent rather than from the stored visit.
        updatedCompanyVisit.setProNotif(ArrivalMoment.CANT_START_JOB.name());
        dbHelper.addOrUpdateCompanyVisit(updatedCompanyVisit);

        String cantStartSelection = reportTypeSpinner.getSelectedItem().toString();
        String cantStartExtraInfo = extraInfoEditText.getText().toString();

        VisitReportExtraInfoData reportExtraInfoData = new VisitReportExtraInfoData();
        reportExtraInfoData.setReportType(cantStartSelection);
        reportExtraInfoData.setReportDetails(cantStartExtraInfo);
        // The route id is attached only for route legs, so visit reports carry no route id.
        if (routeId > 0) {
            reportExtraInfoData.setRouteId(routeId);
        }

        Date now = new Date();
        MobileVisitNotification mobileVisitNotification = new MobileVisitNotification.Builder().visitId(updatedCompanyVisit.getId())
                .jobId(jobId)
                .arrivalMoment(ArrivalMoment.CANT_START_JOB)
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

        // Sending is left to SendVisitNotificationJob, so this activity can finish straight after.
        SendVisitNotificationJob.startNow(mobileVisitNotification);
    }

    @Override
    protected boolean doRefresh() {
        return false;
    }

    @Override
    public void onSuccessAuthorization() {
    }


}
