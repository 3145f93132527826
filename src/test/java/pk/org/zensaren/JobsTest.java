/*
 * Runs each job of the app through its real screens against the portal that Screens.usePortal
 * starts on the loopback address, with Screens doing the taps, typing and waiting. Before every
 * test a fresh user is signed up and logged in through WebServiceClient, so screens that read the
 * logged-in user find CNIC 35202-1234567-1 and the name Ayesha Khan. The static fields of
 * Utilities (currentCNIC, currentFileName, currentUser) carry state from one screen to the next,
 * and tests set them directly to open a screen in the middle of a flow. turnWhileWaiting and
 * afterProcessDeath replay a rotation and a process death, to check that a reply reaching a
 * destroyed screen is not shown and that a rebuilt screen recovers without those fields.
 */
package pk.org.zensaren;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pk.org.zensaren.Screens.afterProcessDeath;
import static pk.org.zensaren.Screens.answer;
import static pk.org.zensaren.Screens.click;
import static pk.org.zensaren.Screens.shows;
import static pk.org.zensaren.Screens.started;
import static pk.org.zensaren.Screens.text;
import static pk.org.zensaren.Screens.turnWhileWaiting;
import static pk.org.zensaren.Screens.type;
import static pk.org.zensaren.Screens.waitFor;

import android.Manifest;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import pk.org.zensaren.helpers.Utilities;
import pk.org.zensaren.helpers.WebServiceClient;

