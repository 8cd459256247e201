/*
 * Once the native ad arrives, AdHelper.populateNativeAdView fills the inflated view, with large
 * passed along, before the container is touched. An exception there is printed and leaves the
 * previous content in place. Otherwise the container gets the view as its only child, is made
 * visible and logs a success event.
 */
package app.ads;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import app.util.AppUtils;


import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.alrilia.lovecounter2.R;

/**
 * When onUnifiedNativeAdLoaded() delivers an ad, it shows it in container using the menu or vip layout.
 */
public class GoogleNativeAdLoadListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
	public final boolean useMenuLayout;
    public final Activity activity;
    public final boolean large;
    public final LinearLayout container ;
	public GoogleNativeAdLoadListener(boolean useMenuLayout, Activity activity, boolean large, LinearLayout container ){
		this.useMenuLayout =  useMenuLayout;
		this.activity =  activity;
		this.large =  large;
		this.container =  container;
	}

	@Override
	 public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
		  try {
			  UnifiedNativeAdView nativeAddView;
			  if (useMenuLayout) {
				  // Inflated with no parent, so the root's layout_ attributes are dropped and the
				  // container gives it default layout params.
				  nativeAddView = (UnifiedNativeAdView) activity.getLayoutInflater().inflate(R.layout.native_gg_install_menu, null);
			  } else {
				  nativeAddView = (UnifiedNativeAdView) activity.getLayoutInflater().inflate(R.layout.native_gg_install_vip, null);
			  }
			  AdHelper.populateNativeAdView(nativeAd, nativeAddView, large);
			  container.removeAllViews();
			  container.addView(nativeAddView);
			  container.setVisibility(View.VISIBLE);
			  AppUtils.logAnalyticsEvent(activity, "load_native_gg_success");
		  } catch (Exception e) {
			  e.printStackTrace();
		  }
	  }
}
