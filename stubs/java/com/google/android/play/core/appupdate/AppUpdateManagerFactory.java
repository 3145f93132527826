package com.google.android.play.core.appupdate;

import android.content.Context;

/**
 * Stand-in for Play's in-app update service (an app-store service, not served here): see
 * AppUpdateManager.
 */
public class AppUpdateManagerFactory {

    public static AppUpdateManager create(Context context) {
        return new AppUpdateManager();
    }
}
