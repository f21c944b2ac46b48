/*
 * Background job that reports the user's last stored position once. startNow enqueues an immediate
 * request, and the job creator maps its tag back to this class. onRunJob then reads UserInfo and
 * either sends the stored coordinates and their date, or posts a failed SendTrackPositionEvent.
 */
package com.brinono.iguanapro.jobs;

import androidx.annotation.NonNull;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.brinono.iguanapro.backend.impl.NetworkBackendManager;
import com.brinono.iguanapro.db.UserInfoDao;
import com.brinono.iguanapro.events.SendTrackPositionEvent;
import com.brinono.iguanapro.model.UserInfo;

import org.greenrobot.eventbus.EventBus;

public class CurrentLocationJob extends Job {

    public static final String TAG = "current_location_job";

    @Override
    @NonNull
    protected Result onRunJob(Params params) {
        processCurrentLocation();
        return Result.SUCCESS;
    }

    /**
     * setUpdateCurrent(true) replaces any pending request with the same tag, so several calls made
     * before the job runs lead to a single run.
     */
    public static void startNow() {
        new JobRequest.Builder(CurrentLocationJob.TAG)
                .setUpdateCurrent(true)
                .startNow()
                .build()
                .schedule();
    }

    private void processCurrentLocation() {
        UserInfoDao userInfoDao = UserInfoDao.getInstance();
        // userInfo is used without a null check, so a stored UserInfo record must exist when the
        // job runs.
        UserInfo userInfo = userInfoDao.get();
        // The position is sent only when UserInfo allows it; otherwise a failed SendTrackPositionEvent
        // is posted. The job returns SUCCESS either way, so it is not retried.
        if (userInfo.availableToSendCurrentLocation()) {
            NetworkBackendManager.getInstance().trackPosition(userInfo.getLastlat(), userInfo.getLastLng(),
                    userInfo.getLastLatLngDate());
        } else {
            EventBus.getDefault().post(new SendTrackPositionEvent(false));
        }
    }

}
