/*
 * Shows a banner only after it loads. On success the ad view replaces the container's children and
 * the container becomes visible. On failure the container is hidden. Each outcome logs its own
 * analytics event.
 */
package app.ads;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import app.util.AppUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

public class BannerAdListener extends AdListener {
    public final Context context;
    public final LinearLayout container;
    public final AdView adView;

    public BannerAdListener(Context context, LinearLayout container, AdView adView) {
        this.context = context;
        this.container = container;
        this.adView = adView;
    }

    @Override
    public void onAdFailedToLoad(int i) {
        container.setVisibility(View.GONE);
        AppUtils.logAnalyticsEvent(context,"banner_failed");
    }

    @Override
    public void onAdLoaded() {
        try {
            AppUtils.logAnalyticsEvent(context,"banner_loaded");
            // Clearing first lets a repeated load add the same ad view again without it already
            // having a parent.
            container.removeAllViews();
            container.addView(adView);
            container.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
