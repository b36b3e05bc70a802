/*
 * Builds a help screen whose text, colours and footer label depend on which app package is
 * running. The view is inflated from a layout and styled from a static ThemePack, and the package
 * name picks the message and version footer. For most packages it then reads the claim handler's
 * details for the static claim reference from the local database, and inserts a block of contact
 * rows into the layout. Static fields must be filled by createFragment before the view is created,
 * because onCreateView and getClaimHandlerDetails read them. Any forwarded event is answered by
 * asking the callback to leave the help screen.
 */
package com.lanlara.b2c.Fragments.Help;

import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanlara.b2c.Database.Db_Connector;
import com.lanlara.b2c.Fragments.Fragment_CallBack;
import com.lanlara.b2c.Fragments.Fragment_ForwardComms;
import com.lanlara.b2c.R;
import com.lanlara.b2c.Theme.ThemePack;

/**
 * Implements Fragment_ForwardComms so the host can push events into this fragment through
 * processNewEvent, which always answers with a single callback event.
 */
public class Fragment_Help extends Fragment implements Fragment_ForwardComms
{
    /**
     * Root of the inflated layout; getClaimHandlerDetails reads the package name through its
     * context, so it must be assigned before that method runs.
     */
    private ScrollView mRootView;
    private TextView mTextMessage;
    private TextView mTextBottomInfo;
    /**
     * Static, so every instance shares the theme last passed to createFragment; font size,
     * typeface and padding all come from here.
     */
    private static ThemePack mThemePack;
    /**
     * Ratio of screen width in pixels to 1280, set in onCreateView.
     */
    private float mScale;
    /**
     * Static target for processNewEvent; a later createFragment call replaces it for every
     * existing instance.
     */
    private static Fragment_CallBack mCallback;
    /**
     * Static claim key used to look up the handler row; it is shared the same way as the callback
     * and theme.
     */
    private static String mClaimRef;
    /**
     * Layout container that receives the handler contact block at child index 1.
     */
    LinearLayout contentsContainer;

    /**
     * Stores the three arguments in static fields and returns a bare instance, so the values
     * travel through statics rather than fragment arguments. It must be called before the
     * fragment's view is built, otherwise mThemePack is read as null in onCreateView.
     */
    public static Fragment_Help createFragment(Fragment_CallBack callback, ThemePack themePack, String claimRef)
    {
        mClaimRef = claimRef;
        mCallback = callback;
        mThemePack = themePack;
        return new Fragment_Help();
    }

    /**
     * Hands this fragment back typed as Fragment_ForwardComms, so a caller can send events that
     * land in processNewEvent.
     */
    public Fragment_ForwardComms getForwardComms()
    {
        return this;
    }

    /**
     * Inflates and styles the view, then picks text per package. The steps run in order: find the
     * views, apply base styling, override colours by package, then fill text inside a try that
     * also may load handler details.
     */
    @Override
    public View onCreateView(final LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState)
    {
        // attachToRoot is false so the container, not this call, adds the view; the cast requires
        // the layout's root element to be a ScrollView.
        mRootView = (ScrollView) layoutInflater.inflate(R.layout.fragment_help, viewGroup, false);
        mTextMessage = mRootView.findViewById(R.id.txtHelpMessage);
        mTextBottomInfo = mRootView.findViewById(R.id.txtBottomInfo);
        contentsContainer = mRootView.findViewById(R.id.contentsContainer);
        Context context = mRootView.getContext();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // For example a 1920-pixel-wide screen gives 1920 / 1280 = 1.5, and a 720-pixel screen
        // gives 0.5625.
        mScale = metrics.widthPixels / 1280.0f;
        mRootView.setBackgroundColor(Color.TRANSPARENT);
        mTextMessage.setBackgroundColor(Color.TRANSPARENT);
        // COMPLEX_UNIT_PX treats the theme font size as raw pixels, so it is not scaled by screen
        // density here.
        mTextMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, mThemePack.mFontSizeSmall);
        mTextMessage.setTypeface(mThemePack.mTypeFace);
        // White is the default colour; the else-if chain below replaces it for some packages, and
        // packages matched by no branch keep white.
        mTextMessage.setTextColor(Color.WHITE);

