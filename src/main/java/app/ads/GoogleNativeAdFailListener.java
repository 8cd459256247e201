package app.ads;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import app.util.AppUtils;


import com.google.android.gms.ads.AdListener;

/**
 * On failure, hides the container, and calls a g_2 fallback only if fallbackEnabled is false.
 */
public class GoogleNativeAdFailListener extends AdListener {
	public final LinearLayout container;
	public final boolean fallbackEnabled,useAltLayout,compact ;
	public final Activity activity;
	public GoogleNativeAdFailListener(LinearLayout container, boolean fallbackEnabled,boolean useAltLayout, Activity activity, boolean compact ){
		this.container = container;
		this.fallbackEnabled = fallbackEnabled;
		this.useAltLayout = useAltLayout;
		this.activity = activity;
		this.compact = compact;
	}
    @Override
	public void onAdFailedToLoad(int err) {
			container.setVisibility(View.GONE);
			if (!fallbackEnabled) {
				// useAltLayout chooses between g_2.a and g_2.b and is also passed along to the
				// chosen call.
				if (useAltLayout) {
					AdHelper.loadFacebookNativeAd(container, activity, useAltLayout, true, compact);
				}else {
					AdHelper.loadFacebookNativeBannerAd(container, activity, useAltLayout,  true, compact);
				}
				
			}
			AppUtils.logAnalyticsEvent(activity, "load_native_gg_fail");
	}
}
