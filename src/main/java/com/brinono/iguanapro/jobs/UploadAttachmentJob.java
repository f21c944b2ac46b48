/*
 * Uploads locally stored photo attachments to the server in a background job and reports progress
 * in a notification. onRunJob runs a pass only on a good connection, inside a static lock, and
 * processAttachments loads the pending rows. It counts how many will be sent, shows the
 * notification, then enqueues one of three upload calls per attachment. Each response arrives
 * later in an AttachmentCallback, which updates the database, the shared atomic counters and the
 * notification, and may delete the local file. Event photos are held back by a per-day retry gate,
 * and any attachment whose upload gets an error response is marked expired once it was created
 * more than four days before the pass.
 */
package com.brinono.iguanapro.jobs;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.google.gson.JsonObject;
import com.brinono.iguanapro.TelmeTiaProApplication;
import com.brinono.iguanapro.R;
import com.brinono.iguanapro.db.TelmeTiaProSQLiteHelper;
import com.brinono.iguanapro.helpers.LogHelper;
import com.brinono.iguanapro.model.AttachmentCode;
import com.brinono.iguanapro.model.MobileAttachment;
import com.brinono.iguanapro.network.GenericCallback;
import com.brinono.util.AndroidUtils;
import com.brinono.util.MarbDateUtils;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.apache.commons.lang3.time.DateUtils;

import retrofit2.Call;
import retrofit2.Response;

public class UploadAttachmentJob extends Job {

    /**
     * Tag shared by the periodic request in scheduleJob and the one-off request in startNow.
     */
    public static final String TAG = "upload_attachment_job";
    private TelmeTiaProSQLiteHelper db;
    /**
     * A file path containing this text is deleted after a successful upload whatever the backup
     * preference says.
     */
    private static final String SIGNATURE_IMAGES_PREFIX = "Signature_";
    /**
     * Static, so every job instance synchronizes on the same object and only one pass enqueues
     * uploads at a time; the responses themselves arrive after the lock is released.
     */
    private static final Boolean LOCK = Boolean.TRUE;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    private Notification notification;
    /**
     * The same id is used by the first notify and by every update, so each update replaces the
     * shown notification.
     */
    private int notificationID = 1;
    /**
     * Number of requests this pass will enqueue; uploaded plus failed reaching it marks the pass
     * as finished.
     */
    private int photosTotal;
    /**
     * Counts responses received so far and appears as the first number in the "x of total"
     * message.
     */
    private final AtomicInteger currentPhoto = new AtomicInteger();
    private final AtomicInteger photosUploaded = new AtomicInteger();
    private final AtomicInteger photosFailed = new AtomicInteger();
    /**
     * Reference time taken at the start of each pass and used by both shouldProcessData and
     * hasExpired.
     */
    private Date dateNow;

    /**
     * Compared inclusively, so retry counts 0 through 3 still allow a send.
     */
    private static final int MAX_PROCESS_TIMES_BY_DAY = 3;
    /**
     * Negative so that addDays moves four days back from dateNow.
     */
    private static final int MAX_DAYS_TO_LIVE = -4;


    public UploadAttachmentJob() {
        db = TelmeTiaProSQLiteHelper.getInstance();
    }

    @NonNull
    @Override
    protected Job.Result onRunJob(@NonNull Params params) {
        // The job returns SUCCESS even when it skips the pass, and before any upload has answered,
        // since uploads are asynchronous.
        if (AndroidUtils.isGoodConnection(getContext().getApplicationContext())) {
            synchronized (LOCK) {
                processAttachments();
            }
        }
        return Job.Result.SUCCESS;
    }

    public static void scheduleJob() {
        // Runs every 15 minutes with a 5-minute flex window; setUpdateCurrent replaces an existing
        // request with this tag instead of adding another, and a connected network is required and
        // enforced.
        new JobRequest.Builder(UploadAttachmentJob.TAG).setPeriodic(TimeUnit.MINUTES.toMillis(15), TimeUnit.MINUTES.toMillis(5)).setUpdateCurrent(true).setRequiredNetworkType(JobRequest.NetworkType.CONNECTED).setRequirementsEnforced(true).build().schedule();
    }

