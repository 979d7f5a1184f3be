// Stand-in for the Google Mobile Ads SDK (no registry serves it). Not a real ad SDK: no ad ever
// loads; a load reports its failure to the listener asynchronously on the main looper, as a
// network with no ad would.
package com.google.android.gms.ads;

public class AdRequest {
    /** Error code reported when the network has no ad to serve. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
