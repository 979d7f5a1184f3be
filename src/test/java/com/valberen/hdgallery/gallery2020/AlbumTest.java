/*
 * Drives the album grid, the favourites screen and the settings screen under Robolectric, checking
 * both the UI and the files, database rows and preferences they change. setUp runs background
 * tasks inline and fills the shared media lists from a fixed folder tree, so each test can reach
 * items by path. The album test runs its steps in sequence on one grid, and each step's positions
 * depend on what earlier steps removed.
 */
package com.valberen.hdgallery.gallery2020;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.valberen.hdgallery.gallery2020.host.Host;
import com.valberen.hdgallery.gallery2020.superactivity.FavouriteActivity;
import com.valberen.hdgallery.gallery2020.superactivity.superAlbumItemActivity;
import com.valberen.hdgallery.gallery2020.superactivity.superSettingActivity;
import com.valberen.hdgallery.gallery2020.superactivity.superShowImageActivity;
import com.valberen.hdgallery.gallery2020.superfragment.superAlbumFragment;
import com.valberen.hdgallery.gallery2020.supermodel.superCustomMedia;
import com.valberen.hdgallery.gallery2020.superutils.superAppUtils;
import com.valberen.hdgallery.gallery2020.superutils.superConstants;
import com.valberen.hdgallery.gallery2020.superutils.superDBHelper;
import com.valberen.hdgallery.gallery2020.superutils.superSharedPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** Issue 4 jobs 5 (album screens), 6 (Favourite) and 7 (Settings). */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {
    final Application app = RuntimeEnvironment.getApplication();
    File root;

    @Before
    public void setUp() {
        // Runs every AsyncTask on the calling thread, so work a screen starts is done before the
        // next line checks its result.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // root is the folder tree the file assertions check, such as root/Camera/IMG_001.jpg.
        root = Host.install();
        // media() reads PHOTO_ARRAY_LIST and the move step reads superAlbumListNew, so both
        // fetches must run before any test.
        superAppUtils.fetchPhotoData(app);
        superAppUtils.fetchAlbum(app);
    }

    static void idle() {
        // Runs the tasks posted to the main looper, such as UI updates that follow a background
        // job.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static superCustomMedia media(String path) {
        // Returns the first item whose path ends with the suffix; an unknown fixture fails the
        // test at once.
        for (superCustomMedia m : superConstants.PHOTO_ARRAY_LIST) if (m.getMediaPath().endsWith(path)) return m;
        throw new AssertionError(path);
    }

    /** Long-press selection of the given grid items, then a tap on the action mode's item. */
    static void act(GridView grid, int menuId, int... items) {
        // With no items given, only the action is tapped and the current checks stay as they are.
        for (int i : items) grid.setItemChecked(i, true);
        ActionMode mode = superAlbumItemActivity.dActionMode;
        // The grid keeps its multi-choice callback in a private field, read here by reflection so
        // the action runs without a real menu tap.
        AbsListView.MultiChoiceModeListener cb = ReflectionHelpers.getField(grid, "mMultiChoiceModeCallback");
        cb.onActionItemClicked(mode, mode.getMenu().findItem(menuId));
        idle();
    }

    @Test
    public void photoAlbumShowsSortedItemsAndSelectionActsOnFiles() {
        // Four columns and name-descending order set up the asserts below: 4 columns, and IMG_003
        // ahead of IMG_002 and IMG_001.
        superSharedPref.setSharedPrefData(app, "GridColumn", "4");
        superSharedPref.setAlbumListSort(app, superSharedPref.NAME_DESC);
        // superAlbumFragment is never created in this test, so its static adapter is given an
        // instance by hand before the album screen starts.
        superAlbumFragment.adapterNew = new superAlbumFragment.AlbumAdapter(Robolectric.buildActivity(android.app.Activity.class).get());
        String bucket = media("Camera/IMG_001.jpg").getMediaBucketId();
        Intent open = new Intent(app, superAlbumItemActivity.class)
                .putExtra(superConstants.INT_albumName, "Camera").putExtra(superConstants.INT_bucketId, bucket);
        superAlbumItemActivity album = Robolectric.buildActivity(superAlbumItemActivity.class, open).setup().get();
        idle();
        GridView grid = album.findViewById(R.id.gvAlbumItem);
        assertEquals(4, grid.getNumColumns());
        // Camera holds three photos in this tree.
        assertEquals(3, grid.getAdapter().getCount());
        assertTrue(superConstants.PHOTO_LIST.get(0).getMediaPath().endsWith("IMG_003.jpg"));

        // menu_select toggles: with item 0 checked it checks all three, and pressed again with all
        // checked it clears them.
        act(grid, R.id.menu_select, 0); // select all
        assertEquals(3, grid.getCheckedItemCount());
        act(grid, R.id.menu_select); // select none
        assertEquals(0, grid.getCheckedItemCount());

        act(grid, R.id.menu_copy, 0); // IMG_003 to a new album
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCreateNew).performClick();
        Dialog create = ShadowDialog.getLatestDialog();
        create.findViewById(R.id.txtDialogConfirm).performClick();
        // Confirming with an empty name keeps the dialog open and sets an error on the field.
        assertNotNull(((EditText) create.findViewById(R.id.txtNewAlbum)).getError());
        ((EditText) create.findViewById(R.id.txtNewAlbum)).setText("Trip");
        create.findViewById(R.id.txtDialogConfirm).performClick();
        idle();
        // A copy leaves the source in place, so both files exist.
        assertTrue(new File(superAppUtils.createGalleryDirectory(), "Trip/IMG_003.jpg").exists());
        assertTrue(new File(root, "Camera/IMG_003.jpg").exists());

        act(grid, R.id.menu_move, 1); // IMG_002 to another album
        GridView folders = ShadowDialog.getLatestDialog().findViewById(R.id.lvFolder);
        // Picks whichever of the first two albums is not Camera, e.g. index 1 when Camera sorts
        // first; its folder is the parent of that album's sample path.
        int other = "Camera".equals(superConstants.superAlbumListNew.get(0).getMediaBucketName()) ? 1 : 0;
        String target = new File(superConstants.superAlbumListNew.get(other).getMediaPath()).getParent();
        folders.performItemClick(null, other, other);
        idle();
        assertFalse(new File(root, "Camera/IMG_002.jpg").exists());
        assertTrue(new File(target, "IMG_002.jpg").exists());
        // In name-descending order position 1 was IMG_002; moving it out drops PHOTO_LIST from 3
        // to 2.
        assertEquals(2, superConstants.PHOTO_LIST.size());

        act(grid, R.id.menu_share, 0);
        Intent chooser = shadowOf(album).getNextStartedActivity();
        // The chooser wraps the real send intent, so the action is read from its EXTRA_INTENT.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        act(grid, R.id.menu_private, 0); // IMG_003
        // Making an item private takes it out of Camera and adds one row to the private table.
        assertFalse(new File(root, "Camera/IMG_003.jpg").exists());
        assertEquals(1, new superDBHelper(app).getPrivateData().size());

        act(grid, R.id.menu_delete, 0); // IMG_001
        // Delete waits for the confirm button; IMG_001 was the only photo left, so PHOTO_LIST ends
        // empty.
        ShadowDialog.getLatestDialog().findViewById(R.id.txtDialogConfirm).performClick();
        idle();
        assertFalse(new File(root, "Camera/IMG_001.jpg").exists());
        assertEquals(0, superConstants.PHOTO_LIST.size());
    }

    @Test
    public void favouriteListsOpensAndRemovesAndShowsANoticeWhenEmpty() {
        FavouriteActivity fav = Robolectric.buildActivity(FavouriteActivity.class).setup().get();
        idle();
        // A fresh database has no favourites, so getFavoriteFile returns null and the empty notice
        // shows.
        assertEquals(View.VISIBLE, fav.findViewById(R.id.llNomedia).getVisibility());

        superDBHelper db = new superDBHelper(app);
        // Robolectric gives each test a fresh app, so these inserts cannot hit an existing key.
        db.addToFavorite(media("Camera/IMG_001.jpg"));
        db.addToFavorite(media("Pictures/plain.jpg"));
        // A second activity is built so the list loads after the inserts; its controller is kept
        // for the pause and resume below.
        ActivityController<FavouriteActivity> controller = Robolectric.buildActivity(FavouriteActivity.class).setup();
        fav = controller.get();
        idle();
        GridView grid = fav.findViewById(R.id.gridFav);
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        // Tapping an item opens the full image screen.
        assertEquals(superShowImageActivity.class.getName(), shadowOf(fav).getNextStartedActivity().getComponent().getClassName());

        grid.setItemChecked(0, true);
        // The test only needs this reload to finish without error before selecting again.
        controller.pause().resume(); // reloads while items are selected
        idle();
        // Both items are checked again after the reload, ahead of the unfavourite action.
        grid.setItemChecked(0, true);
        grid.setItemChecked(1, true);
        AbsListView.MultiChoiceModeListener cb = ReflectionHelpers.getField(grid, "mMultiChoiceModeCallback");
        cb.onActionItemClicked(fav.dActionMode, fav.dActionMode.getMenu().findItem(R.id.icon_unfav));
        idle();
        // With both rows removed the table is empty, so getFavoriteFile gives null and the notice
        // shows again.
        assertTrue(db.getFavoriteFile() == null);
        assertEquals(View.VISIBLE, fav.findViewById(R.id.llNomedia).getVisibility());
    }

    @Test
    public void settingsStoreDelayAndColumnsAndShareRateVibrate() {
        superSettingActivity s = Robolectric.buildActivity(superSettingActivity.class).setup().get();
        assertTrue(TextUtils.isEmpty(((Toolbar) s.findViewById(R.id.toolbar)).getTitle())); // only its own title shows
        TextView seconds = s.findViewById(R.id.txtSecond);
        // rows is the container of the seconds label's row; rows 4 and 5 below are reached by
        // position in it.
        ViewGroup rows = (ViewGroup) seconds.getParent().getParent();
        // Each rejected value leaves the dialog open: empty, 0, 10 and a decimal.
        for (String bad : new String[]{"", "0", "10", "2.5"}) {
            ((View) seconds.getParent()).performClick();
            Dialog d = ShadowDialog.getLatestDialog();
            ((EditText) d.findViewById(R.id.txtInterval)).setText(bad);
            d.findViewById(R.id.txtDialogConfirm).performClick();
            assertTrue(bad, d.isShowing());
        }
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.txtInterval)).setText("4");
        // 4 is accepted; it is stored as the string "4" and shown with an "s" suffix.
        ShadowDialog.getLatestDialog().findViewById(R.id.txtDialogConfirm).performClick();
        assertEquals("4", superSharedPref.getSharedPrefData(app, "SlideTimeDelay"));
        assertEquals("4 s", seconds.getText().toString());

        ((View) s.findViewById(R.id.txtGridColumn).getParent()).performClick();
        // Picking the five-column option stores "5" and updates the label at once.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll5Column).performClick();
        assertEquals("5", superSharedPref.getSharedPrefData(app, "GridColumn"));
        assertEquals("5 column", ((TextView) s.findViewById(R.id.txtGridColumn)).getText().toString());

        ((Switch) s.findViewById(R.id.switchVibrate)).setChecked(true);
        // Checking the vibrate switch stores "1" under Vibrate.
        assertEquals("1", superSharedPref.getSharedPrefData(app, "Vibrate"));
        rows.getChildAt(4).performClick();
        // Row 4 opens a market link and row 5 opens a share chooser.
        assertTrue(shadowOf(s).getNextStartedActivity().getDataString().startsWith("market://details?id="));
        rows.getChildAt(5).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(s).getNextStartedActivity().getAction());
    }
}
