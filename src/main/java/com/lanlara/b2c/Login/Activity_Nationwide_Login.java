/*
 * Runs the claim login screen. On creation it measures the display, picks a brand from the package
 * name, inflates one of two layouts, builds a hidden server-settings dialog and asks for runtime
 * permissions. A login press passes several guards, then builds a server URL from the settings
 * dialog's views, shows a bottom spinner and hands the reference, PIN and URL to Login_Connector.
 * A successful login with a claim reference different from the stored one goes through a terms
 * dialog first. Accepting it, or logging in again with the same reference, records the login in
 * the database, starts Activity_B2C and saves server and credential settings in SecurePreferences.
 * The permission callbacks, the button listener and onPause share the mAllPermissionsAccepted and
 * bAttemptingLogin flags.
 */
package com.lanlara.b2c.Login;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.lanlara.b2c.Activity_B2C;
import com.lanlara.b2c.Database.Db_Connector;
import com.lanlara.b2c.Login.DataManager.Login_Connector;
import com.lanlara.b2c.R;
import com.lanlara.b2c.Security.SecurePreferences;
import com.lanlara.b2c.Security.Sha1Hash;
import com.lanlara.b2c.Theme.ThemeManager;
import com.lanlara.b2c.Theme.ThemeManager.PRESET_BRAND;
import com.lanlara.b2c.Theme.ThemePack;
import com.lanlara.b2c.Widgets.SVGButton;
import com.lanlara.b2c.Widgets.StaticPopups;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps no saved instance state of its own; every view and dialog reference below is reassigned
 * each time initialiseViews runs.
 */
public class Activity_Nationwide_Login extends Activity
{
    private static final boolean DROP_DB_ON_LAUNCH = false;
    private static final boolean ENABLE_AVATAR = false;
    /**
     * Public constant; insertNewLoginRecord places it between the login date text and a fixed word
     * before hashing, so the same digest input can be rebuilt from a stored date.
     */
    public static final String HASH_SALT = "HASH_SALT_PLACEHOLDER";
    /**
     * Scheme shown while the secure checkbox is cleared; checking the box switches the protocol
     * view to https instead.
     */
    private static final String DEFAULT_PROTOCOL = "http";

    private Activity                mActivity;
    private Context                 mContext;

    private ThemeManager            mThemeManager;
    private ThemePack               mThemePack;

    /**
     * Set only by requestPermissions or onRequestPermissionsResult; while false, the login button
     * ignores taps and shows no message.
     */
    private boolean             mAllPermissionsAccepted;
    /**
     * Passed to ActivityCompat.requestPermissions and matched in onRequestPermissionsResult;
     * results for any other code go to the superclass.
     */
    private final int                       REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
    /**
     * True when the display is wider than it is tall; handed to ThemeManager together with mScale.
     */
    private boolean                 mLandscape;
    private PRESET_BRAND            mPresetAppBrand;
    private SecurePreferences       mPrefs;

    private Dialog                  mDialogSettings;

    /**
     * Claim reference saved by the last completed login, or an empty string if none; a different
     * reference at login triggers the terms dialog.
     */
    private String                  mPreviousClaimRef;
    /**
     * Longest display side divided by 1280, e.g. a 1080x1920 display gives 1920 / 1280 = 1.5;
     * sizes the spinner and the secure checkbox.
     */
    private float                           mScale;
    private Button                  mLoginButton;
    private static final String     loginMessage = "Logging In..";
    private EditText                vReference;
    private EditText                vClaimPin;
    private TextView                vReference_Label;
    private TextView                vClaimPin_Label;
    private TextView                vVersionNo;
    private LinearLayout            mLogoLayout;
    private TextView                vAdvancedTitle;

    /**
     * Protocol, middle and address views live in the settings dialog, not the main layout; their
     * texts are joined in that order to form the server URL.
     */
    private TextView                vProtocol;
    private TextView                vMiddleBit;
    private EditText                vAddress;
    private CheckBox                mCheckBoxSecure;

    private View                    vAdvancedLayout;
    private View                    vThemeSettingsLayout;

    private SVGButton               mSVGCloseSettings;

    /**
     * Busy flag guarding against a second login press while one request is running; cleared by the
     * login callbacks, by onPause and by initialiseViews.
     */
    private boolean                 bAttemptingLogin;
    /**
     * Built on each login press and written to preferences only after a successful login.
     */
    private String                  mServerUrl;
    private TextView                mSettingsDialog_textTitle;

