/*
 * Builds the screen where the user picks case media for a claim and starts the upload.
 * createFragment stores the callback, theme pack and claim reference in static fields, so it must
 * run before the view is created; every instance reads whatever the latest call stored.
 * onCreateView reads connection settings, styles the title and status texts, adds a long-press
 * submit control and sets up a two-column media grid, hiding the questionnaire container. Ticking
 * an item writes the selection to the database and recounts it for the status text, while onResume
 * and item removal reload the claim's media on a background task. A long press checks the selected
 * count and, when it is not zero, launches Activity_Quest_Uploader, whose state callbacks show
 * toasts and reset the flashing animation.
 */
package com.lanlara.b2c.Fragments.Quest.Quest_Submission;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlara.b2c.Database.Db_Connector;
import com.lanlara.b2c.Database.Records.Media_Record;
import com.lanlara.b2c.Fragments.Fragment_CallBack;
import com.lanlara.b2c.R;
import com.lanlara.b2c.Security.SecurePreferences;
import com.lanlara.b2c.Theme.ThemePack;
import com.lanlara.b2c.Widgets.StaticPopups;

import java.util.List;

/**
 ------------------------------------------------------------------------------------
 ------------------------------------------------------------------------------------

 Summary:
 ---         Top level fragment for the quest submission ui, shows the case
 media list with the submit button for upload.

 Usage:		 Static entry creator, createFragment.

 ------------------------------------------------------------------------------------
 ------------------------------------------------------------------------------------
 **/

public class Fragment_Quest_Submission2 extends Fragment
{
    // Internals
    private Context                          mContext;
    /**
     * getServiceData fills the user name and the password below from SecurePreferences, with an
     * empty string when a key is absent.
     */
    private String                           mUserName;
    private String                           mPassword;
    /**
     * Set by getServiceData to the stored protocol text followed by the stored server address;
     * either part is empty when its key is missing.
     */
    private String				             mUploadUrl;
    /**
     * Static, so it is shared by every instance and replaced on each createFragment call;
     * onCreateView and all the callbacks dereference it, so createFragment must have run first.
     */
    private static ThemePack 		         mThemePack;
    private LinearLayout 		             mRootView;
    private LinearLayout                     mSubmissionTitleLayout;
    private TextView 			             mSubmissionTitle;
    private TextView                         mMediaSelected;
    private TextView                         mQuestionnairesSelected;
    private TextView                         mSubmitButton;
    /**
     * Loaded in onCreateView; the uploader state callbacks reset it and give it a one second start
     * offset after each state they handle.
     */
    private Animation                        mFlashingAnimation;

    /**
     * Computed in onCreateView from the display size before generateSubmitSVGButton runs, because
     * that method picks the submit label and its single-line mode from it.
     */
    private boolean                          bLandscape;

    // Media List
    private SelectMediaUpload_ListAdapter    mMediaListAdaptor;
    private RecyclerView                     mMediaListRecycler;

    // Questionnaire List
    private SelectQuestUpload_ListAdapter    mQuestsListAdapter;
    private RecyclerView                     mQuestsListRecycler;

    // Shared data
    private static Fragment_CallBack         mCallback;
    /**
     * Claim reference that scopes every selected-count query, the media query in getMedia and the
     * uploader launch.
     */
    private static String                    mClaimRef;
    /**
     * Filled by getServiceData from preferences, falling back to the literal text invalid when no
     * name is stored.
     */
    private static String                    mDBName;

    /**
     * Only the superclass state is saved; the claim reference and theme survive only through the
     * static fields set by createFragment.
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    /**
     * Creates this fragment and stores the shared data
     * @param callBack
     * @param tp
     * @param claimReference
     * @return the new fragment
     */
    public static Fragment_Quest_Submission2 createFragment(Fragment_CallBack callBack, ThemePack tp, String claimReference)
    {
        // The values go into static fields rather than an arguments bundle, so a later call
        // overwrites them for any instance that already exists.
        mCallback = callBack;
        mThemePack = tp;
        mClaimRef = claimReference;
        return new Fragment_Quest_Submission2();
    }

