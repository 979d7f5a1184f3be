// Stand-in for the Google Mobile Ads SDK (no registry serves it). Not a real ad SDK: no ad ever
// loads; a load reports its failure to the listener asynchronously on the main looper, as a
// network with no ad would.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private AdListener dAdListener;
    private String dAdUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        dAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        dAdListener = listener;
    }

    /** Reports no fill to the listener set by the time the main looper runs the report. */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (dAdListener != null) dAdListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    /** Nothing is loaded, so nothing shows. */
    public void show() {
    }
}
