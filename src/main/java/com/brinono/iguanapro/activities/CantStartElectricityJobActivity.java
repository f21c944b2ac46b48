/*
 * Lets a worker report why a visit job could not be started when the visit's extra data names a
 * power provider, then sends that report to the backend. onCreate parses the provider from the
 * visit and fills the report-type spinner; picking a type refills the subtype spinner. After at
 * least 20 characters of detail, submitAndDismiss opens PicturesActivity, and a RESULT_OK from it
 * drives updateVisitAndSaveNotification. That method marks the local visit, sends a
 * MobileVisitNotification, and turns the network outcome into a SendNotificationEvent on the
 * default EventBus. onSendNotificationEvent then either finishes or stores the notification
 * locally and asks the user to confirm.
 */
package com.brinono.iguanapro.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.brinono.iguanapro.TelmeTiaProApplication;
import com.brinono.iguanapro.R;
import com.brinono.iguanapro.db.TelmeTiaProSQLiteHelper;
import com.brinono.iguanapro.db.UserInfoDao;
import com.brinono.iguanapro.events.BaseEvent;
import com.brinono.iguanapro.model.ArrivalMoment;
import com.brinono.iguanapro.model.AttachmentCode;
import com.brinono.iguanapro.model.AttachmentEntityType;
import com.brinono.iguanapro.model.CompanyVisit;
import com.brinono.iguanapro.model.ExtraInfo;
import com.brinono.iguanapro.model.MobileVisitNotification;
import com.brinono.iguanapro.model.ProviderData;
import com.brinono.iguanapro.model.UserInfo;
import com.brinono.iguanapro.model.VisitReportExtraInfoData;
import com.brinono.iguanapro.network.GenericCallbackV2;
import com.brinono.iguanapro.network.NetworkInnerResponse;
import com.brinono.iguanapro.service.TelmeTiaBackend;
import com.brinono.iguanapro.ui.dialog.LoadingDialog;
import com.brinono.iguanapro.views.SearchableSpinner;
import com.brinono.util.MarbDateUtils;
import com.brinono.util.RequestCode;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;

public class CantStartElectricityJobActivity extends BaseActivity {


    /**
     * Fields marked with BindView are filled by ButterKnife.bind in onCreate, through the matching
     * _ViewBinding class, so they are null before that call.
     */
    @BindView(R.id.title_text)
    TextView titleTextView;
    @BindView(R.id.title_desc_text)
    TextView subtitleTextView;
    @BindView(R.id.spinner_report_type)
    Spinner reportTypeSpinner;
    @BindView(R.id.spinner_report_subtype)
    SearchableSpinner reportSubTypeSpinner;
    @BindView(R.id.extra_info_input_field)
    EditText reportDetailsEditText;


    /**
     * Set only by updateVisitAndSaveNotification or by state restore; the network failure
     * callbacks put it into the event so the failure path can store it locally.
     */
    private MobileVisitNotification visitNotification;

    private long jobId;
    /**
     * Last subtype the user picked; updateVisitAndSaveNotification falls back to it when the
     * subtype spinner has no selection, for example after the activity was recreated.
     */
    private String reportSubType;

