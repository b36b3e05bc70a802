/*
 * Robolectric tests for the send-media screen of the main activity. setUp logs in against a local
 * claims server, stores two media files for the claim through Db_Connector, opens the screen from
 * the library button and waits until its list has loaded. The tests tick checkboxes in laid-out
 * list items and read the selection line. They long-press Submit, then build the upload activity
 * from the intent Submit started and wait for the toast that reports the result. Uploaded files
 * are checked in the server's temporary store, and the quest status in the database.
 */
package com.lanlara.b2c.Fragments.Quest;

import static com.lanlara.b2c.TestSupport.CLAIM;
import static com.lanlara.b2c.TestSupport.content;
import static com.lanlara.b2c.TestSupport.find;
import static com.lanlara.b2c.TestSupport.findButton;
import static com.lanlara.b2c.TestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlara.b2c.Activity_B2C;
import com.lanlara.b2c.Database.Db_Connector;
import com.lanlara.b2c.Fragments.Quest.Quest_Submission.Activity_Quest_Uploader;
import com.lanlara.b2c.R;
import com.lanlara.b2c.Security.SecurePreferences;
import com.lanlara.b2c.TestSupport;
import com.lanlara.b2c.Widgets.SVGButton.MENU_BUTTON_COMMANDS;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;

/** Send media: the claim's media list, the selection, and the upload to the claims server. */
@RunWith(RobolectricTestRunner.class)
public class SendMediaTest
{
    @Rule
    public TemporaryFolder mStore = new TemporaryFolder();

    private HttpServer mServer;
    private Activity_B2C mB2C;
    private View mScreen;
    private RecyclerView mList;
    /**
     * The two media files in insertion order, which the tests expect at list positions 0 and 1.
     */
    private File[] mFiles;

    @Before
    public void setUp() throws Exception
    {
        mServer = TestSupport.startServer(mStore.getRoot().toPath());
        TestSupport.logIn(mServer);
        // A plain activity serves only as a context for writing the files and the database before
        // the main activity opens.
        Activity app = Robolectric.buildActivity(Activity.class).get();
        Db_Connector db = new Db_Connector(app);
        mFiles = new File[] {new File(app.getFilesDir(), "IMG_1.jpg"), new File(app.getFilesDir(), "VID_2.mp4")};
        for (int i = 0; i < mFiles.length; i++)
        {
            // The first byte is the file's index, so the two files differ and an upload of the
            // wrong one would be caught.
            Files.write(mFiles[i].toPath(), new byte[] {(byte) i, 10, 20, 30});
            db.insertMedia(CLAIM, mFiles[i].getPath());
        }
        // Closed before the main activity opens its own connection.
        db.close();

        mB2C = Robolectric.buildActivity(Activity_B2C.class).setup().get();
        findButton(content(mB2C), MENU_BUTTON_COMMANDS.SVG_BUTTON_COMMAND_LIBRARY).performClick();
        mScreen = content(mB2C);
        mList = mScreen.findViewById(R.id.mediaListRecycler);
        // The list fills in the background, so the main looper is run until items appear.
        waitUntil(() -> mList.getAdapter().getItemCount() > 0);
        // Drops the intents left by login and navigation, so later assertions see only what Submit
        // starts.
        TestSupport.clearStartedActivities();
    }

    @After
    public void tearDown()
    {
        mServer.stop(0);
    }

    private String selectedLine()
    {
        return ((TextView) mScreen.findViewById(R.id.txtMediaSelected)).getText().toString();
    }

    /** The list item's view of the given type, once the list is laid out. */
    private View item(int position, Class<?> type)
    {
        // RecyclerView creates child views only after measure and layout; the exact 1000-pixel
        // square assumes every item fits, so that child index equals list position.
        mList.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        mList.layout(0, 0, 1000, 1000);
        return find(mList.getChildAt(position), type::isInstance);
    }

    /**
     * Ticks the box directly; the selection line then updates, as the tests assert.
     */
    private void tick(int position)
    {
        ((CheckBox) item(position, CheckBox.class)).setChecked(true);
    }

    private void longPressSubmit()
    {
        // Submit is taken to be the first long-clickable view under the title layout.
        View submit = find(mScreen.findViewById(R.id.topTitleLayout), v -> v.isLongClickable());
        submit.performLongClick();
    }

