// Stand-in for the Facebook Audience Network SDK (no registry serves it). Not a real ad SDK: no
// ad ever loads; a load reports its failure to the listener asynchronously on the main looper, as
// a network with no ad would.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private final String dPlacementId;
    private AbstractAdListener dAdListener;

    public InterstitialAd(Context context, String placementId) {
        dPlacementId = placementId;
    }

    public void setAdListener(AbstractAdListener listener) {
        dAdListener = listener;
    }

    /** Reports no fill to the listener set by the time the main looper runs the report. */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (dAdListener != null) dAdListener.onError(InterstitialAd.this, AdError.NO_FILL);
            }
        });
    }

    public boolean isAdLoaded() {
        return false;
    }

    /** Nothing is loaded, so nothing shows. */
    public boolean show() {
        return false;
    }
}
