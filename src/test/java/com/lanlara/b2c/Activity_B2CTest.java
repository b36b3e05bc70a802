/*
 * Robolectric tests that drive the main screen the way a user would after logging in. Each test
 * starts a local claims HTTP server that stores uploads in a temporary folder, logs the claim in
 * through the login screen, then opens the main activity and clicks its controls. Buttons are
 * looked up by the command each SVGButton carries, and dialogs and started intents through
 * Robolectric shadows. Stored outcomes are checked through SecurePreferences and the app database.
 * The server is stopped after each test.
 */
package com.lanlara.b2c;

import static com.lanlara.b2c.TestSupport.CLAIM;
import static com.lanlara.b2c.TestSupport.content;
import static com.lanlara.b2c.TestSupport.findButton;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.lanlara.b2c.Database.Db_Connector;
import com.lanlara.b2c.Fragments.Help.Fragment_Help;
import com.lanlara.b2c.Fragments.Home.Fragment_Home;
import com.lanlara.b2c.Fragments.Quest.Quest_Submission.Activity_Quest_Uploader;
import com.lanlara.b2c.Fragments.Quest.Quest_Submission.Fragment_Quest_Submission2;
import com.lanlara.b2c.Login.Activity_Avatar_Login;
import com.lanlara.b2c.Security.SecurePreferences;
import com.lanlara.b2c.Widgets.SVGButton.MENU_BUTTON_COMMANDS;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

/** The main screen after a login: home, help, photo and video, logout. */
@RunWith(RobolectricTestRunner.class)
public class Activity_B2CTest
{
    /**
     * A fresh folder for each test, handed to the server as its upload store and deleted
     * afterwards.
     */
    @Rule
    public TemporaryFolder mStore = new TemporaryFolder();

    private HttpServer mServer;

    @Before
    public void setUp() throws Exception
    {
        mServer = TestSupport.startServer(mStore.getRoot().toPath());
        // Logging in first stores the claim reference and server settings, as LoginScreensTest
        // checks, before any main activity opens.
        TestSupport.logIn(mServer);
    }

    @After
    public void tearDown()
    {
        mServer.stop(0);
    }

    private Activity_B2C open()
    {
        // Clears the latest dialog and the started-activity queue left by login or an earlier
        // open, so assertions see only what this activity does.
        ShadowAlertDialog.reset();
        TestSupport.clearStartedActivities();
        // setup runs create, start and resume, so the home screen and any dialog it raises exist
        // on return.
        return Robolectric.buildActivity(Activity_B2C.class).setup().get();
    }

    private static void setLocation(Activity activity, boolean on)
    {
        LocationManager location = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Both providers are switched together, so location reads as fully on or fully off.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
    }

    @Test
    public void homeShowsButtonsAndInstructionsUntilAccepted()
    {
        Activity_B2C b2c = open();
        View home = content(b2c);
        for (MENU_BUTTON_COMMANDS command : new MENU_BUTTON_COMMANDS[] {MENU_BUTTON_COMMANDS.SVG_BUTTON_COMMAND_PHOTO,
                MENU_BUTTON_COMMANDS.SVG_BUTTON_COMMAND_VIDEO, MENU_BUTTON_COMMANDS.SVG_BUTTON_COMMAND_LIBRARY,
                MENU_BUTTON_COMMANDS.SVG_BUTTON_COMMAND_LOGOUT, MENU_BUTTON_COMMANDS.SVG_BUTTON_COMMAND_YOURCLAIM})
            assertNotNull(command.name(), findButton(home, command));

        // The instructions dialog appears on a visit until it has been accepted.
        AlertDialog instructions = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Instruction", shadowOf(instructions).getTitle().toString());
        // The negative button is the one that records acceptance, as the next assertion shows.
        instructions.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs queued main-thread work so the click has been handled before the preference is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new SecurePreferences(b2c).getBoolean("acceptInstructions", false));

        // open resets the latest dialog, so a null here means the second visit raised no dialog at
        // all.
        content(open());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void helpShowsClaimHandlerAndBackReturnsHome()
    {
        Activity_B2C b2c = open();
        // The help screen opens from a text view, not from an SVGButton.
        content(b2c).findViewById(R.id.helpTextView).performClick();
        View help = content(b2c);
        assertTrue(b2c.getFragmentManager().findFragmentById(android.R.id.content) instanceof Fragment_Help);
        StringBuilder text = new StringBuilder();
        // The predicate appends each text view's text and then returns false, because append never
        // returns null. find therefore visits every view and gathers all of the screen's text.
        TestSupport.find(help, v -> v instanceof TextView && text.append(((TextView) v).getText()).append('\n') == null);
        // Each expected contact and version line must appear somewhere in the gathered text; on
        // failure the message shows all of it.
        for (String line : new String[] {"Claim Handler: Alex Morgan", "Mobile: 07700 900123", "Telephone: 0161 496 0000",
                "Email: alex.morgan@example.com", "Eviid Assist : 1.0"})
            assertTrue(text.toString(), text.indexOf(line) >= 0);

        // Back pops the help fragment and leaves home in the content container.
        b2c.onBackPressed();
        content(b2c);
        assertTrue(b2c.getFragmentManager().findFragmentById(android.R.id.content) instanceof Fragment_Home);
    }

