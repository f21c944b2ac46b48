/*
 * Refreshes the user's stored location once from the fused location provider. startNow schedules a
 * single immediate run. onRunJob checks that both fine and coarse location permissions are
 * granted, asks for the last known location and returns SUCCESS without waiting. The success
 * listener later passes a non-null location to UserInfoDao.updateLocation.
 */
package com.brinono.iguanapro.jobs;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.location.Location;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.google.android.gms.location.LocationServices;
import com.brinono.iguanapro.db.UserInfoDao;

public class TrackPositionJob extends Job {

    public static final String TAG = "track_position_job";

    @NonNull
    @Override
    protected Result onRunJob(@NonNull Params params) {
        updateLocation();
        return Result.SUCCESS;
    }

    @SuppressLint("MissingPermission")
    private void updateLocation() {
        // Both permissions are required; if either one is missing, the run does nothing.
        if (hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                && hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            // The request is asynchronous, so processLocation runs after onRunJob has already
            // returned.
            LocationServices.getFusedLocationProviderClient(getContext()).getLastLocation()
                    .addOnSuccessListener(this::processLocation);
        }
    }

    private void processLocation(Location location) {
        // getLastLocation can deliver null when no location is cached; in that case nothing is
        // stored.
        if(location != null) {
            UserInfoDao.getInstance().updateLocation(location);
        }
    }

    private boolean hasPermission(String permission) {
        return ActivityCompat.checkSelfPermission(getContext(), permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static void startNow() {
        new JobRequest.Builder(TrackPositionJob.TAG)
                .startNow()
                .build()
                .schedule();
    }
}