    /**
     * finish only schedules teardown, so callers keep running and can still read this activity's
     * views after this returns.
     */
    private void launchMainApp()
    {
        Intent mainIntent;

        mainIntent = new Intent(this, Activity_B2C.class);
        mActivity.startActivity(mainIntent);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Only this screen's own request code is handled here; every other code falls through to
        // the superclass.
        switch (requestCode)
        {
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS:
                // Init a map of permissions vs results.
                Map<String, Integer> perms = new HashMap<>();
                // Every tracked permission defaults to granted, so one missing from the returned
                // arrays counts as granted; coarse location, for example, is never requested by
                // requestPermissions yet stays granted here.
                perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.ACCESS_COARSE_LOCATION, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.RECORD_AUDIO, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                // Now fill the map with real results.
                for (int i = 0; i < permissions.length; i++)
                {
                    // Results arrive as parallel arrays, grantResults[i] belonging to
                    // permissions[i]; if both arrays are empty, all defaults stay granted and the
                    // check below passes.
                    perms.put(permissions[i], grantResults[i]);
                }
                // Now do a simple find for GRANTED permission.
                if ((perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                        && (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
                        && (perms.get(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                        && (perms.get(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED)
                        && (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                )
                {
                    // All Permissions Granted
                    mAllPermissionsAccepted = true;
                }
                else
                {
                    // Permission Denied
                    Toast.makeText(this, "Some Permission is Denied", Toast.LENGTH_SHORT).show();
                    // A denial leaves login disabled; requestPermissions is called again only from
                    // onCreate, so the user must relaunch the screen to be asked again.
                    mAllPermissionsAccepted = false;
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Collects every one of the four permissions not yet granted and asks for them in one system
     * request; the answer arrives in onRequestPermissionsResult.
     */
    public void requestPermissions()
    {
        List<String> permissionsList = new ArrayList<>();
        List<String> permissionsNeeded = new ArrayList<>();

        if (!addPermission(permissionsList, Manifest.permission.ACCESS_FINE_LOCATION))
            permissionsNeeded.add("GPS");
        if (!addPermission(permissionsList, Manifest.permission.CAMERA))
            permissionsNeeded.add("Camera");
        if (!addPermission(permissionsList, Manifest.permission.RECORD_AUDIO))
            permissionsNeeded.add("Audio");
        if (!addPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            permissionsNeeded.add("Write/Read external storage");
        // Only ungranted permissions are in the list, so an empty list means all four are already
        // held.
        if (permissionsList.size() > 0)
        {
            ActivityCompat.requestPermissions(this, permissionsList.toArray(new String[permissionsList.size()]), REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
        }
        else
        {
            // No request is made, so no callback will arrive; login is enabled right away.
            mAllPermissionsAccepted = true;
        }
    }

    /**
     * mActivity, mContext and mPrefs must be set before initialiseViews, which uses them for the
     * theme, the dialogs and the stored claim reference and server address.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Keeps the display awake and the soft keyboard hidden while this window is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mActivity = this;
        mContext = this;
        mPrefs = new SecurePreferences(this);
        initialiseViews(); // allow layout to be adjusted for orientation and size
        requestPermissions();
    }

    /**
     * Runs only for changes this activity handles itself; it locks to portrait and rebuilds every
     * view, so typed reference and PIN text is lost and the settings fields are refilled from
     * preferences.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        initialiseViews(); // allow layout to be adjusted for orientation and size after rotation
    }

    /**
     * Rebuilds the whole screen in a fixed order: measure the display, pick the brand, create the
     * theme, inflate the layout, build the settings dialog, then wire the buttons.
     */
    private void initialiseViews()
    {
        int maxDimen;
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();

        // e.g. a 1080x1920 portrait display gives mLandscape false and maxDimen 1920; a 1920x1080
        // landscape display gives true and 1920.
        if (displaymetrics.widthPixels > displaymetrics.heightPixels)
        {
            mLandscape = true;
            maxDimen = displaymetrics.widthPixels;
        }
        else
        {
            mLandscape = false;
            maxDimen = displaymetrics.heightPixels;
        }

        mScale = (float) maxDimen / 1280;

        mPresetAppBrand = PRESET_BRAND.BRAND_LANLARA; // default unless overridden

        // Apply Brand Overrides as per package name...
        switch (getPackageName()) {
            // default shares the first case, so any package name not listed gets the same brand as
            // the base package.
            default:
            case "com.lanlara.b2c":
                mPresetAppBrand = PRESET_BRAND.BRAND_LANLARA;
                break;
            case "com.lanlara.b2c.saga":
                mPresetAppBrand = PRESET_BRAND.BRAND_SAGA;
                break;
            case "com.lanlara.b2c.vericlaim":
                mPresetAppBrand = PRESET_BRAND.BRAND_VERICLAIMVIEW;
                break;
            case "com.lanlara.b2c.directgroup":
                mPresetAppBrand = PRESET_BRAND.BRAND_DIRECTGROUP;
                break;
            case "com.lanlara.b2c.bevalued":
                mPresetAppBrand = PRESET_BRAND.BRAND_BEVALUED;
                break;
            case "com.lanlara.b2c.crawford":
                mPresetAppBrand = PRESET_BRAND.BRAND_CRAWFORDS;
                break;
            case "com.lanlara.b2c.ageas":
                mPresetAppBrand = PRESET_BRAND.BRAND_AGEAS;
                break;
            case "com.lanlara.b2c.thornton":
                mPresetAppBrand = PRESET_BRAND.BRAND_THORNTON;
                break;
            case "com.lanlara.b2c.nationwide":
                mPresetAppBrand = PRESET_BRAND.BRAND_NATIONWIDE;
                break;
            case "com.lanlara.b2c.morethan":
                mPresetAppBrand = PRESET_BRAND.BRAND_MORETHAN;
                break;
            case "com.lanlara.b2c.overark":
                mPresetAppBrand = PRESET_BRAND.BRAND_OVERARK;
                break;
            case "com.lanlara.b2c.admiral":
                mPresetAppBrand = PRESET_BRAND.BRAND_ADMIRALHOME;
                break;
            case "com.lanlara.b2c.imperial":
                mPresetAppBrand = PRESET_BRAND.BRAND_IMPERIAL;
                break;
            case "com.lanlara.b2c.broadspire":
                mPresetAppBrand = PRESET_BRAND.BRAND_BROADSPIRE;
                break;
            case "com.lanlara.b2c.lv":
                mPresetAppBrand = PRESET_BRAND.BRAND_LV;
                break;
            case "com.lanlara.b2c.eviidassistlite":
                mPresetAppBrand = PRESET_BRAND.BRAND_EVIIDASSISTLITE;
                break;
            case "com.lanlara.b2c.nhbc":
                mPresetAppBrand = PRESET_BRAND.BRAND_NHBC;
                break;
            case "com.lanlara.b2c.tig":
                mPresetAppBrand = PRESET_BRAND.BRAND_TIG;
                break;
            case "com.lanlara.b2c.claimsconsortium":
                mPresetAppBrand = PRESET_BRAND.BRAND_CLAIMSCONSORTIUM;
                break;
            case "com.lanlara.b2c.crawfordiq":
                mPresetAppBrand = PRESET_BRAND.BRAND_CRAWFORDS_IQ;
                break;
            case "com.lanlara.b2c.prismassistlite":
                mPresetAppBrand = PRESET_BRAND.BRAND_PRISMASSISTLITE;
                break;
            case "com.lanlara.b2c.johnlewis":
                mPresetAppBrand = PRESET_BRAND.BRAND_JOHNLEWIS;
                break;
            // Three package names map to the same brand.
            case "com.lanlara.b2c.davies":
            case "com.lanlara.b2c.daviesusassist":
            case "com.lanlara.b2c.daviesireland":
                mPresetAppBrand = PRESET_BRAND.BRAND_DAVIES;
                break;
        }

        // ThemeManager takes the orientation and scale just computed, so it must run after them;
        // every styling call below, including those in initSettingsDialog, reads mThemePack.
        mThemeManager = new ThemeManager(mContext, mLandscape, mScale);
        mThemePack = mThemeManager.getCurrentThemePack();

        // Only one brand gets its own layout; both layouts must supply every view id looked up
        // below.
        if (mPresetAppBrand == PRESET_BRAND.BRAND_NATIONWIDE)
        {
            setContentView(R.layout.activity_loginnationwide);
        }
        else
        {
            setContentView(R.layout.activity_login);
        }

        // Must run before the login button is usable, because the click handler reads vProtocol,
        // vMiddleBit, vAddress and mCheckBoxSecure, which this dialog creates.
        initSettingsDialog();

        mLoginButton = findViewById(R.id.loginButton);
        setupLoginButton();

        vReference = findViewById(R.id.etxReference);
        vClaimPin = findViewById(R.id.etxClaimPin);
        vReference_Label = findViewById(R.id.lblReference);
        vClaimPin_Label = findViewById(R.id.lblClaimPin);
        // Empty when no login has been stored; since the button rejects an empty reference, a
        // first login always differs from it and shows the terms dialog.
        mPreviousClaimRef = getClaimRef();

        TextView settingsButton = findViewById(R.id.settingsButton);

        // Set Version No. details
        vVersionNo = null;

        // If getPackageInfo throws, vVersionNo stays null and the styling block below is skipped.
        try
        {
            PackageInfo packageinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            vVersionNo = findViewById(R.id.versionNo);
            vVersionNo.setText(packageinfo.versionName);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        if (vVersionNo != null)
        {
            vVersionNo.setTypeface(mThemePack.mTypeFace, Typeface.BOLD);
            vVersionNo.setTextSize(TypedValue.COMPLEX_UNIT_PX, mThemePack.mFontSizeTiny);
            vVersionNo.setTextColor(mThemePack.mTextColourLight);
        }

        if (mPresetAppBrand == PRESET_BRAND.BRAND_CLAIMSCONSORTIUM)
        {
            vVersionNo.setTextColor(Color.BLACK);
        }

        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Snaps the view to the theme's start values, then animates toward its end values;
                // the dialog opens at once, not after the animation.
                view.setAlpha(mThemePack.mAnim_Buttons.mAlphaFrom);
                view.setScaleX(mThemePack.mAnim_Buttons.mScaleFrom);
                view.setScaleY(mThemePack.mAnim_Buttons.mScaleFrom);

                view.animate().scaleX(mThemePack.mAnim_Buttons.mScaleTo).scaleXBy(mThemePack.mAnim_Buttons.mScaleAmount).scaleY(mThemePack.mAnim_Buttons.mScaleTo).scaleYBy(mThemePack.mAnim_Buttons.mScaleAmount).alpha(mThemePack.mAnim_Buttons.mAlphaTo).alphaBy(mThemePack.mAnim_Buttons.mAlphaAmount).setDuration(mThemePack.mAnim_Buttons.mDuration).setStartDelay(mThemePack.mAnim_Buttons.mStartOffset).setInterpolator(mThemePack.mAnim_Buttons.mInterpolator).start();

                // The same dialog instance is shown each time, so edits to the server fields
                // persist between openings until initialiseViews builds a new one.
                mDialogSettings.show();
            }
        });

        bAttemptingLogin = false;

        vReference.requestFocus();
    }

    /**
     * Attaches the login handler: a chain of guards, then URL assembly, a spinner and a
     * Login_Connector call whose callbacks, except loginForAuthSuccess, each clear the busy flag
     * and close the spinner.
     */
    private void setupLoginButton()
    {
        // Login button
        mLoginButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View view)
            {
                // Returns silently, with no animation or message, while permissions are missing.
                if(!mAllPermissionsAccepted)
                {
                    return;
                }

                view.setAlpha(mThemePack.mAnim_Buttons.mAlphaFrom);
                view.setScaleX(mThemePack.mAnim_Buttons.mScaleFrom);
                view.setScaleY(mThemePack.mAnim_Buttons.mScaleFrom);

                view.animate().scaleX(mThemePack.mAnim_Buttons.mScaleTo).scaleXBy(mThemePack.mAnim_Buttons.mScaleAmount).scaleY(mThemePack.mAnim_Buttons.mScaleTo).scaleYBy(mThemePack.mAnim_Buttons.mScaleAmount).alpha(mThemePack.mAnim_Buttons.mAlphaTo).alphaBy(mThemePack.mAnim_Buttons.mAlphaAmount).setDuration(mThemePack.mAnim_Buttons.mDuration).setStartDelay(mThemePack.mAnim_Buttons.mStartOffset).setInterpolator(mThemePack.mAnim_Buttons.mInterpolator).start();

                // Checked after the press animation, so the button still reacts visually while a
                // request is running.
                if (bAttemptingLogin)
                {
                    StaticPopups.showToastMessage("Please wait..", mContext, mThemePack, Toast.LENGTH_LONG);
                    return;
                }

                // An empty reference or PIN is rejected with no message; only an empty server
                // address gets a toast.
                if (vReference.length() <= 0)
                {
                    return;
                }

                if (vClaimPin.length() <= 0)
                {
                    return;
                }

                if (vAddress.length() <= 0)
                {
                    StaticPopups.showToastMessage("Please enter server address.", mContext, mThemePack, Toast.LENGTH_LONG);
                    return;
                }

                // Set before any dialog or connector work, so a second tap during the request hits
                // the guard above.
                bAttemptingLogin = true;

                // Protocol text, the layout's middle text and the address with surrounding spaces
                // trimmed; the same join is built again for the connector's argument below.
                mServerUrl = vProtocol.getText().toString() + vMiddleBit.getText().toString() + vAddress.getText().toString().trim();

                // Launch spinner to warn that a server connection is being attempted:
                final Dialog loginSpinner = new AlertDialog.Builder(mContext, R.style.ProgressDialogTheme).create();

                // Not cancelable, so the back key cannot close it; only the login callbacks
                // dismiss it.
                loginSpinner.setCancelable(false);

                Window window = loginSpinner.getWindow();
                WindowManager.LayoutParams wlp = window.getAttributes();

                // Places the spinner at the bottom of the screen instead of over the input fields.
                wlp.gravity = Gravity.BOTTOM | Gravity.CENTER;
                window.setAttributes(wlp);

                loginSpinner.setOnShowListener(new DialogInterface.OnShowListener()
                {
                    @Override
                    public void onShow(DialogInterface dialog)
                    {
                        // Here we can safely update the contents of the dialog
                        loginSpinner.setContentView(R.layout.dialog_spinner);
                        TextView vBusyText = loginSpinner.findViewById(R.id.txtBusyText);
                        vBusyText.setText(loginMessage);

                        // Four brands replace loginMessage with shorter text without the trailing
                        // dots; every other brand keeps it.
                        if(mPresetAppBrand == PRESET_BRAND.BRAND_MORETHAN || mPresetAppBrand == PRESET_BRAND.BRAND_NATIONWIDE || mPresetAppBrand == PRESET_BRAND.BRAND_SAGA || mPresetAppBrand == PRESET_BRAND.BRAND_JOHNLEWIS)
                        {
                            vBusyText.setText("Logging in");
                        }

                        View vMessageContainer = loginSpinner.findViewById(R.id.progressLayout);

                        // The null check covers only styling; without a theme the spinner still
                        // shows, unstyled.
                        if (mThemePack != null)
                        {
                            View vProgress = vMessageContainer.findViewById(R.id.busySpinner);
                            // Square spinner of 32 * mScale pixels, e.g. 32 * 1.5 = 48 px.
                            vProgress.setLayoutParams(new LinearLayout.LayoutParams((int) (32 * mScale), (int) (32 * mScale)));

                            vMessageContainer.setBackgroundColor(mThemePack.mThemeColour);
                            vMessageContainer.setPadding(mThemePack.mElementMargin, mThemePack.mElementMargin, mThemePack.mElementMargin, mThemePack.mElementMargin);

                            vBusyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mThemePack.mFontSizeSmall);
                            vBusyText.setPadding(mThemePack.mElementMargin, 0, 0, 0);
                            vBusyText.setTextColor(mThemePack.mTextColourLight);
                            vBusyText.setTypeface(mThemePack.mTypeFace);
                        }
                    }
                });

                loginSpinner.show();

                // Now attempt login:
                Login_Connector loginAttempt = new Login_Connector();

                // The string array carries the reference, the PIN and the server URL in that
                // order.
                loginAttempt.login(mContext, new Login_Callback(){
                    @Override
                    public void loginForAuthSuccess(String claimref) {

                    }

                    // The claimref parameter is not read; the comparison and later storage use the
                    // reference field's text instead.
                    @Override
                    public void loginSuccess(final String claimref)
                    {
                        // Show the terms unless this claim ref matches the previous login
                        bAttemptingLogin = false;

                        // A reference different from the stored one, which includes every first
                        // login, needs terms acceptance before continuing.
                        if(!vReference.getText().toString().equals(mPreviousClaimRef))
                        {
                            // The busy flag is already cleared, so the user can start another
                            // login while the terms dialog is open.
                            loginSpinner.dismiss();
                            showTermsDialog();
                        }
                        else
                        {
                            // Proceed with current login
                            insertNewLoginRecord();
                            launchMainApp();
                            storeSharedPrefs(vReference.getText().toString());

                            loginSpinner.dismiss();
                        }
                    }

                    @Override
                    public void loginFail()
                    {
                        // Wrong credentials release the busy flag and close the spinner before the
                        // toast, so the user can retry at once.
                        bAttemptingLogin = false;
                        loginSpinner.dismiss();
                        StaticPopups.showToastMessage("Wrong claim or PIN please try again", mContext, mThemePack, Toast.LENGTH_LONG);
                    }

                    @Override
                    public void noConnection()
                    {
                        // Clears the busy flag and closes the spinner without any toast, unlike
                        // loginFail.
                        bAttemptingLogin = false;
                        loginSpinner.dismiss();
                    }
                }, new String[] {vReference.getText().toString(), vClaimPin.getText().toString(), vProtocol.getText().toString() + vMiddleBit.getText().toString() + vAddress.getText().toString().trim()}, Login_Connector.LOGIN_TYPE.FULL_LOGIN);
            }
        });
    }

    /**
     * Copies settings and credentials into SecurePreferences only if the database has a service
     * row for the claim reference; with no row nothing is written, and the cursor and database are
     * closed either way.
     */
    private void storeSharedPrefs(String claimRef)
    {
        // Store in shared prefs so we have them later
        // Get Service Details from DB for logged in claim ref:
        Db_Connector mDB = new Db_Connector(mContext);
        mDB.open();
        Cursor serviceData = mDB.getServiceData(claimRef);

        if (serviceData.moveToFirst())
        {
            // Each value uses its own editor and apply, so every write is queued separately rather
            // than committed as one batch.
            mPrefs.edit().putString("inet_server_addr", mServerUrl).apply();
            // Holds the trimmed address field; setupAdvancedView reads it back to prefill the host
            // on the next launch.
            mPrefs.edit().putString("inet_server_address_middle", vAddress.getText().toString().trim()).apply();
            // Read back by setupAdvancedView with a default of true, which also picks the protocol
            // shown.
            mPrefs.edit().putBoolean("LGN_SET_SEC_SET", mCheckBoxSecure.isChecked()).apply();
            if (mCheckBoxSecure.isChecked())
            {
                mPrefs.edit().putString("yrf_ws_address", "wss://" + vAddress.getText().toString().trim() + ":10000").apply();
            }
            else
            {
                mPrefs.edit().putString("yrf_ws_address", "ws://" + vAddress.getText().toString().trim() + ":10000").apply();
            }
            // Username and password come from the database service row, while the PIN comes from
            // the text field.
            mPrefs.edit().putString("inet_user", serviceData.getString(serviceData.getColumnIndex("sdk_username"))).apply();
            mPrefs.edit().putString("inet_password", serviceData.getString(serviceData.getColumnIndex("sdk_password"))).apply();
            mPrefs.edit().putString("inet_pincode", vClaimPin.getText().toString()).apply();
            // Both keys receive the same reference; getClaimRef reads store_claim_ref on the next
            // launch for the terms check.
            mPrefs.edit().putString("textfield6", claimRef).apply();
            mPrefs.edit().putString("store_claim_ref", claimRef).apply();
        }

        serviceData.close();
        mDB.close();
    }

    /**
     * Writes one login row: the typed reference, the current time as text, and a digest built from
     * that same time text, so the digest can be recomputed from the stored date.
     */
    private void insertNewLoginRecord()
    {
        Db_Connector mDB = new Db_Connector(mActivity);

        mDB.open();

        ContentValues args = new ContentValues();
        // Date.toString output depends on the default time zone and locale, so the stored text,
        // not the instant, is what the digest covers.
        String stringDate = new Date().toString();
        args.put("claim_ref", vReference.getText().toString());
        args.put("login_date", stringDate);
        args.put("login_auth", Sha1Hash.sha1Hash(stringDate + HASH_SALT + "Success!"));

        mDB.insertNewLogin(args);

        mDB.close();
    }

    /**
     * Empty string when no reference has been stored, which no typed reference can match.
     */
    private String getClaimRef()
    {
        return mPrefs.getString("store_claim_ref", "");
    }

    @Override
    public void onBackPressed()
    {
        // Finishes without calling super; onKeyDown also finishes on the back key.
        finish();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Leaving the foreground, including the pause caused by launchMainApp, clears the busy
        // flag; the spinner is not dismissed here.
        bAttemptingLogin = false;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }
    @Override
    protected void onResume()
    {
        super.onResume();
    }

    /**
     * Builds a new settings dialog on each initialiseViews call, showing only the server section;
     * mThemePack must already be set.
     */
    private void initSettingsDialog()
    {
        mDialogSettings = new Dialog(mContext, R.style.AppThemeTransparent);
        mDialogSettings.setContentView(R.layout.dialog_settings);
        mDialogSettings.setCancelable(true);
        mDialogSettings.setCanceledOnTouchOutside(true);
        mDialogSettings.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        vAdvancedLayout = mDialogSettings.findViewById(R.id.layoutAdvancedSettings);
        vThemeSettingsLayout = mDialogSettings.findViewById(R.id.layoutThemeSettings);

        setupAdvancedView(vAdvancedLayout);

        // The theme section stays hidden, so only server settings are reachable from this screen.
        vThemeSettingsLayout.setVisibility(View.GONE);

        // Close Settings Dialog and button
        FrameLayout vCloseFrame = mDialogSettings.findViewById(R.id.closeButton_Frame);
        // Shifting left by one doubles the margin, e.g. 10 gives 20 px of right and bottom
        // padding.
        vCloseFrame.setPadding(0, 0, (mThemePack.mElementMargin << 1), (mThemePack.mElementMargin << 1));
        // Back button sized 100 * mThemePack.mScale pixels, e.g. 150 px at a scale of 1.5.
        mSVGCloseSettings = new SVGButton(mContext, SVGButton.MENU_BUTTON_COMMANDS.SVG_BUTTON_COMMAND_YOURCLAIM, (int) (100 * mThemePack.mScale), mThemePack.mSVGButtonBack, 0);
        mSVGCloseSettings.addLabel("Back", mThemePack, 0.9f);
        vCloseFrame.addView(mSVGCloseSettings);
        mSVGCloseSettings.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Dismissing keeps the dialog and its field values for the next show.
                mDialogSettings.dismiss();
            }
        });

        // Set elements' margins
        vThemeSettingsLayout.setPadding(mThemePack.mElementPadding, mThemePack.mElementPadding, mThemePack.mElementPadding, mThemePack.mElementPadding);
        vAdvancedLayout.setPadding(mThemePack.mElementPadding, mThemePack.mElementPadding, mThemePack.mElementPadding, mThemePack.mElementPadding);

        vAdvancedLayout.setMinimumWidth(mThemePack.mMinViewWidthSmall);
    }

    /**
     * Adds the permission to the list whenever it is not granted. It returns false only when it is
     * ungranted and the system would show no rationale, and true when granted or a rationale is
     * due.
     */
    private boolean addPermission(List<String> permissionsList, String permission)
    {
        if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
        {
            permissionsList.add(permission);
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission))
                return false;
        }
        return true;
    }