        // Only the first matching branch runs, so a package appearing in two branches would take
        // the earlier one.
        if (mRootView.getContext().getPackageName().equals("com.lanlara.b2c.admiral")) {
            mTextMessage.setTextColor(Color.rgb(79, 79, 79));
        } else if (mRootView.getContext().getPackageName().equals("com.lanlara.b2c.nationwide")) {
            mTextMessage.setTextColor(Color.rgb(79, 79, 79));
        }else if (mRootView.getContext().getPackageName().equals("com.lanlara.b2c.directgroup")) {
            // This branch changes the root background instead of the text colour, so the message
            // text stays white for this package.
            mRootView.setBackgroundColor(Color.rgb(51, 86, 128));
        }else if (mRootView.getContext().getPackageName().equals("com.lanlara.b2c.nfum") ||
                mRootView.getContext().getPackageName().equals("com.lanlara.b2c.nfumrms") ||
                mRootView.getContext().getPackageName().equals("com.lanlara.b2c.revival") ||
                mRootView.getContext().getPackageName().equals("com.lanlara.b2c.lv") ||
                mRootView.getContext().getPackageName().equals("com.lanlara.b2c.landg") ||
                mRootView.getContext().getPackageName().equals("com.lanlara.b2c.qasssassist") ||
                mRootView.getContext().getPackageName().equals("com.lanlara.b2c.b38") ||
                mRootView.getContext().getPackageName().equals("com.lanlara.b2c.lucas") ||
                mRootView.getContext().getPackageName().equals("com.lanlara.b2c.iss") ||
                mRootView.getContext().getPackageName().equals("com.lanlara.b2c.mclarens") ||
                mRootView.getContext().getPackageName().equals("com.lanlara.b2c.assistus") ||
                mRootView.getContext().getPackageName().equals("com.lanlara.b2c.barrow") ||
                mRootView.getContext().getPackageName().equals("com.lanlara.b2c.southlakes") ||
                mRootView.getContext().getPackageName().equals("com.lanlara.b2c.ixiassist") ||
                mRootView.getContext().getPackageName().equals("com.lanlara.b2c.clicsassist") ||
                mRootView.getContext().getPackageName().equals("com.lanlara.b2c.crawford") ||
                mRootView.getContext().getPackageName().equals("com.lanlara.b2c.claimtechnology")  ) {
            // Packages in this list get black message text.
            mTextMessage.setTextColor(Color.BLACK);
        }

        // Lets the help message wrap over several lines rather than being cut to one.
        mTextMessage.setSingleLine(false);

