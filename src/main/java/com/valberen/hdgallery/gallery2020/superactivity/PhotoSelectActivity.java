/*
 * Lists the device's images and videos from the media store in a five-column grid, previews or
 * plays a tapped item, and copies a multi-selection into a folder under external storage named by
 * the launching intent. onCreate fills SELECTION_LIST synchronously through fetchPhotoVideoData,
 * then attaches PhotoSelectAdapter and the click and multi-choice listeners, all of which address
 * items by the same list position. A long press starts action mode, whose creation sizes the
 * adapter's checked arrays before any toggle writes them. The done action runs CopyMultiple, which
 * copies the checked files off the main thread, reloads the shared album and video lists, and
 * returns to superMainActivity when nothing failed.
 */
package com.valberen.hdgallery.gallery2020.superactivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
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
import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.cuneytayyildiz.gestureimageview.GestureImageView;
import com.github.silvestrpredko.dotprogressbar.DotProgressBar;
import com.valberen.hdgallery.gallery2020.R;
import com.valberen.hdgallery.gallery2020.superfragment.superAlbumFragment;
import com.valberen.hdgallery.gallery2020.superfragment.superVideoFolderFragment;
import com.valberen.hdgallery.gallery2020.supermodel.superCustomMedia;
import com.valberen.hdgallery.gallery2020.superutils.superAppUtils;
import com.valberen.hdgallery.gallery2020.superutils.superConstants;
import com.valberen.hdgallery.gallery2020.superutils.superDialogDismiss;
import com.valberen.hdgallery.gallery2020.superutils.superGllobalItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Holds the media list, the grid and the current action mode, which the inner adapter and copy
 * task read directly through the outer instance.
 */
public class PhotoSelectActivity extends AppCompatActivity {
    DotProgressBar progress;
    public ActionMode dActionMode;
    public GridView dGvAlbumItem;
    public PhotoSelectAdapter photoselectAdapter;
    public boolean dCanAddItem;
    /**
     * Backing list for the grid; a grid position, an index in dItemChecked and an index here all
     * refer to the same media item.
     */
    public ArrayList<superCustomMedia> SELECTION_LIST = new ArrayList();
    /**
     * Destination folder for copies, built in onCreate and read by CopyMultiple.
     */
    public String dParentName;
    private Toolbar dToolbar;
    int dCurrentPosition;
    /**
     * Checked in this order by checkForPermission; the first one not granted stops the check.
     */
    static String[] permissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

    public PhotoSelectActivity() {
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.superactivity_album_item);
        // Fullscreen
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The extra is joined under the external storage root, so a folderName of "Trips" gives
        // "<root>/Trips"; File drops the trailing separator in getPath.
        String folderName = this.getIntent().getStringExtra("folderName");
        String storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
        File myDirectory = new File(storageRoot + "/" + folderName + "/");
        this.dParentName = myDirectory.getPath();
        superGllobalItem.AdmobAdaptiveBanner(this, this.findViewById(R.id.llAdview));
        this.bindToolbar();
        this.bindControl();
        this.progress = this.findViewById(R.id.progress);
        this.progress.setVisibility(View.VISIBLE);
        if (this.progress.getVisibility() == View.GONE) {
            this.progress.setVisibility(View.VISIBLE);
        }

        try {
            this.SELECTION_LIST.clear();
        } catch (Exception ignored) {
        }

        // Runs the media store query on the main thread, so the progress bar shown just above is
        // hidden again as soon as this returns.
        this.fetchPhotoVideoData(this);
        if (this.progress.getVisibility() == View.VISIBLE) {
            this.progress.setVisibility(View.GONE);
        }

