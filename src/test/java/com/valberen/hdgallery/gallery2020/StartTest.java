/*
 * Robolectric tests for startup paths. They cover refused permissions, a download ping sent only
 * once, ad helpers that always go on to the target screen and skip ads after a purchase, the
 * animated splash, and a video opened from another app. Static ad fields and application
 * preferences are set directly where a test needs a given state.
 */
package com.valberen.hdgallery.gallery2020;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import org.robolectric.RuntimeEnvironment;

import com.ornach.bitpermission.BitPermission;
import com.valberen.hdgallery.gallery2020.host.Host;
import com.valberen.hdgallery.gallery2020.superactivity.Splash_Activity;
import com.valberen.hdgallery.gallery2020.superactivity.VideoViewActivity;
import com.valberen.hdgallery.gallery2020.superactivity.superMainActivity;
import com.valberen.hdgallery.gallery2020.superactivity.superSplashActivity;
import com.valberen.hdgallery.gallery2020.superutils.shimmer.ShimmerTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** Issue 4 jobs 1, 2, 3 and 8; issue 6 job 3. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * The four permissions the start screens request, used for both granting and denying.
     */
    static final String[] PERMS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    final Application app = RuntimeEnvironment.getApplication();

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void refusedPermissionShowsErrorAndSplashStays() {
        Activity splash = Robolectric.buildActivity(Splash_Activity.class).setup().get();
        idle(); // the stand-in interstitial fails to load -> permissions are asked
        SharedPreferences ad = app.getSharedPreferences("admobad", 0);
        assertEquals("admob-interstitial", ad.getString("admob_ins", ""));
        assertEquals(3, ad.getInt("adclickcount", 0));
        // The permission library adds a request fragment to the splash. The last one found
        // receives the result.
        Fragment asker = null;
        for (Fragment f : ((FragmentActivity) splash).getSupportFragmentManager().getFragments())
            if (f instanceof BitPermission.RequestFragment) asker = f;
        int[] denied = new int[PERMS.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // Delivers a result in which every requested permission is denied.
        asker.onRequestPermissionsResult(4242, PERMS, denied);
        idle();
        assertEquals("Storage Permission is Necessary..", ShadowToast.getTextOfLatestToast());
        // Drains all intents started on the application and fails if any of them opens the main
        // screen.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; )
            assertTrue(i.getComponent() == null || !i.getComponent().getClassName().equals(superMainActivity.class.getName()));
        assertFalse(splash.isFinishing());
    }

    @Test
    public void downloadPingStoresSuccessAndIsNotSentAgain() throws Exception {
        Host.install();
        ApplicationClass a = (ApplicationClass) app;
        SharedPreferences p = app.getSharedPreferences("download_count", 0);
        // Resets the flag so plus_one sends the ping.
        p.edit().putInt("isadd_indownload", 0).commit();
        a.plus_one();
        // The result arrives asynchronously, so the loop polls for up to 250 × 20 ms = 5 s, idling
        // the main looper each round.
        for (int i = 0; i < 250 && p.getInt("isadd_indownload", 0) == 0; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(1, p.getInt("isadd_indownload", 0));
        int pings = ShadowLog.getLogsForTag("checkfordownload").size();
        // Running onCreate again with the flag at 1 must add no log under the ping tag.
        a.onCreate(); // the next start
        assertEquals(pings, ShadowLog.getLogsForTag("checkfordownload").size());
    }

    @Test
    public void everyAdBranchEndsOnTheIntentAndPurchaseSkipsAds() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        SharedPreferences ad = app.getSharedPreferences("admobad", 0);
        // Loaded ad objects are stored in the static fields the helpers read.
        ApplicationClass.admob = ApplicationClass.loadadadmob(act);
        ApplicationClass.facebook = ApplicationClass.loadad(act);
        Intent target = new Intent(act, superMainActivity.class);
        for (int mask = 0; mask < 8; mask++) {
            ad.edit().putString("admobenable", (mask & 1) != 0 ? "1" : "0").putString("facebookenable", (mask & 2) != 0 ? "1" : "0")
                    .putString("unityenable", (mask & 4) != 0 ? "1" : "0").putInt("adclickcount", 2).putInt("invideoad_time", 2).commit();
            for (int call = 0; call < 6; call++) {
                if (call % 3 == 0) ApplicationClass.showad(act, target);
                else if (call % 3 == 1) ApplicationClass.showad_in_video(act, target);
                else ApplicationClass.showad_foursfully(act, target);
                idle();
                Intent started = shadowOf(act).getNextStartedActivity();
                assertEquals("mask " + mask + " call " + call, superMainActivity.class.getName(), started.getComponent().getClassName());
            }
        }
        // With all networks on, the click count at 1 and a recorded purchase, showad goes straight
        // to the target, and the unchanged adpref shows no ad turn was taken.
        ad.edit().putString("admobenable", "1").putString("facebookenable", "1").putString("unityenable", "1").putInt("adclickcount", 1).commit();
        app.getSharedPreferences("iab_products", 0).edit().putString("id", "pro").putBoolean("pro", true).commit();
        int rotation = ApplicationClass.adpref;
        ApplicationClass.showad(act, target);
        assertEquals(superMainActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        assertEquals(rotation, ApplicationClass.adpref);
    }

    @Test
    public void animatedSplashPlaysAndOpensMain() {
        shadowOf(app).grantPermissions(PERMS);
        Activity splash = Robolectric.buildActivity(superSplashActivity.class).setup().get();
        idle();
        View logo = splash.findViewById(R.id.ivSplash);
        ShimmerTextView name = splash.findViewById(R.id.ivappName);
        // After 600 ms the shimmer has started.
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(name.getGradientX() > 0f); // the shimmer's band has moved over the text
        assertTrue(name.getPaint().getShader() != null);
        // At 2100 ms in total the logo animation has finished and the main screen has been
        // started.
        ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(1f, logo.getScaleX(), 0.001f); // the zoom-in ended at full size
        assertEquals(1f, logo.getAlpha(), 0.001f);
        assertEquals(superMainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void videoFromAnotherAppPlays() {
        // Host.install returns the storage root that holds the Camera sample video.
        File video = new File(Host.install(), "Camera/VID_001.mp4");
        shadowOf(app).grantPermissions(PERMS);
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(video), "video/mp4");
        Robolectric.buildActivity(Splash_Activity.class, view).setup();
        idle();
        // A VIEW intent for a video makes the splash forward to the player instead of the main
        // screen.
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), play.getComponent().getClassName());
        VideoViewActivity player = Robolectric.buildActivity(VideoViewActivity.class, play).setup().get();
        idle();
        VideoView v = player.findViewById(R.id.videoView);
        // VideoView keeps its URI in the private field mUri, so reflection is used to check which
        // file plays.
        assertEquals(video.getAbsolutePath(), ReflectionHelpers.<Uri>getField(v, "mUri").getPath());
        assertTrue(v.isPlaying());
        // Both favourite toggles are hidden for a video opened from another app.
        assertEquals(View.GONE, player.findViewById(R.id.ivFav).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.ivUnFav).getVisibility());
    }
}
