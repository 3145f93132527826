package com.google.android.play.core.appupdate;

import com.google.android.play.core.install.model.UpdateAvailability;

/**
 * Stand-in for Play's answer about an update (an app-store service, not served here): an update
 * that is there may be started either way.
 */
public class AppUpdateInfo {

    private final int updateAvailability;
    private final Integer clientVersionStalenessDays;

    AppUpdateInfo(int updateAvailability, Integer clientVersionStalenessDays) {
        this.updateAvailability = updateAvailability;
        this.clientVersionStalenessDays = clientVersionStalenessDays;
    }

    public int updateAvailability() {
        return updateAvailability;
    }

    public boolean isUpdateTypeAllowed(int appUpdateType) {
        return updateAvailability == UpdateAvailability.UPDATE_AVAILABLE;
    }

    public Integer clientVersionStalenessDays() {
        return clientVersionStalenessDays;
    }
}
