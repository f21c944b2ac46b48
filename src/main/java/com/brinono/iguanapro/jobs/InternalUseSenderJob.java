/*
 * Runs one-off maintenance commands chosen by an integer op code carried in the job's extras,
 * together with a request id that is sent back with reported data. startNow packs both values into
 * the extras, and onRunJob reads them and dispatches on the op code. Code 1 gathers pending visit
 * notifications, attachments, checklist events and incomplete special lights jobs and posts them
 * to the report service. Code 2 uploads pending files, 3 sends the stored push token to Intercom,
 * 4 clears Intercom's stored push token, 5 logs out or uploads pendings, and 6 logs incomplete
 * special lights jobs. A run that completes returns SUCCESS, so commands are not retried.
 */
package com.brinono.iguanapro.jobs;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.support.PersistableBundleCompat;
import com.google.gson.Gson;
import com.telmetia.android.core.repository.RepositoryProvider;
import com.brinono.iguanapro.TelmeTiaProApplication;
import com.brinono.iguanapro.db.TelmeTiaProSQLiteHelper;
import com.brinono.iguanapro.db.UploadPendingFilesRX;
import com.brinono.iguanapro.db.UserInfoDao;
import com.brinono.iguanapro.managers.PendingEventsManager;
import com.brinono.iguanapro.model.MobileVisitNotification;
import com.brinono.iguanapro.model.UserInfo;
import com.brinono.iguanapro.special_project_lights.model.IncompleteSpecialProjectLightJobs;
import com.brinono.iguanapro.special_project_lights.model.SpecialProjectLightsJob;
import com.brinono.iguanapro.special_project_lights.repository.IncompleteSpecialProjectLightsJobRepository;

