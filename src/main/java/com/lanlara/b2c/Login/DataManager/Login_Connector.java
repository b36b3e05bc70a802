/*
 * Logs a claim in by posting its reference and PIN as a form to the server's login path on a
 * background task. A 200 reply must be JSON with each of the six claim detail fields; these are
 * stored with the claim reference as one claims row, and the raw reply goes to the callback. The
 * callback is told of a missing connection, a refused login or success on the main thread. The
 * static post method sends a body with an optional Authorization header and is also used for media
 * uploads.
 */
package com.lanlara.b2c.Login.DataManager;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.lanlara.b2c.Database.Db_Connector;
import com.lanlara.b2c.Login.Login_Callback;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Logs a claim in at the claims server. On success the server's reply, the claim's service
 * credentials and its handler's details, is stored for the claim before the callback is told.
 */
public class Login_Connector
{
    public enum LOGIN_TYPE
    {
        FULL_LOGIN
    }

    /**
     * Each of these must be in the login reply; a missing one makes getString throw, and the login
     * then fails.
     */
    private static final String[] CLAIM_DETAILS = {"sdk_username", "sdk_password", "handler_name",
            "handler_mobile", "handler_tele", "handler_email"};

    /**
     * @param loginDetails the claim reference, the PIN and the server's URL
     */
    public void login(final Context context, final Login_Callback callback, final String[] loginDetails, LOGIN_TYPE loginType)
    {
        new AsyncTask<Void, Void, String>()
        {
            // Set only once post has returned a status, so an IOException before that is reported
            // as no connection.
            private boolean bConnected;

            @Override
            protected String doInBackground(Void... params)
            {
                try
                {
                    // Builds a form-encoded body, e.g. ref A B and pin 12 give ref=A%20B&pin=12.
                    String form = new Uri.Builder().appendQueryParameter("ref", loginDetails[0])
                            .appendQueryParameter("pin", loginDetails[1]).build().getEncodedQuery();
                    ByteArrayOutputStream reply = new ByteArrayOutputStream();
                    // loginDetails[2] is the server's base URL, to which /login is added.
                    int status = post(loginDetails[2] + "/login", null, form.getBytes(StandardCharsets.UTF_8), reply);
                    bConnected = true;
                    if (status != HttpURLConnection.HTTP_OK)
                    {
                        // A non-200 status means the server answered but refused the login.
                        return null;
                    }
                    String response = reply.toString("UTF-8");
                    JSONObject details = new JSONObject(response);
                    ContentValues claim = new ContentValues();
                    claim.put("claim_ref", loginDetails[0]);
                    for (String column : CLAIM_DETAILS)
                    {
                        // The claim row is saved only when all six fields are present, since any
                        // missing one throws first.
                        claim.put(column, details.getString(column));
                    }
                    Db_Connector db = new Db_Connector(context);
                    db.insertClaimDetails(claim);
                    db.close();
                    return response;
                }
                catch (IOException | JSONException e)
                {
                    // Errors after connecting, such as bad JSON, end as a failed login because
                    // bConnected is already true.
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String response)
            {
                // Order matters: a failure to connect is checked before a null response.
                if (!bConnected)
                    callback.noConnection();
                else if (response == null)
                    callback.loginFail();
                else
                    callback.loginSuccess(response);
            }
        }.execute();
    }

    /**
     * Sends a body to the claims server by POST.
     * @param authorization the Authorization header, or null for none
     * @param reply receives the server's answer, or null to drop it
     * @return the HTTP status
     */
    public static int post(String url, String authorization, byte[] body, ByteArrayOutputStream reply) throws IOException
    {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try
        {
            // Waits at most 15 seconds to connect and 60 seconds between reads.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(60000);
            connection.setDoOutput(true);
            // Sends the body with a known length rather than in chunks; an empty body gives length
            // 0.
            connection.setFixedLengthStreamingMode(body.length);
            if (authorization != null)
            {
                connection.setRequestProperty("Authorization", authorization);
            }
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            // Sends the request and waits for the status.
            int status = connection.getResponseCode();
            // The body is read only for status 200; for others reply stays empty.
            if (reply != null && status == HttpURLConnection.HTTP_OK)
            {
                InputStream in = connection.getInputStream();
                byte[] buffer = new byte[8192];
                // read returns -1 at the end of the stream, which ends the loop.
                for (int n; (n = in.read(buffer)) > 0; )
                {
                    reply.write(buffer, 0, n);
                }
                in.close();
            }
            return status;
        }
        finally
        {
            // Runs whether the request succeeded or threw, so the connection is always released.
            connection.disconnect();
        }
    }
}
