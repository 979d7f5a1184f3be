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
import com.bumptech.glide.RequestBuilder;
import com.valberen.hdgallery.gallery2020.R;
import com.valberen.hdgallery.gallery2020.superutils.superConstants;

/**
 * Grid adapter backed by the shared superConstants.RECENT_IMAGES list instead of its own data.
 */
public class superRecentAdapter extends BaseAdapter {
    Context context;
    public boolean[] itemChecked;
    public SparseBooleanArray mSelectedItemsIds;

    public superRecentAdapter(Context context2) {
        this.context = context2;
    }

    public class ViewHolder {
        ImageView ivVideoicon;
        ImageView tvVideothumb;
    }

    public int getCount() {
        return superConstants.RECENT_IMAGES.size();
    }

    public Object getItem(int position) {
        return Integer.valueOf(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View inflate;
        ViewHolder viewHolderItem = null;
        // Views are inflated only when none is recycled; the holder stored in the tag saves
        // repeated lookups.
        if (convertView == null) {
            inflate = LayoutInflater.from(this.context).inflate(R.layout.recentmain_item, null);
            viewHolderItem = new ViewHolder();
            viewHolderItem.tvVideothumb = inflate.findViewById(R.id.imgView);
            viewHolderItem.ivVideoicon = inflate.findViewById(R.id.imgVideo);
            inflate.setTag(viewHolderItem);
        } else {
            inflate = convertView;
            viewHolderItem = (ViewHolder) inflate.getTag();
        }
        // Guards against an empty shared list; a list that shrinks is still covered by the catch
        // below.
        if (superConstants.RECENT_IMAGES.size() > 0) {
            try {
                // A video shows the play icon over its thumbnail.
                if (superConstants.RECENT_IMAGES.get(position).getMediaType() == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                    // Both branches load the same 250 by 250 thumbnail and differ only in the
                    // video icon's visibility.
                    viewHolderItem.ivVideoicon.setVisibility(View.VISIBLE);
                    ((RequestBuilder) ((RequestBuilder) Glide.with(this.context).load(superConstants.RECENT_IMAGES.get(position).getMediaPath()).placeholder((int) R.drawable.placeholder)).override(250, 250)).into(viewHolderItem.tvVideothumb);
                } else {
                    viewHolderItem.ivVideoicon.setVisibility(View.GONE);
                    ((RequestBuilder) ((RequestBuilder) Glide.with(this.context).load(superConstants.RECENT_IMAGES.get(position).getMediaPath()).placeholder((int) R.drawable.placeholder)).override(250, 250)).into(viewHolderItem.tvVideothumb);
                }
            } catch (Exception e) {
            }
        }
        return inflate;
    }
}