import io.intercom.android.sdk.push.IntercomPushClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class InternalUseSenderJob extends Job {

    public static final String TAG = "internal_use_sender_job";

    public static final String OPCODE = "opCode";
    public static final String REQUEST_ID = "requestId";
    private final static int PRINT_PENDINGS= 1;
    private final static int FORCE_SEND= 2;
    private final static int FORCE_FCM_TOKEN = 3;
    private final static int REMOVE_INTERCOM_TOKEN_SHARED_PREF = 4;
    private static final int FORCE_LOGOUT = 5;
    public static final int SPECIAL_LIGHTS_PROJECT_INCOMPLETE = 6;

    /**
     * Dependencies are injected in the constructor, so pendingEventsManager is set before
     * onRunJob. The job creator builds a new instance for each run.
     */
    public InternalUseSenderJob(){
        TelmeTiaProApplication.getAppComponent().inject(this);
    }

    @NonNull
    @Override
    protected Result onRunJob(@NonNull Params params) {
        // A missing op code reads as 0 and a missing request id as the empty string. Op code 0
        // means that no command is run.
        int opCode = params.getExtras().getInt(InternalUseSenderJob.OPCODE, 0);
        String requestId = params.getExtras().getString(InternalUseSenderJob.REQUEST_ID , "");
        TelmeTiaProApplication telmeTiaProApplication = TelmeTiaProApplication.getInstance();
        if(opCode == 0){
            telmeTiaProApplication.logEntriesLog("No internal code found");
        } else{
            // Shared by op code 1 and by the op code 5 and 6 path.
            HashMap<Long, SpecialProjectLightsJob> specialProjectLightsJobHashMap;
            switch (opCode){
                case PRINT_PENDINGS:
                    // Maps each category name to its pending data. Together with the request id
                    // and op code, this map forms the report payload.
                    Map <String, Object> map = new HashMap<>();

                    telmeTiaProApplication.logEntriesLog("Start Printing pendings");

                    List<MobileVisitNotification> pendingVisitNotifications = TelmeTiaProSQLiteHelper.getInstance().getAllPendingVisitNotifications();
                    map.put("visitNotifs", pendingVisitNotifications);

                    // Only visit notifications are also written to the log, one line each.
                    // Attachments and checklist events go only into the payload.
                    for(MobileVisitNotification mvn : pendingVisitNotifications){
                        telmeTiaProApplication.logEntriesLog(mvn.toReadableString());
                    }

                    map.put("attachments", TelmeTiaProSQLiteHelper.getInstance().getAllPendingAttachments());

                    // A failure while reading UserInfo is logged and does not stop the report.
                    // UserInfo appears only in the log, never in the payload.
                    try{
                        UserInfo userInfo = UserInfoDao.getInstance().get();
                        telmeTiaProApplication.logEntriesLog("UserInfo: " + userInfo.toReadableString());
                    } catch (Exception e){
                        telmeTiaProApplication.logEntriesLog("UserInfo error: " + e.getMessage());

                    }

                    map.put("checklists", TelmeTiaProSQLiteHelper.getInstance().getCheckListEvents());

                    specialProjectLightsJobHashMap = getIncompleteSpecialProjectLightJobs();

                    List<String> specialLightsJobList = new ArrayList<>();

                    for(SpecialProjectLightsJob specialProjectLightsJob : specialProjectLightsJobHashMap.values()){
                        // Each special lights job is serialised to a JSON string first, so the
                        // payload holds strings instead of nested objects.
                        String json = new Gson().toJson(specialProjectLightsJob);
                        specialLightsJobList.add(json);
                    }
                    map.put("specialLightsProject", specialLightsJobList);

                    telmeTiaProApplication.logEntriesLog("End Printing pendings");

                    MobileOfflineData mobileOfflineData = new MobileOfflineData(requestId, opCode, map);
                    try {
                        // The call runs on the job's own thread and its response is not examined.
                        // An IOException is only logged, and the job still returns SUCCESS.
                        TelmeTiaProApplication.reportService.sendInternalOfflineData(mobileOfflineData).execute();
                    } catch (IOException e) {
                        telmeTiaProApplication.logEntriesLog(e.getMessage());
                    }

                    break;
                case FORCE_SEND:
                    telmeTiaProApplication.logEntriesLog("FORCE SENDER - Start uploading files");

                    // Locking on PendingEventsManager.class keeps this upload from running
                    // alongside other code that locks the same class.
                    synchronized(PendingEventsManager.class){
                        new UploadPendingFilesRX().upload();
                    }
                    break;
                case FORCE_FCM_TOKEN:
                    IntercomPushClient intercomPushClient = new IntercomPushClient();
                    UserInfoDao userInfoDao = UserInfoDao.getInstance();
                    // UserInfo is read again on each get() call. The token is sent only when a
                    // non-empty registration id exists.
                    if (userInfoDao != null && userInfoDao.get() != null && userInfoDao.get().getRegId() != null && !userInfoDao.get().getRegId().isEmpty()) {
                        intercomPushClient.sendTokenToIntercom(TelmeTiaProApplication.getInstance(), UserInfoDao.getInstance().get().getRegId());
                        TelmeTiaProApplication.getInstance().logEntriesLog("Sending token to intercom");
                    }
                    break;
                case REMOVE_INTERCOM_TOKEN_SHARED_PREF:
                    // The push_token entry is set to an empty string rather than removed, and only
                    // when it holds a non-empty value.
                    SharedPreferences sharedPreferences = getContext().getSharedPreferences("INTERCOM_SDK_DATA", Context.MODE_PRIVATE);
                    if(sharedPreferences != null && !sharedPreferences.getString("push_token", "").isEmpty()){
                        sharedPreferences.edit().putString("push_token", "").apply();
                    }
                    break;
                case FORCE_LOGOUT:
                    // Logout happens only when nothing is pending. Otherwise the pending events
                    // are uploaded and the user stays logged in for this run.
                    if (pendingEventsManager.getAllPendingEvents().isEmpty()) {
                        UserInfoDao.getInstance().logout();
                    } else {
                        telmeTiaProApplication.logEntriesLog("FORCE LOGOUT - WITH PENDINGS");

                        synchronized(PendingEventsManager.class){
                            telmeTiaProApplication.logEntriesLog("FORCE LOGOUT - Start uploading files");

                            new UploadPendingFilesRX().upload();
                        }
                    }
                    // falls through: the incomplete special lights jobs are logged as well
                case SPECIAL_LIGHTS_PROJECT_INCOMPLETE:
                    // These jobs go only to the log; nothing is sent to the report service.
                    specialProjectLightsJobHashMap = getIncompleteSpecialProjectLightJobs();

                    telmeTiaProApplication.logEntriesLog("SPECIAL LIGHTS INCOMPLETE") ;
                    for(SpecialProjectLightsJob specialProjectLightsJob : specialProjectLightsJobHashMap.values()){
                        String json = new Gson().toJson(specialProjectLightsJob);
                        telmeTiaProApplication.logEntriesLog(json);
                    }
                    break;
                default:
                    // Reached by any non-zero op code outside 1 to 6, which is only logged.
                    telmeTiaProApplication.logEntriesLog("Internal code not recognize");
                    break;
            }
        }
        return Result.SUCCESS;
    }

    /**
     * The repository holds nothing when its preference is empty, which reads as no incomplete jobs.
     */
    private HashMap<Long, SpecialProjectLightsJob> getIncompleteSpecialProjectLightJobs() {
        IncompleteSpecialProjectLightJobs jobs = RepositoryProvider.get(IncompleteSpecialProjectLightsJobRepository.class).get();
        return jobs != null ? jobs.getSpecialProjectLightJobs() : new HashMap<>();
    }

    /**
     * setUpdateCurrent(true) replaces a request that has not run yet. A second command sent before
     * the first one runs can therefore cancel it; for example, sending 1 and then 2 in quick
     * succession may run only 2.
     */
    public static void startNow(int requestCode, String requestId){
        PersistableBundleCompat extras = new PersistableBundleCompat();
        extras.putInt(InternalUseSenderJob.OPCODE, requestCode);
        extras.putString(InternalUseSenderJob.REQUEST_ID, requestId);
        new JobRequest.Builder(InternalUseSenderJob.TAG)
                .setExtras(extras)
                .setUpdateCurrent(true)
                .startNow()
                .build()
                .schedule();
    }

    /**
     * Filled by the constructor's injection call, so it is set by the time op code 5 reads it.
     */
    @Inject
    public PendingEventsManager pendingEventsManager;

    /**
     * The report payload for op code 1, holding the request id, the op code and the collected map.
     */
    public class MobileOfflineData {

        String requestId;
        int opCode;
        Map<String, Object> extraInfo;

        public MobileOfflineData(String requestId, int opCode, Map<String, Object> extraInfo) {
            this.requestId = requestId;
            this.opCode = opCode;
            this.extraInfo = extraInfo;
        }
    }
}
