/*
 * Shows the videos of one album in a grid and runs bulk actions on the user's selection. onCreate
 * filters the shared superConstants.VIDEO_ALBUM_LIST by the bucket id from the intent into the
 * shared VIDEO_LIST. The adapter, the item click and every background task read that list by grid
 * position. A long press opens the modal action mode, where onCreateActionMode sizes the adapter's
 * dItemChecked array to the list. Copy, move, delete, make-private and share each run as an
 * AsyncTask that walks that array. Changes are tracked through dChanges or by reloading the global
 * lists, and leaving with dChanges set reloads through FetchAlbumData before the screen finishes.
 */
package com.valberen.hdgallery.gallery2020.superactivity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.github.silvestrpredko.dotprogressbar.DotProgressBar;
import com.valberen.hdgallery.gallery2020.ApplicationClass;
import com.valberen.hdgallery.gallery2020.R;
import com.valberen.hdgallery.gallery2020.superadapter.superFolderAdapter;
import com.valberen.hdgallery.gallery2020.superfragment.superVideoFolderFragment;
import com.valberen.hdgallery.gallery2020.supermodel.superCustomMedia;
import com.valberen.hdgallery.gallery2020.superutils.ResizableGridView;
import com.valberen.hdgallery.gallery2020.superutils.superAppUtils;
import com.valberen.hdgallery.gallery2020.superutils.superConstants;
import com.valberen.hdgallery.gallery2020.superutils.superDBHelper;
import com.valberen.hdgallery.gallery2020.superutils.superDialogDismiss;
import com.valberen.hdgallery.gallery2020.superutils.superGllobalItem;
import com.valberen.hdgallery.gallery2020.superutils.superRandomStringGenerator;
import com.valberen.hdgallery.gallery2020.superutils.superSharedPref;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;

/**
 * Several members are public so the anonymous listeners and inner AsyncTasks can share selection
 * and target state with the activity.
 */