    private void processAttachments() {
        // Must be set before the counting loop, because shouldProcessData compares against it.
        dateNow = new Date();
        List<MobileAttachment> attachments = TelmeTiaProSQLiteHelper.getInstance().getAllPendingAttachments();
        if (attachments.isEmpty()) {
            return;
        }
        LogHelper.Companion.debug("Processing " + attachments.size() + " Attachments");
        // Counting applies the same rules as dispatch: special project and checklist photos are
        // always sent, and other photos only when shouldProcessData passes, as in
        // uploadPendingEventPhoto. So photosTotal matches the number of callbacks that will fire.
        photosTotal = 0;
        for (MobileAttachment attachment : attachments) {
            if (AttachmentCode.SPECIAL_PROJECT_PHOTO.equals(attachment.getAttachCode())
                    || AttachmentCode.CHECKLIST_PHOTO.equals(attachment.getAttachCode())
                    || shouldProcessData(attachment.getProcRetriesToday(), attachment.getDayToProcess())) {
                photosTotal++;
            }
        }
        // No eligible attachment means no notification is shown.
        if (photosTotal == 0) {
            return;
        }
        // Must run before dispatch, because the callbacks update the builder and manager this call
        // stores.
        showUpdatePhotosLoadingNotification();
        for (MobileAttachment attachment : attachments) {
            if (AttachmentCode.SPECIAL_PROJECT_PHOTO.equals(attachment.getAttachCode())) {
                uploadSpecialProjectLightsPhoto(attachment);
            } else if (AttachmentCode.CHECKLIST_PHOTO.equals(attachment.getAttachCode())) {
                uploadChecklistPhoto(attachment);
            } else {
                uploadPendingEventPhoto(attachment);
            }

        }
    }

    private void uploadChecklistPhoto(MobileAttachment attachment) {
        MultipartBody.Part part = createFilePart(attachment.getFilePath());
        TelmeTiaProApplication.attachmentService.uploadPictureChecklist(attachment.getJobId(), part).enqueue(new AttachmentCallback(attachment));

    }

    private void uploadSpecialProjectLightsPhoto(MobileAttachment attachment) {
        MultipartBody.Part part = createFilePart(attachment.getFilePath());
        TelmeTiaProApplication.attachmentService.uploadPicture(attachment.getJobId(), part).enqueue(new AttachmentCallback(attachment));
    }

    private void uploadPendingEventPhoto(MobileAttachment attachment) {
        // Repeats the retry gate; a skipped attachment gets no request and no callback and was not
        // counted.
        if (shouldProcessData(attachment.getProcRetriesToday(), attachment.getDayToProcess())) {
            MultipartBody.Part part = createFilePart(attachment.getFilePath());
            // Sends the attachment metadata with the file; dates are converted to the server
            // format by MarbDateUtils.
            TelmeTiaProApplication.attachmentService.uploadPicture(
                    attachment.getJobId(), attachment.getAttachCode().toString(), attachment.getAttachEntityType().toString(), attachment.getVisitReportTitle(), MarbDateUtils.toServerFormatValue(attachment.getCreatedOn()),
                    attachment.getLastLat(), attachment.getLastLng(), MarbDateUtils.toServerFormatValue(attachment.getLastLatLngDate()), part).enqueue(new AttachmentCallback(attachment));
        }
    }


    /**
     * Wraps the file in a multipart part named "file" with the file's own name and a generic image
     * media type; OkHttp reads the file only when the request body is written.
     */
    private MultipartBody.Part createFilePart(String filePath) {
        File file = new File(filePath);
        // create RequestBody instance from file
        RequestBody requestFile =
                RequestBody.create(
                        MediaType.parse("image/*"),
                        file
                );
        // MultipartBody.Part is used to send also the actual file name
        return MultipartBody.Part.createFormData("file", file.getName(), requestFile);
    }

