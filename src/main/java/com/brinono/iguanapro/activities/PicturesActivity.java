/*
 * Lets the user take camera photos for a single attachment code, stores each one as a pending
 * attachment record and shows it in a grid, then ends the flow when the finish button is pressed.
 * onCreate reads the intent extras, chooses the screen texts and the finish listener from the
 * attachment code, and seeds the grid with one empty entry. addPicture checks storage and
 * permission, creates the target file and launches the camera. onActivityResult then hands that
 * file to handleBigCameraPhoto, which processes it, records it and adds it to the grid. The
 * pending file path in currentPhotoPath links these steps and is kept across activity recreation.
 */
package com.brinono.iguanapro.activities;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.brinono.iguanapro.Constants;
import com.brinono.iguanapro.TelmeTiaProApplication;
import com.brinono.iguanapro.R;
import com.brinono.iguanapro.adapter.PicturesGridViewAdapter;
import com.brinono.iguanapro.dashboard.ui.MainActivity;
import com.brinono.iguanapro.db.TelmeTiaProSQLiteHelper;
import com.brinono.iguanapro.db.UserInfoDao;
import com.brinono.iguanapro.fcm.notifications.MobileNotificationType;
import com.brinono.iguanapro.helpers.ApplicationPermissionHelper;
import com.brinono.iguanapro.jobs.SendVisitNotificationJob;
import com.brinono.iguanapro.jobs.UploadAttachmentJob;
import com.brinono.iguanapro.manager.ImageGalleryManager;
import com.brinono.iguanapro.model.AccessLevel;
import com.brinono.iguanapro.model.ArrivalMoment;
import com.brinono.iguanapro.model.AttachmentCode;
import com.brinono.iguanapro.model.AttachmentEntityType;
import com.brinono.iguanapro.model.CompanyVisit;
import com.brinono.iguanapro.model.ExtraInfo;
import com.brinono.iguanapro.model.MobileAttachment;
import com.brinono.iguanapro.model.MobileVisitNotification;
import com.brinono.iguanapro.model.NotAtHomeExtraInfoData;
import com.brinono.iguanapro.model.PendingEventStatus;
import com.brinono.iguanapro.model.UserInfo;
import com.brinono.iguanapro.newchanges.utils.photo.PhotoUtils;
import com.brinono.util.AndroidUtils;
import com.brinono.util.CrashlyticsUtils;
import com.brinono.util.RequestCode;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class PicturesActivity extends BaseActivity implements ImageGalleryManager {
    private GridView gridView;
    private PicturesGridViewAdapter<PicturesActivity> adapter;
    /**
     * Absolute path of the file handed to the camera. It is set in addPicture and cleared once the
     * result is handled or the file cannot be created, so onActivityResult only handles a photo
     * while it is non-null.
     */
    private String currentPhotoPath;
    private TelmeTiaProSQLiteHelper db = TelmeTiaProSQLiteHelper.getInstance();
    private AttachmentEntityType attachEntityType;
    private AttachmentCode attachCode;
    private String visitReportTitle = null;
    private CompanyVisit visit;
    /**
     * Both ids fall back to 0 when the caller passes no extra. They identify the attachment owner
     * and the visit in the logs and in the not-at-home notification.
     */
    private Long visitId;
    private Long jobId;
    private NotAtHomeExtraInfoData notAtHomeExtraInfo;
    /**
     * Defaults to -1 when absent and is passed back unchanged in the result intent.
     */
    private int answerId;
    private PhotoUtils photoUtils = new PhotoUtils(this);
    private ApplicationPermissionHelper applicationPermissionHelper = new ApplicationPermissionHelper(this);

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pictures);
        final Intent intent = getIntent();
        this.gridView = (GridView) this.findViewById(R.id.gridView);
        Button button = (Button) this.findViewById(R.id.finishButton);
        // The attachCode extra is required, because the comparisons below call equals on it and
        // would throw if it were missing.
        this.attachEntityType = (AttachmentEntityType) intent.getSerializableExtra("attachEntityType");
        this.attachCode = (AttachmentCode) intent.getSerializableExtra("attachCode");
        this.visit = (CompanyVisit)intent.getSerializableExtra("visit");
        this.visitId = intent.getLongExtra("visitId", 0L);
        this.jobId = intent.getLongExtra("jobId", 0L);
        this.answerId = intent.getIntExtra("answerId", -1);
        this.notAtHomeExtraInfo = intent.getParcelableExtra("notAtHomeExtraInfo");
        this.visitReportTitle = intent.getStringExtra("reportTitle");
        // The client-not-at-home flow keeps the layout's own title texts and gets the listener
        // that sends a notification instead of returning a result. Codes not matched by any branch
        // keep the default texts and leave the button without a listener.
        if (this.attachCode.equals(AttachmentCode.CLIENT_NOT_AT_HOME)) {
            button.setOnClickListener(new PicturesActivity.FinishAddingClientNotHomePictureOnClickListener());
        } else if (this.attachCode.equals(AttachmentCode.VISIT_REPORT)) {
            setText(R.id.title_add_pictures, R.string.add_visit_report_photos);
            setText(R.id.subtitle_add_pictures, R.string.vrp_subtitle);
            button.setOnClickListener(new PicturesActivity.FinishAddingPictureOnClickListener());
        } else if (this.attachCode.equals(AttachmentCode.JOB_FINISHED_PHOTOS)) {
            setText(R.id.title_add_pictures, R.string.add_ji_finished_photos);
            setText(R.id.subtitle_add_pictures, R.string.jfp_subtitle);
            button.setOnClickListener(new PicturesActivity.FinishAddingPictureOnClickListener());
        } else if (this.attachCode.equals(AttachmentCode.JOB_STARTED_PHOTOS)) {
            setText(R.id.title_add_pictures, R.string.add_job_started_photos);
            setText(R.id.subtitle_add_pictures, R.string.jsp_subtitle);
            button.setOnClickListener(new PicturesActivity.FinishAddingPictureOnClickListener());
        } else if (this.attachCode.equals(AttachmentCode.VISIT_STARTED_PHOTOS)) {
            setText(R.id.title_add_pictures, R.string.add_visit_started_photos);
            // For visit-started photos the visit extra must be present, because its insurance
            // field selects the subtitle.
            if(visit.getInsurance() != null) {
                setText(R.id.subtitle_add_pictures, R.string.insurance_photo_subtitle);
            } else {
                setText(R.id.subtitle_add_pictures, R.string.vsp_subtitle);
            }
            button.setOnClickListener(new PicturesActivity.FinishAddingPictureOnClickListener());
        } else if (this.attachCode.equals(AttachmentCode.CANT_START_JOB_PHOTOS)) {
            setText(R.id.title_add_pictures, R.string.add_cant_start_job_photos);
            setText(R.id.subtitle_add_pictures, R.string.csj_subtitle);
            button.setOnClickListener(new PicturesActivity.FinishAddingPictureOnClickListener());
        } else if (this.attachCode.equals(AttachmentCode.CANT_FINISH_JOB_PHOTOS)) {
            setText(R.id.title_add_pictures, R.string.add_cant_finish_job_photos);
            setText(R.id.subtitle_add_pictures, R.string.cfj_subtitle);
            button.setOnClickListener(new PicturesActivity.FinishAddingPictureOnClickListener());
        } else if(AttachmentCode.SPECIAL_PROJECT_PHOTO.equals(attachCode) || AttachmentCode.CHECKLIST_PHOTO.equals(attachCode)) {
            setText(R.id.title_add_pictures, R.string.special_project_lights_photo_title);
            setText(R.id.subtitle_add_pictures, R.string.special_project_lights_photo_subtitle);
            button.setOnClickListener(new FinishAddingPictureOnClickListener());
        } else if (this.attachCode.equals(AttachmentCode.JOB_WITHOUT_PROBLEM)) {
            setText(R.id.title_add_pictures, R.string.add_visit_report_photos);
            setText(R.id.subtitle_add_pictures, R.string.vrp_subtitle);
            button.setOnClickListener(new PicturesActivity.FinishAddingPictureOnClickListener());
        }

        TelmeTiaProApplication.getInstance().logEntriesLog("PicturesActivity onCreate jobId: " + jobId + " visitId: " + visitId);
        // The list starts with a single empty string. getFilenames drops empty entries, so it
        // never becomes a filename.
        List<String> urls = new ArrayList<>();
        urls.add(0, "");
        this.adapter = new PicturesGridViewAdapter<>(this, urls);
        this.gridView.setAdapter(this.adapter);
    }

    /**
     * Every long-press context menu on this screen uses the job picture actions menu.
     */
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        this.getMenuInflater().inflate(R.menu.job_picture_actions, menu);
    }

    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Both menu actions are consumed here by returning true, with no further work in this
            // method.
            case R.id.remove:
            case R.id.view:
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    public void addPicture() {
        // The order of the guards matters. Without mounted storage nothing is attempted, and
        // without the write permission a separate permission screen is opened and the capture is
        // dropped. onRequestPermissionsResult calls this method again once the permission is
        // granted.
        if (!photoUtils.isExternalStorageMounted()) {
            TelmeTiaProApplication.getInstance().logEntriesLog("PicturesActivity external storage is not mounted READ/WRITE.");
            Toast.makeText(this, R.string.take_photo_no_external_storage, Toast.LENGTH_SHORT).show();
            return;
        }

        if (!applicationPermissionHelper.isPermissionEnabled(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Redirect to permission request
            WriteExternalStoragePermissionRequestActivity.Companion.start(this);
            return;
        }


        try {
            // setUpPhotoFile may throw IOException, which the catch below turns into a toast and a
            // cleared pending path.
            File file = photoUtils.setUpPhotoFile();
            this.currentPhotoPath = file.getAbsolutePath();
            if (this.currentPhotoPath == null) {
                Toast.makeText(this, R.string.take_photo_no_external_storage, Toast.LENGTH_SHORT).show();
                TelmeTiaProApplication.getInstance().logEntriesLog("PicturesActivity no se puede crear archivo temporal para guardar la foto");
            } else {
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                } else {
                    // Converting to a URI and back yields a File with the same path as the
                    // original file.
                    Uri uri = Uri.fromFile(file);
                    String path = uri.getPath();
                    File newFile = new File(path);

                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                        FileProvider.getUriForFile(getApplicationContext(), "com.brinono.iguanapro.fileprovider", newFile));
                }
                // Grants the receiving camera app read access to the URI placed in the intent.
                cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The result comes back in onActivityResult, which does not compare it against
                // this request code.
                this.startActivityForResult(cameraIntent, RequestCode.TAKE_PHOTO);
            }
        } catch (IOException e) {
            Toast.makeText(this, R.string.take_photo_cannot_open_camera, Toast.LENGTH_SHORT).show();
            TelmeTiaProApplication.getInstance().logEntriesLog("PicturesActivity addPicture jobId: " + jobId + " visitId: " + visitId + " error " + e.getMessage());
            this.currentPhotoPath = null;
        }
    }

    /**
     * The stored attachment (its plain file path, without the grid's "file:///" prefix) is marked
     * as sent rather than deleted, then removed from the grid.
     */
    public void removePicture(String picture) {
        this.db.markAttachmentAsSentByFilePath(picture.replaceFirst("file:///", ""));
        this.adapter.remove(picture);
        this.adapter.notifyDataSetChanged();
        TelmeTiaProApplication.getInstance().logEntriesLog("PicturesActivity removePicture jobId: " + jobId + " visitId: " + visitId);
    }

    public AccessLevel getAuthorizedLevel() {
        return AccessLevel.HIGH;
    }

    /**
     * The camera reports success with RESULT_OK. A cancelled capture leaves currentPhotoPath set,
     * so that file is not recorded, and the next addPicture call overwrites the path.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked: any successful result is
        // handled as a camera photo, as long as a capture path is still pending.
        if (resultCode == RESULT_OK && this.currentPhotoPath != null) {
            TelmeTiaProApplication.getInstance().logEntriesLog("PicturesActivity onActivityResult jobId: " + jobId + " visitId: " + visitId);
            handleBigCameraPhoto();
        } else{
            TelmeTiaProApplication.getInstance().logEntriesLog("PicturesActivity onActivityResult resulCode: " + resultCode + " jobId: " + jobId + " visitId: " + visitId);
        }
    }

    /**
     * Registers the photo with the gallery, then scales, compresses and resizes it in place before
     * it is recorded. The order keeps the stored file at its final size.
     */
    private void handleBigCameraPhoto() {
        photoUtils.addPictureToGallery(this.currentPhotoPath);
        photoUtils.scaleAndCompress(Uri.parse(this.currentPhotoPath));
        photoUtils.resizeImg(this.currentPhotoPath);
        // currentPhotoPath has no scheme, so the parsed URI's path is the same absolute path. The
        // database therefore stores a plain path such as "/storage/x/IMG.jpg".
        String pic = Uri.parse(this.currentPhotoPath).getPath();

        // The attachment is stamped with the last known location and its date from the stored user
        // info. It is created with the current time and PENDING status, and it is tied to jobId.
        UserInfo userInfo = UserInfoDao.getInstance().get();
        MobileAttachment attachment = new MobileAttachment(jobId, pic, attachCode, attachEntityType,
                visitReportTitle, new Date(), 0, new Date(), userInfo.getLastlat(), userInfo.getLastLng(),
                userInfo.getLastLatLngDate(), PendingEventStatus.PENDING, null);
        this.db.addAttachment(attachment);
        this.adapter.add("file:///" + this.currentPhotoPath);
        this.adapter.notifyDataSetChanged();
        // Clearing the path prevents a later result from recording the same file twice.
        this.currentPhotoPath = null;
    }

    /**
     * Clears the stored selected visit and cancels the next-visit notification, whose id is the
     * NEXT_VISIT type value. Any exception from the notification service is reported to
     * Crashlytics and not rethrown, so the finish flow goes on.
     */
    public void resetSelectedVisitId() {
        UserInfoDao.getInstance().resetSelVisitId();
        try {
            NotificationManager nMgr = (NotificationManager)this.getSystemService(NOTIFICATION_SERVICE);
            if(nMgr != null) {
                nMgr.cancel(MobileNotificationType.NEXT_VISIT.getValue());
            }
        } catch (Exception e) {
            CrashlyticsUtils.logExceptionWithExtraInfo(e);
        }

    }

    /**
     * Queues a NOT_AT_HOME arrival notification built from the last known location and the
     * not-at-home extra info. The same Date is used as both creation time and day to process.
     */
    private void sendClientNotAtHomeVisitNotification() {
        UserInfo userInfo = UserInfoDao.getInstance().get();
        Date now = new Date();
        SendVisitNotificationJob.startNow(new MobileVisitNotification.Builder().visitId(visitId).jobId(jobId).arrivalMoment(ArrivalMoment.NOT_AT_HOME).arrivalLat(userInfo.getLastlat()).arrivalLng(userInfo.getLastLng()).arrivalLatLngDate(userInfo.getLastLatLngDate()).extraInfo(new ExtraInfo(this.notAtHomeExtraInfo)).createdOn(now).dayToProcess(now).build());
        TelmeTiaProSQLiteHelper db = TelmeTiaProSQLiteHelper.getInstance();
        // The visit is re-read from the local database by id and marked with the NOT_AT_HOME name.
        // If no local record exists, only the notification is sent.
        CompanyVisit visit = db.getCompanyVisitById(visitId);
        if(visit != null) {
            visit.setProNotif(ArrivalMoment.NOT_AT_HOME.name());
            db.addOrUpdateCompanyVisit(visit);
        }
    }

    private void showClientNotAtHomeMessage() {
        // The dialog cannot be dismissed by back or an outside touch, so OK is its only exit. OK
        // opens the main screen and finishes this one.
        AlertDialog alertDialog = (new android.app.AlertDialog.Builder(this)).create();
        alertDialog.setMessage(this.getString(R.string.thx_notification));
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, this.getString(R.string.generic_text_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                PicturesActivity.this.startActivity((new Intent(PicturesActivity.this.getApplicationContext(), MainActivity.class)));
                PicturesActivity.this.finish();
            }
        });
        alertDialog.show();
    }

    /**
     * Handles every attachment code except client-not-at-home. It refuses to finish without
     * photos, starts the upload job and returns the photos to the caller.
     */
    private class FinishAddingPictureOnClickListener implements View.OnClickListener {
        private FinishAddingPictureOnClickListener() {
        }

        public void onClick(View v) {
            if (PicturesActivity.this.adapter.hasntPhotos()) {
                Toast.makeText(PicturesActivity.this, R.string.add_any_photo, Toast.LENGTH_SHORT).show();
            } else {
                // Picks the success message. VISIT_REPORT and JOB_WITHOUT_PROBLEM map to the
                // visit-report text, the two cant-start and cant-finish codes to their own texts,
                // JOB_STARTED_PHOTOS to the job-started text set further down, and every other
                // code keeps the mark-finished text.
                int msg = R.string.job_status_markfinished_done;
                if (!PicturesActivity.this.attachCode.equals(AttachmentCode.VISIT_REPORT)) {
                    if (PicturesActivity.this.attachCode.equals(AttachmentCode.CANT_START_JOB_PHOTOS)) {
                        msg = R.string.cant_start_job_toast_success;
                    } else if (PicturesActivity.this.attachCode.equals(AttachmentCode.CANT_FINISH_JOB_PHOTOS)) {
                        msg = R.string.cant_finish_job_toast_success;
                    } else if (PicturesActivity.this.attachCode.equals(AttachmentCode.JOB_WITHOUT_PROBLEM)) {
                        msg = R.string.send_visit_report_toast_success;
                    }
                } else {
                    msg = R.string.send_visit_report_toast_success;
                }

                Intent intent = new Intent(PicturesActivity.this.getApplicationContext(), MainActivity.class);
                // The upload job is started before this screen closes, so the attachments recorded
                // in handleBigCameraPhoto are queued for sending.
                UploadAttachmentJob.startNow();
                if (PicturesActivity.this.attachCode.equals(AttachmentCode.JOB_FINISHED_PHOTOS)) {
                    List<CompanyVisit> visitList = PicturesActivity.this.db.getTodayCompanyVisits();
                    if (visitList.size() > 0) {
                        intent = new Intent(PicturesActivity.this.getApplicationContext(), MainActivity.class);
                        PicturesActivity.this.db.getCompanyVisitById(PicturesActivity.this.visitId);
                        TelmeTiaProApplication.getInstance().logEntriesLog("PicturesActivity FinishAddingPictureOnClickListener onclick upcomingvisitactivity finish jobId: " + jobId + " visitId: " + visitId);
                    }
                } else if (PicturesActivity.this.attachCode.equals(AttachmentCode.CANT_START_JOB_PHOTOS) || PicturesActivity.this.attachCode.equals(AttachmentCode.CANT_FINISH_JOB_PHOTOS)) {
                    List<CompanyVisit> visitList = PicturesActivity.this.db.getTodayCompanyVisits();
                    if (visitList.size() > 0) {
                        intent = new Intent(PicturesActivity.this.getApplicationContext(), MainActivity.class);
                        TelmeTiaProApplication.getInstance().logEntriesLog("PicturesActivity FinishAddingPictureOnClickListener onclick upcomingvisitactivity jobId: " + jobId + " visitId: " + visitId);
                    }
                } else if (PicturesActivity.this.attachCode.equals(AttachmentCode.JOB_STARTED_PHOTOS)) {
                    msg = R.string.job_started_toast_success;
                    TelmeTiaProApplication.getInstance().logEntriesLog("PicturesActivity FinishAddingPictureOnClickListener onclick jobstarted jobId: " + jobId + " visitId: " + visitId);
                }
                // Adds the bare filenames of the photos, with the empty grid entry left out, as an
                // extra on the intent.
                intent.putExtra(Constants.ExtraKeys.PHOTO_FILENAMES, new ArrayList<>(getFilenames()));

                // For an attachment code taken from AttachmentCode's own values, the intent goes
                // back to the caller as an OK result. It carries the visit when one was passed in,
                // and answerId.
                if(Arrays.asList(AttachmentCode.values()).contains(PicturesActivity.this.attachCode)) {
                    if (PicturesActivity.this.visit != null) {
                        intent.putExtra("visit", visit);
                        TelmeTiaProApplication.getInstance().logEntriesLog("PicturesActivity FinishAddingPictureOnClickListener onclick setResult con visit jobId: " + jobId + " visitId: " + visitId);
                    }else{
                        TelmeTiaProApplication.getInstance().logEntriesLog("PicturesActivity FinishAddingPictureOnClickListener onclick setResult sin visit jobId: " + jobId + " visitId: " + visitId);
                    }

                    intent.putExtra("answerId", answerId);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    TelmeTiaProApplication.getInstance().logEntriesLog("PicturesActivity FinishAddingPictureOnClickListener onclick else startactivity jobId: " + jobId + " visitId: " + visitId + " attachcode: " + attachCode);
                    Toast.makeText(PicturesActivity.this, msg, Toast.LENGTH_LONG).show();
                    finish();
                    startActivity(intent);
                }
            }

        }
    }

    private class FinishAddingClientNotHomePictureOnClickListener implements View.OnClickListener {
        private FinishAddingClientNotHomePictureOnClickListener() {
        }

        public void onClick(View v) {
            // Same photo requirement as the other listener, but this flow ends at the thank-you
            // dialog instead of returning a result.
            if (adapter.hasntPhotos()) {
                Toast.makeText(PicturesActivity.this, R.string.add_any_photo, Toast.LENGTH_SHORT).show();
            } else {
                // The order matters. First the selected visit is cleared and its notification
                // cancelled, then the photos and the NOT_AT_HOME notification are queued, and only
                // then is the dialog shown.
                PicturesActivity.this.resetSelectedVisitId();
                UploadAttachmentJob.startNow();
                PicturesActivity.this.sendClientNotAtHomeVisitNotification();
                PicturesActivity.this.showClientNotAtHomeMessage();
            }

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The toolbar up arrow behaves like back. No result is set, so the caller receives the
            // default cancelled result.
            case android.R.id.home:
                this.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera app may cause this activity to be recreated before its result arrives. Saving
        // the pending path lets onActivityResult still find the file.
        if(this.currentPhotoPath!= null) {
            outState.putString("cameraImageUri", currentPhotoPath);
        }
        if(this.adapter != null) {
            // The cast assumes the adapter's values list is an ArrayList.
            outState.putStringArrayList("pictures", (ArrayList<String>) this.adapter.getValues());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This runs after onCreate, so the pending path and photo list replace the fresh state
        // that onCreate built.
        if(savedInstanceState.containsKey("cameraImageUri")) {
            this.currentPhotoPath = savedInstanceState.getString("cameraImageUri");
        }
        if(savedInstanceState.containsKey("pictures")) {
            ArrayList<String> values = savedInstanceState.getStringArrayList("pictures");
            // The saved list already contains its own empty entry, so no extra one is added when
            // the adapter is rebuilt.
            this.adapter = new PicturesGridViewAdapter<>(this, values);
            this.gridView.setAdapter(this.adapter);
        }
    }

    @Override
    protected boolean doRefresh() {
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only the application permission request is handled here. A grant retries addPicture, and
        // a denial or cancellation, which gives an empty array, shows a toast.
        if (requestCode == RequestCode.APPLICATION_PERMISSION) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                addPicture();
            } else {
                Toast.makeText(this, "Debe autorizar el permiso solicitado.", Toast.LENGTH_LONG).show();
            }
            return;
        }
    }

    private List<String> getFilenames() {
        List<String> filenames = new ArrayList<>();
        for (String fullPath: adapter.getValues()) {
            if (!fullPath.isEmpty()) {
                filenames.add(AndroidUtils.getFilenameFromFullPath(fullPath));
            }
        }
        return filenames;
    }

    @Override
    public void onSuccessAuthorization() {

    }

}
