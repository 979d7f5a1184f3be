// Stand-in for the Facebook Audience Network SDK (no registry serves it). Not a real ad SDK: no
// ad ever loads; a load reports its failure to the listener asynchronously on the main looper, as
// a network with no ad would.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }
}
