/*
 * Robolectric tests of the home screen: its three tabs, the toolbar and floating buttons, and the
 * double back press to exit. They also cover the album grid and moment timeline, the photo
 * viewer's favourite toggle and slideshow timing, new-album creation with its copy step, the
 * first-start time and the main menu. setUp installs stub storage, makes AsyncTasks run inline,
 * and builds and idles the main activity. started() takes the next intent started anywhere in the
 * application. views() lays a RecyclerView out at a fixed size so that its row views can be read.
 */
package com.valberen.hdgallery.gallery2020;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.valberen.hdgallery.gallery2020.host.Host;
import com.valberen.hdgallery.gallery2020.similarimage.superScanningActivity;
import com.valberen.hdgallery.gallery2020.superactivity.FavouriteActivity;
import com.valberen.hdgallery.gallery2020.superactivity.PhotoSelectActivity;
import com.valberen.hdgallery.gallery2020.superactivity.VideoViewActivity;
import com.valberen.hdgallery.gallery2020.superactivity.superAlbumItemActivity;
import com.valberen.hdgallery.gallery2020.superactivity.superMainActivity;
import com.valberen.hdgallery.gallery2020.superactivity.superPlaceActivity;
import com.valberen.hdgallery.gallery2020.superactivity.superSettingActivity;
import com.valberen.hdgallery.gallery2020.superactivity.superShowImageActivity;
import com.valberen.hdgallery.gallery2020.superactivity.superSlideShowActivity;
import com.valberen.hdgallery.gallery2020.superactivity.superpinlock.superPrivateActivity;
import com.valberen.hdgallery.gallery2020.superfragment.superAlbumFragment;
import com.valberen.hdgallery.gallery2020.superfragment.superTimeLineFragment;
import com.valberen.hdgallery.gallery2020.supermodel.superCustomMedia;
import com.valberen.hdgallery.gallery2020.superutils.superConstants;
import com.valberen.hdgallery.gallery2020.superutils.superSharedPref;
import com.valberen.hdgallery.gallery2020.superutils.superGlobal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Issue 5: the home screen, its Moment and Album tabs, the viewer, new album and the main menu. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Read by tab(). The new-album test replaces it with a rebuilt home screen so that later
     * lookups see the new fragments.
     */
    superMainActivity main;

    @Before
    public void setUp() {
        Host.install();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        main = Robolectric.buildActivity(superMainActivity.class).setup().get();
        // Runs the loading work that setup posted, so the tabs hold their data before a test
        // begins.
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    String started() {
        // Each call consumes one queued intent. It returns the class name for an explicit intent,
        // the action for an implicit one, and null when nothing was started.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction();
    }

    <T extends Fragment> T tab(Class<T> type) {
        // Returns the first fragment of the given type attached to the current main activity, or
        // null if there is none.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    /** Lays the list out and returns the views with the given id in its rows, in order. */
    static List<View> views(RecyclerView list, int id) {
        // An exact 1080x4000 pass binds only the rows that fit. Rows without the id are skipped,
        // so two lists taken from the same RecyclerView line up only when every row has both ids.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<View> found = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            if (v != null) found.add(v);
        }
        return found;
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    @Test
    public void homeShowsThreeTabsToolbarButtonsAndExitsOnSecondBack() {
        ViewGroup tabs = main.findViewById(R.id.tabLayout);
        assertEquals("Moment Album Video", text(tabs.getChildAt(0)) + " " + text(tabs.getChildAt(1)) + " " + text(tabs.getChildAt(2)));
        // Clicking the third tab moves the pager to index 2.
        tabs.getChildAt(2).performClick();
        assertEquals(2, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        main.findViewById(R.id.ivDuplicate).performClick();
        assertEquals(superScanningActivity.class.getName(), started());
        main.findViewById(R.id.ivPlace).performClick();
        assertEquals(superPlaceActivity.class.getName(), started());
        main.findViewById(R.id.fab_expand_menu_button).performClick();
        ArrayList<View> labels = new ArrayList<>();
        // findViewsWithText appends the matches for each title into one list; two entries are
        // expected for the two labels.
        for (String title : new String[]{"Camera", "New album"}) main.findViewById(R.id.fabMenu).findViewsWithText(labels, title, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(2, labels.size());
        main.findViewById(R.id.fabCamera).performClick();
        // The camera button starts an implicit intent, so started() returns its action.
        assertEquals("android.media.action.STILL_IMAGE_CAMERA", started());
        // The first back press only shows a toast; the second finishes the activity.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void albumTabListsPhotoFoldersWithCountsAndOpensOne() {
        RecyclerView grid = tab(superAlbumFragment.class).dGridView;
        List<View> names = views(grid, R.id.txtAlbum), counts = views(grid, R.id.txtCount);
        List<String> shown = new ArrayList<>();
        // Pairs each name with its count by index, then sorts the pairs so that the grid order
        // does not matter.
        for (int i = 0; i < names.size(); i++) shown.add(text(names.get(i)) + " " + text(counts.get(i)));
        shown.sort(null);
        assertEquals("[Camera 3 photos, Download 1 photos, Pictures 3 photos]", shown.toString());
        // Maps the Pictures name view back to its grid child by index, which is valid only while
        // every child has a name view.
        grid.getChildAt(names.indexOf(names.stream().filter(v -> text(v).equals("Pictures")).findFirst().get())).performClick();
        idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(superAlbumItemActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Pictures", intent.getStringExtra(superConstants.INT_albumName));
        // The bucket id in the intent must belong to media stored in the Pictures folder.
        assertEquals(new File(Host.storage(), "Pictures/plain.jpg").getParent(), new File(superConstants.PHOTO_ARRAY_LIST.stream()
                .filter(m -> m.getMediaBucketId().equals(intent.getStringExtra(superConstants.INT_bucketId))).findFirst().get().getMediaPath()).getParent());
    }

    @Test
    public void momentTabListsAllMediaByDayNewestFirstAndOpensThem() {
        RecyclerView list = tab(superTimeLineFragment.class).dRvTimeLine;
        List<View> headers = views(list, R.id.txtHeader), cells = views(list, R.id.ivSplash);
        assertEquals(8, cells.size());
        List<superCustomMedia> moments = superConstants.MOMENT_LIST;
        List<String> days = new ArrayList<>();
        for (int i = 0; i < moments.size(); i++) {
            // Taken times never increase along the list, so the newest comes first and ties are
            // allowed. Day strings are collected in first-seen order, and the headers must match
            // them exactly.
            if (i > 0) assertTrue(moments.get(i - 1).getMediaTakenMilli() >= moments.get(i).getMediaTakenMilli());
            if (!days.contains(moments.get(i).getMediaTakenTime())) days.add(moments.get(i).getMediaTakenTime());
        }
        List<String> shown = new ArrayList<>();
        for (View h : headers) shown.add(text(h));
        assertEquals(days, shown);
        for (int i = 0; i < moments.size(); i++) {
            // Cell i opens moment i. Media type 3 goes to the video player with its path and
            // position; every other type opens the viewer in moment mode at that position.
            cells.get(i).performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            if (moments.get(i).getMediaType() == 3) {
                assertEquals(VideoViewActivity.class.getName(), intent.getComponent().getClassName());
                assertEquals(moments.get(i).getMediaPath(), intent.getStringExtra("medium"));
                assertEquals("moment", intent.getStringExtra("videoType"));
                assertEquals(i, intent.getIntExtra("videoPos", -1));
            } else {
                assertEquals("moment", intent.getStringExtra("image_type"));
                assertEquals(i, intent.getIntExtra(superConstants.INT_position, -1));
            }
        }
    }

    @Test
    public void viewerSwipesPhotosTogglesFavouriteAndStartsSlideShowThere() {
        // Finds the first video in the moment list; without one the loop runs past the end and
        // throws.
        int video = 0;
        while (superConstants.MOMENT_LIST.get(video).getMediaType() != 3) video++;
        // Opens the viewer on the item just after the video. The viewer's list has 7 entries and
        // shows that item at the video's index, because the video is left out and later items move
        // down by one. For example, with the video at index 2, moment 3 appears at pager index 2.
        Intent open = new Intent(main, superShowImageActivity.class).putExtra("image_type", "moment").putExtra(superConstants.INT_position, video + 1);
        superShowImageActivity viewer = Robolectric.buildActivity(superShowImageActivity.class, open).setup().get();
        assertEquals(7, superShowImageActivity.CUSTOM_LIST.size());
        assertEquals(video, viewer.dViewPager.getCurrentItem());
        assertEquals(superConstants.MOMENT_LIST.get(video + 1), superShowImageActivity.CUSTOM_LIST.get(video));
        viewer.dViewPager.setCurrentItem(1);
        String path = superShowImageActivity.CUSTOM_LIST.get(1).getMediaPath();

        // Marking the photo makes the filled icon visible. Building FavouriteActivity and idling
        // reloads the shared favourite list, which must then start with this path.
        viewer.findViewById(R.id.ivUnFav).performClick();
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.ivFav).getVisibility());
        Robolectric.buildActivity(FavouriteActivity.class).setup();
        idle();
        assertEquals(path, superGlobal.FAVOURITE_LIST.get(0).getMediaPath());
        // Unmarking the same photo and reloading again must leave the favourite list empty.
        viewer.findViewById(R.id.ivFav).performClick();
        Robolectric.buildActivity(FavouriteActivity.class).setup();
        idle();
        assertTrue(superGlobal.FAVOURITE_LIST.isEmpty());

        viewer.findViewById(R.id.tvSlideShow).performClick();
        Intent show = shadowOf(viewer).getNextStartedActivity();
        superSlideShowActivity slides = Robolectric.buildActivity(superSlideShowActivity.class, show).setup().get();
        // The show starts at the viewer's position, steps once within 1.1 s and again within a
        // further 2 s. It finishes within 20 s more, once the list runs out.
        assertEquals(1, slides.dViewPager.getCurrentItem());
        ShadowLooper.idleMainLooper(1100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(2, slides.dViewPager.getCurrentItem());
        ShadowLooper.idleMainLooper(2000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(3, slides.dViewPager.getCurrentItem());
        ShadowLooper.idleMainLooper(20000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(slides.isFinishing()); // the end of the list closes the show

        // A destroyed show no longer steps.
        slides = Robolectric.buildActivity(superSlideShowActivity.class, show).setup().destroy().get();
        ShadowLooper.idleMainLooper(5000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(1, slides.dViewPager.getCurrentItem());

        // Back within the first second stops the show; nothing fires later, a second back leaves.
        slides = Robolectric.buildActivity(superSlideShowActivity.class, show).setup().get();
        // The first back press comes at 0.5 s, before the first step. Five seconds later the show
        // has neither moved nor closed, and a second back press finishes it.
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        slides.onBackPressed();
        ShadowLooper.idleMainLooper(5000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(1, slides.dViewPager.getCurrentItem());
        assertFalse(slides.isFinishing());
        slides.onBackPressed();
        assertTrue(slides.isFinishing());
    }

    @Test
    public void newAlbumRefusesEmptyNameAndCopiesPickedPhotosIntoNewFolder() {
        main.findViewById(R.id.fabFolder).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.txtNewAlbum);
        // Confirming with an empty name sets an error on the field and starts nothing.
        dialog.findViewById(R.id.txtDialogConfirm).performClick();
        assertEquals("Album name can not be empty!", String.valueOf(name.getError()));
        assertNull(started());
        name.setText("Trip");
        dialog.findViewById(R.id.txtDialogConfirm).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals("Trip", pick.getStringExtra("folderName"));

        // All four permissions are granted before the selection screen is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        PhotoSelectActivity select = Robolectric.buildActivity(PhotoSelectActivity.class, pick).setup().get();
        List<String> picked = new ArrayList<>();
        // Checks at most two entries of media type 1 and records their file names. The done action
        // then copies them into the Trip folder.
        for (int i = 0; i < select.SELECTION_LIST.size() && picked.size() < 2; i++) {
            if (select.SELECTION_LIST.get(i).getMediaType() != 1) continue;
            select.dGvAlbumItem.setItemChecked(i, true);
            picked.add(new File(select.SELECTION_LIST.get(i).getMediaPath()).getName());
        }
        select.dActionMode.getMenu().performIdentifierAction(R.id.menu_done, 0);
        idle();
        for (String file : picked) assertTrue(new File(Host.storage(), "Trip/" + file).isFile());

        // A rebuilt home screen must list the new folder as an album. It is assigned to main so
        // that tab() reads the new instance.
        superMainActivity again = Robolectric.buildActivity(superMainActivity.class).setup().get();
        idle();
        main = again;
        List<String> albums = new ArrayList<>();
        for (View v : views(tab(superAlbumFragment.class).dGridView, R.id.txtAlbum)) albums.add(text(v));
        assertTrue(albums.toString(), albums.contains("Trip"));

        // A copy that fails (the album's parent folder is missing) says so and stays.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Reuses the pick intent with a folder name whose parent directory does not exist. It
        // selects index 0 if that entry is a photo, else index 1.
        select = Robolectric.buildActivity(PhotoSelectActivity.class, pick.putExtra("folderName", "Missing/Trip")).setup().get();
        select.dGvAlbumItem.setItemChecked(select.SELECTION_LIST.get(0).getMediaType() == 1 ? 0 : 1, true);
        select.dActionMode.getMenu().performIdentifierAction(R.id.menu_done, 0);
        idle();
        assertEquals("Copy failed", ShadowToast.getTextOfLatestToast());
        assertNull(started());
    }

    @Test
    public void firstStartInTheAfternoonStoresTheCurrentTime() {
        // The activity's static formatter is moved to a zone where the time is about 15:00, and
        // the finally block restores it for the other tests. The offset is (15 - UTC hour + 24) %
        // 24, and values above 11 are moved down by 24. For example, UTC hour 20 gives 19, then
        // -5, and 20:00 UTC is 15:00 at GMT-5.
        java.text.SimpleDateFormat sdf = ReflectionHelpers.getStaticField(superMainActivity.class, "sdf");
        java.util.TimeZone before = sdf.getTimeZone();
        int offset = (15 - java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC")).get(java.util.Calendar.HOUR_OF_DAY) + 24) % 24;
        sdf.setTimeZone(java.util.TimeZone.getTimeZone(String.format("GMT%+d", offset > 11 ? offset - 24 : offset))); // about 15:00 there
        try {
            // Removing the stored key makes the next home screen treat its start as the first. The
            // recent time it stores must be within 5 s of now.
            android.preference.PreferenceManager.getDefaultSharedPreferences(main).edit().remove("firstRecent").commit();
            Robolectric.buildActivity(superMainActivity.class).setup();
            assertTrue(Math.abs(superSharedPref.getRecentTime(main).getTime() - System.currentTimeMillis()) < 5000);
        } finally {
            sdf.setTimeZone(before);
        }
    }

    @Test
    public void mainMenuOpensFavouriteSettingsAndPrivate() {
        android.view.Menu menu = main.dToolbar.getMenu();
        // Each toolbar menu id must start its own activity, checked in turn through started().
        menu.performIdentifierAction(R.id.menu_favourite, 0);
        assertEquals(FavouriteActivity.class.getName(), started());
        menu.performIdentifierAction(R.id.menu_setting, 0);
        assertEquals(superSettingActivity.class.getName(), started());
        menu.performIdentifierAction(R.id.menu_private, 0);
        assertEquals(superPrivateActivity.class.getName(), started());
    }
}
