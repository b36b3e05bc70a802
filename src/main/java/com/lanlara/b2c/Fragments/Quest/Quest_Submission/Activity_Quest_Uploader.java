/*
 * Shows a progress screen while a background task posts each selected media file of the claim to
 * the server and then posts a submission request for the claim. The claim, theme and result
 * callback come through static fields that launch sets before starting the activity, so launch
 * must be used to open it. The task stops at the first failed file or request, and marks the quest
 * finished only when every post returned HTTP 200. Both the task's end and the Cancel button go
 * through report, which calls the callback once and closes the screen.
 */
package com.lanlara.b2c.Fragments.Quest.Quest_Submission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanlara.b2c.Database.Db_Connector;
import com.lanlara.b2c.Database.Records.Media_Record;
import com.lanlara.b2c.Login.DataManager.Login_Connector;
import com.lanlara.b2c.Security.SecurePreferences;
import com.lanlara.b2c.Theme.ThemePack;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Sends the claim's selected media to the claims server, then asks the server to accept the
 * submission, and reports how it ended. The user may cancel it.
 */
public class Activity_Quest_Uploader extends Activity
{
    /**
     * The callback gets one of these once per upload.
     */
    public enum UPLOADER_STATES
    {
        STATE_COMPLETE, STATE_SUBMISSION_FAILED, STATE_MEDIA_ITEM_FAIL, STATE_NETWORK_ERROR, STATE_USER_STOP_REQUEST
    }

    public interface Uploader_CallBack
    {
        void uploadStateChanged(UPLOADER_STATES state);
    }

    // Shared with the activity that launch starts
    private static String            mClaimRef;
    /**
     * Used to colour and size the screen's views.
     */
    private static ThemePack         mThemePack;
    /**
     * Null until launch sets it; onCreate treats null as a restore after the process was lost.
     */
    private static Uploader_CallBack mCallback;

    private UploadTask               mUploadTask;
    /**
     * Guards report so the callback fires at most once, whether Cancel or the task ends first.
     */
    private boolean                  bReported;

    /**
     * Sets the static fields before starting the activity, so onCreate finds them.
     */
    public static void launch(Context context, String claimRef, ThemePack themePack, Uploader_CallBack callBack)
    {
        mClaimRef = claimRef;
        mThemePack = themePack;
        mCallback = callBack;
        context.startActivity(new Intent(context, Activity_Quest_Uploader.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A new process that restores this screen has lost what launch gave it, and the screen
        // that asked for the upload is gone; the user sends again from the main screen.
        if (mCallback == null)
        {
            finish();
            return;
        }
        // The screen does not close when the user touches outside it.
        setFinishOnTouchOutside(false);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(mThemePack.mThemeColour);
        layout.setPadding(mThemePack.mElementMargin, mThemePack.mElementMargin, mThemePack.mElementMargin, mThemePack.mElementMargin);
        layout.addView(new ProgressBar(this));

        TextView message = new TextView(this);
        message.setText("Uploading media..");
        message.setTextColor(mThemePack.mTextColourLight);
        message.setTextSize(TypedValue.COMPLEX_UNIT_PX, mThemePack.mFontSizeNormal);
        layout.addView(message);

        TextView cancel = new TextView(this);
        cancel.setText("Cancel");
        cancel.setTextColor(mThemePack.mTextColourLight);
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, mThemePack.mFontSizeLarge);
        cancel.setPadding(mThemePack.mElementPadding, mThemePack.mElementPadding, mThemePack.mElementPadding, mThemePack.mElementPadding);
        cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // cancel(false) does not interrupt a post already in progress; the task stops at
                // its next check before the following file, and onPostExecute is then not called.
                mUploadTask.cancel(false);
                report(UPLOADER_STATES.STATE_USER_STOP_REQUEST);
            }
        });
        layout.addView(cancel);
        setContentView(layout);

        // The task is started only once the views exist, since Cancel uses it.
        mUploadTask = new UploadTask();
        mUploadTask.execute();
    }

    private void report(UPLOADER_STATES state)
    {
        if (!bReported)
        {
            bReported = true;
            mCallback.uploadStateChanged(state);
            finish();
        }
    }

    private class UploadTask extends AsyncTask<Void, Void, UPLOADER_STATES>
    {
        /**
         * Closed in doInBackground's finally block, so each of its returns closes it.
         */
        private final Db_Connector mDb = new Db_Connector(Activity_Quest_Uploader.this);
        private final SharedPreferences mPrefs = new SecurePreferences(Activity_Quest_Uploader.this);

        @Override
        protected UPLOADER_STATES doInBackground(Void... params)
        {
            String server = mPrefs.getString("inet_server_addr", "");
            // The credentials come from the encrypted preferences, empty if absent: user u and
            // password p give u:p and the header Basic dTpw.
            String credentials = mPrefs.getString("inet_user", "") + ":" + mPrefs.getString("inet_password", "");
            String authorization = "Basic " + Base64.encodeToString(credentials.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
            // Encoded so the claim reference is safe inside the query string.
            String claim = Uri.encode(mClaimRef);
            try
            {
                // With no media selected the loop is skipped and only the submit request is sent.
                for (Media_Record media : mDb.getSelectedMediaForUpload(mClaimRef))
                {
                    // Checked before each file, so a cancel takes effect between uploads.
                    if (isCancelled())
                    {
                        return UPLOADER_STATES.STATE_USER_STOP_REQUEST;
                    }
                    File file = new File(media.mFilePath);
                    byte[] data;
                    try
                    {
                        // The whole file is read into memory and sent as one body.
                        data = Files.readAllBytes(file.toPath());
                    }
                    catch (IOException e)
                    {
                        // A file that cannot be read ends the whole upload rather than skipping
                        // that file.
                        return UPLOADER_STATES.STATE_MEDIA_ITEM_FAIL;
                    }
                    // The server gets the claim and the bare file name as query parameters; the
                    // body is the file's bytes.
                    String url = server + "/upload?claim=" + claim + "&name=" + Uri.encode(file.getName());
                    // Any status other than 200 ends the upload at this file; files already sent
                    // are not retried.
                    if (Login_Connector.post(url, authorization, data, null) != HttpURLConnection.HTTP_OK)
                    {
                        return UPLOADER_STATES.STATE_MEDIA_ITEM_FAIL;
                    }
                }
                // The submit request has an empty body and is sent only after every file returned
                // 200.
                if (Login_Connector.post(server + "/submit?claim=" + claim, authorization, new byte[0], null) != HttpURLConnection.HTTP_OK)
                {
                    return UPLOADER_STATES.STATE_SUBMISSION_FAILED;
                }
                // Only a full success marks the claim's quest as finished.
                mDb.setQuestFinished(mClaimRef);
                return UPLOADER_STATES.STATE_COMPLETE;
            }
            catch (IOException e)
            {
                // Network failures from either request land here; read failures of a file were
                // handled above.
                return UPLOADER_STATES.STATE_NETWORK_ERROR;
            }
            finally
            {
                mDb.close();
            }
        }

        @Override
        protected void onPostExecute(UPLOADER_STATES state)
        {
            report(state);
        }
    }
}
