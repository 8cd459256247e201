package app.ads;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import app.util.AppUtils;


import com.google.android.gms.ads.AdListener;

/**
 * On failure, hides the container, and calls a Facebook fallback only if isFallback is false.
 */
public class GoogleNativeAdFailListener extends AdListener {
	public final LinearLayout container;
	public final boolean isFallback,large,useMenuLayout ;
	public final Activity activity;
	public GoogleNativeAdFailListener(LinearLayout container, boolean isFallback,boolean large, Activity activity, boolean useMenuLayout ){
		this.container = container;
		this.isFallback = isFallback;
		this.large = large;
		this.activity = activity;
		this.useMenuLayout = useMenuLayout;
	}
    @Override
	public void onAdFailedToLoad(int err) {
			container.setVisibility(View.GONE);
			if (!isFallback) {
				// large chooses between the large and the banner native and is also passed along
				// to the chosen call.
				if (large) {
					AdHelper.loadFacebookNativeAd(container, activity, large, true, useMenuLayout);
				}else {
					AdHelper.loadFacebookNativeBannerAd(container, activity, large,  true, useMenuLayout);
				}
				
			}
			AppUtils.logAnalyticsEvent(activity, "load_native_gg_fail");
	}
}
