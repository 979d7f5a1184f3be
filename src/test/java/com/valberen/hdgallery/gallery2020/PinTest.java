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
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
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
import com.valberen.hdgallery.gallery2020.superutils.superConstants;
import com.valberen.hdgallery.gallery2020.superutils.superSharedPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PinTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static void type(Activity a, String pin) {
        for (char c : pin.toCharArray()) {
            a.findViewById(a.getResources().getIdentifier("btnPin" + c, "id", a.getPackageName())).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String title(superChangePassActivity a) {
        return ((TextView) a.findViewById(R.id.tvPinTitle)).getText().toString();
    }

    private String pref(String key) {
        return superSharedPref.getSharedPrefData(app, key);
    }

    @Test
    public void changePin() {
        superChangePassActivity a = Robolectric.buildActivity(superChangePassActivity.class).setup().get();
        type(a, "1234");
        type(a, "1243");
        assertEquals("PINs do not match", ShadowToast.getTextOfLatestToast());
        assertEquals("0", pref(superSharedPref.dPinLock));
        type(a, "1234");
        type(a, "1234");
        assertEquals("1234", pref(superSharedPref.dPinLock));
        assertTrue(a.isFinishing());

        a = Robolectric.buildActivity(superChangePassActivity.class).setup().get();
        assertEquals("Enter old PIN", title(a));
        type(a, "4321");
        assertEquals("Wrong PIN", ShadowToast.getTextOfLatestToast());
        assertEquals("Enter old PIN", title(a));
        type(a, "1234");
        type(a, "5678");
        type(a, "5678");
        assertEquals("5678", pref(superSharedPref.dPinLock));
    }

    @Test
    public void changeQuestion() {
        superSettingActivity settings = Robolectric.buildActivity(superSettingActivity.class).setup().get();
        ArrayList<View> row = new ArrayList<>();
        settings.getWindow().getDecorView().findViewsWithText(row, "Change security question", View.FIND_VIEWS_WITH_TEXT);
        ((View) row.get(0).getParent()).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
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
        Host.install();
        superMainActivity main = Robolectric.buildActivity(superMainActivity.class).setup().get();
        superAlbum camera = null;
        for (superAlbum album : superConstants.superAlbumListNew) {
            if (album.getMediaPath().contains("/Camera/")) camera = album;
        }
        int count = camera.getCount();
        Intent open = new Intent(main, superAlbumItemActivity.class)
                .putExtra(superConstants.INT_albumName, camera.getMediaBucketName())
                .putExtra(superConstants.INT_bucketId, camera.getMediaBucketId());
        superAlbumItemActivity album = Robolectric.buildActivity(superAlbumItemActivity.class, open).setup().get();
        String hidden = superConstants.PHOTO_LIST.get(0).getMediaPath();
        ((GridView) album.findViewById(R.id.gvAlbumItem)).setItemChecked(0, true);
        superAlbumItemActivity.dActionMode.getMenu().performIdentifierAction(R.id.menu_private, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(hidden).exists());
        for (superCustomMedia m : superConstants.PHOTO_ARRAY_LIST) assertFalse(m.getMediaPath().equals(hidden));
        for (superAlbum a : superConstants.superAlbumListNew) {
            if (a.getMediaBucketId().equals(camera.getMediaBucketId())) assertEquals(count - 1, a.getCount());
        }

        superSharedPref.setSharedPrefData(app, superSharedPref.dPinLock, "1234");
        shadowOf(main).clickMenuItem(R.id.menu_private);
        superPrivateActivity p = Robolectric.buildActivity(superPrivateActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        type(p, "9999");
        assertNull(shadowOf(p).getNextStartedActivity());
        assertEquals("Wrong PIN", ShadowToast.getTextOfLatestToast());
        type(p, "1234");
        Intent show = shadowOf(p).getNextStartedActivity();
        assertEquals(superSlideShowPrivateActivity.class.getName(), show.getComponent().getClassName());
        assertEquals(1, superConstants.PRIVATE_IMAGE_LIST.size());
        assertEquals(hidden, superConstants.PRIVATE_IMAGE_LIST.get(0).getMediaPath());
        assertTrue(new File(superConstants.PRIVATE_IMAGE_LIST.get(0).getMediaNewPath()).exists());
        superSlideShowPrivateActivity slides = Robolectric.buildActivity(superSlideShowPrivateActivity.class, show).setup().get();
        assertEquals(1, slides.dViewPager.getAdapter().getCount());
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
        assertTrue(dialog.isShowing());
        answer.setText("Rex");
        dialog.findViewById(R.id.btnCheckAnswer).performClick();
        assertFalse(dialog.isShowing());
        type(p, "5678");
        type(p, "5678");
        assertEquals("5678", pref(superSharedPref.dPinLock));
    }
}
