// Stand-in for Unity Ads' UnityAds: initialize reports ready on the main looper; show reports start then a COMPLETED finish,
// and the placement, reloaded, reports ready again on the main looper.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class UnityAds {
    private static IUnityAdsListener listener;
    private static boolean initialized;

    public enum FinishState {
        COMPLETED
    }

    public enum UnityAdsError {
    }

    /**
     * gameId and testMode are ignored; the ready callback passes a null placement.
     */
    public static void initialize(Activity activity, String gameId, IUnityAdsListener unityAdsListener, boolean testMode) {
        listener = unityAdsListener;
        initialized = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onUnityAdsReady(null);
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * True once initialized, for any placement, with no ad loaded.
     */
    public static boolean isReady() {
        return initialized;
    }

    public static void show(Activity activity, String placementId) {
        if (listener == null) return;
        listener.onUnityAdsStart(placementId);
        listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
        new Handler(Looper.getMainLooper()).post(() -> listener.onUnityAdsReady(placementId));
    }
}
