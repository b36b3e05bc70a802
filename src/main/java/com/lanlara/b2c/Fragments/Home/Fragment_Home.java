/*
 * Builds a claim app's home screen: a grid of SVG buttons whose icons, labels, positions and
 * help-text colours are chosen by the running package name, plus an instruction dialog shown until
 * it has been accepted once. createFragment stores the callback, theme and claim reference in
 * static fields, and onCreateView and the shared click listener read them, so it must run before
 * the fragment's view is created. Each button click plays a press animation, then maps the
 * button's command to an event sent through the callback. Capture, questionnaire and visit
 * commands first require an enabled location provider. A live-assist press flashes the pressed
 * button and dims the others, and onResume reverses that when the screen returns.
 */
package com.lanlara.b2c.Fragments.Home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lanlara.b2c.Fragments.Fragment_CallBack;
import com.lanlara.b2c.R;
import com.lanlara.b2c.Security.SecurePreferences;
import com.lanlara.b2c.Theme.ThemePack;
import com.lanlara.b2c.Widgets.SVGButton;

import java.util.ArrayList;

/**
 * The screen layout is decided once per view creation by repeated package-name comparisons; the
 * same package must be kept consistent across the icon, label, placement, text-colour,
 * centre-image and dialog sections below.
 */
public class Fragment_Home extends Fragment
{
	private ConstraintLayout mRootView;
	/**
	 * mTopView, mCentreView and mCentreImageView are only looked up for the full layout, so they
	 * stay null for the two packages that inflate the four-button layout; any code path for those
	 * packages must not touch them.
	 */
	private FrameLayout mTopView;
	private FrameLayout mCentreView;
	private ImageView   mCentreImageView;
	private FrameLayout mMidLeftView;
	private FrameLayout mMidRightView;
	private FrameLayout mBottomLeftView;
	private FrameLayout mBottomRightView;
	/**
	 * Icon for the your-claim button, used with both icon sets.
	 */
	public static final String   YOUR_CLAIM_SVG = "LVB2CMockupYourDetails.svg";
	/**
	 * Indices 0 to 3 line up with mButtonCommands (photo, video, logout, library) and index 4 is
	 * the virtual-visit icon; mInnerSVGs2 differs from this array only in its third entry, the
	 * logout icon.
	 */
	public static final String[] mInnerSVGs = { "svg_inner_photo.svg", "svg_inner_video.svg",
			"svg_inner_logout.svg", "LVB2CMockupSend.svg", "svg_inner_virtualvisit.svg","svg_inner_liveassist.svg", "svg_inner_document.svg" };
	public static final String[] mInnerSVGs2 = { "svg_inner_photo.svg", "svg_inner_video.svg",
			"LVB2CExit.svg", "LVB2CMockupSend.svg","svg_inner_virtualvisit.svg","svg_inner_liveassist.svg", "svg_inner_document.svg" };
	/**
	 * Index 3, "Send", labels the library button, whose icon at index 3 of the icon arrays is also
	 * the send icon.
	 */
	public static final String[] mInnerLabels = { "Photo", "Video", "Logout", "Send" };
	/**
	 * Order must match indices 0 to 3 of the icon arrays, because onCreateView builds each button
	 * from the same index in both.
	 */
	public static SVGButton.MENU_BUTTON_COMMANDS[] mButtonCommands = {
	        SVGButton.MENU_BUTTON_COMMANDS.SVG_BUTTON_COMMAND_PHOTO,
            SVGButton.MENU_BUTTON_COMMANDS.SVG_BUTTON_COMMAND_VIDEO,
            SVGButton.MENU_BUTTON_COMMANDS.SVG_BUTTON_COMMAND_LOGOUT,
            SVGButton.MENU_BUTTON_COMMANDS.SVG_BUTTON_COMMAND_LIBRARY,
    };
	private boolean bLandscape;
	/**
	 * These three are static, so every instance shares them and a later createFragment call
	 * replaces them for any instance already on screen.
	 */
	private static Fragment_CallBack mCallback;
	private static String            mClaimRef;
	private static ThemePack         mThemePack;
	/**
	 * Buttons taking part in the live-assist dimming and in the onResume restore;
	 * addYourClaimButton is what adds to it in this file.
	 */
	private ArrayList<SVGButton>   mButtonLayouts = new ArrayList<>();
	/**
	 * Loaded from R.anim.flashy_button in onCreateView and reset before each start, so the flash
	 * replays from the beginning on every live-assist press.
	 */
	private Animation mFlashingAnimation;
	private TextView mHelpTextView;
    private TextView mHelpTextViewRight;
    private TextView mLogoutTextView;
	/**
	 * Set on a live-assist press and cleared in onResume; a non-null value is what tells onResume
	 * the other buttons are dimmed and need restoring.
	 */
	private SVGButton mFlashingSVG;
    /**
     * Written by checkIfLocationIsAvailable and read right after each call, so it reflects only
     * the most recent check.
     */
    private boolean mLocationisEnabled;
    private Context mContext;
    private Activity mActivity;
    /**
     * Screen-pixel bounds of the pressed live-assist button, passed to the callback with
     * LAUNCH_LIVE_ASSIST.
     */
    private Rect mLiveAssistRect;

	/**
	 * Static factory: it fills the shared static fields first and then returns a plain instance,
	 * keeping the constructor empty as the platform requires; if the system recreates the fragment
	 * through that constructor, the statics keep whatever the last createFragment call in the
	 * process stored.
	 */
	public static Fragment_Home createFragment( Fragment_CallBack callBack, ThemePack thePack, String claimRef)
	{
		mClaimRef = claimRef;
        mCallback = callBack;
		mThemePack = thePack;

		return new Fragment_Home();
	}

