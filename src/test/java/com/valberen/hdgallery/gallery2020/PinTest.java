/*
 * Robolectric tests that drive the PIN-lock screens, the security-question screen and the
 * private-items flow through their real views, then check the strings stored through
 * superSharedPref, the latest toast and the activities started. The type helper clicks keypad
 * buttons, title reads the PIN screen's heading and pref reads a stored value. setUp makes
 * AsyncTask work run inline, so results can be checked right after a click and an idle. Screens
 * are chained by building the next activity from the intent the previous one started, so each
 * launch goes through the app's own navigation.
 */
package com.valberen.hdgallery.gallery2020;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Switch;
import android.widget.TextView;

import com.valberen.hdgallery.gallery2020.host.Host;
import com.valberen.hdgallery.gallery2020.superactivity.superAlbumItemActivity;
import com.valberen.hdgallery.gallery2020.superactivity.superMainActivity;
import com.valberen.hdgallery.gallery2020.superactivity.superSettingActivity;
import com.valberen.hdgallery.gallery2020.superactivity.superSlideShowPrivateActivity;
import com.valberen.hdgallery.gallery2020.superactivity.superpinlock.superChangePassActivity;
import com.valberen.hdgallery.gallery2020.superactivity.superpinlock.superChangeQuestionActivity;
import com.valberen.hdgallery.gallery2020.superactivity.superpinlock.superPrivateActivity;
import com.valberen.hdgallery.gallery2020.supermodel.superAlbum;
import com.valberen.hdgallery.gallery2020.supermodel.superCustomMedia;
import com.valberen.hdgallery.gallery2020.supermodel.superCustomMediaPrivate;
import com.valberen.hdgallery.gallery2020.superutils.superConstants;
import com.valberen.hdgallery.gallery2020.superutils.superSharedPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PinTest {
    /**
     * Application context used by pref and for the system Vibrator lookup.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Runnable::run executes each AsyncTask body on the calling thread instead of a pool, so
        // the work finishes inside the click that queued it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Each character selects a button by resource name, e.g. "12" clicks btnPin1 then btnPin2, so
     * pin may hold only characters that have a matching btnPin view. The idle at the end runs
     * whatever the clicks posted to the main thread, such as a finish after the fourth digit.
     */
    private static void type(Activity a, String pin) {
        for (char c : pin.toCharArray()) {
            a.findViewById(a.getResources().getIdentifier("btnPin" + c, "id", a.getPackageName())).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the heading, which tells which step of the PIN flow the screen is in.
     */
    private static String title(superChangePassActivity a) {
        return ((TextView) a.findViewById(R.id.tvPinTitle)).getText().toString();
    }

    /**
     * Returns the stored string for key through the app's own preference helper, the same place
     * the screens write to.
     */
    private String pref(String key) {
        return superSharedPref.getSharedPrefData(app, key);
    }

    @Test
    public void changePin() {
        superChangePassActivity a = Robolectric.buildActivity(superChangePassActivity.class).setup().get();
        type(a, "1234");
        type(a, "1243");
        assertEquals("PINs do not match", ShadowToast.getTextOfLatestToast());
        // After the mismatch of 1234 and 1243, the stored value still reads "0", so the rejected
        // pair was not saved.
        assertEquals("0", pref(superSharedPref.dPinLock));
        type(a, "1234");
        type(a, "1234");
        assertEquals("1234", pref(superSharedPref.dPinLock));
        assertTrue(a.isFinishing());

        // A new instance reads the PIN saved above and so starts at the old-PIN step.
        a = Robolectric.buildActivity(superChangePassActivity.class).setup().get();
        assertEquals("Enter old PIN", title(a));
        type(a, "4321");
        assertEquals("Wrong PIN", ShadowToast.getTextOfLatestToast());
        // A wrong old PIN keeps the screen at the same step.
        assertEquals("Enter old PIN", title(a));
        // The correct old PIN, followed by the new one typed twice, replaces the stored PIN.
        type(a, "1234");
        type(a, "5678");
        type(a, "5678");
        assertEquals("5678", pref(superSharedPref.dPinLock));
    }

    /** Taps the Settings row with this text and returns the intent it starts. */
    private static Intent clickRow(Activity settings, String text) {
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the given string, ignoring case.
        // Only the first match is used, and its parent is clicked.
        ArrayList<View> row = new ArrayList<>();
        settings.getWindow().getDecorView().findViewsWithText(row, text, View.FIND_VIEWS_WITH_TEXT);
        ((View) row.get(0).getParent()).performClick();
        // getNextStartedActivity pops the oldest intent not yet taken from this activity, or null
        // if none.
        return shadowOf(settings).getNextStartedActivity();
    }

    @Test
    public void pinKeyVibratesOnlyWithVibrateOn() {
        superSettingActivity settings = Robolectric.buildActivity(superSettingActivity.class).setup().get();
        Vibrator vibrator = app.getSystemService(Vibrator.class);
        type(Robolectric.buildActivity(superChangePassActivity.class, clickRow(settings, "Change PIN")).setup().get(), "1");
        // Zero milliseconds on the shadow vibrator means the key tap made no vibration while the
        // switch was off.
        assertEquals(0, shadowOf(vibrator).getMilliseconds());
        ((Switch) settings.findViewById(R.id.switchVibrate)).setChecked(true);
        // After the switch is checked, a newly built PIN screen vibrates for 50 ms on a single key
        // tap.
        type(Robolectric.buildActivity(superChangePassActivity.class, clickRow(settings, "Change PIN")).setup().get(), "1");
        assertEquals(50, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void changeQuestion() {
        superSettingActivity settings = Robolectric.buildActivity(superSettingActivity.class).setup().get();
        Intent next = clickRow(settings, "Change security question");
        superChangeQuestionActivity a = Robolectric.buildActivity(superChangeQuestionActivity.class, next).setup().get();
        ((EditText) a.findViewById(R.id.etSecurityQue)).setText("First pet?");
        ((EditText) a.findViewById(R.id.etSecurityAns)).setText("Rex");
        a.findViewById(R.id.btnSaveQuestion).performClick();
        assertEquals("First pet?", pref(superSharedPref.dSecurityQue));
        assertEquals("Rex", pref(superSharedPref.dSecurityAns));
        assertTrue(a.isFinishing());
    }

    @Test
    public void privateItemsNeedThePin() {
        // Host.install prepares the storage the main screen scans. It must run before
        // superMainActivity is built, so the album list holds a Camera album.
        Host.install();
        superMainActivity main = Robolectric.buildActivity(superMainActivity.class).setup().get();
        superAlbum camera = null;
        for (superAlbum album : superConstants.superAlbumListNew) {
            if (album.getMediaPath().contains("/Camera/")) camera = album;
        }
        // The album's count before hiding, used for the count - 3 check below.
        int count = camera.getCount();
        Intent open = new Intent(main, superAlbumItemActivity.class)
                .putExtra(superConstants.INT_albumName, camera.getMediaBucketName())
                .putExtra(superConstants.INT_bucketId, camera.getMediaBucketId());
        superAlbumItemActivity album = Robolectric.buildActivity(superAlbumItemActivity.class, open).setup().get();
        // The path at PHOTO_LIST index 0 is read before hiding. Grid position 0 is one of the
        // three checked items, so this file must move.
        String hidden = superConstants.PHOTO_LIST.get(0).getMediaPath();
        // Checks grid positions 0 to 2, then runs the Private item of the static action mode that
        // the selection opened.
        for (int i = 0; i < 3; i++) ((GridView) album.findViewById(R.id.gvAlbumItem)).setItemChecked(i, true);
        superAlbumItemActivity.dActionMode.getMenu().performIdentifierAction(R.id.menu_private, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Hiding moves the file away from its path, drops it from PHOTO_ARRAY_LIST and lowers the
        // album count by three, e.g. from 5 to 2.
        assertFalse(new File(hidden).exists());
        for (superCustomMedia m : superConstants.PHOTO_ARRAY_LIST) assertFalse(m.getMediaPath().equals(hidden));
        for (superAlbum a : superConstants.superAlbumListNew) {
            if (a.getMediaBucketId().equals(camera.getMediaBucketId())) assertEquals(count - 3, a.getCount());
        }

        // Stores the PIN directly, so the private screen asks for it instead of setting one up.
        superSharedPref.setSharedPrefData(app, superSharedPref.dPinLock, "1234");
        shadowOf(main).clickMenuItem(R.id.menu_private);
        superPrivateActivity p = Robolectric.buildActivity(superPrivateActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        type(p, "9999");
        // A wrong PIN starts nothing and only shows a toast.
        assertNull(shadowOf(p).getNextStartedActivity());
        assertEquals("Wrong PIN", ShadowToast.getTextOfLatestToast());
        type(p, "1234");
        // The right PIN opens the private slideshow.
        Intent show = shadowOf(p).getNextStartedActivity();
        assertEquals(superSlideShowPrivateActivity.class.getName(), show.getComponent().getClassName());
        // Exactly the three hidden items are listed. Each one's new path exists on disk and its
        // original path is kept.
        assertEquals(3, superConstants.PRIVATE_IMAGE_LIST.size());
        ArrayList<String> paths = new ArrayList<>();
        for (superCustomMediaPrivate m : superConstants.PRIVATE_IMAGE_LIST) {
            paths.add(m.getMediaPath());
            assertTrue(new File(m.getMediaNewPath()).exists());
        }
        assertTrue(paths.contains(hidden));
        // No delay chosen in Settings: after the first 1 s the show steps every 2 s.
        superSlideShowPrivateActivity slides = Robolectric.buildActivity(superSlideShowPrivateActivity.class, show).setup().get();
        // Total time is 1000 ms, so the first step has happened.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(1, slides.dViewPager.getCurrentItem());
        // Total time is 2900 ms, still short of the 2 s interval, so no second step yet.
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertEquals(1, slides.dViewPager.getCurrentItem());
        // Total time is 3000 ms, so the second step lands exactly at the interval.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(2, slides.dViewPager.getCurrentItem());
        assertFalse(slides.isFinishing());
        // Back within the first second closes the show and nothing fires later.
        slides = Robolectric.buildActivity(superSlideShowPrivateActivity.class, show).setup().get();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        slides.onBackPressed();
        // Five seconds is long enough for two steps if the timer were still active. Item 0 shows
        // that the back press cancelled it.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(0, slides.dViewPager.getCurrentItem());
        assertTrue(slides.isFinishing());
    }

    @Test
    public void rightSecurityAnswerSetsNewPin() {
        superSharedPref.setSharedPrefData(app, superSharedPref.dPinLock, "1234");
        superSharedPref.setSharedPrefData(app, superSharedPref.dSecurityQue, "First pet?");
        superSharedPref.setSharedPrefData(app, superSharedPref.dSecurityAns, "Rex");
        superPrivateActivity p = Robolectric.buildActivity(superPrivateActivity.class).setup().get();
        p.findViewById(R.id.tvForgotPin).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("First pet?", ((TextView) dialog.findViewById(R.id.tvSecurityQue)).getText().toString());
        EditText answer = dialog.findViewById(R.id.etForgotAns);
        answer.setText("Max");
        dialog.findViewById(R.id.btnCheckAnswer).performClick();
        // A wrong answer leaves the dialog open.
        assertTrue(dialog.isShowing());
        answer.setText("Rex");
        dialog.findViewById(R.id.btnCheckAnswer).performClick();
        assertFalse(dialog.isShowing());
        // After the dialog closes, the new PIN is entered twice and replaces 1234.
        type(p, "5678");
        type(p, "5678");
        assertEquals("5678", pref(superSharedPref.dPinLock));
    }
}
