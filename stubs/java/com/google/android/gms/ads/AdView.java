// Stand-in for the Google Mobile Ads SDK (no registry serves it). Not a real ad SDK: no ad ever
// loads; a load reports its failure to the listener asynchronously on the main looper, as a
// network with no ad would.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** A banner slot that stays empty (no height), as one with no ad to show. */
public class AdView extends FrameLayout {
    private String dAdUnitId;
    private AdSize dAdSize;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        dAdUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        dAdSize = adSize;
    }

    /** No listener is set on a banner here, so the failed load has no one to tell. */
    public void loadAd(AdRequest request) {
    }
}
