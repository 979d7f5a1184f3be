/*
 * Serves as the launch screen: it reads the ad settings bundled in the my_ad.json asset, saves
 * them to the admobad preferences, and starts whichever ad networks they enable. It then does one
 * of two things: it shows a dialog that cannot be dismissed and that points to another package, or
 * it loads an interstitial whose close or load failure sends the user onward. Where the user goes
 * depends on the launching intent. A VIEW intent with a video MIME type goes to VideoViewActivity
 * after a permission request, and any intent without both an action of VIEW and a type goes to
 * superMainActivity. Meanwhile a Handler checks connectivity once a second and drives the retry
 * panel and its button until onDestroy removes the callback.
 */
package com.valberen.hdgallery.gallery2020.superactivity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ornach.bitpermission.BitPermission;
import com.ornach.bitpermission.PermissionListener;
import com.valberen.hdgallery.gallery2020.ApplicationClass;
import com.valberen.hdgallery.gallery2020.R;
import com.valberen.hdgallery.gallery2020.superutils.HDMXPlayerPathUtils;
import com.unity3d.ads.UnityAds;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Splash_Activity extends AppCompatActivity {
    private ImageView image_nointernet;
    LinearLayout retry_view;
    String value = "";
    CardView retry_buttton;
    ArrayList<String> urls = new ArrayList<>();
    public static String response;
    TextView retry_text;
    /**
     * Set by the connectivity poll: true makes the retry button restart this screen, and false
     * makes it open system Settings.
     */
    boolean is_retry;
    /**
     * The Handler and its self-reposting Runnable are kept as fields so that onDestroy can remove
     * the pending callback.
     */
    private Handler refreshHandler;
    private Runnable runnable;
    private String date;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The screen stays awake while the splash is up.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The same value is passed as the mask so only that bit changes.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash_acticity);
        retry_view = findViewById(R.id.retry_view);
        retry_buttton = findViewById(R.id.retry_buttton);
        image_nointernet = findViewById(R.id.image_nointernet);
        retry_text = findViewById(R.id.retry_text);
        Glide.with(this).load("file:///android_asset/no_internet.gif").into(image_nointernet);

        // The panel is shown at once if the device is offline at start. No code in this class
        // hides it again; the poll only changes its label and is_retry.
        if (!isNetworkAvailable()) {
            is_retry = false;
            retry_view.setVisibility(View.VISIBLE);
        }

        refreshHandler = new Handler();
        // Runs every second. When online, it sets the label to Retry and arms a restart. When
        // offline, it shows the panel and switches the button to open Settings. It reposts itself
        // at the end, so it keeps running until onDestroy removes it.
        runnable = new Runnable() {
            public void run() {
                if (isNetworkAvailable()) {
                    is_retry = true;
                    retry_text.setText("Retry");
                } else {
                    retry_view.setVisibility(View.VISIBLE);
                    is_retry = false;
                    retry_text.setText("Please Connect To Internet");
                }
                refreshHandler.postDelayed(this, 1000);
            }
        };
        // The first check fires one second after onCreate, so for that second is_retry keeps its
        // default false and a tap opens Settings.
        refreshHandler.postDelayed(runnable, 1000);

        retry_buttton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restarting launches a fresh instance of this activity and finish() closes this
                // one, so the whole ad flow runs again. No onActivityResult override exists here,
                // so returning from Settings with request code 0 only resumes this screen.
                if (is_retry) {
                    startActivity(new Intent(Splash_Activity.this, Splash_Activity.class));
                    finish();
                } else
                    startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
            }
        });

        // Ad setup runs right after the UI wiring, whether or not the network is available.
        applyAdConfig(loadJSONFromAsset());

    }

    /**
     * Copies the stream into the file in 1024-byte chunks until read returns 0 or -1, then closes
     * both streams in finally. Errors are printed and not thrown, so a caller cannot tell a
     * partial copy from a full one.
     */
    void writeFile(InputStream inputStream, File file) {
        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            while (true) {
                int read = inputStream.read(buffer);
                if (read <= 0) {
                    break;
                }
                outputStream.write(buffer, 0, read);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                inputStream.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Reads the asset in a single read call into a buffer sized by available(), then decodes it as
     * UTF-8. On IOException it prints the trace and returns null instead of throwing.
     */
    public String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = getAssets().open("my_ad.json");

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Every key is read with getString, getJSONObject or getJSONArray, which throw JSONException
     * when a key is absent. The catch at the end then skips every later step: preferences written
     * before the missing key stay saved, and neither the ad nor the dialog appears.
     */
    private void applyAdConfig(String json) {

        try {
            JSONObject config = new JSONObject(json);
            // One editor is reused for every key. Each apply() commits the edits made so far in
            // the background, so values reach the admobad file one at a time.
            SharedPreferences.Editor editor = getSharedPreferences("admobad", Context.MODE_PRIVATE).edit();
            String newpackage = config.getString("new_package");
            editor.putString("status", config.getString("status")).apply();
            // The array is stored as its JSON text through string concatenation, so it comes back
            // as a single string such as ["a","b"].
            editor.putString("vnames", config.getJSONArray("vnames") + "").apply();
            editor.putString("admobenable", config.getString("admobenable")).apply();
            editor.putString("facebookenable", config.getString("facebookenable")).apply();
            editor.putString("unityenable", config.getString("unityenable")).apply();
            // These counts arrive as strings and are converted, so "3" is stored as the int 3.
            editor.putInt("adclickcount", Integer.parseInt(config.getString("adclickcount"))).apply();
            editor.putInt("invideoad_time", Integer.parseInt(config.getString("invideoad_time"))).apply();

            JSONObject admobad = config.getJSONObject("admob");
            editor.putString("admob_ins", admobad.getString("ins")).apply();
            editor.putString("admob_banner", admobad.getString("banner")).apply();
            editor.putString("admob_nativ", admobad.getString("nativ")).apply();

            JSONObject facebookad = config.getJSONObject("facebook");
            editor.putString("facebook_ins", facebookad.getString("ins")).apply();
            editor.putString("facebook_banner", facebookad.getString("banner")).apply();
            editor.putString("facebook_nativ", facebookad.getString("nativ")).apply();

            JSONObject unityad = config.getJSONObject("unity");
            editor.putString("unityappid", unityad.getString("app")).apply();

            // Each network starts only when its flag equals "1", ignoring case. Any other value,
            // such as "0", leaves that network off, although its ids are still saved above.
            if (config.getString("admobenable").equalsIgnoreCase("1")) {
                ApplicationClass.admob = ApplicationClass.loadadadmob(this);
            }

            if(config.getString("facebookenable").equalsIgnoreCase("1")){
                ApplicationClass.facebook = ApplicationClass.loadad(Splash_Activity.this);
            }

            if(config.getString("unityenable").equalsIgnoreCase("1")){
                // Unity starts with the app id from the unity object; the third argument, false,
                // is the test-mode flag of UnityAds.initialize.
                UnityAds.initialize(this, unityad.getString("app"), false);
            }

            Log.e("mylog", "onResponse: "+newpackage );
            // An empty new_package means no redirect, so the interstitial path runs. Any other
            // value shows the update dialog instead, and no ad is loaded.
            if (newpackage.equalsIgnoreCase("")) {
                SharedPreferences adPrefs = getSharedPreferences("admobad", Context.MODE_PRIVATE);
                InterstitialAd mInterstitialAd = new InterstitialAd(Splash_Activity.this);
                // The ad unit id is read back from the preferences written just above. apply()
                // updates the in-memory copy at once, so the value is already visible here.
                mInterstitialAd.setAdUnitId(adPrefs.getString("admob_ins", ""));
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                mInterstitialAd.loadAd(adRequest);
                // The listener is attached after loadAd is called. The user moves on only through
                // onAdClosed or onAdFailedToLoad, so if neither fires the user stays on the splash
                // screen.
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();

                        // The intent that launched the splash decides the target. The non-null
                        // type check keeps startsWith from throwing. A VIEW intent whose type does
                        // not start with video/ matches neither branch and starts nothing.
                        Intent intent = getIntent();
                        String action = intent.getAction();
                        String type = intent.getType();
                        Uri data = intent.getData();

                        try {
                            if (Intent.ACTION_VIEW.equals(action) && type != null) {
                                if (Intent.ACTION_VIEW.equals(action) && type.startsWith("video/")) {
                                    PermissionListener permissionlistener = new PermissionListener() {
                                        public void onPermissionGranted() {
                                            // The string returned for the incoming Uri is passed
                                            // as medium, with is_uri set and videoType OTHER_APP.
                                            // That videoType leaves the player's favourite list
                                            // empty.
                                            String path = HDMXPlayerPathUtils.getPath(Splash_Activity.this, data);
                                            Intent playerIntent = new Intent(Splash_Activity.this, VideoViewActivity.class);
                                            playerIntent.putExtra("medium", path);
                                            playerIntent.putExtra("is_uri", true);
                                            playerIntent.putExtra("videoType", "OTHER_APP");
                                            startActivity(playerIntent);
                                            // finish() takes the splash off the back stack, so
                                            // Back from the player does not return to it.
                                            finish();
                                        }

                                        public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                                            Toasty.error(Splash_Activity.this, "Storage Permission is Necessary..").show();
                                        }
                                    };
                                    // All four permissions are requested together. On denial, an
                                    // error toast appears and the user stays on this screen with
                                    // no further route.
                                    BitPermission.with(Splash_Activity.this)
                                            .setPermissionListener(permissionlistener)
                                            .setPermissions("android.permission.READ_EXTERNAL_STORAGE",
                                                    "android.permission.WRITE_EXTERNAL_STORAGE",
                                                    "android.permission.ACCESS_FINE_LOCATION",
                                                    "android.permission.ACCESS_COARSE_LOCATION")
                                            .build().request();
                                }

                            } else {

                                PermissionListener permissionlistener = new PermissionListener() {
                                    public void onPermissionGranted() {
                                        // Unlike the video branch, this branch does not finish the
                                        // splash, so it stays in the back stack under the main
                                        // screen.
                                        Intent mainIntent = new Intent(Splash_Activity.this, superMainActivity.class);
                                        startActivity(mainIntent);
                                    }

                                    public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                                        Toasty.error(Splash_Activity.this, "Storage Permission is Necessary..").show();
                                    }
                                };
                                BitPermission.with(Splash_Activity.this).setPermissionListener(permissionlistener).setPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION").build().request();
                            }

                        } catch (Exception e) {
                        }
                    }

                    // Uses the same routing as onAdClosed, so a failed load still moves the user
                    // on. The one difference is that the video intent here does not carry is_uri.
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);

                        Intent intent = getIntent();
                        String action = intent.getAction();
                        String type = intent.getType();
                        Uri data = intent.getData();

                        try {
                            if (Intent.ACTION_VIEW.equals(action) && type != null) {
                                if (Intent.ACTION_VIEW.equals(action) && type.startsWith("video/")) {
                                    PermissionListener permissionlistener = new PermissionListener() {
                                        public void onPermissionGranted() {
                                            String path = HDMXPlayerPathUtils.getPath(Splash_Activity.this, data);
                                            Intent playerIntent = new Intent(Splash_Activity.this, VideoViewActivity.class);
                                            playerIntent.putExtra("medium", path);
                                            playerIntent.putExtra("videoType", "OTHER_APP");
                                            startActivity(playerIntent);
                                            finish();
                                        }

                                        public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                                            Toasty.error(Splash_Activity.this, "Storage Permission is Necessary..").show();
                                        }
                                    };
                                    BitPermission.with(Splash_Activity.this)
                                            .setPermissionListener(permissionlistener)
                                            .setPermissions("android.permission.READ_EXTERNAL_STORAGE",
                                                    "android.permission.WRITE_EXTERNAL_STORAGE",
                                                    "android.permission.ACCESS_FINE_LOCATION",
                                                    "android.permission.ACCESS_COARSE_LOCATION")
                                            .build().request();
                                }

                            } else {

                                PermissionListener permissionlistener = new PermissionListener() {
                                    public void onPermissionGranted() {
                                        Intent mainIntent = new Intent(Splash_Activity.this, superMainActivity.class);
                                        startActivity(mainIntent);
                                    }

                                    public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                                        Toasty.error(Splash_Activity.this, "Storage Permission is Necessary..").show();
                                    }
                                };
                                BitPermission.with(Splash_Activity.this).setPermissionListener(permissionlistener).setPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION").build().request();
                            }

                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        // The ad is shown as soon as it loads; closing it triggers onAdClosed and
                        // the routing above.
                        mInterstitialAd.show();
                    }
                });
            } else {
                update(newpackage);
            }

        } catch (JSONException e) {
            // Reached when a required key is missing or has the wrong type. The error is only
            // logged, leaving the user on the splash with its connectivity poll still running.
            e.printStackTrace();
            Log.e("mylog", "onResponse: "+e.getMessage());
        }
    }

    /**
     * Shows a dialog that cannot be dismissed with Back or an outside tap. Its only action opens
     * the given package or its store page, and the dialog itself stays open afterwards.
     */
    void update(final String packageName) {
        Dialog dialog = new Dialog(this);
        dialog.setCancelable(false);
        View updatedialog = getLayoutInflater().inflate(R.layout.installnewappdialog, null);
        dialog.setContentView(updatedialog);

        TextView update = updatedialog.findViewById(R.id.update);

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the package is installed, its launch intent is started. If that start throws,
                // the store page is opened instead.
                if (Splash_Activity.this.appInstalledOrNot(packageName)) {

                    try {
                        Splash_Activity.this.startActivity(Splash_Activity.this.getPackageManager().getLaunchIntentForPackage(packageName));
                    } catch (Exception e) {

                        try {
                            // The store link is the playstorurl_front string resource followed by
                            // the package name. An ActivityNotFoundException, raised when nothing
                            // can open the link, is ignored, so the click then does nothing.
                            Splash_Activity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Splash_Activity.this.getResources().getString(R.string.playstorurl_front) + packageName)));
                        } catch (ActivityNotFoundException anfe) {
                        }
                    }
                } else {
                    try {
                        Splash_Activity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Splash_Activity.this.getResources().getString(R.string.playstorurl_front) + packageName)));
                    } catch (ActivityNotFoundException anfe) {
                    }

                }
            }
        });


        // Dialog.create() exists only from API 21, hence the guard; on older versions show()
        // creates the dialog itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog.create();
        }
        dialog.show();

        // Size and background are set after show(). The full-width window with a transparent
        // background lets the inflated layout's own look replace the default dialog frame.
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Used by the update dialog to choose between launching the package and opening its store
     * page.
     */
    private boolean appInstalledOrNot(String packageName) {
        PackageManager pm = this.getPackageManager();

        try {
            // Only whether NameNotFoundException is thrown matters here.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return false;
    }

    /**
     * Returns false when there is no active network, as in airplane mode, or when one exists but
     * is not yet connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this removal, the one-second poll would keep reposting itself and touching views
        // after the activity is gone.
        refreshHandler.removeCallbacks(runnable);
    }
}
