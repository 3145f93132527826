/*
 * Drives the login screen's update check by setting the static answer that AppUpdateManager hands
 * out, then reading back the update type the screen asked to start.
 */
package com.google.android.play.core.appupdate;

import static org.junit.Assert.assertEquals;

import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pk.org.zensaren.userLogin;

/** Lives in the stand-in's package, so that only a test can make the store report an update. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTypeTest {

    /**
     * storeAnswer is static and outlives each test, so it goes back to "no update" with no
     * staleness; otherwise later tests that open the login screen would still see an update
     * available.
     */
    @After
    public void noUpdate() {
        AppUpdateManager.storeAnswer = new AppUpdateInfo(UpdateAvailability.UPDATE_NOT_AVAILABLE, null);
    }

    @Test
    public void loginAsksForFlexibleUpdateBelowTwoDaysAndImmediateFromThen() {
        // With one day of staleness the screen is expected to ask for FLEXIBLE, and with two days
        // for IMMEDIATE, so the cut-off lies between 1 and 2.
        AppUpdateManager.storeAnswer = new AppUpdateInfo(UpdateAvailability.UPDATE_AVAILABLE, 1);
        Robolectric.setupActivity(userLogin.class);
        assertEquals(AppUpdateType.FLEXIBLE, AppUpdateManager.startedUpdateType);

        AppUpdateManager.storeAnswer = new AppUpdateInfo(UpdateAvailability.UPDATE_AVAILABLE, 2);
        Robolectric.setupActivity(userLogin.class);
        assertEquals(AppUpdateType.IMMEDIATE, AppUpdateManager.startedUpdateType);
    }
}
