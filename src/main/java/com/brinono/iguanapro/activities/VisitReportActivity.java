/*
 * Collects a visit report for a job. The user picks a report type, writes details of at least 20
 * trimmed characters and, for the new-visit type, picks a next-visit date after today and a time
 * range. Saving validates the form and opens PicturesActivity. Only when that step returns OK does
 * onActivityResult build the report data, delete the local visit if a new one is scheduled, and
 * queue a visit notification stamped with the current time and last stored location. It then
 * finishes with OK. The chosen date lives in myCalendar, which survives recreation through the
 * saved-state bundle.
 */
package com.brinono.iguanapro.activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.brinono.iguanapro.model.ExtraInfo;
import com.brinono.iguanapro.model.MobileVisitNotification;
import com.brinono.iguanapro.model.MobileVisitSchedule;
import com.brinono.iguanapro.model.UserInfo;
import com.brinono.iguanapro.model.VisitMoment;
import com.brinono.iguanapro.model.VisitReportExtraInfoData;
import com.brinono.util.RequestCode;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTime;

public class VisitReportActivity extends BaseActivity {

    /**
     * Holds the chosen next-visit date and starts at the current time; being final, it is updated
     * field by field on restore rather than replaced.
     */
    final Calendar myCalendar = Calendar.getInstance();

    /**
     * jobId reads 0 and visitId reads -1 when the extras lack them; only a visitId above 0 allows
     * the new-visit type.
     */
    private long jobId;
    private long visitId;

    LinearLayout dateLayout;
    TextView dateLabel;
    Spinner rangeSpinner;
    private Spinner reportTypeSpinner;
    private EditText reportDetailsET;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // getExtras must be non-null, so the launching intent has to carry extras.
        jobId = intent.getExtras().getLong("jobId");
        visitId =intent.getExtras().getLong("visitId", -1);
        boolean onGoingService = intent.getExtras().getBoolean("onGoing");
        setContentView(R.layout.activity_visit_report);
        reportTypeSpinner =  (Spinner) this.findViewById(R.id.spinner_report_type);
        dateLabel = (TextView) this.findViewById(R.id.date_next_visit);
        dateLayout = (LinearLayout) this.findViewById(R.id.layout_date_next_visit);
        rangeSpinner = (Spinner) this.findViewById(R.id.range_spinner);

        reportDetailsET = (EditText) this.findViewById(R.id.extra_info_input_field);

