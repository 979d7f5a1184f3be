/*
 * Loads and shows interstitial and banner ads through the Google Mobile Ads library, reading the
 * enable flag and the unit ids from the "admobad" preferences. admobInterstitialAds must run
 * before showInterstitialAds; otherwise the show call finds no ad and does nothing. The
 * interstitial lives in a static field shared by every activity.
 */
package com.valberen.hdgallery.gallery2020.superutils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * AdMob interstitial and banner, with the unit ids that Splash_Activity stores in "admobad".
 */
public class superGllobalItem {
    /**
     * Each admobInterstitialAds call replaces this ad, and its listener reloads after every close
     * so a later show finds an ad ready.
     */
    public static InterstitialAd dAdmobInterstitialAd;

    public superGllobalItem() {
    }

    private static SharedPreferences prefs(Activity activity) {
        return activity.getSharedPreferences("admobad", Context.MODE_PRIVATE);
    }

    /** Loads an interstitial; once it is closed the next one starts loading. */
    public static void admobInterstitialAds(final Activity activity) {
        // Ads stay on unless admobenable holds something other than "1", with case ignored; a
        // missing key counts as enabled.
        if (!prefs(activity).getString("admobenable", "1").equalsIgnoreCase("1")) return;
        dAdmobInterstitialAd = new InterstitialAd(activity);
        // A missing admob_ins key gives an empty unit id.
        dAdmobInterstitialAd.setAdUnitId(prefs(activity).getString("admob_ins", ""));
        dAdmobInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                dAdmobInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        dAdmobInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /** Shows the loaded interstitial, if there is one. */
    public static void showInterstitialAds(Activity activity) {
        // isLoaded is false while a request is still in flight or after it failed, so an early
        // call shows nothing.
        if (dAdmobInterstitialAd != null && dAdmobInterstitialAd.isLoaded()) {
            dAdmobInterstitialAd.show();
        }
    }

    /** Puts a banner into the given layout. */
    public static void AdmobAdaptiveBanner(Activity activity, LinearLayout layout) {
        if (layout == null || !prefs(activity).getString("admobenable", "1").equalsIgnoreCase("1")) return;
        AdView adView = new AdView(activity);
        adView.setAdUnitId(prefs(activity).getString("admob_banner", ""));
        adView.setAdSize(AdSize.BANNER);
        // Clearing the layout first keeps repeated calls from stacking banners in the same layout.
        layout.removeAllViews();
        layout.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
