// Stand-in for Google Mobile Ads' InterstitialAd: load reports loaded on the main looper; show reports opened then closed.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            if (adListener != null) adListener.onAdLoaded();
        });
    }

    /**
     * Shows no screen: opened and closed fire at once, on the caller's thread.
     */
    public void show() {
        if (!loaded) return;
        loaded = false;
        if (adListener == null) return;
        adListener.onAdOpened();
        adListener.onAdClosed();
    }
}
