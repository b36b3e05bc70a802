package com.lanlara.b2c;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;


import com.lanlara.b2c.Login.Activity_Avatar_Login;
import com.lanlara.b2c.Widgets.SVGButton;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import claimsserver.ClaimsServer;

/** What the tests share: the claims-server stand-in, the login as a user makes it, view lookups. */
public final class TestSupport
{
    public static final String CLAIM = "CLM-1001";
    public static final String PIN = "4321";

    public static HttpServer startServer(Path store) throws IOException
    {
        return ClaimsServer.start(0, Paths.get("stubs/claims.csv"), store);
    }

    /** Runs the main looper until the condition holds, while background work goes on. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException
    {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++)
        {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** The view of the fragment that the activity shows, once pending transactions ran. */
    public static View content(Activity activity)
    {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getFragmentManager().findFragmentById(android.R.id.content).getView();
    }

    /** Forgets the activities started so far, so that a test sees only those it starts. */
    public static void clearStartedActivities()
    {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null);
    }

    public static void grantPermissions()
    {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The first view below root, root included, that passes the test; or null. */
    public static View find(View root, Predicate<View> test)
    {
        if (test.test(root))
            return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
            {
                View found = find(((ViewGroup) root).getChildAt(i), test);
                if (found != null)
                    return found;
            }
        return null;
    }

    public static SVGButton findButton(View root, SVGButton.MENU_BUTTON_COMMANDS command)
    {
        return (SVGButton) find(root, v -> v instanceof SVGButton && ((SVGButton) v).getCommand() == command);
    }

    /** Opens the settings dialog, as the screen's settings control does, and returns it. */
    public static Dialog openSettings(Activity login)
    {
        SVGButton cog = findButton(login.findViewById(R.id.advancedSettingButton_Frame), SVGButton.MENU_BUTTON_COMMANDS.SVG_BUTTON_COMMAND_SETTINGS);
        (cog != null ? cog : login.findViewById(R.id.settingsButton)).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** Types the server address, unticks "secure", then the reference and PIN, and presses Login. */
    public static void typeAndLogin(Activity login, String address, String reference, String pin)
    {
        Dialog settings = openSettings(login);
        ((EditText) settings.findViewById(R.id.serverAddress)).setText(address);
        ((CheckBox) settings.findViewById(R.id.checkSecure)).setChecked(false);
        settings.dismiss();
        ((EditText) login.findViewById(R.id.etxReference)).setText(reference);
        ((EditText) login.findViewById(R.id.etxClaimPin)).setText(pin);
        loginControl(login).performClick();
    }

    /** The screen's Login control: the picture button, or else the plain one. */
    public static View loginControl(Activity login)
    {
        SVGButton svgLogin = findButton(login.findViewById(R.id.btnLoginFrame), SVGButton.MENU_BUTTON_COMMANDS.SVG_BUTTON_COMMAND_YOURCLAIM);
        return svgLogin != null ? svgLogin : login.findViewById(R.id.loginButton);
    }

    /** Logs the claim in on the launcher screen against the server and accepts the terms. */
    public static void logIn(HttpServer server) throws InterruptedException
    {
        grantPermissions();
        Activity login = Robolectric.buildActivity(Activity_Avatar_Login.class).setup().get();
        typeAndLogin(login, "localhost:" + server.getAddress().getPort(), CLAIM, PIN);
        final Dialog spinner = ShadowDialog.getLatestDialog();
        waitUntil(() -> !spinner.isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.txtDialogYes).performClick();
    }
}
