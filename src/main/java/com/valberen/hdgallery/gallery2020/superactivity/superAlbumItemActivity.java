/*
 * Shows the media of one bucket (album) in a grid and lets the user open items or act on a
 * multi-selection: delete, copy, move, share, or move into the private store. onCreate filters the
 * shared superConstants.PHOTO_ARRAY_LIST by the bucket id from the intent into
 * superConstants.PHOTO_LIST, sorts it and hands it to a new AdapterAlbumItem kept in the static
 * dAdapterAlbumItem. Every bulk action is an AsyncTask that walks the adapter's dItemChecked array
 * and uses the same index into PHOTO_LIST, so both must keep the same length and order until the
 * task ends. Copy and move set dChanges, and leaving the screen after that goes through
 * FetchAlbumData, which refills the shared lists and then finishes.
 */
package com.valberen.hdgallery.gallery2020.superactivity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.silvestrpredko.dotprogressbar.DotProgressBar;
import com.valberen.hdgallery.gallery2020.ApplicationClass;
import com.valberen.hdgallery.gallery2020.R;
import com.valberen.hdgallery.gallery2020.superadapter.AdapterAlbumItem;
import com.valberen.hdgallery.gallery2020.superadapter.superFolderAdapter;
import com.valberen.hdgallery.gallery2020.superfragment.superAlbumFragment;
import com.valberen.hdgallery.gallery2020.supermodel.superCustomMedia;
import com.valberen.hdgallery.gallery2020.superutils.ResizableGridView;
import com.valberen.hdgallery.gallery2020.superutils.superAppUtils;
import com.valberen.hdgallery.gallery2020.superutils.superConstants;
import com.valberen.hdgallery.gallery2020.superutils.superDBHelper;
import com.valberen.hdgallery.gallery2020.superutils.superGllobalItem;
import com.valberen.hdgallery.gallery2020.superutils.superGlobal;
import com.valberen.hdgallery.gallery2020.superutils.superRandomStringGenerator;
import com.valberen.hdgallery.gallery2020.superutils.superSharedPref;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;

import pl.droidsonroids.gif.GifImageView;

import static com.valberen.hdgallery.gallery2020.superutils.superDialogDismiss.dismissWithCheck;

/**
 * Implements the grid's pinch listener, but both callbacks below are empty; the column count comes
 * only from the saved preference read in onResume.
 */
public class superAlbumItemActivity extends AppCompatActivity implements ResizableGridView.ResizableGridViewListener{

    /**
     * Holds the activity itself, so the anonymous listeners and inner tasks can pass it as the
     * Context for dialogs, adapters and helpers.
     */
    public Activity dActivity = this;
    private Toolbar dToolbar;
    /**
     * Static: set in onCreateActionMode and cleared in onDestroyActionMode, so null means no
     * selection is open. The tasks finish it when they end, and onResume refreshes the list only
     * while it is null.
     */
    public static ActionMode dActionMode;
    private String dAlbumName;
    public ResizableGridView dGvAlbumItem;
    /**
     * Static and replaced with a new instance each time PHOTO_LIST is rebuilt; the tasks read its
     * dItemChecked flags by position.
     */
    public static AdapterAlbumItem dAdapterAlbumItem;
    /**
     * Static key from the launching intent; it filters PHOTO_ARRAY_LIST and is passed on to
     * superShowImageActivity.
     */
    public static String dBucketId;
    /**
     * Select-all toggle state: true means the next tap on menu_select checks every item, false
     * means it clears them. It is reset to true each time a selection mode starts.
     */
    public boolean dCanAddItem;
    /**
     * Becomes true when a copy or move places a file on disk. It makes onBackPressed and
     * checkDataEmpty refetch the shared lists before closing.
     */
    public boolean dChanges = false;
    /**
     * Target directory for CopyMultiple and MoveMultiple. The move and copy dialogs set it just
     * before starting the task.
     */
    public String dParentName;

    SwipeRefreshLayout swipeRecent;

    DotProgressBar progress;

    int dCurrentPosition;

