/*
 * Runs app-wide startup and decides, on each navigation request, whether to show a full-screen
 * interstitial from AdMob, Facebook Audience Network or Unity Ads before starting the given
 * Intent. onCreate initialises the ad SDKs and clears the ad preferences once. Until the server
 * confirms it, onCreate also posts a one-time download count through a lazily created Volley
 * queue. The three showad entry points read enable flags and thresholds from the "admobad"
 * preferences, rotate between networks through the shared static adpref, and hand off to
 * showadmob, showfacebook or showunity. Each of those either shows a ready ad and starts the
 * Intent when it ends, or requests a new ad and starts the Intent at once.
 */
package com.valberen.hdgallery.gallery2020;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ankushgrover.hourglass.Hourglass;
import com.droidnet.DroidNet;
import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

/**
 * Ad state is held in static fields so any Activity can call the show methods without a reference
 * to the Application; only the Volley queue and some preference handles belong to the instance.
 */
public class ApplicationClass extends MultiDexApplication {

    /**
     * Set in onCreate; getInstance returns null until then.
     */
    private static ApplicationClass mInstance;
    public static final String TAG = "MyApplication";
    private RequestQueue mRequestQueue;
    /**
     * Shared interstitial for Facebook Audience Network, replaced by a freshly loading ad after a
     * dismissal or when it is found not loaded.
     */
    public static com.facebook.ads.InterstitialAd facebook;
    /**
     * Shared AdMob interstitial, replaced by a freshly loading ad after a close or when it is null
     * or not loaded.
     */
    public static InterstitialAd admob;
    public static SharedPreferences ad_prefs,clear_pref;
    public static boolean ad_toggale = false, ad_toggale1 = false, firstProcessMoment = true;
    /**
     * Rotation cursor shared by showad, showad_in_video and showad_foursfully. With all three
     * networks enabled it cycles 0 (Facebook), 1 (AdMob), 2 (Unity), then back to 0. The
     * two-network branches treat 0 as the first network and any other value as the second, then
     * reset to 0. It is static and not persisted, so it restarts at 0 in each new process.
     */
    public static int adpref = 0;
    public static String admob_video = "",admob_banner = "", admob_nativ = "", admob_ins = "", appnext_app = "";
    private static SharedPreferences iab_pref;
    public static int load_intr_ad = 2, show_intr_ad = 5;
    private SharedPreferences sharedPreferences;
    private SharedPreferences downloadCountPrefs;
    /**
     * Per-process call counters for showad and showad_in_video. Each starts at 1, and an ad is due
     * when the counter equals the threshold in adclick.
     */
    private static int adclickcount = 1,adclickcount_video = 1;
    public static boolean fbShown = true;
    /**
     * Threshold reloaded from preferences at the start of each showad or showad_in_video call;
     * both methods write this same field, each from its own preference key.
     */
    private static int adclick = 1;

    public Context getContext() {
        return this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before plus_one can run, because plus_one queues its request through
        // getInstance(), which returns this field.
        mInstance = this;
        DroidNet.init(this);

        // permitAll turns off every StrictMode thread check for the main thread, so disk or
        // network work done there is not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        MultiDex.install(this);

        // The Facebook and AdMob SDKs are started here; Unity Ads is only initialised later, in
        // showunity, when it reports not ready.
        AudienceNetworkAds.initialize(this);
        // Both editors are taken up front, but they are only committed in the one-time clear
        // below.
        clear_pref = getSharedPreferences("clear_pref1",Context.MODE_PRIVATE);
        SharedPreferences.Editor clearPrefEditor = clear_pref.edit();
        ad_prefs = getSharedPreferences("ad_prefs",Context.MODE_PRIVATE);
        SharedPreferences.Editor adPrefsEditor = ad_prefs.edit();
        // The completion callback is empty, so nothing here waits for AdMob to finish starting.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        downloadCountPrefs = getSharedPreferences("download_count",
                Context.MODE_PRIVATE);
        // 0 means the server has not acknowledged the download count. plus_one writes 1 only on a
        // "success" reply, so a failed or malformed reply leads to another attempt on the next
        // process start.
        int downloadCounted = downloadCountPrefs.getInt("isadd_indownload",0);
        if (downloadCounted == 0){
            Log.e("checkfordownload", "onCreate: "+ 1 );
            plus_one();
        }

