/*
 * Binds the claim's media records to list items built in code, each with the file name, a tick box
 * shown only when the list is selectable, and a Remove label. Ticking changes the record held in
 * memory and passes its id and new state to the callback. Remove deletes the file and its database
 * row, then asks the callback to refresh, because the adapter's list is not changed by it. The
 * list is replaced as a whole through setNewData.
 */
package com.lanlara.b2c.Fragments.Quest.Quest_Submission;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlara.b2c.Database.Db_Connector;
import com.lanlara.b2c.Database.Records.Media_Record;
import com.lanlara.b2c.Theme.ThemePack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The claim's media, an item each: its file, a tick box that selects it for upload and a
 * Remove that deletes it.
 */
public class SelectMediaUpload_ListAdapter extends RecyclerView.Adapter<SelectMediaUpload_ListAdapter.MediaViewHolder>
{
    /**
     * Implemented by the screen that owns the list; the adapter changes no rows but those it
     * deletes.
     */
    public interface MediaListCallback
    {
        void mediaItemSelected(int nId, boolean bSelected);

        /** An item was removed: the list wants refreshing */
        void mediaItemRemoved();
    }

    private final Activity           mActivity;
    private final ThemePack          mThemePack;
    private final MediaListCallback  mCallback;
    /**
     * Fixed for the adapter's life: every item shows the tick box, or none does.
     */
    private final boolean            bSelectable;
    /**
     * Starts empty so getItemCount works before setNewData is called.
     */
    private List<Media_Record>       mMediaList = new ArrayList<>();

    /**
     * @param activity the activity that shows the list
     * @param parentActivity the activity that hosts the list's screen
     * @param bSelectable whether the items carry a tick box
     */
    public static SelectMediaUpload_ListAdapter createListAdaptor(Activity activity, Activity parentActivity, ThemePack themePack,
                                                                  MediaListCallback callback, boolean bSelectable)
    {
        return new SelectMediaUpload_ListAdapter(activity, themePack, callback, bSelectable);
    }

    private SelectMediaUpload_ListAdapter(Activity activity, ThemePack themePack, MediaListCallback callback, boolean selectable)
    {
        mActivity = activity;
        mThemePack = themePack;
        mCallback = callback;
        bSelectable = selectable;
    }

    /**
     * @param mediaList the items to show; null for none
     */
    public void setNewData(List<Media_Record> mediaList)
    {
        // The adapter keeps the given list itself and redraws every item.
        mMediaList = mediaList == null ? new ArrayList<Media_Record>() : mediaList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount()
    {
        return mMediaList.size();
    }

    @Override
    public MediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // The view type is ignored: every item has the same layout.
        return new MediaViewHolder();
    }

    @Override
    public void onBindViewHolder(MediaViewHolder holder, int position)
    {
        final Media_Record record = mMediaList.get(position);
        // Only the file's name is shown, not its folder.
        holder.vFileName.setText(new File(record.mFilePath).getName());
        // A recycled holder still has the listener of its last record; without clearing it,
        // setChecked would report that record's id with this one's state.
        holder.vSelect.setOnCheckedChangeListener(null);
        holder.vSelect.setChecked(record.bSelected);
        holder.vSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // The record and the callback both get the new state; the database is not written
                // here.
                record.bSelected = isChecked;
                mCallback.mediaItemSelected(record.mId, isChecked);
            }
        });
        holder.vRemove.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The file is deleted before its row, and the list on screen stays as it was until
                // the callback refreshes it.
                new File(record.mFilePath).delete();
                Db_Connector db = new Db_Connector(mActivity);
                db.deleteMedia(record.mId);
                db.close();
                mCallback.mediaItemRemoved();
            }
        });
    }

    class MediaViewHolder extends RecyclerView.ViewHolder
    {
        final TextView vFileName;
        final CheckBox vSelect;
        final TextView vRemove;

        MediaViewHolder()
        {
            // The item view is a LinearLayout built in code, not inflated.
            super(new LinearLayout(mActivity));
            LinearLayout item = (LinearLayout) itemView;
            // RecyclerView.LayoutParams carry the margins that space the items apart.
            RecyclerView.LayoutParams itemParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            itemParams.setMargins(mThemePack.mElementPaddingSmall, mThemePack.mElementPaddingSmall, mThemePack.mElementPaddingSmall, mThemePack.mElementPaddingSmall);
            item.setLayoutParams(itemParams);
            item.setOrientation(LinearLayout.VERTICAL);
            item.setBackgroundColor(mThemePack.mThemeColour);
            item.setPadding(mThemePack.mElementPadding, mThemePack.mElementPadding, mThemePack.mElementPadding, mThemePack.mElementPadding);

            vFileName = new TextView(mActivity);
            vFileName.setTextColor(mThemePack.mTextColourLight);
            vFileName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mThemePack.mFontSizeSmall);
            item.addView(vFileName);

            LinearLayout controls = new LinearLayout(mActivity);
            vSelect = new CheckBox(mActivity);
            // GONE takes no space, so Remove moves left when the tick box is hidden.
            vSelect.setVisibility(bSelectable ? View.VISIBLE : View.GONE);
            controls.addView(vSelect);
            vRemove = new TextView(mActivity);
            vRemove.setText("Remove");
            vRemove.setTextColor(mThemePack.mTextColourSilver);
            vRemove.setTextSize(TypedValue.COMPLEX_UNIT_PX, mThemePack.mFontSizeSmall);
            vRemove.setPadding(mThemePack.mElementPadding, mThemePack.mElementPaddingSmall, mThemePack.mElementPadding, mThemePack.mElementPaddingSmall);
            controls.addView(vRemove);
            item.addView(controls);
        }
    }
}
