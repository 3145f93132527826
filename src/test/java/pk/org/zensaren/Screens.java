package pk.org.zensaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import examportal.ExamPortal;
import pk.org.zensaren.helpers.Utilities;

/** What the tests do on a screen as a person would: tap a button by its word, wait for a result. */
class Screens {

    private static String portal;

    /** Points the app at one portal stand-in, started the first time. */
    static void usePortal() throws IOException {
        if (portal == null)
            portal = ExamPortal.start();
        System.setProperty("portal.url", portal);
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Waits for the alert that shows this message, past the progress dialog, and taps its button. */
    static void answer(String message) {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && message.contentEquals(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    static void shows(Activity activity, String error) {
        TextView view = activity.findViewById(R.id.txtErrorMessage);
        waitFor(() -> view.getVisibility() == View.VISIBLE);
        assertEquals(error, text(view));
    }

    /** The next screen that the activity started, past permission requests. */
    static String started(Activity activity) {
        ShadowLooper.idleMainLooper();
        Intent next;
        do
            next = shadowOf(activity).getNextStartedActivity();
        while (next != null && next.getComponent() == null);
        return next == null ? null : next.getComponent().getClassName();
    }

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

    /** Does what starts a request, then turns the screen, as a rotation does, before the request runs. */
    static <T extends Activity> T turnWhileWaiting(ActivityController<T> screen, Runnable ask) {
        List<Runnable> requests = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(requests::add);
        ask.run();
        ShadowPausedAsyncTask.overrideExecutor(null);
        screen.recreate();
        requests.forEach(Runnable::run);
        ShadowLooper.idleMainLooper();
        return screen.get();
    }

    /** The screen as Android makes it again from its saved state, after killing the process in the background. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T afterProcessDeath(ActivityController<T> screen) {
        Bundle state = new Bundle();
        screen.pause().saveInstanceState(state).stop().destroy();
        Utilities.currentUser = null;
        Utilities.currentCNIC = null;
        Utilities.currentFileName = "";
        return Robolectric.buildActivity((Class<T>) screen.get().getClass()).setup(state).get();
    }

    /** Lets background work (AsyncTask) and the main looper run until the condition holds. */
    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            assertTrue("timed out", i < 500);
            LockSupport.parkNanos(10_000_000);
            ShadowLooper.idleMainLooper();
        }
    }
}