public class superVideoItemActivity extends AppCompatActivity
{
    /**
     * Held as a field so inner classes and listeners can pass the activity as a Context without
     * writing superVideoItemActivity.this.
     */
    public Activity dActivity = this;
    private Toolbar dToolbar;
    /**
     * The album key read from the intent; a media item goes into VIDEO_LIST only when its bucket
     * id equals this string.
     */
    public String dBucketId;
    private String dAlbumName;
    /**
     * Created only when the album has at least one video, so it stays null for an empty album and
     * later callers check for that.
     */
    public AdapterAlbumItem dAdapterAlbumItem;
    public ResizableGridView dGvAlbumItem;
    /**
     * Non-null only between onCreateActionMode and onDestroyActionMode. getView and onResume use
     * it to tell whether selection mode is active.
     */
    public ActionMode dActionMode;
    /**
     * Drives the select-all button: true means the next tap checks every item, and false means it
     * clears them.
     */
    public boolean dCanAddItem;
    /**
     * Set once a copy or move has touched files. While it is true, leaving the screen first
     * reloads the global video lists through FetchAlbumData.
     */
    public boolean dChanges = false;
    /**
     * Absolute path of the destination folder for CopyMultiple and MoveMultiple. It is written by
     * the folder pick or the create-new dialog just before the task starts.
     */
    public String dParentName;
    /**
     * Chooses between copy (true) and move (false) for openCopyMoveDialog and its folder pick.
     */
    public boolean dFlagCopy = true;
    DotProgressBar progress;
    LinearLayout dLlAdview;
    ImageView ivPinch;
    Timer adTimer;
    /**
     * nextInt(3) gives 0, 1 or 2; in this class the value is only logged.
     */
    private int dRandomAdsDisplay;
    /**
     * Position of the last tapped cell; it indexes VIDEO_LIST when the player intent is built.
     */
    int dCurrentPosition;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so the window is already fullscreen when the layout is
        // inflated.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Random rand = new Random();
        dRandomAdsDisplay = rand.nextInt(3);
        Log.d("RANDOM", "Number : " + dRandomAdsDisplay);
        setContentView(R.layout.superactivity_album_item);
        // Asks for a new interstitial only when a shared ad object exists and has not finished
        // loading.
        if (superGllobalItem.dAdmobInterstitialAd != null) {
            if (!superGllobalItem.dAdmobInterstitialAd.isLoaded()) {
                superGllobalItem.admobInterstitialAds(this);
            }
        }
        // Both extras must be present; getExtras() returns null for an intent started without
        // extras, and getString would then throw.
        dAlbumName = getIntent().getExtras().getString(superConstants.INT_albumName);
        dBucketId = getIntent().getExtras().getString(superConstants.INT_bucketId);
        bindToolbar();
        bindControl();
        ivPinch = findViewById(R.id.ivPinch);
        // The first touch on the pinch hint hides it, and returning true consumes that touch so it
        // does not reach the grid below.
        ivPinch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ivPinch.setVisibility(View.GONE);
                return true;
            }
        });
        dLlAdview = findViewById(R.id.llAdview);
        progress = findViewById(R.id.progress);
        progress.setVisibility(View.VISIBLE);
        // The click only plays the bounce animation and does not navigate; going back goes through
        // the toolbar home item or the system back.
        final View btnBack = findViewById(R.id.tvBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View btnBack) {
                final Animation bounce = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce); // load the animation
                btnBack.startAnimation(bounce); // set animation bounce to btnBack (back button)

            }
        });
        if (progress.getVisibility() == View.GONE) {
            progress.setVisibility(View.VISIBLE);
        }
        try
        {
            // VIDEO_LIST is static and shared across screens, so it is emptied before it is
            // rebuilt for this album; the try swallows any exception from clear().
            superConstants.VIDEO_LIST.clear();
        } catch (Exception e)
        {

        }
        dAdapterAlbumItem = null;
        superDBHelper superDbHelper = new superDBHelper(dActivity);
        // Linear filter over every video in the device list. For example, with items in buckets A,
        // B and A and dBucketId set to A, VIDEO_LIST ends up holding items 1 and 3 in their
        // original order.
        for (superCustomMedia modelMedia : superConstants.VIDEO_ALBUM_LIST)
        {
                if (modelMedia.getMediaBucketId().equals(dBucketId))
                {
                    superConstants.VIDEO_LIST.add(modelMedia);
                }
        }

        // Reorders VIDEO_LIST in place by the saved sort preference before the adapter reads it,
        // so grid positions match the sorted order.
        superAppUtils.sortVideoAlbumList(this);
        if (progress.getVisibility() == View.VISIBLE) {
            progress.setVisibility(View.GONE);
        }
        superDbHelper.close();
        if (superConstants.VIDEO_LIST == null) {
            finish();
        } else{
            // The click and multi-choice listeners are attached only to a non-empty album; an
            // empty one gets just a toast.
            if (superConstants.VIDEO_LIST.size() > 0)
            {
                dAdapterAlbumItem = null;
                dAdapterAlbumItem = new AdapterAlbumItem(dActivity);
                dGvAlbumItem.setAdapter(dAdapterAlbumItem);
                // Tapping a cell outside selection mode opens the player. In modal choice mode,
                // taps during an action mode toggle checks instead of reaching this listener.
                dGvAlbumItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        Log.e("mylog","onItemClick: enterrrrrrrrrrrrrrrrrrrrrr");
                        dCurrentPosition = position;

                        Intent i = new Intent(dActivity, VideoViewActivity.class);




                        // The player gets both the path and the index into VIDEO_LIST, with videoType
                        // naming that list.
                        i.putExtra("medium", superConstants.VIDEO_LIST.get(dCurrentPosition).getMediaPath());
                        i.putExtra("videoPos", dCurrentPosition);
                        i.putExtra("videoType", "other");
                        // The intent is passed to ApplicationClass.showad rather than started
                        // here, so the activity never calls startActivity for the player.
                        ApplicationClass.showad(superVideoItemActivity.this,i);




                    }
                });
                // Installed here, replacing the null listener from bindControl, so selection mode
                // exists only for a non-empty album.
                dGvAlbumItem.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
                    @Override
                    public void onItemCheckedStateChanged(ActionMode actionMode, int position, long id, boolean checked) {
                        // The title counts checked items from the grid itself, so it matches what
                        // GridView reports as checked.
                        actionMode.setTitle(dGvAlbumItem.getCheckedItemCount() + " Selected");
                        dAdapterAlbumItem.toggleSelection(position, checked);
                    }

                    @Override
                    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
                        // Stores the mode so tasks can finish it and getView knows selection is
                        // active; dCanAddItem = true makes the first tap on the select button
                        // select all.
                        dActionMode = actionMode;
                        dCanAddItem = true;
                        // Allocates a fresh dItemChecked array sized to VIDEO_LIST on each mode
                        // start. toggleSelection, getView and all tasks depend on it existing, and
                        // the long-pressed item is checked after this call.
                        dAdapterAlbumItem.resetData();
                        actionMode.getMenuInflater().inflate(R.menu.menu_select, menu);
                        return true;
                    }

                    @Override
                    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
                        // Returning false tells the framework the menu was not changed.
                        return false;
                    }

                    @Override
                    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.menu_select:
                                // Select-all and clear-all keep the adapter's array and the grid's
                                // own checked state in step. The grid calls
                                // onItemCheckedStateChanged for each change, which keeps the title
                                // and the sparse array current.
                                if (dCanAddItem) {
                                    item.setIcon(R.drawable.menu_cancel);
                                    dCanAddItem = false;
                                    for (int i = 0; i < dAdapterAlbumItem.dItemChecked.length; i++) {
                                        dAdapterAlbumItem.dItemChecked[i] = true;
                                        dGvAlbumItem.setItemChecked(i, true);
                                    }
                                    mode.setTitle(dGvAlbumItem.getCheckedItemCount()+" Selected");
                                } else {
                                    item.setIcon(R.drawable.menu_checked);
                                    dCanAddItem = true;
                                    for (int i = 0; i < dAdapterAlbumItem.dItemChecked.length; i++) {
                                        dAdapterAlbumItem.dItemChecked[i] = false;
                                        dGvAlbumItem.setItemChecked(i, false);
                                    }
                                    mode.setTitle("0 Selected");
                                }
                                break;
                            // Copy and move share one folder dialog; dFlagCopy is set first
                            // because the dialog's title and its click handler both read it.
                            case R.id.menu_copy:
                                dFlagCopy = true;
                                openCopyMoveDialog();
                                break;
                            case R.id.menu_move:
                                dFlagCopy = false;
                                openCopyMoveDialog();
                                break;
                            // Delete asks for confirmation first, and the warning states how many
                            // cells are checked.
                            case R.id.menu_delete: {
                                Dialog dialog = new Dialog(dActivity, R.style.CustomDialog);
                                dialog.setContentView(R.layout.superdialog_delete);
                                TextView tvCopyCancel = dialog.findViewById(R.id.tvCopyCancel);
                                TextView txtDialogConfirm = dialog.findViewById(R.id.txtDialogConfirm);
                                TextView txtWarning = dialog.findViewById(R.id.txtWarning);
                                txtWarning.setText("Are you sure to delete " + dGvAlbumItem.getCheckedItemCount() + " files?");
                                tvCopyCancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        superDialogDismiss.dismissWithCheck(dialog);
                                    }
                                });
                                txtDialogConfirm.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        superDialogDismiss.dismissWithCheck(dialog);
                                        // The confirm dialog is dismissed before the task starts
                                        // so that only the task's progress dialog is on screen.
                                        new DeleteMultiple().execute();
                                    }
                                });
                                dialog.show();
                            }

                                break;
                            case R.id.menu_share:
                                // Sharing needs no confirmation; the task builds the URI list and
                                // finishes the action mode itself.
                                new ShareMultiple().execute();
                                break;
                            case R.id.menu_private:
                                new AddPrivateMultiple().execute();
                                break;
                        }
                        // Returns false for every item, including handled ones; each task ends the
                        // mode through dActionMode.finish() when it completes.
                        return false;
                    }

                    @Override
                    public void onDestroyActionMode(ActionMode actionMode) {
                        // Clears the adapter's boolean flags and its sparse array; with
                        // dActionMode set to null, getView then hides every selection overlay on
                        // the next redraw.
                        for (int i = 0; i < dAdapterAlbumItem.dItemChecked.length; i++) {
                            dAdapterAlbumItem.dItemChecked[i] = false;
                        }
                        dAdapterAlbumItem.removeSelection();
                        dActionMode = null;
                    }
                });
            }
            else
            {
                // An album with no matching videos stays open with an empty grid and this toast;
                // onResume later finishes it because VIDEO_LIST is empty.
                Toast.makeText(dActivity, "No Image", Toast.LENGTH_SHORT).show();
            }
        }
        adTimer = new Timer();
        // Loads the adaptive banner into the ad container found earlier in onCreate.
        superGllobalItem.AdmobAdaptiveBanner(superVideoItemActivity.this, dLlAdview);

    }
    /**
     * Must run after setContentView because it looks up the toolbar in the inflated layout; the
     * album name from the intent becomes the toolbar title.
     */
    private void bindToolbar()
    {
        dToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(dToolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView tvTitle = dToolbar.findViewById(R.id.tvTooltitle);
        tvTitle.setText(dAlbumName);
    }
    /**
     * Caches the grid in dGvAlbumItem, which onCreate and onResume use.
     */
    private void bindControl() {
        dGvAlbumItem = findViewById(R.id.gvAlbumItem);
        View tvNoData = findViewById(R.id.tvNodata);
        tvNoData.setVisibility(View.GONE);
        // Multiple-modal mode makes a long press start an ActionMode through the
        // MultiChoiceModeListener set later in onCreate.
        dGvAlbumItem.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE_MODAL);
        dGvAlbumItem.setMultiChoiceModeListener(null);
        dGvAlbumItem.setTextFilterEnabled(true);
    }
    /**
     * Reapplies the column count and pinch hint on every return to the screen and refreshes or
     * closes the grid depending on the shared list.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        int columnSize = 0;
        // A stored value of 0 means use the default of 3 columns; for example, "0" gives 3 and "4"
        // gives 4. A stored value that is not a number makes parseInt throw.
        if (Integer.parseInt(superSharedPref.getSharedPrefData(this, "GridColumn")) == columnSize) {
            columnSize = 3;
        } else {
            columnSize = Integer.parseInt(superSharedPref.getSharedPrefData(this, "GridColumn"));
        }

        // The hint is shown on the first three resumes: the counter goes 0→1, 1→2 and 2→3, and
        // from 3 on the hint stays hidden.
        if (superSharedPref.getPinchHintVideo(this) < 3) {
            ivPinch.setVisibility(View.VISIBLE);
            int pinchHint = superSharedPref.getPinchHintVideo(this) + 1;
            superSharedPref.setPinchHintVideo(this, pinchHint);
        } else {
            ivPinch.setVisibility(View.GONE);
        }

        dGvAlbumItem.setNumColumns(columnSize);
        // The grid is not redrawn during selection mode, so checked overlays are left alone. An
        // emptied list, for example after another screen removed every video, closes this screen.
        if (dActionMode == null) {
            if (dAdapterAlbumItem != null) {
                if (superConstants.VIDEO_LIST.size() > 0) {
                    dAdapterAlbumItem.notifyDataSetChanged();
                } else {
                    finish();
                }
            }
        }
    }
    @Override
    public void onRestart() {
        super.onRestart();

    }

    @Override
    public void onStart() {
        super.onStart();

    }
    @Override
    public void onPause() {
        super.onPause();

    }
    /**
     * The timer is created in onCreate; the try guards the cancel if the activity is destroyed
     * before that.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        System.gc();
        try {
            adTimer.cancel();

        } catch (Exception e) {
        }
    }

    /**
     * Lists the video folders from superConstants.VideoList as targets and also lets the user
     * create a new album folder; both paths set dParentName and then start the copy or move task
     * chosen by dFlagCopy.
     */
    public void openCopyMoveDialog() {
        final Dialog dialog = new Dialog(dActivity, R.style.CustomDialog);
        dialog.setContentView(R.layout.superdialog_move_copy);
        // Not cancelable, so the dialog closes only through Cancel, a folder pick or Create New.
        dialog.setCancelable(false);
        if (dFlagCopy) {
            ((TextView) dialog.findViewById(R.id.tvCopyTitle)).setText("Copy To");
        } else {
            ((TextView) dialog.findViewById(R.id.tvCopyTitle)).setText("Move To");
        }
        dialog.findViewById(R.id.tvCopyCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                superDialogDismiss.dismissWithCheck(dialog);
            }
        });
        GridView lvFolders = dialog.findViewById(R.id.lvFolder);
        // The folder grid's positions match VideoList indexes, which the click handler relies on.
        lvFolders.setAdapter(new superFolderAdapter(dActivity, superConstants.VideoList));
        lvFolders.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                superDialogDismiss.dismissWithCheck(dialog);
                // The target is the parent directory of the chosen folder's representative media
                // file, not that file itself.
                dParentName = new File(superConstants.VideoList.get(i).getMediaPath()).getParent();
                if (dFlagCopy) {
                    new CopyMultiple().execute();
                } else {
                    new MoveMultiple().execute();
                }
            }
        });
        // Create New replaces the folder dialog with a name prompt; on confirm, the new folder
        // becomes the target for the same copy or move.
        dialog.findViewById(R.id.tvCreateNew).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                superDialogDismiss.dismissWithCheck(dialog);
                final Dialog createDialog = new Dialog(dActivity, R.style.CustomDialog);
                createDialog.setContentView(R.layout.superdialog_create_new);
                final EditText editText = createDialog.findViewById(R.id.txtNewAlbum);
                createDialog.findViewById(R.id.tvCopyCancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        superDialogDismiss.dismissWithCheck(createDialog);
                    }
                });
                createDialog.findViewById(R.id.txtDialogConfirm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String strNewAlbum = editText.getText().toString();
                        // An empty name keeps the prompt open with an error on the field, and no
                        // task is started.
                        if (!strNewAlbum.isEmpty()) {
                            // New albums are created as subfolders of the directory returned by
                            // createGalleryDirectory.
                            File mediaStorageDir = new File(superAppUtils.createGalleryDirectory(), strNewAlbum);
                            if (!mediaStorageDir.exists()) {
                                // mkdir creates only the last path segment, so it needs the
                                // gallery directory to exist already.
                                mediaStorageDir.mkdir();
                            }
                            dParentName = mediaStorageDir.getAbsolutePath();
                            superDialogDismiss.dismissWithCheck(createDialog);
                            if (dFlagCopy) {
                                new CopyMultiple().execute();
                            } else {
                                new MoveMultiple().execute();
                            }
                        } else {
                            editText.requestFocus();
                            editText.setError("Album name can not be empty!");
                        }
                    }
                });
                createDialog.show();
            }
        });
        dialog.show();
    }

    /**
     * Called after move, delete and make-private. If the album still has videos nothing happens;
     * otherwise it reloads the global lists first when dChanges is set, and finishes either way.
     */
    public void checkDataEmpty() {
        if (superConstants.VIDEO_LIST.size() > 0) {
            return;
        }
        if (dChanges) {
            new FetchAlbumData().execute();
        } else {
            finish();
        }
    }

    /**
     * Copies each checked video into dParentName and rescans the copies so the media store sees
     * them; the album's own list is left unchanged.
     */
    private class CopyMultiple extends AsyncTask<Void, Void, Void> {
        Dialog dialog;
        /**
         * Set by any failed copy or thrown exception and reported in the closing toast.
         */
        boolean dFailed;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            dialog = new Dialog(dActivity, R.style.CustomDialog);
            dialog.setContentView(R.layout.superdialog_progress);
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        public Void doInBackground(Void... voids) {
            try {
                // Walks the array from its end; copy removes nothing from the list, so this order
                // only decides which file is copied first.
                for (int i = dAdapterAlbumItem.dItemChecked.length - 1; i >= 0; i--) {
                    if (dAdapterAlbumItem.dItemChecked[i]) {
                        File fileFrom = new File(superConstants.VIDEO_LIST.get(i).getMediaPath());
                        // A name already taken in the target, the source itself included, gets a
                        // number in front, as in "1_a.mp4".
                        File fileTo = superAppUtils.unusedFile(dParentName, fileFrom.getName());
                        // A copy counts only when copyFileToOther returns true and the target file
                        // exists; only then is the media store refreshed and dChanges set.
                        if (superAppUtils.copyFileToOther(fileFrom.getAbsolutePath(), fileTo.getAbsolutePath())) {
                            if (fileTo.exists()) {
                                superAppUtils.refreshMediaStore(dActivity, fileTo);
                                dChanges = true;
                            }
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

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Finishing the mode runs onDestroyActionMode, which clears every check before the
            // grid is redrawn.
            if (dActionMode != null) {
                dActionMode.finish();
            }
            dAdapterAlbumItem.notifyDataSetChanged();
            superDialogDismiss.dismissWithCheck(dialog);
            Toast.makeText(dActivity, dFailed ? "Copy failed" : "Copy successful", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Moves each checked video by copying it to dParentName and then deleting the original. Each
     * moved item is dropped from favorites and from VIDEO_LIST.
     */
    private class MoveMultiple extends AsyncTask<Void, Void, Void> {
        Dialog dialog;
        superDBHelper superDbHelper;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            superDbHelper = new superDBHelper(dActivity);
            dialog = new Dialog(dActivity, R.style.CustomDialog);
            dialog.setContentView(R.layout.superdialog_progress);
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        public Void doInBackground(Void... voids) {
            try {
                // Walks from the end because VIDEO_LIST.remove(i) shifts later entries down. For
                // example, with positions 1 and 3 checked, 3 is removed first, so position 1 still
                // points to the right item.
                for (int i = dAdapterAlbumItem.dItemChecked.length - 1; i >= 0; i--) {
                    if (dAdapterAlbumItem.dItemChecked[i]) {
                        File fileFrom = new File(superConstants.VIDEO_LIST.get(i).getMediaPath());
                        File fileTo = new File(dParentName, fileFrom.getName());
                        // A move into the folder the file is already in is skipped, so the file is
                        // neither copied nor deleted.
                        if (!fileTo.getAbsolutePath().equals(fileFrom.getAbsolutePath())) {
                            // Another file of that name in the target keeps it; the moved one
                            // gets a number in front.
                            fileTo = superAppUtils.unusedFile(dParentName, fileFrom.getName());
                            if (superAppUtils.copyFileToOther(fileFrom.getAbsolutePath(), fileTo.getAbsolutePath())) {
                                if (fileTo.exists()) {
                                    superAppUtils.refreshMediaStore(dActivity, fileTo);
                                    // The list entry is removed only after the original is
                                    // deleted. If the delete fails, the copy stays in the target
                                    // and the original keeps its place in the list.
                                    if (superAppUtils.deleteFile(dActivity, superConstants.VIDEO_LIST.get(i)))
                                    {
                                        superDbHelper.removeFromFavorite(superConstants.VIDEO_LIST.get(i).getMediaId());
                                        superConstants.VIDEO_LIST.remove(i);
                                    }
                                }
                            }
                        }
                    }
                    // Set on every pass of the loop, whether or not that index was checked or
                    // moved, so any move over a non-empty array marks the album as changed.
                    dChanges = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            superDbHelper.close();
            superDialogDismiss.dismissWithCheck(dialog);
            if (dActionMode != null) {
                dActionMode.finish();
            }
            // The toast text is fixed and does not reflect how many files actually moved.
            Toast.makeText(dActivity, "Move successful", Toast.LENGTH_SHORT).show();
            // If the move emptied the album, this reloads the lists (dChanges is set) and finishes
            // the screen.
            checkDataEmpty();
        }
    }

    /**
     * Deletes each checked video, removes it from favorites and from VIDEO_LIST, then reloads the
     * global video lists so the folder screen shows current counts.
     */
    private class DeleteMultiple extends AsyncTask<Void, Void, Void> {
        Dialog dDialog;
        superDBHelper dSuperDbHelper;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            dSuperDbHelper = new superDBHelper(dActivity);
            dDialog = new Dialog(dActivity, R.style.CustomDialog);
            dDialog.setContentView(R.layout.superdialog_progress);
            dDialog.setCancelable(false);
            dDialog.show();
        }

        @Override
        public Void doInBackground(Void... voids) {
            try {
                // Walks from the end for the same reason as the move: removing index i leaves the
                // lower indexes still to be visited pointing at the same items.
                for (int i = dAdapterAlbumItem.dItemChecked.length - 1; i >= 0; i--) {
                    if (dAdapterAlbumItem.dItemChecked[i]) {
                        // A file that cannot be deleted stays in VIDEO_LIST and keeps its favorite
                        // entry.
                        if (superAppUtils.deleteFile(dActivity, superConstants.VIDEO_LIST.get(i))) {
                            dSuperDbHelper.removeFromFavorite(superConstants.VIDEO_LIST.get(i).getMediaId());
                            superConstants.VIDEO_LIST.remove(i);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            dSuperDbHelper.close();
            try {
                // Rebuilds both global lists on the UI thread. A null folder-fragment adapter
                // throws here and is swallowed, along with any error from the fetches.
                superConstants.VIDEO_ALBUM_LIST.clear();
                superConstants.VideoList.clear();
                superAppUtils.fetchVideoData(superVideoItemActivity.this);
                superAppUtils.fetchVideoAlbum(superVideoItemActivity.this);
                superVideoFolderFragment.dAdapterNew.notifyDataSetChanged();
            } catch (Exception ignored) {

            }
            Toast.makeText(dActivity, "Delete successful", Toast.LENGTH_SHORT).show();
            dAdapterAlbumItem.notifyDataSetChanged();
            if (dActionMode != null) {
                dActionMode.finish();
            }
            superDialogDismiss.dismissWithCheck(dDialog);
            // Delete does not set dChanges, so an emptied album finishes directly, relying on the
            // reload just done above.
            checkDataEmpty();
        }
    }

    /**
     * Hides each checked video by copying it under a random 30-character name in the same folder,
     * recording it as private in the database, and deleting the original.
     */
    private class AddPrivateMultiple extends AsyncTask<Void, Void, Void> {
        Dialog dDialog;
        superDBHelper dSuperDbHelper;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            dSuperDbHelper = new superDBHelper(dActivity);
            dDialog = new Dialog(dActivity, R.style.CustomDialog);
            dDialog.setContentView(R.layout.superdialog_progress);
            dDialog.setCancelable(false);
            dDialog.show();
        }

        @Override
        public Void doInBackground(Void... voids) {
            try {
                for (int i = dAdapterAlbumItem.dItemChecked.length - 1; i >= 0; i--) {
                    if (dAdapterAlbumItem.dItemChecked[i]) {
                        File fileFrom = new File(superConstants.VIDEO_LIST.get(i).getMediaPath());
                        // The new name has no extension and stays in the original's directory.
                        String parent = fileFrom.getParent();
                        String fileName = new superRandomStringGenerator(30).nextString();
                        File fileTo = new File(parent + File.separator + fileName);
                        if (superAppUtils.copyFileToOther(fileFrom.getAbsolutePath(), fileTo.getAbsolutePath())) {
                            if (fileTo.exists()) {
                                // Order matters here. addToPrivate and removeFromFavorite both
                                // read VIDEO_LIST.get(i), so the entry is removed from the list
                                // last. An original that cannot be deleted stays public, and its
                                // copy goes.
                                if (superAppUtils.deleteFile(dActivity, superConstants.VIDEO_LIST.get(i))) {
                                    dSuperDbHelper.addToPrivate(superConstants.VIDEO_LIST.get(i), fileTo.getAbsolutePath());
                                    dSuperDbHelper.removeFromFavorite(superConstants.VIDEO_LIST.get(i).getMediaId());
                                    superConstants.VIDEO_LIST.remove(i);
                                } else {
                                    fileTo.delete();
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            dSuperDbHelper.close();
            if (dActionMode != null) {
                dActionMode.finish();
            }
            // Reloads the global lists like DeleteMultiple does, so the folder screen drops the
            // hidden videos; failures, including a null fragment adapter, are swallowed.
            try {
                superConstants.VIDEO_ALBUM_LIST.clear();
                superConstants.VideoList.clear();
                superAppUtils.fetchVideoData(superVideoItemActivity.this);
                superAppUtils.fetchVideoAlbum(superVideoItemActivity.this);
                superVideoFolderFragment.dAdapterNew.notifyDataSetChanged();
            } catch (Exception ignored) {

            }
            superDialogDismiss.dismissWithCheck(dDialog);
            Toast.makeText(dActivity, "Added to private", Toast.LENGTH_SHORT).show();
            dAdapterAlbumItem.notifyDataSetChanged();
            checkDataEmpty();
        }
    }

    /**
     * Gathers a content URI for each checked video and passes the list to shareMultipleFile once
     * the progress dialog closes.
     */
    private class ShareMultiple extends AsyncTask<Void, Void, Void> {
        Dialog dialog;
        /**
         * A raw list holding Uri objects; it is cleared in onPreExecute so a task instance starts
         * with an empty list.
         */
        ArrayList shareList = new ArrayList();

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            dialog = new Dialog(dActivity, R.style.CustomDialog);
            dialog.setContentView(R.layout.superdialog_progress);
            dialog.setCancelable(false);
            dialog.show();
            shareList.clear();
        }

        @Override
        public Void doInBackground(Void... voids) {
            int i = 0;
            // Walks forward because nothing is removed here, so the URIs follow grid order.
            while (i < dAdapterAlbumItem.dItemChecked.length) {
                try {
                    if (dAdapterAlbumItem.dItemChecked[i]) {
                        File file = new File(superConstants.VIDEO_LIST.get(i).getMediaPath());
                        Uri shareUri;
                        try
                        {
                            // The authority is the package name plus ".provider", which must match
                            // a FileProvider declared for the app; getUriForFile throws if the
                            // file is not under one of its configured paths.
                            shareUri = FileProvider.getUriForFile(dActivity, getPackageName() + ".provider", file);
                            shareList.add(shareUri);
                        }
                        catch(Exception e)
                        {
                            e.printStackTrace();
                            shareUri = Uri.fromFile(file);
                            shareList.add(shareUri);
                        }


                    }
                    // The index advances only after the body of the try completes.
                    i++;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            superDialogDismiss.dismissWithCheck(dialog);
            if (dActionMode != null) {
                dActionMode.finish();
            }
            // Runs on the UI thread after the mode has ended, so the sharing screen opens with the
            // selection already cleared.
            superAppUtils.shareMultipleFile(dActivity, shareList);
        }
    }

    /**
     * Grid adapter backed directly by the static VIDEO_LIST; it also holds the selection state
     * that the tasks read by position.
     */
    private class AdapterAlbumItem extends BaseAdapter {
        /**
         * One flag per VIDEO_LIST index, allocated by resetData when selection mode starts; the
         * tasks and getView index it the same way as the list.
         */
        public boolean[] dItemChecked;
        /**
         * Holds only the positions currently checked; removeSelection empties it when the mode
         * ends.
         */
        private SparseBooleanArray dSelectedItemsIds;
        Context dContext;

        public AdapterAlbumItem(Context context) {
            dContext = context;
        }

        @Override
        public int getCount() {
            return superConstants.VIDEO_LIST.size();
        }

        /**
         * Returns the position itself, not the media item; callers look the item up in VIDEO_LIST
         * by that index.
         */
        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Keeps the boolean array and the sparse map in step and redraws so the overlay of the
         * toggled cell changes at once.
         */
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

        /**
         * Must run before any toggleSelection call, because that method writes into both
         * structures created here.
         */
        public void resetData() {
            dItemChecked = new boolean[superConstants.VIDEO_LIST.size()];
            dSelectedItemsIds = new SparseBooleanArray();
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Reuses recycled cells through the ViewHolder tag so findViewById runs only when a
            // new cell is inflated.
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
            // The guard skips binding when the shared list is empty, so get(i) is not called on
            // it.
            if (superConstants.VIDEO_LIST.size() > 0) {
                // The overlay is read from dItemChecked only while selection mode is active;
                // outside it every cell hides the overlay, so the array is not read.
                if (dActionMode != null) {
                    if (dItemChecked[i]) {
                        holder.dLlSelected.setVisibility(View.VISIBLE);
                    } else {
                        holder.dLlSelected.setVisibility(View.GONE);
                    }
                } else {
                    holder.dLlSelected.setVisibility(View.GONE);
                }
                holder.dImgVideo.setVisibility(View.VISIBLE);
                // Glide decodes a frame from the video file path and scales it to 300×300 so large
                // videos do not load at full resolution.
                Glide.with(dContext)
                        .load(superConstants.VIDEO_LIST.get(i).getMediaPath())
                        .placeholder(R.drawable.placeholder)
                        .override(300, 300)
                        .into(holder.dImgView);
            }
            return view;
        }

        public class ViewHolder
        {
            ImageView dImgView;
            ImageView dImgVideo;
            RelativeLayout dLlSelected;
        }
    }

    /**
     * Rebuilds the global video and album lists in the background, refreshes the folder screen's
     * adapter and then finishes this activity; onBackPressed and checkDataEmpty use it whenever
     * dChanges is set.
     */
    private class FetchAlbumData extends AsyncTask<Void, Void, Void> {
        ProgressDialog dialog;

        public void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(superVideoItemActivity.this);
            dialog.setMessage("Update Changes....");
            dialog.setCancelable(false);
            dialog.show();
        }

        public Void doInBackground(Void... voids) {
            try {
                // Both global lists are cleared before refetching so stale entries from moved or
                // copied files do not remain.
                superConstants.VIDEO_ALBUM_LIST.clear();
                superConstants.VideoList.clear();
                superAppUtils.fetchVideoData(superVideoItemActivity.this);
                superAppUtils.fetchVideoAlbum(superVideoItemActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the UI thread after the fetch, so the folder fragment's adapter redraws from
            // the rebuilt lists.
            superVideoFolderFragment.dAdapterNew.notifyDataSetChanged();
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception e) {
            }
            // Finishing here takes the place of the normal back navigation, so the task always
            // closes the screen.
            finish();
        }
    }

    /**
     * When files were copied or moved, the back press waits for FetchAlbumData, which finishes the
     * activity itself; otherwise back acts as usual.
     */
    @Override
    public void onBackPressed() {
        if (dChanges) {
            new FetchAlbumData().execute();
        } else {
            super.onBackPressed();
        }
    }

    /*------- ActionBar Menu --------*/
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Adds the sort menu to the toolbar.
        getMenuInflater().inflate(R.menu.menu_sorticon, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Home routes through onBackPressed so the dChanges reload also applies to the toolbar back
     * arrow. Each sort item saves its order, resorts VIDEO_LIST and redraws the grid.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home: {
                onBackPressed();
                return true;
            }
            // The saved preference is read by sortVideoAlbumList, so the same order is applied the
            // next time this screen is created.
            case R.id.date_DESC:
            {
                superSharedPref.setVideoAlbumListSort(this, superSharedPref.DATE_DESC);
                superAppUtils.sortVideoAlbumList(this);
                if (dAdapterAlbumItem != null) dAdapterAlbumItem.notifyDataSetChanged();
                // Setting the same adapter again resets the grid and redraws every cell in the new
                // order; with a null adapter this empties the grid.
                dGvAlbumItem.setAdapter(dAdapterAlbumItem);
            }
            return true;
            case R.id.date_ASC:
            {
                superSharedPref.setVideoAlbumListSort(this, superSharedPref.DATE_ASC);
                superAppUtils.sortVideoAlbumList(this);
                if (dAdapterAlbumItem != null) dAdapterAlbumItem.notifyDataSetChanged();
                dGvAlbumItem.setAdapter(dAdapterAlbumItem);

            }
            return true;
            case R.id.name_DESC:
            {
                superSharedPref.setVideoAlbumListSort(this, superSharedPref.NAME_DESC);
                superAppUtils.sortVideoAlbumList(this);
                if (dAdapterAlbumItem != null) dAdapterAlbumItem.notifyDataSetChanged();
                dGvAlbumItem.setAdapter(dAdapterAlbumItem);
            }
            return true;
            case R.id.name_ASC:
            {
                superSharedPref.setVideoAlbumListSort(this, superSharedPref.NAME_ASC);
                superAppUtils.sortVideoAlbumList(this);
                if (dAdapterAlbumItem != null) dAdapterAlbumItem.notifyDataSetChanged();
                dGvAlbumItem.setAdapter(dAdapterAlbumItem);
            }
            return true;
            case R.id.size_DESC:
            {
                superSharedPref.setVideoAlbumListSort(this, superSharedPref.SIZE_DESC);
                superAppUtils.sortVideoAlbumList(this);
                if (dAdapterAlbumItem != null) dAdapterAlbumItem.notifyDataSetChanged();
                dGvAlbumItem.setAdapter(dAdapterAlbumItem);
            }
            return true;
            case R.id.size_ASC:
            {
                superSharedPref.setVideoAlbumListSort(this, superSharedPref.SIZE_ASC);
                superAppUtils.sortVideoAlbumList(this);
                if (dAdapterAlbumItem != null) dAdapterAlbumItem.notifyDataSetChanged();
                dGvAlbumItem.setAdapter(dAdapterAlbumItem);
            }
            return true;
            default:
                break;
        }

        return false;
    }

}
