/*
 * Uploads four kinds of pending local records with RxJava: visit notifications, special project
 * lights events, checklist events and attachment photos. Each kind is one observable, and the four
 * are merged and subscribed on the io scheduler. Every record is flat-mapped to a backend call. A
 * doOnNext on its response reads the "success" field: on true the record is marked sent or
 * deleted, and otherwise the shared isProcessComplete flag is cleared. When the merged stream
 * ends, the observer posts an UploadPendingFilesEvent on EventBus, carrying the flag on completion
 * or false on any error.
 */
package com.brinono.iguanapro.db;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.brinono.iguanapro.TelmeTiaProApplication;
import com.brinono.iguanapro.checklist.model.CheckListEvent;
import com.brinono.iguanapro.events.UploadPendingFilesEvent;
import com.brinono.iguanapro.model.ArrivalMoment;
import com.brinono.iguanapro.model.AttachmentCode;
import com.brinono.iguanapro.model.MobileAttachment;
import com.brinono.iguanapro.model.MobileVisitNotification;
import com.brinono.iguanapro.model.SpecialProjectLightsEvent;
import com.brinono.iguanapro.model.VisitReportExtraInfoData;
import com.brinono.iguanapro.special_project_lights.model.SpecialProjectLightsJob;
import com.brinono.util.CrashlyticsUtils;
import com.brinono.util.MarbDateUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

public class UploadPendingFilesRX {

    private TelmeTiaProSQLiteHelper db = TelmeTiaProSQLiteHelper.getInstance();
    private Gson gson;
    /**
     * Starts true and is only ever set to false, so once cleared it stays cleared for the
     * instance's lifetime. Only onComplete reads it.
     */
    private boolean isProcessComplete = true;

    public UploadPendingFilesRX() {
        gson = new Gson();
    }

    public void upload() {
        List<Observable<JsonObject>> observables = new ArrayList<>();
        observables.add(processVisitNotif());
        observables.add(processSpecialProjectLightsEvent());
        observables.add(processCheckListEvent());
        observables.add(processAttachments());
        // Merge subscribes to all four sources at once. Without delayError, the first error from
        // any request, parse or success check ends the whole stream, and the remaining uploads are
        // dropped.
        Observable.merge(observables)
                .subscribeOn(Schedulers.io())
                .subscribe(getObserver());
    }

    private Observable<JsonObject> processAttachments() {
        // fromIterable takes a list that is already loaded, so the database query runs when this
        // method is called, on the caller's thread, not on the io scheduler.
        return Observable.fromIterable(
                db.getAllPendingAttachments())
                .subscribeOn(Schedulers.io())
                .flatMap(this::attachmentPostedOnBknd);
    }

    private Observable<JsonObject> processVisitNotif() {
        return Observable.fromIterable(db.getAllPendingVisitNotifications())
                .subscribeOn(Schedulers.io())
                .flatMap(this::visitPostedOnBkndDispatcher);
    }

    private Observable<JsonObject> processSpecialProjectLightsEvent() {
        return Observable.fromIterable(db.getSpecialProjectLightsEvents())
                .subscribeOn(Schedulers.io())
                .flatMap(this::specialProjectLightsEventsOnBknd);
    }

    private Observable<JsonObject> processCheckListEvent() {
        return Observable.fromIterable(db.getCheckListEvents())
                .subscribeOn(Schedulers.io())
                .flatMap(this::checkListEventsOnBknd);
    }

    private Observable<JsonObject> attachmentPostedOnBknd(MobileAttachment mobileAttachment) {
        // Special project and checklist photos use endpoints that take only the job id and the
        // file. Every other attachment code also sends codes, title, dates and location.
        if (AttachmentCode.SPECIAL_PROJECT_PHOTO.equals(mobileAttachment.getAttachCode())) {
            return attachmentSpecialProjectLightsPostedOnBknd(mobileAttachment);
        } else if (AttachmentCode.CHECKLIST_PHOTO.equals(mobileAttachment.getAttachCode())) {
            return attachmentChecklistPostedOnBknd(mobileAttachment);
        } else {
            return attachmentNonSpecialProjectLightsPostedOnBknd(mobileAttachment);
        }
    }

    private Observable<JsonObject> attachmentSpecialProjectLightsPostedOnBknd(MobileAttachment mobileAttachment) {
        MultipartBody.Part fileToUpload = createFilePart(mobileAttachment.getFilePath());
        return TelmeTiaProApplication.backendServiceRX.uploadPicture(
                Long.valueOf(mobileAttachment.getJobId()),
                fileToUpload)
                .doOnNext(jsonObject -> markAttachmentAsSent(mobileAttachment, jsonObject));
    }

