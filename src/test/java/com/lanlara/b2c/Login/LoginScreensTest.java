/*
 * Parameterised Robolectric tests that run each case once for each of the two login activities.
 * Both screens are driven through TestSupport the way a user types and taps. Each test starts a
 * local claims server on a free port and grants the location, camera, audio and storage
 * permissions. logIn waits until the progress dialog closes and returns any dialog shown after it.
 * loginRecords counts rows in the app database's logins table, so tests check both what the screen
 * shows and what it stores.
 */
package com.lanlara.b2c.Login;

import static com.lanlara.b2c.TestSupport.CLAIM;
import static com.lanlara.b2c.TestSupport.PIN;
import static com.lanlara.b2c.TestSupport.grantPermissions;
import static com.lanlara.b2c.TestSupport.openSettings;
import static com.lanlara.b2c.TestSupport.typeAndLogin;
import static com.lanlara.b2c.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lanlara.b2c.Activity_B2C;
import com.lanlara.b2c.R;
import com.lanlara.b2c.Security.SecurePreferences;
import com.lanlara.b2c.TestSupport;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** Both login screens, run as a user runs them against the claims-server stand-in. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class LoginScreensTest
{
    /**
     * Each row is one constructor argument, and the name pattern puts the screen class in each
     * test's name.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> screens()
    {
        return Arrays.asList(new Object[][] {{Activity_Avatar_Login.class}, {Activity_Nationwide_Login.class}});
    }

    @Rule
    public TemporaryFolder mStore = new TemporaryFolder();

    private final Class<? extends Activity> mScreen;
    private HttpServer mServer;
    private String mAddress;

    public LoginScreensTest(Class<? extends Activity> screen)
    {
        mScreen = screen;
    }

    @Before
    public void setUp() throws Exception
    {
        mServer = TestSupport.startServer(mStore.getRoot().toPath());
        mAddress = "localhost:" + mServer.getAddress().getPort();
        // Permissions are granted before any screen opens.
        grantPermissions();
    }

    @After
    public void tearDown()
    {
        mServer.stop(0);
    }

    private Activity open()
    {
        return Robolectric.buildActivity(mScreen).setup().get();
    }

    /** Logs in and waits for the server's answer; returns the dialog shown then, if any. */
    private Dialog logIn(Activity login, String address, String pin) throws InterruptedException
    {
        typeAndLogin(login, address, CLAIM, pin);
        // Right after Login, the newest alert dialog is the progress spinner.
        final Dialog spinner = ShadowAlertDialog.getLatestAlertDialog();
        // The spinner closes once the server's answer, or a failure to reach it, has been handled.
        waitUntil(() -> !spinner.isShowing());
        // Null when nothing newer than the spinner was shown, as on a refused PIN or a stopped
        // server; otherwise the newest dialog, such as the terms.
        return ShadowDialog.getLatestDialog() == spinner ? null : ShadowDialog.getLatestDialog();
    }

    @Test
    public void settingsDialogSwitchesProtocolWithSecureBox()
    {
        Activity login = open();
        // Both screens must have the reference and PIN fields and a Login control, either picture
        // or plain.
        assertNotNull(login.findViewById(R.id.etxReference));
        assertNotNull(login.findViewById(R.id.etxClaimPin));
        assertNotNull(TestSupport.loginControl(login));
        Dialog settings = openSettings(login);
        TextView protocol = settings.findViewById(R.id.serverProtocol);
        // The address field starts at the default_server_address string resource.
        assertEquals(login.getString(R.string.default_server_address), ((EditText) settings.findViewById(R.id.serverAddress)).getText().toString());
        // The secure box starts ticked, so the protocol reads https, and unticking it switches to
        // http.
        assertEquals("https", protocol.getText().toString());
        ((CheckBox) settings.findViewById(R.id.checkSecure)).setChecked(false);
        assertEquals("http", protocol.getText().toString());
    }

    @Test
    public void newClaimShowsTermsThenSameClaimGoesStraightOn() throws Exception
    {
        Activity login = open();
        Dialog terms = logIn(login, mAddress, PIN);
        // While the terms are open, nothing has been started yet.
        assertNull(shadowOf(login).getNextStartedActivity());

        terms.findViewById(R.id.txtDialogYes).performClick();
        assertEquals(Activity_B2C.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        SharedPreferences prefs = new SecurePreferences(login);
        assertEquals(CLAIM, prefs.getString("store_claim_ref", null));
        assertEquals("sdk-1001", prefs.getString("inet_user", null));
        assertEquals("http://" + mAddress, prefs.getString("inet_server_addr", null));
        // Each completed login adds one row to the logins table.
        assertEquals(1, loginRecords(login));

        Activity again = open();
        // A second login to the same claim shows no terms dialog and goes straight to the main
        // screen, adding a second row.
        assertNull(logIn(again, mAddress, PIN));
        assertEquals(Activity_B2C.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, loginRecords(again));
    }

    @Test
    public void declinedTermsStayOnLogin() throws Exception
    {
        Activity login = open();
        Dialog terms = logIn(login, mAddress, PIN);
        terms.findViewById(R.id.txtDialogNo).performClick();
        // Declining closes the terms, starts nothing and records no login, so a row is written
        // only after acceptance.
        assertFalse(terms.isShowing());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(0, loginRecords(login));
    }

    @Test
    public void refusedOrIncompleteLoginsStartNothing() throws Exception
    {
        Activity login = open();
        // A wrong PIN shows no dialog after the spinner, only a toast.
        assertNull(logIn(login, mAddress, "0000"));
        assertEquals("Wrong claim or PIN please try again", ShadowToast.getTextOfLatestToast());

        // The resets make the null checks that follow mean that nothing new was shown.
        ShadowToast.reset();
        ShadowAlertDialog.reset();
        // An empty PIN is ignored silently: no spinner and no toast.
        typeAndLogin(login, mAddress, CLAIM, "");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(ShadowToast.getTextOfLatestToast());

        // An empty server address is caught before any request, with a toast and no spinner.
        typeAndLogin(login, "", CLAIM, PIN);
        assertEquals("Please enter server address.", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // With the server stopped, the attempt ends quietly: the spinner closes, with no dialog,
        // no toast and nothing started.
        mServer.stop(0);
        ShadowToast.reset();
        assertNull(logIn(login, mAddress, PIN));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    private static long loginRecords(Activity activity)
    {
        // Opens the app's b2c.db read-only, outside the app's own database code, and counts the
        // rows in its logins table.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath("b2c.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        long count = DatabaseUtils.queryNumEntries(db, "logins");
        db.close();
        return count;
    }
}