    /**
     * Order matters here: mContext must be set before getServiceData and the package checks, and
     * bLandscape before the submit control is built.
     */
    @Override
    public View onCreateView( final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout
        mRootView = (LinearLayout) inflater.inflate(R.layout.fragment_quest_submission, container, false);

        // The context comes from the inflated root view; getServiceData, every Db_Connector and
        // every package-name comparison use it.
        mContext = mRootView.getContext();

        // Reads the credentials, upload address and database name into fields before any view
        // work; its return value is ignored.
        getServiceData();

        mRootView.setGravity(Gravity.CENTER);
        // Uniform padding from the theme on all four sides of the centred root layout.
        mRootView.setPadding(mThemePack.mElementPadding, mThemePack.mElementPadding, mThemePack.mElementPadding, mThemePack.mElementPadding);

        // Load the animation
        mFlashingAnimation = AnimationUtils.loadAnimation(mContext, R.anim.flashy_button_subtle);

        // Create the Top layout for the submit header and button
        mSubmissionTitleLayout = mRootView.findViewById(R.id.topTitleLayout);

        // Set up the title text view for messages
        mSubmissionTitle = mRootView.findViewById(R.id.txtSubmissionTitle);
        mSubmissionTitle.setTypeface(mThemePack.mTypeFace, Typeface.BOLD_ITALIC);
        mSubmissionTitle.setTextColor(mThemePack.mTextColourLight);
        // Small padding on the left, top and bottom, with the full element padding on the right,
        // beside the submit control.
        mSubmissionTitle.setPadding(mThemePack.mElementPaddingSmall, mThemePack.mElementPaddingSmall,mThemePack.mElementPadding,mThemePack.mElementPaddingSmall);
        mSubmissionTitle.setBackgroundColor(mThemePack.mThemeColourDark);
        mSubmissionTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mThemePack.mFontSizeNormal);
        mSubmissionTitle.setSingleLine(false);
        // Zero width with weight 1 lets the title take whatever row width is left after the submit
        // control is added to the same layout.
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT,1f);
        titleParams.setMargins(0,0,0, mThemePack.mElementPadding);
        mSubmissionTitle.setLayoutParams(titleParams);

        // The screen counts as landscape only when pixel width is strictly greater than height,
        // e.g. 1920 by 1080 gives true; a square display gives false.
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        if(displayMetrics.widthPixels > displayMetrics.heightPixels) bLandscape = true; else bLandscape = false;

        // Create / add the submit button to the title layout
        mSubmissionTitleLayout.addView(generateSubmitSVGButton(mContext));

        // Fade in the title
        mSubmissionTitle.setAlpha(0.00f);
        // The title starts invisible, waits half a second, then fades in over one second with a
        // decelerating curve.
        mSubmissionTitle.animate()
                .setDuration(1000)
                .setStartDelay(500)
                .alpha(1)
                .alphaBy(1.00f)
                .setInterpolator(new DecelerateInterpolator()).start();

        // Populate the lists
        setupQuestionnaireList();
        // Called before mMediaSelected is looked up below; the status view is only touched later,
        // from the adapter callback and the refresh task.
        setupMediaList();

        // Status text view styling
        mMediaSelected = mRootView.findViewById(R.id.txtMediaSelected);
        mMediaSelected.setTextSize(TypedValue.COMPLEX_UNIT_PX, mThemePack.mFontSizeNormal);
        // Vertical padding is half the small padding by right shift, e.g. a small padding of 10
        // pixels gives 5, or 4 for 9.
        mMediaSelected.setPadding(
                mThemePack.mElementPadding,
                mThemePack.mElementPaddingSmall>>1,
                mThemePack.mElementPadding,
                mThemePack.mElementPaddingSmall>>1);
        mMediaSelected.setTypeface(mThemePack.mTypeFace);
        mMediaSelected.setBackgroundColor(mThemePack.mThemeColour);
        mMediaSelected.setTextColor(mThemePack.mTextColourSilver);
        mMediaSelected.setGravity(Gravity.CENTER);

        mQuestionnairesSelected = mRootView.findViewById(R.id.txtQuestionnairesSelected);
        mQuestionnairesSelected.setTextSize(TypedValue.COMPLEX_UNIT_PX, mThemePack.mFontSizeNormal);
        mQuestionnairesSelected.setPadding(
                mThemePack.mElementPadding,
                mThemePack.mElementPaddingSmall>>1,
                mThemePack.mElementPadding,
                mThemePack.mElementPaddingSmall>>1);
        mQuestionnairesSelected.setTypeface(mThemePack.mTypeFace);
        mQuestionnairesSelected.setBackgroundColor(mThemePack.mThemeColour);
        mQuestionnairesSelected.setTextColor(mThemePack.mTextColourSilver);
        mQuestionnairesSelected.setGravity(Gravity.CENTER);

        LinearLayout questsListContainer = mRootView.findViewById(R.id.questsListRecyclerContainer);
        LinearLayout mediaListContainer = mRootView.findViewById(R.id.mediaListRecyclerContainer);

        // Default instruction text; the package-name checks below may replace it.
        mSubmissionTitle.setText("Select media to upload, press and hold the ‘Submit’ button when ready");

        // The first group of four package names gets tap-and-hold Send instructions, the second
        // group of two gets its own Send wording, and every other package keeps the default text.
        if(mContext.getPackageName().equals("com.lanlara.b2c.morethan")
                || mContext.getPackageName().equals("com.lanlara.b2c.johnlewis")
                || mContext.getPackageName().equals("com.lanlara.b2c.saga")
                || mContext.getPackageName().equals("com.lanlara.b2c.nationwide"))
        {
            mSubmissionTitle.setText("Tap on the check box to select or deselect, then hold ‘Send’\nTap on the image to add a comment. \n");
        }
        else if(mContext.getPackageName().equals("com.lanlara.b2c.barrow")
                || mContext.getPackageName().equals("com.lanlara.b2c.southlakes"))
        {
            mSubmissionTitle.setText("Select media you wish to upload, press and hold the “Send” button to begin uploading.");
        }

        // Put the lists into view. The media list is the main list so occupies the space.
        LinearLayout.LayoutParams mediaListParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        {
            // Hide the questionnaire list, the media list fills the layout
            questsListContainer.setVisibility(View.GONE);
            mediaListContainer.setLayoutParams(mediaListParams);

            // The title is centred because it spans the row beside the submit control.
            mSubmissionTitle.setGravity(Gravity.CENTER);
        }

        return mRootView;
    }

    /**
     * Creates the Media recycler
     */
    private void setupMediaList()
    {
        // Set up the recycler
        mMediaListRecycler = mRootView.findViewById(R.id.mediaListRecycler);

        // GridLayout manager
        GridLayoutManager mediaListManager;

        // Both branches build the same two-column vertical grid, so orientation does not change
        // the media layout.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            mediaListManager = new GridLayoutManager(mContext, 2);
            mediaListManager.setOrientation(LinearLayoutManager.VERTICAL);
        }
        else
        {
            mediaListManager = new GridLayoutManager(mContext, 2);
            mediaListManager.setOrientation(LinearLayoutManager.VERTICAL);
        }

        // The layout manager is set before the adapter, which is attached at the end of this
        // method.
        mMediaListRecycler.setLayoutManager(mediaListManager);
        mMediaListRecycler.setItemAnimator(new DefaultItemAnimator());

        // Create the Adaptor
        mMediaListAdaptor =
                SelectMediaUpload_ListAdapter.createListAdaptor(
                        getActivity(),
                        getActivity(),
                        mThemePack,
                        new SelectMediaUpload_ListAdapter.MediaListCallback()
                        {
                            // Saves the tick to the database first and then recounts for the
                            // claim, so the status text shows the stored count, not adapter state:
                            // 0 gives the no-selection text in silver, 1 the singular text, 3
                            // gives the media-and-bookmarks text or, for the first package group,
                            // "3 items selected".
                            @Override
                            public void mediaItemSelected(int nId, boolean bSelected)
                            {
                                Db_Connector mDBConnector = new Db_Connector(mContext);
                                mDBConnector.selectMediaForUpload(nId, bSelected);

                                int nSelectCount = mDBConnector.getSelectedMediaForUploadCount(mClaimRef);
                                // The status text drops to half opacity here and the animation
                                // below brings it back to full over half a second.
                                mMediaSelected.setAlpha(0.50F);
                                if(nSelectCount<=0)
                                {
                                    mMediaSelected.setText("No Media items selected");
                                    mMediaSelected.setTextColor(mThemePack.mTextColourSilver);
                                }
                                else if(nSelectCount ==1)
                                {
                                    mMediaSelected.setText("1 Media item selected");
                                    mMediaSelected.setTextColor(mThemePack.mTextColourLight);
                                }
                                else
                                {
                                    mMediaSelected.setText(nSelectCount + " Media items and bookmarks selected");
                                    mMediaSelected.setTextColor(mThemePack.mTextColourLight);

                                    if(mContext.getPackageName().equals("com.lanlara.b2c.morethan")
                                            || mContext.getPackageName().equals("com.lanlara.b2c.johnlewis")
                                            || mContext.getPackageName().equals("com.lanlara.b2c.saga")
                                            || mContext.getPackageName().equals("com.lanlara.b2c.nationwide"))
                                    {
                                        mMediaSelected.setText(nSelectCount+" items selected");
                                    }
                                }

                                // Animate the text
                                mMediaSelected.animate()
                                        .setDuration(500)
                                        .alphaBy(0.50F)
                                        .alpha(1.00F)
                                        .setInterpolator(new DecelerateInterpolator()).start();
                            }

                            // The adapter asks for this after removing an item; the whole list is
                            // reloaded from the database rather than patched.
                            @Override
                            public void mediaItemRemoved()
                            {
                                // Refresh the list of case media when asked to by the list object
                                refreshLists();
                            }
                        },
                        true);

        // Set the adaptor
        mMediaListRecycler.setAdapter(mMediaListAdaptor);
        // Background colour applied after the adapter is attached; it is independent of the data.
        mMediaListRecycler.setBackgroundColor(mThemePack.mThemeColourVLight);
    }

    /**
     * Gets internet connectivity data
     */
    public boolean getServiceData()
    {
        // Read from shared preferences
        SharedPreferences preferences = new SecurePreferences(mContext);

        mUserName = preferences.getString("inet_user", "");
        mPassword = preferences.getString("inet_password", "");

        // Concatenation without a separator: a stored protocol P and server address S give P
        // followed directly by S.
        mUploadUrl = preferences.getString("protocol", "");
        mUploadUrl += preferences.getString("inet_server_addr", "");

        mDBName = preferences.getString("lanlara_current_dbname", "invalid");

        // The result is always false whatever was read; the only caller ignores it.
        return false;
    }

    /**
     * Generates the Submit button
     * @param context
     * @return the layout
     */
    private View generateSubmitSVGButton(Context context)
    {

        // Both orientations create wrap-content parameters, so only the label text and line mode
        // differ between them.
        LinearLayout.LayoutParams buttonParams;

        // The container for the button
        LinearLayout buttonContainer = new LinearLayout(context);
        // Vertical container that holds the label; the long-press listener is on this container,
        // not the text view.
        buttonContainer.setOrientation(LinearLayout.VERTICAL);

        // Built with mContext rather than the parameter; onCreateView passes mContext, so both
        // refer to the same context.
        mSubmitButton = new TextView(mContext);

        // Landscape keeps the label on one line, e.g. "Submit (Hold)", while portrait puts the
        // hold hint on a second line.
        if(bLandscape)
        {
            buttonParams = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mSubmitButton.setText("Submit (Hold)");

            // Per-package label overrides; packages in none of the listed groups keep the default
            // label set just above.
            if(mContext.getPackageName().equals("com.lanlara.b2c.morethan")
                    || mContext.getPackageName().equals("com.lanlara.b2c.johnlewis")
                    || mContext.getPackageName().equals("com.lanlara.b2c.saga")
                    || mContext.getPackageName().equals("com.lanlara.b2c.nationwide"))
            {
                mSubmitButton.setText("Send");
            }
            else if(mContext.getPackageName().equals("com.lanlara.b2c.ixiassist")
                    || mContext.getPackageName().equals("com.lanlara.b2c.clicsassist"))
            {
                mSubmitButton.setText("Soumettre\n(Appuyer 2s)");
            }
            else if(mContext.getPackageName().equals("com.lanlara.b2c.barrow")
                    || mContext.getPackageName().equals("com.lanlara.b2c.southlakes"))
            {
                mSubmitButton.setText("Send");
            }

            // Left and bottom margins from the theme separate the control from the title and the
            // list below.
            buttonParams.setMargins(mThemePack.mElementPadding,0,0,mThemePack.mElementPadding);
            mSubmitButton.setSingleLine(true);
        }
        else
        {
            buttonParams = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mSubmitButton.setText("Submit\n(Hold)");

            if(mContext.getPackageName().equals("com.lanlara.b2c.morethan")
                    || mContext.getPackageName().equals("com.lanlara.b2c.johnlewis")
                    || mContext.getPackageName().equals("com.lanlara.b2c.saga")
                    || mContext.getPackageName().equals("com.lanlara.b2c.nationwide"))
            {
                mSubmitButton.setText("Send");
            }
            else if(mContext.getPackageName().equals("com.lanlara.b2c.ixiassist")
                    || mContext.getPackageName().equals("com.lanlara.b2c.clicsassist"))
            {
                mSubmitButton.setText("Soumettre\n(Appuyer 2s)");
            }
            else if(mContext.getPackageName().equals("com.lanlara.b2c.barrow")
                    || mContext.getPackageName().equals("com.lanlara.b2c.southlakes"))
            {
                mSubmitButton.setText("Send");
            }

            buttonParams.setMargins(mThemePack.mElementPadding,0,0,mThemePack.mElementPadding);
            mSubmitButton.setSingleLine(false);
        }

        // The parameters go on the container that joins the title layout; the text view keeps
        // default parameters inside it.
        buttonContainer.setLayoutParams(buttonParams);
        buttonContainer.setGravity(Gravity.CENTER);
        buttonContainer.setBackgroundColor(mThemePack.mThemeColourDark);

        mSubmitButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, mThemePack.mFontSizeLarge);
        mSubmitButton.setBackground(getResources().getDrawable(R.drawable.button_background));
        mSubmitButton.setTextColor(mThemePack.mTextColourLight);
        mSubmitButton.setTypeface(mThemePack.mTypeFaceButton, Typeface.BOLD);
        mSubmitButton.setGravity(Gravity.CENTER);
        // Small vertical and full horizontal padding inside the button background; a
        // package-specific fixed ARGB text colour may follow.
        mSubmitButton.setPadding(mThemePack.mElementPadding, mThemePack.mElementPaddingSmall, mThemePack.mElementPadding, mThemePack.mElementPaddingSmall);

        // Package specific text colour override
        if(mContext.getPackageName().equals("com.lanlara.b2c.admiral"))
            mSubmitButton.setTextColor(0xFF0078FF);

        // Long press required to start submission.
        buttonContainer.setOnLongClickListener(new View.OnLongClickListener()
        {
            // Returns true on both paths, so the long press is consumed whether or not an upload
            // starts.
            @Override
            public boolean onLongClick(View v)
            {
                // Animate it
                mThemePack.animateButtonView(v);

                // Get the number of case media items selected for upload
                Db_Connector mDBConnector = new Db_Connector(mContext);
                // Counts selected media for the claim at press time, so the check reflects the
                // database, not what the list last showed.
                int nSelectedMediaCount = mDBConnector.getSelectedMediaForUploadCount(mClaimRef);

                // Only a count of exactly zero stops here and shows a toast; any other count
                // launches the uploader.
                if(nSelectedMediaCount ==0)
                {
                    // Nothing to send
                    StaticPopups.showToastMessage("No Forms or Case Media selected.", mContext, mThemePack, Toast.LENGTH_LONG);
                    return true;
                }

                // Launch the uploader and report its state changes
                Activity_Quest_Uploader.launch(mContext, mClaimRef, mThemePack, new Activity_Quest_Uploader.Uploader_CallBack()
                {
                    // Each of the five handled states shows a toast and resets the flashing
                    // animation; any state not listed in the switch is ignored.
                    @Override
                    public void uploadStateChanged(Activity_Quest_Uploader.UPLOADER_STATES state)
                    {
                        switch (state)
                        {
                            case STATE_COMPLETE:
                            {
                                // Reset the flashing animation
                                mFlashingAnimation.reset();
                                // One second delay, 1 times 1000 milliseconds, before the
                                // animation runs when it is next started.
                                mFlashingAnimation.setStartOffset(1*1000);

                                StaticPopups.showToastMessage("Questionnaire Submission Complete.", mContext, mThemePack, Toast.LENGTH_LONG);

                                if(mContext.getPackageName().equals("com.lanlara.b2c.morethan")
                                        || mContext.getPackageName().equals("com.lanlara.b2c.johnlewis")
                                        || mContext.getPackageName().equals("com.lanlara.b2c.saga")
                                        || mContext.getPackageName().equals("com.lanlara.b2c.nationwide"))
                                {
                                    // The first package group gets a second toast after the
                                    // completion toast.
                                    StaticPopups.showToastMessage("Live call complete – thanks", mContext, mThemePack, Toast.LENGTH_LONG);
                                }
                            }
                            break;

                            case STATE_SUBMISSION_FAILED:
                            {
                                // Reset the flashing animation
                                mFlashingAnimation.reset();
                                mFlashingAnimation.setStartOffset(1*1000);

                                StaticPopups.showToastMessage("Questionnaire Validation Failed.", mContext, mThemePack, Toast.LENGTH_LONG);
                            }
                            break;

                            case STATE_NETWORK_ERROR:
                            {
                                StaticPopups.showToastMessage("Network Error. Please check connection.", mContext, mThemePack, Toast.LENGTH_LONG);

                                // Reset the flashing animation
                                mFlashingAnimation.reset();
                                mFlashingAnimation.setStartOffset(1*1000);
                            }
                            break;

                            case STATE_USER_STOP_REQUEST:
                            {
                                StaticPopups.showToastMessage("Upload cancelled.", mContext, mThemePack, Toast.LENGTH_LONG);

                                // Reset the flashing animation
                                mFlashingAnimation.reset();
                                mFlashingAnimation.setStartOffset(1*1000);
                            }
                            break;

                            case STATE_MEDIA_ITEM_FAIL:
                            {

                                // Reset the flashing animation
                                mFlashingAnimation.reset();
                                mFlashingAnimation.setStartOffset(1*1000);

                                StaticPopups.showToastMessage("Failed to upload media. Please check connection.", mContext, mThemePack, Toast.LENGTH_LONG);
                            }
                            break;
                        }
                    }
                });	// end of uploader callback

                // The uploader runs in its own activity; this handler returns straight after
                // launching it and learns the outcome only through the callback.
                return true;
            }
        });	// end long press listener

        // Add the content
        buttonContainer.addView(mSubmitButton);

        // Return the control
        return buttonContainer;
    }

    /**
     * Method to refresh the list on demand
     */
    private void refreshLists()
    {
        // execute runs refreshes one after another, so the last one asked for decides what the
        // list shows.
        new getMedia().execute();
    }

    /**
     * Reloads the media every time the fragment resumes, which includes the first display after
     * onCreateView.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        // Update the list
        refreshLists();
    }

    /**
     * Questionnaire list set up; currently does nothing.
     */
    private void setupQuestionnaireList()
    {
    }

    /**
     * Questionnaire record completion; currently does nothing.
     * @param claimRef
     */
    private void completeAndLockQuestionnaireRecord(String claimRef)
    {
    }

    /**
     * Gets case media without the bookmarks
     */

    private class getMedia extends AsyncTask<Object, Object, List<Media_Record>>
    {
        // NB. Constructing/Creating of DB connector outside of the doInBackground method
        Db_Connector questObjectConnector = new Db_Connector(mContext);

        /**
         * Runs off the main thread using the connector created with the task; the returned list,
         * possibly null, goes to onPostExecute.
         */
        @Override
        protected List<Media_Record> doInBackground(Object... params)
        {
            // Get case media without bookmarks
            return questObjectConnector.getMediaWithoutBookmarks(mClaimRef);
        }

        @Override
        protected void onPostExecute(List<Media_Record> mediaList)
        {
            // Animate the text
            mMediaSelected.setAlpha(0.50F);
            // A null or empty result clears the adapter with null and shows the no-media-found
            // text, skipping the selection count.
            if(mediaList==null || mediaList.size()<=0)
            {
                mMediaListAdaptor.setNewData(null);
                mMediaSelected.setText("No Media items found");
                mMediaSelected.setTextColor(mThemePack.mTextColourLight);
            }
            else
            {
                mMediaListAdaptor.setNewData(mediaList);
                // The count query runs on the main thread with a fresh connector, after the
                // adapter has received the new list.
                Db_Connector mDBConnector = new Db_Connector(mContext);

                int nSelectCount = mDBConnector.getSelectedMediaForUploadCount(mClaimRef);

                // The branch order is zero or less, more than one, then exactly one; e.g. a count
                // of 2 gives "2 Media items and bookmarks selected" or, for the first package
                // group, "2 items selected".
                if(nSelectCount<=0)
                {
                    mMediaSelected.setText("No Media items selected");
                    mMediaSelected.setTextColor(mThemePack.mTextColourLight);
                }
                else if(nSelectCount >1)
                {
                    mMediaSelected.setText(nSelectCount + " Media items and bookmarks selected");
                    mMediaSelected.setTextColor(mThemePack.mTextColourLight);

                    if(mContext.getPackageName().equals("com.lanlara.b2c.morethan")
                            || mContext.getPackageName().equals("com.lanlara.b2c.johnlewis")
                            || mContext.getPackageName().equals("com.lanlara.b2c.saga")
                            || mContext.getPackageName().equals("com.lanlara.b2c.nationwide"))
                    {
                        mMediaSelected.setText(nSelectCount+" items selected");
                    }
                }
                else
                {
                    mMediaSelected.setText("1 Media item selected");
                    mMediaSelected.setTextColor(mThemePack.mTextColourLight);
                }
            }

            // Show case media to user
            mMediaSelected.animate()
                    .setDuration(500)
                    .alphaBy(0.50F)
                    .alpha(1.00F)
                    .setInterpolator(new DecelerateInterpolator()).start();
        }
    }

}	// end of Fragment_Quest_Submission2