        // One-time reset. When clear_or_not is still 0, every key in ad_prefs is wiped and the
        // flag is set to 1 so later starts skip this block. commit() writes synchronously, so the
        // flag is on disk before onCreate returns.
        int cleared = clear_pref.getInt("clear_or_not", 0);
        if (cleared==0){
            adPrefsEditor.clear();
            adPrefsEditor.commit();
            clearPrefEditor.putInt("clear_or_not",1);
            clearPrefEditor.commit();
        }


    }

    /**
     * Returns the value last written by activityResumed or activityPaused; it is false until
     * either is called.
     */
    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }

    /**
     * A single static flag for all activities, holding only the result of the latest resume or
     * pause call.
     */
    public static boolean activityVisible;

    /**
     * Starts intent, showing an interstitial on every adclick-th call. Example with the
     * "adclickcount" preference at 3: calls one and two find the counter at 1 and then 2,
     * increment it and start the Intent directly. Call three matches, resets the counter to 1 and
     * hands off to an ad method, which starts the Intent itself. With a threshold of 1, every call
     * shows an ad.
     */
    public static void showad(final Context context, final Intent intent) {

        SharedPreferences sharedPreferences = context.getSharedPreferences("admobad", Context.MODE_PRIVATE);

        // When the key is absent, the default of 1 means an ad on every call.
        adclick = sharedPreferences.getInt("adclickcount", 1);


        // The key to test is itself stored under "id", with "id" as the default. When the boolean
        // under that key is true, the whole ad path is skipped and only the Intent is started.
        iab_pref = context.getSharedPreferences(
                "iab_products", 0);

        if (!iab_pref.getBoolean(
                iab_pref.getString("id", "id"), false)) {

            // Each enable flag is a string that counts as on when absent, because the default is
            // "1". Branches go from all three networks down to none, and the first match wins.
            if (sharedPreferences.getString("admobenable", "1").equalsIgnoreCase("1") && sharedPreferences.getString("unityenable", "1").equalsIgnoreCase("1")
                    && sharedPreferences.getString("facebookenable", "1").equalsIgnoreCase("1")) {
                if (adclickcount == adclick) {
                    adclickcount = 1;
                    // Three-way rotation: adpref 0 shows Facebook, 1 shows AdMob and 2 shows
                    // Unity. The cursor is advanced before the call, so the next due ad uses the
                    // next network.
                    if (adpref == 0) {
                        adpref = 1;
                        showfacebook(context, intent);
                    } else if (adpref == 1) {
                        adpref = 2;
                        showadmob(context, intent);
                    } else {
                        adpref = 0;
                        showunity(context, intent);
                    }
                } else {
                    adclickcount++;
                    try {
                        // Exceptions from startActivity are caught and dropped, so a failed
                        // navigation goes unreported to the caller.
                        context.startActivity(intent);
                    } catch (Exception e) {
                    }
                }
            } else {
                // Reached only when at least one network is off. For the AdMob-Unity pair, adpref
                // 0 picks AdMob and becomes 1. Any other value, including a 2 left by the
                // three-way rotation, picks Unity and resets to 0.
                if (sharedPreferences.getString("admobenable", "1").equalsIgnoreCase("1") && sharedPreferences.getString("unityenable", "1").equalsIgnoreCase("1")) {
                    if (adclickcount == adclick) {
                        adclickcount = 1;
                        if (adpref == 0) {
                            adpref = 1;
                            showadmob(context, intent);
                        } else {
                            adpref = 0;
                            showunity(context, intent);
                        }
                    } else {
                        adclickcount++;
                        try {
                            context.startActivity(intent);
                        } catch (Exception e) {
                        }
                    }
                } else {
                    // Unity and Facebook pair: Facebook on adpref 0, Unity otherwise, with the
                    // same 0/1 alternation.
                    if (sharedPreferences.getString("unityenable", "1").equalsIgnoreCase("1") && sharedPreferences.getString("facebookenable", "1").equalsIgnoreCase("1")) {
                        if (adclickcount == adclick) {
                            adclickcount = 1;
                            if (adpref == 0) {
                                adpref = 1;
                                showfacebook(context, intent);
                            } else {
                                adpref = 0;
                                showunity(context, intent);
                            }
                        } else {
                            adclickcount++;
                            try {
                                context.startActivity(intent);
                            } catch (Exception e) {
                            }
                        }
                    } else {
                        // AdMob and Facebook pair: Facebook on adpref 0, AdMob otherwise.
                        if (sharedPreferences.getString("admobenable", "1").equalsIgnoreCase("1") && sharedPreferences.getString("facebookenable", "1").equalsIgnoreCase("1")) {
                            if (adclickcount == adclick) {
                                adclickcount = 1;
                                if (adpref == 0) {
                                    adpref = 1;
                                    showfacebook(context, intent);
                                } else {
                                    adpref = 0;
                                    showadmob(context, intent);
                                }
                            } else {
                                adclickcount++;
                                try {
                                    context.startActivity(intent);
                                } catch (Exception e) {
                                }
                            }
                        } else {
                            // Single-network cases still count calls but leave adpref as it was.
                            if (sharedPreferences.getString("facebookenable", "1").equalsIgnoreCase("1")) {
                                if (adclickcount == adclick) {
                                    adclickcount = 1;
                                    showfacebook(context, intent);
                                } else {
                                    adclickcount++;
                                    try {
                                        context.startActivity(intent);
                                    } catch (Exception e) {
                                    }
                                }
                            } else {
                                if (sharedPreferences.getString("admobenable", "1").equalsIgnoreCase("1")) {
                                    if (adclickcount == adclick) {
                                        adclickcount = 1;
                                        showadmob(context, intent);
                                    } else {
                                        adclickcount++;
                                        try {
                                            context.startActivity(intent);
                                        } catch (Exception e) {
                                        }
                                    }
                                } else if (sharedPreferences.getString("unityenable", "1").equalsIgnoreCase("1")) {
                                    if (adclickcount == adclick) {
                                        adclickcount = 1;
                                        showunity(context, intent);
                                    } else {
                                        adclickcount++;
                                        try {
                                            context.startActivity(intent);
                                        } catch (Exception e) {
                                        }
                                    }
                                } else {
                                    // All three flags are off: no ad is shown, and the counter is
                                    // neither advanced nor reset.
                                    try {
                                        context.startActivity(intent);
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // The "id" check bypassed ads: navigation only, with the counter untouched.
            try {
                context.startActivity(intent);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Same decision tree as showad, but counted by adclickcount_video against the "invideoad_time"
     * threshold, so these navigations keep their own cadence while sharing the adpref rotation.
     * Example: with invideoad_time at 2, the first call raises the counter to 2 and navigates; the
     * second shows an ad and resets the counter to 1.
     */
    public static void showad_in_video(final Context context, final Intent intent) {

        SharedPreferences sharedPreferences = context.getSharedPreferences("admobad", Context.MODE_PRIVATE);

        // This writes the adclick field shared with showad. Because every call rereads it first,
        // each method compares against its own threshold.
        adclick = sharedPreferences.getInt("invideoad_time", 1);


        iab_pref = context.getSharedPreferences(
                "iab_products", 0);

        if (!iab_pref.getBoolean(
                iab_pref.getString("id", "id"), false)) {

            if (sharedPreferences.getString("admobenable", "1").equalsIgnoreCase("1") && sharedPreferences.getString("unityenable", "1").equalsIgnoreCase("1")
                    && sharedPreferences.getString("facebookenable", "1").equalsIgnoreCase("1")) {
                if (adclickcount_video == adclick) {
                    adclickcount_video = 1;
                    // adpref is shared with showad, so an ad shown here also moves the rotation
                    // for the next showad call.
                    if (adpref == 0) {
                        adpref = 1;
                        showfacebook(context, intent);
                    } else if (adpref == 1) {
                        adpref = 2;
                        showadmob(context, intent);
                    } else {
                        adpref = 0;
                        showunity(context, intent);
                    }
                } else {
                    adclickcount_video++;
                    try {
                        context.startActivity(intent);
                    } catch (Exception e) {
                    }
                }
            } else {
                if (sharedPreferences.getString("admobenable", "1").equalsIgnoreCase("1") && sharedPreferences.getString("unityenable", "1").equalsIgnoreCase("1")) {
                    if (adclickcount_video == adclick) {
                        adclickcount_video = 1;
                        if (adpref == 0) {
                            adpref = 1;
                            showadmob(context, intent);
                        } else {
                            adpref = 0;
                            showunity(context, intent);
                        }
                    } else {
                        adclickcount_video++;
                        try {
                            context.startActivity(intent);
                        } catch (Exception e) {
                        }
                    }
                } else {
                    if (sharedPreferences.getString("unityenable", "1").equalsIgnoreCase("1") && sharedPreferences.getString("facebookenable", "1").equalsIgnoreCase("1")) {
                        if (adclickcount_video == adclick) {
                            adclickcount_video = 1;
                            if (adpref == 0) {
                                adpref = 1;
                                showfacebook(context, intent);
                            } else {
                                adpref = 0;
                                showunity(context, intent);
                            }
                        } else {
                            adclickcount_video++;
                            try {
                                context.startActivity(intent);
                            } catch (Exception e) {
                            }
                        }
                    } else {
                        if (sharedPreferences.getString("admobenable", "1").equalsIgnoreCase("1") && sharedPreferences.getString("facebookenable", "1").equalsIgnoreCase("1")) {
                            if (adclickcount_video == adclick) {
                                adclickcount_video = 1;
                                if (adpref == 0) {
                                    adpref = 1;
                                    showfacebook(context, intent);
                                } else {
                                    adpref = 0;
                                    showadmob(context, intent);
                                }
                            } else {
                                adclickcount_video++;
                                try {
                                    context.startActivity(intent);
                                } catch (Exception e) {
                                }
                            }
                        } else {
                            if (sharedPreferences.getString("facebookenable", "1").equalsIgnoreCase("1")) {
                                Log.e("my_log", "showad_in_video: "+adclickcount_video+"    "+adclick );
                                if (adclickcount_video == adclick) {
                                    adclickcount_video = 1;
                                    showfacebook(context, intent);
                                } else {
                                    adclickcount_video++;
                                    try {
                                        context.startActivity(intent);
                                    } catch (Exception e) {
                                    }
                                }
                            } else {
                                if (sharedPreferences.getString("admobenable", "1").equalsIgnoreCase("1")) {
                                    if (adclickcount_video == adclick) {
                                        adclickcount_video = 1;
                                        showadmob(context, intent);
                                    } else {
                                        adclickcount_video++;
                                        try {
                                            context.startActivity(intent);
                                        } catch (Exception e) {
                                        }
                                    }
                                } else if (sharedPreferences.getString("unityenable", "1").equalsIgnoreCase("1")) {
                                    if (adclickcount_video == adclick) {
                                        adclickcount_video = 1;
                                        showunity(context, intent);
                                    } else {
                                        adclickcount_video++;
                                        try {
                                            context.startActivity(intent);
                                        } catch (Exception e) {
                                        }
                                    }
                                } else {
                                    try {
                                        context.startActivity(intent);
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {
            try {
                context.startActivity(intent);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Shows an ad on every call, with no counter or threshold. It uses the same enable-flag tree
     * and adpref rotation as showad, and falls back to plain navigation only when the "id" check
     * bypasses ads or all three flags are off.
     */
    public static void showad_foursfully(final Context context, final Intent intent) {

        SharedPreferences sharedPreferences = context.getSharedPreferences("admobad", Context.MODE_PRIVATE);
        Log.e("mylog", "showad_foursfully: " );


        iab_pref = context.getSharedPreferences(
                "iab_products", 0);
        // Logs the bypass flag, which the condition below then reads again.
        Log.e("mylog", "showad_foursfully: "+iab_pref.getBoolean(
                iab_pref.getString("id", "id"), false) );
        if (!iab_pref.getBoolean(
                iab_pref.getString("id", "id"), false)) {

            if (sharedPreferences.getString("admobenable", "1").equalsIgnoreCase("1") && sharedPreferences.getString("unityenable", "1").equalsIgnoreCase("1")
                    && sharedPreferences.getString("facebookenable", "1").equalsIgnoreCase("1")) {

                if (adpref == 0) {
                    adpref = 1;
                    showfacebook(context, intent);
                } else if (adpref == 1) {
                    adpref = 2;
                    showadmob(context, intent);
                } else {
                    adpref = 0;
                    showunity(context, intent);
                }

            } else {
                if (sharedPreferences.getString("admobenable", "1").equalsIgnoreCase("1") && sharedPreferences.getString("unityenable", "1").equalsIgnoreCase("1")) {

                    if (adpref == 0) {
                        adpref = 1;
                        showadmob(context, intent);
                    } else {
                        adpref = 0;
                        showunity(context, intent);
                    }

                } else {
                    if (sharedPreferences.getString("unityenable", "1").equalsIgnoreCase("1") && sharedPreferences.getString("facebookenable", "1").equalsIgnoreCase("1")) {

                        if (adpref == 0) {
                            adpref = 1;
                            showfacebook(context, intent);
                        } else {
                            adpref = 0;
                            showunity(context, intent);
                        }

                    } else {
                        if (sharedPreferences.getString("admobenable", "1").equalsIgnoreCase("1") && sharedPreferences.getString("facebookenable", "1").equalsIgnoreCase("1")) {

                            if (adpref == 0) {
                                adpref = 1;
                                showfacebook(context, intent);
                            } else {
                                adpref = 0;
                                showadmob(context, intent);
                            }

                        } else {
                            // Single networks are shown directly, and adpref is left unchanged.
                            if (sharedPreferences.getString("facebookenable", "1").equalsIgnoreCase("1")) {

                                showfacebook(context, intent);

                            } else {
                                if (sharedPreferences.getString("admobenable", "1").equalsIgnoreCase("1")) {

                                    showadmob(context, intent);

                                } else if (sharedPreferences.getString("unityenable", "1").equalsIgnoreCase("1")) {

                                    showunity(context, intent);
                                } else {
                                    try {
                                        context.startActivity(intent);
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {
            try {
                context.startActivity(intent);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Shows the AdMob interstitial when one is loaded. Otherwise it starts loading a new one and
     * navigates at once; a null admob (no splash ran in this process) counts as not loaded.
     */
    public static void showadmob(final Context context, final Intent intent) {
        // A ready ad takes one of two paths. With a null intent, a three-second countdown dialog
        // runs before the ad; otherwise the ad is shown at once.
        if (admob != null && admob.isLoaded()) {
            if (intent == null) {
                final Dialog dialog = new Dialog(context);
                View v = LayoutInflater.from(context).inflate(R.layout.adloadinground, null);
                dialog.setContentView(v);
                dialog.setCancelable(false);
                dialog.show();
                // Stretches the dialog to the full screen width while keeping its height to the
                // content.
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

                final CircularProgressIndicator circular_progress = v.findViewById(R.id.circular_progress);

                circular_progress.setProgress(0, 100);
                // Hourglass(3000, 100) runs for three seconds with a tick every 100 ms;
                // onTimerFinish then dismisses the dialog and shows the ad.
                Hourglass timer = new Hourglass(3000, 100) {

                    @Override
                    public void onTimerTick(long timeRemaining) {
                        // 3000 ms remaining maps to 100 percent
                        double d = timeRemaining / 10 / 3;

                        // The division is long integer arithmetic done before widening to double,
                        // so results are whole numbers. For example, 2950 ms gives 2950/10 = 295,
                        // then 295/3 = 98; 1450 ms gives 48. The ring therefore drains from about
                        // 100 toward 0.
                        circular_progress.setProgress(d, 100);

                    }

                    @Override
                    public void onTimerFinish() {
                        // Errors from dismiss are ignored so the ad is still shown.
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                        }

                        admob.show();
                        // The listener is attached right after show() and replaces the empty one
                        // from loadadadmob. On close it starts loading the next ad before
                        // navigating, so a later showadmob call can find one loaded.
                        admob.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                admob = loadadadmob(context);
                                try {
                                    context.startActivity(intent);
                                } catch (Exception e) {
                                }
                            }
                        });

                    }
                };

                timer.startTimer();
            } else {
                // With an intent, there is no countdown: the ad shows immediately and navigation
                // waits for onAdClosed.
                admob.show();
                admob.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        admob = loadadadmob(context);
                        try {
                            context.startActivity(intent);
                        } catch (Exception e) {
                        }
                    }
                });
            }

        } else {

            // The old object is dropped here; the next call tests isLoaded() on this newly
            // requested ad.
            admob = loadadadmob(context);

            try {
                context.startActivity(intent);
            } catch (Exception e) {
            }
        }
    }


    /**
     * Unlike showadmob and showunity, this always runs the three-second countdown before a loaded
     * Facebook interstitial, whether or not intent is null. Navigation happens on dismissal. When
     * no ad is loaded, a new one is requested and the Intent starts at once.
     */
    public static void showfacebook(final Context context, final Intent intent) {
        if (facebook != null && facebook.isAdLoaded()) {
            final Dialog dialog = new Dialog(context);
            View v = LayoutInflater.from(context).inflate(R.layout.adloadinground, null);
            dialog.setContentView(v);
            dialog.setCancelable(false);
            dialog.show();
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

            final CircularProgressIndicator circular_progress = v.findViewById(R.id.circular_progress);

            circular_progress.setProgress(0, 100);
            Hourglass timer = new Hourglass(3000, 100) {

                @Override
                public void onTimerTick(long timeRemaining) {
                    // Same truncated progress as in showadmob; for example, 2000 ms remaining
                    // gives 200/3 = 66.
                    double d = timeRemaining / 10 / 3;

                    circular_progress.setProgress(d, 100);

                }

                @Override
                public void onTimerFinish() {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                    }
                    // facebook is read when the timer ends, not when it starts, so it must still
                    // refer to the loaded ad three seconds later.
                    facebook.show();
                    facebook.setAdListener(new AbstractAdListener() {
                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            super.onInterstitialDismissed(ad);
                            // The ad is replaced on dismissal so a new load begins before the next
                            // screen opens.
                            facebook = loadad(context);
                            try {
                                context.startActivity(intent);
                            } catch (Exception e) {
                            }
                        }
                    });
                }
            };
            timer.startTimer();

        } else {
            facebook = loadad(context);
            try {
                context.startActivity(intent);
            } catch (Exception e) {
            }
        }

    }

    /**
     * Shows a Unity Ads video when the SDK reports ready, with the same null-intent countdown
     * split as showadmob. The context is cast to Activity for both show and initialize, so a
     * non-Activity context throws ClassCastException. Navigation follows when the ad finishes or
     * reports an error.
     */
    public static void showunity(final Context context, final Intent intent) {
        if (UnityAds.isReady()) {
            if (intent == null) {

                final Dialog dialog = new Dialog(context);
                View v = LayoutInflater.from(context).inflate(R.layout.adloadinground, null);
                dialog.setContentView(v);
                dialog.setCancelable(false);
                dialog.show();
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

                final CircularProgressIndicator circular_progress = v.findViewById(R.id.circular_progress);

                circular_progress.setProgress(0, 100);
                Hourglass timer = new Hourglass(3000, 100) {

                    @Override
                    public void onTimerTick(long timeRemaining) {
                        double d = timeRemaining / 10 / 3;

                        Log.e(TAG, "onTimerTick: " + d);
                        circular_progress.setProgress(d, 100);

                    }

                    @Override
                    public void onTimerFinish() {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                        }


                        UnityAds.show((Activity) context);


                        // The listener is set after show(). Only onUnityAdsError and
                        // onUnityAdsFinish act, each starting the Intent; the other callbacks do
                        // nothing.
                        UnityAds.setListener(new IUnityAdsExtendedListener() {
                            @Override
                            public void onUnityAdsPlacementStateChanged(String placementId, UnityAds.PlacementState oldState, UnityAds.PlacementState newState) {

                            }

                            @Override
                            public void onUnityAdsClick(String s) {
                            }

                            @Override
                            public void onUnityAdsReady(String s) {
                            }

                            @Override
                            public void onUnityAdsStart(String s) {
                            }

                            @Override
                            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                                try {
                                    context.startActivity(intent);
                                } catch (Exception e) {
                                }
                            }

                            @Override
                            public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                                try {
                                    context.startActivity(intent);
                                } catch (Exception e) {
                                }
                            }
                        });
                    }
                };

                timer.startTimer();
            } else {
                // With an intent, there is no countdown: the video is shown at once, and the
                // listener below starts the Intent afterwards.
                UnityAds.show((Activity) context);


                UnityAds.setListener(new IUnityAdsExtendedListener() {
                    @Override
                    public void onUnityAdsPlacementStateChanged(String placementId, UnityAds.PlacementState oldState, UnityAds.PlacementState newState) {

                    }

                    @Override
                    public void onUnityAdsClick(String s) {
                    }

                    @Override
                    public void onUnityAdsReady(String s) {
                    }

                    @Override
                    public void onUnityAdsStart(String s) {
                    }

                    @Override
                    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                        try {
                            context.startActivity(intent);
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                        try {
                            context.startActivity(intent);
                        } catch (Exception e) {
                        }
                    }
                });
            }

        } else {
            // Not ready: the SDK is initialised with the "unityappid" preference (empty when
            // absent) and test mode off. The Intent then starts with no ad, so a later call may
            // find the SDK ready.
            SharedPreferences sharedPreferences = context.getSharedPreferences("admobad", Context.MODE_PRIVATE);
            UnityAds.initialize((Activity) context, sharedPreferences.getString("unityappid", ""), false);

            try {
                context.startActivity(intent);
            } catch (Exception e) {
            }
        }
    }


    /**
     * Creates an AdMob interstitial for the ad unit id stored under "admob_ins" (empty when
     * absent) and starts loading it. Loading is asynchronous, so the returned ad is usually not
     * loaded yet; showadmob checks isLoaded() before showing.
     */
    public static InterstitialAd loadadadmob(final Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("admobad", Context.MODE_PRIVATE);

        InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(sharedPreferences.getString("admob_ins", ""));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        // Both callbacks only call super. showadmob replaces this listener when the ad is shown.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);

            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

            }
        });
        return interstitialAd;
    }


    /**
     * Facebook counterpart of loadadadmob. It takes the placement id from "facebook_ins", starts
     * the load and returns before loading completes; showfacebook checks isAdLoaded() before use.
     */
    public static com.facebook.ads.InterstitialAd loadad(final Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("admobad", Context.MODE_PRIVATE);

        com.facebook.ads.InterstitialAd interstitialAd = new com.facebook.ads.InterstitialAd(context, sharedPreferences.getString("facebook_ins", ""));
        interstitialAd.loadAd();
        return interstitialAd;
    }




    /**
     * Posts this package's name to the download-count URL from string resources. The count is
     * marked done only after a "success" reply.
     */
    void plus_one(){

        Log.e("checkfordownload", "onCreate: "+ 1 );
        String URL = getResources().getString(R.string.download_count_url);

        Log.e("checkfordownload", "onCreate: "+1 + URL);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            // The reply is parsed as XML. org.json's XML.toJSONObject makes the
                            // root element a key, and an element with attributes keeps its text
                            // under "content". Any other shape throws JSONException, which is
                            // dropped and leaves the flag at 0, so the request is retried on the
                            // next start.
                            JSONObject jObj = XML.toJSONObject(response);
                            String status = jObj.getJSONObject("string").getString("content");
                            // Compared case-insensitively, so "SUCCESS" also sets the flag.
                            if (status.equalsIgnoreCase("success")){
                                Log.e("checkfordownload", "onResponse: "+ 1 );
                                SharedPreferences.Editor editor = downloadCountPrefs.edit();
                                editor.putInt("isadd_indownload",1);
                                editor.commit();
                            }
                        } catch (JSONException e) {
                        }

                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("checkfordownload", "error: "+ error.getMessage() );
                    }
                }) {
            // Volley sends these as form-encoded body parameters of the POST.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("PackageName", getPackageName());
                return params;
            }
        };
        // Goes through the singleton so the request uses the shared queue and gets TAG.
        getInstance().addToRequestQueue(stringRequest);

    }




    /**
     * Returns the instance stored in onCreate, or null if onCreate has not run.
     */
    public static synchronized ApplicationClass getInstance() {
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        // Tagging every request with TAG lets them all be cancelled together with
        // RequestQueue.cancelAll(TAG).
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    public RequestQueue getRequestQueue() {
        // Created on first use with the application context, so the queue does not hold on to any
        // Activity.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return mRequestQueue;
    }
}