    /**
     * Styles the server section, prefills the address from preferences or the string resource, and
     * ties the secure checkbox to the protocol text.
     */
    private void setupAdvancedView(View advancedLayout)
    {
        vAdvancedTitle = advancedLayout.findViewById(R.id.lblSectionServer);
        vAdvancedTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mThemePack.mFontSizeNormal);
        vAdvancedTitle.setTypeface(mThemePack.mTypeFace);
        // Shifting right by one halves the vertical padding, e.g. 16 gives 8 px at top and bottom.
        vAdvancedTitle.setPadding(mThemePack.mElementPadding, (mThemePack.mElementPadding >> 1), mThemePack.mElementPadding, (mThemePack.mElementPadding >> 1));
        vAdvancedTitle.setTextColor(mThemePack.mTextColourLight);
        vAdvancedTitle.setBackgroundColor(mThemePack.mThemeColourLight);
        vAdvancedTitle.setMinimumWidth(mThemePack.mMinViewWidthSmall);
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llParams.setMargins(0, 0, 0, mThemePack.mElementPadding);
        vAdvancedTitle.setLayoutParams(llParams);

        vProtocol = advancedLayout.findViewById(R.id.serverProtocol);
        vMiddleBit = advancedLayout.findViewById(R.id.serverMiddleBit);
        vAddress = advancedLayout.findViewById(R.id.serverAddress);
        vProtocol.setTextSize(TypedValue.COMPLEX_UNIT_PX, mThemePack.mFontSizeSmall);
        vProtocol.setTypeface(mThemePack.mTypeFace);
        vMiddleBit.setTextSize(TypedValue.COMPLEX_UNIT_PX, mThemePack.mFontSizeSmall);
        vMiddleBit.setTypeface(mThemePack.mTypeFace);
        vMiddleBit.setPadding(0, 0, mThemePack.mElementPadding, 0);
        vAddress.setTextSize(TypedValue.COMPLEX_UNIT_PX, mThemePack.mFontSizeSmall);
        vAddress.setTypeface(mThemePack.mTypeFace);
        vAddress.setMaxWidth(mThemePack.mMinViewWidthSmall - mThemePack.mElementMargin);
        // Overwritten just below by the checkbox state; as the secure default is true, a first run
        // shows https.
        vProtocol.setText(DEFAULT_PROTOCOL);