    private CompanyVisit companyVisit;
    private LoadingDialog loadingDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cant_start_job);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        // Assumes the launching intent carries extras; jobId and the visit come back from the
        // intent again after a recreate, while onRestoreInstanceState replaces the visit with its
        // saved copy.
        jobId = intent.getExtras().getLong("jobId");
        String jobType = intent.getExtras().getString("jobType", null);
        companyVisit = (CompanyVisit) intent.getExtras().getSerializable("visit");

        // The whole form is set up only for "Visit" jobs; for any other jobType the spinners stay
        // without adapters.
        if (!StringUtils.isEmpty(jobType) && jobType.equals("Visit")) {
            // Without the provider JSON there is nothing to choose options from, so the screen is
            // left empty and only a log line records the job id.
            if (companyVisit.getExtraInfo() == null || companyVisit.getExtraInfo().getData() == null) {
                TelmeTiaProApplication.getInstance().logEntriesLog("ERROR NO EXTRA INFO jobId: " + companyVisit.getJobId());
                return;
            }

            final ProviderData providerData = new Gson().fromJson(companyVisit.getExtraInfo().getData(), ProviderData.class);

            String[] cantStartItemsArray;
            // The two provider checks pick which top-level option list is shown; a provider
            // matching neither leaves the form unpopulated.
            if (providerData.isEdesur()) {
                cantStartItemsArray = getResources().
                    getStringArray(R.array.cant_start_edesur);
            } else if (providerData.isEdenor()) {
                cantStartItemsArray = getResources().
                    getStringArray(R.array.cant_start_edenor);
            } else {
                return;
            }

            ArrayAdapter<String> dropdownOptionsArrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, cantStartItemsArray);
            reportTypeSpinner.setAdapter(dropdownOptionsArrayAdapter);

            String providerName = new Gson().fromJson(companyVisit.getExtraInfo().getData(), ProviderData.class).getProviderName();
            titleTextView.setText(getString(R.string.edenor_problem, providerName));

            subtitleTextView.setText(R.string.cant_start_visit_ondemand_subtitle_title);
            // Each new report-type choice builds a fresh subtype adapter and listener, so the
            // subtype list always matches the current type and the previous subtype choice is
            // dropped from the spinner.
            reportTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    int subtype = getSubtype(position, providerData);
                    String[] subOptionsArray = getResources().getStringArray(subtype);
                    ArrayAdapter<String> reasonArrayAdapter = new ArrayAdapter<>(CantStartElectricityJobActivity.this, R.layout.spinner_item, R.id.textItem, subOptionsArray);
                    reportSubTypeSpinner.setAdapter(reasonArrayAdapter);
                    reportSubTypeSpinner.setVisibility(View.VISIBLE);
                    reportSubTypeSpinner.setTitle(getString(R.string.select_option));
                    reportSubTypeSpinner.setPositiveButton(getString(R.string.close));
                    reportSubTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // Kept in a field as well so it survives onSaveInstanceState even when
                            // the spinner's selection is not restored.
                            reportSubType  = reportSubTypeSpinner.getItemAtPosition(position).toString();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // Posting the click defers it until the spinner is attached and laid out, so the type
            // list opens by itself when the screen appears.
            reportTypeSpinner.post(() -> reportTypeSpinner.performClick());
        }
    }

    /**
     * Maps a report-type position to the resource id of its subtype string array, using the same
     * provider checks as onCreate. For the second provider, position 0 and position 7 both return
     * the first subtype array. For the first provider only positions 0 to 4 are mapped. Any
     * provider or position without a case falls through to 0.
     */
    private int getSubtype(int position, ProviderData providerData) {
        if (providerData.isEdenor()) {
            switch (position) {
                case 0:
                case 7: return R.array.cant_start_sub_option_1_edenor;
                case 1: return R.array.cant_start_sub_option_2_edenor;
                case 2: return R.array.cant_start_sub_option_3_edenor;
                case 3: return R.array.cant_start_sub_option_4_edenor;
                case 4: return R.array.cant_start_sub_option_5_edenor;
                case 5: return R.array.cant_start_sub_option_6_edenor;
                case 6: return R.array.cant_start_sub_option_7_edenor;
            }
        } else if (providerData.isEdesur()) {
            switch (position) {
                case 0: return R.array.cant_start_sub_option_1_edesur;
                case 1: return R.array.cant_start_sub_option_2_edesur;
                case 2: return R.array.cant_start_sub_option_3_edesur;
                case 3: return R.array.cant_start_sub_option_4_edesur;
                case 4: return R.array.cant_start_sub_option_5_edesur;
            }
        }
        return 0;
    }

    /**
     * Saves the visit, the notification built so far and the chosen subtype, so the flow can
     * continue after the activity is recreated while PicturesActivity is in front.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("visit", companyVisit);
        outState.putSerializable("visit_notif", visitNotification);
        outState.putString("report_sub_type", reportSubType);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        companyVisit = (CompanyVisit) savedInstanceState.getSerializable("visit");
        visitNotification = (MobileVisitNotification) savedInstanceState.getSerializable("visit_notif");
        reportSubType = savedInstanceState.getString("report_sub_type", null);
    }

    /**
     * Takes a View so it can act as a click handler. Whitespace is trimmed before counting, so 19
     * visible characters plus trailing spaces still fails and shows a short toast near the top of
     * the screen, 100 pixels down.
     */
    public void saveCantStartJobReportOnLocalDb(View v) {

        if (reportDetailsEditText.getText().toString().trim().length() < 20) {
            Toast badTextToast = Toast.makeText(getApplicationContext(), R.string.at_least_20_chars_toast, Toast.LENGTH_SHORT);
            badTextToast.setGravity(Gravity.TOP, 0, 100);
            badTextToast.show();
        } else {
            submitAndDismiss();
        }
    }

    /**
     * Photos are taken before anything is saved; the selected report type is passed as the
     * pictures screen's title, and the result comes back through onActivityResult.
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
        // The request code is not checked, so any RESULT_OK result coming back to this activity
        // starts the save and send.
        if (resultCode == Activity.RESULT_OK) {
            updateVisitAndSaveNotification();
        }
    }

    private void updateVisitAndSaveNotification() {
        resetSelVisitId();
        String reportType = reportTypeSpinner.getSelectedItem().toString();
        String reportDetails = reportDetailsEditText.getText().toString();
        // Prefers what the subtype spinner shows now and uses the stored field only when the
        // spinner has no selection.
        String reportSubType = reportSubTypeSpinner != null && reportSubTypeSpinner.getSelectedItem() != null ? reportSubTypeSpinner.getSelectedItem().toString() : this.reportSubType;

        TelmeTiaProSQLiteHelper dbHelper = TelmeTiaProSQLiteHelper.getInstance();
        CompanyVisit updatedCompanyVisit = dbHelper.getCompanyVisitByJobId(jobId);
        // The local visit is marked as "can't start" before the network call, so the local state
        // changes even if sending fails.
        updatedCompanyVisit.setProNotif(ArrivalMoment.CANT_START_JOB.name());
        dbHelper.addOrUpdateCompanyVisit(updatedCompanyVisit);

        VisitReportExtraInfoData reportExtraInfoData = new VisitReportExtraInfoData();
        reportExtraInfoData.setReportType(reportType);
        reportExtraInfoData.setReportSubType(reportSubType);
        reportExtraInfoData.setReportDetails(reportDetails);

        Date now = new Date();
        UserInfo ui = UserInfoDao.getInstance().get();

        // Arrival time, creation time and processing day all use the same instant, and the
        // location is the user's last stored position with its own timestamp, not a fresh fix.
        visitNotification = new MobileVisitNotification.Builder().visitId(updatedCompanyVisit.getId())
                .jobId(updatedCompanyVisit.getJobId())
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

        // Kept in a field so whichever event path runs later can dismiss it.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        // The request carries the notification as JSON, the current time in milliseconds, and the
        // location date in server format; the outcome is handled by sendVisitNotificationCallback.
        new TelmeTiaBackend(this).sendVisitNotification(new Gson().toJson(visitNotification), String.valueOf(now.getTime()),
                MarbDateUtils.toServerFormatValue(ui.getLastLatLngDate())).enqueue(sendVisitNotificationCallback);
    }


    /**
     * Every outcome is turned into a SendNotificationEvent on the default EventBus instead of
     * touching the UI directly; onSendNotificationEvent is the subscriber that reacts. The success
     * event carries no error or notification, while both error paths attach visitNotification so
     * it can be kept.
     */
    private Callback<NetworkInnerResponse<JsonObject>> sendVisitNotificationCallback = new GenericCallbackV2<NetworkInnerResponse<JsonObject>>() {

        @Override
        public void onSuccess(Call<NetworkInnerResponse<JsonObject>> call, retrofit2.Response<NetworkInnerResponse<JsonObject>> response) {
            EventBus.getDefault().post(new SendNotificationEvent());
        }

        @Override
        public void onFailure(@NonNull Call<NetworkInnerResponse<JsonObject>> call, @NonNull Throwable t) {
            // A transport failure has no HTTP code, so -1 stands for the error code here.
            EventBus.getDefault().post(new SendNotificationEvent(visitNotification, -1, t.getMessage(), getUow()));

        }

        @Override
        public void onError(Call<NetworkInnerResponse<JsonObject>> call, retrofit2.Response<NetworkInnerResponse<JsonObject>> response, Integer code, String message) {
            EventBus.getDefault().post(new SendNotificationEvent(visitNotification, code, message, getUow()));
        }

    };

    @Subscribe
    public void onSendNotificationEvent(SendNotificationEvent sendNotificationEvent) {
        // On success the dialog closes and the activity returns RESULT_OK; every other event goes
        // to the failure handler.
        if (sendNotificationEvent.isSuccess()) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            sendVisitNotificationCallbackFailed(sendNotificationEvent);
        }
    }

    /**
     * On failure the notification carried by the event is saved to the local database, then a
     * dialog explains the lack of connection. Accepting it still returns RESULT_OK, so the caller
     * sees the same result as on success.
     */
    private void sendVisitNotificationCallbackFailed(SendNotificationEvent sendNotificationEvent) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // Keep the notification locally so it can be sent later
        TelmeTiaProSQLiteHelper.getInstance().addVisitNotification(sendNotificationEvent.getMobileVisitNotification());

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(R.string.dialog_no_connection_ondemand)
                .setPositiveButton(R.string.accept, (dialog, which) -> {
                    Toast.makeText(CantStartElectricityJobActivity.this, R.string.thanks_ondemand, Toast.LENGTH_LONG).show();
                    setResult(Activity.RESULT_OK);
                    finish();
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    protected boolean doRefresh() {
        return false;
    }

    @Override
    public void onSuccessAuthorization() {
    }

    /**
     * Inner class, so each event holds a reference to this activity. The no-argument form signals
     * success; the four-argument form carries the error code, message, the value from getUow, and
     * the notification to store.
     */
    class SendNotificationEvent extends BaseEvent {

        MobileVisitNotification mobileVisitNotification;

        SendNotificationEvent() {
            super();
        }

        SendNotificationEvent(MobileVisitNotification mobileVisitNotification, Integer errorCode, String errorMessage, String uow) {
            super(errorCode, errorMessage, uow);
            this.mobileVisitNotification = mobileVisitNotification;
        }

        MobileVisitNotification getMobileVisitNotification() {
            return mobileVisitNotification;
        }
    }
}
