/*
 * Checks whether a newer build of the app is published and, if it is, posts a notification
 * carrying the store link. init must run first. It loads a JSON version config from the app's
 * assets, and only when that load succeeds does it record the language, build number and context
 * that later calls use. getRemoteVersion then picks a check URL from that config by language and
 * sends an asynchronous request through the application-wide service. Its callback compares the
 * server's latest version with the stored build number. Load and fetch failures are logged to
 * Crashlytics and logcat rather than thrown.
 */
package com.brinono.iguanapro.manager;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.brinono.commons.config.VersionLocalConfig;
import com.brinono.commons.config.VersionUpdateConfig;
import com.brinono.commons.util.parser.ConfigParser;
import com.brinono.commons.util.parser.JsonConfigParser;
import com.brinono.iguanapro.TelmeTiaProApplication;
import com.brinono.iguanapro.fcm.notifications.NewAppVersionNotificationSender;
import com.brinono.util.CrashlyticsUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class IguanaProVersionManager {
    private static final String PARAM_LANG = "vrs.lang";
    private static final Object PARAM_CURRENT_VERSION = "vrs.currentVersion";
    private VersionLocalConfig localConfig;
    private Context context;
    private String lang;
    private int currentVersion;

    /**
     * If the local config cannot be read, this returns before setting lang, currentVersion or
     * context. The vrs.* entries written into params reach the caller only when the caller passed
     * a non-null Properties, because a null argument is replaced by a fresh local one.
     */
    public void init(final Context context, String localConfigFileName, int buildVersion, String currentLang, Properties params) {
        if (params == null) {
            params = new Properties();
        }
        localConfig = readLocalConfig(context, localConfigFileName);
        if (localConfig == null) {
            return;
        }
        lang = currentLang;
        currentVersion = buildVersion;
        this.context = context;
        // Properties.put accepts any Object key and value, so the build number is stored as a
        // boxed Integer, not as a String.
        params.put(PARAM_LANG, lang);
        params.put(PARAM_CURRENT_VERSION, buildVersion);
    }

    /**
     * Opens the asset and parses it as JSON into VersionLocalConfig. Any exception while opening
     * or parsing is reported and turned into a null result, which init treats as no updates
     * available. The finally block closes the stream whether or not parsing worked, and a failure
     * on close is only logged, so it never changes the result.
     */
    private VersionLocalConfig readLocalConfig(final Context context, String localConfigFileName) {
        InputStream is = null;
        try {
            is = context.getAssets().open(localConfigFileName);
            return this.getLocalConfigParser().parse(is, VersionLocalConfig.class);
        } catch (Exception e) {
            CrashlyticsUtils.logExceptionWithExtraInfo(e);
            Log.e("marb.version", "Error loading local configuration file. No updates will be available", e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ioe) {
                    CrashlyticsUtils.logExceptionWithExtraInfo(ioe, "Error loading local configuration file. No updates will be available");
                }
            }
        }
        return null;
    }

    /**
     * Uses the state left by a successful init: localConfig, lang, currentVersion and context.
     * enqueue returns at once, and the result arrives later in one of the two callbacks below.
     */
    public void getRemoteVersion() {
        String url = localConfig.getCheckUrl(lang);
        if (url == null)
            Log.i("IFixProVerManager", "you need to configure the version remote url!!");
        Call<VersionUpdateConfig> versionConfig = TelmeTiaProApplication.newAppVersionService.getRemoteVersion(url);
        versionConfig.enqueue(new Callback<VersionUpdateConfig>() {
            @Override
            public void onResponse(Call<VersionUpdateConfig> call, Response<VersionUpdateConfig> response) {
                VersionUpdateConfig data = response.body();

                Log.i("NewAppVersion", "update url oustide method: " + getLocalConfig().getUpdateUrl());

                // A null body, which Retrofit gives for an unsuccessful HTTP response, sends
                // nothing. For example, with stored build 41, a server value of 42 posts the
                // notification, while 41 or 40 does nothing.
                if (data != null && data.getLatestVersion() > currentVersion) {
                    Log.i("NewAppVersion", "New version on server: " + data.getLatestVersion());
                    NewAppVersionNotificationSender sender = new NewAppVersionNotificationSender(context);
                    Bundle extras = new Bundle();
                    // The notification extras carry only the update URL from the server response,
                    // under the key storeLink.
                    extras.putString("storeLink", data.getUpdateUrl());
                    sender.send(extras, null);
                }
            }

            @Override
            public void onFailure(Call<VersionUpdateConfig> call, Throwable t) {
                // Called for network or conversion errors. There is no retry, so the check simply
                // does not happen until getRemoteVersion is called again.
                Crashlytics.logException(t);
                Log.e("marb.version", "error getting remote version config data: " + t.getMessage());
            }
        });
    }

    private ConfigParser<VersionLocalConfig> getLocalConfigParser() {
        return new JsonConfigParser<>();
    }

    private VersionLocalConfig getLocalConfig() {
        return localConfig;
    }
}
