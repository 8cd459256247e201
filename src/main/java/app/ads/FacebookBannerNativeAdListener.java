/*
 * Shows a Facebook native banner ad in a LinearLayout once it loads. On a load error it hides that
 * layout and may pass it to AdHelper's Google native loader. Rendering reads the NativeBannerAd
 * given to the constructor, not the callback's Ad argument. It inflates native_fb_banner, copies
 * the advertiser name, social context and call to action into it, adds an AdOptionsView and
 * registers the view. It then swaps the view in as the container's only child. The large and
 * useMenuLayout flags play no part in the banner layout and are only forwarded to the Google call.
 */
package app.ads;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.AppUtils;


import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.alrilia.lovecounter2.R;

import java.util.ArrayList;
import java.util.List;

public class FacebookBannerNativeAdListener implements NativeAdListener {

	public final LinearLayout container;
	public final boolean isFallback;
	public final Activity activity;
	public final boolean large ;
	public final boolean useMenuLayout;
	public final NativeBannerAd nativeBannerAd;
	public FacebookBannerNativeAdListener(LinearLayout container, boolean isFallback, Activity activity, boolean large, boolean useMenuLayout , NativeBannerAd nativeBannerAd ){

		this.container = container;
		this.isFallback = isFallback;
		this.activity = activity;
		this.large =  large;
		this.useMenuLayout =  useMenuLayout;
		this.nativeBannerAd = nativeBannerAd;
	}

	@Override
	public void onAdLoaded(Ad ad) {
		try {
			LayoutInflater inflater = LayoutInflater.from(activity);
			// Inflated against container so it takes that parent's layout params, but not
			// attached; it joins only after the old children are cleared.
			LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.native_fb_banner, container, false);

			// Create native UI using the ad metadata.
			MediaView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
			TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
			TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
			Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

			// Set the Text.
			nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
			nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
			nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
			// INVISIBLE rather than GONE keeps the button's space, so the row keeps its shape when
			// there is no call to action.
			nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);

			LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
			AdOptionsView adOptionsView = new AdOptionsView(activity, nativeBannerAd, null);
			// Cleared first so the new AdOptionsView is the only child of the choices container.
			adChoicesContainer.removeAllViews();
			adChoicesContainer.addView(adOptionsView, 0);
			List<View> clickableViews = new ArrayList<>();
			clickableViews.add(nativeAdTitle);
			clickableViews.add(nativeAdCallToAction);
			// Only the title and the button react to clicks; the icon MediaView is handed to the
			// SDK separately.
			nativeBannerAd.registerViewForInteraction(adView, nativeAdIcon, clickableViews);
			container.removeAllViews();

			container.addView(adView);
			container.setVisibility(View.VISIBLE);
			AppUtils.logAnalyticsEvent(activity, "load_banner_fb_success");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(Ad ad, AdError adError) {
		// Hide on failure; the Google native runs only when isFallback is false, and the event is logged
		// either way.
		container.setVisibility(View.GONE);
		if (!isFallback) {
			AdHelper.loadGoogleNativeAd(container, activity, large, true, useMenuLayout);
		}
		AppUtils.logAnalyticsEvent(activity, "load_banner_fb_fail");
	}

	@Override
	public void onAdClicked(Ad ad) {

	}

	@Override
	public void onLoggingImpression(Ad ad) {

	}

	@Override
	public void onMediaDownloaded(Ad ad) {

	}
}