    /**
     * Example: with dateNow on the 10th at noon, the cutoff is the 6th at noon, so an attachment
     * created on the 5th has expired and one created on the 7th has not.
     */
    private boolean hasExpired(Date attDate) {
        return attDate.before(DateUtils.addDays(dateNow, MAX_DAYS_TO_LIVE));
    }

    /**
     * Only changes the object, and the caller persists it. Example: a count of 2 becomes 3, and a
     * count of 3 resets to 0 while the process day moves one day later. Together with
     * shouldProcessData this allows four error responses per day before the attachment is
     * deferred.
     */
    private void changeProcRetriesOnFail(MobileAttachment mobileAttachment) {
        int procRetriesToday = mobileAttachment.getProcRetriesToday();
        if (procRetriesToday == MAX_PROCESS_TIMES_BY_DAY) {
            mobileAttachment.setProcRetriesToday(0);
            mobileAttachment.setDayToProcess(DateUtils.addDays(mobileAttachment.getDayToProcess(), 1));
        } else {
            mobileAttachment.setProcRetriesToday(procRetriesToday + 1);
        }
    }

    /**
     * Reads the "backup_photos" preference, defaulting to true, which keeps local copies after
     * upload.
     */
    private Boolean shouldBackupPhotos() {
        return PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("backup_photos", true);
    }

    private void checkDeleteFile(String fileName) {
        if (fileName.contains(SIGNATURE_IMAGES_PREFIX) || !shouldBackupPhotos()) {
            deleteFile(fileName);
        }
    }

    /**
     * A missing file or a failed delete does nothing. After a successful delete the path is
     * rescanned so the media store drops its entry, and the scan callback is left empty.
     */
    private void deleteFile(String fileName) {
        File fileToDelete = new File(fileName);
        if (fileToDelete.exists()) {
            boolean wasDeleted = fileToDelete.delete();
            if (wasDeleted) {
                MediaScannerConnection.scanFile(getContext(), new String[]{fileName}, null, (path, uri) -> {
                            // leave this method empty. we do not need to do something.
                        }
                );
            }
        }
    }


    /**
     * Builds an ongoing notification with an indeterminate progress bar and "current of total"
     * text on the "upload_attachment_id" channel. It keeps the builder and manager in fields for
     * updateNotification.
     */
    private void showUpdatePhotosLoadingNotification() {
        Context context = getContext();

        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_proapp_prod);