    private Observable<JsonObject> attachmentChecklistPostedOnBknd(MobileAttachment mobileAttachment) {
        MultipartBody.Part fileToUpload = createFilePart(mobileAttachment.getFilePath());
        return TelmeTiaProApplication.backendServiceRX.uploadPictureChecklist(
                mobileAttachment.getJobId(),
                fileToUpload)
                .doOnNext(jsonObject -> markAttachmentAsSent(mobileAttachment, jsonObject));
    }

    private Observable<JsonObject> attachmentNonSpecialProjectLightsPostedOnBknd(MobileAttachment mobileAttachment) {
        MultipartBody.Part fileToUpload = createFilePart(mobileAttachment.getFilePath());
        return TelmeTiaProApplication.backendServiceRX.uploadPicture(
                Long.valueOf(mobileAttachment.getJobId()),
                mobileAttachment.getAttachCode().toString(),
                mobileAttachment.getAttachEntityType().toString(),
                mobileAttachment.getVisitReportTitle(),
                MarbDateUtils.toServerFormatValue(mobileAttachment.getCreatedOn()),
                Double.valueOf(mobileAttachment.getLastLat()),
                Double.valueOf(mobileAttachment.getLastLng()),
                MarbDateUtils.toServerFormatValue(mobileAttachment.getLastLatLngDate()),
                fileToUpload)
                .doOnNext(jsonObject -> markAttachmentAsSent(mobileAttachment, jsonObject));
    }

    private void markAttachmentAsSent(MobileAttachment mobileAttachment, JsonObject jsonObject) {
        // Reads the JSON text of the field: a boolean true gives "true", and a missing field
        // throws. That exception reaches the observer's onError.
        if (Boolean.valueOf(jsonObject.get("success").toString())) {
            db.markAttachmentAsSent(mobileAttachment);
            // The local file is removed only after the database row is marked sent. The result of
            // the delete is ignored.
            deleteFile(mobileAttachment.getFilePath());
        } else {
            isProcessComplete = false;
        }
    }