        // getPackageInfo is the only call here that throws NameNotFoundException; if it does, the
        // switch, the handler lookup and the footer styling are all skipped.
        try
        {
            // Flag 0 asks for the basic package record, which is enough to read versionName for
            // the footer.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

            // Each case sets the message and a footer label followed by the version name. Most
            // cases also call getClaimHandlerDetails, so changing a case means keeping that call
            // unless the handler block should be left out. A case that matches no listed name
            // falls to default.
            switch (mRootView.getContext().getPackageName())
            {

                // The base package shows literal text rather than the R.string.help resource used
                // by most other cases.
                case "com.lanlara.b2c":
                    mTextMessage.setText("If you wish to get in touch, please use the Live Assist button. You can also contact your claims handler directly using the following information.");
                    mTextBottomInfo.setText("Eviid Assist : " + info.versionName);
                    getClaimHandlerDetails(context);
                    break;

                case "com.lanlara.b2c.crawford":
                    mTextMessage.setText(R.string.help);
                    mTextBottomInfo.setText("Crawford Live : " + info.versionName);
                    getClaimHandlerDetails(context);
                    break;


                case "com.lanlara.b2c.assistus":
                    mTextMessage.setText(R.string.help);
                    mTextBottomInfo.setText("Assist US : " + info.versionName);
                    getClaimHandlerDetails(context);
                    break;

                // Literal multi-line text with a blank line before the closing sentence, instead
                // of the shared help string resource.
                case "com.lanlara.b2c.lv":
                    mTextMessage.setText("Thank you for using LV= assist. Please check your claim details by pressing the your details button. Once you have done this you can take videos and photographs of the damaged areas. Use the photo button or video button to do this. When you are happy that you have provided enough evidence for your claim hit the send button. This will take you to a media library where you can review your photos and videos. When you are happy, you can press and hold the submit button at the top right to submit your claim.\n\n " +
                            "You can also contact your claims handler directly using the following information.");
                    mTextBottomInfo.setText("LV= Assist : " + info.versionName);
                    getClaimHandlerDetails(context);
                    break;

                case "com.lanlara.b2c.prismassistlite":
                    mTextMessage.setText("If you wish to contact us then you can contact your claims handler directly using the following details:");
                    mTextBottomInfo.setText("Prism Guest : " + info.versionName);
                    getClaimHandlerDetails(context);
                    break;

                case "com.lanlara.b2c.admiral":
                    mTextMessage.setText(R.string.help);
                    // The two leading newlines push the footer label down by two lines; only some
                    // cases add them.
                    mTextBottomInfo.setText("\n\nAdmiral Home : " + info.versionName);
                    getClaimHandlerDetails(context);
                    break;

                case "com.lanlara.b2c.thornton":
                    mTextMessage.setText(R.string.help);
                    mTextBottomInfo.setText("\n\nThornton Assist : " + info.versionName);
                    getClaimHandlerDetails(context);
                    break;

                case "com.lanlara.b2c.ageas":
                    mTextMessage.setText(R.string.help);
                    mTextBottomInfo.setText("\n\nAgeas Scope : " + info.versionName);
                    getClaimHandlerDetails(context);
                    break;

                case "com.lanlara.b2c.nhbc":
                    mTextMessage.setText(R.string.help);
                    mTextBottomInfo.setText("\n\nNHBC Assist : " + info.versionName);
                    getClaimHandlerDetails(context);
                    break;
 
                case "com.lanlara.b2c.directgroup":
                    mTextMessage.setText(R.string.help);
                    mTextBottomInfo.setText("\n\nDirect Assist : " + info.versionName);
                    getClaimHandlerDetails(context);
                    break;

                case "com.lanlara.b2c.morethan":
                    mTextMessage.setText(R.string.help);
                    mTextBottomInfo.setText("\n\nMoreth>n Video Call : " + info.versionName);
                    getClaimHandlerDetails(context);
                    break;

                case "com.lanlara.b2c.johnlewis":
                    mTextMessage.setText(R.string.help);
                    mTextBottomInfo.setText("\n\nJohn Lewis Video Call : " + info.versionName);
                    getClaimHandlerDetails(context);
                    break;

                case "com.lanlara.b2c.saga":
                    mTextMessage.setText(R.string.help);
                    mTextBottomInfo.setText("\n\nSAGA Video Call : " + info.versionName);
                    getClaimHandlerDetails(context);
                    break;

                case "com.lanlara.b2c.nationwide":
                    mTextMessage.setText(R.string.help);
                    mTextBottomInfo.setText("\n\nNationwide Video Call : " + info.versionName);
                    getClaimHandlerDetails(context);
                    break;

                case "com.lanlara.b2c.revival":
                    mTextMessage.setText(R.string.help);
                    mTextBottomInfo.setText("Revival : " + info.versionName);
                    getClaimHandlerDetails(context);
                    break;

                // The auto-link mask is set before setText because the mask is applied when text
                // is set, so links, numbers and addresses in the help string become tappable.
                // Unlike most cases, this one does not call getClaimHandlerDetails, so no handler
                // block is added.
                case "com.lanlara.b2c.landg":
                    mTextMessage.setAutoLinkMask(Linkify.ALL);
                    mTextMessage.setText(R.string.help);
                    mTextBottomInfo.setText("SmartClaim Live : " + info.versionName);
                    break;

                case "com.lanlara.b2c.qasssassist":
                    mTextMessage.setText(R.string.help);
                    mTextBottomInfo.setText("QASSS Assist : " + info.versionName);
                    getClaimHandlerDetails(context);
                    break;

                case "com.lanlara.b2c.mclarens":
                    mTextMessage.setText(R.string.help);
                    mTextBottomInfo.setText("Mclarens : " + info.versionName);
                    getClaimHandlerDetails(context);
                    break;

                case "com.lanlara.b2c.ixiassist":
                    mTextMessage.setText(R.string.help);
                    mTextBottomInfo.setText("IXI Smart Assistance : " + info.versionName);
                    getClaimHandlerDetails(context);
                    break;

                case "com.lanlara.b2c.clicsassist":
                    mTextMessage.setText(R.string.help);
                    mTextBottomInfo.setText("Clic Smart : " + info.versionName);
                    getClaimHandlerDetails(context);
                    break;

                case "com.lanlara.b2c.barrow":
                    mTextMessage.setText(R.string.help);
                    mTextBottomInfo.setText("Eviid Barrow Customer : " + info.versionName);
                    getClaimHandlerDetails(context);
                    break;

                case "com.lanlara.b2c.southlakes":
                    mTextMessage.setText(R.string.help);
                    mTextBottomInfo.setText("SouthLakes Assist : " + info.versionName);
                    getClaimHandlerDetails(context);
                    break;

                case "com.lanlara.b2c.nfumrms":
                    mTextMessage.setText(R.string.help);
                    mTextBottomInfo.setText("RISK : " + info.versionName);
                    getClaimHandlerDetails(context);
                    break;

                case "com.lanlara.b2c.claimtechnology":
                    mTextMessage.setText(R.string.help);
                    mTextBottomInfo.setText("Claim Technology Assist : " + info.versionName);
                    getClaimHandlerDetails(context);
                    break;

                case "com.lanlara.b2c.charlestaylor":
                    mTextMessage.setText(R.string.help);
                    mTextBottomInfo.setText("Charles Taylor Connect : " + info.versionName);
                    getClaimHandlerDetails(context);
                    break;

                // Any package not named above gets the shared help string, the handler block and a
                // fixed footer label.
                default:
                    mTextMessage.setText(R.string.help);
                    mTextBottomInfo.setText("Eviid Assist : " + info.versionName);
                    getClaimHandlerDetails(context);
                    break;
            }
            // Footer styling runs after the switch and so applies to every case that reached it.
            mTextBottomInfo.setBackgroundColor(Color.TRANSPARENT);
            mTextBottomInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, mThemePack.mFontSizeSmall);
            mTextBottomInfo.setTypeface(mThemePack.mTypeFace);
            // White is again the default, changed below for the listed packages.
            mTextBottomInfo.setTextColor(Color.WHITE);