        // The list is created at field initialisation, so the first branch does not run; an empty
        // list leaves the grid with no adapter or listeners, which also means action mode never
        // starts.
        if (this.SELECTION_LIST == null) {
            this.findViewById(R.id.tvNodata).setVisibility(View.VISIBLE);
        } else if (this.SELECTION_LIST.size() > 0) {
            this.photoselectAdapter = null;
            this.photoselectAdapter = new PhotoSelectAdapter(this);
            this.dGvAlbumItem.setAdapter(this.photoselectAdapter);
            this.dGvAlbumItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    PhotoSelectActivity.this.dCurrentPosition = position;
                    // Videos are handed to superAppUtils.videoIntent with their file path; every
                    // other type gets an in-app preview dialog.
                    if (PhotoSelectActivity.this.SELECTION_LIST.get(PhotoSelectActivity.this.dCurrentPosition).getMediaType() == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                        superAppUtils.videoIntent(PhotoSelectActivity.this, PhotoSelectActivity.this.SELECTION_LIST.get(PhotoSelectActivity.this.dCurrentPosition).getMediaPath());
                    } else {
                        // Each tap builds a new dialog whose GestureImageView is filled by Glide
                        // from the file path, and the close icon is the only dismiss wired here.
                        final Dialog dialog = new Dialog(PhotoSelectActivity.this);
                        dialog.setContentView(R.layout.dialog_photoselect);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                        dialog.show();
                        Glide.with(PhotoSelectActivity.this).load(PhotoSelectActivity.this.SELECTION_LIST.get(PhotoSelectActivity.this.dCurrentPosition).getMediaPath()).into((GestureImageView)dialog.findViewById(R.id.ivPhoto));
                        dialog.findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    }

                }
            });
            this.dGvAlbumItem.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
                // Title shows the grid's own count, as in "3 Selected", while the adapter mirrors
                // the single change in its two selection stores.
                public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                    mode.setTitle(PhotoSelectActivity.this.dGvAlbumItem.getCheckedItemCount() + " Selected");
                    PhotoSelectActivity.this.photoselectAdapter.toggleSelection(position, checked);
                }

                // resetData allocates dItemChecked with one slot per list item; it must run here,
                // before the first onItemCheckedStateChanged, because toggleSelection writes into
                // that array.
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    PhotoSelectActivity.this.dActionMode = mode;
                    PhotoSelectActivity.this.dCanAddItem = true;
                    PhotoSelectActivity.this.photoselectAdapter.resetData();
                    MenuInflater inflater = mode.getMenuInflater();
                    inflater.inflate(R.menu.menu_done, menu);
                    return true;
                }

                // Returning false for every item, including done, leaves the action mode open;
                // CopyMultiple closes it later in onPostExecute.
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    if (item.getItemId() == R.id.menu_done) {
                        new CopyMultiple().execute();
                    }

                    return false;
                }

                public void onDestroyActionMode(ActionMode mode) {
                    // Clears every checked flag and the sparse set, and nulling dActionMode makes
                    // getView hide all selection overlays on the next redraw.
                    for(int i = 0; i < PhotoSelectActivity.this.photoselectAdapter.dItemChecked.length; ++i) {
                        PhotoSelectActivity.this.photoselectAdapter.dItemChecked[i] = false;
                    }

                    PhotoSelectActivity.this.photoselectAdapter.removeSelection();
                    PhotoSelectActivity.this.dActionMode = null;
                }

                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return false;
                }
            });
        }

    }

    private void bindControl() {
        this.dGvAlbumItem = this.findViewById(R.id.gvAlbumItem);
        this.findViewById(R.id.tvNodata).setVisibility(View.GONE);
        // A long press enters action mode, and the listener set in onCreate drives it. That
        // listener is cleared here to null until then.
        this.dGvAlbumItem.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE_MODAL);
        this.dGvAlbumItem.setMultiChoiceModeListener(null);
        this.dGvAlbumItem.setTextFilterEnabled(true);
        // Fixed at five columns; getView asks Glide for 300 by 300 thumbnails for each cell.
        this.dGvAlbumItem.setNumColumns(5);
    }

    public void onBackPressed() {
        // The activity finishes first and then starts a new superMainActivity, instead of simply
        // returning to the previous one.
        super.onBackPressed();
        Intent intent = new Intent(this, superMainActivity.class);
        this.startActivity(intent);
    }

    private void bindToolbar() {
        this.dToolbar = this.findViewById(R.id.toolbar);
        this.setSupportActionBar(this.dToolbar);
        this.getSupportActionBar().setHomeButtonEnabled(true);
        this.getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_back);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView)this.dToolbar.findViewById(R.id.tvTooltitle)).setText("Select Media");
    }

    /**
     * Requests at most one permission per call, the first missing one, with request code 0, and
     * reports false; true only when all four are already granted.
     */
    public static boolean checkForPermission(Activity cntx) {
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(cntx, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(cntx, new String[]{permission}, 0);
                return false;
            }
        }

        return true;
    }

    /**
     * Fills SELECTION_LIST from the shared external files collection, newest modification first;
     * without permission it only shows a toast and the list keeps whatever it held.
     */
    public void fetchPhotoVideoData(Activity cntx) {
        if (checkForPermission(cntx)) {
            String[] projection = new String[]{"_id", "_data", "media_type", "datetaken", "bucket_id", "bucket_display_name"};
            // Media type 1 is MEDIA_TYPE_IMAGE and 3 is MEDIA_TYPE_VIDEO, so other files in the
            // collection are excluded.
            String selection = "media_type=1 OR media_type=3";
            String sortOrder = "date_modified DESC";
            Cursor cur = null;

            try {
                cur = cntx.getContentResolver().query(MediaStore.Files.getContentUri("external"), projection, selection, null, sortOrder);
                // The list is cleared only once the cursor has at least one row; a query error is
                // printed, and the cursor is closed in finally either way.
                if (cur.moveToFirst()) {
                    this.SELECTION_LIST.clear();
                    Calendar c = Calendar.getInstance();
                    String date = null;

                    while(!cur.isAfterLast()) {
                        File imgFile = new File(cur.getString(cur.getColumnIndex("_data")));
                        // Rows whose path no longer exists on disk are skipped, so list positions
                        // count only files that are present.
                        if (imgFile.exists()) {
                            long dateMilli = cur.getLong(cur.getColumnIndex("datetaken"));
                            c.setTimeInMillis(dateMilli);
                            // The single Calendar is reused for every row; the label is day, short
                            // month name and four-digit year taken from datetaken.
                            date = DateFormat.format("dd MMM yyyy", c).toString();
                            this.SELECTION_LIST.add(new superCustomMedia(cur.getInt(cur.getColumnIndex("_id")), cur.getInt(cur.getColumnIndex("media_type")), dateMilli, date, cur.getString(cur.getColumnIndex("bucket_id")), cur.getString(cur.getColumnIndex("bucket_display_name")), cur.getString(cur.getColumnIndex("_data"))));
                        }

                        cur.moveToNext();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cur != null) {
                    try {
                        cur.close();
                    } catch (Exception ignored) {
                    }
                }

            }
        } else {
            Toast.makeText(cntx, "Grant Permission", Toast.LENGTH_SHORT).show();
        }

    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            // The toolbar's up arrow opens superMainActivity without finishing this screen.
            case android.R.id.home:
                Intent intent = new Intent(this, superMainActivity.class);
                this.startActivity(intent);
                return true;
            default:
                return false;
        }
    }

    /**
     * Copies the checked items into dParentName in the background while a non-cancelable progress
     * dialog blocks the screen; dFailed collects any failed file or exception for the final toast.
     */
    class CopyMultiple extends AsyncTask<Void, Void, Void> {
        Dialog dialog;
        boolean dFailed;

        CopyMultiple() {
        }

        public void onPreExecute() {
            super.onPreExecute();
            this.dialog = new Dialog(PhotoSelectActivity.this, R.style.CustomDialog);
            this.dialog.setContentView(R.layout.superdialog_progress);
            this.dialog.setCancelable(false);
            this.dialog.show();
        }

        public Void doInBackground(Void... params) {
            try {
                File createDir = new File(PhotoSelectActivity.this.dParentName);
                // mkdir creates only the last path segment; if the folder already exists it is
                // left as is and the copy continues.
                createDir.mkdir();

                // Walks indices from the highest down; each checked index i maps to
                // SELECTION_LIST.get(i), so the grid order and dItemChecked must still line up
                // with the list when the copy runs. Each file keeps its own name in dParentName;
                // a name already taken there gets a number in front, as in "1_a.jpg".
                for(int i = PhotoSelectActivity.this.photoselectAdapter.dItemChecked.length - 1; i >= 0; --i) {
                    if (PhotoSelectActivity.this.photoselectAdapter.dItemChecked[i]) {
                        File imgFile = new File(PhotoSelectActivity.this.SELECTION_LIST.get(i).getMediaPath());
                        File dest = superAppUtils.unusedFile(PhotoSelectActivity.this.dParentName, imgFile.getName());
                        boolean check = superAppUtils.copyFileToOther(imgFile.getAbsolutePath(), dest.getAbsolutePath());
                        // The copied file is registered with the media store only when the copy
                        // both reported success and left a file in place, so failed copies never
                        // appear in the gallery; they mark the whole copy as failed.
                        if (check && dest.exists()) {
                            superAppUtils.refreshMediaStore(PhotoSelectActivity.this, dest);
                        } else {
                            dFailed = true;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                dFailed = true;
            }

            return null;
        }

        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Finishing the action mode runs onDestroyActionMode, which clears every checked flag,
            // so this must come after doInBackground has read them.
            if (PhotoSelectActivity.this.dActionMode != null) {
                PhotoSelectActivity.this.dActionMode.finish();
            }

            // The shared photo and album lists are emptied and fetched again so the copies show
            // up; the static fragment adapters notified below must already be set by those
            // fragments.
            superConstants.PHOTO_ARRAY_LIST.clear();
            superConstants.superAlbumListNew.clear();
            superAppUtils.fetchPhotoData(PhotoSelectActivity.this);
            superAppUtils.fetchAlbum(PhotoSelectActivity.this);
            superAlbumFragment.adapterNew.notifyDataSetChanged();
            superConstants.VIDEO_ALBUM_LIST.clear();
            superConstants.VideoList.clear();
            superAppUtils.fetchVideoData(PhotoSelectActivity.this);
            superAppUtils.fetchVideoAlbum(PhotoSelectActivity.this);
            superVideoFolderFragment.dAdapterNew.notifyDataSetChanged();
            PhotoSelectActivity.this.photoselectAdapter.notifyDataSetChanged();
            Toast.makeText(PhotoSelectActivity.this, dFailed ? "Copy failed" : "Copy successful", Toast.LENGTH_SHORT).show();
            // The progress dialog is dismissed only after all reloads finish, and it is not
            // cancelable, so the user cannot act while they run. A failed copy stays here.
            superDialogDismiss.dismissWithCheck(this.dialog);
            if (dFailed) return;
            Intent intent = new Intent(PhotoSelectActivity.this, superMainActivity.class);
            PhotoSelectActivity.this.startActivity(intent);
        }
    }

    /**
     * Adapts SELECTION_LIST for the grid and keeps selection in both a boolean array, which
     * CopyMultiple reads by index, and a sparse array keyed by position.
     */
    private class PhotoSelectAdapter extends BaseAdapter {
        Context dContext;
        /**
         * Null until onCreateActionMode calls resetData; its length equals the list size at that
         * moment.
         */
        public boolean[] dItemChecked;
        private SparseBooleanArray dSelectedItemsIds;

        public PhotoSelectAdapter(Context context) {
            this.dContext = context;
        }

        public int getCount() {
            return PhotoSelectActivity.this.SELECTION_LIST.size();
        }

        /**
         * Both the item and its id are the position itself, because every lookup goes back to
         * SELECTION_LIST by index.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Stores the new state in both structures, adding the position to the sparse array when
         * checked and deleting it when unchecked, then redraws the grid.
         */
        public void toggleSelection(int position, boolean value) {
            this.dItemChecked[position] = value;
            if (value) {
                this.dSelectedItemsIds.put(position, value);
            } else {
                this.dSelectedItemsIds.delete(position);
            }

            this.notifyDataSetChanged();
        }

        public void removeSelection() {
            this.dSelectedItemsIds.clear();
            this.notifyDataSetChanged();
        }

        /**
         * Fresh arrays are created on each new action mode, so nothing from an earlier selection
         * carries over.
         */
        public void resetData() {
            this.dItemChecked = new boolean[PhotoSelectActivity.this.SELECTION_LIST.size()];
            this.dSelectedItemsIds = new SparseBooleanArray();
        }

        /**
         * Reuses the recycled row and its ViewHolder tag, inflating a new row only when none is
         * passed in.
         */
        public View getView(int position, View row, ViewGroup parent) {
            final superCustomMedia media = PhotoSelectActivity.this.SELECTION_LIST.get(position);
            ViewHolder holder = null;
            if (row == null) {
                row = LayoutInflater.from(PhotoSelectActivity.this).inflate(R.layout.superadapter_photoselect_item, null);
                holder = new ViewHolder();
                holder.dImgView = row.findViewById(R.id.imgView);
                holder.dImgVideo = row.findViewById(R.id.imgVideo);
                holder.dLlSelected = row.findViewById(R.id.llSelected);
                row.setTag(holder);
            } else {
                holder = (ViewHolder)row.getTag();
            }

            // The overlay shows only while an action mode is active and this position is checked,
            // so a recycled row never keeps a stale overlay.
            if (PhotoSelectActivity.this.SELECTION_LIST.size() > 0) {
                if (PhotoSelectActivity.this.dActionMode == null) {
                    holder.dLlSelected.setVisibility(View.GONE);
                } else if (this.dItemChecked[position]) {
                    holder.dLlSelected.setVisibility(View.VISIBLE);
                } else {
                    holder.dLlSelected.setVisibility(View.GONE);
                }

                if (media.getMediaType() == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                    holder.dImgVideo.setVisibility(View.VISIBLE);
                } else {
                    holder.dImgVideo.setVisibility(View.GONE);
                }

                // Loads the thumbnail from the file path with a placeholder while it loads,
                // resized to 300 by 300 to limit memory per cell.
                Glide.with(this.dContext).load(PhotoSelectActivity.this.SELECTION_LIST.get(position).getMediaPath()).placeholder(R.drawable.placeholder).override(300, 300).into(holder.dImgView);
            }

            return row;
        }

        public class ViewHolder {
            ImageView dImgVideo;
            ImageView dImgView;
            RelativeLayout dLlSelected;

            public ViewHolder() {
            }
        }
    }
}