        notificationBuilder = new NotificationCompat.Builder(context, "upload_attachment_id")
                .setSmallIcon(R.drawable.ic_notification)
                .setLargeIcon(bitmap)
                .setChannelId("upload_attachment_id") // identifier for update channel
                .setLocalOnly(true)
                .setOngoing(true)
                .setContentTitle(context.getString(R.string.uploading_files))
                .setContentText(String.format(context.getString(R.string.files_uploaded_status), currentPhoto.get(), photosTotal))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(String.format(context.getString(R.string.files_uploaded_status), currentPhoto.get(), photosTotal)))
                .setProgress(100, 0, true);

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setSmallIcon(R.drawable.ic_notification);
        }
        notification = notificationBuilder.build();

        // Looks up the platform's "right_icon" view id and hides that view when the id exists (0
        // means not found) and the built notification has a content view.
        int id = context.getResources().getIdentifier("right_icon", "id", android.R.class.getPackage().getName());
        if (id != 0 && notification.contentView != null) {
            notification.contentView.setViewVisibility(id, View.INVISIBLE);
        }
        NotificationManagerCompat.from(getContext()).notify(notificationID, notification);

    }

    private void updateNotification() {
        // Once every counted attachment has answered, the progress bar is removed and the
        // notification becomes dismissible.
        if ((photosFailed.get() + photosUploaded.get()) == photosTotal) {
            notificationBuilder.setProgress(0, 0, false)
                    .setOngoing(false);
        }
        String message = getNotificationMessage();
        notificationBuilder.setContentText(message);
        notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
        notificationBuilder.setContentTitle(getContext().getString(R.string.uploaded_files_title));


        notification = notificationBuilder.build();
        notificationManager.notify(notificationID, notification);
    }

    /**
     * Called before updateNotification in each callback so that the message already includes this
     * response.
     */
    private void updateCounters(boolean success) {
        currentPhoto.incrementAndGet();
        if (success) {
            photosUploaded.incrementAndGet();
        } else {
            photosFailed.incrementAndGet();
        }
    }

    /**
     * Example with a total of 5: after 2 responses it shows the progress text, while 5 uploads
     * give the success text and 5 failures the error text. With 3 uploaded and 2 failed it builds
     * the mixed text, with plurals chosen by 3 and by 2.
     */
    private String getNotificationMessage() {
        if ((photosUploaded.get() + photosFailed.get()) < photosTotal) {
            return String.format(getContext().getString(R.string.files_uploaded_status), currentPhoto.get(), photosTotal);
        } else if (photosFailed.get() == 0) {
            return getContext().getString(R.string.files_uploaded_success);
        } else if (photosFailed.get() == photosTotal) {
            return getContext().getString(R.string.files_uploaded_error);
        } else {
            Resources res = getContext().getResources();
            String upload = res.getQuantityString(R.plurals.upload, photosUploaded.get());
            String file = res.getQuantityString(R.plurals.file, photosUploaded.get());
            String sync = res.getQuantityString(R.plurals.sync, photosFailed.get());
            return String.format(getContext().getString(R.string.files_uploaded_success_and_error_qty), upload, photosUploaded.get(), file, photosFailed.get(), sync);
        }
    }

    /**
     * True when the retry count is at most 3 and the process day is today or earlier. Example with
     * dateNow on the 10th: day 11 gives false, day 9 with 3 retries gives true, and 4 retries
     * gives false on any day.
     */
    private boolean shouldProcessData(int timesProcesedToday, Date processDay) {
        return timesProcesedToday <= MAX_PROCESS_TIMES_BY_DAY && (DateUtils.isSameDay(processDay, dateNow) || dateNow.compareTo(processDay) > 0);
    }

    /**
     * One instance per enqueued request, holding the attachment it reports on.
     */
    private class AttachmentCallback extends GenericCallback<JsonObject> {

        private final MobileAttachment attachment;

        private AttachmentCallback(MobileAttachment attachment) {
            this.attachment = attachment;
        }

        @Override
        public void onSuccess(Call<JsonObject> call, Response<JsonObject> response) {
            // Marks the row as sent, counts and refreshes the notification, then deletes the local
            // file if checkDeleteFile says so.
            db.markAttachmentAsSent(attachment);
            updateCounters(true);
            updateNotification();
            checkDeleteFile(attachment.getFilePath());
        }

        @Override
        public void onFailure(Call<JsonObject> call, Throwable t) {
            // Leaves the stored row and its retry count unchanged; only the counters and the
            // notification move.
            updateCounters(false);
            updateNotification();
        }

        @Override
        public void onError(Call<JsonObject> call, Response<JsonObject> response, Integer errorCode, String errorBody) {
            // Expiry depends on the creation date; otherwise the retry counter advances and the
            // changed row is written back.
            if (hasExpired(attachment.getCreatedOn())) {
                db.markAttachmentAsExpired(attachment);
            } else {
                changeProcRetriesOnFail(attachment);
                db.updateAttachment(attachment);
            }
            updateCounters(false);
            updateNotification();
        }
    }

    /**
     * Queues a one-off run under the same tag for immediate execution; its pass still goes through
     * the shared lock.
     */
    public static void startNow() {
        new JobRequest.Builder(TAG)
                .startNow()
                .build()
                .schedule();
    }
}
