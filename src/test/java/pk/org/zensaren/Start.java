package pk.org.zensaren;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Starts the app as its host does (README: start command; the plain test run leaves it out): the
 * portal stand-in, then the manifest's launcher activity, and prints which screen shows after 3 s.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    static Activity launch(Intent intent) throws ClassNotFoundException {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    static Activity launcher() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        return launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    @Test
    public void start() throws Exception {
        Screens.usePortal();
        Activity splash = launcher();
        System.out.println("Started " + splash.getLocalClassName() + " (portal stand-in at " + System.getProperty("portal.url") + ")");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Activity shown = launch(shadowOf(splash).getNextStartedActivity());
        System.out.println("After 3 seconds the screen shows " + shown.getLocalClassName());
    }
}
