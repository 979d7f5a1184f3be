/*
 * Lists albums in a ListView-style BaseAdapter, showing for each row only the last path segment of
 * the album's bucket name. getItem and getItemId both return the index itself rather than the
 * album, so callers look up the album in their own list.
 */
package com.valberen.hdgallery.gallery2020.superadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valberen.hdgallery.gallery2020.R;
import com.valberen.hdgallery.gallery2020.supermodel.superAlbum;

import java.io.File;
import java.util.ArrayList;

public class superFolderAdapter extends BaseAdapter {
    private Context dContext;
    private ArrayList<superAlbum> superAlbumArrayList;

    public superFolderAdapter(Context context, ArrayList<superAlbum> superAlbumArrayList) {
        this.dContext = context;
        this.superAlbumArrayList = superAlbumArrayList;
    }

    @Override
    public int getCount() {
        return this.superAlbumArrayList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the boxed index, not the superAlbum, so a caller casting the result gets an
        // Integer.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on each call; the recycled view argument is not used.
        View itemView = LayoutInflater.from(this.dContext).inflate(R.layout.superadapter_folder, viewGroup, false);
        // new File(name).getName() keeps only the part after the last separator, e.g.
        // "/storage/emulated/0/DCIM/Camera" becomes "Camera". Any exception leaves the text as the
        // layout sets it.
        try {
            ((TextView) itemView.findViewById(R.id.txtFolderName)).setText(new File(this.superAlbumArrayList.get(i).getMediaBucketName()).getName());
        } catch (Exception unused) {
        }
        return itemView;
    }
}