        // For an ongoing service the spinner shows new_visit_array and is locked. Otherwise it
        // keeps its layout entries, and performClick opens the drop-down once the view is attached.
        if(onGoingService){
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item,
                getResources().getStringArray(R.array.new_visit_array));
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            reportTypeSpinner.setAdapter(adapter);
            reportTypeSpinner.setEnabled(false);

        }else{
            reportTypeSpinner.setEnabled(true);
            // Posting delays performClick until the spinner is attached, so the drop-down opens as
            // the screen appears.
            reportTypeSpinner.post(() -> reportTypeSpinner.performClick());
        }

        // DatePicker months and Calendar.MONTH are both zero-based, so monthOfYear is stored
        // unchanged.
        DatePickerDialog.OnDateSetListener date = (view, year, monthOfYear, dayOfMonth) -> {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel();
        };

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, date,
                myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));

        // The minimum is this moment plus one day, so today and earlier days cannot be picked.
        datePickerDialog.getDatePicker().setMinDate(new DateTime().plusDays(1).getMillis());

        dateLabel.setOnClickListener(v -> datePickerDialog.show());
        reportTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // This listener also runs for the spinner's initial selection, not only for user
                // picks.
                if (adapterView.getSelectedItem().toString().equals(getString(R.string.select_new_visit)) ) {
                    if( visitId > 0){
                        datePickerDialog.show();
                        dateLayout.setVisibility(View.VISIBLE);
                    }else{
                        // Resetting to entry 0 reruns this listener, which hides the date row
                        // unless entry 0 is itself the new-visit entry.
                        adapterView.setSelection(0);
                        Toast.makeText(getApplicationContext(),
                            R.string.error_visit_report_without_id ,
                            Toast.LENGTH_SHORT).show();
                    }
                }else{
                    dateLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The adapter holds VisitMoment values, which is what allows onActivityResult to cast the
        // selected range.
        rangeSpinner.setAdapter(new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, VisitMoment.sortedPublicValues()));


    }

    @Override
    protected void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        // Calendar is Serializable, so the whole instance goes into the bundle.
        outState.putSerializable("CALENDAR", myCalendar);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState.get("CALENDAR") != null) {
            Calendar calendar = (Calendar) savedInstanceState.getSerializable("CALENDAR");
            // Only year, month and day are copied; the time of day stays that of the new
            // instance's creation.
            myCalendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
            myCalendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
            myCalendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));
        }
    }

    private void updateLabel() {
        String myFormat = "dd/MM/yyyy";
        // MM is one-based, so day 7 with month index 2 renders as 07/03 followed by the four-digit
        // year; Locale.US fixes the digits used.
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        dateLabel.setText(sdf.format(myCalendar.getTime()));
    }

    public void startPicturesActivity(String reportTitle){

        Intent intent = new Intent(this, PicturesActivity.class);
        intent.putExtra("jobId", jobId);
        intent.putExtra("reportTitle",reportTitle);
        intent.putExtra("attachCode", AttachmentCode.VISIT_REPORT);
        intent.putExtra("attachEntityType", AttachmentEntityType.JOB);
        // The outcome comes back to onActivityResult under RequestCode.VISIT_REPORT.
        startActivityForResult(intent, RequestCode.VISIT_REPORT);
    }


    private boolean reportValidation(){
        // The date is required only while its row is visible, and it is checked first, so at most
        // one toast shows per attempt.
        if (dateLayout.getVisibility() == View.VISIBLE
                && dateLabel.getText().length() <= 0){
            Toast tos = Toast.makeText(getApplicationContext(),
                R.string.date_not_empty_toast, Toast.LENGTH_SHORT);
            tos.setGravity(Gravity.TOP, 0, 100);
            tos.show();
            return false;
        }else if(reportDetailsET.getText().toString().trim().length() < 20){
            Toast tos = Toast.makeText(getApplicationContext(),
                R.string.at_least_20_chars_toast, Toast.LENGTH_SHORT);
            tos.setGravity(Gravity.TOP, 0, 100);
            tos.show();
            return false;
        }
        return true;
    }

    /**
     * Only validates and launches the pictures step, passing the selected type as the report
     * title; the report itself is built in onActivityResult.
     */
    public void saveVisitReportOnLocalDb(View v){
        if( reportValidation() ){
            startPicturesActivity(reportTypeSpinner.getSelectedItem().toString());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == RequestCode.VISIT_REPORT ) {
            // Any other request code, or a pictures step that did not return OK, leaves this
            // activity open with nothing queued.
            if(resultCode == Activity.RESULT_OK){
                UserInfo info = UserInfoDao.getInstance().get();
                // Sent untrimmed; only the length check trims.
                String reportDetails = reportDetailsET.getText().toString() ;
                String reportType = reportTypeSpinner.getSelectedItem().toString();
                if(reportType.equals(getString(R.string.select_new_visit))){
                    resetSelVisitId();
                    // data is the intent PicturesActivity returned, so it must be non-null;
                    // next_visit tells the caller a new visit was scheduled.
                    data.putExtra("next_visit", true);
                }
                VisitReportExtraInfoData reportData = new VisitReportExtraInfoData();
                reportData.setReportType(reportType);
                reportData.setReportDetails(reportDetails);
                if(reportType.equals(getString(R.string.select_new_visit))){
                    reportData.setNextVisitSchedule(new MobileVisitSchedule(myCalendar.getTime(),
                        (VisitMoment) rangeSpinner.getSelectedItem()));
                    if(visitId > 0){
                        // The local visit is deleted once a replacement schedule is attached, but
                        // visitId is still sent in the notification below.
                        TelmeTiaProSQLiteHelper.getInstance().deleteCompanyVisit(visitId);
                    }
                }
                Date now = new Date();
                // Arrival, creation and processing day all use the same now, with the user's last
                // stored coordinates and their timestamp rather than a fresh fix.
                SendVisitNotificationJob.startNow(new MobileVisitNotification.Builder()
                    .visitId(visitId)
                    .jobId(jobId)
                    .arrivalMoment(ArrivalMoment.VISIT_REPORT)
                    .arrivalTime(now)
                    .arrivalComments("")
                    .onTime(true)
                    .arrivalLat(info.getLastlat())
                    .arrivalLng(info.getLastLng())
                    .arrivalLatLngDate(info.getLastLatLngDate())
                    .extraInfo(new ExtraInfo(reportData))
                    .createdOn(now)
                    .dayToProcess(now)
                    .build()
                );
                // Returns the pictures step's intent to the caller, carrying next_visit when it
                // was set.
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        }
    }

    @Override
    public void onSuccessAuthorization() {
    }

    @Override
    protected boolean doRefresh() {
        return false;
    }

}
