package com.google.android.play.core.appupdate;

import android.app.Activity;

import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.Task;

/**
 * Stand-in for Play's in-app update service (an app-store service, not served here). It answers as
 * the store does when there is no update, and shows no update flow: it only keeps the update type
 * that it was last asked to start.
 */
public class AppUpdateManager {

    static AppUpdateInfo storeAnswer = new AppUpdateInfo(UpdateAvailability.UPDATE_NOT_AVAILABLE, null);
    static int startedUpdateType = -1;

    public Task<AppUpdateInfo> getAppUpdateInfo() {
        return new Task<>(storeAnswer);
    }

    public boolean startUpdateFlowForResult(AppUpdateInfo appUpdateInfo, int appUpdateType, Activity activity, int requestCode) {
        startedUpdateType = appUpdateType;
        return false;
    }
}
