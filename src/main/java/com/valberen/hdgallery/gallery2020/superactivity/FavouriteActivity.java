/*
 * Shows the favourite media in a four-column grid, opens an item in the image viewer or video
 * player, and removes selected items from favourites through a multi-select action mode. The list
 * lives in the shared superGlobal.FAVOURITE_LIST. FetchAlbumItem reloads it from superDBHelper on
 * each resume or pull-to-refresh, then builds a fresh FavouriteAdapter and installs the click and
 * multi-choice listeners. The adapter's dItemChecked array is sized by resetData when an action
 * mode starts and records the checked positions. Unfav reads that array to delete those rows from
 * the database and the list, then ends the action mode.
 */
package com.valberen.hdgallery.gallery2020.superactivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.valberen.hdgallery.gallery2020.R;
import com.valberen.hdgallery.gallery2020.supermodel.superCustomMedia;
import com.valberen.hdgallery.gallery2020.superutils.superConstants;
import com.valberen.hdgallery.gallery2020.superutils.superDBHelper;
import com.valberen.hdgallery.gallery2020.superutils.superDialogDismiss;
import com.valberen.hdgallery.gallery2020.superutils.superGllobalItem;
import com.valberen.hdgallery.gallery2020.superutils.superGlobal;
import com.valberen.hdgallery.gallery2020.superwidget.superSquareImageView;

import java.io.File;
import java.util.ArrayList;

public class FavouriteActivity extends AppCompatActivity {

    /**
     * Static so that Unfav can reach the grid and the current adapter through the class. Each
     * fetch replaces the adapter.
     */
    public static GridView gridFav;
    public static FavouriteAdapter adapterFav;
    SwipeRefreshLayout swipeFav;
    public Activity dContext;
    /**
     * Non-null only between onCreateActionMode and onDestroyActionMode. getView reads dItemChecked
     * only while it is set.
     */
    public ActionMode dActionMode;

    private Toolbar dToolbar;

