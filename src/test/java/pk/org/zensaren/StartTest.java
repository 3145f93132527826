package pk.org.zensaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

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
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(app, Utilities.appContext);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashScreen splash = (SplashScreen) Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(userLogin.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void mainScreenOpensSlipSearchAndTellsOfFutureFeatures() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);

        Screens.click(main, "Roll No Slips");
        assertEquals(RollNoSlipUserSelect.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        Screens.click(main, "More");
        AlertDialog news = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Feature will be available soon.", ((TextView) news.findViewById(android.R.id.message)).getText().toString());
    }
}
