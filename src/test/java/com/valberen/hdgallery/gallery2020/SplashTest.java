/*
 * Robolectric tests for app start. The launcher intent goes through Splash_Activity to the main
 * screen after the ad settings are applied, and the offline case shows a retry panel that opens
 * system Settings. setUp prepares the host storage and grants the storage and location permissions
 * up front, so the flow is not held at a permission request.
 */
package com.valberen.hdgallery.gallery2020;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.valberen.hdgallery.gallery2020.host.Host;
import com.valberen.hdgallery.gallery2020.superactivity.Splash_Activity;
import com.valberen.hdgallery.gallery2020.superactivity.superMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Host.install();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Builds the splash with the given intent and runs the main-thread work that is due now.
     */
    private Activity launch(Intent intent) {
        Activity splash = Robolectric.buildActivity(Splash_Activity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return splash;
    }

    @Test
    public void launcherOpensSplashThenMainScreen() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The package's launcher entry must be Splash_Activity.
        assertEquals(Splash_Activity.class.getName(), launcher.getComponent().getClassName());
        Activity splash = launch(launcher);
        // my_ad.json was applied to the "admobad" preferences on the way.
        assertEquals(3, app.getSharedPreferences("admobad", 0).getInt("adclickcount", 0));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(superMainActivity.class.getName(), next.getComponent().getClassName());
        Activity main = Robolectric.buildActivity(superMainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The main screen came up with its tabbed pages.
        assertTrue(((ViewPager) main.findViewById(R.id.viewpager)).getAdapter().getCount() > 0);
    }

    @Test
    public void offlineShowsRetryPanelThatOpensSettings() {
        // Setting the active network to null makes the device look offline to the splash check.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity splash = launch(new Intent(app, Splash_Activity.class));
        assertEquals(View.VISIBLE, splash.findViewById(R.id.retry_view).getVisibility());
        // Drops any intents started during launch, so the next one read comes from the retry
        // button.
        shadowOf(splash).clearNextStartedActivities();
        splash.findViewById(R.id.retry_buttton).performClick();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());
    }
}