        // null only while no successful login has stored an address; the resource default is used
        // then.
        String addressMiddlePart = mPrefs.getString("inet_server_address_middle", null);
        if(addressMiddlePart != null)
        {
            vAddress.setText(addressMiddlePart);
        }
        else
        {
            vAddress.setText(mContext.getResources().getString(R.string.default_server_address));
        }

        mCheckBoxSecure = advancedLayout.findViewById(R.id.checkSecure);
        // Checkbox sized 38 * mScale pixels square, e.g. 57 px at 1.5; the margins shift right by
        // two (a quarter) and by one (a half).
        LinearLayout.LayoutParams checkBoxLayoutParams = new LinearLayout.LayoutParams((int)(38 * mScale), (int)(38 * mScale));
        checkBoxLayoutParams.setMargins(mThemePack.mElementMargin >> 2, 0, mThemePack.mElementMargin >> 1, 0);
        mCheckBoxSecure.setLayoutParams(checkBoxLayoutParams);
        mCheckBoxSecure.setChecked(mPrefs.getBoolean("LGN_SET_SEC_SET", true));
        if(mCheckBoxSecure.isChecked())
        {
            vProtocol.setText("https");
        }
        else
        {
            vProtocol.setText(DEFAULT_PROTOCOL);
        }

        // Only the protocol text changes here; the checkbox preference is saved only by
        // storeSharedPrefs after a successful login.
        mCheckBoxSecure.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if(isChecked)
                {
                    vProtocol.setText("https");
                }
                else
                {
                    vProtocol.setText(DEFAULT_PROTOCOL);
                }
            }
        });
    }

    // Show Terms & Conditions
    private void showTermsDialog()
    {
        final Dialog dialogTerms = new Dialog(mContext, R.style.AppThemeFloating);

        dialogTerms.setContentView(R.layout.dialog_yesno);

        RelativeLayout vMainLayout = dialogTerms.findViewById(R.id.dialogLayout);
        TextView vDialogTitle = dialogTerms.findViewById(R.id.txtDialogTitle);
        TextView vDialogLabels = dialogTerms.findViewById(R.id.txtDialogInfo);
        TextView vDialogYesOption = dialogTerms.findViewById(R.id.txtDialogYes);
        TextView vDialogNoOption = dialogTerms.findViewById(R.id.txtDialogNo);

        vDialogTitle.setText("Terms & Conditions");
        vDialogLabels.setText(R.string.termsandconditions);

        vDialogTitle.setTextColor(mThemePack.mTextColourLight);
        vDialogLabels.setTextColor(mThemePack.mTextColourLight);
        vDialogYesOption.setTextColor(mThemePack.mTextColourLight);
        vDialogNoOption.setTextColor(mThemePack.mTextColourLight);

        // These package checks run after the theme colours are applied, so their fixed text
        // colours replace the theme's.
        if(getPackageName().equals("com.lanlara.b2c.admiral"))
        {
            vDialogTitle.setTextColor(0xFF4F4F4F);
            vDialogLabels.setTextColor(0xFF4F4F4F);
            vDialogYesOption.setTextColor(0xFF4F4F4F);
            vDialogNoOption.setTextColor(0xFF4F4F4F);
        }

        if(getPackageName().equals("com.lanlara.b2c.nationwide"))
        {
            vDialogTitle.setTextColor(Color.WHITE);
            vDialogLabels.setTextColor(Color.WHITE);
            vDialogYesOption.setTextColor(Color.WHITE);
            vDialogNoOption.setTextColor(Color.WHITE);
        }

        // The title, both options and the main layout share the theme colour, so the dialog reads
        // as one block.
        vDialogTitle.setBackgroundColor(mThemePack.mThemeColour);
        vDialogYesOption.setBackgroundColor(mThemePack.mThemeColour);
        vDialogNoOption.setBackgroundColor(mThemePack.mThemeColour);
        vMainLayout.setBackgroundColor(mThemePack.mThemeColour);

        vDialogTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mThemePack.mFontSizeXLarge);
        vDialogLabels.setTextSize(TypedValue.COMPLEX_UNIT_PX, mThemePack.mFontSizeSmall);
        vDialogYesOption.setTextSize(TypedValue.COMPLEX_UNIT_PX, mThemePack.mFontSizeXLarge);
        vDialogNoOption.setTextSize(TypedValue.COMPLEX_UNIT_PX, mThemePack.mFontSizeXLarge);

        vDialogYesOption.setText("Accept");
        vDialogNoOption.setText("Decline");

        vDialogTitle.setTypeface(mThemePack.mTypeFace);
        vDialogLabels.setTypeface(mThemePack.mTypeFace);
        vDialogYesOption.setTypeface(mThemePack.mTypeFace);
        vDialogNoOption.setTypeface(mThemePack.mTypeFace);

        vMainLayout.setPadding(mThemePack.mElementMargin, mThemePack.mElementMargin, mThemePack.mElementMargin, mThemePack.mElementMargin);

        vDialogYesOption.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Shrinks to 0.7 and bounces back to full size, but the dialog is dismissed at
                // once, so the animation may not be seen to end.
                view.setScaleX(0.7f);
                view.setScaleY(0.7f);

                view.animate().scaleX(1f).scaleXBy(0.3f).scaleY(1f).scaleYBy(0.3f).setDuration(520).setStartDelay(380).setInterpolator(new BounceInterpolator()).start();

                // Acceptance is not stored on its own; only saving the reference through
                // storeSharedPrefs stops the dialog reappearing for that reference.
                dialogTerms.dismiss();
                insertNewLoginRecord();
                launchMainApp();
                storeSharedPrefs(vReference.getText().toString());
            }
        });

        vDialogNoOption.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                view.setScaleX(0.7f);
                view.setScaleY(0.7f);

                view.animate().scaleX(1f).scaleXBy(0.3f).scaleY(1f).scaleYBy(0.3f).setDuration(520).setStartDelay(380).setInterpolator(new BounceInterpolator()).start();

                dialogTerms.dismiss();
            }
        });
        dialogTerms.show();
    }

    /**
     * Back finishes the activity and is consumed; any other key returns false, so it is treated as
     * not handled here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
            default:
                return false;
        }
    }

    /**
     * An activity receives only touches that no view consumed; returning true marks them as
     * handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Consume all touch events
        return true;
    }
}
