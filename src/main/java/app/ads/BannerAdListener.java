package app.ads;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import c.h.b.b.a.b_2;
import c.h.b.b.a.m.c_2;

import com.counter.app.util.AppUtils;

/**
 * Puts adView into container on success and hides container on failure.
 */
public class BannerAdListener extends b_2 {
    public final Context context;
    public final LinearLayout container;
    public final c_2 adView;

    public BannerAdListener(Context context, LinearLayout container, c_2 adView) {
        this.context = context;
        this.container = container;
        this.adView = adView;
    }

    @Override
    public void a(int i) {
        // The container is hidden so the failed slot takes no space.
        container.setVisibility(View.GONE);
        AppUtils.logEvent(context,"banner_failed");
    }

    @Override
    public void d() {
        try {
            AppUtils.logEvent(context,"banner_loaded");
            // Clearing children first stops addView from throwing when adView is already in
            // container on a repeated call.
            container.removeAllViews();
            container.addView(adView);
            container.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
