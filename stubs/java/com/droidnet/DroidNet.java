// Stand-in for DroidNet (no registry serves it): init() keeps the single instance with the
// application context; nothing in the app listens for connectivity through it.
package com.droidnet;

import android.content.Context;

public class DroidNet {
    private static DroidNet sInstance;
    private final Context dContext;

    private DroidNet(Context context) {
        dContext = context.getApplicationContext();
    }

    public static DroidNet init(Context context) {
        if (sInstance == null) sInstance = new DroidNet(context);
        return sInstance;
    }
}