    Timer adTimer;
    LinearLayout dLlAdview;
    /**
     * Pinch hint overlay. onResume shows it on the first three resumes; after that it stays
     * hidden.
     */
    ImageView ivPinch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.superactivity_album_item);
        // Runs full screen and keeps the screen on while the grid is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Asks superGllobalItem for a new interstitial only when the shared one exists but has not
        // loaded yet.
        if (superGllobalItem.dAdmobInterstitialAd != null && !superGllobalItem.dAdmobInterstitialAd.isLoaded()){
            superGllobalItem.admobInterstitialAds(superAlbumItemActivity.this);
        }
        // Precondition: the intent must carry extras. getExtras() returns null otherwise, and this
        // line would throw.
        dAlbumName = getIntent().getExtras().getString(superConstants.INT_albumName);
        dBucketId = getIntent().getExtras().getString(superConstants.INT_bucketId);
        // bindToolbar uses dAlbumName, so it must come after the extras are read. bindControl must
        // run before dGvAlbumItem is used further down.
        bindToolbar();
        bindControl();

        ivPinch = findViewById(R.id.ivPinch);
        // Any touch on the hint hides it. Returning true consumes the event, so it does not reach
        // the grid underneath.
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
        swipeRecent = findViewById(R.id.swipeRecent);
        // Pull-to-refresh is turned off here. Its listener clears all three shared lists,
        // refetches them through superAppUtils, then swaps in a new adapter and stops the spinner.
        swipeRecent.setEnabled(false);
        swipeRecent.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                try {
                    superConstants.PHOTO_ARRAY_LIST.clear();
                    superConstants.PHOTO_LIST.clear();
                    superConstants.superAlbumListNew.clear();

                    superAppUtils.fetchPhotoData(superAlbumItemActivity.this);
                    superAppUtils.fetchAlbum(superAlbumItemActivity.this);
                    
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dAdapterAlbumItem = null;
                dAdapterAlbumItem = new AdapterAlbumItem(dActivity);
                dGvAlbumItem.setAdapter(dAdapterAlbumItem);
                swipeRecent.setRefreshing(false);
            }
        });
        if (progress.getVisibility() == View.GONE)
            progress.setVisibility(View.VISIBLE);
        try {
            // PHOTO_LIST is static and shared, so it is emptied first; after the loop below it
            // holds only this bucket. Any exception from clear is swallowed.
            superConstants.PHOTO_LIST.clear();
        }catch (Exception e) {
        }

        // The back label only plays a bounce animation; navigating back is handled by the toolbar
        // home button in onOptionsItemSelected.
        findViewById(R.id.tvBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce));
            }
        });

        // Each media whose bucket id equals dBucketId is copied across in its original order. For
        // example, if 4 of 10 loaded items share the id, PHOTO_LIST gets those 4, and
        // sortAlbumList then reorders them by the sort chosen in the menu.
        for (superCustomMedia superCustomMedia :superConstants.PHOTO_ARRAY_LIST){
            if (superCustomMedia.getMediaBucketId().equals(dBucketId)){
                superConstants.PHOTO_LIST.add(superCustomMedia);
            }
        }

        superAppUtils.sortAlbumList(superAlbumItemActivity.this);

        if (progress.getVisibility() == View.VISIBLE)
            progress.setVisibility(View.GONE);

        // With an empty list, only the toast is shown. The grid gets no adapter, no click listener
        // and no selection listener.
        if (superConstants.PHOTO_LIST == null) {
            finish();
        } else if (superConstants.PHOTO_LIST.size() > 0) {
            // The adapter is built without a list argument. Its dItemChecked positions are the
            // indexes the tasks use in PHOTO_LIST.
            dAdapterAlbumItem = null;
            dAdapterAlbumItem = new AdapterAlbumItem(dActivity);
            dGvAlbumItem.setAdapter(dAdapterAlbumItem);
            // Pinch gestures from the grid are routed to onPinchIn and onPinchOut.
            dGvAlbumItem.setListener(this);
            dGvAlbumItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // Sends the position, the "album" image type and the bucket id to the viewer.
                    // The intent goes to ApplicationClass.showad instead of startActivity.
                    dCurrentPosition = position;

                    Intent intent = new Intent(dActivity, superShowImageActivity.class);
                    intent.putExtra("image_type", "album");
                    intent.putExtra("bucket_id", dBucketId);
                    intent.putExtra(superConstants.INT_position, dCurrentPosition);
                    ApplicationClass.showad(superAlbumItemActivity.this, intent);
                }
            });
            // Attached only when items exist; bindControl set it to null so that an empty grid has
            // no selection callbacks.
            dGvAlbumItem.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
                @Override
                public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                    // Capture total checked items
                    final int checkedCount = dGvAlbumItem.getCheckedItemCount();
                    // Set the CAB title according to total checked items
                    mode.setTitle(checkedCount +" Selected");
                    // Calls toggleSelection method from the adapter
                    dAdapterAlbumItem.toggleSelection(position, checked);
                }

                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    // The mode is stored statically so the tasks and onResume can see it.
                    // dCanAddItem is set so the first select-all tap checks everything, and the
                    // adapter's selection state is reset before the menu is inflated.
                    dActionMode = mode;
                    dCanAddItem = true;
                    dAdapterAlbumItem.resetData();
                    // Create menu from XML
                    MenuInflater inflater = mode.getMenuInflater();
                    inflater.inflate(R.menu.menu_select, menu);
                    return true;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    // Returning false tells the framework the menu was not changed.
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.menu_delete:
                            final Dialog dialog = new Dialog(dActivity, R.style.CustomDialog);
                            dialog.setContentView(R.layout.superdialog_delete);
                            TextView tvCancel = dialog.findViewById(R.id.tvCopyCancel);
                            TextView tvConfirm = dialog.findViewById(R.id.txtDialogConfirm);
                            TextView txtWarning = dialog.findViewById(R.id.txtWarning);
                            // The count shown is taken when the dialog opens.
                            txtWarning.setText("Are you sure to delete "+ dGvAlbumItem.getCheckedItemCount() +" files?");
                            tvCancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dismissWithCheck(dialog);
                                }
                            });
                            tvConfirm.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The confirm dialog is closed before DeleteMultiple starts,
                                    // because that task shows its own progress dialog.
                                    dismissWithCheck(dialog);
                                    new DeleteMultiple().execute();
                                }
                            });
                            dialog.show();
                            break;
                        case R.id.menu_select:
                            // Example with 5 items: the first tap sets all 5 flags and grid
                            // checks, shows the cancel icon and titles the bar "5 Selected". The
                            // next tap clears all 5, restores the checked icon and sets "0
                            // Selected". The loop bound is dItemChecked.length, so that array must
                            // match the grid's item count.
                            if (dCanAddItem) {
                                item.setIcon(R.drawable.menu_cancel);
                                dCanAddItem = false;
                                for (int i = 0; i < dAdapterAlbumItem.dItemChecked.length; i++) {
                                    dAdapterAlbumItem.dItemChecked[i] = true;
                                    dGvAlbumItem.setItemChecked(i, true);
                                }
                                mode.setTitle(dGvAlbumItem.getCheckedItemCount() +" Selected");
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
                        case R.id.menu_copy:
                            openCopyDialog();
                            break;
                        case R.id.menu_move:
                            openMoveDialog();
                            break;
                        case R.id.menu_share:
                            new ShareMultiple().execute();
                            break;
                        case R.id.menu_private:
                            new AddPrivateMultiple().execute();
                            break;
                        default:
                            break;
                    }
                    // Returns false for every action. The mode stays open until the started task
                    // or dialog flow finishes it.
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {
                    // Clears every flag before removeSelection and then drops the static mode, so
                    // later tasks find no stale selection.
                    for (int i = 0; i < dAdapterAlbumItem.dItemChecked.length; i++) {
                        dAdapterAlbumItem.dItemChecked[i] = false;
                    }
                    dAdapterAlbumItem.removeSelection();
                    dActionMode = null;
                }
            });
        } else {
            Toast.makeText(dActivity, "No Image", Toast.LENGTH_SHORT).show();
        }

        adTimer = new Timer();
        // Loads an adaptive banner into the ad container. adTimer is only created here and
        // cancelled in onDestroy.
        superGllobalItem.AdmobAdaptiveBanner(this, dLlAdview);
    }

    /**
     * Installs the layout toolbar as the action bar with a custom back icon. The title goes into
     * the toolbar's own TextView, so dAlbumName must already be set.
     */
    private void bindToolbar() {
        dToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(dToolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView tvTitle = dToolbar.findViewById(R.id.tvTooltitle);
        tvTitle.setText(dAlbumName);
    }

    /**
     * Modal multiple choice lets a long press start the contextual action mode. The listener is
     * null until onCreate knows there are items, and the no-data label starts hidden.
     */
    private void bindControl() {
        dGvAlbumItem = findViewById(R.id.gvAlbumItem);
        TextView tvNoData = findViewById(R.id.tvNodata);
        tvNoData.setVisibility(View.GONE);
        dGvAlbumItem.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE_MODAL);
        dGvAlbumItem.setMultiChoiceModeListener(null);
        dGvAlbumItem.setTextFilterEnabled(true);
    }

    /**
     * No effect; the grid's column count comes from the saved preference read in onResume.
     */
    @Override
    public void onPinchIn() {

    }

    @Override
    public void onPinchOut() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Requests a garbage collection. Any exception from cancelling the timer is ignored.
        System.gc();
        try {
            adTimer.cancel();
        } catch (Exception e) {
        }
    }

    /**
     * Shows a non-cancelable album picker built from superAlbumListNew. Picking an album, or
     * creating one, sets dParentName and starts MoveMultiple; the cancel button only closes the
     * picker.
     */
    public void openMoveDialog() {
        final Dialog dialog = new Dialog(dActivity, R.style.CustomDialog);
        dialog.setContentView(R.layout.superdialog_move_copy);
        dialog.setCancelable(false);

        TextView tvTitle = dialog.findViewById(R.id.tvCopyTitle);
        tvTitle.setText("Move To");

        dialog.findViewById(R.id.tvCopyCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissWithCheck(dialog);

            }
        });

        GridView gvFolder = dialog.findViewById(R.id.lvFolder);
        gvFolder.setAdapter(new superFolderAdapter(dActivity, superConstants.superAlbumListNew));

        gvFolder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                dismissWithCheck(dialog);
                // An album entry's media path is a file inside that album, so its parent is the
                // target. For example, ".../DCIM/Camera/a.jpg" gives ".../DCIM/Camera".
                dParentName = new File(superConstants.superAlbumListNew.get(position).getMediaPath()).getParent();
                new MoveMultiple().execute();
            }
        });

        // Replaces the picker with a name prompt. The new album is a directory under
        // createGalleryDirectory().
        dialog.findViewById(R.id.tvCreateNew).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissWithCheck(dialog);
                final Dialog createDialog = new Dialog(dActivity, R.style.CustomDialog);
                createDialog.setContentView(R.layout.superdialog_create_new);

                final EditText newAlbum = createDialog.findViewById(R.id.txtNewAlbum);
                createDialog.findViewById(R.id.tvCopyCancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismissWithCheck(createDialog);
                    }
                });

                createDialog.findViewById(R.id.txtDialogConfirm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String strNewAlbum = newAlbum.getText().toString();
                        // Only an empty string is refused: it shows an error and keeps the prompt
                        // open. A name made of spaces passes.
                        if (!strNewAlbum.isEmpty()) {
                            File file = new File(superAppUtils.createGalleryDirectory(), strNewAlbum);
                            // An existing directory of that name is reused rather than created
                            // again.
                            if (!file.exists())
                                file.mkdir();
                            dParentName = file.getAbsolutePath();
                            dismissWithCheck(createDialog);
                            new MoveMultiple().execute();
                        } else {
                            newAlbum.requestFocus();
                            newAlbum.setError("Album name can not be empty!");
                        }
                    }
                });
                createDialog.show();
            }
        });
        dialog.show();
    }

    /**
     * Same flow as openMoveDialog, but it starts CopyMultiple, so the sources stay in place.
     */
    public void openCopyDialog() {
        final Dialog dialog = new Dialog(dActivity, R.style.CustomDialog);
        dialog.setContentView(R.layout.superdialog_move_copy);
        // Not cancelable, so back does not close the picker; only its cancel button or a choice
        // does.
        dialog.setCancelable(false);

        TextView tvTitle = dialog.findViewById(R.id.tvCopyTitle);
        tvTitle.setText("Copy To");

        dialog.findViewById(R.id.tvCopyCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissWithCheck(dialog);
            }
        });

        GridView gvFolder = dialog.findViewById(R.id.lvFolder);
        gvFolder.setAdapter(new superFolderAdapter(dActivity, superConstants.superAlbumListNew));

        gvFolder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                dismissWithCheck(dialog);
                dParentName = new File(superConstants.superAlbumListNew.get(position).getMediaPath()).getParent();
                new CopyMultiple().execute();
            }
        });

        dialog.findViewById(R.id.tvCreateNew).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissWithCheck(dialog);
                final Dialog createDialog = new Dialog(dActivity, R.style.CustomDialog);
                createDialog.setContentView(R.layout.superdialog_create_new);

                final EditText newAlbum = createDialog.findViewById(R.id.txtNewAlbum);
                createDialog.findViewById(R.id.tvCopyCancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismissWithCheck(createDialog);
                    }
                });

                createDialog.findViewById(R.id.txtDialogConfirm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String strNewAlbum = newAlbum.getText().toString();
                        if (!strNewAlbum.isEmpty()) {
                            // Same rules as the move prompt: the directory is created only if
                            // absent, and its absolute path becomes dParentName.
                            File file = new File(superAppUtils.createGalleryDirectory(), strNewAlbum);
                            if (!file.exists())
                                file.mkdir();
                            dParentName = file.getAbsolutePath();
                            dismissWithCheck(createDialog);
                            new CopyMultiple().execute();
                        } else {
                            newAlbum.requestFocus();
                            newAlbum.setError("Album name can not be empty!");
                        }
                    }
                });
                createDialog.show();
            }
        });

        dialog.show();
    }

    /**
     * Called after moves and private transfers, which shrink PHOTO_LIST. An emptied album closes
     * the screen: through FetchAlbumData when files were placed elsewhere, otherwise directly. A
     * non-empty list does nothing.
     */
    public void checkDataEmpty() {
        if (superConstants.PHOTO_LIST.isEmpty()) {
            if (dChanges){
                new FetchAlbumData().execute();
            }else {
                finish();
            }
        }
    }

    /**
     * Re-applies the saved grid width, the pinch hint and list changes made while another screen
     * was in front.
     */
    @Override
    public void onResume() {
        super.onResume();

        int number_column = 0;
        // The saved GridColumn value must parse as an integer. "0" gives 3 columns; "4" gives 4.
        if (Integer.parseInt(superSharedPref.getSharedPrefData(superAlbumItemActivity.this,"GridColumn")) == 0)
            number_column = 3;
        else
            number_column = Integer.parseInt(superSharedPref.getSharedPrefData(superAlbumItemActivity.this,"GridColumn"));

        int count = superSharedPref.getPinchHint(this);

        // Shows the hint and bumps the stored counter while it is below 3. A counter of 0
        // therefore shows it on three resumes.
        if (count < 3){
            ivPinch.setVisibility(View.VISIBLE);
            count++;
            superSharedPref.setPinchHint(this, count);
        }
        else{
            ivPinch.setVisibility(View.GONE);
        }

        dGvAlbumItem.setNumColumns(number_column);
        try {
            if (dAdapterAlbumItem != null)
                dAdapterAlbumItem.notifyDataSetChanged();
        } catch (Exception e) {
        }

        // Outside a selection, an emptied shared list leaves the screen through onBackPressed, so
        // pending changes are still refetched.
        if (dActionMode == null && dAdapterAlbumItem != null) {
            if (superConstants.PHOTO_LIST.size() > 0) {
                dAdapterAlbumItem.notifyDataSetChanged();
            } else {
                onBackPressed();
            }
        }

        // The flag is consumed here. PHOTO_LIST is rebuilt from PHOTO_ARRAY_LIST exactly as in
        // onCreate and gets a new adapter; the grid's listeners stay attached because they belong
        // to the grid.
        if (superGlobal.isUpdateAlbumList) {
            superGlobal.isUpdateAlbumList = false;
            progress.setVisibility(View.VISIBLE);
            superConstants.PHOTO_LIST.clear();

            for (superCustomMedia superCustomMedia :superConstants.PHOTO_ARRAY_LIST){
                if (superCustomMedia.getMediaBucketId().equals(dBucketId)){
                    superConstants.PHOTO_LIST.add(superCustomMedia);
                }
            }
            superAppUtils.sortAlbumList(superAlbumItemActivity.this);

            if (progress.getVisibility() == View.VISIBLE)
                progress.setVisibility(View.GONE);

            if (superConstants.PHOTO_LIST == null) {
                finish();
            } else if (superConstants.PHOTO_LIST.size() > 0) {
                dAdapterAlbumItem = null;
                dAdapterAlbumItem = new AdapterAlbumItem(dActivity);
                dGvAlbumItem.setAdapter(dAdapterAlbumItem);
            }
        }
    }

    /**
     * Also reached from the toolbar home button. With pending changes, FetchAlbumData refetches
     * and then finishes instead of the normal back handling.
     */
    @Override
    public void onBackPressed() {
        if (dChanges){
            new FetchAlbumData().execute();
        }else {
            super.onBackPressed();
        }
    }

    /**
     * Copies each selected file into dParentName and leaves PHOTO_LIST unchanged. Source files are
     * untouched.
     */
    private class CopyMultiple extends AsyncTask<Void, Void, Void> {
        Dialog dialog;
        /**
         * Set by any copy that returns false, or by any exception. It picks the result toast.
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
                for (int i = dAdapterAlbumItem.dItemChecked.length - 1; i >= 0; i--) {
                    if (dAdapterAlbumItem.dItemChecked[i]) {
                        File oldFile = new File(superConstants.PHOTO_LIST.get(i).getMediaPath());
                        // A name already taken in the target, the source itself included, gets a
                        // number in front, as in "1_a.jpg".
                        File targetFile = superAppUtils.unusedFile(dParentName, oldFile.getName());
                        if (superAppUtils.copyFileToOther(oldFile.getAbsolutePath(), targetFile.getAbsolutePath())) {
                            // The media store is refreshed, and dChanges set, only when the copy
                            // is really on disk.
                            if (targetFile.exists()) {
                                superAppUtils.refreshMediaStore(dActivity, targetFile);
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
            if (dActionMode != null) {
                // Finishing the mode runs onDestroyActionMode, which clears the flags only after
                // the background loop has read them.
                dActionMode.finish();
            }
            dAdapterAlbumItem.notifyDataSetChanged();
            Toast.makeText(dActivity, dFailed ? "Copy failed" : "Copy successful", Toast.LENGTH_SHORT).show();

            dismissWithCheck(dialog);
        }
    }

    /**
     * Deletes the selected files, removes them from favourites and from PHOTO_LIST, then refetches
     * the shared lists.
     */
    private class DeleteMultiple extends AsyncTask<Void, Void, Void> {
        Dialog dDialog;
        superDBHelper dSuperDbHelper;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The DB helper is opened here on the main thread, used by the background loop and
            // closed in onPostExecute.
            dSuperDbHelper = new superDBHelper(dActivity);
            dDialog = new Dialog(dActivity, R.style.CustomDialog);
            dDialog.setContentView(R.layout.superdialog_progress);
            GifImageView gifImageview = dDialog.findViewById(R.id.gifImageview);
            gifImageview.setImageResource(R.drawable.cat_progress);
            dDialog.setCancelable(false);
            dDialog.show();
        }

        @Override
        public Void doInBackground(Void... voids) {
            try {
                // Walks from the end because entries are removed. Example with 5 items and
                // positions 1 and 3 checked: 3 goes first, then 1. Going forward would remove 1
                // and then index 3 would point at the old 4. A file that fails to delete keeps its
                // entry.
                for (int i = dAdapterAlbumItem.dItemChecked.length - 1; i >= 0; i--) {
                    if (dAdapterAlbumItem.dItemChecked[i]) {
                        if (superAppUtils.deleteFile(dActivity, superConstants.PHOTO_LIST.get(i))) {
                            dSuperDbHelper.removeFromFavorite(superConstants.PHOTO_LIST.get(i).getMediaId());
                            superConstants.PHOTO_LIST.remove(i);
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
            // Refills the shared lists after the files are gone. adapterNew is static in
            // superAlbumFragment and must be non-null when this runs.
            superAppUtils.fetchPhotoData(superAlbumItemActivity.this);
            superAppUtils.fetchAlbum(superAlbumItemActivity.this);
            superAlbumFragment.adapterNew.notifyDataSetChanged();

            dAdapterAlbumItem.notifyDataSetChanged();
            dismissWithCheck(dDialog);
            Toast.makeText(dActivity, "Delete successful", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Collects a content Uri for each selected file in grid order and passes the list to
     * superAppUtils.shareMultipleFile.
     */
    private class ShareMultiple extends AsyncTask<Void, Void, Void> {
        Dialog dialog;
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
            for (int i = 0; i < dAdapterAlbumItem.dItemChecked.length; i++) {
                try {
                    if (dAdapterAlbumItem.dItemChecked[i]) {
                        File imageFileToShare = new File(superConstants.PHOTO_LIST.get(i).getMediaPath());
                        Uri uri = null;
                        try {
                            // The authority is the package name plus ".provider". If FileProvider
                            // throws, for instance for a path outside its configured roots, a file
                            // Uri is added instead.
                            uri = FileProvider.getUriForFile(dActivity, getPackageName() + ".provider", imageFileToShare);
                            shareList.add(uri);
                        } catch (Exception e) {
                            e.printStackTrace();
                            shareList.add(Uri.fromFile(imageFileToShare));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The mode is finished only after the background loop has read the selection flags.
            dismissWithCheck(dialog);
            if (dActionMode != null) {
                dActionMode.finish();
            }
            superAppUtils.shareMultipleFile(dActivity, shareList);
        }
    }

    /**
     * Moves each selected file into dParentName by copying it, then deleting the source;
     * favourites and PHOTO_LIST are updated only for items whose source was deleted.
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
                // Backwards for the same index reason as DeleteMultiple, since successful moves
                // remove entries from PHOTO_LIST.
                for (int i = dAdapterAlbumItem.dItemChecked.length - 1; i >= 0; i--) {
                    if (dAdapterAlbumItem.dItemChecked[i]) {
                        File oldFile = new File(superConstants.PHOTO_LIST.get(i).getMediaPath());
                        File targetFile = new File(dParentName, oldFile.getName());
                        // A target equal to the source means the album was picked as its own
                        // destination, and the file is skipped. Example: ".../Camera/a.jpg" moved
                        // to ".../Camera" is left alone.
                        if (!targetFile.getAbsolutePath().equals(oldFile.getAbsolutePath())) {
                            // Another file of that name in the target keeps it; the moved one
                            // gets a number in front.
                            targetFile = superAppUtils.unusedFile(dParentName, oldFile.getName());
                            if (superAppUtils.copyFileToOther(oldFile.getAbsolutePath(), targetFile.getAbsolutePath())) {
                                if (targetFile.exists()) {
                                    superAppUtils.refreshMediaStore(dActivity, targetFile);
                                    // If the source cannot be deleted, both the copy and the
                                    // original remain, and the entry stays in the list.
                                    if (superAppUtils.deleteFile(dActivity, superConstants.PHOTO_LIST.get(i))) {
                                        superDbHelper.removeFromFavorite(superConstants.PHOTO_LIST.get(i).getMediaId());
                                        superConstants.PHOTO_LIST.remove(i);
                                        dChanges = true;
                                    }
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
            superDbHelper.close();
            if (dActionMode != null) {
                dActionMode.finish();
            }
            dAdapterAlbumItem.notifyDataSetChanged();
            dismissWithCheck(dialog);
            Toast.makeText(dActivity, "Move successful", Toast.LENGTH_SHORT).show();
            // Runs after the list has shrunk, so moving every item closes the screen through
            // checkDataEmpty.
            checkDataEmpty();
        }
    }

    /**
     * Used when leaving after changes: it shows a blocking "Update Changes...." dialog, refetches,
     * refreshes the album fragment and finishes this activity.
     */
    private class FetchAlbumData extends AsyncTask<Void, Void, Void> {
        ProgressDialog dialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(superAlbumItemActivity.this);
            dialog.setMessage("Update Changes....");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        public Void doInBackground(Void... voids) {
            // No background work; all the refetching happens in onPostExecute.
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The shared lists that the adapters read are refilled here, on the main thread.
            try {
                superConstants.PHOTO_ARRAY_LIST.clear();
                superConstants.PHOTO_LIST.clear();
                superConstants.superAlbumListNew.clear();

                superAppUtils.fetchPhotoData(superAlbumItemActivity.this);
                superAppUtils.fetchAlbum(superAlbumItemActivity.this);
                
            } catch (Exception e) {
                e.printStackTrace();
            }
            dialog.dismiss();
            // Lets the album list behind this screen redraw from the refilled superAlbumListNew
            // before finish.
            superAlbumFragment.adapterNew.notifyDataSetChanged();
            finish();
        }
    }

    /**
     * Replaces each selected file with a randomly named copy in the same directory and records it
     * in the private table.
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
                        File oldFile = new File(superConstants.PHOTO_LIST.get(i).getMediaPath());
                        String parent_file = oldFile.getParent();
                        // A 30-character random name with no extension, in the source's own
                        // directory.
                        String file_name = new superRandomStringGenerator(30).nextString();

                        File targetFile = new File(parent_file+ File.separator + file_name);
                        if (superAppUtils.copyFileToOther(oldFile.getAbsolutePath(), targetFile.getAbsolutePath())) {
                            if (targetFile.exists()) {
                                // The private record is written and the entry removed only once
                                // the original is deleted; else the original stays and its copy
                                // goes.
                                if (superAppUtils.deleteFile(dActivity, superConstants.PHOTO_LIST.get(i))) {
                                    dSuperDbHelper.addToPrivate(superConstants.PHOTO_LIST.get(i), targetFile.getAbsolutePath());
                                    dSuperDbHelper.removeFromFavorite(superConstants.PHOTO_LIST.get(i).getMediaId());
                                    superConstants.PHOTO_LIST.remove(i);
                                } else {
                                    targetFile.delete();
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
            // Refetches the shared lists after the originals are gone, so hidden items vanish from
            // the album list too.
            superAppUtils.fetchPhotoData(superAlbumItemActivity.this);
            superAppUtils.fetchAlbum(superAlbumItemActivity.this);
            superAlbumFragment.adapterNew.notifyDataSetChanged();
            dAdapterAlbumItem.notifyDataSetChanged();
            dismissWithCheck(dDialog);
            Toast.makeText(dActivity, "Added to private", Toast.LENGTH_SHORT).show();
            // Closes the screen if every item was moved to private.
            checkDataEmpty();
        }
    }

    /**
     * Adds the sort menu to the toolbar.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_sorticon, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each sort entry saves its order, re-sorts PHOTO_LIST through sortAlbumList, notifies the
        // adapter and sets it again, so the grid redraws in the new order.
        switch (item.getItemId()) {
            // Routed through onBackPressed so pending changes are still refetched.
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.date_ASC:
                superSharedPref.setAlbumListSort(superAlbumItemActivity.this, superSharedPref.DATE_ASC);
                superAppUtils.sortAlbumList(superAlbumItemActivity.this);
                if (dAdapterAlbumItem != null) dAdapterAlbumItem.notifyDataSetChanged();
                dGvAlbumItem.setAdapter(dAdapterAlbumItem);
                return true;
            case R.id.date_DESC:
                superSharedPref.setAlbumListSort(superAlbumItemActivity.this, superSharedPref.DATE_DESC);
                superAppUtils.sortAlbumList(superAlbumItemActivity.this);
                if (dAdapterAlbumItem != null) dAdapterAlbumItem.notifyDataSetChanged();
                dGvAlbumItem.setAdapter(dAdapterAlbumItem);
                return true;
            case R.id.name_ASC:
                superSharedPref.setAlbumListSort(superAlbumItemActivity.this, superSharedPref.NAME_ASC);
                superAppUtils.sortAlbumList(superAlbumItemActivity.this);
                if (dAdapterAlbumItem != null) dAdapterAlbumItem.notifyDataSetChanged();
                dGvAlbumItem.setAdapter(dAdapterAlbumItem);
                return true;
            case R.id.name_DESC:
                superSharedPref.setAlbumListSort(superAlbumItemActivity.this, superSharedPref.NAME_DESC);
                superAppUtils.sortAlbumList(superAlbumItemActivity.this);
                if (dAdapterAlbumItem != null) dAdapterAlbumItem.notifyDataSetChanged();
                dGvAlbumItem.setAdapter(dAdapterAlbumItem);
                return true;
            case R.id.size_ASC:
                superSharedPref.setAlbumListSort(superAlbumItemActivity.this, superSharedPref.SIZE_ASC);
                superAppUtils.sortAlbumList(superAlbumItemActivity.this);
                if (dAdapterAlbumItem != null) dAdapterAlbumItem.notifyDataSetChanged();
                dGvAlbumItem.setAdapter(dAdapterAlbumItem);
                return true;
            case R.id.size_DESC:
                superSharedPref.setAlbumListSort(superAlbumItemActivity.this, superSharedPref.SIZE_DESC);
                superAppUtils.sortAlbumList(superAlbumItemActivity.this);
                if (dAdapterAlbumItem != null) dAdapterAlbumItem.notifyDataSetChanged();
                dGvAlbumItem.setAdapter(dAdapterAlbumItem);
                return true;

        }
        // Unhandled items return false and are left to other handlers.
        return false;
    }

    /**
     * Pass-through lifecycle callbacks with no extra work.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }
}