    private void deleteFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
    }

    private MultipartBody.Part createFilePart(String filePath) {
        // Get the file from filePath.
        File file = new File(filePath);

        // create RequestBody instance from file
        RequestBody requestFile =
                RequestBody.create(
                        MediaType.parse("image/*"),
                        file
                );
        return MultipartBody.Part.createFormData("file", file.getName(), requestFile);
    }

    private Observable<JsonObject> visitPostedOnBkndDispatcher(MobileVisitNotification mobileVisitNotification) {
        if(mobileVisitNotification.getArrivalMoment() == ArrivalMoment.VISIT_REPORT) {
            return visitReportOnBknd(mobileVisitNotification);
        } else if (mobileVisitNotification.getArrivalMoment() == ArrivalMoment.CANT_START_JOB
                && mobileVisitNotification.getExtraInfo()!=null && mobileVisitNotification.getExtraInfo().getData().contains("routeId")) {
            return cantStartRouteLegsBknd(mobileVisitNotification);
        } else {
            return visitPostedOnBknd(mobileVisitNotification);
        }
    }

    private Observable<JsonObject> cantStartRouteLegsBknd(MobileVisitNotification mobileVisitNotification) {
        VisitReportExtraInfoData visitReportExtraInfoData = VisitReportExtraInfoData.toObject(mobileVisitNotification.getExtraInfo());
        // Unlike UploadPendingFiles, missing extra info is passed as null parameters rather than
        // empty strings.
        return TelmeTiaProApplication.backendServiceRX.cantStartRouteLeg(
                String.valueOf(mobileVisitNotification.getJobId()),
                visitReportExtraInfoData != null ? String.valueOf(visitReportExtraInfoData.getRouteId()) : null,
                visitReportExtraInfoData != null ? visitReportExtraInfoData.getReportType() : null,
                visitReportExtraInfoData != null ? visitReportExtraInfoData.getReportDetails() : null,
                MarbDateUtils.toServerFormatValue(mobileVisitNotification.getCreatedOn()),
                mobileVisitNotification.getLastLat(),
                mobileVisitNotification.getLastLng(),
                MarbDateUtils.toServerFormatValue(mobileVisitNotification.getLastLatLngDate()))
                .doOnNext(jsonObject -> markVisitAsSent(mobileVisitNotification, jsonObject));
    }

    private Observable<JsonObject> visitReportOnBknd(MobileVisitNotification mobileVisitNotification) {
        VisitReportExtraInfoData visitReportExtraInfoData = VisitReportExtraInfoData.toObject(mobileVisitNotification.getExtraInfo());
        return TelmeTiaProApplication.backendServiceRX.sendVisitReport(
                String.valueOf(mobileVisitNotification.getJobId()),
                visitReportExtraInfoData != null ? visitReportExtraInfoData.getReportType() : null,
                visitReportExtraInfoData != null ? visitReportExtraInfoData.getReportDetails() : null,
                visitReportExtraInfoData != null ? new Gson().toJson(visitReportExtraInfoData.getNextVisitSchedule()) : null,
                String.valueOf(mobileVisitNotification.getVisitId()),
                MarbDateUtils.toServerFormatValue(mobileVisitNotification.getCreatedOn()),
                mobileVisitNotification.getLastLat(),
                mobileVisitNotification.getLastLng(),
                MarbDateUtils.toServerFormatValue(mobileVisitNotification.getLastLatLngDate())
        ).doOnNext(jsonObject -> markVisitAsSent(mobileVisitNotification, jsonObject));
    }

    private Observable<JsonObject> visitPostedOnBknd(MobileVisitNotification mobileVisitNotification) {
        // createdOn is sent as epoch milliseconds. The last known position is sent as separate
        // parameters alongside the serialized notification.
        return TelmeTiaProApplication.backendServiceRX.sendVisitNotifRx(
                gson.toJson(mobileVisitNotification),
                String.valueOf(mobileVisitNotification.getCreatedOn().getTime()),
                mobileVisitNotification.getLastLat(),
                mobileVisitNotification.getLastLng(),
                MarbDateUtils.toServerFormatValue(mobileVisitNotification.getLastLatLngDate()))
                .doOnNext(jsonObject -> markVisitAsSent(mobileVisitNotification, jsonObject));
    }

    private void markVisitAsSent(MobileVisitNotification mobileVisitNotification, JsonObject jsonObject) {
        if (Boolean.valueOf(jsonObject.get("success").toString())) {
            db.markVisitNotificationAsSent(mobileVisitNotification);
        } else {
            isProcessComplete = false;
        }
    }

    private Observable<JsonObject> specialProjectLightsEventsOnBknd(SpecialProjectLightsEvent specialProjectLightsEvent) {
        // The stored event JSON is rebuilt into the job model, so the backend call serializes it
        // again.
        SpecialProjectLightsJob specialProjectLightsJob = new Gson().fromJson(
                specialProjectLightsEvent.getJsonEvent(),
                SpecialProjectLightsJob.class);
        return TelmeTiaProApplication.backendServiceRX.sendSpecialProjectLightsEvent(specialProjectLightsJob)
                .doOnNext(jsonObject -> deleteSpecialProjectLightsEventJobFromDB(specialProjectLightsEvent, jsonObject));
    }

    private Observable<JsonObject> checkListEventsOnBknd(CheckListEvent checkListEvent) {
        //Parse caught event to its corresponding Json
        JsonParser parser = new JsonParser();
        // The cast throws if the stored JSON is not an object. Because this runs inside flatMap,
        // that error ends the merged stream.
        JsonObject checkObj = (JsonObject) parser.parse(checkListEvent.getJsonEvent());
        return TelmeTiaProApplication.backendServiceRX.sendCheckListEvent(checkObj)
                .doOnNext(jsonObject -> deleteCheckListEventJobFromDB(checkListEvent, jsonObject));
    }

    private void deleteSpecialProjectLightsEventJobFromDB(SpecialProjectLightsEvent specialProjectLightsEvent, JsonObject jsonObject) {
        // Successful events are deleted from the database rather than marked sent.
        if (Boolean.valueOf(jsonObject.get("success").toString())) {
            db.deleteSpecialProjectLightsEvent(specialProjectLightsEvent);
        }
        else{
            isProcessComplete = false;
        }
    }

    private void deleteCheckListEventJobFromDB(CheckListEvent checkListEvent, JsonObject jsonObject) {
        if (Boolean.valueOf(jsonObject.get("success").toString())) {
            db.deleteCheckListEvent(checkListEvent);
        }
        else{
            isProcessComplete = false;
        }
    }

    private Observer<JsonObject> getObserver() {
        return new Observer<JsonObject>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
            }

            @Override
            public void onNext(@NonNull JsonObject jsonObject) {
                // Each result is already handled in its doOnNext.
            }

            @Override
            public void onError(@NonNull Throwable e) {
                // The flag is not consulted here, since an error always reports failure.
                CrashlyticsUtils.logExceptionWithExtraInfo(e);
                EventBus.getDefault().post(new UploadPendingFilesEvent(false));
            }

            @Override
            public void onComplete() {
                // Fires only after all four sources complete. With no pending records this happens
                // at once and posts true.
                EventBus.getDefault().post(new UploadPendingFilesEvent(isProcessComplete));
            }
        };
    }

}
