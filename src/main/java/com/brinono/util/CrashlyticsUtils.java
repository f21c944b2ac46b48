/*
 * Sends exceptions to Crashlytics along with log lines that give context and the stored user's
 * email and app version. init registers Crashlytics with Fabric for a context; the logging methods
 * are static and do not need an instance.
 */
package com.brinono.util;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.brinono.iguanapro.db.UserInfoDao;
import com.brinono.iguanapro.model.UserInfo;

import io.fabric.sdk.android.Fabric;

public class CrashlyticsUtils {

    private static CrashlyticsUtils instance = null;

    public static void logExceptionWithExtraInfo(Throwable t) {
        logUserInfo();
        Crashlytics.logException(t);
    }

    /**
     * The context line is logged before delegating, so it comes before the user details and the
     * exception.
     */
    public static void logExceptionWithExtraInfo(Throwable t, String context) {
        Crashlytics.log("Error context: " + context);
        logExceptionWithExtraInfo(t);
    }

    private static void logUserInfo() {
        UserInfoDao userInfoDao = UserInfoDao.getInstance();
        UserInfo userInfo = userInfoDao.get();
        // With no stored user, the exception is still logged, only without the user lines.
        if (userInfo != null) {
            Crashlytics.log("Email: " + userInfo.getEmail());
            Crashlytics.log("App version: " + userInfo.getAppVersion());
        }
    }

    public static CrashlyticsUtils getInstance() {
        // The instance is created lazily on the first call and reused after that.
        if (instance == null) {
            instance = new CrashlyticsUtils();
        }
        return instance;
    }

    public static void init(Context context) {
        Fabric.with(context, new Crashlytics());
    }
}
