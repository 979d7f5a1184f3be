// Stand-in for the Unity Ads SDK (no registry serves it). Not a real ad SDK: no ad ever loads,
// so no placement is ever ready; a show reports its failure to the listener asynchronously on the
// main looper, as a network with no ad would.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

public class UnityAds {
    public enum PlacementState { NOT_AVAILABLE, NO_FILL }

    public enum UnityAdsError { NOT_INITIALIZED, SHOW_ERROR }

    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    private static IUnityAdsExtendedListener sListener;
    private static String sGameId;

    public static void initialize(Activity activity, String gameId, boolean testMode) {
        sGameId = gameId;
    }

    public static boolean isReady() {
        return false;
    }

    public static void setListener(IUnityAdsExtendedListener listener) {
        sListener = listener;
    }

    public static void show(Activity activity) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (sListener != null) {
                    sListener.onUnityAdsError(sGameId == null ? UnityAdsError.NOT_INITIALIZED : UnityAdsError.SHOW_ERROR, "No ad to show");
                }
            }
        });
    }
}