            // This chain is separate from the message chain above. Its second branch does nothing,
            // which leaves the footer white for that package.
            if (mRootView.getContext().getPackageName().equals("com.lanlara.b2c.admiral")) {
                mTextBottomInfo.setTextColor(Color.rgb(79, 79, 79));
            } else if (mRootView.getContext().getPackageName().equals("com.lanlara.b2c.directgroup")) {

            } else if (mRootView.getContext().getPackageName().equals("com.lanlara.b2c.nationwide")) {
                mTextBottomInfo.setTextColor(Color.rgb(79, 79, 79));
            } else if (mRootView.getContext().getPackageName().equals("com.lanlara.b2c.nfum") ||
                    mRootView.getContext().getPackageName().equals("com.lanlara.b2c.revival") ||
                    mRootView.getContext().getPackageName().equals("com.lanlara.b2c.lv") ||
                    mRootView.getContext().getPackageName().equals("com.lanlara.b2c.landg")||
                    mRootView.getContext().getPackageName().equals("com.lanlara.b2c.qasssassist") ||
                    mRootView.getContext().getPackageName().equals("com.lanlara.b2c.b38") ||
                    mRootView.getContext().getPackageName().equals("com.lanlara.b2c.lucas") ||
                    mRootView.getContext().getPackageName().equals("com.lanlara.b2c.iss") ||
                    mRootView.getContext().getPackageName().equals("com.lanlara.b2c.mclarens") ||
                    mRootView.getContext().getPackageName().equals("com.lanlara.b2c.crawford") ||
                    mRootView.getContext().getPackageName().equals("com.lanlara.b2c.ixiassist") ||
                    mRootView.getContext().getPackageName().equals("com.lanlara.b2c.clicsassist") ||
                    mRootView.getContext().getPackageName().equals("com.lanlara.b2c.assistus") ||
                    mRootView.getContext().getPackageName().equals("com.lanlara.b2c.barrow") ||
                    mRootView.getContext().getPackageName().equals("com.lanlara.b2c.southlakes") ||
                    mRootView.getContext().getPackageName().equals("com.lanlara.b2c.nfumrms") ||
                    mRootView.getContext().getPackageName().equals("com.lanlara.b2c.claimtechnology") )  {
                // Listed packages get a black footer.
                mTextBottomInfo.setTextColor(Color.BLACK);
            }

