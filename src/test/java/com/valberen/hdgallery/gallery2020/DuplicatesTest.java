/*
 * Robolectric tests that drive the duplicate-photo scan the way a user would, starting from the
 * home screen's duplicate button. scan() replays the intent that click records into a new scan
 * activity and idles the main looper until the scan has finished. The tests then read the
 * activity's exact and similar groups, the totals and sizes from superFunctions, the cancel flag
 * after the screen is destroyed, and what deleting the exact copies does to storage and album
 * counts. Host.install prepares the storage: the default media, or a given folder.
 */
package com.valberen.hdgallery.gallery2020;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.View;

import com.valberen.hdgallery.gallery2020.host.Host;
import com.valberen.hdgallery.gallery2020.similarimage.superFunctions;
import com.valberen.hdgallery.gallery2020.similarimage.superScanningActivity;
import com.valberen.hdgallery.gallery2020.superactivity.superMainActivity;
import com.valberen.hdgallery.gallery2020.supermodel.superAlbum;
import com.valberen.hdgallery.gallery2020.supermodel.superCustomMedia;
import com.valberen.hdgallery.gallery2020.superutils.superAppUtils;
import com.valberen.hdgallery.gallery2020.superutils.superConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Set;
import java.util.TreeSet;

/** Fingerprints need real pixels, so bitmaps are decoded natively. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DuplicatesTest {
    @Before
    public void setUp() {
        // Paused AsyncTasks run on the calling thread, so the scan's background work finishes
        // inside setup() and idle() and the tests never wait on a pool.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Home screen -> duplicate button -> the scan, run to its end. */
    private ActivityController<superScanningActivity> scan() {
        superMainActivity main = Robolectric.buildActivity(superMainActivity.class).setup().get();
        main.findViewById(R.id.ivDuplicate).performClick();
        // A click under Robolectric only records the intent. Building the scan activity from that
        // intent passes it the same extras the home screen set.
        Intent next = shadowOf(main).getNextStartedActivity();
        ActivityController<superScanningActivity> scan = Robolectric.buildActivity(superScanningActivity.class, next).setup();
        // Runs the work the scan posted back to the main thread, so groups, totals and views are
        // final when the controller is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return scan;
    }

    /**
     * Keeps only file names, so two members with the same name in different folders count once.
     * The TreeSet makes the comparison independent of the order of members within a group.
     */
    private static Set<String> names(ArrayList<superCustomMedia> group) {
        Set<String> names = new TreeSet<>();
        for (superCustomMedia m : group) names.add(new File(m.getMediaPath()).getName());
        return names;
    }

    @Test
    public void scanFindsExactAndSimilarCopies() {
        Host.install();
        superScanningActivity a = scan().get();
        assertEquals(1, a.dExactGroups.size());
        assertEquals(Set.of("copy_a.jpg", "copy_b.jpg"), names(a.dExactGroups.get(0)));
        assertEquals(1, a.dSimilarGroups.size());
        assertEquals(Set.of("IMG_002.jpg", "near_IMG_002.jpg"), names(a.dSimilarGroups.get(0)));
        // The expected similar saving is the byte size of the group's second entry, so the
        // assertion holds whatever that file weighs.
        long similarBytes = new File(a.dSimilarGroups.get(0).get(1).getMediaPath()).length();
        assertEquals(1, superFunctions.getTotalDuplicatesExact());
        assertEquals(1, superFunctions.getTotalDuplicatesSimilar());
        // Both sides go through Formatter with the activity as context, so units and locale agree
        // whatever the size turns out to be.
        assertEquals(Formatter.formatFileSize(a, 722), superFunctions.getMemoryRegainedExact());
        assertEquals(Formatter.formatFileSize(a, similarBytes), superFunctions.getMemoryRegainedSimilar());
        assertEquals("Exact duplicates: 1 (" + Formatter.formatFileSize(a, 722) + ")", a.dTxtExact.getText().toString());
        assertEquals(2, a.dRecyclerGroups.getAdapter().getItemCount());
    }

    @Test
    public void noCopiesReportsNoneAndLeavingCancels() throws Exception {
        // A temporary media root holding only two camera shots, which the assertions show contain
        // no exact or near copies.
        File media = Files.createTempDirectory("nocopies").toFile();
        new File(media, "Camera").mkdirs();
        for (String name : new String[]{"IMG_001.jpg", "IMG_003.jpg"}) {
            Files.copy(new File("stubs/media/Camera", name).toPath(), new File(media, "Camera/" + name).toPath());
        }
        Host.install(media);
        ActivityController<superScanningActivity> scan = scan();
        superScanningActivity a = scan.get();
        assertEquals(0, superFunctions.getTotalDuplicatesExact());
        assertEquals(0, superFunctions.getTotalDuplicatesSimilar());
        assertEquals(View.GONE, a.dBtnDelete.getVisibility());
        // Runs the full teardown; afterwards the destroyed activity's cancel flag must be set.
        scan.pause().stop().destroy();
        assertTrue(superFunctions.getCancelFlag(a));
        // A fresh scan screen, built with no intent after the cancelled one, must still show its
        // starting status once posted work has run.
        superScanningActivity stopped = Robolectric.buildActivity(superScanningActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Scanning photos", stopped.dTxtStatus.getText().toString());
    }

    @Test
    public void deletingExactCopiesKeepsOneAndFreesSpace() {
        Host.install();
        superScanningActivity a = scan().get();
        // Called before the baseline count that photoCount reads, so the count after deleting can
        // be compared with it.
        superAppUtils.fetchAlbum(a);
        int before = photoCount();
        // Read before the click, so the toast is checked against the figure that was reported
        // before deleting.
        String reported = superFunctions.getMemoryRegainedExact();
        a.dBtnDelete.performClick();
        boolean aLeft = new File(Host.storage(), "Pictures/copy_a.jpg").exists();
        boolean bLeft = new File(Host.storage(), "Download/copy_b.jpg").exists();
        // Holds only if exactly one of the two copies remains; both kept or both deleted would
        // make the flags equal.
        assertNotEquals(aLeft, bLeft);
        assertEquals("Memory regained: " + reported, ShadowToast.getTextOfLatestToast());
        assertEquals(before - 1, photoCount());
        assertEquals(View.GONE, a.dBtnDelete.getVisibility());
    }

    /**
     * Sums the per-album counts in the shared static album list; an empty list gives 0.
     */
    private static int photoCount() {
        int count = 0;
        for (superAlbum album : superConstants.superAlbumListNew) count += album.getCount();
        return count;
    }
}
