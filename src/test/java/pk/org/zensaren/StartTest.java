/*
 * Checks the launch path and the main screen: the splash opens the login after three seconds of
 * main-looper time, and the main screen's buttons open the slip search or a notice.
 */
package pk.org.zensaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pk.org.zensaren.Screens.started;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import pk.org.zensaren.helpers.Utilities;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsSplashThenLoginAfterThreeSeconds() throws Exception {
        // Utilities.appContext is already the application before any activity is built.
        assertEquals(RuntimeEnvironment.getApplication(), Utilities.appContext);
        SplashScreen splash = (SplashScreen) Start.launcher();

        // At 2.9 s nothing has started; the next 100 ms crosses the 3 s delay, and then login
        // opens and the splash finishes itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(started(splash));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(userLogin.class.getName(), started(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void mainScreenOpensSlipSearchAndTellsOfFutureFeatures() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);

        Screens.click(main, "Roll No Slips");
        assertEquals(RollNoSlipUserSelect.class.getName(), started(main));

        Screens.click(main, "More");
        // After the notice's button is tapped, no dialog remains showing.
        Screens.answer("Feature will be available soon.");
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }
}
