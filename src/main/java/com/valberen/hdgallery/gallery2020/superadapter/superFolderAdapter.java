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

/**
 * List adapter that shows only the last path segment of each album's bucket name.
 */
public class superFolderAdapter extends BaseAdapter {
    private Context dContext;
    private ArrayList<superAlbum> superAlbumArrayList;

    public superFolderAdapter(Context context, ArrayList<superAlbum> superAlbumArrayList1) {
        this.dContext = context;
        this.superAlbumArrayList = superAlbumArrayList1;
    }

    @Override
    public int getCount() {
        return this.superAlbumArrayList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position, not the album, so callers must index the list themselves.
        return Integer.valueOf(i);
    }

    @Override
    public long getItemId(int i) {
        return (long) i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new view is inflated on every call and the recycled view is ignored.
        View inflate = LayoutInflater.from(this.dContext).inflate(R.layout.superadapter_folder, viewGroup, false);
        // Any failure reading the name, such as a null bucket name, leaves the text at the layout
        // default.
        try {
            ((TextView) inflate.findViewById(R.id.txtFolderName)).setText(new File(this.superAlbumArrayList.get(i).getMediaBucketName()).getName());
        } catch (Exception unused) {
        }
        return inflate;
    }
}
