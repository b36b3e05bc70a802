/*
 * Hosts one full-screen fragment at a time for the claim stored at login, and swaps between home,
 * help and media submission as those fragments raise events through Fragment_CallBack. onCreate
 * builds the theme from the screen's longer side and reads the claim reference, and both are
 * passed to each fragment it creates. The photo and video events start the camera app with a new
 * file in the app's storage, and a successful result records that file's path as media for the
 * claim. On back, the help fragment handles it first, any other screen but home returns to home,
 * and home leaves the activity.
 */
package com.lanlara.b2c;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import androidx.core.content.FileProvider;

import com.lanlara.b2c.Database.Db_Connector;
import com.lanlara.b2c.Fragments.Fragment_CallBack;
import com.lanlara.b2c.Fragments.Fragment_ForwardComms;
import com.lanlara.b2c.Fragments.Help.Fragment_Help;
import com.lanlara.b2c.Fragments.Home.Fragment_Home;
import com.lanlara.b2c.Fragments.Quest.Quest_Submission.Fragment_Quest_Submission2;
import com.lanlara.b2c.Login.Activity_Avatar_Login;
import com.lanlara.b2c.Security.SecurePreferences;
import com.lanlara.b2c.Theme.ThemeManager;
import com.lanlara.b2c.Theme.ThemePack;

import java.io.File;

/**
 * The main screen after login: it shows the home, help and media-submission fragments and
 * carries out the events that they hand it.
 */
public class Activity_B2C extends Activity implements Fragment_CallBack
{
    /**
     * Ties the camera result in onActivityResult to the request made in capture.
     */
    private static final int REQUEST_CODE_CAPTURE = 125;

    /**
     * Built once in onCreate and passed to every fragment this activity creates.
     */
    private ThemePack mThemePack;
    /**
     * Empty when no claim reference was stored.
     */
    private String    mClaimRef;
    /**
     * Set by showFragment alone; onBackPressed reads its type to choose what back does.
     */
    private Fragment  mCurrentFragment;
    /**
     * Holds the file of the last capture so onActivityResult can record its path.
     */
    private File      mCaptureFile;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The fragments keep what createFragment gives them in static fields, which a new process
        // has lost; so the saved fragments are not restored, and the screen starts from home.
        super.onCreate(null);

        // Theme sizes scale against a 1280-pixel longer side: a 1080x1920 portrait screen gives
        // landscape false, maxDimen 1920 and scale 1.5.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        boolean landscape = metrics.widthPixels > metrics.heightPixels;
        int maxDimen = landscape ? metrics.widthPixels : metrics.heightPixels;
        ThemeManager themeManager = new ThemeManager(this, landscape, (float) maxDimen / 1280);
        mThemePack = themeManager.getCurrentThemePack();
        getWindow().setBackgroundDrawableResource(themeManager.getCurrentBackgroundResourceID());

        // Reads the claim reference from the encrypted preferences.
        mClaimRef = new SecurePreferences(this).getString("store_claim_ref", "");

        showHome();
    }

    private void showHome()
    {
        showFragment(Fragment_Home.createFragment(this, mThemePack, mClaimRef));
    }

    private void showFragment(Fragment fragment)
    {
        mCurrentFragment = fragment;
        // Replaces whatever is in the window's content view, so only one of these fragments is
        // shown at a time.
        getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }

    @Override
    public void processNewEvent(EVENT event)
    {
        switch (event)
        {
            case SWITCH_FRAGMENT_HELP:
                // Help, home and submission are each built anew from the same theme and claim
                // reference, so no fragment state carries over between switches.
                showFragment(Fragment_Help.createFragment(this, mThemePack, mClaimRef));
                break;
            case SWITCH_FRAGMENT_HELP_BACK:
                showHome();
                break;
            case SWITCH_FRAGMENT_LIBRARY:
                showFragment(Fragment_Quest_Submission2.createFragment(this, mThemePack, mClaimRef));
                break;
            case LOG_OUT:
                // Starts the login screen and finishes this one, so back from the login screen
                // does not return here.
                startActivity(new Intent(this, Activity_Avatar_Login.class));
                finish();
                break;
            case LAUNCH_CAPTURE_PHOTO:
                capture(MediaStore.ACTION_IMAGE_CAPTURE, "IMG_", ".jpg");
                break;
            case LAUNCH_CAPTURE_VIDEO:
                capture(MediaStore.ACTION_VIDEO_CAPTURE, "VID_", ".mp4");
                break;
            default:
                // These screens are not part of this app
                break;
        }
    }

    @Override
    public void processNewEvent(EVENT event, Rect rect)
    {
        // The button's screen area is not used; the event is handled as if it came without one.
        processNewEvent(event);
    }

    /**
     * Asks the device's camera app for a photo or video, written to a file in the app's storage.
     */
    private void capture(String action, String prefix, String extension)
    {
        // The files go in a media folder under internal storage; mkdirs does nothing when the
        // folder already exists.
        File folder = new File(getFilesDir(), "media");
        folder.mkdirs();
        // The name is the prefix, the time in milliseconds and the extension, e.g.
        // IMG_1700000000000.jpg.
        mCaptureFile = new File(folder, prefix + System.currentTimeMillis() + extension);
        Intent intent = new Intent(action);
        // The camera app cannot write to internal storage directly, so it gets a content URI; the
        // authority must match a FileProvider declared for this package.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", mCaptureFile));
        // Lets the camera app write through that URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CODE_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A cancelled or failed capture adds no media row.
        if (requestCode == REQUEST_CODE_CAPTURE && resultCode == RESULT_OK)
        {
            Db_Connector db = new Db_Connector(this);
            db.insertMedia(mClaimRef, mCaptureFile.getPath());
            db.close();
        }
    }

    @Override
    public void onBackPressed()
    {
        if (mCurrentFragment instanceof Fragment_Help)
        {
            ((Fragment_Help) mCurrentFragment).getForwardComms().processNewEvent(Fragment_ForwardComms.EVENT.BACK_PRESSED);
        }
        else if (!(mCurrentFragment instanceof Fragment_Home))
        {
            showHome();
        }
        else
        {
            // Only the home screen lets back leave the activity.
            super.onBackPressed();
        }
    }
}
