/*
 * Keeps the app's SQLite tables for claim details, logins, quest status and captured media, and
 * gives each caller a narrow method per query or change. Every method reaches the database through
 * db(), which opens it on first use and runs the schema once when the file is created. Claims and
 * quests hold one row per claim reference, which a repeat insert replaces, while logins and media
 * add a row per call. Media rows carry a selected flag that the list screen sets and the uploader
 * reads; callers close the connector when they are done.
 */
package com.lanlara.b2c.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanlara.b2c.Database.Records.Media_Record;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's database: the claims' details from the server, the logins, the quests' status and
 * the media taken. The database opens on first use, so callers need not call open().
 */
public class Db_Connector
{
    private static final String DB_NAME = "b2c.db";
    /**
     * The schema runs only when the database file is first created, so a change to SCHEMA does not
     * reach an existing install.
     */
    private static final int    DB_VERSION = 1;

    /**
     * claims and quests are keyed by claim_ref, one row per claim; logins and media take an
     * autoincrement _id and may hold many rows per claim.
     */
    private static final String[] SCHEMA = {
            "CREATE TABLE claims (claim_ref TEXT PRIMARY KEY, sdk_username TEXT, sdk_password TEXT,"
                    + " handler_name TEXT, handler_mobile TEXT, handler_tele TEXT, handler_email TEXT)",
            "CREATE TABLE logins (_id INTEGER PRIMARY KEY AUTOINCREMENT, claim_ref TEXT, login_date TEXT, login_auth TEXT)",
            "CREATE TABLE quests (claim_ref TEXT PRIMARY KEY, quest_status INTEGER NOT NULL DEFAULT 0)",
            "CREATE TABLE media (_id INTEGER PRIMARY KEY AUTOINCREMENT, claim_ref TEXT, file_path TEXT,"
                    + " selected INTEGER NOT NULL DEFAULT 0)"
    };

    private final SQLiteOpenHelper mHelper;

    public Db_Connector(Context context)
    {
        mHelper = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION)
        {
            @Override
            public void onCreate(SQLiteDatabase db)
            {
                for (String statement : SCHEMA)
                {
                    db.execSQL(statement);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
            {
            }
        };
    }

    /**
     * Optional: it only opens the database early and returns this for chaining.
     */
    public Db_Connector open()
    {
        mHelper.getWritableDatabase();
        return this;
    }

    public void close()
    {
        mHelper.close();
    }

    /**
     * The helper keeps the open database, so repeated calls return it without reopening.
     */
    private SQLiteDatabase db()
    {
        return mHelper.getWritableDatabase();
    }

    /**
     * Stores a claim's service credentials and handler details as the server gave them.
     */
    public void insertClaimDetails(ContentValues details)
    {
        // With CONFLICT_REPLACE a second login for the same claim replaces the whole row rather
        // than failing on the key.
        db().insertWithOnConflict("claims", null, details, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * @return the claim's sdk_username and sdk_password
     */
    public Cursor getServiceData(String claimRef)
    {
        // The cursor is empty when the claim has no row; the caller must close it.
        return db().query("claims", new String[] {"sdk_username", "sdk_password"}, "claim_ref=?", new String[] {claimRef}, null, null, null);
    }

    /**
     * @return the claim's handler_name, handler_mobile, handler_tele and handler_email
     */
    public Cursor getClaimHandler(String claimRef)
    {
        return db().query("claims", new String[] {"handler_name", "handler_mobile", "handler_tele", "handler_email"},
                "claim_ref=?", new String[] {claimRef}, null, null, null);
    }

    /**
     * Adds a row per call with whatever columns the caller put in.
     */
    public void insertNewLogin(ContentValues loginDetails)
    {
        db().insert("logins", null, loginDetails);
    }

    /**
     * @return the claim's quest_status: 1 once its media were submitted
     */
    public Cursor getQuest(String claimRef)
    {
        // Empty when the claim has never been submitted.
        return db().query("quests", new String[] {"quest_status"}, "claim_ref=?", new String[] {claimRef}, null, null, null);
    }

    public void setQuestFinished(String claimRef)
    {
        ContentValues quest = new ContentValues();
        quest.put("claim_ref", claimRef);
        quest.put("quest_status", 1);
        // Writes status 1 whether or not a row already exists.
        db().insertWithOnConflict("quests", null, quest, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void insertMedia(String claimRef, String filePath)
    {
        ContentValues media = new ContentValues();
        media.put("claim_ref", claimRef);
        media.put("file_path", filePath);
        // selected takes its default of 0, so new media start out not chosen for upload.
        db().insert("media", null, media);
    }

    public void deleteMedia(int id)
    {
        // An id with no row deletes nothing.
        db().delete("media", "_id=?", new String[] {String.valueOf(id)});
    }

    public void selectMediaForUpload(int id, boolean selected)
    {
        ContentValues media = new ContentValues();
        media.put("selected", selected ? 1 : 0);
        db().update("media", media, "_id=?", new String[] {String.valueOf(id)});
    }

    public int getSelectedMediaForUploadCount(String claimRef)
    {
        // Counts only the claim's rows with selected set to 1.
        return (int) DatabaseUtils.queryNumEntries(db(), "media", "claim_ref=? AND selected=1", new String[] {claimRef});
    }

    /**
     * @return the claim's media; this app records no bookmarks among them
     */
    public List<Media_Record> getMediaWithoutBookmarks(String claimRef)
    {
        return getMedia("claim_ref=?", claimRef);
    }

    public List<Media_Record> getSelectedMediaForUpload(String claimRef)
    {
        return getMedia("claim_ref=? AND selected=1", claimRef);
    }

    /**
     * The selection must hold exactly one placeholder, which claimRef fills; rows come in _id
     * order, which is insertion order.
     */
    private List<Media_Record> getMedia(String selection, String claimRef)
    {
        List<Media_Record> mediaList = new ArrayList<>();
        Cursor cursor = db().query("media", new String[] {"_id", "claim_ref", "file_path", "selected"},
                selection, new String[] {claimRef}, null, null, "_id");
        while (cursor.moveToNext())
        {
            // The indices follow the projection's order; selected becomes true only for the value
            // 1.
            mediaList.add(new Media_Record(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3) == 1));
        }
        cursor.close();
        return mediaList;
    }
}