/** The jobs from sign-up to download, through the real screens against the portal stand-in. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    /**
     * Counts sign-ups across the class, so each test gets its own ID (candidate1, candidate2,
     * ...); the portal keeps users in memory and refuses an ID it already holds.
     */
    private static int users;
    private String userID;

    @Before
    public void signUpAndLogIn() throws Exception {
        Screens.usePortal();
        userID = "candidate" + ++users;
        // Sign-up goes straight to the web client rather than through the screen, and later
        // screens rely on the login that follows: the slip search's own CNIC and the list header's
        // name both come from this user.
        new WebServiceClient().signUpUser(userID, "Ayesha Khan", "03001234567", "35202-1234567-1", "secret", "secret", "a@b.pk");
        new WebServiceClient().loginUser(userID, "secret");
    }

    @Test
    public void signUpWithDashedCnicOpensLoginAndRefusalShowsWhy() throws Exception {
        ActivityController<User_Registration> controller = Robolectric.buildActivity(User_Registration.class).setup();
        User_Registration screen = controller.get();
        type(screen, R.id.txtUserID, "new" + userID);
        type(screen, R.id.txtName, "Bilal Ahmed");
        type(screen, R.id.txtPhone, "03111234567");
        type(screen, R.id.txtCNIC, "6110176543219");
        type(screen, R.id.txtPass, "pass1");
        type(screen, R.id.txtPassConfirm, "pass1");
        type(screen, R.id.txtEmail, "b@c.pk");
        // Thirteen bare digits typed into the CNIC field come back grouped 5-7-1 with dashes, the
        // same form that signUpAndLogIn sends.
        assertEquals("61101-7654321-9", text(screen.findViewById(R.id.txtCNIC)));

        click(screen, "Sign Up");
        // answer taps the success alert's positive button; the next screen started must then be
        // the login screen.
        answer("Sign Up successful!");
        assertEquals(userLogin.class.getName(), started(screen));

        // Turned while the next sign-up waits: the old screen shows no reply, and the new one, asking
        // second, is refused.
        type(screen, R.id.txtUserID, "other" + userID);
        // The tap's request is held back, the screen is recreated, and only then does the request
        // run: it does sign up other+ID at the portal, but the reply is not left showing on the
        // destroyed screen. The recreated screen still holds the typed ID, so its own tap asks for
        // the same ID again, and the portal's refusal appears in the error line.
        screen = turnWhileWaiting(controller, () -> click(controller.get(), "Sign Up"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        click(screen, "Sign Up");
        shows(screen, "User ID other" + userID + " is already taken");
    }

    @Test
    public void logInOpensMainScreenAndWrongPasswordShowsWhy() throws Exception {
        userLogin screen = Robolectric.setupActivity(userLogin.class);
        type(screen, R.id.txtUserName, userID);
        type(screen, R.id.txtUserPass, "wrong");
        click(screen, "Login");
        // A refused login puts the portal's status_msg in the screen's txtErrorMessage.
        shows(screen, "Wrong user ID or password");

        type(screen, R.id.txtUserPass, "secret");
        click(screen, "Login");
        // Login answers in the background, so started is polled until the main screen appears
        // instead of being checked once.
        waitFor(() -> MainActivity.class.getName().equals(started(screen)));
    }

    @Test
    public void slipSearchIsForOwnCnicOrTypedFriendCnic() {
        ActivityController<RollNoSlipUserSelect> controller = Robolectric.buildActivity(RollNoSlipUserSelect.class).setup();
        RollNoSlipUserSelect screen = controller.get();
        // With no option changed, Find searches the logged-in user's own CNIC and stores it in
        // Utilities.currentCNIC, where the list screen reads it.
        click(screen, "Find");
        assertEquals("35202-1234567-1", Utilities.currentCNIC);
        assertEquals(RollNoSlipsList.class.getName(), started(screen));

        click(screen, "Friend's Roll No Slips");
        // The friend option lets a CNIC be typed; as on sign-up, 6110176543219 is stored as
        // 61101-7654321-9.
        type(screen, R.id.txtReqCNIC, "6110176543219");
        click(screen, "Find");
        assertEquals("61101-7654321-9", Utilities.currentCNIC);
        assertEquals(RollNoSlipsList.class.getName(), started(screen));

        // afterProcessDeath clears currentUser and currentCNIC before the rebuild, so this check
        // passes only if the rebuilt screen finds the user's CNIC again without them.
        click(afterProcessDeath(controller), "Find");
        assertEquals("35202-1234567-1", Utilities.currentCNIC);
    }

    @Test
    public void slipListShowsRowsThatOpenTheViewer() throws Exception {
        // The list reads its CNIC from Utilities.currentCNIC, so the field is set before the
        // screen is built.
        Utilities.currentCNIC = "35202-1234567-1";
        ActivityController<RollNoSlipsList> controller = Robolectric.buildActivity(RollNoSlipsList.class).setup();
        RollNoSlipsList screen = controller.get();
        // For the logged-in user's own CNIC the header names the user; for another CNIC it shows
        // the digits instead, as the no-slips test checks.
        assertEquals("Roll No Slips for: Ayesha Khan", text(screen.findViewById(R.id.txtReqCNIC)));
        ListView list = screen.findViewById(R.id.lstSlips);
        // The adapter appears once the portal's answer is in, so waitFor polls for it.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());

        // Row 1 is the second of the two slips the portal holds for this CNIC, roll number 100877.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Assistant (BS-16)", text(row.findViewById(R.id.txtPostTitle)));
        assertEquals("100877", text(row.findViewById(R.id.txtRollNo)));
        assertEquals("35202-1234567-1", text(row.findViewById(R.id.txtCNIC)));
        assertEquals("100877.pdf", text(row.findViewById(R.id.txtFileName)));
        // The row's button stores its file name in Utilities.currentFileName, which the viewer
        // reads, and then opens the viewer.
        row.findViewById(R.id.btnSlipItem).performClick();
        assertEquals("100877.pdf", Utilities.currentFileName);
        assertEquals(RollNoSlipViewer.class.getName(), started(screen));

        // With currentCNIC cleared by afterProcessDeath, the rebuilt list still shows the same
        // header and loads the same two rows.
        ListView again = afterProcessDeath(controller).findViewById(R.id.lstSlips);
        assertEquals("Roll No Slips for: Ayesha Khan", text(again.getRootView().findViewById(R.id.txtReqCNIC)));
        waitFor(() -> again.getAdapter() != null);
        assertEquals(2, again.getAdapter().getCount());
    }

    @Test
    public void viewerFetchesSlipOnceThenReusesIt() throws Exception {
        // openSlip removes any local copy, so the viewer has to fetch 100231.pdf from the portal.
        File local = openSlip("100231.pdf");
        ActivityController<RollNoSlipViewer> viewer = Robolectric.buildActivity(RollNoSlipViewer.class).setup();
        View pdf = viewer.get().findViewById(R.id.pdfRollNoSlip);
        waitFor(() -> pdf.getVisibility() == View.VISIBLE);
        // The PDF view's content description holds the path of the file it loaded, and the fetched
        // bytes match the portal's file exactly.
        assertEquals(local.getAbsolutePath(), pdf.getContentDescription());
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/portal-data/slips/100231.pdf")), Files.readAllBytes(local.toPath()));

        // Overwriting the local copy shows whether a resume fetches again: "kept" survives, so an
        // existing file is reused rather than downloaded.
        Files.write(local.toPath(), "kept".getBytes());
        viewer.pause().resume();
        waitFor(() -> pdf.getVisibility() == View.VISIBLE);
        assertEquals("kept", new String(Files.readAllBytes(local.toPath())));

        // After process death the viewer opens the same local file, although currentFileName was
        // reset to empty.
        View again = afterProcessDeath(viewer).findViewById(R.id.pdfRollNoSlip);
        waitFor(() -> again.getVisibility() == View.VISIBLE);
        assertEquals(local.getAbsolutePath(), again.getContentDescription());
    }

    @Test
    public void downloadMovesSlipToDownloadsWhenPermitted() throws Exception {
        File local = openSlip("204415.pdf");
        RollNoSlipViewer viewer = Robolectric.setupActivity(RollNoSlipViewer.class);
        click(viewer, "Download");
        ShadowActivity.PermissionsRequest asked = shadowOf(viewer).getLastRequestedPermission();
        // The first tap asks for exactly one permission, WRITE_EXTERNAL_STORAGE.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);

        // Refused once, so Android wants a reason shown: the next tap gives it and asks again.
        shadowOf(viewer.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        click(viewer, "Download");
        answer("Saving the slip to Downloads needs storage permission.");
        assertNotSame(asked, shadowOf(viewer).getLastRequestedPermission());

        // A folder stands where the file should go, so the move fails and the viewer says so.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File blocked = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "204415.pdf");
        assertTrue(blocked.mkdirs());
        click(viewer, "Download");
        answer("File could not be saved to Downloads");
        assertTrue(local.isFile());
        // The failed move is also logged under the tag ReportCrash; the last test checks that a
        // slip which was never fetched leaves that tag empty.
        assertFalse(ShadowLog.getLogsForTag("ReportCrash").isEmpty());

        assertTrue(blocked.delete());
        // turnWhileWaiting recreates the screen through its controller, so a new viewer is built
        // from a controller, after the blocking folder is gone.
        ActivityController<RollNoSlipViewer> controller = Robolectric.buildActivity(RollNoSlipViewer.class).setup();

        // Turned while the download waits: the old screen neither moves the slip nor shows a reply.
        viewer = turnWhileWaiting(controller, () -> click(controller.get(), "Download"));
        assertTrue(local.isFile());
        click(viewer, "Download");
        answer("File saved to Downloads");
        // Success closes the viewer, and the slip is moved rather than copied: it is now in the
        // public Downloads folder and gone from the app folder.
        assertTrue(viewer.isFinishing());
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "204415.pdf").isFile());
        assertFalse(local.exists());
    }

    @Test
    public void cnicWithoutSlipsShowsPortalMessageUntilALaterLoadSucceeds() throws Exception {
        // The portal has no slips for this CNIC, so the list shows the CNIC in its header and the
        // portal's refusal in its error line.
        Utilities.currentCNIC = "11111-1111111-1";
        ActivityController<RollNoSlipsList> screen = Robolectric.buildActivity(RollNoSlipsList.class).setup();
        assertEquals("Roll No Slips for: 11111-1111111-1", text(screen.get().findViewById(R.id.txtReqCNIC)));
        shows(screen.get(), "No roll number slips found for 11111-1111111-1");

        Utilities.currentCNIC = "35202-1234567-1";
        // Pausing and resuming the same screen makes it load again with the new currentCNIC; once
        // rows arrive, the error line is set INVISIBLE rather than GONE.
        screen.pause().resume();
        ListView list = screen.get().findViewById(R.id.lstSlips);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(View.INVISIBLE, screen.get().findViewById(R.id.txtErrorMessage).getVisibility());
    }

    @Test
    public void downloadPdfReportsWhetherTheSlipWasMoved() {
        openSlip("100231.pdf");
        // downloadPDF returns true after fetching the slip and moving it into the app's own
        // external Downloads folder, not the public one that the viewer's download uses.
        assertTrue(new WebServiceClient().downloadPDF("03001234567"));
        assertTrue(new File(Utilities.appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "100231.pdf").isFile());

        // A slip that could not be fetched is not moved, so no failed move is reported.
        openSlip("missing.pdf");
        // The portal answers 404 for missing.pdf, so downloadPDF gives false.
        assertFalse(new WebServiceClient().downloadPDF("03001234567"));
        assertTrue(ShadowLog.getLogsForTag("ReportCrash").isEmpty());
    }

    /**
     * Sets the slip the viewer will open and deletes any local copy left from an earlier test,
     * because the viewer reuses an existing file instead of fetching it; the returned File is
     * where the viewer keeps the slip.
     */
    private static File openSlip(String fileName) {
        Utilities.currentFileName = fileName;
        File local = new File(Utilities.getAppFolder(), fileName);
        local.delete();
        return local;
    }
}
