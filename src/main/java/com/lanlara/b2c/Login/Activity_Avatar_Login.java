/*
 * Runs the app's login screen: it builds a brand-specific layout, asks for runtime permissions,
 * checks a claim reference and PIN against a server, and hands off to the main app screen or, for
 * one brand, to a car picker. The brand comes from the package name and sets colours, label text
 * and language; the theme pack supplies sizes, fonts and animations. A settings dialog holds the
 * protocol checkbox and the server address that together make the login URL. After a successful
 * login the code writes a hashed login row to the local database and saves the server details and
 * claim reference to secure preferences. The next launch reads those preferences back to prefill
 * the reference field and to decide whether the terms dialog must be shown.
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
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

import com.lanlara.b2c.Activity_B2C;
import com.lanlara.b2c.Database.Db_Connector;
import com.lanlara.b2c.Fragments.Car.Activity_CarPicker;
import com.lanlara.b2c.Login.DataManager.Login_Connector;
import com.lanlara.b2c.R;
import com.lanlara.b2c.Security.SecurePreferences;
import com.lanlara.b2c.Security.Sha1Hash;
import com.lanlara.b2c.Theme.ThemeManager;
import com.lanlara.b2c.Theme.ThemeManager.PRESET_BRAND;
import com.lanlara.b2c.Theme.ThemePack;
import com.lanlara.b2c.Widgets.SVGButton;
import com.lanlara.b2c.Widgets.SVGButton.MENU_BUTTON_COMMANDS;
import com.lanlara.b2c.Widgets.StaticPopups;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Entry activity that owns every view on the login screen. initialiseViews rebuilds all the fields
 * that hold views, so any code that caches a view must run after it.
 */
public class Activity_Avatar_Login extends Activity {
	private final static boolean ENABLE_AVATAR = false;
	private final static boolean DROP_DB_ON_LAUNCH = false;
	
	private Activity 			mActivity;
	private Context 			mContext;
	private ConstraintLayout 	mMainLayout;
	private ThemePack 			mThemePack;
	private ThemeManager 		mThemeManager;
	private LinearLayout		mLogoLayout;
	private FrameLayout			mAIWoman;
	private EditText vReference;
	private TextView vReference_Label;
	private EditText vClaimPin;
	private TextView vClaimPin_Label;
	/**
	 * Ratio of the screen's longer side to 1280 px, used to size buttons and the checkbox in
	 * proportion to the display.
	 */
	private float 				mScale;
	private FrameLayout 		vLoginStartFrame;
	/**
	 * Set in initialiseViews from the current display metrics and passed to ThemeManager.
	 */
	private boolean 			mLandscape;
	private SVGButton			mLoginSVGButton;
	private SVGButton			mSVGSettingsButton;
	private SVGButton			mSVGCloseSettings;
	
	private LinearLayout		mWoman_logo_container;
	
	/**
	 * Chosen once per initialiseViews from the package name; almost every later styling branch
	 * tests this value.
	 */
	private ThemeManager.PRESET_BRAND mPresetAppBrand;
	/**
	 * Built by initSettingsDialog; it also owns the server address, protocol and secure-checkbox
	 * views that the login handler reads.
	 */
	private Dialog				mDialogSettings;

	private TextView		 	mSettingsDialog_textTitle;
	private CheckBox 			mCheckBoxSecure;
	private View vAdvancedLayout;
	private View vThemeSettingsLayout;
	private TextView vAdvancedTitle;
	private EditText vAddress;
	private TextView vProtocol;
	private TextView vMiddleBit;
	/**
	 * Only the starting text of the protocol label; setupAdvancedView replaces it right away from
	 * the saved checkbox state.
	 */
	private final static String DEFAULT_PROTOCOL = "http";
	private final static String loginMessage = "Logging In..";
	/**
	 * Public constant concatenated between the login date and a fixed suffix to build the hash in
	 * insertNewLoginRecord.
	 */
	public final static String HASH_SALT = "YOUR_HASH_SALT";
	/**
	 * Guards against a second login request while one is in flight; every login callback clears
	 * it, and so do onPause and initialiseViews.
	 */
	private boolean bAttemptingLogin;
	/**
	 * Full login URL built on each login attempt; storeSharedPrefs saves it, so it must be set
	 * before that call.
	 */
	private String mServerUrl;
	/**
	 * Claim reference that was saved when the screen was built; a login with a different reference
	 * shows the terms dialog first.
	 */
	private String mPreviousClaimRef;
	private TextView					vVersionNo;
	private TextView vFeatureStatus;
	private TextView vFeatureMessages;
	/**
	 * Stays false until every requested permission is granted; while false, the login button
	 * ignores taps.
	 */
	private boolean mAllPermissionsAccepted;

	/**
	 * Created in onCreate before initialiseViews, because getClaimRef and setupAdvancedView read
	 * from it while the views are built.
	 */
	private SecurePreferences mPrefs;
	
	/**
	 * Identifies the permission request made in requestPermissions so that
	 * onRequestPermissionsResult can recognise its answer.
	 */
	private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
	
	/**
	 * Starts the main app screen and finishes this one, so the back button from the main screen
	 * does not return to login.
	 */
	private void launchMainApp()
	{
        Intent intent= new Intent(this, Activity_B2C.class);
        mActivity.startActivity(intent);
        // finish() only schedules the close, so callers can still read views and write preferences
        // after this returns.
        finish();
	}


