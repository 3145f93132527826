package pk.org.zensaren;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/** What the tests do on a screen as a person would: tap a button by its word, wait for a result. */
class Screens {

    static void click(Activity activity, String word) {
        View button = find(activity.getWindow().getDecorView(), word);
        assertTrue("no button " + word, button != null && button.performClick());
    }

    private static View find(View view, String word) {
        if (view instanceof TextView && word.contentEquals(((TextView) view).getText()))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), word);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** Lets background work (AsyncTask) and the main looper run until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
