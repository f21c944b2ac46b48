/*
 * Launch screen that checks that Google Play services are usable, then cancels every notification
 * this app has posted and opens MainActivity. It finishes itself, so Back from MainActivity does
 * not return here. When the check fails it is neither forwarded nor finished. It shows the
 * platform's error dialog only when that error is user-resolvable.
 */
package com.brinono.iguanapro.activities;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.brinono.iguanapro.dashboard.ui.MainActivity;
import com.brinono.iguanapro.db.UserInfoDao;

public class SplashActivity extends Activity {

    protected UserInfoDao userInfoDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched before the services check, so the field is set even when the check fails.
        userInfoDao = UserInfoDao.getInstance();
        if (checkPlayServices()){
            requestWindowFeature(Window.FEATURE_NO_TITLE);

            cleanPendingNotifications();
            goToNextScreen();
        }

    }

    private boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int status = googleAPI.isGooglePlayServicesAvailable(this);
        if (status != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(status)) {
                // 2404 is passed as the dialog's request code.
                googleAPI.getErrorDialog(this, status, 2404).show();
            }
            return false;
        }
        return true;
    }

    protected void goToNextScreen(){
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Finishing removes the splash from the back stack.
        finish();
    }

    private void cleanPendingNotifications(){
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // cancelAll removes only notifications posted by this app.
        notificationManager.cancelAll();
    }
}