    /** Long-presses Submit and runs the uploader that it starts until it reports; returns the uploader. */
    private Activity upload(String expectedToast) throws InterruptedException
    {
        longPressSubmit();
        // Submit does not upload by itself; it starts the uploader activity, which has to be built
        // here from that intent before anything is sent.
        Intent intent = shadowOf(mB2C).getNextStartedActivity();
        assertEquals(Activity_Quest_Uploader.class.getName(), intent.getComponent().getClassName());
        Activity uploader = Robolectric.buildActivity(Activity_Quest_Uploader.class, intent).setup().get();
        // The upload runs in the background, and its toast text is the signal of the outcome.
        waitUntil(() -> expectedToast.equals(ShadowToast.getTextOfLatestToast()));
        return uploader;
    }

    @Test
    public void listShowsClaimMediaAndCountsTheSelection() throws Exception
    {
        assertEquals(2, mList.getAdapter().getItemCount());
        assertEquals("No Media items selected", selectedLine());
        tick(0);
        assertEquals("1 Media item selected", selectedLine());
        tick(1);
        // With both items ticked, the wording also mentions bookmarks.
        assertEquals("2 Media items and bookmarks selected", selectedLine());

        // Remove on the first item deletes its file from disk and drops it from the list; the
        // count falls to the one item still ticked.
        find(item(0, View.class), v -> v instanceof TextView && "Remove".contentEquals(((TextView) v).getText())).performClick();
        waitUntil(() -> mList.getAdapter().getItemCount() == 1);
        assertFalse(mFiles[0].exists());
        assertEquals("1 Media item selected", selectedLine());
    }

    @Test
    public void submitWithNothingSelectedStartsNothing()
    {
        // With nothing ticked, Submit shows only a toast.
        longPressSubmit();
        assertEquals("No Forms or Case Media selected.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(mB2C).getNextStartedActivity());
    }

    @Test
    public void uploadSendsSelectedMediaAndFinishesTheQuest() throws Exception
    {
        // Only the second file, the video, is selected.
        tick(1);
        Activity uploader = upload("Questionnaire Submission Complete.");
        // The server stores uploads in a folder named after the claim, and the bytes must match
        // the local file exactly.
        assertArrayEquals(Files.readAllBytes(mFiles[1].toPath()), Files.readAllBytes(mStore.getRoot().toPath().resolve(CLAIM).resolve(mFiles[1].getName())));
        // The unticked image must not have been sent.
        assertFalse(new File(mStore.getRoot(), CLAIM + "/" + mFiles[0].getName()).exists());
        Cursor quest = new Db_Connector(uploader).getQuest(CLAIM);
        quest.moveToFirst();
        // After a complete upload, the claim's quest has status 1.
        assertEquals(1, quest.getInt(quest.getColumnIndex("quest_status")));
        quest.close();
    }

    @Test
    public void uploadReportsWhatStoppedIt() throws Exception
    {
        tick(0);
        // A wrong stored password makes the upload fail, and the uploader reports it with this
        // toast.
        new SecurePreferences(mB2C).edit().putString("inet_password", "wrong").apply();
        upload("Failed to upload media. Please check connection.");

        // A server that takes the upload and never answers: the user cancels
        SecurePreferences prefs = new SecurePreferences(mB2C);
        // Port 0 picks any free port. The socket accepts connections at the system level, but the
        // test never reads or answers, so the upload waits until it is cancelled. The try block
        // closes the socket afterwards.
        try (ServerSocket silent = new ServerSocket(0, 5, InetAddress.getLoopbackAddress()))
        {
            prefs.edit().putString("inet_server_addr", "http://localhost:" + silent.getLocalPort()).apply();
            longPressSubmit();
            Activity uploader = Robolectric.buildActivity(Activity_Quest_Uploader.class, shadowOf(mB2C).getNextStartedActivity()).setup().get();
            // Cancel is the uploader's text button, pressed while the request is still waiting.
            find(uploader.getWindow().getDecorView(), v -> v instanceof TextView && "Cancel".contentEquals(((TextView) v).getText())).performClick();
            assertEquals("Upload cancelled.", ShadowToast.getTextOfLatestToast());
        }

        // Points back at the real server's port and then stops that server, so the connection
        // fails and the uploader reports a network error instead.
        prefs.edit().putString("inet_server_addr", "http://localhost:" + mServer.getAddress().getPort()).apply();
        mServer.stop(0);
        upload("Network Error. Please check connection.");
    }
}
