/*
 * Holds one row of the media table; only bSelected can change, so the list can follow its tick
 * box.
 */
package com.lanlara.b2c.Database.Records;

/**
 * A photo or video taken for a claim.
 */
public class Media_Record
{
    public final int     mId;
    public final String  mClaimRef;
    public final String  mFilePath;
    public boolean       bSelected;

    public Media_Record(int id, String claimRef, String filePath, boolean selected)
    {
        mId = id;
        mClaimRef = claimRef;
        mFilePath = filePath;
        bSelected = selected;
    }
}