    @Test
    public void photoAndVideoCaptureAddMediaToTheClaim() throws Exception
    {
        Activity_B2C b2c = open();
        // Capture is started only with location on; the next test covers the case with location
        // off.
        setLocation(b2c, true);
        View home = content(b2c);
        String[] actions = {MediaStore.ACTION_IMAGE_CAPTURE, MediaStore.ACTION_VIDEO_CAPTURE};
        MENU_BUTTON_COMMANDS[] buttons = {MENU_BUTTON_COMMANDS.SVG_BUTTON_COMMAND_PHOTO, MENU_BUTTON_COMMANDS.SVG_BUTTON_COMMAND_VIDEO};
        for (int i = 0; i < 2; i++)
        {
            findButton(home, buttons[i]).performClick();
            Intent capture = shadowOf(b2c).getNextStartedActivity();
            // Each button must start the matching camera intent: photo gives image capture, video
            // gives video capture.
            assertEquals(actions[i], capture.getAction());
            // The camera app writes the file it was handed
            Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // The file lands in files/media under the output Uri's last path segment, so the test
            // relies on the activity naming its output file there.
            Files.write(new File(b2c.getFilesDir(), "media/" + output.getLastPathSegment()).toPath(), new byte[] {1, 2, 3});
            // Delivers a successful result for that same intent, which is what makes the activity
            // record the media.
            shadowOf(b2c).receiveResult(capture, Activity.RESULT_OK, null);
        }
        // Both captures are stored for the claim as media without bookmarks.
        assertEquals(2, new Db_Connector(b2c).getMediaWithoutBookmarks(CLAIM).size());
    }

    @Test
    public void photoWithLocationOffAsksForLocationAndCapturesNothing()
    {
        Activity_B2C b2c = open();
        setLocation(b2c, false);
        findButton(content(b2c), MENU_BUTTON_COMMANDS.SVG_BUTTON_COMMAND_PHOTO).performClick();
        // Instead of the camera, a dialog asks for location to be enabled, and no activity is
        // started.
        assertEquals("Location Not Enabled", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(b2c).getNextStartedActivity());
    }

    @Test
    public void logoutReturnsToLogin()
    {
        Activity_B2C b2c = open();
        findButton(content(b2c), MENU_BUTTON_COMMANDS.SVG_BUTTON_COMMAND_LOGOUT).performClick();
        // Logout starts the avatar login screen and finishes the main activity.
        assertEquals(Activity_Avatar_Login.class.getName(), shadowOf(b2c).getNextStartedActivity().getComponent().getClassName());
        assertTrue(b2c.isFinishing());
    }

    @Test
    public void restoredAfterProcessDeathFromEachScreenShowsHome() throws Exception
    {
        for (String screen : new String[] {"help", "send", "home"})
        {
            ActivityController<Activity_B2C> controller = Robolectric.buildActivity(Activity_B2C.class).setup();
            View home = content(controller.get());
            // Help opens from its text view, send from the library button, and home stays on the
            // start screen.
            if (screen.equals("help"))
                home.findViewById(R.id.helpTextView).performClick();
            else if (screen.equals("send"))
                findButton(home, MENU_BUTTON_COMMANDS.SVG_BUTTON_COMMAND_LIBRARY).performClick();
            // Idles so the navigation transaction has run before state is saved.
            content(controller.get());
            Bundle state = new Bundle();
            // State is saved before the lifecycle ends, as the system does before a process is
            // killed.
            controller.saveInstanceState(state).pause().stop().destroy();
            // The process dies: the screens' static fields are lost
            for (Class<?> screenClass : new Class<?>[] {Fragment_Home.class, Fragment_Help.class, Fragment_Quest_Submission2.class, Activity_Quest_Uploader.class})
                for (String name : new String[] {"mCallback", "mThemePack", "mClaimRef"})
                {
                    // Every listed class must declare all three as static fields: a missing one
                    // throws NoSuchFieldException, and an instance field fails at set because the
                    // target is null.
                    Field field = screenClass.getDeclaredField(name);
                    field.setAccessible(true);
                    field.set(null, null);
                }
            // The new activity is created from the saved Bundle alone, with the static fields
            // cleared.
            Activity_B2C restored = Robolectric.buildActivity(Activity_B2C.class).setup(state).get();
            assertNotNull(content(restored));
            // Whichever screen was saved, the restored activity shows home.
            assertTrue(restored.getFragmentManager().findFragmentById(android.R.id.content) instanceof Fragment_Home);
        }
        // An upload screen restored the same way closes, back to the main screen
        assertTrue(Robolectric.buildActivity(Activity_Quest_Uploader.class).setup().get().isFinishing());
    }
}
