// Stand-in for Fabric's Crashlytics kit (com.crashlytics.android.Crashlytics). Reports cannot reach
// the crash server here, so they are written to android.util.Log with the user identifiers attached.
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    private static final String TAG = "Crashlytics";

    private static String userIdentifier;
    private static String userEmail;
    private static String userName;

    public static void log(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, "Non-fatal exception, user " + userIdentifier + " (" + userName + ", " + userEmail + ")", throwable);
    }

    public static void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
    }

    public static void setUserEmail(String email) {
        userEmail = email;
    }

    public static void setUserName(String name) {
        userName = name;
    }
}