	/**
	 * Works out whether all five permissions that gate login are granted and stores the answer in
	 * mAllPermissionsAccepted; other request codes go to the superclass.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS: {
				// Each permission starts as granted and is then overwritten by the returned
				// results. A permission that was already granted, and so left out of the request,
				// keeps its granted entry. If the arrays come back empty, every entry keeps its
				// granted value.
				Map<String, Integer> perms = new HashMap<>();

				// Coarse location is prefilled here but never requested in requestPermissions, so
				// it counts as granted unless the results list it.
				perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
				perms.put(Manifest.permission.ACCESS_COARSE_LOCATION, PackageManager.PERMISSION_GRANTED);
				perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
				perms.put(android.Manifest.permission.RECORD_AUDIO, PackageManager.PERMISSION_GRANTED);
				perms.put(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
				// Fill with results

				for (int i = 0; i < permissions.length; i++)
					perms.put(permissions[i], grantResults[i]);
				// Check for all

				if (perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
						&& perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
						&& perms.get(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
						&& perms.get(android.Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
						&& perms.get(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
					// Setting this flag is what lets the next tap on the login button go through.
					mAllPermissionsAccepted = true;
				} else {
					// The toast does not say which permission was refused, and the login button
					// stays inactive until permissions are asked for again.
					Toast.makeText(this, "Some Permission is Denied", Toast.LENGTH_SHORT).show();
					// Permission Denied
					mAllPermissionsAccepted = false;
				}
			}
			break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * Collects the missing permissions and asks for all of them in one system dialog. If nothing
	 * is missing, it marks permissions accepted at once.
	 */
	public void requestPermissions() {

		List<String> permissionsNeeded = new ArrayList<>();

		List<String> permissionsList = new ArrayList<>();
		// addPermission adds each missing permission to permissionsList; the label goes into
		// permissionsNeeded only when no rationale should be shown.
		if (!addPermission(permissionsList, Manifest.permission.ACCESS_FINE_LOCATION))
			permissionsNeeded.add("GPS");
		if (!addPermission(permissionsList, Manifest.permission.CAMERA))
			permissionsNeeded.add("Camera");
		if (!addPermission(permissionsList, android.Manifest.permission.RECORD_AUDIO))
			permissionsNeeded.add("Audio");
		if (!addPermission(permissionsList, android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
			permissionsNeeded.add("Write/Read external storage");
		// When at least one permission is missing, the flag stays false until
		// onRequestPermissionsResult runs.
		if (permissionsList.size() > 0) {
			ActivityCompat.requestPermissions(this, permissionsList.toArray(new String[permissionsList.size()]),
					REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
			return;
		}


		// Only reached when every permission is already granted, for example when the screen is
		// opened a second time.
		mAllPermissionsAccepted = true;
	}
	
    /**
     * Keeps the screen on, hides the keyboard at start, prepares preferences, builds the views and
     * then asks for permissions.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setSoftInputMode (WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        mActivity = this;       
        
        mContext = this;
        
        // Must come before initialiseViews, which reads the stored claim reference and server
        // settings through this object.
        mPrefs = new SecurePreferences(this);
        
        initialiseViews();
		//Request all the permissions in one go.
		requestPermissions();
    }
    
    
	/**
	 * Pins the activity to portrait and rebuilds the whole screen, which replaces every view, the
	 * settings dialog and the login listeners.
	 */
	@Override
    public void onConfigurationChanged(Configuration newConfig) 
	{	 
		super.onConfigurationChanged(newConfig);
		
		//Set the screen to only go portrait
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

	    // The rebuild also clears bAttemptingLogin, so a request still in flight no longer blocks
	    // a new tap.
	    initialiseViews();
	}
	
	/**
	 * Builds the complete login screen. Order matters: the theme pack must exist before
	 * initSettingsDialog, which binds the server views, and generateLoginSVG must set
	 * mLoginSVGButton before its click listener is attached.
	 */
	private void initialiseViews()
	{
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        
        int maxDimen;

        // The longer side of the screen sets the scale. For example, a 1080x1920 portrait screen
        // gives maxDimen 1920 and mScale 1.5.
        if(metrics.widthPixels>metrics.heightPixels)//Landscape
        {
        	mLandscape = true;
        	maxDimen = metrics.widthPixels;
        }
        else
        {
        	mLandscape = false;
        	maxDimen = metrics.heightPixels;
        }
        
        mScale = (float)maxDimen/1280;
        
        /************************************************************
         * Pick the brand from the package name
         * 
         ************************************************************/

        mPresetAppBrand = ThemeManager.PRESET_BRAND.BRAND_LANLARA;

		// Unknown package names keep the default brand that was set just above; several packages
		// share one brand, so they get identical styling.
		switch(getPackageName())
		{
			case "com.lanlara.b2c.nationwide" 			: mPresetAppBrand = ThemeManager.PRESET_BRAND.BRAND_NATIONWIDE; break;
			case "com.lanlara.b2c.ixiassist" 			: mPresetAppBrand = ThemeManager.PRESET_BRAND.BRAND_IXIASSIST; break;
			case "com.lanlara.b2c.clicsassist" 			: mPresetAppBrand = ThemeManager.PRESET_BRAND.BRAND_CLICSASSIST; break;
			case "com.lanlara.b2c.sedgwick" 				: mPresetAppBrand = ThemeManager.PRESET_BRAND.BRAND_SEDGWICK; break;
			case "com.lanlara.b2c.thornton" 				: mPresetAppBrand = ThemeManager.PRESET_BRAND.BRAND_THORNTON; break;
			case "com.lanlara.b2c.ageas" 				: mPresetAppBrand = ThemeManager.PRESET_BRAND.BRAND_AGEAS; break;
			case "com.lanlara.b2c.claimsconsortium" 		: mPresetAppBrand = ThemeManager.PRESET_BRAND.BRAND_CLAIMSCONSORTIUM; break;
			case "com.lanlara.b2c.davies" 				: mPresetAppBrand = ThemeManager.PRESET_BRAND.BRAND_DAVIES; break;
			case "com.lanlara.b2c.imperial" 				: mPresetAppBrand = ThemeManager.PRESET_BRAND.BRAND_IMPERIAL; break;
			case "com.lanlara.b2c.broadspire" 			: mPresetAppBrand = ThemeManager.PRESET_BRAND.BRAND_BROADSPIRE; break;
			case "com.lanlara.b2c.claimtechnology" 		: mPresetAppBrand = ThemeManager.PRESET_BRAND.BRAND_CLAIMTECHNOLOGY; break;
			case "com.lanlara.b2c.nhbc" 					: mPresetAppBrand = ThemeManager.PRESET_BRAND.BRAND_NHBC; break;
			case "com.lanlara.b2c.anthire" 				: mPresetAppBrand = ThemeManager.PRESET_BRAND.BRAND_ANTHIRE; break;
			case "com.lanlara.b2c.landg" 				: mPresetAppBrand = ThemeManager.PRESET_BRAND.BRAND_LANDG; break;
			case "com.lanlara.b2c.lv" 					: mPresetAppBrand = ThemeManager.PRESET_BRAND.BRAND_LV; break;
			case "com.lanlara.b2c.mclarens" 				: mPresetAppBrand = ThemeManager.PRESET_BRAND.BRAND_MCLARENS; break;
			case "com.lanlara.b2c.b38" 					: mPresetAppBrand = ThemeManager.PRESET_BRAND.BRAND_B38; break;
			case "com.lanlara.b2c.saga" 					: mPresetAppBrand = ThemeManager.PRESET_BRAND.BRAND_SAGA; break;
			case "com.lanlara.b2c.vericlaim" 			: mPresetAppBrand = ThemeManager.PRESET_BRAND.BRAND_VERICLAIMVIEW; break;
			case "com.lanlara.b2c.nfum" 					: mPresetAppBrand = ThemeManager.PRESET_BRAND.BRAND_NFUM; break;
			case "com.lanlara.b2c.nfumrms" 				: mPresetAppBrand = ThemeManager.PRESET_BRAND.BRAND_NFUMRMS; break;
			case "com.lanlara.b2c.directgroup" 			: mPresetAppBrand = ThemeManager.PRESET_BRAND.BRAND_DIRECTGROUP; break;
			case "com.lanlara.b2c.morethan" 				: mPresetAppBrand = ThemeManager.PRESET_BRAND.BRAND_MORETHAN; break;
			case "com.lanlara.b2c.revival" 				: mPresetAppBrand = ThemeManager.PRESET_BRAND.BRAND_REVIVAL; break;
			case "com.lanlara.b2c.lucas" 				: mPresetAppBrand = ThemeManager.PRESET_BRAND.BRAND_LUCAS; break;				
			case "com.lanlara.b2c.qasssassist" 			: mPresetAppBrand = ThemeManager.PRESET_BRAND.BRAND_QASSSASSIST; break;
			case "com.lanlara.b2c.tig" 					: mPresetAppBrand = ThemeManager.PRESET_BRAND.BRAND_TIG; break;
			case "com.lanlara.b2c.iss" 					: mPresetAppBrand = ThemeManager.PRESET_BRAND.BRAND_ISS; break;
			case "com.lanlara.b2c.charlestaylor"			: mPresetAppBrand = ThemeManager.PRESET_BRAND.BRAND_CHARLESTAYLOR; break;
			case "com.lanlara.b2c.admiral"				: mPresetAppBrand = ThemeManager.PRESET_BRAND.BRAND_ADMIRALHOME; break;
			case "com.lanlara.b2c.assistus"				: mPresetAppBrand = ThemeManager.PRESET_BRAND.BRAND_ASSISTUS; break;
			case "com.lanlara.b2c.southlakes"			: mPresetAppBrand = ThemeManager.PRESET_BRAND.BRAND_SOUTHLAKES; break;
			case "com.lanlara.b2c.barrow"				: mPresetAppBrand = ThemeManager.PRESET_BRAND.BRAND_BARROW; break;
			case "com.lanlara.b2c.crawford"				: mPresetAppBrand = ThemeManager.PRESET_BRAND.BRAND_CRAWFORDS; break;
			case "com.lanlara.b2c.crawfordiq"			: mPresetAppBrand = ThemeManager.PRESET_BRAND.BRAND_CRAWFORDS_IQ; break;
			case "com.lanlara.b2c.bevalued"				: mPresetAppBrand = ThemeManager.PRESET_BRAND.BRAND_BEVALUED; break;
			case "com.lanlara.b2c.daviesusassist"			: mPresetAppBrand = ThemeManager.PRESET_BRAND.BRAND_DAVIES; break;
			case "com.lanlara.b2c.daviesireland"			: mPresetAppBrand = ThemeManager.PRESET_BRAND.BRAND_DAVIES; break;
			case "com.lanlara.b2c.eviidassistlite"		: mPresetAppBrand = ThemeManager.PRESET_BRAND.BRAND_EVIIDASSISTLITE; break;
			case "com.lanlara.b2c.prismassistlite"		: mPresetAppBrand = ThemeManager.PRESET_BRAND.BRAND_PRISMASSISTLITE; break;
			case "com.lanlara.b2c.johnlewis"				: mPresetAppBrand = ThemeManager.PRESET_BRAND.BRAND_JOHNLEWIS; break;
			case "com.lanlara.b2c.fleet"					: mPresetAppBrand = ThemeManager.PRESET_BRAND.BRAND_FLEET; break;
			case "com.lanlara.b2c.overark"				: mPresetAppBrand = ThemeManager.PRESET_BRAND.BRAND_OVERARK; break;
			case "com.lanlara.b2c"						: mPresetAppBrand = ThemeManager.PRESET_BRAND.BRAND_LANLARA; break;
			default: break;
		}


        
		// The theme manager is built from the orientation and scale just computed; its current
		// theme pack supplies sizes, fonts and colours from here on.
		mThemeManager = new ThemeManager(mContext, mLandscape, mScale);

        mThemePack = mThemeManager.getCurrentThemePack();
        
        // One brand gets its own layout file; all the others share the default layout, so both
        // files must contain the view IDs looked up below.
        if(mPresetAppBrand == PRESET_BRAND.BRAND_NATIONWIDE)
        {
        	setContentView(R.layout.activity_loginnationwide);
        }
        else
        {
        	setContentView(R.layout.activity_login);
        }

        // Runs before the login listener is wired because the listener reads vAddress, vProtocol,
        // vMiddleBit and mCheckBoxSecure, which this call binds.
        initSettingsDialog();

        // Brands with a fixed colour get a solid background; any other brand falls back to the
        // theme's background drawable.
        mMainLayout = findViewById(R.id.main_layout);
        if(mPresetAppBrand == PRESET_BRAND.BRAND_TIG)
        		mMainLayout.setBackgroundColor(0xff008b99);
        else if(mPresetAppBrand == PRESET_BRAND.BRAND_VERICLAIMVIEW)
        	mMainLayout.setBackgroundColor(0xffef8200);
        else if(mPresetAppBrand == PRESET_BRAND.BRAND_BEVALUED)
        	mMainLayout.setBackgroundColor(0xff660085);
        else if(mPresetAppBrand == PRESET_BRAND.BRAND_MORETHAN)
        	mMainLayout.setBackgroundColor(0xff004421);
        else if(mPresetAppBrand == PRESET_BRAND.BRAND_NATIONWIDE)
        	mMainLayout.setBackgroundColor(0xfff4f6f7);
        else if(mPresetAppBrand == PRESET_BRAND.BRAND_JOHNLEWIS)
        	mMainLayout.setBackgroundColor(0xff003f24);
        else if(mPresetAppBrand == PRESET_BRAND.BRAND_SAGA)
        	mMainLayout.setBackgroundColor(0xffaaaaaa);
        else if(mPresetAppBrand == PRESET_BRAND.BRAND_ADMIRALHOME)
        	mMainLayout.setBackgroundColor(0xfff0f0eb);
        else if(mPresetAppBrand == PRESET_BRAND.BRAND_OVERARK)
        	mMainLayout.setBackgroundColor(0xffda291c);
        else if(mPresetAppBrand == PRESET_BRAND.BRAND_NHBC)
        	mMainLayout.setBackgroundColor(0xff253746);
        else if(mPresetAppBrand == PRESET_BRAND.BRAND_CLAIMSCONSORTIUM)
        	mMainLayout.setBackgroundColor(0xfff0f0eb);
        else if(mPresetAppBrand == PRESET_BRAND.BRAND_NFUM)
        	mMainLayout.setBackgroundColor(0xffffcb05);
        else if(mPresetAppBrand == PRESET_BRAND.BRAND_NFUMRMS)
            	mMainLayout.setBackgroundColor(0xffffcb05);
        else if(mPresetAppBrand == PRESET_BRAND.BRAND_LANDG)
        	mMainLayout.setBackgroundColor(0xffffffff);
        else if(mPresetAppBrand == PRESET_BRAND.BRAND_REVIVAL)
        	mMainLayout.setBackgroundColor(0xffffffff);
        else if(mPresetAppBrand == PRESET_BRAND.BRAND_CRAWFORDS)
        	mMainLayout.setBackgroundColor(0xffffffff);
        else if(mPresetAppBrand == PRESET_BRAND.BRAND_EVIIDASSISTLITE)
        	mMainLayout.setBackgroundColor(0xff7cc5ac);
        else if(mPresetAppBrand == PRESET_BRAND.BRAND_ASSISTUS)
        	mMainLayout.setBackgroundColor(0xffFFFFFF);
        else if(mPresetAppBrand == PRESET_BRAND.BRAND_BARROW)
        	mMainLayout.setBackgroundColor(0xffFFFFFF);
		else if(mPresetAppBrand == PRESET_BRAND.BRAND_SOUTHLAKES)
			mMainLayout.setBackgroundColor(0xffFFFFFF);
		else if(mPresetAppBrand == PRESET_BRAND.BRAND_IXIASSIST)
			mMainLayout.setBackgroundColor(0xffFFFFFF);
		else if(mPresetAppBrand == PRESET_BRAND.BRAND_CLICSASSIST)
			mMainLayout.setBackgroundColor(0xffFFFFFF);
		else if(mPresetAppBrand == PRESET_BRAND.BRAND_CLAIMTECHNOLOGY)
			mMainLayout.setBackgroundColor(0xffFFFFFF);
        else
        	mMainLayout.setBackgroundResource(mThemeManager.getCurrentBackgroundResourceID());
        
        
        LinearLayout vLoginDetails = findViewById(R.id.layoutLoginDetails);
        // Shifting left by one doubles the margin for the sides. For example, a margin of 12 gives
        // padding of 24, 12, 24 and 12.
        vLoginDetails.setPadding(mThemePack.mElementMargin<<1,mThemePack.mElementMargin,mThemePack.mElementMargin<<1,mThemePack.mElementMargin);
        
        // generateLoginSVG also stores the button in mLoginSVGButton, which the click handler
        // below depends on.
        vLoginStartFrame = findViewById(R.id.btnLoginFrame);
        vLoginStartFrame.addView(generateLoginSVG(mContext, mScale));

        // Uses maxDimen, not mScale, so the logo size follows the screen's longer side.
        mWoman_logo_container = findViewById(R.id.woman_logo_container);
        mWoman_logo_container.setGravity(Gravity.CENTER);
        setupWomanLogo(mWoman_logo_container, maxDimen, mContext, mLandscape);

        
	        
        vReference = findViewById(R.id.etxReference);
        vClaimPin = findViewById(R.id.etxClaimPin);
        vReference_Label = findViewById(R.id.lblReference);
        vClaimPin_Label = findViewById(R.id.lblClaimPin);
        	        
	    LinearLayout.LayoutParams sectionTitleLayoutParams = new LinearLayout.LayoutParams(mThemePack.mMinViewWidthSmall, RelativeLayout.LayoutParams.WRAP_CONTENT);
	        
	
        vReference_Label.setTextSize(TypedValue.COMPLEX_UNIT_PX, mThemePack.mFontSizeNormal);
        vReference.setTextSize(TypedValue.COMPLEX_UNIT_PX, mThemePack.mFontSizeLarge);
        
        
        sectionTitleLayoutParams.setMargins(0, 0, 0, mThemePack.mElementMargin);
        vReference_Label.setTypeface(mThemePack.mTypeFace);
        
        vReference.setLayoutParams(sectionTitleLayoutParams);       
        
        // The saved reference both prefills the field and becomes the comparison value that
        // decides whether the terms dialog appears after login.
        String myClaim = getClaimRef();
        mPreviousClaimRef = myClaim;        
        
        
        vReference.setText(myClaim);
        // Moves the cursor to the end so that typing adds to the prefilled reference instead of
        // going in front of it.
        vReference.setSelection(vReference.getText().length());//Set cursor position to end of text        
        vReference.setTypeface(mThemePack.mTypeFace);
        
        LinearLayout.LayoutParams layoutData = new LinearLayout.LayoutParams(mThemePack.mMinViewWidthSmall, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutData.setMargins(0, 0, 0, mThemePack.mElementMargin<<1);
        
        vClaimPin.setLayoutParams(layoutData);       

        vClaimPin_Label.setTypeface(mThemePack.mTypeFace);
        vClaimPin_Label.setTextSize(TypedValue.COMPLEX_UNIT_PX, mThemePack.mFontSizeNormal);
        vClaimPin.setTextSize(TypedValue.COMPLEX_UNIT_PX, mThemePack.mFontSizeLarge);
        vClaimPin.setTypeface(mThemePack.mTypeFace);
        
        // White is the default text colour; the brand blocks below run in sequence and overwrite
        // it, so the last matching block wins.
        vClaimPin.setTextColor(Color.WHITE);
        vClaimPin_Label.setTextColor(Color.WHITE);
        vReference.setTextColor(Color.WHITE);
        vReference_Label.setTextColor(Color.WHITE);
        
        // This brand gets dark grey text on white fields instead of white text.
        if(mPresetAppBrand == PRESET_BRAND.BRAND_ADMIRALHOME)
        {
	        vClaimPin_Label.setTextColor(0xff4f4f4f);
	        vReference_Label.setTextColor(0xff4f4f4f);
	        vReference.setTextColor(0xff4f4f4f);
	        vClaimPin.setTextColor(0xff4f4f4f);
	        
	        vClaimPin.setBackgroundColor(Color.WHITE);
	        vReference.setBackgroundColor(Color.WHITE);
        }
        
        // These brands get black text on the fields and labels; one of them is also matched by the
        // next block, which adds white backgrounds.
        if(mPresetAppBrand == PRESET_BRAND.BRAND_DIRECTGROUP  || mPresetAppBrand == PRESET_BRAND.BRAND_AGEAS || mPresetAppBrand == PRESET_BRAND.BRAND_CLAIMSCONSORTIUM || mPresetAppBrand == PRESET_BRAND.BRAND_NFUM ||  mPresetAppBrand == PRESET_BRAND.BRAND_NFUMRMS || mPresetAppBrand == PRESET_BRAND.BRAND_SAGA || mPresetAppBrand ==  PRESET_BRAND.BRAND_REVIVAL || mPresetAppBrand ==  PRESET_BRAND.BRAND_FLEET || mPresetAppBrand ==  PRESET_BRAND.BRAND_LV || mPresetAppBrand == PRESET_BRAND.BRAND_LANDG || mPresetAppBrand == PRESET_BRAND.BRAND_QASSSASSIST || mPresetAppBrand == PRESET_BRAND.BRAND_LUCAS || mPresetAppBrand == PRESET_BRAND.BRAND_ISS || mPresetAppBrand == PRESET_BRAND.BRAND_B38 || mPresetAppBrand == PRESET_BRAND.BRAND_MCLARENS || mPresetAppBrand == PRESET_BRAND.BRAND_ASSISTUS || mPresetAppBrand == PRESET_BRAND.BRAND_BARROW  || mPresetAppBrand == PRESET_BRAND.BRAND_SOUTHLAKES || mPresetAppBrand == PRESET_BRAND.BRAND_IXIASSIST || mPresetAppBrand == PRESET_BRAND.BRAND_CLICSASSIST || mPresetAppBrand == PRESET_BRAND.BRAND_CLAIMTECHNOLOGY || mPresetAppBrand == PRESET_BRAND.BRAND_CRAWFORDS)
        {
	        vClaimPin_Label.setTextColor(Color.BLACK);
	        vReference_Label.setTextColor(Color.BLACK);
	        vReference.setTextColor(Color.BLACK);
	        vClaimPin.setTextColor(Color.BLACK);        
        }
        // Applies white backgrounds on top of the black text set above.
        if(mPresetAppBrand == PRESET_BRAND.BRAND_FLEET)
        {

            vClaimPin_Label.setBackgroundColor(Color.WHITE);
            vReference_Label.setBackgroundColor(Color.WHITE);
            vReference.setBackgroundColor(Color.WHITE);
            vClaimPin.setBackgroundColor(Color.WHITE);

        }

        // Brand-specific label wording; brands that match none of these branches keep the text
        // from the layout file.
        if(mPresetAppBrand == PRESET_BRAND.BRAND_MORETHAN || mPresetAppBrand == PRESET_BRAND.BRAND_NATIONWIDE || mPresetAppBrand == PRESET_BRAND.BRAND_SAGA || mPresetAppBrand == PRESET_BRAND.BRAND_JOHNLEWIS)
        {
	        vReference_Label.setText("Claim reference");
	        vClaimPin_Label.setText("PIN");  
        }
        
        else if(mPresetAppBrand == PRESET_BRAND.BRAND_SOUTHLAKES || mPresetAppBrand == PRESET_BRAND.BRAND_BARROW)
        {
			vReference_Label.setText("Your reference");

		}
        else if(mPresetAppBrand == PRESET_BRAND.BRAND_NFUMRMS)
		{

			vReference_Label.setText("Reference");

		}
		else if(mPresetAppBrand == PRESET_BRAND.BRAND_IXIASSIST || mPresetAppBrand == PRESET_BRAND.BRAND_CLICSASSIST)
		{

			vReference_Label.setText("Référence de réclamation");
			vClaimPin_Label.setText("Code Pin");

		}
		
        
        /************************************************************
         * Version Number Label
         ************************************************************/
        
        try 
        {
        	// Cleared first so that the null check below skips styling when the package lookup
        	// throws before the view is bound.
        	vVersionNo = null;
        	
			PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
			
			vVersionNo = findViewById(R.id.versionNo); 
			vVersionNo.setText(pi.versionName);
		} 
        catch (PackageManager.NameNotFoundException e) 
        {
			e.printStackTrace();
		}
        
        // Styling is applied only when the lookup succeeded and the view was found.
        if(vVersionNo != null)
        {
        	vVersionNo.setTypeface(mThemePack.mTypeFace, Typeface.BOLD);
        	vVersionNo.setTextSize(TypedValue.COMPLEX_UNIT_PX, mThemePack.mFontSizeTiny);
        	vVersionNo.setTextColor(mThemePack.mTextColourLight);
        }
        
		// Switches the version text to black for the same light-background brands that get black
		// field text above.
		if(mPresetAppBrand == PRESET_BRAND.BRAND_CLAIMSCONSORTIUM || mPresetAppBrand == PRESET_BRAND.BRAND_NFUM || mPresetAppBrand == PRESET_BRAND.BRAND_NFUMRMS || mPresetAppBrand == PRESET_BRAND.BRAND_SAGA || mPresetAppBrand == PRESET_BRAND.BRAND_FLEET || mPresetAppBrand == PRESET_BRAND.BRAND_LV || mPresetAppBrand == PRESET_BRAND.BRAND_LANDG || mPresetAppBrand == PRESET_BRAND.BRAND_QASSSASSIST || mPresetAppBrand == PRESET_BRAND.BRAND_LUCAS || mPresetAppBrand == PRESET_BRAND.BRAND_ISS || mPresetAppBrand == PRESET_BRAND.BRAND_B38 || mPresetAppBrand == PRESET_BRAND.BRAND_MCLARENS || mPresetAppBrand == PRESET_BRAND.BRAND_ASSISTUS || mPresetAppBrand == PRESET_BRAND.BRAND_BARROW  || mPresetAppBrand == PRESET_BRAND.BRAND_SOUTHLAKES || mPresetAppBrand == PRESET_BRAND.BRAND_IXIASSIST || mPresetAppBrand == PRESET_BRAND.BRAND_CLICSASSIST || mPresetAppBrand == PRESET_BRAND.BRAND_CLAIMTECHNOLOGY || mPresetAppBrand == PRESET_BRAND.BRAND_CRAWFORDS)
		{
			vVersionNo.setTextColor(Color.BLACK);
		}

       /*************************************************************
        * Settings Buttons Frame
        *************************************************************/
        FrameLayout vSettingsButtonFrame = findViewById(R.id.advancedSettingButton_Frame);
        vSettingsButtonFrame.setPadding(0, 0, mThemePack.mElementMargin, 0);
        // Settings button that is 80 px at scale 1; for example, 120 px when mScale is 1.5.
        mSVGSettingsButton = new SVGButton(mContext, MENU_BUTTON_COMMANDS.SVG_BUTTON_COMMAND_SETTINGS, (int)(80f * mScale), mThemePack.mSVGButtonBack, "svg_inner_cog.svg");
        vSettingsButtonFrame.addView(mSVGSettingsButton);
        
        /*************************************************************
         * Set up events.
         *************************************************************/
        mSVGSettingsButton.setOnClickListener(new View.OnClickListener() 
        {
        	// Resets the button to the theme's start alpha and scale, animates it back, and opens
        	// the settings dialog at once without waiting for the animation.
        	public void onClick(View v) 
        	{
        		//Button Animation
        		
        		v.setAlpha(mThemePack.mAnim_Buttons.mAlphaFrom);
        		v.setScaleX(mThemePack.mAnim_Buttons.mScaleFrom);
        		v.setScaleY(mThemePack.mAnim_Buttons.mScaleFrom);

        		v.animate().scaleX(mThemePack.mAnim_Buttons.mScaleTo)
        		.scaleXBy(mThemePack.mAnim_Buttons.mScaleAmount)
        		.scaleY(mThemePack.mAnim_Buttons.mScaleTo)
        		.scaleYBy(mThemePack.mAnim_Buttons.mScaleAmount)
        		.alpha(mThemePack.mAnim_Buttons.mAlphaTo)
        		.alphaBy(mThemePack.mAnim_Buttons.mAlphaAmount)
        		.setDuration(mThemePack.mAnim_Buttons.mDuration)
        		.setStartDelay(mThemePack.mAnim_Buttons.mStartOffset)
        		.setInterpolator(mThemePack.mAnim_Buttons.mInterpolator).start();
        		
        		mDialogSettings.show();
        	}
        });
        
        
        // Login flow: check permissions, the in-flight flag, the fields, the finished-claim state
        // for two brands and the server address, then show a spinner and send the request.
        mLoginSVGButton.setOnClickListener(new View.OnClickListener() 
        {
        	public void onClick(View v) 
        	{
				// A tap does nothing, not even the animation, until onRequestPermissionsResult or
				// requestPermissions has set this flag.
				if(mAllPermissionsAccepted)
				{
		    		//Button Animation
					
					v.setAlpha(mThemePack.mAnim_Buttons.mAlphaFrom);
	        		v.setScaleX(mThemePack.mAnim_Buttons.mScaleFrom);
	        		v.setScaleY(mThemePack.mAnim_Buttons.mScaleFrom);
	        		
	        		v.animate().scaleX(mThemePack.mAnim_Buttons.mScaleTo)
	        		.scaleXBy(mThemePack.mAnim_Buttons.mScaleAmount)
	        		.scaleY(mThemePack.mAnim_Buttons.mScaleTo)
	        		.scaleYBy(mThemePack.mAnim_Buttons.mScaleAmount)
	        		.alpha(mThemePack.mAnim_Buttons.mAlphaTo)
	        		.alphaBy(mThemePack.mAnim_Buttons.mAlphaAmount)
	        		.setDuration(mThemePack.mAnim_Buttons.mDuration)
	        		.setStartDelay(mThemePack.mAnim_Buttons.mStartOffset)
	        		.setInterpolator(mThemePack.mAnim_Buttons.mInterpolator).start();
	        		
	        		// A second tap while a request is pending only shows a toast, so no duplicate
	        		// login is sent.
	        		if(bAttemptingLogin)
	        		{
	        			StaticPopups.showToastMessage("Please wait..", mContext, mThemePack, Toast.LENGTH_LONG);
	        			return;
	        		}
	        		
					// An empty reference or an empty PIN makes the tap return with no message.
					if (vReference.length() <= 0) 
					{
						return;  
					} 
					
					if (vClaimPin.length() <= 0) 
					{
						return;  
					}
					// The finished-claim result only blocks login for the two French-labelled
					// brands; every other brand carries on with the login.
					if(checkQuestFinished(vReference.getText().toString()))
					{
						if(mPresetAppBrand ==  PRESET_BRAND.BRAND_IXIASSIST || mPresetAppBrand == PRESET_BRAND.BRAND_CLICSASSIST)
						{
							StaticPopups.showToastMessage("Réclamation déjà soumise", mContext, mThemePack, Toast.LENGTH_LONG);
							return;
						}
					}
					
					// vAddress is bound in setupAdvancedView and is filled from preferences or the
					// default resource, so it is only empty if the user cleared it.
					if (vAddress.length() <= 0) 
					{
						StaticPopups.showToastMessage("Please enter server address.", mContext, mThemePack, Toast.LENGTH_LONG);
						return;  
					}
					
					// Set before the async call so that taps made during the request hit the guard
					// above.
					bAttemptingLogin = true;
					
					// The three parts are joined with no separator added by the code, so any
					// separator between protocol and host must come from the text in vMiddleBit.
					mServerUrl = vProtocol.getText().toString() + vMiddleBit.getText().toString() + vAddress.getText().toString().trim();
					

					// Not cancelable, so the spinner stays up until one of the login callbacks
					// dismisses it.
					final Dialog loginSpinner = new AlertDialog.Builder(mContext, R.style.ProgressDialogTheme).create();
					loginSpinner.setCancelable(false);
					
					Window window = loginSpinner.getWindow();
				    WindowManager.LayoutParams wlp = window.getAttributes();
				    
				    wlp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
				    
				    window.setAttributes(wlp);
					  
					// The content is set when the dialog is shown, so the custom spinner layout
					// and its text views exist only after show().
					loginSpinner.setOnShowListener(new DialogInterface.OnShowListener() {
						
						@Override
						public void onShow(DialogInterface dialog) {
							// The busy text starts with the default message and is then replaced
							// for brands that have their own wording.
							loginSpinner.setContentView(R.layout.dialog_spinner);

							TextView vBusyText = loginSpinner.findViewById(R.id.txtBusyText);
							vBusyText.setText(loginMessage);
							if(mPresetAppBrand == PRESET_BRAND.BRAND_MORETHAN || mPresetAppBrand == PRESET_BRAND.BRAND_NATIONWIDE || mPresetAppBrand == PRESET_BRAND.BRAND_SAGA || mPresetAppBrand == PRESET_BRAND.BRAND_JOHNLEWIS)
							{
								vBusyText.setText("Logging in");
							}
							if(mPresetAppBrand == PRESET_BRAND.BRAND_IXIASSIST || mPresetAppBrand == PRESET_BRAND.BRAND_CLICSASSIST)
							{
								vBusyText.setText("Vos données sont en cours de chargement…\n" + "\n" + "Veuillez patienter." + "\n");
							}
							
							View vProgressLayout = loginSpinner.findViewById(R.id.progressLayout);
							
							if(mThemePack != null)
							{
								View vProgress = vProgressLayout.findViewById(R.id.busySpinner);
								vProgress.setLayoutParams(new LinearLayout.LayoutParams((int)(32f*mScale), (int)(32f*mScale)));
								
								vProgressLayout.setBackgroundColor( mThemePack.mThemeColour);
								vProgressLayout.setPadding(mThemePack.mElementMargin, mThemePack.mElementMargin, mThemePack.mElementMargin, mThemePack.mElementMargin);
								
								vBusyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mThemePack.mFontSizeSmall);
								vBusyText.setPadding(mThemePack.mElementMargin, 0, 0, 0);
								vBusyText.setTextColor(mThemePack.mTextColourLight);
								vBusyText.setTypeface(mThemePack.mTypeFace);
							}
						}
					});
					// Shown before the request starts, so even a quick callback finds the dialog
					// ready to dismiss.
					loginSpinner.show();
					
					// The request payload is reference, PIN and URL in that order; the URL is
					// rebuilt in the same way as mServerUrl.
					Login_Connector vLoginRemote = new Login_Connector();
					
					vLoginRemote.login(mContext, new Login_Callback()
					{
						@Override
						public void loginSuccess(String response)
						{
							// Every callback clears the flag first, so the button works again
							// whatever the outcome.
							bAttemptingLogin = false;
							// This brand records the login and saves preferences, then opens the
							// car picker without finishing this screen, so back returns here.
							if(mPresetAppBrand == PRESET_BRAND.BRAND_FLEET)
							{
								loginSpinner.dismiss();
                                insertNewLoginRecord();
                                storeSharedPrefs(vReference.getText().toString());
                                Intent intent = new Intent(Activity_Avatar_Login.this, Activity_CarPicker.class);
                                mActivity.startActivity(intent);
							}
							else if(!vReference.getText().toString().equals(mPreviousClaimRef))
							{
								//If this is a different claim then we need to prompt to accept the terms and conditions
								
								loginSpinner.dismiss();
								
								// The spinner is closed before the terms dialog appears; accepting
								// the terms does the record, launch and save steps that the
								// same-claim branch does at once.
								showTermsDialog();
							}
							else
							{
								// Same claim as last time, so no terms prompt: record the login,
								// launch the main app, then save preferences, which still works
								// because finish() has only been scheduled.
								insertNewLoginRecord();
								
								launchMainApp();
								
								storeSharedPrefs(vReference.getText().toString());
								loginSpinner.dismiss();
							}
						}
		
						// Server rejected the credentials; the wording of the message depends on
						// the brand's language.
						@Override
						public void loginFail() 
						{
							bAttemptingLogin = false;
							
							loginSpinner.dismiss();
							
							if(mPresetAppBrand != PRESET_BRAND.BRAND_IXIASSIST && mPresetAppBrand != PRESET_BRAND.BRAND_CLICSASSIST)
								StaticPopups.showToastMessage("Wrong claim or PIN please try again", mContext, mThemePack, Toast.LENGTH_LONG);
							else
								StaticPopups.showToastMessage("Code PIN incorrect", mContext, mThemePack, Toast.LENGTH_LONG);
						}
						
						// No connection: the spinner closes and the flag clears, but no message is
						// shown.
						@Override
						public void noConnection() {
							bAttemptingLogin = false;
							loginSpinner.dismiss();
						}
		
						@Override
						public void loginForAuthSuccess(String response) {
						}
					}, 	new String[] {vReference.getText().toString(),
							vClaimPin.getText().toString(),
							vProtocol.getText().toString() + vMiddleBit.getText().toString() + vAddress.getText().toString().trim()},
							Login_Connector.LOGIN_TYPE.FULL_LOGIN);
					
				}	
			}
        });

        // Resets the guard whenever the screen is rebuilt, including after a configuration change.
        bAttemptingLogin = false;
        
        vReference.requestFocus();

        // The login panel starts invisible at 80 percent scale and grows in after a 640 ms delay
        // over 750 ms.
        vLoginDetails.setAlpha(0f);
        vLoginDetails.setScaleX(0.8f);
        vLoginDetails.setScaleY(0.8f);

        //Animated entrance
        vLoginDetails.animate().setStartDelay(640)
        .scaleX(1f)
        .scaleXBy(0.2f)
        .scaleY(1f)
        .scaleYBy(0.2f)
        .alpha(1f)
        .alphaBy(1f)
        .setInterpolator(new DecelerateInterpolator())
        .setDuration(750)
        .start();

    }/*end of initialise views */  
		
	/**
	 * Returns true only when a quest row exists for the claim and its first row has quest_status
	 * 1; no row or any other status gives false.
	 */
	private boolean checkQuestFinished(String claimRef) 
	{
		Db_Connector	vDB = new Db_Connector(mContext);
		
		vDB.open();
		
		Cursor dbQuery = vDB.getQuest(claimRef);
		
		// An empty cursor skips straight to the shared cleanup and returns false.
		if(dbQuery.moveToFirst())
		{
			//A quest record exists for this claim
			int questStatus = dbQuery.getInt(dbQuery.getColumnIndex("quest_status"));
			
			// The early return closes the cursor and the database itself, because it skips the
			// cleanup at the end.
			if(questStatus == 1)
			{
				dbQuery.close();
				
				vDB.close();
				
				return true;
			}
		}
		
		// Reached for a missing row or any status other than 1; both resources are closed before
		// returning.
		dbQuery.close();
		
		vDB.close();

		return false;
	}


	/**
	 * Wraps the login button in a centred row and stores the button in mLoginSVGButton as a side
	 * effect that initialiseViews relies on.
	 */
	private LinearLayout generateLoginSVG(Context context, float scale)
	{
		LinearLayout retVal = new LinearLayout(context);
		retVal.setGravity(Gravity.CENTER);

		// Lets the button draw outside the row's bounds while its click animation scales it.
		retVal.setClipChildren(false);
		// 120 px at scale 1; for example, 180 px when the scale is 1.5.
		mLoginSVGButton = new SVGButton(context, MENU_BUTTON_COMMANDS.SVG_BUTTON_COMMAND_YOURCLAIM, (int)(120f* scale), 
				mThemePack.mSVGButtonBack, 0);

		// Label colour and language depend on the brand; the other brands use the addLabel
		// overload without a colour.
		if( mPresetAppBrand == PRESET_BRAND.BRAND_DIRECTGROUP || mPresetAppBrand == PRESET_BRAND.BRAND_NFUM || mPresetAppBrand == PRESET_BRAND.BRAND_NFUMRMS)
		{
			mLoginSVGButton.addLabel("Login", mThemePack, 1f, Color.BLACK);
		}
		else if(mPresetAppBrand == PRESET_BRAND.BRAND_IXIASSIST || mPresetAppBrand == PRESET_BRAND.BRAND_CLICSASSIST)
		{
			mLoginSVGButton.addLabel("Connexion ", mThemePack, 1f);
		}
		else
		{
			mLoginSVGButton.addLabel("Login", mThemePack, 1f);
		}
		retVal.addView(mLoginSVGButton);



		return retVal;
	}
	
	/**
	 * Sizes the logo from the screen's longer side and adds it to the given container.
	 */
	private void setupWomanLogo(LinearLayout vAICharlie, int maxDimen, Context context, boolean landscape)
	{
       	// With maxDimen 1280 the logo is 262 px and the margin 12 px; the brands below use 0.4
       	// instead, which gives 512 px.
       	int dimen = (int)(0.205f * maxDimen);
		int margin = (int)(0.01f * maxDimen);
		
		if(mPresetAppBrand == PRESET_BRAND.BRAND_MCLARENS || mPresetAppBrand == PRESET_BRAND.BRAND_IXIASSIST || mPresetAppBrand == PRESET_BRAND.BRAND_CLICSASSIST)
		{
			dimen = (int)(0.4f * maxDimen);
		}
		else if(mPresetAppBrand == PRESET_BRAND.BRAND_NFUM || mPresetAppBrand == PRESET_BRAND.BRAND_NFUMRMS)
		{
			dimen = (int)(0.40f * maxDimen);
		}

       	// Padding is half the margin; for example, a 12 px margin gives 6 px of padding around the
       	// image.
       	vAICharlie.addView(addLogo(context, dimen, (margin>>1), margin, margin, landscape));
	}

	/**
	 * Builds the centred logo container, with a square image of the given size that fades in and
	 * animates when tapped.
	 */
	private LinearLayout addLogo(Context context, int dimen, int padding, int marginLeftRight, int marginBottom, boolean landscape)
	{
		// The field is replaced on every rebuild, so it always refers to the logo of the current
		// layout.
		mLogoLayout = new LinearLayout(context);

		mLogoLayout.setBackgroundColor(Color.TRANSPARENT);
		
		mLogoLayout.setPadding(padding, padding, padding, padding);
		
		LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        llParams.gravity = Gravity.CENTER;
        // marginLeftRight is used for the top margin as well; only the bottom margin is set
        // separately.
        llParams.setMargins(marginLeftRight, marginLeftRight, marginLeftRight, marginBottom);
        
        mLogoLayout.setLayoutParams(llParams);
        
		
		ImageView vImage = new ImageView(context);
		
		vImage.setImageResource(R.drawable.company_logo);
		
		vImage.setAdjustViewBounds(true);
		
		 // Square layout params of dimen by dimen; with adjustViewBounds the image keeps its
		 // aspect ratio inside that box.
		 LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(dimen, dimen);
		
        mLogoLayout.addView(vImage, l);
        
        mLogoLayout.setGravity(Gravity.CENTER);
        
		// The tap only plays the theme's avatar-click animation; it starts no other action.
		vImage.setOnClickListener(new View.OnClickListener() 
        {
        	public void onClick(View v) 
        	{
        		//Animate this thing
        		v.setAlpha(mThemePack.mAnim_AvatarClick.mAlphaFrom);
        		v.setScaleX(mThemePack.mAnim_AvatarClick.mScaleFrom);
        		v.setScaleY(mThemePack.mAnim_AvatarClick.mScaleFrom);

        		v.animate().scaleX(mThemePack.mAnim_AvatarClick.mScaleTo)
        		.scaleXBy(mThemePack.mAnim_AvatarClick.mScaleAmount)
        		.scaleY(mThemePack.mAnim_AvatarClick.mScaleTo)
        		.scaleYBy(mThemePack.mAnim_AvatarClick.mScaleAmount)
        		.alpha(mThemePack.mAnim_AvatarClick.mAlphaTo)
        		.alphaBy(mThemePack.mAnim_AvatarClick.mAlphaAmount)
        		.setDuration(mThemePack.mAnim_AvatarClick.mDuration)
        		.setStartDelay(mThemePack.mAnim_AvatarClick.mStartOffset)
        		.setInterpolator(mThemePack.mAnim_AvatarClick.mInterpolator).start();
        	}
        });
        
        //Fade the logo in
    	vImage.setAlpha(0f);

        // The logo stays hidden for 1000 ms and then fades in over 1700 ms, so it appears after
        // the login panel has started its entrance.
        vImage.animate().setDuration(1700)
        .setStartDelay(1000).setInterpolator(new DecelerateInterpolator())
        .alpha(1f)
        .alphaBy(1f)
        .start();
        
        // The same instance is returned and stored in mLogoLayout.
        return mLogoLayout;
	}


	/**
	 * Saves server and login details for a claim, but only when the local database holds service
	 * data for that reference; otherwise nothing is written and the stored claim reference stays
	 * the same.
	 */
	private void storeSharedPrefs(String vRef)
	{
		
		//Info:  Need to determine user name/password from the database - use the claim reference to find
		Db_Connector vDB = new Db_Connector(mContext);    		
		vDB.open();
		Cursor dbQuery = vDB.getServiceData(vRef);
		
		// The username and password come from the database row, not from the user, so login must
		// have filled that row beforehand.
		if(dbQuery.moveToFirst())
		{
			//Service credentials found for this claim
			mPrefs.edit().putString("inet_server_addr", mServerUrl).apply();
			// The saved trimmed address is what setupAdvancedView reads back into the address
			// field next time.
			mPrefs.edit().putString("inet_server_address_middle", vAddress.getText().toString().trim()).apply();
			// The checkbox state is read back in setupAdvancedView to restore the protocol on the
			// next launch.
			mPrefs.edit().putBoolean("LGN_SET_SEC_SET", mCheckBoxSecure.isChecked()).apply();
			mPrefs.edit().putString("inet_user", dbQuery.getString(dbQuery.getColumnIndex("sdk_username"))).apply();
			mPrefs.edit().putString("inet_password", dbQuery.getString(dbQuery.getColumnIndex("sdk_password"))).apply();
			mPrefs.edit().putString("inet_pincode", vClaimPin.getText().toString()).apply();
			mPrefs.edit().putString("textfield6", vRef).apply();
			mPrefs.edit().putString("store_claim_ref", vRef).apply();
		}
		
		// Closed on both paths, whether or not a row was found.
		dbQuery.close();
		
		vDB.close();
	}
	
	/**
	 * Writes one row per successful login with the claim reference, a timestamp string and a hash
	 * derived from that same string.
	 */
	private void insertNewLoginRecord()
	{
		//Info:  Insert in to database for the successful login
		Db_Connector vDB = new Db_Connector(mActivity);    		
		vDB.open();

		ContentValues newLoginDetails = new ContentValues();

		// Date.toString() gives the local-time text that is stored and also hashed, so the hash
		// can be recomputed from the stored date.
		String loginDate = (new Date()).toString();


		newLoginDetails.put("claim_ref", vReference.getText().toString());
		newLoginDetails.put("login_date", loginDate);
		// The hash input is date, then salt, then a fixed suffix, joined in that order.
		newLoginDetails.put("login_auth", Sha1Hash.sha1Hash(loginDate+HASH_SALT + "Success!"));   				

		vDB.insertNewLogin(newLoginDetails);
		vDB.close();
	}
	
	/**
	 * Returns an empty string when nothing has been saved, so on a first run the field is empty
	 * and any entered reference counts as a new claim.
	 */
	private String getClaimRef()
	{
			//Got the claim from shared preference
			return mPrefs.getString("store_claim_ref", "");
	}
	
	/**
	 * Closes the login screen without going back to any earlier activity state.
	 */
	@Override
	public void onBackPressed() 
	{
	    finish();
	}

	/**
	 * Clears the in-flight guard so the button works again after the screen returns; a callback
	 * from the old request may still arrive later.
	 */
	@Override
	public void onPause() 
	{
		super.onPause();
		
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
	 * Builds the settings dialog once per initialiseViews; it binds the server views and the
	 * secure checkbox through setupAdvancedView, and the theme section stays hidden.
	 */
	private void initSettingsDialog()
	{
		// Needs mThemePack and mPresetAppBrand, so it must run after both are set in
		// initialiseViews.
		mDialogSettings = new Dialog(mContext, R.style.AppThemeTransparent);
		mDialogSettings.setContentView(R.layout.dialog_settings);
		
		// The dialog can be closed by back, by a tap outside or by the close button; closing it
		// keeps the field values because the views are reused.
		mDialogSettings.setCancelable(true);
		mDialogSettings.setCanceledOnTouchOutside(true);
		
		Window window = mDialogSettings.getWindow();
		
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		
		vThemeSettingsLayout = mDialogSettings.findViewById(R.id.layoutThemeSettings);
		vAdvancedLayout = mDialogSettings.findViewById(R.id.layoutAdvancedSettings);
		
		setupAdvancedView(vAdvancedLayout);
		
		// Only the advanced server section is shown; the theme settings section is hidden.
		vThemeSettingsLayout.setVisibility(View.GONE);
		
		FrameLayout vCloseSettingsButtonFrame = mDialogSettings.findViewById(R.id.closeButton_Frame);
		vCloseSettingsButtonFrame.setPadding(0, 0, mThemePack.mElementMargin<<1, mThemePack.mElementMargin<<1);        
		
		// Uses the theme pack's own scale rather than mScale; it is 100 px at scale 1.
		mSVGCloseSettings = new SVGButton(mContext, MENU_BUTTON_COMMANDS.SVG_BUTTON_COMMAND_YOURCLAIM, (int)(100f* mThemePack.mScale), 
				mThemePack.mSVGButtonBack, 0);
				if(mPresetAppBrand == PRESET_BRAND.BRAND_NFUM || mPresetAppBrand == PRESET_BRAND.BRAND_NFUMRMS)
				{
					mSVGCloseSettings.addLabel("Back", mThemePack, 0.9f, Color.WHITE);
				}
				else if(mPresetAppBrand == PRESET_BRAND.BRAND_REVIVAL)
				{
					mSVGCloseSettings.addLabel("Back", mThemePack, 0.9f, Color.BLACK);
				}
				else if(mPresetAppBrand == PRESET_BRAND.BRAND_IXIASSIST)
				{
					mSVGCloseSettings.addLabel("Retour", mThemePack, 0.9f, Color.WHITE);
				}
				else if(mPresetAppBrand == PRESET_BRAND.BRAND_CLICSASSIST)
				{
					mSVGCloseSettings.addLabel("Retour", mThemePack, 0.9f, Color.WHITE);
				}
				else
				{
					mSVGCloseSettings.addLabel("Back", mThemePack, 0.9f);
				}
		vCloseSettingsButtonFrame.addView(mSVGCloseSettings);
		
		// Closing only dismisses the dialog; the protocol and address are read later, when the
		// login button is tapped.
		mSVGCloseSettings.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) 
				{
					mDialogSettings.dismiss();					
				}
		});

		vThemeSettingsLayout.setPadding(mThemePack.mElementPadding, mThemePack.mElementPadding, mThemePack.mElementPadding, mThemePack.mElementPadding);
		vAdvancedLayout.setPadding(mThemePack.mElementPadding, mThemePack.mElementPadding, mThemePack.mElementPadding, mThemePack.mElementPadding);
		
		// Keeps the advanced section at least as wide as the login fields.
		vAdvancedLayout.setMinimumWidth(mThemePack.mMinViewWidthSmall);

	}

	/**
	 * Adds the permission to the list when it is not granted. Returns false only when it is
	 * missing and no rationale should be shown; a granted permission, or a missing one with a
	 * rationale, returns true.
	 */
	private boolean addPermission(List<String> permissionsList, String permission) {
		if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
			permissionsList.add(permission);
			// Check for Rationale Option
			if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission))
				return false;
		}
		// A missing permission that should show a rationale still ends up in the list, so it is
		// requested again as well.
		return true;
	}

	/**
	 * Binds and styles the server section, fills the address from preferences or the default
	 * resource, and keeps the protocol text in step with the secure checkbox.
	 */
	private void setupAdvancedView(View vAdvancedSettingsLayout)
	{
		vAdvancedTitle = vAdvancedSettingsLayout.findViewById(R.id.lblSectionServer);
        
		vAdvancedTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mThemePack.mFontSizeNormal);
		vAdvancedTitle.setTypeface(mThemePack.mTypeFace);
		
		vAdvancedTitle.setPadding(mThemePack.mElementPadding, mThemePack.mElementPadding>>1, mThemePack.mElementPadding, mThemePack.mElementPadding>>1);
		if(mPresetAppBrand == PRESET_BRAND.BRAND_NFUM || mPresetAppBrand == PRESET_BRAND.BRAND_NFUMRMS)
		{
			vAdvancedTitle.setTextColor(Color.WHITE);
		}
		else
		{
			vAdvancedTitle.setTextColor(mThemePack.mTextColourLight);
		}
		
		vAdvancedTitle.setBackgroundColor(mThemePack.mThemeColourLight);

		vAdvancedTitle.setMinimumWidth(mThemePack.mMinViewWidthSmall);
		
		LinearLayout.LayoutParams sectionTitleLayoutParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT );
		sectionTitleLayoutParams.setMargins(0, 0, 0, mThemePack.mElementPadding);
		
		vAdvancedTitle.setLayoutParams(sectionTitleLayoutParams);
		
		if(mPresetAppBrand == PRESET_BRAND.BRAND_IXIASSIST || mPresetAppBrand == PRESET_BRAND.BRAND_CLICSASSIST)
		{
			vAdvancedTitle.setText("Réglages avancés");
		}
			
		vProtocol = vAdvancedSettingsLayout.findViewById(R.id.serverProtocol);
		vMiddleBit = vAdvancedSettingsLayout.findViewById(R.id.serverMiddleBit);
		vAddress = vAdvancedSettingsLayout.findViewById(R.id.serverAddress);
		
		vProtocol.setTextSize(TypedValue.COMPLEX_UNIT_PX, mThemePack.mFontSizeSmall);
		vProtocol.setTypeface(mThemePack.mTypeFace);
		
		vMiddleBit.setTextSize(TypedValue.COMPLEX_UNIT_PX, mThemePack.mFontSizeSmall);
		vMiddleBit.setTypeface(mThemePack.mTypeFace);
		vMiddleBit.setPadding(0, 0, mThemePack.mElementPadding, 0);
		
		vAddress.setTextSize(TypedValue.COMPLEX_UNIT_PX, mThemePack.mFontSizeSmall);
		vAddress.setTypeface(mThemePack.mTypeFace);
		vAddress.setMaxWidth(mThemePack.mMinViewWidthSmall - mThemePack.mElementMargin);
		
		// Only a starting value; the checkbox state set below always replaces it.
		vProtocol.setText(DEFAULT_PROTOCOL);

		if(mPresetAppBrand == PRESET_BRAND.BRAND_IXIASSIST || mPresetAppBrand == PRESET_BRAND.BRAND_CLICSASSIST)
		{
			vAddress.setTextColor(Color.BLACK);
		}
		// A missing preference falls back to the bundled default address; a stored empty string is
		// kept as it is.
		String storedServerAddress = mPrefs.getString("inet_server_address_middle", null);
		
		if(storedServerAddress != null)
		{
			vAddress.setText(storedServerAddress);
		}
		else
		{
			storedServerAddress = mContext.getResources().getString(R.string.default_server_address);
			vAddress.setText(storedServerAddress);
		}
		
		mCheckBoxSecure = vAdvancedSettingsLayout.findViewById(R.id.checkSecure);
		
		LinearLayout.LayoutParams checkBoxLayoutParams = new LinearLayout.LayoutParams( (int)(38f * mScale), (int)(38f * mScale) );
		checkBoxLayoutParams.setMargins(mThemePack.mElementMargin>>2, 0, mThemePack.mElementMargin>>1, 0);

		mCheckBoxSecure.setLayoutParams(checkBoxLayoutParams);

		// Defaults to checked, so a first run uses https until the user unticks the box.
		mCheckBoxSecure.setChecked(mPrefs.getBoolean("LGN_SET_SEC_SET", true));
        
        if(mCheckBoxSecure.isChecked())
        	vProtocol.setText("https");
        else
        	vProtocol.setText("http");
        
        // Each toggle rewrites the protocol text, which the next login tap reads when it builds
        // the URL.
        mCheckBoxSecure.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
            {                        
                if (isChecked) 
                    vProtocol.setText("https");
                else
                	vProtocol.setText("http");
            }
        });
	}
	
	/**
	 * Asks the user to accept the terms for a new claim. Accept records the login, opens the main
	 * app and saves preferences; decline only closes the dialog and leaves the user on the login
	 * screen.
	 */
	private void showTermsDialog()
	{
		// A new dialog is created on each call, so every call adds a fresh listener for that
		// instance.
		final Dialog dialogTerms = new Dialog(mContext, R.style.AppThemeFloating);
		
		dialogTerms.setContentView(R.layout.dialog_yesno);
		
		RelativeLayout	layoutTerms = dialogTerms.findViewById(R.id.dialogLayout);
		TextView 		txtTerms_Title = dialogTerms.findViewById(R.id.txtDialogTitle);
		TextView 		txtTerms_Info = dialogTerms.findViewById(R.id.txtDialogInfo);
		TextView 		txtTerms_Agree = dialogTerms.findViewById(R.id.txtDialogYes);
		TextView 		txtTerms_Disagree = dialogTerms.findViewById(R.id.txtDialogNo);
		
		txtTerms_Title.setText("Terms & Conditions");

		// Title language is chosen by package name here, while the button text below is chosen by
		// brand.
		if(getPackageName().equals("com.lanlara.b2c.ixiassist") || getPackageName().equals("com.lanlara.b2c.clicsassist"))
		{
			txtTerms_Title.setText("Conditions générales d’utilisation");
		}
		
		txtTerms_Info.setText(R.string.termsandconditions);
		// Turns any web addresses, emails or phone numbers in the terms text into tappable links.
		Linkify.addLinks(txtTerms_Info, Linkify.ALL);
		if(getPackageName().equals("com.lanlara.b2c.charlestaylor"))
		{
			txtTerms_Info.setLinkTextColor(Color.WHITE);
		}
		
		txtTerms_Title.setTextColor(mThemePack.mTextColourLight);
		txtTerms_Info.setTextColor(mThemePack.mTextColourLight);
		txtTerms_Agree.setTextColor(mThemePack.mTextColourLight);
		txtTerms_Disagree.setTextColor(mThemePack.mTextColourLight);
		
		// This package overrides the light theme text colour with dark grey, to match its light
		// background.
		if(getPackageName().equals("com.lanlara.b2c.admiral"))
		{
			txtTerms_Title.setTextColor(0xff4f4f4f);
			txtTerms_Info.setTextColor(0xff4f4f4f);
			txtTerms_Agree.setTextColor(0xff4f4f4f);
			txtTerms_Disagree.setTextColor(0xff4f4f4f);
		}
		
		txtTerms_Title.setBackgroundColor(mThemePack.mThemeColour);
		txtTerms_Agree.setBackgroundColor(mThemePack.mThemeColour);
		txtTerms_Disagree.setBackgroundColor(mThemePack.mThemeColour);
		
		layoutTerms.setBackgroundColor(mThemePack.mThemeColour);
		
		txtTerms_Title.setTextSize(TypedValue.COMPLEX_UNIT_PX, mThemePack.mFontSizeXLarge);
		txtTerms_Info.setTextSize(TypedValue.COMPLEX_UNIT_PX, mThemePack.mFontSizeSmall);
		txtTerms_Agree.setTextSize(TypedValue.COMPLEX_UNIT_PX, mThemePack.mFontSizeXLarge);
		txtTerms_Disagree.setTextSize(TypedValue.COMPLEX_UNIT_PX, mThemePack.mFontSizeXLarge);
		
		// Default English button text, replaced for the two French-labelled brands.
		txtTerms_Agree.setText("Accept");
		txtTerms_Disagree.setText("Decline");

		if(mPresetAppBrand == PRESET_BRAND.BRAND_IXIASSIST || mPresetAppBrand == PRESET_BRAND.BRAND_CLICSASSIST)
		{
			txtTerms_Agree.setText("Autoriser");
			txtTerms_Disagree.setText("Refuser");
		}
		
		txtTerms_Title.setTypeface(mThemePack.mTypeFace);
		txtTerms_Info.setTypeface(mThemePack.mTypeFace);
		txtTerms_Agree.setTypeface(mThemePack.mTypeFace);
		txtTerms_Disagree.setTypeface(mThemePack.mTypeFace);
		
		layoutTerms.setPadding(mThemePack.mElementMargin, mThemePack.mElementMargin, mThemePack.mElementMargin, mThemePack.mElementMargin);
		
		
		// The bounce animation runs on a view whose dialog is dismissed at once, then the same
		// three steps as a same-claim login follow.
		txtTerms_Agree.setOnClickListener(new View.OnClickListener() 
		{
	        public void onClick(View v) 
	        {
                //Button Animation
        		v.setScaleX(0.7f);
        		v.setScaleY(0.7f);
        		v.animate().scaleX(1f).scaleXBy(0.3f).scaleY(1f).scaleYBy(0.3f)
        		.setDuration(520).setStartDelay(380).setInterpolator(new BounceInterpolator()).start();
                
				dialogTerms.dismiss();
				
				// Records the login before launching, so the row is written even though this
				// screen is about to close.
				insertNewLoginRecord();
				
				launchMainApp();
				
				storeSharedPrefs(vReference.getText().toString());
	        }
	    });
		
		// Declining records nothing and saves no preferences, so the stored claim reference stays
		// the same and the terms are shown again next time.
		txtTerms_Disagree.setOnClickListener(new View.OnClickListener() 
		{
	        public void onClick(View v) 
	        {
                //Button Animation
        		v.setScaleX(0.7f);
        		v.setScaleY(0.7f);
        		v.animate().scaleX(1f).scaleXBy(0.3f).scaleY(1f).scaleYBy(0.3f)
        		.setDuration(520).setStartDelay(380).setInterpolator(new BounceInterpolator()).start();
        		
        		// The spinner was already closed and the in-flight flag cleared, so the user can
        		// try again straight away.
        		dialogTerms.dismiss();
	        }
	    });
		
		dialogTerms.show();
	}

	/**
	 * Back finishes the activity; any other key returns false without going to the superclass
	 * handler.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}

		return false;
	}
	
	/**
	 * Reports every touch not taken by a child view as handled, so touches on empty parts of the
	 * screen do nothing.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
	  // Disable touch actions
	  return true;
	}
	
}
