/*
 * Starts a check of the installed app version against a remote version config. check() reads the
 * installed version code and hands it, the config file name, the current language and an empty
 * parameter set to IguanaProVersionManager, which is initialised before its remote version is
 * requested.
 */
package com.brinono.iguanapro.asynctask;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.brinono.iguanapro.manager.IguanaProVersionManager;
import com.brinono.util.AndroidUtils;
import com.brinono.util.CrashlyticsUtils;

import java.util.Properties;

public class NewAppVersion {

    public static final String TAG = "NewAppVersion";

    private Context context;

    public NewAppVersion(Context context) {
        this.context = context;
    }

    public void check() {
        checkForUpdates();
    }

    private void checkForUpdates(){
        Log.i(TAG, "Check for Updates");
        int currentVersion = currentVersion();
        String configFile = "vrs-config.json";
        String lang = AndroidUtils.getCurrentLanguage("es");
        Properties parameters = new Properties();
        IguanaProVersionManager versionHelper = new IguanaProVersionManager();
        versionHelper.init(context, configFile, currentVersion, lang, parameters);
        versionHelper.getRemoteVersion();
    }

    private int currentVersion() {
        // Falls back to 0 when the package lookup fails. The exception is reported through
        // CrashlyticsUtils rather than thrown, so callers always get a number.
        int currentVersion = 0;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            currentVersion = pInfo.versionCode;
        }catch (PackageManager.NameNotFoundException nfException) {
            CrashlyticsUtils.logExceptionWithExtraInfo(nfException);
        };
        return currentVersion;
    }
}
