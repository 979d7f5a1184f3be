/*
 * Builds the album grid from the device's photos. fetchAlbums reloads the shared PHOTO_ARRAY_LIST
 * and derives superAlbumListNew from it. AlbumAdapter reads superAlbumListNew by position and
 * keeps no copy of its own, so any change to that list must be followed by a notify call on
 * adapterNew, which onRefresh makes after each refetch. A tap on a cell passes the album's bucket
 * name and id to superAlbumItemActivity through ApplicationClass.showad.
 */
package com.valberen.hdgallery.gallery2020.superfragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.valberen.hdgallery.gallery2020.ApplicationClass;
import com.valberen.hdgallery.gallery2020.R;
import com.valberen.hdgallery.gallery2020.superactivity.superAlbumItemActivity;
import com.valberen.hdgallery.gallery2020.supermodel.superAlbum;
import com.valberen.hdgallery.gallery2020.superutils.superAppUtils;
import com.valberen.hdgallery.gallery2020.superutils.superConstants;
import com.valberen.hdgallery.gallery2020.superwidget.CustomGridlayoutManager;

import java.io.File;

/**
 * The "Album" tab: a grid of the photo albums held in superConstants.superAlbumListNew, refetched
 * on create and on pull to refresh.
 */
public class superAlbumFragment extends Fragment {

    /**
     * Static so that screens which change files can refresh the grid.
     */
    public static AlbumAdapter adapterNew;
    SwipeRefreshLayout swipeAlbum;
    public RecyclerView dGridView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.superfragment_album, container, false);
        dGridView = rootView.findViewById(R.id.gvAlbum);
        // Two columns of album cells.
        dGridView.setLayoutManager(new CustomGridlayoutManager(getActivity(), 2));
        swipeAlbum = rootView.findViewById(R.id.swipeAlbum);
        swipeAlbum.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refetch runs synchronously, so the shared list already holds the new albums
                // when notifyDataSetChanged runs, and the spinner is cleared only after both.
                fetchAlbums(getActivity());
                adapterNew.notifyDataSetChanged();
                swipeAlbum.setRefreshing(false);
            }
        });
        // Fetching before the adapter is built means its first getItemCount already sees the
        // filled list.
        fetchAlbums(getActivity());
        adapterNew = new AlbumAdapter(getActivity());
        dGridView.setAdapter(adapterNew);
        return rootView;
    }

    /**
     * Both shared lists are cleared before refetching so entries are not duplicated.
     */
    static void fetchAlbums(Activity activity) {
        try {
            superConstants.PHOTO_ARRAY_LIST.clear();
            superConstants.superAlbumListNew.clear();
            // Order matters here: fetchAlbum groups whatever PHOTO_ARRAY_LIST holds, so the photos
            // must be loaded first.
            superAppUtils.fetchPhotoData(activity);
            superAppUtils.fetchAlbum(activity);
        } catch (Exception e) {
            // A failure is only logged, which leaves the lists empty or partly filled; the grid
            // then shows whatever they hold.
            e.printStackTrace();
        }
    }

    /**
     * Grid cells read the shared album list directly; a tap opens the album's items.
     */
    public static class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.Viewholder> {
        Activity dContext;

        public AlbumAdapter(Activity context) {
            dContext = context;
        }

        @NonNull
        @Override
        public Viewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Viewholder(LayoutInflater.from(dContext).inflate(R.layout.superadapter_album, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Viewholder holder, int position) {
            // Kept in a final local so the click listener below captures the album bound to this
            // cell.
            final superAlbum album = superConstants.superAlbumListNew.get(position);
            // Only the last path segment of the bucket name is shown, e.g. a/b shows b, and a name
            // without separators shows unchanged.
            holder.txtAlbum.setText(new File(album.getMediaBucketName()).getName());
            holder.txtCount.setText(album.getCount() + " photos");
            // Photo albums never show the video badge or the more button.
            holder.imgVideo.setVisibility(View.GONE);
            holder.imgMore.setVisibility(View.GONE);
            // Thumbnails are decoded at 200 by 200 pixels, with the placeholder shown until the
            // load completes.
            Glide.with(dContext).load(album.getMediaPath()).placeholder(R.drawable.placeholder).override(200, 200).into(holder.imgAlbum);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(dContext, superAlbumItemActivity.class);
                    intent.putExtra(superConstants.INT_albumName, album.getMediaBucketName());
                    intent.putExtra(superConstants.INT_bucketId, album.getMediaBucketId());
                    // The intent is passed to ApplicationClass.showad instead of being started
                    // here.
                    ApplicationClass.showad(dContext, intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Read live from the shared list, so the count follows fetchAlbums' clear and refill
            // even before a notify arrives.
            return superConstants.superAlbumListNew.size();
        }

        static class Viewholder extends RecyclerView.ViewHolder {
            ImageView imgAlbum, imgMore, imgVideo;
            TextView txtAlbum, txtCount;

            Viewholder(View itemView) {
                super(itemView);
                imgAlbum = itemView.findViewById(R.id.imgAlbum);
                txtAlbum = itemView.findViewById(R.id.txtAlbum);
                imgVideo = itemView.findViewById(R.id.imgVideo);
                txtCount = itemView.findViewById(R.id.txtCount);
                imgMore = itemView.findViewById(R.id.imgMore);
            }
        }
    }
}
