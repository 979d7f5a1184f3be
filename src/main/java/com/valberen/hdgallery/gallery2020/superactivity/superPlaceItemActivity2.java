/*
 * Shows the photos and videos of one city, taken from the launching Intent, as a sectioned
 * four-column grid, and lets the user open, share, delete or move chosen items into the private
 * store. The data lives in static lists on superGlobal: FetchPlaceItem rebuilds
 * PLACEITEM_IMAGELIST and PlaceSectionItemList when the activity resumes and after each delete or
 * move, and PlaceItemAdapterSuper reads them by flat index. A long press opens the contextual
 * action mode, whose callback resets the adapter's selection records; taps then toggle items until
 * the count drops to zero. The batch tasks read dItemChecked, so they still see the choice after
 * the action mode has closed and selectedItems has been cleared.
 */
package com.valberen.hdgallery.gallery2020.superactivity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.valberen.hdgallery.gallery2020.R;
import com.valberen.hdgallery.gallery2020.fastscroll.FastScrollRecyclerView;
import com.valberen.hdgallery.gallery2020.superadapter.SuperGalleryAda_MomentRecycler;
import com.valberen.hdgallery.gallery2020.superfragment.OnClickListnerMoment;
import com.valberen.hdgallery.gallery2020.superfragment.superAlbumFragment;
import com.valberen.hdgallery.gallery2020.supermodel.PlaceModel;
import com.valberen.hdgallery.gallery2020.superutils.superAppUtils;
import com.valberen.hdgallery.gallery2020.superutils.superConstants;
import com.valberen.hdgallery.gallery2020.superutils.superDBHelper;
import com.valberen.hdgallery.gallery2020.superutils.superDialogDismiss;
import com.valberen.hdgallery.gallery2020.superutils.superGllobalItem;
import com.valberen.hdgallery.gallery2020.superutils.superGlobal;
import com.valberen.hdgallery.gallery2020.superutils.superRandomStringGenerator;
import com.valberen.hdgallery.gallery2020.superutils.superSharedPref;
import com.valberen.hdgallery.gallery2020.superwidget.WrapStaggerd;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class superPlaceItemActivity2 extends AppCompatActivity implements OnClickListnerMoment {
    private ActionModeCallback actionModeCallback;
    /**
     * Static so the static nested adapter and the tasks can test it. It is non-null only while the
     * contextual bar is open: enableActionMode sets it, and toggleSelection and
     * onDestroyActionMode clear it.
     */
    public static ActionMode actionMode;
    LinearLayout dLlAdview;
    Timer adTimer;
    public boolean dFlagCopy = true;
    public FastScrollRecyclerView dRvTimeLine;
    private Toolbar dToolbar;
    public String dCity;
    public PlaceItemAdapterSuper placeItemAdapter;
    /**
     * Read and then reset to false by onResume, so it affects a single resume.
     */
    private static boolean RESUME_FROM_ACTIVITY = false;


    /**
     * In action mode a tap only flips the selection of that flat index. Otherwise an image opens
     * superShowImageActivity with its index into PLACEITEM_IMAGELIST and the type "places", and a
     * video goes to videoIntent. Other media types open nothing but still advance the ad counter.
     * Any exception, such as an index past the end of the list, is swallowed.
     */
    @Override
    public void onRowClicked(int position) {
        try {
            if (superPlaceItemActivity2.actionMode != null) {
                toggleSelection(position, !placeItemAdapter.selectedItems.get(position));
                return;
            }
          PlaceModel placeModel  = superGlobal.PLACEITEM_IMAGELIST.get(position);
          if(placeModel.getMediaType() == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) {
              Intent intent = new Intent(superPlaceItemActivity2.this, superShowImageActivity.class);
              intent.putExtra(superConstants.INT_position, position);
              intent.putExtra("image_type", "places");
              startActivity(intent);
          }else if (placeModel.getMediaType() ==MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO){
              superAppUtils.videoIntent(superPlaceItemActivity2.this,superGlobal.PLACEITEM_IMAGELIST.get(position).getMediaPath());
          }
          SharedPreferences sh = getPreferences(MODE_PRIVATE);
          // The counter starts at 5, so the first click shows an interstitial (5 % 5 == 0). Clicks
          // two to five store 6 to 9 and show nothing, and the sixth click reads 10 and shows one
          // again. getPreferences keeps the counter in this activity's own preference file.
          int ai_count = sh.getInt("placeClick",5);
          // Show an interstitial on every fifth click
          if (ai_count%5 == 0)
          {
              superGllobalItem.showInterstitialAds(superPlaceItemActivity2.this);
          }
          sh.edit().putInt("placeClick",ai_count+1).apply();
          // Runs on every click, whether or not an interstitial was just shown.
          superGllobalItem.admobInterstitialAds(superPlaceItemActivity2.this);
        } catch (Exception unused) {
        }
    }

    @Override
    public void onRowLongClicked(int position) {
        enableActionMode(position);
    }

    /**
     * startSupportActionMode runs onCreateActionMode, which calls resetData, before
     * toggleSelection, so the first pressed item reads as unselected and becomes selected. If the
     * bar is already open, a long press toggles like a tap and can deselect.
     */
    private void enableActionMode(int position) {
        if (actionMode == null) {
            actionMode = startSupportActionMode(actionModeCallback);
        }
        toggleSelection(position, !placeItemAdapter.selectedItems.get(position));
    }

    /**
     * The count comes from selectedItems. At zero the bar is finished and the field is nulled;
     * otherwise the title shows the count, for example "3" after three picks. invalidate then runs
     * onPrepareActionMode again.
     */
    private void toggleSelection(int position, boolean flag) {
        placeItemAdapter.toggleSelection(position, flag);
        int selectedItemCount = placeItemAdapter.getSelectedItemCount();
        if (selectedItemCount == 0) {
            actionMode.finish();
            actionMode = null;
            return;
        }
        actionMode.setTitle(String.valueOf(selectedItemCount));
        actionMode.invalidate();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_placeitem);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The screen stays on while this activity is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        // The call is made only when the shared interstitial object exists but has not loaded.
        // When that object is null, nothing is called here.
        if (superGllobalItem.dAdmobInterstitialAd != null  && ! superGllobalItem.dAdmobInterstitialAd.isLoaded() ) {
            superGllobalItem.admobInterstitialAds(superPlaceItemActivity2.this);
        }
        dLlAdview = findViewById(R.id.llAdview);
        // Created here and touched again only by cancel in onDestroy.
        adTimer = new Timer();
        superGllobalItem.AdmobAdaptiveBanner(superPlaceItemActivity2.this, dLlAdview);
        bindToolbar();
        actionModeCallback = new ActionModeCallback();
        dRvTimeLine = findViewById(R.id.rvTimeLine);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dRvTimeLine.setNestedScrollingEnabled(true);
        }
        // A staggered grid of 4 columns.
        dRvTimeLine.setLayoutManager(new WrapStaggerd(4, StaggeredGridLayoutManager.VERTICAL));
        // The extra stored under superGlobal.TIMESTAMP holds the city that FetchPlaceItem compares
        // with getCity(). The Intent must carry extras, because getExtras() returns null otherwise
        // and this line throws.
        dCity = getIntent().getExtras().getString(superGlobal.TIMESTAMP);
        // The adapter is built before onResume refills the lists, so its dItemChecked may be sized
        // to an older or empty PLACEITEM_IMAGELIST. toggleSelection and resetData reallocate it
        // later.
        loadData();
    }

    private void bindToolbar() {
        dToolbar = findViewById(R.id.toolBar);
        setSupportActionBar(dToolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) dToolbar.findViewById(R.id.tvToolbar)).setText("Places");
    }

    public void loadData() {
        // Every call builds a fresh adapter with empty selection records and rebinds the grid.
        // This activity serves as both the context and the click listener.
        placeItemAdapter = new PlaceItemAdapterSuper(this, this);
        dRvTimeLine.setAdapter(placeItemAdapter);
    }

    /**
     * Maps the shared section list and flat image list onto header cells and item cells. Two
     * selection records are keyed by flat index: dItemChecked, which drives the overlay's
     * visibility and is read by the batch tasks, and selectedItems, which gives the count and the
     * overlay's activated state.
     */
    public static class PlaceItemAdapterSuper extends SuperGalleryAda_MomentRecycler<PlaceItemAdapterSuper.MomentHolder> {
        /**
         * Static, so every holder and every bound click handler reaches whichever listener the
         * most recently built adapter received.
         */
        static OnClickListnerMoment listener;
        Context context;
        /**
         * Starts at -1 and is set back to -1 by resetCurrentIndex after removeData.
         */
        public int currentSelectedIndex = -1;
        public boolean[] dItemChecked;
        public SparseBooleanArray selectedItems;

        /**
         * The same holder type serves both the header layout and the item layout; each bind method
         * touches only the views it needs.
         */
        public static class MomentHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener {
            ImageView dImgVideo;
            ImageView dImgView;
            TextView tvLocation;
            TextView dTxtHeader;
            RelativeLayout llSelected;

            public MomentHolder(View view) {
                super(view);
                tvLocation = view.findViewById(R.id.tvLocation);
                dTxtHeader = view.findViewById(R.id.txtHeader);
                dImgView = view.findViewById(R.id.ivSplash);
                dImgVideo = view.findViewById(R.id.imgVideo);
                llSelected = view.findViewById(R.id.llSelected);
                // The whole row answers a long press. The image view gets its own long-press
                // handler in onBindViewHolder.
                view.setOnLongClickListener(this);
            }

            public boolean onLongClick(View view) {
                // A long press on an item row passes on its flat item index, as a long press on
                // the image does; one on a section header selects nothing.
                int[] pos = ((PlaceItemAdapterSuper) ((RecyclerView) view.getParent()).getAdapter()).getSectionPosition(getAdapterPosition());
                if (pos[1] != -1) listener.onRowLongClicked(pos[2]);
                view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                return true;
            }
        }

        public PlaceItemAdapterSuper(Context context,  OnClickListnerMoment listener) {
            this.context = context;
            PlaceItemAdapterSuper.listener = listener;
            // Sized to the list as it stands now; resetData and toggleSelection reallocate it to
            // the current size.
            dItemChecked = new boolean[superGlobal.PLACEITEM_IMAGELIST.size()];
            selectedItems = new SparseBooleanArray();
        }

        /**
         * Read live from the shared PlaceSectionItemList, so the section count follows
         * FetchPlaceItem's refill once it calls notifyDataSetChanged.
         */
        public int getSectionCount() {
            return superGlobal.PlaceSectionItemList.size();
        }

        public int getItemCount(int section) {
            try {
                return superGlobal.PlaceSectionItemList.get(section).getItemCount();
            } catch (Exception e) {
                e.printStackTrace();
                // If the section lookup throws, the section counts no items.
                return 0;
            }
        }

        public void onBindHeaderViewHolder(MomentHolder holder, int section) {
            try {
                // An out-of-range section throws, and the header keeps whatever text it already
                // had.
                holder.dTxtHeader.setText(superGlobal.PlaceSectionItemList.get(section).getTimestamp());
                holder.tvLocation.setText(superGlobal.PlaceSectionItemList.get(section).getLocation());

            } catch (Exception unused) {
            }
        }

        /**
         * absolutePosition is used as the index into PLACEITEM_IMAGELIST and as the key for both
         * selection records. The section and relativePosition are not read here.
         */
        public void onBindViewHolder(MomentHolder holder, int section, int relativePosition, final int absolutePosition) {
            try {
                // Both branches load the same path through Glide at 100 by 100 pixels with the
                // same placeholder; only the video badge's visibility differs.
                if (superGlobal.PLACEITEM_IMAGELIST.get(absolutePosition).getMediaType() == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                    holder.dImgVideo.setVisibility(View.VISIBLE);
                Glide.with(context).load(superGlobal.PLACEITEM_IMAGELIST.get(absolutePosition).getMediaPath()).placeholder(R.drawable.img_no_media).override(100,100).into(holder.dImgView);
                } else {
                    holder.dImgVideo.setVisibility(View.GONE);
                    Glide.with(context).load(superGlobal.PLACEITEM_IMAGELIST.get(absolutePosition).getMediaPath()).placeholder(R.drawable.img_no_media).override(100,100).into(holder.dImgView);
                }

                // The overlay shows only during action mode and only for indices flagged in
                // dItemChecked. Outside action mode it stays hidden even if old flags remain.
                if (actionMode == null) {
                    holder.llSelected.setVisibility(View.GONE);
                } else if (dItemChecked[absolutePosition]) {
                    holder.llSelected.setVisibility(View.VISIBLE);
                } else {
                    holder.llSelected.setVisibility(View.GONE);
                }

                // The listeners are recreated on each bind, so each one captures the
                // absolutePosition of the current binding rather than a recycled one.
                holder.dImgView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        listener.onRowClicked(absolutePosition);
                    }
                });
                holder.dImgView.setOnLongClickListener(new View.OnLongClickListener() {
                    public boolean onLongClick(View view) {
                        listener.onRowLongClicked(absolutePosition);
                        view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                        return true;
                    }
                });
                // Unselected keys default to false, so activation follows selectedItems while
                // visibility above follows dItemChecked.
                holder.llSelected.setActivated(selectedItems.get(absolutePosition, false));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public MomentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            int layout = R.layout.item_placeitem;
            // The header view type inflates the section header layout. Every other type gets the
            // item cell.
            if (viewType == VIEW_TYPE_HEADER) {
                layout = R.layout.item_placeitemheader;
            }
            return new MomentHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
        }

        public void toggleSelection(int position, boolean value)
        {
            // An empty array, as left by building the adapter before the list was filled, is
            // reallocated to the current list size. A non-empty array is kept as it is.
            if (dItemChecked.length == 0) {
                dItemChecked = new boolean[superGlobal.PLACEITEM_IMAGELIST.size()];
            }
            try {
               // An index outside the array is skipped without error.
               dItemChecked[position] = value;
            } catch (Exception unused) {
            }
            // selectedItems holds only true entries, so its size equals the selection count.
            if (value) {
                selectedItems.put(position, value);
            } else {
                selectedItems.delete(position);
            }
            // Rebinds every cell so that overlays and activated states reflect both records.
            notifyDataSetChanged();
        }

        /**
         * Puts true for keys 0 through getItemCount() minus one into selectedItems only;
         * dItemChecked is left unchanged.
         */
        public void selectAll() {
            for (int i = 0; i < getItemCount(); i++) {
                selectedItems.put(i, true);
            }
            notifyDataSetChanged();
        }

        /**
         * Only selectedItems is emptied. dItemChecked keeps its flags, and the batch tasks read
         * those flags after the bar closes.
         */
        public void clearSelections() {
            selectedItems.clear();
            notifyDataSetChanged();
        }

        /**
         * Called from onCreateActionMode so that each action mode starts with nothing selected. It
         * sends no notify of its own.
         */
        public void resetData() {
            dItemChecked = new boolean[superGlobal.PLACEITEM_IMAGELIST.size()];
            selectedItems = new SparseBooleanArray();
        }

        public int getSelectedItemCount() {
            return selectedItems.size();
        }

        /**
         * Returns the keys of selectedItems as Integers in ascending order, because
         * SparseBooleanArray keeps its keys sorted.
         */
        public List getSelectedItems() {
            List arrayList = new ArrayList(selectedItems.size());
            for (int i = 0; i < selectedItems.size(); i++) {
                arrayList.add(Integer.valueOf(selectedItems.keyAt(i)));
            }
            return arrayList;
        }
        /**
         * Removes the entry from the shared list without notifying the view; the caller has to
         * refresh the grid.
         */
        public void removeData(int position) {
            superGlobal.PLACEITEM_IMAGELIST.remove(position);
            resetCurrentIndex();
        }

        private void resetCurrentIndex() {
            currentSelectedIndex = -1;
        }

    }


    public void onResume() {
        super.onResume();

        // While the flag is false, each resume runs FetchPlaceItem, which rebuilds the shared
        // lists after changes made elsewhere. When the flag is true and an adapter exists, a new
        // adapter is bound instead.
        if (!RESUME_FROM_ACTIVITY) {
            new FetchPlaceItem().execute();
        } else if (placeItemAdapter != null) {
            loadData();
        }
        RESUME_FROM_ACTIVITY = false;
    }


    public void onDestroy() {
        super.onDestroy();
        System.gc();
        try {
            // adTimer is null if onCreate stopped before creating it; the catch absorbs that case.
            adTimer.cancel();
        } catch (Exception e) {

        }
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Tapping the toolbar's back arrow behaves like the back key.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Moves each flagged item into the private store. It copies the file under a random name next
     * to the original, deletes the original, and then records the new path. The progress dialog
     * cannot be cancelled while the task runs.
     */
    private class AddPrivateMultiple extends AsyncTask<Void, Void, Void> {
        Dialog dDialog;
        superDBHelper dSuperDbHelper;

        private AddPrivateMultiple() {
        }

        public void onPreExecute() {
            super.onPreExecute();
            dSuperDbHelper = new superDBHelper(superPlaceItemActivity2.this);
            dDialog = new Dialog(superPlaceItemActivity2.this, R.style.CustomDialog);
            dDialog.setContentView(R.layout.superdialog_progress);
            dDialog.setCancelable(false);
            dDialog.show();
        }

        public Void doInBackground(Void... voids) {
            try {
                // Walks dItemChecked from the end, so removing entry i from PLACEITEM_IMAGELIST
                // never shifts a lower index still to be visited. The flags match list indices
                // only while the list is unchanged since selection. An exception ends the loop,
                // and items already moved stay moved.
                for (int i = placeItemAdapter.dItemChecked.length - 1 ; i >= 0; i--) {
                    if (placeItemAdapter.dItemChecked[i]) {
                        // Get the file
                        File fileOrigin = new File(superGlobal.PLACEITEM_IMAGELIST.get(i).getMediaPath());
                        // Get the parent folder
                        String originFolder = fileOrigin.getParent();
                        // Prepare the new random name
                        String fileSeparator = File.separator;
                        // Thirty random characters with no extension, placed in the same folder.
                        // If the copy fails or the target is missing, the item is skipped and the
                        // original is left alone.
                        String fileName = new superRandomStringGenerator(30).nextString();

                        // Create the destination file pointer
                        File fileGoal = new File(originFolder + fileSeparator + fileName);

                        boolean result = superAppUtils.copyFileToOther(fileOrigin.getAbsolutePath(), fileGoal.getAbsolutePath());

                        if ( result && fileGoal.exists()) {
                            // The original file is deleted before the private record is written.
                            // The database entry is created only after the on-disk move has taken
                            // effect; an original that cannot be deleted stays, and its copy goes.
                            if (superAppUtils.deleteFilePlace(superPlaceItemActivity2.this, superGlobal.PLACEITEM_IMAGELIST.get(i))) {
                                dSuperDbHelper.addToPrivatePlace(superGlobal.PLACEITEM_IMAGELIST.get(i), fileGoal.getAbsolutePath());
                                // The moved item is removed from favorites by its media id and
                                // then removed from the shown list.
                                dSuperDbHelper.removeFromFavorite(superGlobal.PLACEITEM_IMAGELIST.get(i).getMediaId());
                                superGlobal.PLACEITEM_IMAGELIST.remove(i);
                            } else {
                                fileGoal.delete();
                            }
                        }

                    }
               }
                // Saves PLACE_ARRAY_LIST under the key "Placepath" once after the loop, still on
                // the worker thread.
                superSharedPref.setPlaceList(getApplicationContext(), "Placepath", superGlobal.PLACE_ARRAY_LIST);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            superDialogDismiss.dismissWithCheck(dDialog);
            dSuperDbHelper.close();
            // The menu handler has usually finished the bar already, so this check normally skips
            // the call.
            if (actionMode != null) {
                actionMode.finish();
            }
            // Reloads the photo and album data, notifies the album fragment's adapter, and then
            // has FetchPlaceItem rebuild this screen's lists.
            superAppUtils.fetchPhotoData(superPlaceItemActivity2.this);
            superAppUtils.fetchAlbum(superPlaceItemActivity2.this);
            superAlbumFragment.adapterNew.notifyDataSetChanged();
            new FetchPlaceItem().execute();
            Toast.makeText(superPlaceItemActivity2.this, "Added to private", Toast.LENGTH_SHORT).show();
        }
    }

    private class ActionModeCallback implements ActionMode.Callback {
        private ActionModeCallback() {
        }

        /**
         * Runs inside startSupportActionMode, before the first toggle; resetData here gives each
         * action mode fresh selection records.
         */
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            actionMode.getMenuInflater().inflate(R.menu.menu_moment, menu);
            placeItemAdapter.resetData();
            return true;
        }

        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
            // Hides menu_Addto on every prepare, including each prepare that toggleSelection
            // triggers through invalidate.
            menu.findItem(R.id.menu_Addto).setVisible(false);
            return false;
        }

        public boolean onActionItemClicked(final ActionMode actionMode, MenuItem menuItem) {
            int itemId = menuItem.getItemId();
            // Share and delete leave the bar open, and their tasks finish it in onPostExecute.
            // Delete asks for confirmation first, and Cancel keeps the selection.
            if (itemId == R.id.menu_share) {
                new ShareMultiple().execute();
                return true;
            } else if (itemId == R.id.menu_delete) {
                new AlertDialog.Builder(superPlaceItemActivity2.this).setTitle("Delete").setMessage("Do you really want to Delete this item?").setIcon(android.R.drawable.ic_dialog_alert).setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        new DeleteMultiple().execute();

                    }
                }).setNegativeButton("Cancel", null).show();
                return true;
            } else if (itemId != R.id.menu_private) {
                return false;
            } else {

                    // The bar is finished right after the task starts. onDestroyActionMode then
                    // clears selectedItems, but dItemChecked, which the task reads, keeps its
                    // flags.
                    new AddPrivateMultiple().execute();
                    actionMode.finish();

                return true;
            }
        }

        public void onDestroyActionMode(ActionMode actionMode) {
            // Runs on every finish, whether it comes from the menu handler, a task, the close
            // control or a count of zero.
            placeItemAdapter.clearSelections();
            superPlaceItemActivity2.actionMode = null;
        }
    }

    /**
     * Deletes each flagged item through deleteFilePlace. On success, it removes the item from
     * favorites and from the shown list.
     */
    private class DeleteMultiple extends AsyncTask<Void, Void, Void> {
        Dialog dDialog;
        superDBHelper dSuperDbHelper;

        private DeleteMultiple() {
        }

        public void onPreExecute() {
            super.onPreExecute();
            dSuperDbHelper = new superDBHelper(superPlaceItemActivity2.this);
            dDialog = new Dialog(superPlaceItemActivity2.this, R.style.CustomDialog);
            dDialog.setContentView(R.layout.superdialog_progress);
            dDialog.setCancelable(false);
            dDialog.show();
        }

        public Void doInBackground(Void... voids) {
            try {
                // Walks from the end for the same reason as AddPrivateMultiple. An item whose
                // delete fails stays in the list, and an exception ends the loop.
                for (int i = placeItemAdapter.dItemChecked.length - 1; i >= 0; i--) {
                    if (placeItemAdapter.dItemChecked[i]) {
                        if (superAppUtils.deleteFilePlace(superPlaceItemActivity2.this, superGlobal.PLACEITEM_IMAGELIST.get(i))) {
                            dSuperDbHelper.removeFromFavorite(superGlobal.PLACEITEM_IMAGELIST.get(i).getMediaId());
                            superGlobal.PLACEITEM_IMAGELIST.remove(i);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            dSuperDbHelper.close();
            if (actionMode != null) {
                actionMode.finish();
            }
            // Unlike in AddPrivateMultiple, the place list is saved here on the main thread, after
            // the bar closes.
            superSharedPref.setPlaceList(getApplicationContext(), "Placepath", superGlobal.PLACE_ARRAY_LIST);
            superAppUtils.fetchPhotoData(superPlaceItemActivity2.this);
            superAppUtils.fetchAlbum(superPlaceItemActivity2.this);
            superAlbumFragment.adapterNew.notifyDataSetChanged();
            new FetchPlaceItem().execute();
            // The dialog is dismissed only after the refetch has been queued.
            superDialogDismiss.dismissWithCheck(dDialog);
            Toast.makeText(superPlaceItemActivity2.this, "Delete successful", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Collects one Uri per flagged item in ascending index order and passes the list to
     * shareMultipleFile. Nothing is deleted or refetched.
     */
    private class ShareMultiple extends AsyncTask<Void, Void, Void> {
        Dialog dialog;
        ArrayList shareList = new ArrayList();

        private ShareMultiple() {
        }

        public void onPreExecute() {
            super.onPreExecute();
            dialog = new Dialog(superPlaceItemActivity2.this, R.style.CustomDialog);
            dialog.setContentView(R.layout.superdialog_progress);
            dialog.setCancelable(false);
            dialog.show();
            // Cleared so that each run starts with an empty list.
            shareList.clear();
        }

        public Void doInBackground(Void... voids) {
            for (int i = 0; i < placeItemAdapter.dItemChecked.length; i++) {
                // Each item has its own try, so a bad index or path skips only that item and the
                // loop goes on.
                try {
                    if (placeItemAdapter.dItemChecked[i]) {

                        File file = new File(superGlobal.PLACEITEM_IMAGELIST.get(i).getMediaPath());
                        try {
                            shareList.add(FileProvider.getUriForFile(superPlaceItemActivity2.this, getPackageName() + ".provider", file));
                        } catch (Exception e) {
                            e.printStackTrace();
                            shareList.add(Uri.fromFile(file));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            superDialogDismiss.dismissWithCheck(dialog);
            // Closing the bar clears selectedItems, but the Uris have already been collected.
            if (actionMode != null) {
                actionMode.finish();
            }
            superAppUtils.shareMultipleFile(superPlaceItemActivity2.this, shareList);
        }
    }

    /**
     * doInBackground does nothing, so all the work happens in onPostExecute on the main thread.
     */
    private class FetchPlaceItem extends AsyncTask<Void, Void, Void> {

        public void onPreExecute() {
            super.onPreExecute();
        }

        public Void doInBackground(Void... voids) {
            return null;
        }

        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // On the main thread, which the adapter reads them on, first the places whose city
            // equals dCity are collected. Then the image and section lists are cleared before
            // the helpers fill them again. The images shown are copied from PLACEITEM_ARRAY_LIST1.
            superGlobal.PLACEITEM_ARRAY_LIST.clear();
            for (PlaceModel placeModel : superGlobal.PLACE_ARRAY_LIST) {
                try {
                    // A place whose getCity() returns null throws here, and the catch skips it.
                    // Because equals is called on the place's city, a null dCity matches no place.
                    if (placeModel.getCity().equals(dCity)) {
                        superGlobal.PLACEITEM_ARRAY_LIST.add(placeModel);
                    }
                } catch (Exception unused) {

                }
            }
            superGlobal.PLACEITEM_IMAGELIST.clear();
            superGlobal.PlaceSectionItemList.clear();
            superAppUtils.fetchPlaceItemData(getApplicationContext());
            superAppUtils.fetchPlaceSectionItem(getApplicationContext());
            for (PlaceModel placeModel : superGlobal.PLACEITEM_ARRAY_LIST1) {
                superGlobal.PLACEITEM_IMAGELIST.add(placeModel);
            }
            try {
                if (placeItemAdapter != null) {
                    // Discarding the pooled holders keeps cells bound to the previous list from
                    // being reused before the full rebind.
                    dRvTimeLine.getRecycledViewPool().clear();
                    placeItemAdapter.notifyDataSetChanged();
                }
            } catch (Exception unused) {
            }
        }
    }
}
