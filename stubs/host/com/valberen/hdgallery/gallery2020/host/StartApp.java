// Stand-in for what the host (Robolectric) lacks: a device to start the app on. This runner (not a
// test: surefire's default includes skip it) starts the app as a user does, under Robolectric:
//   mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-Dmedia.dir=/path]
// It installs the media, launches the manifest's launcher activity, grants the permissions asked
// for, follows each started activity until the app rests, prints each screen's name and texts and
// saves a screenshot of it under the build dir (target/start/). Then it starts the app a second
// time with the same preferences and shows that no download ping is sent.
package com.valberen.hdgallery.gallery2020.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valberen.hdgallery.gallery2020.ApplicationClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartApp.AppProcess.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /** The app's process: the download-count stand-in listens before the app's onCreate pings it. */
    public static class AppProcess extends ApplicationClass {
        @Override
        public void onCreate() {
            Host.serve(this);
            super.onCreate();
        }
    }

    private final File shots = new File(System.getProperty("build.dir", new File(Host.base(), "target").getPath()), "start");
    private final Map<Object, Boolean> answered = new IdentityHashMap<>();
    private int screens, toasts;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String pkg = app.getPackageName();
        File root = Host.install();
        System.out.println("media on " + root + ": " + MediaStandIn.files(root).size() + " files");
        System.out.println("== start 1");
        follow(app);
        System.out.println("download-count stand-in (" + System.getProperty("host.download.server") + "): " + pkg
                + " counted " + Host.downloadCount(pkg) + " time(s); app's download_count prefs: " + app.getSharedPreferences("download_count", 0).getAll());
        int before = Host.downloadCount(pkg);
        System.out.println("== start 2 (the app's process starts again with the same preferences)");
        app.onCreate();
        follow(app);
        System.out.println("download-count stand-in: " + pkg + " counted " + Host.downloadCount(pkg)
                + " time(s); pings sent by start 2: " + (Host.downloadCount(pkg) - before));
    }

    /** Launches the launcher activity and follows each started activity until nothing new happens. */
    private void follow(Application app) throws Exception {
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity current = null;
        for (int quiet = 0; quiet < 40; quiet++) {
            if (next != null) {
                if (current != null) show(current);
                current = launch(next);
                quiet = 0;
            }
            settle();
            grant(current);
            next = shadowOf(app).getNextStartedActivity();
            while (next != null && (next.getComponent() == null || !next.getComponent().getPackageName().equals(app.getPackageName()))) {
                // the system's permission prompt is answered by grant(); anything else leaves the app
                if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) System.out.println("  (leaves the app: " + next + ")");
                next = shadowOf(app).getNextStartedActivity();
            }
        }
        show(current);
        System.out.println("rests on " + current.getClass().getSimpleName());
    }

    private Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("-> " + cls.getSimpleName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Runs what is due on the main looper, lets background work (threads, Volley) land, moves the clock on. */
    private void settle() throws InterruptedException {
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        for (; toasts < ShadowToast.shownToastCount(); toasts++) System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
    }

    /** Answers a permission prompt as a user who taps "Allow" for each permission. */
    private void grant(Activity activity) {
        ShadowActivity.PermissionsRequest ask = shadowOf(activity).getLastRequestedPermission();
        if (ask == null || answered.put(ask, true) != null) return;
        System.out.println("  permission prompt: " + String.join(", ", ask.requestedPermissions) + " -> Allow");
        shadowOf((Application) activity.getApplicationContext()).grantPermissions(ask.requestedPermissions);
        activity.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[ask.requestedPermissions.length]);
    }

    /** Prints the screen's name and visible texts (and a dialog on top of it) and saves its screenshot. */
    private void show(Activity activity) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View top = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
        List<String> texts = new ArrayList<>();
        texts(activity.getWindow().getDecorView(), texts);
        String name = activity.getClass().getSimpleName();
        System.out.println("  screen " + name + ": " + texts);
        if (top != null) {
            List<String> more = new ArrayList<>();
            texts(top, more);
            System.out.println("  dialog on top: " + more);
        }
        shots.mkdirs();
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        if (top != null) top.draw(canvas);
        File png = new File(shots, String.format("%02d-%s.png", ++screens, name));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screenshot " + png);
    }

    private static void texts(View v, List<String> out) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().length() > 0)
            out.add(((TextView) v).getText().toString().trim());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }
}
