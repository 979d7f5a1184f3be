/*
 * Grid adapter whose count and images come straight from superConstants.PHOTO_LIST. Selection is
 * kept twice: dItemChecked drives the overlay, and dSelectedItemsIds holds only the selected
 * positions. resetData must run before toggleSelection, because both structures are null until
 * then. getView shows the overlay only while superAlbumItemActivity.dActionMode is non-null.
 */
package com.valberen.hdgallery.gallery2020.superadapter;

import android.app.Activity;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.valberen.hdgallery.gallery2020.R;
import com.valberen.hdgallery.gallery2020.superactivity.superAlbumItemActivity;
import com.valberen.hdgallery.gallery2020.superutils.superConstants;

/**
 * The photo album's grid over superConstants.PHOTO_LIST, with the selection flags of its action
 * mode.
 */
public class AdapterAlbumItem extends BaseAdapter {
    /**
     * Indexed by grid position; null until resetData runs.
     */
    public boolean[] dItemChecked;
    private SparseBooleanArray dSelectedItemsIds;
    Activity dActivity;

    public AdapterAlbumItem(Activity activity) {
        dActivity = activity;
    }

    @Override
    public int getCount() {
        return superConstants.PHOTO_LIST.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not a media item.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /** Requires resetData to have run. */
    public void toggleSelection(int position, boolean selected) {
        dItemChecked[position] = selected;
        if (selected) {
            dSelectedItemsIds.put(position, selected);
        } else {
            dSelectedItemsIds.delete(position);
        }
        notifyDataSetChanged();
    }

    public void removeSelection() {
        dSelectedItemsIds.clear();
        notifyDataSetChanged();
    }

    /** Sizes the flags to PHOTO_LIST as the action mode starts. */
    public void resetData() {
        // Sized to the list at call time; positions added later count as unchecked because of the
        // bounds check in getView.
        dItemChecked = new boolean[superConstants.PHOTO_LIST.size()];
        dSelectedItemsIds = new SparseBooleanArray();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(dActivity).inflate(R.layout.superadapter_album_item, null);
            holder = new ViewHolder();
            holder.dImgView = view.findViewById(R.id.imgView);
            holder.dImgVideo = view.findViewById(R.id.imgVideo);
            holder.dLlSelected = view.findViewById(R.id.llSelected);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        if (superConstants.PHOTO_LIST.size() > 0) {
            // Checked only with an active action mode, existing flags and a position inside the
            // array.
            boolean checked = superAlbumItemActivity.dActionMode != null && dItemChecked != null
                    && i < dItemChecked.length && dItemChecked[i];
            holder.dLlSelected.setVisibility(checked ? View.VISIBLE : View.GONE);
            // The video badge is always hidden in this grid.
            holder.dImgVideo.setVisibility(View.GONE);
            Glide.with(dActivity)
                    .load(superConstants.PHOTO_LIST.get(i).getMediaPath())
                    .placeholder(R.drawable.placeholder)
                    .override(300, 300)
                    .into(holder.dImgView);
        }
        return view;
    }

    public class ViewHolder {
        ImageView dImgView;
        ImageView dImgVideo;
        RelativeLayout dLlSelected;
    }
}
