/*
 * Shows a grid of recent media from the shared static superConstants.RECENT_IMAGES list, which
 * this adapter reads directly and does not own. Count and rows follow that list live, so whoever
 * changes it must refresh the adapter. Rows are reused through a ViewHolder stored in the view's
 * tag. Each row shows a 250x250 thumbnail, and video items also show a play icon.
 */
package com.valberen.hdgallery.gallery2020.superadapter;

import android.content.Context;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.valberen.hdgallery.gallery2020.R;
import com.valberen.hdgallery.gallery2020.superutils.superConstants;

public class superRecentAdapter extends BaseAdapter {
    Context context;
    public boolean[] itemChecked;
    public SparseBooleanArray mSelectedItemsIds;

    public superRecentAdapter(Context context) {
        this.context = context;
    }

    public class ViewHolder {
        ImageView ivVideoicon;
        ImageView ivVideoThumb;
    }

    /**
     * The count comes from the shared static list, not from a field of this adapter.
     */
    public int getCount() {
        return superConstants.RECENT_IMAGES.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView;
        ViewHolder viewHolderItem = null;
        // A fresh row is inflated and its views looked up once; a recycled row gets its holder
        // back from the tag instead.
        if (convertView == null) {
            // Inflating with a null parent means the row's root layout params are not taken from
            // the grid.
            itemView = LayoutInflater.from(this.context).inflate(R.layout.recentmain_item, null);
            viewHolderItem = new ViewHolder();
            viewHolderItem.ivVideoThumb = itemView.findViewById(R.id.imgView);
            viewHolderItem.ivVideoicon = itemView.findViewById(R.id.imgVideo);
            itemView.setTag(viewHolderItem);
        } else {
            itemView = convertView;
            viewHolderItem = (ViewHolder) itemView.getTag();
        }
        // Rows are filled only when the shared list has items; otherwise the view is returned as
        // inflated or recycled.
        if (superConstants.RECENT_IMAGES.size() > 0) {
            // Any exception, such as an index past the end of a list that shrank, leaves the row
            // as it was before this call.
            try {
                // A video shows the play icon over its thumbnail.
                if (superConstants.RECENT_IMAGES.get(position).getMediaType() == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                    viewHolderItem.ivVideoicon.setVisibility(View.VISIBLE);
                    // override(250, 250) makes Glide decode the thumbnail at that pixel size
                    // rather than at full resolution.
                    Glide.with(this.context).load(superConstants.RECENT_IMAGES.get(position).getMediaPath()).placeholder(R.drawable.placeholder).override(250, 250).into(viewHolderItem.ivVideoThumb);
                } else {
                    // GONE must be set for images because a recycled row may have shown a video's
                    // play icon.
                    viewHolderItem.ivVideoicon.setVisibility(View.GONE);
                    Glide.with(this.context).load(superConstants.RECENT_IMAGES.get(position).getMediaPath()).placeholder(R.drawable.placeholder).override(250, 250).into(viewHolderItem.ivVideoThumb);
                }
            } catch (Exception e) {
            }
        }
        return itemView;
    }
}
