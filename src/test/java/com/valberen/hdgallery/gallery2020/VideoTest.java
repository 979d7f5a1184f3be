/*
 * Robolectric tests that drive the video album tab, the album screen, the player and the
 * favourites screen against storage that Host.install fills with sample media. AsyncTasks run
 * inline on the calling thread, and their posted results wait on the paused main looper until
 * idle() drains it. The helpers row, albumMenu and play share the test's Application. Each test
 * first calls Host.install (in setUp) and only then launches an activity or fragment. Most checks
 * read private fields through ReflectionHelpers or read the Robolectric shadows' records of
 * started activities, dialogs and popups.
 */
package com.valberen.hdgallery.gallery2020;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valberen.hdgallery.gallery2020.host.Host;
import com.valberen.hdgallery.gallery2020.superactivity.FavouriteActivity;
import com.valberen.hdgallery.gallery2020.superactivity.VideoViewActivity;
import com.valberen.hdgallery.gallery2020.superactivity.superVideoItemActivity;
import com.valberen.hdgallery.gallery2020.superfragment.superVideoFolderFragment;
import com.valberen.hdgallery.gallery2020.supermodel.superCustomMedia;
import com.valberen.hdgallery.gallery2020.superutils.superAppUtils;
import com.valberen.hdgallery.gallery2020.superutils.superConstants;
import com.valberen.hdgallery.gallery2020.superutils.superDBHelper;
import com.valberen.hdgallery.gallery2020.superutils.superGlobal;
import com.valberen.hdgallery.gallery2020.superutils.superSharedPref;
import com.valberen.hdgallery.gallery2020.superwidget.CustomLinearlayoutManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/** Issue 4 job 4 (Video tab); issue 6 jobs 1 and 2 (the player from an album and from Favourite). */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * root is the storage root that Host.install returns, and video is the sample clip that the
     * player checks expect to open.
     */
    File root, video;

    @Before
    public void setUp() {
        // With this executor an AsyncTask's background work runs synchronously on the calling
        // thread. Its onPostExecute is still posted to the main looper, so the tests call idle()
        // after each launch.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // This must run before any activity starts, because it mounts storage, copies the samples,
        // registers the media provider and sets each video's duration for the player shadows.
        root = Host.install();
        video = new File(root, "Camera/VID_001.mp4");
    }

    static void idle() {
        // Under Robolectric's paused looper, posted work such as adapter updates and post-execute
        // callbacks runs only when the test drains the queue here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static File copy(File from, File to) throws Exception {
        // Album folders such as Movies or Clips may not exist yet. Files.copy without options
        // throws if the target exists, so each target name may be used only once per test.
        to.getParentFile().mkdirs();
        return Files.copy(from.toPath(), to.toPath()).toFile();
    }

    static View row(RecyclerView list, int i) {
        // A RecyclerView binds view holders only during layout, so it is measured and laid out at
        // 1080x1920 first. Without this, or for a position outside that area,
        // findViewHolderForAdapterPosition returns null and the next line throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** Taps an album's menu button, then the menu's item at index (detail, add to private, delete). */
    void albumMenu(RecyclerView list, int album, int index) {
        // The album's more button shows its menu as a popup window. The loop below descends
        // through each first child until it reaches the ListView that holds the items.
        row(list, album).findViewById(R.id.imgMore).performClick();
        View items = shadowOf(app).getLatestPopupWindow().getContentView();
        while (!(items instanceof ListView)) items = ((android.view.ViewGroup) items).getChildAt(0);
        ((ListView) items).performItemClick(null, index, index);
        idle();
    }

    @Test
    public void videoTabListsSortsSwitchesRefreshesAndActsOnAlbums() throws Exception {
        // Two copies of the Camera clip make Movies the larger video album. The size-descending
        // preference set next should therefore list Movies first, as checked at 104.
        copy(video, new File(root, "Movies/a.mp4"));
        copy(video, new File(root, "Movies/b.mp4"));
        superSharedPref.setVideoAlbumSort(app, superSharedPref.SIZE_DESC);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        superVideoFolderFragment tab = new superVideoFolderFragment();
        // A bare AppCompatActivity hosts the fragment, and commitNow attaches it synchronously so
        // that its view exists before idle() lets the data load land.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        idle();
        RecyclerView list = tab.dGridView;
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Movies", superConstants.VideoList.get(0).getMediaBucketName());

        // The sort button opens a PopupMenu. The test calls that menu's listener directly with the
        // nameAsc item instead of clicking a row of the popup.
        tab.getView().findViewById(R.id.ivSort).performClick();
        PopupMenu sort = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(sort).getOnMenuItemClickListener().onMenuItemClick(sort.getMenu().findItem(R.id.nameAsc));
        assertEquals("Camera", superConstants.VideoList.get(0).getMediaBucketName());
        assertEquals("By Name ASC", ((TextView) tab.getView().findViewById(R.id.tvSort)).getText().toString());

        // The view-type button swaps the grid for a CustomLinearlayoutManager. idle() runs
        // whatever relayout it posts.
        tab.getView().findViewById(R.id.ivViewtype).performClick();
        idle();
        assertTrue(list.getLayoutManager() instanceof CustomLinearlayoutManager);

        // The Clips folder is created after the first load, so it shows up only through a refresh.
        // The refresh listener is SwipeRefreshLayout's private mListener, and calling it stands in
        // for a swipe gesture.
        copy(video, new File(root, "Clips/c.mp4"));
        SwipeRefreshLayout swipe = tab.getView().findViewById(R.id.swipeAlbum);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        idle();
        // The list is fetched from the fragment again, so the count checks the view the fragment
        // holds after the refresh.
        list = tab.dGridView;
        assertEquals(3, list.getAdapter().getItemCount());

        // VideoList by name: Camera, Clips, Movies
        albumMenu(list, 2, 0); // detail
        // Position 2 is Movies, and its detail dialog reports the two copies made at the start.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("Items: 2"));

        // The Clips delete dialog is opened at position 1 but left unconfirmed. Adding Camera to
        // private then moves its clip off storage and drops Camera from the list, so Movies shifts
        // to position 1.
        albumMenu(list, 1, 2); // delete Clips, confirmed after the list has changed
        // The reference is kept because the next albumMenu call makes a newer dialog the latest
        // one.
        android.app.Dialog delete = ShadowDialog.getLatestDialog();
        albumMenu(list, 0, 1); // add Camera to private
        assertFalse(video.exists());
        assertEquals(1, new superDBHelper(app).getPrivateData().size());
        assertEquals(2, list.getAdapter().getItemCount());

        // Confirming the stale dialog must delete Clips, the album chosen when it opened, and
        // leave Movies alone even though Movies now sits at that position. One album remains.
        delete.findViewById(R.id.txtDialogConfirm).performClick();
        idle();
        assertFalse(new File(root, "Clips/c.mp4").exists());
        assertTrue(new File(root, "Movies/a.mp4").exists());
        assertEquals(1, list.getAdapter().getItemCount());

        row(list, 0).performClick();
        // getNextStartedActivity records the intent without launching the activity, so only the
        // target class is checked.
        assertEquals(superVideoItemActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Opens the player the way a tap in the video album does, and checks it plays that video. */
    VideoViewActivity play(Activity from) {
        // The tapped screen's recorded intent is reused, so the player gets the same extras a real
        // tap would pass.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), i.getComponent().getClassName());
        VideoViewActivity player = Robolectric.buildActivity(VideoViewActivity.class, i).setup().get();
        idle();
        VideoView v = player.findViewById(R.id.videoView);
        // VideoView keeps its source in the private mUri field. The player is expected to set it
        // from the plain absolute path of the clip.
        assertEquals(video.getAbsolutePath(), ReflectionHelpers.getField(v, "mUri").toString());
        assertTrue(v.isPlaying());
        // A tap on the video shows its controller, with the clip's real length (2 s).
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The MediaController is private to VideoView and is read back to see that the touch
        // showed it.
        MediaController controller = ReflectionHelpers.getField(v, "mMediaController");
        assertTrue(controller.isShowing());
        ArrayList<View> length = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches case-insensitively on contained text. Exactly one match
        // means the total-length label shows 00:02, while the current-position label does not.
        controller.findViewsWithText(length, "00:02", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, length.size());
        return player;
    }

    @Test
    public void tappingAVideoInItsAlbumPlaysItAndTogglesItsFavourite() {
        // fetchVideoData fills VIDEO_ALBUM_LIST. The first entry's bucket id, together with the
        // name Camera, builds the same intent an album tap would send.
        superAppUtils.fetchVideoData(app);
        superCustomMedia media = superConstants.VIDEO_ALBUM_LIST.get(0);
        Intent open = new Intent(app, superVideoItemActivity.class)
                .putExtra(superConstants.INT_albumName, "Camera").putExtra(superConstants.INT_bucketId, media.getMediaBucketId());
        // The album screen reads the GridColumn preference on create, so "2" must give a
        // two-column grid.
        superSharedPref.setSharedPrefData(app, "GridColumn", "2");
        superVideoItemActivity album = Robolectric.buildActivity(superVideoItemActivity.class, open).setup().get();
        idle();
        GridView grid = album.findViewById(R.id.gvAlbumItem);
        assertEquals(2, grid.getNumColumns());
        grid.performItemClick(null, 0, 0);
        VideoViewActivity player = play(album);
        superDBHelper db = new superDBHelper(app);
        // The unfilled heart adds the clip to the favourites table and swaps in the filled one.
        // Clicking the filled heart removes the clip again.
        player.findViewById(R.id.ivUnFav).performClick();
        assertTrue(db.getFavoriteData(media.getMediaId()));
        assertEquals(View.VISIBLE, player.findViewById(R.id.ivFav).getVisibility());
        player.findViewById(R.id.ivFav).performClick();
        assertFalse(db.getFavoriteData(media.getMediaId()));

        // An album with no videos still takes a sort choice.
        album = Robolectric.buildActivity(superVideoItemActivity.class, open.putExtra(superConstants.INT_bucketId, "none")).setup().get();
        idle();
        shadowOf(album).clickMenuItem(R.id.name_DESC);
        assertEquals(superSharedPref.NAME_DESC, superSharedPref.getVideoAlbumListSort(app));
    }

    @Test
    public void tappingAFavouriteVideoPlaysIt() {
        // One photo and one video are made favourites, so the favourites grid holds two cells.
        superAppUtils.fetchPhotoData(app);
        superAppUtils.fetchVideoData(app);
        superDBHelper db = new superDBHelper(app);
        db.addToFavorite(superConstants.PHOTO_ARRAY_LIST.get(0));
        db.addToFavorite(superConstants.VIDEO_ALBUM_LIST.get(0));
        FavouriteActivity fav = Robolectric.buildActivity(FavouriteActivity.class).setup().get();
        idle();
        GridView grid = fav.findViewById(R.id.gridFav);
        assertEquals(2, grid.getAdapter().getCount());
        // The test does not fix the list's order. Media type 3 marks the video, and this line
        // picks the cell that holds it.
        int pos = superGlobal.FAVOURITE_LIST.get(0).getMediaType() == 3 ? 0 : 1;
        grid.performItemClick(null, pos, pos);
        VideoViewActivity player = play(fav);
        // A player opened from Favourite shows the filled heart at once.
        assertEquals(View.VISIBLE, player.findViewById(R.id.ivFav).getVisibility());

        // A favourite video without duration metadata still draws.
        ShadowMediaMetadataRetriever.reset();
        fav = Robolectric.buildActivity(FavouriteActivity.class).setup().get();
        idle();
        assertEquals(2, ((GridView) fav.findViewById(R.id.gridFav)).getChildCount());
    }
}