            // Alpha 0.8 makes the footer slightly see-through, so it reads as fainter than the
            // message.
            mTextBottomInfo.setAlpha(0.8f);
            mTextBottomInfo.setSingleLine(false);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // Only the stack trace is logged; the view is still returned with the message styled
            // but without text or handler details.
            e.printStackTrace();
        }

        // Returned whether or not the package lookup succeeded.
        return mRootView;
    }

    /**
     * Reads the handler row for mClaimRef and builds a vertical block of name, mobile, telephone
     * and email rows, then inserts it into contentsContainer. It needs mRootView and
     * contentsContainer already set, so it can only run from onCreateView after they are assigned.
     */
    private void getClaimHandlerDetails(Context context)
    {
        // A fresh connector is opened on each call and closed at the end of this method.
        Db_Connector mDbConnector = new Db_Connector(context);
        mDbConnector.open();
        // Looks up the handler by the static claim reference.
        Cursor mDbRequest = mDbConnector.getClaimHandler(mClaimRef);
        LinearLayout l = new LinearLayout(context);
        l.setGravity(Gravity.CENTER);
        l.setOrientation(LinearLayout.VERTICAL);
        // Shifting left by one doubles the theme padding, so padding 8 gives 16 pixels above and
        // below the block; left and right stay 0.
        l.setPadding(0,mThemePack.mElementPadding << 1, 0, mThemePack.mElementPadding << 1);
        // Only the first row is read. If the query returns no rows, no block is added and the
        // method goes straight to closing the cursor and connector.
        if(mDbRequest.moveToFirst())
        {
            TextView visitName= new TextView(context);
            TextView visitMobile = new TextView(context);
            TextView visitTele= new TextView(context);
            TextView visitEmail= new TextView(context);
            // One LayoutParams object, wrap content in both directions, is shared by all four
            // rows.
            LinearLayout.LayoutParams para = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The default label is set first and then replaced for three groups of packages, so
            // the last setText wins.
            visitName.setText("Claim Handler: "+ mDbRequest.getString(mDbRequest.getColumnIndex("handler_name")));

            if (mRootView.getContext().getPackageName().equals("com.lanlara.b2c.ixiassist") ||
                mRootView.getContext().getPackageName().equals("com.lanlara.b2c.clicsassist") ) {
                // French-language label for two packages; the mobile, telephone and email rows
                // below switch labels for the same two.
                visitName.setText("Nom : "+ mDbRequest.getString(mDbRequest.getColumnIndex("handler_name")));
            }
            else if (mRootView.getContext().getPackageName().equals("com.lanlara.b2c.southlakes")) {
                visitName.setText("Name: "+ mDbRequest.getString(mDbRequest.getColumnIndex("handler_name")));
            }
            else if (mRootView.getContext().getPackageName().equals("com.lanlara.b2c.nfumrms")) {
                visitName.setText("Risk Management Consultant: "+ mDbRequest.getString(mDbRequest.getColumnIndex("handler_name")));
            }



            visitName.setBackgroundColor(Color.TRANSPARENT);
            // Each row repeats the same colour pattern: white by default, grey for two packages,
            // black for a listed group, and an empty branch that keeps white.
            visitName.setTextColor(Color.WHITE);
            if (mRootView.getContext().getPackageName().equals("com.lanlara.b2c.admiral")) {
                visitName.setTextColor(Color.rgb(79, 79, 79));
            } else if (mRootView.getContext().getPackageName().equals("com.lanlara.b2c.nationwide")) {
                visitName.setTextColor(Color.rgb(79, 79, 79));
            }else if (mRootView.getContext().getPackageName().equals("com.lanlara.b2c.directgroup")) {
            }else if (mRootView.getContext().getPackageName().equals("com.lanlara.b2c.nfum") ||
                mRootView.getContext().getPackageName().equals("com.lanlara.b2c.revival") ||
                mRootView.getContext().getPackageName().equals("com.lanlara.b2c.lv") ||
                mRootView.getContext().getPackageName().equals("com.lanlara.b2c.landg")||
                mRootView.getContext().getPackageName().equals("com.lanlara.b2c.qasssassist") ||
                mRootView.getContext().getPackageName().equals("com.lanlara.b2c.b38") ||
                mRootView.getContext().getPackageName().equals("com.lanlara.b2c.lucas") ||
                mRootView.getContext().getPackageName().equals("com.lanlara.b2c.iss") ||
                mRootView.getContext().getPackageName().equals("com.lanlara.b2c.mclarens") ||
                mRootView.getContext().getPackageName().equals("com.lanlara.b2c.assistus") ||
                mRootView.getContext().getPackageName().equals("com.lanlara.b2c.ixiassist") ||
                mRootView.getContext().getPackageName().equals("com.lanlara.b2c.clicsassist") ||
                mRootView.getContext().getPackageName().equals("com.lanlara.b2c.barrow") ||
                mRootView.getContext().getPackageName().equals("com.lanlara.b2c.southlakes") ||
                mRootView.getContext().getPackageName().equals("com.lanlara.b2c.crawford") ||
                mRootView.getContext().getPackageName().equals("com.lanlara.b2c.nfumrms") ||
                mRootView.getContext().getPackageName().equals("com.lanlara.b2c.claimtechnology") ) {
                visitName.setTextColor(Color.BLACK);
            }

            // Row text size uses raw pixels from the theme, the same as the message and footer.
            visitName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mThemePack.mFontSizeSmall);
            visitName.setTypeface(mThemePack.mTypeFace);
            visitName.setGravity(Gravity.CENTER);

            // Each row gets the single theme padding on all four sides, half the vertical padding
            // of the enclosing block.
            visitName.setPadding(mThemePack.mElementPadding,mThemePack.mElementPadding,mThemePack.mElementPadding,mThemePack.mElementPadding);
            visitName.setLayoutParams(para);

            visitMobile.setBackgroundColor(Color.TRANSPARENT);
            visitMobile.setTextColor(Color.WHITE);
            if (mRootView.getContext().getPackageName().equals("com.lanlara.b2c.admiral")) {
                visitMobile.setTextColor(Color.rgb(79, 79, 79));
            } else if (mRootView.getContext().getPackageName().equals("com.lanlara.b2c.nationwide")) {
                visitMobile.setTextColor(Color.rgb(79, 79, 79));
            } else if (mRootView.getContext().getPackageName().equals("com.lanlara.b2c.nfum") ||
                mRootView.getContext().getPackageName().equals("com.lanlara.b2c.nfumrms") ||
                mRootView.getContext().getPackageName().equals("com.lanlara.b2c.revival") ||
                mRootView.getContext().getPackageName().equals("com.lanlara.b2c.lv") ||
                mRootView.getContext().getPackageName().equals("com.lanlara.b2c.landg") ||
                mRootView.getContext().getPackageName().equals("com.lanlara.b2c.qasssassist") ||
                mRootView.getContext().getPackageName().equals("com.lanlara.b2c.b38") ||
                mRootView.getContext().getPackageName().equals("com.lanlara.b2c.lucas") ||
                mRootView.getContext().getPackageName().equals("com.lanlara.b2c.iss") ||
                mRootView.getContext().getPackageName().equals("com.lanlara.b2c.mclarens") ||
                mRootView.getContext().getPackageName().equals("com.lanlara.b2c.assistus") ||
                mRootView.getContext().getPackageName().equals("com.lanlara.b2c.ixiassist") ||
                mRootView.getContext().getPackageName().equals("com.lanlara.b2c.clicsassist") ||
                mRootView.getContext().getPackageName().equals("com.lanlara.b2c.barrow") ||
                mRootView.getContext().getPackageName().equals("com.lanlara.b2c.southlakes") ||
                mRootView.getContext().getPackageName().equals("com.lanlara.b2c.crawford") ||
                mRootView.getContext().getPackageName().equals("com.lanlara.b2c.claimtechnology")) {
                visitMobile.setTextColor(Color.BLACK);
            }
            else if (mRootView.getContext().getPackageName().equals("com.lanlara.b2c.directgroup")) {

            }
            visitMobile.setTextSize(TypedValue.COMPLEX_UNIT_PX, mThemePack.mFontSizeSmall);
            visitMobile.setTypeface(mThemePack.mTypeFace);
            visitMobile.setGravity(Gravity.CENTER);

            visitMobile.setPadding(mThemePack.mElementPadding,mThemePack.mElementPadding,mThemePack.mElementPadding,mThemePack.mElementPadding);
            visitMobile.setLayoutParams(para);
            // Phone-number auto-linking makes the mobile value tappable; it is set before setText
            // below so it takes effect when the text is applied.
            visitMobile.setAutoLinkMask(Linkify.PHONE_NUMBERS);

            // French label for two packages, English for all others.
            if (mRootView.getContext().getPackageName().equals("com.lanlara.b2c.ixiassist") ||
                mRootView.getContext().getPackageName().equals("com.lanlara.b2c.clicsassist")  ) {
                visitMobile.setText("Portable : "+  mDbRequest.getString(mDbRequest.getColumnIndex("handler_mobile")));
            }
            else {
                visitMobile.setText("Mobile: "+  mDbRequest.getString(mDbRequest.getColumnIndex("handler_mobile")));
            }

            visitTele.setBackgroundColor(Color.TRANSPARENT);
            visitTele.setTextColor(Color.WHITE);
            if (mRootView.getContext().getPackageName().equals("com.lanlara.b2c.admiral")) {
                visitTele.setTextColor(Color.rgb(79, 79, 79));
            } else if (mRootView.getContext().getPackageName().equals("com.lanlara.b2c.nationwide")) {
                visitTele.setTextColor(Color.rgb(79, 79, 79));
            }else if (mRootView.getContext().getPackageName().equals("com.lanlara.b2c.nfum") ||
                mRootView.getContext().getPackageName().equals("com.lanlara.b2c.nfumrms") ||
                mRootView.getContext().getPackageName().equals("com.lanlara.b2c.revival") ||
                    mRootView.getContext().getPackageName().equals("com.lanlara.b2c.lv") ||
                mRootView.getContext().getPackageName().equals("com.lanlara.b2c.landg")||
                mRootView.getContext().getPackageName().equals("com.lanlara.b2c.qasssassist") ||
                mRootView.getContext().getPackageName().equals("com.lanlara.b2c.b38") ||
                mRootView.getContext().getPackageName().equals("com.lanlara.b2c.lucas") ||
                mRootView.getContext().getPackageName().equals("com.lanlara.b2c.iss") ||
                mRootView.getContext().getPackageName().equals("com.lanlara.b2c.mclarens") ||
                mRootView.getContext().getPackageName().equals("com.lanlara.b2c.assistus") ||
                    mRootView.getContext().getPackageName().equals("com.lanlara.b2c.southlakes") ||
                    mRootView.getContext().getPackageName().equals("com.lanlara.b2c.ixiassist") ||
                    mRootView.getContext().getPackageName().equals("com.lanlara.b2c.clicsassist") ||
                mRootView.getContext().getPackageName().equals("com.lanlara.b2c.barrow") ||
                mRootView.getContext().getPackageName().equals("com.lanlara.b2c.crawford") ||
                mRootView.getContext().getPackageName().equals("com.lanlara.b2c.claimtechnology") ) {
                visitTele.setTextColor(Color.BLACK);
            }
            else if (mRootView.getContext().getPackageName().equals("com.lanlara.b2c.directgroup")){

            }
            visitTele.setTextSize(TypedValue.COMPLEX_UNIT_PX, mThemePack.mFontSizeSmall);
            visitTele.setTypeface(mThemePack.mTypeFace);
            visitTele.setGravity(Gravity.CENTER);

            visitTele.setPadding(mThemePack.mElementPadding,mThemePack.mElementPadding,mThemePack.mElementPadding,mThemePack.mElementPadding);
            visitTele.setLayoutParams(para);
            // The telephone row is linked as a phone number; its text is set later, together with
            // the email row.
            visitTele.setAutoLinkMask(Linkify.PHONE_NUMBERS);

            visitEmail.setBackgroundColor(Color.TRANSPARENT);
            visitEmail.setTextColor(Color.WHITE);
            if (mRootView.getContext().getPackageName().equals("com.lanlara.b2c.admiral")) {
                visitEmail.setTextColor(Color.rgb(79, 79, 79));
            } else if (mRootView.getContext().getPackageName().equals("com.lanlara.b2c.nationwide")) {
                visitEmail.setTextColor(Color.rgb(79, 79, 79));
            }else if (mRootView.getContext().getPackageName().equals("com.lanlara.b2c.nfum") ||
                mRootView.getContext().getPackageName().equals("com.lanlara.b2c.nfumrms") ||
                mRootView.getContext().getPackageName().equals("com.lanlara.b2c.revival") ||
                mRootView.getContext().getPackageName().equals("com.lanlara.b2c.lv") ||
                mRootView.getContext().getPackageName().equals("com.lanlara.b2c.landg")||
                mRootView.getContext().getPackageName().equals("com.lanlara.b2c.qasssassist") ||
                mRootView.getContext().getPackageName().equals("com.lanlara.b2c.b38") ||
                mRootView.getContext().getPackageName().equals("com.lanlara.b2c.lucas") ||
                mRootView.getContext().getPackageName().equals("com.lanlara.b2c.iss") ||
                mRootView.getContext().getPackageName().equals("com.lanlara.b2c.mclarens") ||
                mRootView.getContext().getPackageName().equals("com.lanlara.b2c.assistus") ||
                mRootView.getContext().getPackageName().equals("com.lanlara.b2c.barrow") ||
                mRootView.getContext().getPackageName().equals("com.lanlara.b2c.southlakes") ||
                mRootView.getContext().getPackageName().equals("com.lanlara.b2c.ixiassist") ||
                mRootView.getContext().getPackageName().equals("com.lanlara.b2c.clicsassist") ||
                mRootView.getContext().getPackageName().equals("com.lanlara.b2c.crawford") ||
                mRootView.getContext().getPackageName().equals("com.lanlara.b2c.claimtechnology") ) {
                visitEmail.setTextColor(Color.BLACK);
            }
            else if (mRootView.getContext().getPackageName().equals("com.lanlara.b2c.directgroup")) {

            }
            visitEmail.setTextSize(TypedValue.COMPLEX_UNIT_PX, mThemePack.mFontSizeSmall);
            visitEmail.setTypeface(mThemePack.mTypeFace);
            visitEmail.setGravity(Gravity.CENTER);

            visitEmail.setPadding(mThemePack.mElementPadding,mThemePack.mElementPadding,mThemePack.mElementPadding,mThemePack.mElementPadding);
            visitEmail.setLayoutParams(para);
            // Email auto-linking is set before the email text is assigned below.
            visitEmail.setAutoLinkMask(Linkify.EMAIL_ADDRESSES);

            // Email and telephone text are set together, with French labels for two packages and
            // English ones for the rest.
            if (mRootView.getContext().getPackageName().equals("com.lanlara.b2c.ixiassist") ||
                    mRootView.getContext().getPackageName().equals("com.lanlara.b2c.clicsassist")) {
                visitEmail.setText("email : " + mDbRequest.getString(mDbRequest.getColumnIndex("handler_email")));
                visitTele.setText("Téléphone : " + mDbRequest.getString(mDbRequest.getColumnIndex("handler_tele")));
            }
            else {
                visitEmail.setText("Email: " + mDbRequest.getString(mDbRequest.getColumnIndex("handler_email")));
                visitTele.setText("Telephone: " + mDbRequest.getString(mDbRequest.getColumnIndex("handler_tele")));
            }

            // For this one package the mobile row is built but never added, so only name,
            // telephone and email show; every other package shows all four rows.
            if (context.getPackageName().equals("com.lanlara.b2c.thornton")){
                l.addView(visitName);
                l.addView(visitTele);
                l.addView(visitEmail);
            }
            else {
                l.addView(visitName);
                l.addView(visitMobile);
                l.addView(visitTele);
                l.addView(visitEmail);
            }
            // Index 1 puts the handler block right after the container's first child, so the
            // layout must already hold at least one child.
            contentsContainer.addView(l,1);

        }
        // Cursor and connector are closed on both paths, whether or not a row was found.
        mDbRequest.close();
        mDbConnector.close();
    }

    /**
     * Only delegates to the framework; no fields are written into the bundle, so restored
     * instances depend on the static fields still being set.
     */
    @Override
    public void onSaveInstanceState(Bundle saveInstanceState)
    {
        super.onSaveInstanceState(saveInstanceState);
    }

    @Override
    public void onViewCreated(View v, Bundle bundle)
    {
        super.onViewCreated(v, bundle);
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
    }

    /**
     * Ignores which event arrived and always asks the callback to leave the help screen.
     */
    @Override
    public void processNewEvent(EVENT event)
    {
        // Sends the fixed help-back event through the static callback, so createFragment must have
        // been given a callback before any event is forwarded.
        mCallback.processNewEvent(Fragment_CallBack.EVENT.SWITCH_FRAGMENT_HELP_BACK);
    }

}