	/**
	 * Sets mLocationisEnabled to true when either the GPS or the network provider is enabled; when
	 * both are off it also shows a dialog offering the location settings screen.
	 */
	private void checkIfLocationIsAvailable()
    {
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        boolean bGPSOn = false;
        boolean bNetworkOn = false;

        // Each provider is queried in its own try block so an exception from one still lets the
        // other be read; a provider whose query throws counts as off because its flag keeps its
        // false start value.
        try
        {
            bGPSOn = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
        catch (Exception ex) { //do nothing...
        }
        try
        {
            bNetworkOn = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }
        catch (Exception ex) { //do nothing...
        }
        // The flag is set to false before show() because the dialog does not block: the caller
        // reads false at once and skips its action, so after enabling location the user has to
        // press the button again.
        if (!bGPSOn && !bNetworkOn)
        {
            AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
            dialog.setMessage("Location Not Enabled");
            dialog.setPositiveButton("Open Location Settings", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface paramDialogInterface, int paramInt)
                {
                    // Launch settings, allowing user to make a change
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    // Opens the system location settings with the fragment's context captured in
                    // onCreateView.
                    mContext.startActivity(intent);
                }
            });
            dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface paramDialogInterface, int paramInt)
                {
                    // Do nothing
                }
            });
            mLocationisEnabled = false;
            dialog.show();
        }
        else
        {
            mLocationisEnabled = true;
        }
    }

	/**
	 * One listener shared by every SVGButton on the screen; it casts the clicked view to SVGButton
	 * to read its command, so it must only be attached to SVGButton instances.
	 */
	private View.OnClickListener mViewOnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
            // Start a button press animation
            view.setAlpha(mThemePack.mAnim_Buttons.mAlphaFrom);
            view.setScaleX(mThemePack.mAnim_Buttons.mScaleFrom);
            view.setScaleY(mThemePack.mAnim_Buttons.mScaleFrom);
            // The view jumps to the theme's start alpha and scale, then animates toward the end
            // values with the theme's duration, delay and interpolator; this press feedback runs
            // for every command, including those that send no event.
            view.animate()
                    .scaleX(mThemePack.mAnim_Buttons.mScaleTo).scaleXBy(mThemePack.mAnim_Buttons.mScaleAmount)
                    .scaleY(mThemePack.mAnim_Buttons.mScaleTo).scaleYBy(mThemePack.mAnim_Buttons.mScaleAmount)
                    .alpha(mThemePack.mAnim_Buttons.mAlphaTo).alphaBy(mThemePack.mAnim_Buttons.mAlphaAmount)
                    .setDuration(mThemePack.mAnim_Buttons.mDuration)
                    .setStartDelay(mThemePack.mAnim_Buttons.mStartOffset)
                    .setInterpolator(mThemePack.mAnim_Buttons.mInterpolator)
                    .start();

            // Each case maps a button command to one callback event; commands that need location
            // call checkIfLocationIsAvailable and send nothing when it reports off.
            switch (((SVGButton) view).getCommand())
            {
                // NULL, LAUNCH and V360 send no event, so these buttons only show the press
                // animation.
                case SVG_BUTTON_COMMAND_NULL    :
                    break;
                case SVG_BUTTON_COMMAND_LOGOUT:
                    mCallback.processNewEvent( Fragment_CallBack.EVENT.LOG_OUT);
                    break;
                case SVG_BUTTON_COMMAND_YOURCLAIM:
                    mCallback.processNewEvent( Fragment_CallBack.EVENT.SWITCH_FRAGMENT_MESSAGES);
                    break;
                case SVG_BUTTON_COMMAND_LIVEASSIST:
                    // Live assist needs location like the capture commands, and when location is
                    // off none of the flash, dim or launch steps below happen.
                    checkIfLocationIsAvailable();
                    if (mLocationisEnabled) {
                        // Remembering the pressed button lets onResume stop its flash and skip it
                        // when restoring the others.
                        mFlashingSVG = (SVGButton) view;
                        int[] location = new int[2];
                        mFlashingSVG.getLocationOnScreen(location);
                        // getLocationOnScreen gives the top-left corner in screen pixels, so a 360
                        // px button at (100, 800) yields Rect(100, 800, 460, 1160).
                        mLiveAssistRect = new Rect(location[0], location[1], location[0] + mFlashingSVG.getWidth(), location[1] + mFlashingSVG.getHeight());
                        mFlashingAnimation.reset();
                        mFlashingSVG.startOuterAnimation(mFlashingAnimation);
                        // Every other tracked button is reset to full size and opacity, then after
                        // a 2000 ms delay fades and shrinks over 750 ms, leaving the flashing
                        // button as the focus.
                        for (SVGButton theView : mButtonLayouts) {
                            if (theView != mFlashingSVG) {
                                theView.setAlpha(1.0f);
                                theView.setScaleX(1.0f);
                                theView.setScaleY(1.0f);
                                theView.animate()
                                        .setDuration(750)
                                        .setInterpolator(new DecelerateInterpolator())
                                        .setStartDelay(2000)
                                        .scaleX(0.9f).scaleXBy(-0.1f)
                                        .scaleY(0.9f).scaleYBy(-0.1f)
                                        .alpha(0.5f).alphaBy(-0.5f)
                                        .start();
                            }
                        }
                        // The rect goes with the event so the receiver knows where on screen the
                        // live-assist button sits.
                        mCallback.processNewEvent(Fragment_CallBack.EVENT.LAUNCH_LIVE_ASSIST, mLiveAssistRect);
                    }
                    break;
                case SVG_BUTTON_COMMAND_QUESTIONAIRE:
                    // The questionnaire is gated on location the same way as photo, video and
                    // virtual visit.
                    checkIfLocationIsAvailable();
                    if (mLocationisEnabled) {
                        mCallback.processNewEvent(Fragment_CallBack.EVENT.SWITCH_FRAGMENT_QUESTIONNAIRE);
                    }
                    break;
                case SVG_BUTTON_COMMAND_STATUS:
                    mCallback.processNewEvent(Fragment_CallBack.EVENT.SWITCH_FRAGMENT_STATUS);
                    break;
                case SVG_BUTTON_COMMAND_VIDEO:
                    checkIfLocationIsAvailable();
                    if (mLocationisEnabled) {
                        mCallback.processNewEvent(Fragment_CallBack.EVENT.LAUNCH_CAPTURE_VIDEO);
                    }
                    break;
                case SVG_BUTTON_COMMAND_LAUNCH:
                    break;
                case SVG_BUTTON_COMMAND_V360:
                    break;
                case SVG_BUTTON_COMMAND_LIBRARY:
                    mCallback.processNewEvent( Fragment_CallBack.EVENT.SWITCH_FRAGMENT_LIBRARY);
                    break;
                case SVG_BUTTON_COMMAND_PHOTO:
                    checkIfLocationIsAvailable();
                    if (mLocationisEnabled) {
                        mCallback.processNewEvent(Fragment_CallBack.EVENT.LAUNCH_CAPTURE_PHOTO);
                    }
                    break;
                case SVG_BUTTON_COMMAND_VIRTUALVISIT:
                    checkIfLocationIsAvailable();
                    if (mLocationisEnabled)
                    {
                        mCallback.processNewEvent( Fragment_CallBack.EVENT.LAUNCH_VIRTUAL_VISIT);
                    }
                    break;
                case SVG_BUTTON_COMMAND_HELP:
                    mCallback.processNewEvent( Fragment_CallBack.EVENT.SWITCH_FRAGMENT_HELP);
                    break;
                default:
                    break;
            }
		}
	};

	public Fragment_Home()
	{
		// Required empty public constructor
	}

	/**
	 * Chooses the layout, creates and places the buttons, sets help and logout text styling, and
	 * shows the instruction dialog when needed; all choices hang on the package name.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// These two packages use the four-button layout, which lacks the top and centre frames and
		// centre image, so those fields are only bound in the other branch.
		if(getActivity().getPackageName().equals("com.lanlara.b2c.directgroup") || getActivity().getPackageName().equals("com.lanlara.b2c.revival"))
		{
			mRootView = (ConstraintLayout) inflater.inflate(R.layout.fragment_home4button, container, false);
		}
		else
        {
            mRootView = (ConstraintLayout) inflater.inflate(R.layout.fragment_home, container, false);
            mTopView = mRootView.findViewById(R.id.frameLayoutTop);
            mCentreView = mRootView.findViewById(R.id.frameLayoutCentre);
            mCentreImageView = mRootView.findViewById(R.id.imageView);
        }
		// The logout text view, help text views and the four side frames are looked up after the
		// branch because both layouts provide them.
		mLogoutTextView = mRootView.findViewById(R.id.logoutTextView);
		mRootView.setClipChildren(false);
		mActivity = getActivity();
		// mContext is assigned inside this call, and it must come before the DisplayMetrics lookup
		// and the button constructors below, which all read it.
		mFlashingAnimation = AnimationUtils.loadAnimation(mContext = mRootView.getContext(), R.anim.flashy_button);
		DisplayMetrics mDisplay = mContext.getResources().getDisplayMetrics();
		mMidRightView = mRootView.findViewById(R.id.frameLayoutMidLeft);
		mMidLeftView = mRootView.findViewById(R.id.frameLayoutMidRight);
		mBottomRightView = mRootView.findViewById(R.id.frameLayoutBottomLeft);
		mBottomLeftView = mRootView.findViewById(R.id.frameLayoutBottomRight);
        mHelpTextView = mRootView.findViewById(R.id.helpTextView);
		mHelpTextViewRight = mRootView.findViewById(R.id.helpTextViewRight);
		// Both help labels share one listener that opens the help fragment.
		View.OnClickListener helpClick = new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				mCallback.processNewEvent(Fragment_CallBack.EVENT.SWITCH_FRAGMENT_HELP);
			}
		};
		mHelpTextView.setOnClickListener(helpClick);
		mHelpTextViewRight.setOnClickListener(helpClick);
		mLogoutTextView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				mCallback.processNewEvent(Fragment_CallBack.EVENT.LOG_OUT);
			}
		});


		bLandscape = false;

		// Button size is a fraction of the screen height
		float buttonScale;
		// Three packages get larger buttons than the rest.
		if(getActivity().getPackageName().equals("com.lanlara.b2c.directgroup") || getActivity().getPackageName().equals("com.lanlara.b2c.revival") || getActivity().getPackageName().equals("com.lanlara.b2c.nationwide"))
		{
			buttonScale = 0.21f;
		}
		else
		{
			buttonScale = 0.188f;
		}
		// Size follows screen height only: on a 1920 px tall display, 0.188 gives 360 px and 0.21
		// gives 403 px after the int cast drops the fraction.
		int buttonSize = (int) (mDisplay.heightPixels*buttonScale);

            SVGButton   videoButton = null;
            SVGButton   logoutButton = null;
            SVGButton   libraryButton = null;
            SVGButton   yourClaimButton = null;
            SVGButton   virtualVisitButton = null;
            SVGButton   photoButton = null;
            // These three packages use mInnerSVGs2, so only their logout icon differs; both
            // branches build the same six buttons with the same commands.
            if (getActivity().getPackageName().equals("com.lanlara.b2c.lv")|| getActivity().getPackageName().equals("com.lanlara.b2c.admiral")|| getActivity().getPackageName().equals("com.lanlara.b2c.bevalued")) {
                photoButton = new SVGButton(mContext, mButtonCommands[0], buttonSize, mThemePack.mSVGButtonBack, mInnerSVGs2[0]);
                videoButton = new SVGButton(mContext, mButtonCommands[1], buttonSize, mThemePack.mSVGButtonBack, mInnerSVGs2[1]);
                logoutButton = new SVGButton(mContext, mButtonCommands[2], buttonSize, mThemePack.mSVGButtonBack, mInnerSVGs2[2]);
                libraryButton = new SVGButton(mContext, mButtonCommands[3], buttonSize, mThemePack.mSVGButtonBack, mInnerSVGs2[3]);

                // The your-claim and virtual-visit buttons are not in mButtonCommands, so their
                // commands are passed directly.
                yourClaimButton = new SVGButton(mContext, SVGButton.MENU_BUTTON_COMMANDS.SVG_BUTTON_COMMAND_YOURCLAIM, buttonSize, mThemePack.mSVGButtonBack, YOUR_CLAIM_SVG);
                virtualVisitButton = new SVGButton(mContext, SVGButton.MENU_BUTTON_COMMANDS.SVG_BUTTON_COMMAND_VIRTUALVISIT, buttonSize, mThemePack.mSVGButtonBack, mInnerSVGs2[4]);
            }
            else
            {
                photoButton = new SVGButton(mContext, mButtonCommands[0], buttonSize, mThemePack.mSVGButtonBack, mInnerSVGs[0]);
                videoButton = new SVGButton(mContext, mButtonCommands[1], buttonSize, mThemePack.mSVGButtonBack, mInnerSVGs[1]);
                logoutButton = new SVGButton(mContext, mButtonCommands[2], buttonSize, mThemePack.mSVGButtonBack, mInnerSVGs[2]);
                libraryButton = new SVGButton(mContext, mButtonCommands[3], buttonSize, mThemePack.mSVGButtonBack, mInnerSVGs[3]);
                yourClaimButton = new SVGButton(mContext, SVGButton.MENU_BUTTON_COMMANDS.SVG_BUTTON_COMMAND_YOURCLAIM, buttonSize, mThemePack.mSVGButtonBack, YOUR_CLAIM_SVG);
                virtualVisitButton = new SVGButton(mContext, SVGButton.MENU_BUTTON_COMMANDS.SVG_BUTTON_COMMAND_VIRTUALVISIT, buttonSize, mThemePack.mSVGButtonBack, mInnerSVGs[4]);
            }




		// All six buttons get the shared listener even though most layouts below place only some
		// of them.
		photoButton.setOnClickListener(mViewOnClickListener);
		videoButton.setOnClickListener(mViewOnClickListener);
		logoutButton.setOnClickListener(mViewOnClickListener);
		libraryButton.setOnClickListener(mViewOnClickListener);
		yourClaimButton.setOnClickListener(mViewOnClickListener);
		virtualVisitButton.setOnClickListener(mViewOnClickListener);


        // Labels depend on the package: some get labels only on your-claim and logout, two use
        // localized wording, and one group passes Color.BLACK as an extra argument; the final else
        // labels all six buttons.
        if(getActivity().getPackageName().equals("com.lanlara.b2c.directgroup"))
        {
            yourClaimButton.addLabel("Your Claim", mThemePack, 0.8f);
            logoutButton.addLabel(mInnerLabels[2], mThemePack, 0.9f);
        }
        else if(getActivity().getPackageName().equals("com.lanlara.b2c.ixiassist"))
        {
            yourClaimButton.addLabel("commencer", mThemePack, 0.8f);
            logoutButton.addLabel("d\u00e9connexion", mThemePack, 0.9f);
        }
        else if(getActivity().getPackageName().equals("com.lanlara.b2c.clicsassist"))
        {
            yourClaimButton.addLabel("commencer", mThemePack, 0.8f);
            logoutButton.addLabel("d\u00e9connexion", mThemePack, 0.9f);
        }
		else if(getActivity().getPackageName().equals("com.lanlara.b2c.nationwide"))
		{

			libraryButton.addLabel(mInnerLabels[3], mThemePack, 0.9f);
			yourClaimButton.addLabel("Your Details", mThemePack, 0.8f);
			virtualVisitButton.addLabel("Live View", mThemePack, 0.8f);
			logoutButton.addLabel(mInnerLabels[2], mThemePack, 0.9f);
			videoButton.addLabel(mInnerLabels[1], mThemePack, 0.9f);
			photoButton.addLabel(mInnerLabels[0], mThemePack, 0.9f);
		}
		else if(getActivity().getPackageName().equals("com.lanlara.b2c.nfum"))
		{

			libraryButton.addLabel(mInnerLabels[3], mThemePack, 0.9f,Color.BLACK);
			yourClaimButton.addLabel("Your Details", mThemePack, 0.9f,Color.BLACK);
			virtualVisitButton.addLabel("Live View", mThemePack, 0.9f,Color.BLACK);
			logoutButton.addLabel(mInnerLabels[2], mThemePack, 0.9f,Color.BLACK);
			videoButton.addLabel(mInnerLabels[1], mThemePack, 0.9f,Color.BLACK);
			photoButton.addLabel(mInnerLabels[0], mThemePack, 0.9f,Color.BLACK);
		}
		else if(getActivity().getPackageName().equals("com.lanlara.b2c.nfumrms"))
		{

			libraryButton.addLabel(mInnerLabels[3], mThemePack, 0.9f,Color.BLACK);
			yourClaimButton.addLabel("Survey Details", mThemePack, 0.9f,Color.BLACK);
			virtualVisitButton.addLabel("Live View", mThemePack, 0.9f,Color.BLACK);
			logoutButton.addLabel(mInnerLabels[2], mThemePack, 0.9f,Color.BLACK);
			videoButton.addLabel(mInnerLabels[1], mThemePack, 0.9f,Color.BLACK);
			photoButton.addLabel(mInnerLabels[0], mThemePack, 0.9f,Color.BLACK);
		}
		else if(getActivity().getPackageName().equals("Nobody uses this"))
		{

		    // This branch builds a new your-claim button with icon index 6, so the listener has to
		    // be attached again because the button created earlier is discarded.
		    yourClaimButton = new SVGButton(mContext,
                    SVGButton.MENU_BUTTON_COMMANDS.SVG_BUTTON_COMMAND_YOURCLAIM,
                         buttonSize, mThemePack.mSVGButtonBack, mInnerSVGs[6]);
            yourClaimButton.setOnClickListener(mViewOnClickListener);

			libraryButton.addLabel(mInnerLabels[3], mThemePack, 0.9f);
			yourClaimButton.addLabel("Start your claim", mThemePack, 0.9f);
			virtualVisitButton.addLabel("Live View", mThemePack, 0.9f);
			logoutButton.addLabel(mInnerLabels[2], mThemePack, 0.9f);
			videoButton.addLabel(mInnerLabels[1], mThemePack, 0.9f);
			photoButton.addLabel(mInnerLabels[0], mThemePack, 0.9f);
		}
		else
        {
			libraryButton.addLabel(mInnerLabels[3], mThemePack, 0.9f);
			yourClaimButton.addLabel("Your Details", mThemePack, 0.8f);
			virtualVisitButton.addLabel("Live View", mThemePack, 0.8f);
			logoutButton.addLabel(mInnerLabels[2], mThemePack, 0.9f);
			videoButton.addLabel(mInnerLabels[1], mThemePack, 0.9f);
			photoButton.addLabel(mInnerLabels[0], mThemePack, 0.9f);
		}

		// Six-button placement for these packages: virtual visit on top, your-claim in the centre,
		// photo and video in the middle row, logout and library at the bottom.
		if( getActivity().getPackageName().equals("com.lanlara.b2c.admiral")
				|| getActivity().getPackageName().equals("com.lanlara.b2c.vericlaim")
                || getActivity().getPackageName().equals("com.lanlara.b2c.overark")
                || getActivity().getPackageName().equals("com.lanlara.b2c.bevalued")
                || getActivity().getPackageName().equals("com.lanlara.b2c.daviesireland")
                || getActivity().getPackageName().equals("com.lanlara.b2c.daviesusassist")
				|| getActivity().getPackageName().equals("com.lanlara.b2c.davies")
				|| getActivity().getPackageName().equals("com.lanlara.b2c.landg")
				|| getActivity().getPackageName().equals("com.lanlara.b2c.nhbc")
				|| getActivity().getPackageName().equals("com.lanlara.b2c.claimsconsortium")
				|| getActivity().getPackageName().equals("com.lanlara.b2c.morethan")
				|| getActivity().getPackageName().equals("com.lanlara.b2c.johnlewis")
				|| getActivity().getPackageName().equals("com.lanlara.b2c.saga")
				|| getActivity().getPackageName().equals("com.lanlara.b2c.nationwide")
				|| getActivity().getPackageName().equals("com.lanlara.b2c.nfum")
				|| getActivity().getPackageName().equals("com.lanlara.b2c.nfumrms")
                || getActivity().getPackageName().equals("com.lanlara.b2c.sedgwick")
                || getActivity().getPackageName().equals("com.lanlara.b2c.qasssassist")
				|| getActivity().getPackageName().equals("com.lanlara.b2c.b38")
                || getActivity().getPackageName().equals("com.lanlara.b2c.lucas")
                || getActivity().getPackageName().equals("com.lanlara.b2c.iss")
                || getActivity().getPackageName().equals("com.lanlara.b2c.mclarens")
                || getActivity().getPackageName().equals("com.lanlara.b2c.eviidassistlite")
                || getActivity().getPackageName().equals("com.lanlara.b2c.assistus")
                || getActivity().getPackageName().equals("com.lanlara.b2c.barrow")
                || getActivity().getPackageName().equals("com.lanlara.b2c.southlakes")
				|| getActivity().getPackageName().equals("com.lanlara.b2c.claimtechnology")
				|| getActivity().getPackageName().equals("com.lanlara.b2c.charlestaylor"))
        {
			mTopView.addView(virtualVisitButton);
            mCentreView.addView(yourClaimButton);
			mMidLeftView.addView(photoButton);
			mMidRightView.addView(videoButton);
			mBottomLeftView.addView(logoutButton);
			mBottomRightView.addView(libraryButton);

		} else if (getActivity().getPackageName().equals("nobody uses this now"))
			{
				// Two-button placement with your-claim on top and logout in the centre.
				mTopView.addView(yourClaimButton);
				mCentreView.addView(logoutButton);


			}
			else
            {
				// These three packages show only your-claim and logout, the same two-button
				// arrangement.
				if (getActivity().getPackageName().equals("com.lanlara.b2c.thornton")
                        || getActivity().getPackageName().equals("com.lanlara.b2c.ixiassist")
                        || getActivity().getPackageName().equals("com.lanlara.b2c.clicsassist"))
                {
					mTopView.addView(yourClaimButton);
                    mCentreView.addView(logoutButton);
				}
				else if (getActivity().getPackageName().equals("com.lanlara.b2c.crawford"))
				{
					// Add just 2 buttons for Crawford
					mCentreView.addView(yourClaimButton);
					// This package shows only virtual visit on top and your-claim in the centre,
					// with no capture, send or logout buttons.
					mTopView.addView(virtualVisitButton);
				}
				else if(getActivity().getPackageName().equals("com.lanlara.b2c.directgroup") || getActivity().getPackageName().equals("com.lanlara.b2c.revival"))
				{
					// Add just 4 buttons
					mBottomLeftView.addView(photoButton);
					// Only the four side frames are used here, since this layout has no top or
					// centre frame and mTopView and mCentreView are null.
					mMidRightView.addView(videoButton);
					mBottomRightView.addView(libraryButton);
					mMidLeftView.addView(virtualVisitButton);
				}
				else if(getActivity().getPackageName().equals("com.lanlara.b2c.xxx"))
				{
					mBottomLeftView.addView(photoButton);
					mMidRightView.addView(videoButton);
					mBottomRightView.addView(libraryButton);
					mMidLeftView.addView(yourClaimButton);

				}
                else if(getActivity().getPackageName().equals("com.lanlara.b2c.ageas"))
                {
                    // Five buttons with virtual visit on top and no your-claim button; the centre
                    // frame stays empty.
                    mTopView.addView(virtualVisitButton);
                    mMidLeftView.addView(photoButton);
                    mMidRightView.addView(videoButton);
                    mBottomRightView.addView(libraryButton);
                    mBottomLeftView.addView(logoutButton);

                }
                else {
                    // Default placement: five buttons with your-claim on top and nothing in the
                    // centre frame.
                    mTopView.addView(yourClaimButton);
                    mMidLeftView.addView(photoButton);
                    mMidRightView.addView(videoButton);
                    mBottomRightView.addView(libraryButton);
                    mBottomLeftView.addView(logoutButton);
                }
			}

        // Defaults first: white help text, logout label hidden, right-hand help hidden; the
        // branches below only override what differs per package.
        mHelpTextView.setTextColor(Color.WHITE);
        mLogoutTextView.setVisibility(View.INVISIBLE);
        mHelpTextViewRight.setTextColor(Color.WHITE);
        mHelpTextViewRight.setVisibility(View.INVISIBLE);
        if(getActivity().getPackageName().equals("com.lanlara.b2c.admiral") || getActivity().getPackageName().equals("com.lanlara.b2c.claimsconsortium") )
        {
            // Blue help text for these two packages.
            mHelpTextView.setTextColor(Color.rgb(0, 120, 255));
        }
        else if(getActivity().getPackageName().equals("com.lanlara.b2c.directgroup"))
        {
            mLogoutTextView.setTextColor(Color.WHITE);
            mHelpTextView.setTextColor(Color.WHITE);

        }
		else if(getActivity().getPackageName().equals("com.lanlara.b2c.nationwide"))
		{
			mHelpTextView.setTextColor(Color.rgb(16, 112, 212));
		}
        else if(getActivity().getPackageName().equals("com.lanlara.b2c.revival") || getActivity().getPackageName().equals("com.lanlara.b2c.crawford"))
        {
            mHelpTextView.setTextColor(Color.BLACK);
            mLogoutTextView.setTextColor(Color.BLACK);
            // These packages show a separate logout text label, since their button sets have no
            // logout button.
            mLogoutTextView.setVisibility(View.VISIBLE);
            mHelpTextViewRight.setVisibility(View.INVISIBLE);
        }
        else if(getActivity().getPackageName().equals("com.lanlara.b2c.ixiassist")||getActivity().getPackageName().equals("com.lanlara.b2c.clicsassist")){
            mHelpTextViewRight.setTextColor(Color.BLACK);
            mHelpTextViewRight.setText("Aide");
            mHelpTextViewRight.setVisibility(View.VISIBLE);
            mHelpTextView.setVisibility(View.INVISIBLE);
            mLogoutTextView.setVisibility(View.INVISIBLE);
        }

        else if(getActivity().getPackageName().equals("com.lanlara.b2c.nfum") || getActivity().getPackageName().equals("com.lanlara.b2c.nfumrms")||getActivity().getPackageName().equals("com.lanlara.b2c.saga")||getActivity().getPackageName().equals("com.lanlara.b2c.landg") ||getActivity().getPackageName().equals("com.lanlara.b2c.qasssassist") || getActivity().getPackageName().equals("com.lanlara.b2c.b38")|| getActivity().getPackageName().equals("com.lanlara.b2c.lucas")|| getActivity().getPackageName().equals("com.lanlara.b2c.iss")){
            mHelpTextView.setTextColor(Color.BLACK);
        }
        else if( getActivity().getPackageName().equals("com.lanlara.b2c.mclarens")|| getActivity().getPackageName().equals("com.lanlara.b2c.assistus")|| getActivity().getPackageName().equals("com.lanlara.b2c.barrow") || getActivity().getPackageName().equals("com.lanlara.b2c.southlakes")|| getActivity().getPackageName().equals("com.lanlara.b2c.crawford")|| getActivity().getPackageName().equals("com.lanlara.b2c.claimtechnology")){
            mHelpTextView.setTextColor(Color.BLACK);
        }

        // The centre image is hidden for these packages; the two four-button packages are skipped
        // because their layout has no centre image and mCentreImageView is null, and all others
        // show it.
        if( getActivity().getPackageName().equals("com.lanlara.b2c.admiral")
				|| getActivity().getPackageName().equals("com.lanlara.b2c.vericlaim")
                || getActivity().getPackageName().equals("com.lanlara.b2c.overark")
                || getActivity().getPackageName().equals("com.lanlara.b2c.bevalued")
                || getActivity().getPackageName().equals("com.lanlara.b2c.daviesireland")
                || getActivity().getPackageName().equals("com.lanlara.b2c.daviesusassist")
				|| getActivity().getPackageName().equals("com.lanlara.b2c.davies")
				|| getActivity().getPackageName().equals("com.lanlara.b2c.landg")
				|| getActivity().getPackageName().equals("com.lanlara.b2c.qasssassist")
				|| getActivity().getPackageName().equals("com.lanlara.b2c.nhbc")
				|| getActivity().getPackageName().equals("com.lanlara.b2c.claimsconsortium")
				|| getActivity().getPackageName().equals("com.lanlara.b2c.thornton")
				|| getActivity().getPackageName().equals("com.lanlara.b2c.morethan")
                || getActivity().getPackageName().equals("com.lanlara.b2c.ixiassist")
                || getActivity().getPackageName().equals("com.lanlara.b2c.clicsassist")
                || getActivity().getPackageName().equals("com.lanlara.b2c.johnlewis")
				|| getActivity().getPackageName().equals("com.lanlara.b2c.saga")
				|| getActivity().getPackageName().equals("com.lanlara.b2c.nationwide")
				|| getActivity().getPackageName().equals("com.lanlara.b2c.nfum")
				|| getActivity().getPackageName().equals("com.lanlara.b2c.nfumrms")
				|| getActivity().getPackageName().equals("com.lanlara.b2c.charlestaylor")
				|| getActivity().getPackageName().equals("com.lanlara.b2c.anthire")
				|| getActivity().getPackageName().equals("com.lanlara.b2c.sedgwick")
                || getActivity().getPackageName().equals("com.lanlara.b2c.eviidassistlite")
                || getActivity().getPackageName().equals("com.lanlara.b2c.assistus")
                || getActivity().getPackageName().equals("com.lanlara.b2c.barrow")
                || getActivity().getPackageName().equals("com.lanlara.b2c.southlakes")
                || getActivity().getPackageName().equals("com.lanlara.b2c.crawford")
                || getActivity().getPackageName().equals("com.lanlara.b2c.b38")
                || getActivity().getPackageName().equals("com.lanlara.b2c.lucas")
                || getActivity().getPackageName().equals("com.lanlara.b2c.iss")
                || getActivity().getPackageName().equals("com.lanlara.b2c.mclarens")
				|| getActivity().getPackageName().equals("com.lanlara.b2c.claimtechnology"))
        {
		    mCentreImageView.setVisibility(View.INVISIBLE);
        }
        else if(getActivity().getPackageName().equals("com.lanlara.b2c.directgroup") || getActivity().getPackageName().equals("com.lanlara.b2c.revival"))
        {
            // The 4 button layout has no centre image
		}
		else
		{
            mCentreImageView.setVisibility(View.VISIBLE);
		}
		// Holds the acceptInstructions flag that decides whether the dialog appears; final so the
		// OK listener below can use it.
		final SecurePreferences mPrefs = new SecurePreferences(mContext);
		// Create an alert box
		AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
		// The title is passed through Html.fromHtml so the font tag makes its text white.
		dialog.setTitle(Html.fromHtml("<font color='#FFFFFF'>Instruction</font>"));
		// Instruction text is picked per package, and any package not listed gets the generic text
		// in the final else.
		if( getActivity().getPackageName().equals("com.lanlara.b2c.mclarens")) {
			dialog.setMessage(
					"Live view \u2013 Use this to video call your adjuster at the agreed time to review the damage and the site.\n\n" +
					"Video/Photo \u2013 Take videos or photos of your site and resultant damage. Tip: try to capture all damage along with any relevant details of machinery/plant/contents.\n\n" +
					"Send \u2013 Find your videos and photos saved here ready to send.\n\n" +
					"Help \u2013 Get help here.\n\n" +
					"Your details \u2013 Update your details.\n\n" +
					"Logout \u2013 Sign out of the app\n\n");
		}
		else if( getActivity().getPackageName().equals("com.lanlara.b2c.daviesusassist")) {
			dialog.setMessage(
					"\u2022\tLive view \u2013 Use this option to video call your adjuster at the agreed time to review the damages and loss location related to your insurance claim.\n\n" +
					"\u2022\tVideo/Photo \u2013 Take videos and photos of the damages and loss location related to your insurance claim. Tip: try to capture all the damages caused by the peril and any other details that supports your insurance claim.\n\n" +
					"\u2022\tSend \u2013 Find your videos and photos saved here ready to send\n\n" +
					"\u2022\tHelp \u2013 Get help here\n\n" +
					"\u2022\tYour details \u2013 Update your details and view your Statement\n\n" +
					"\u2022\tLogout \u2013 Sign out of the app\n\n");
		}
		else if( getActivity().getPackageName().equals("com.lanlara.b2c.davies")) {
			dialog.setMessage(
					"\u2022\tLive view \u2013 Use this to video call your claims adjuster at the agreed time to review your property and damage.\n\n" +
					"\u2022\tVideo/Photo \u2013 Take videos or photographs relevant to your claim to show your property and damage. Tip: Try to capture all damaged areas along with any relevant detail of makes and models.\n\n" +
					"\u2022\tSend \u2013 Find your videos and photos saved here ready to send\n\n" +
					"\u2022\tHelp \u2013 Get help here\n\n" +
					"\u2022\tYour details \u2013 Update your details and view your Statement\n\n" +
					"\u2022\tLogout \u2013 Sign out of the app\n\n");
		}
		else if( getActivity().getPackageName().equals("com.lanlara.b2c.ixiassist")) {
            dialog.setMessage(
                    "Merci d\u2019avoir t\u00e9l\u00e9charg\u00e9 l\u2019application Exemplo Vision.\n\n" +
                    "Vous allez pouvoir adresser \n" +
                    "directement des informations sur votre sinistre \n" +
                    "\u00e0 votre expert Exemplo.\n\n" +
                    "N\u2019h\u00e9sitez pas \u00e0 commenter vos vid\u00e9os.\n\n" +
                    "Dans la rubrique Aide, vous retrouverez \n" +
                    "des explications suppl\u00e9mentaires \n"+
                    "sur l\u2019application Exemplo Vision. \n");
        }
		else if( getActivity().getPackageName().equals("com.lanlara.b2c.clicsassist")) {
		    dialog.setMessage(
                    "\u2022\tRemplissez les questions du formulaire. Prenez des photos/vid\u00e9os lorsque vous y \u00eates invit\u00e9. \n\n" +
                    "\u2022\tLorsque vous prenez une vid\u00e9o, n\u2019h\u00e9sitez pas \u00e0 expliquer oralement ce que vous voulez montrer, ce qui s'est pass\u00e9 et ce qui est endommag\u00e9. \n\n" +
                    "\u2022\tLorsque vous avez termin\u00e9, cliquez sur \u2018soumettre\u2019 en bas \u00e0 droite du formulaire\n\n");
        }
        else if( getActivity().getPackageName().equals("com.lanlara.b2c.crawford")) {
            dialog.setMessage(
                    "\u2022\tLive view \u2013 Use this to video call your claim handler to show them the issue\n\n" +
                    "\u2022\tHelp \u2013 Get help here\n\n" +
                    "\u2022\tYour Details \u2013 Update your details and complete the questionnaire for your claim\n\n" +
                    "\u2022\tLogout \u2013 Sign out of the app\n\n");
        }
		else if( getActivity().getPackageName().equals("com.lanlara.b2c.barrow") || getActivity().getPackageName().equals("com.lanlara.b2c.southlakes"))
        {
            dialog.setMessage(
                    "\u2022\t\u201cLive view \u2013 You will be asked only to use this function by the Customer Service/Repair Team. This may occur where the repair team are still unable to clarify your repair or where a simple fix is possible with remote video guidance. Someone from the repair team will phone you first and ask if it is convenient to use this video feature before you will need to use it.\n\n" +
                    "\u2022\tVideo/Photo \u2013 Take videos and photos of your repair. Use the \u201c<\u201c symbol button to take you back to this home screen. You can then upload your videos and photos using the \u201cSend\u201d function from this home page.\n\n" +
                    "\u2022\tSend \u2013 Find your videos and photos saved here ready to send. Select each video/photo you wish to send, then press the \u201cSend\u201d button (top right of page)\n\n" +
                    "\u2022\tHelp \u2013 Get help here\n\n" +
                    "\u2022\tYour Details \u2013 Update your repair/reported issue details \u2013 also you may add videos and photos in this one place as well.  When complete click \u201cSubmit\u201d button at the bottom to send to the Customer Service/Repair Team.\n\n" +
                    "\u2022\tLogout \u2013 Sign out of the application\n\n");
        }
		else if( getActivity().getPackageName().equals("com.lanlara.b2c.nfumrms"))
		{
			dialog.setMessage(
					"\u2022\t\u201cLive view \u2013 " +
					"use this to video call your Risk Management Consultant to show them the issue\n\n" +
					"\u2022\tVideo/Photo \u2013 " +
					"take videos or photos as directed.\n\n" +
					"\u2022\tSend \u2013 " +
					"find your videos and photos saved here ready to send\n\n" +
					"\u2022\tHelp \u2013 " +
					"Get help here\n\n" +
					"\u2022\tSurvey Details \u2013 " +
					"update your details and view your statement\n\n" +
					"\u2022\tLogout \u2013 " +
					"Sign out of the app\n\n");
		}
        else {
				dialog.setMessage(
						"\u2022\tLive view \u2013 Use this to video call your claim handler to show them the issue\n\n" +
						"\u2022\tVideo/Photo \u2013 Take videos or photos of your issue. Tip: try to capture damage from a few different angles, and include serial and model numbers.\n\n" +
						"\u2022\tSend \u2013 Find your videos and photos saved here ready to send\n\n" +
						"\u2022\tHelp \u2013 Get help here\n\n" +
						"\u2022\tYour details \u2013 Update your details and view your Statement\n\n" +
						"\u2022\tLogout \u2013 Sign out of the app\n\n");
		}
		// Only the OK button records acceptance; dismissing the dialog with back does not call
		// this listener, so it will show again next time the view is created.
		dialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// apply() writes the flag asynchronously, so the value is in memory at once and
				// saved later.
				mPrefs.edit().putBoolean("acceptInstructions", true).apply();
			}
		});
		// Only show the instructions until they have been accepted once
		if((!mPrefs.contains("acceptInstructions"))&&(!getActivity().getPackageName().equals("com.lanlara.b2c.lv"))) {
			// contains() checks only that the key exists, not its value, and one package never
			// sees the dialog whatever the flag holds.
			dialog.show();
		}

		return mRootView;
	}

	/**
	 * Wraps a labelled your-claim button in a fixed-size holder inside a wrap-content container
	 * with the given margins, and returns the container for the caller to add.
	 */
	private LinearLayout addYourClaimButton(Context context, int buttonSize, int horizontalMargin, int verticalMargin)
	{
		LinearLayout myView = null;
		myView = new LinearLayout(context);
		myView.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams mainBackLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mainBackLayoutParams.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
		myView.setClipChildren(false);
		myView.setLayoutParams(mainBackLayoutParams);

		LinearLayout buttonHolder = null;

		SVGButton aButton = new SVGButton(context,
				SVGButton.MENU_BUTTON_COMMANDS.SVG_BUTTON_COMMAND_YOURCLAIM, buttonSize, mThemePack.mSVGButtonBack, YOUR_CLAIM_SVG);
		// Adding it to mButtonLayouts makes it part of the live-assist dimming and the onResume
		// restore.
		mButtonLayouts.add(aButton);
		aButton.setOnClickListener(mViewOnClickListener);
		aButton.addLabel("Your Claim", mThemePack, 1.0f);

		// The holder is a buttonSize square, so a 360 px button sits in a 360 by 360 holder, and
		// the outer view adds the margins around it.
		LinearLayout.LayoutParams buttonHolderParams = new LinearLayout.LayoutParams(buttonSize, buttonSize);
		buttonHolder = new LinearLayout(context);
		LinearLayout.LayoutParams detailParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		buttonHolder.setOrientation(LinearLayout.HORIZONTAL);
		buttonHolder.setGravity(Gravity.CENTER);
		buttonHolder.addView(aButton, detailParams);

		myView.addView(buttonHolder, buttonHolderParams);

		return myView;
	}

    /**
     * These lifecycle overrides only call super; nothing is saved or restored here, so the screen
     * is rebuilt each time from the static fields in onCreateView.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	@Override
	public void onResume()
	{
		super.onResume();

		// Runs only when a live-assist press left mFlashingSVG set, which typically means the
		// screen is coming back from the live-assist flow.
		if (mFlashingSVG != null)
		{
			for( SVGButton theView: mButtonLayouts )
			{
				if( theView != mFlashingSVG )
				{
					// The other buttons start from the dimmed values the live-assist press
					// animated toward, then return to full size and opacity over 750 ms after a
					// 1200 ms delay.
					theView.setAlpha( 0.5f );
					theView.setScaleX( 0.9f );
					theView.setScaleY( 0.9f );
					theView.animate()
							.setDuration( 750 )
							.setStartDelay( 1200 )
							.scaleX(1.0f).scaleXBy(0.1f)
							.scaleY(1.0f).scaleYBy(0.1f)
							.setInterpolator( new AccelerateInterpolator() )
							.alpha(1.0f).alphaBy(0.5f)
							.start();
				}
			}
			// Stopping the flash and clearing the field means later resumes skip this block until
			// another live-assist press.
			mFlashingSVG.stopAnimation();
			mFlashingSVG = null;
		}
	}
}