    /**
     * Position whose check state changed last. This file only writes it.
     */
    int dPos;
    LinearLayout llNomedia;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourite);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        dContext = this;

        bindToolbar();

        try {
            // Requests a new interstitial only when one exists and is not yet loaded. Any
            // exception from the ad code is swallowed.
            if (superGllobalItem.dAdmobInterstitialAd != null) {
                if (!superGllobalItem.dAdmobInterstitialAd.isLoaded()) {
                    superGllobalItem.admobInterstitialAds(FavouriteActivity.this);
                }
            }
        } catch (Exception e) {
        }

        superGllobalItem.AdmobAdaptiveBanner(this, findViewById(R.id.llAdview));


        swipeFav = findViewById(R.id.swipeFav);
        gridFav = findViewById(R.id.gridFav);
        llNomedia = findViewById(R.id.llNomedia);


        gridFav.setNumColumns(4);
        gridFav.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE_MODAL);
        // No multi-choice listener until the first fetch installs one, along with the adapter.
        gridFav.setMultiChoiceModeListener(null);
        gridFav.setTextFilterEnabled(true);
        // This adapter is never attached to the grid. The first fetch replaces it.
        adapterFav = new FavouriteAdapter(dContext);

        swipeFav.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new FetchAlbumItem().execute();
            }
        });
    }

    private void bindToolbar() {
        dToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(dToolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView tvTitle = dToolbar.findViewById(R.id.tvTooltitle);
        tvTitle.setText("Favourite");

    }

    // for menu
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return false;
    }

    //for resume activity
    @Override
    public void onResume() {
        super.onResume();
        {
            // Reloads on every resume, so the grid reflects database changes made while another
            // screen was in front.
            new FetchAlbumItem().execute();
        }
    }

    //for fetch custom item object
    private class FetchAlbumItem extends AsyncTask<Void, Void, Void> {
        /**
         * Created on the UI thread in onPreExecute, used in doInBackground, and closed in
         * onPostExecute.
         */
        superDBHelper dbHelper;

        @Override
        public void onPreExecute()
        {
            super.onPreExecute();
            swipeFav.setRefreshing(true);
            dbHelper = new superDBHelper(dContext);
        }

        @Override
        public Void doInBackground(Void... voids) {
            // Replaces the shared list outright. A null result is handled in onPostExecute.
            superGlobal.FAVOURITE_LIST = dbHelper.getFavoriteFile();

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            dbHelper.close();
            swipeFav.setRefreshing(false);
            if (superGlobal.FAVOURITE_LIST != null)
            {
                // A new adapter starts with null selection arrays, so an open action mode is
                // finished first; the next one runs resetData in onCreateActionMode.
                if (dActionMode != null) dActionMode.finish();
                llNomedia.setVisibility(View.GONE);
                adapterFav = null;
                // A fresh adapter over the reloaded list. Its selection arrays stay null until
                // resetData runs.
                adapterFav = new FavouriteAdapter(dContext);
                adapterFav.notifyDataSetChanged();
                gridFav.setAdapter(adapterFav);
                swipeFav.setRefreshing(false);

                gridFav.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        // Grid positions index FAVOURITE_LIST directly, the same list the adapter
                        // draws from.
                        superCustomMedia dCustomMedia = superGlobal.FAVOURITE_LIST.get(position);

                        // An image opens the image viewer and a video opens the video player. Any
                        // other type opens nothing but still advances the ad counter below.
                        if (dCustomMedia.getMediaType() == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)
                        {
                            Intent intent = new Intent(FavouriteActivity.this, superShowImageActivity.class);
                            // The viewer receives only the list position and the "fav" tag, not
                            // the media itself.
                            intent.putExtra(superConstants.INT_position, position);
                            intent.putExtra("image_type", "fav");
                            startActivity(intent);
                        }
                        else if (dCustomMedia.getMediaType() == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)
                        {
                            Intent intent = new Intent(FavouriteActivity.this, VideoViewActivity.class);
                            // The player gets the file path as well as the position and the "fav"
                            // tag.
                            intent.putExtra("medium", superGlobal.FAVOURITE_LIST.get(position).getMediaPath());
                            intent.putExtra("videoPos", position);
                            intent.putExtra("videoType", "fav");
                            startActivity(intent);
                        }

                        SharedPreferences sharedPreferences = getPreferences(MODE_PRIVATE);
                        // Ad pacing: the counter starts at 5, so the first click shows an ad (5 %
                        // 5 == 0) and stores 6. Clicks at 10, 15 and so on show one again, which
                        // is every fifth click.
                        int adClick = sharedPreferences.getInt("adClick", 5);
                        if (adClick % 5 == 0) {
                            superGllobalItem.showInterstitialAds(FavouriteActivity.this);
                        }
                        adClick++;
                        sharedPreferences.edit().putInt("adClick", adClick).apply();

                        // Called on every click, whether or not an ad was shown.
                        superGllobalItem.admobInterstitialAds(FavouriteActivity.this);

                    }
                });


                gridFav.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener()
                {
                    public void onItemCheckedStateChanged(ActionMode actionMode, int position, long id, boolean checked) {

                        // The title counts the grid's checked items, e.g. "3 Selected".
                        actionMode.setTitle(gridFav.getCheckedItemCount() + " Selected");
                        // Keeps the adapter's flags in step with the grid so that getView draws
                        // the selection overlay and Unfav knows what to remove.
                        adapterFav.toggleSelection(position, checked);
                        dPos = position;
                    }

                    @Override
                    public boolean onCreateActionMode(ActionMode actionMode, Menu menu)
                    {
                        dActionMode = actionMode;
                        // resetData must run before the first onItemCheckedStateChanged, because
                        // toggleSelection writes into the arrays it creates. Those arrays are
                        // sized to the list at this moment.
                        adapterFav.resetData();
                        actionMode.getMenuInflater().inflate(R.menu.menu_unfav, menu);
                        return true;


                    }

                    @Override
                    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                        // False tells the framework the menu was not changed.
                        return false;
                    }

                    @Override
                    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

                        int id = item.getItemId();
                        if (id == R.id.icon_unfav) {
                            // Unfav removes the checked items and finishes this action mode in its
                            // onPostExecute.
                            new Unfav().execute();
                        }

                        return false;
                    }

                    @Override
                    public void onDestroyActionMode(ActionMode mode) {
                        // Clears every flag and the sparse selection, so a later redraw shows no
                        // overlays.
                        for (int i = 0; i < adapterFav.dItemChecked.length; i++) {
                            adapterFav.dItemChecked[i] = false;
                        }
                        adapterFav.removeSelection();

                        dActionMode = null;
                    }
                });

            }
            else
            {
                // When the database returned no list, the empty message is shown. An empty list
                // replaces the null so that later size() calls return 0.
                llNomedia.setVisibility(View.VISIBLE);
                superGlobal.FAVOURITE_LIST = new ArrayList<>();
                superGlobal.FAVOURITE_LIST.clear();
            }

        }
    }

    //adapter for set item in grid view
    public class FavouriteAdapter extends BaseAdapter {
        /**
         * Check flags indexed by grid position. The array is null until resetData and keeps the
         * length the list had at that call.
         */
        public boolean[] dItemChecked;
        /**
         * Holds only the checked positions. toggleSelection adds and removes them, and
         * removeSelection clears them.
         */
        public SparseBooleanArray dSelectedItemsIds;
        Activity dContext;

        public FavouriteAdapter(Activity context) {
            this.dContext = context;
        }

        public int getCount() {
            try {
                // A null list throws here and is reported as 0 items.
                return superGlobal.FAVOURITE_LIST.size();
            } catch (Exception e) {
                return 0;
            }
        }

        public Object getItem(int i) {
            // Returns the position itself, so callers index FAVOURITE_LIST on their own.
            return i;
        }

        public long getItemId(int i) {
            return i;
        }

        public void toggleSelection(int position, boolean value) {
            // Needs resetData to have run, and position must be below the array's length.
            dItemChecked[position] = value;
            if (value) {
                dSelectedItemsIds.put(position, value);
            } else {
                dSelectedItemsIds.delete(position);
            }
            notifyDataSetChanged();
        }

        public void removeSelection() {
            dSelectedItemsIds.clear();
            notifyDataSetChanged();
        }

        public void resetData() {
            dItemChecked = new boolean[superGlobal.FAVOURITE_LIST.size()];
            dSelectedItemsIds = new SparseBooleanArray();
        }

        public View getView(int position, View mView, ViewGroup parent) {

            ViewHolder viewHolder;
            // Rows are recycled, and the ViewHolder stored in the tag avoids repeated findViewById
            // calls.
            if (mView == null)
            {

                mView = LayoutInflater.from(dContext).inflate(R.layout.superadapter_album_item, null);

                viewHolder = new ViewHolder();
                viewHolder.imgView = mView.findViewById(R.id.imgView);
                viewHolder.imgVideo = mView.findViewById(R.id.imgVideo);
                viewHolder.llSelected = mView.findViewById(R.id.llSelected);

                mView.setTag(viewHolder);

            }
            else
            {
                viewHolder = (ViewHolder) mView.getTag();
            }

            // Guards against binding when the list is empty.
            if (superGlobal.FAVOURITE_LIST.size() > 0) {

                // The overlay shows only while an action mode is open and this position is
                // checked.
                if (dActionMode == null)
                {
                    viewHolder.llSelected.setVisibility(View.GONE);
                } else {
                    if (this.dItemChecked[position])
                    {
                        viewHolder.llSelected.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        viewHolder.llSelected.setVisibility(View.GONE);
                    }
                }
                // Videos get the play badge, and both kinds load a 250x250 thumbnail with a
                // placeholder while loading.
                if (superGlobal.FAVOURITE_LIST.get(position).getMediaType() == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)
                {
                    viewHolder.imgVideo.setVisibility(View.VISIBLE);

                    Glide.with(dContext).load(superGlobal.FAVOURITE_LIST.get(position).getMediaPath())
                            .placeholder(R.drawable.placeholder)
                            .override(250, 250)
                            .into(viewHolder.imgView);

                    // The duration is read only to be parsed and is then discarded. A file with no
                    // duration metadata is not parsed.
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();

                    retriever.setDataSource(dContext, Uri.fromFile(new File(superGlobal.FAVOURITE_LIST.get(position).getMediaPath())));

                    String time = retriever
                            .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

                    if (time != null) Long.parseLong(time);

                    try {
                        retriever.release();
                    } catch (Exception e) {
                        // release() declares IOException on newer SDKs; pass it on unchanged
                        throw sneakyThrow(e);
                    }
                } else
                {
                    viewHolder.imgVideo.setVisibility(View.GONE);

                    Glide.with(dContext)
                            .load(superGlobal.FAVOURITE_LIST.get(position).getMediaPath())
                            .placeholder(R.drawable.placeholder)
                            .override(250, 250)
                            .into(viewHolder.imgView);
                }
            }

            return mView;

        }

        @SuppressWarnings("unchecked")
        private <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
            throw (T) throwable;
        }

        /**
         * Caches a row's views, stored in the row's tag.
         */
        public class ViewHolder
        {
            superSquareImageView imgView;
            ImageView imgVideo;
            RelativeLayout llSelected;
        }
    }

    /**
     * Removes the checked favourites behind a progress dialog that cannot be cancelled.
     */
    private class Unfav extends AsyncTask<Void, Void, Void> {
        Dialog dialDelete;
        superDBHelper dbHelper;

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            dbHelper = new superDBHelper(dContext);

            // The dialog blocks the screen until onPostExecute dismisses it.
            dialDelete = new Dialog(dContext, R.style.CustomDialog);
            dialDelete.setContentView(R.layout.superdialog_progress);
            dialDelete.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialDelete.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialDelete.setCancelable(false);
            dialDelete.show();
        }

        @Override
        public Void doInBackground(Void... voids)
        {

            try {
                // Walks from the end so that removing an index does not shift the ones still to
                // visit. With positions 1 and 3 checked in five items, removing 3 first leaves 1
                // where it was.
                for (int i = FavouriteActivity.adapterFav.dItemChecked.length - 1; i >= 0; i--) {
                    if (FavouriteActivity.adapterFav.dItemChecked[i]) {
                        // The database row goes by media id and the list entry by position. This
                        // relies on the list order being unchanged since resetData.
                        dbHelper.removeFromFavorite(superGlobal.FAVOURITE_LIST.get(i).getMediaId());
                        superGlobal.FAVOURITE_LIST.remove(i);
                    }
                }
            } catch (Exception e) {
                // On an exception the loop stops. Items already removed stay removed, and the rest
                // remain.
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            dbHelper.close();
            superDialogDismiss.dismissWithCheck(dialDelete);

            if (FavouriteActivity.this.dActionMode != null) {
                // Finishing the mode runs onDestroyActionMode, which clears the flags and sets
                // dActionMode to null.
                FavouriteActivity.this.dActionMode.finish();
            }
            try {
                // An emptied list shows the empty message. Otherwise the adapter redraws the
                // shortened list.
                if (superGlobal.FAVOURITE_LIST.size() <= 0) {
                    llNomedia.setVisibility(View.VISIBLE);
                } else {
                    if (FavouriteActivity.adapterFav != null) {
                        FavouriteActivity.adapterFav.notifyDataSetChanged();
                    }
                }
                // The toast is shown whatever the number of items removed.
                Toast.makeText(FavouriteActivity.this, "Favourite Item removed", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
