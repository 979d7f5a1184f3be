/*
 * Robolectric tests for the places feature. They open the places list from the main screen's place
 * button, check its cities and counts, open a city's timeline of day headers and media, and run
 * the share, delete and private selection actions. setUp prepares the host storage, runs AsyncTask
 * work inline and clears the static action mode, so one test's selection cannot affect the next.
 * The helpers openPlaces, cities, openCity and act build each navigation step on the previous one.
 */
package com.valberen.hdgallery.gallery2020;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.valberen.hdgallery.gallery2020.host.Host;
import com.valberen.hdgallery.gallery2020.superactivity.VideoViewActivity;
import com.valberen.hdgallery.gallery2020.superactivity.superMainActivity;
import com.valberen.hdgallery.gallery2020.superactivity.superPlaceActivity;
import com.valberen.hdgallery.gallery2020.superactivity.superPlaceItemActivity2;
import com.valberen.hdgallery.gallery2020.superactivity.superShowImageActivity;
import com.valberen.hdgallery.gallery2020.supermodel.PlaceModel;
import com.valberen.hdgallery.gallery2020.supermodel.superCustomMedia;
import com.valberen.hdgallery.gallery2020.superutils.superConstants;
import com.valberen.hdgallery.gallery2020.superutils.superDBHelper;
import com.valberen.hdgallery.gallery2020.superutils.superGlobal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PlacesTest {
    @Before
    public void setUp() {
        Host.install();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // actionMode is static and outlives the activity, so it is reset for the null check in the
        // selection test.
        superPlaceItemActivity2.actionMode = null;
    }

    /**
     * Runs the main-thread work that is due now, such as adapter updates posted by loaders.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Home screen -> place button -> the places list, scanned. */
    static superPlaceActivity openPlaces() {
        // Goes through the real button so the places screen gets the intent the app builds. The
        // idle lets the scan fill the list.
        superMainActivity main = Robolectric.buildActivity(superMainActivity.class).setup().get();
        idle();
        main.findViewById(R.id.ivPlace).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        superPlaceActivity places = Robolectric.buildActivity(superPlaceActivity.class, intent).setup().get();
        idle();
        return places;
    }

    /**
     * Maps "name count", e.g. "Paris (2 items)", to that row's clickable frame. LinkedHashMap
     * keeps screen order, which the test compares. Only rows attached to the RecyclerView are
     * read, and the HomeTest.views result is not used here.
     */
    static Map<String, View> cities(superPlaceActivity places) {
        RecyclerView list = places.findViewById(R.id.rvPlace);
        HomeTest.views(list, R.id.frmAlbum);
        Map<String, View> cities = new LinkedHashMap<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            cities.put(((TextView) row.findViewById(R.id.tvFolderName)).getText() + " " + ((TextView) row.findViewById(R.id.tvCount)).getText(), row.findViewById(R.id.frmAlbum));
        }
        return cities;
    }

    /**
     * Clicks each row whose key starts with the city name plus a space, so "Paris" cannot match a
     * longer name that starts with it. The city must come back in the TIMESTAMP extra.
     */
    static superPlaceItemActivity2 openCity(String city) {
        superPlaceActivity places = openPlaces();
        for (Map.Entry<String, View> e : cities(places).entrySet()) {
            if (e.getKey().startsWith(city + " ")) e.getValue().performClick();
        }
        Intent intent = shadowOf(places).getNextStartedActivity();
        assertEquals(city, intent.getStringExtra(superGlobal.TIMESTAMP));
        superPlaceItemActivity2 screen = Robolectric.buildActivity(superPlaceItemActivity2.class, intent).setup().get();
        idle();
        return screen;
    }

    @Test
    public void placeButtonListsEachCityOfLocatedPhotos() {
        Map<String, View> cities = cities(openPlaces());
        // Expects two cities, Paris first, with the counts shown in their rows.
        assertEquals("[Paris (2 items), London (1 items)]", cities.keySet().toString());
        assertEquals(new File(Host.storage(), "Camera/IMG_003.jpg").getPath(), superGlobal.PLACE_ARRAY_LIST.get(0).getMediaPath());
    }

    @Test
    public void cityShowsItsPhotosAndVideosUnderDayHeadersThatOpen() {
        String video = new File(Host.storage(), "Camera/VID_001.mp4").getPath();
        // Gives the video a location in the ISO 6709 string form the retriever reports, so the
        // video also joins the Paris timeline.
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_LOCATION, "+48.8566+002.3522/");
        superPlaceItemActivity2 city = openCity("Paris");
        RecyclerView list = city.findViewById(R.id.rvTimeLine);
        List<View> headers = HomeTest.views(list, R.id.tvLocation);
        // Expects at least two day headers, each naming the city.
        assertTrue(headers.size() >= 2);
        for (View header : headers) assertTrue(((TextView) header).getText().toString().contains("Paris"));
        List<String> opened = new ArrayList<>();
        // Clicks every thumbnail and records either "video" plus whether the played path is the
        // located video, or whether superShowImageActivity opened plus its image_type extra.
        for (View cell : HomeTest.views(list, R.id.ivSplash)) {
            cell.performClick();
            Intent started = shadowOf(city).getNextStartedActivity();
            String cls = started.getComponent().getClassName();
            opened.add(cls.equals(VideoViewActivity.class.getName()) ? "video " + video.equals(started.getStringExtra("medium"))
                    : cls.equals(superShowImageActivity.class.getName()) + " " + started.getStringExtra("image_type"));
        }
        // Sorting removes the dependence on layout order. Two photos and one video are expected.
        Collections.sort(opened);
        assertEquals("[true places, true places, video true]", opened.toString());
    }

    /**
     * A long press on the item-th thumbnail starts selection. The menu action then runs on the
     * selection, and the idle lets the follow-up work finish.
     */
    static void act(superPlaceItemActivity2 city, int item, int menuId) {
        HomeTest.views((RecyclerView) city.findViewById(R.id.rvTimeLine), R.id.ivSplash).get(item).performLongClick();
        superPlaceItemActivity2.actionMode.getMenu().performIdentifierAction(menuId, 0);
        idle();
    }

    @Test
    public void selectedItemsAreSharedDeletedAndMadePrivate() {
        superPlaceItemActivity2 city = openCity("Paris");
        // A long press on a day header selects nothing; one on an item's row selects that item.
        RecyclerView list = city.findViewById(R.id.rvTimeLine);
        HomeTest.views(list, R.id.ivSplash);
        // Adapter position 0 is a day header, so its long press opens no action mode.
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        assertNull(superPlaceItemActivity2.actionMode);
        list.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        superPlaceItemActivity2.actionMode.getMenu().performIdentifierAction(R.id.menu_share, 0);
        idle();
        // Sharing wraps an ACTION_SEND_MULTIPLE intent in a chooser. The inner intent carries one
        // URI, whose path ends with the selected file's name.
        Intent chooser = shadowOf(city).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> shared = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, shared.size());
        assertTrue(shared.get(0).getPath().endsWith("/" + new File(superGlobal.PLACEITEM_IMAGELIST.get(0).getMediaPath()).getName()));

        String deleted = superGlobal.PLACEITEM_IMAGELIST.get(0).getMediaPath();
        // Delete asks for confirmation, and nothing is removed until the positive button is
        // clicked.
        act(city, 0, R.id.menu_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(new File(deleted).exists());
        // Of Paris's two items, one remains, and the deleted path is also gone from the main photo
        // list.
        assertEquals(1, superGlobal.PLACEITEM_IMAGELIST.size());
        for (superCustomMedia m : superConstants.PHOTO_ARRAY_LIST) assertFalse(m.getMediaPath().equals(deleted));

        String hidden = superGlobal.PLACEITEM_IMAGELIST.get(0).getMediaPath();
        // Making the last Paris item private empties the timeline and drops Paris from the places
        // list, leaving only London.
        act(city, 0, R.id.menu_private);
        assertFalse(new File(hidden).exists());
        assertEquals(0, superGlobal.PLACEITEM_IMAGELIST.size());
        for (PlaceModel p : superGlobal.PLACE_ARRAY_LIST) assertEquals("London", p.getCity());
        // The private table row keyed by the original path holds new_path, which must exist.
        // try-with-resources closes the cursor.
        try (Cursor c = new superDBHelper(city).getReadableDatabase().query(superDBHelper.TABLE_PRIVATE, new String[]{"new_path"}, "path=?", new String[]{hidden}, null, null, null)) {
            assertTrue(c.moveToFirst() && new File(c.getString(0)).exists());
        }
    }
}
