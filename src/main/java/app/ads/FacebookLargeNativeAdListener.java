/*
 * Shows a Facebook native ad in a LinearLayout once it loads, using a menu or a vip layout chosen
 * by useMenuLayout. On a load error it hides the layout and may hand it to AdHelper's Google
 * native loader. Rendering uses the NativeAd given to the constructor rather than the callback's
 * Ad. The steps match the banner listener, except that this layout also has a media view, which
 * registration takes ahead of the icon. The large flag is only forwarded to the Google call.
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
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.alrilia.lovecounter2.R;

import java.util.ArrayList;
import java.util.List;

public class FacebookLargeNativeAdListener  implements NativeAdListener {

	public final LinearLayout container;
	public final boolean isFallback;
	public final Activity activity;
	public final boolean large ;
	public final boolean useMenuLayout;
	public final NativeAd nativeAd;
	public FacebookLargeNativeAdListener(LinearLayout container, boolean isFallback, Activity activity, boolean large, boolean useMenuLayout , NativeAd nativeAd ){
		this.container = container;
		this.isFallback = isFallback;
		this.activity = activity;
		this.large =  large;
		this.useMenuLayout =  useMenuLayout;
		this.nativeAd = nativeAd;
	}


	@Override
	public void onAdLoaded(Ad ad) {
		try {
			LayoutInflater inflater = LayoutInflater.from(activity);
			LinearLayout adView  ;
			if (useMenuLayout) {
				// Both layouts need the title, social context and call-to-action ids read below.
				// If one is missing, the text calls throw and the catch leaves the container
				// untouched.
				adView = (LinearLayout) inflater.inflate(R.layout.native_fb_large_menu, container, false);
			} else {
				adView = (LinearLayout) inflater.inflate(R.layout.native_fb_large_vip, container, false);
			}

			// Create native UI using the ad metadata.
			MediaView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
			TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
			MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
			TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
			Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
			// Set the Text.
			nativeAdTitle.setText(nativeAd.getAdvertiserName());
			nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
			nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
			// INVISIBLE keeps the button's space when the ad has no call to action.
			nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);

			// Add adChoices icon
			LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
			AdOptionsView adOptionsView = new AdOptionsView(activity, nativeAd, null);
			adChoicesContainer.removeAllViews();
			adChoicesContainer.addView(adOptionsView, 0);

			// Register the ad view with the NativeAd object.
			// Register the Title and CTA button to listen for clicks.
			List<View> clickableViews = new ArrayList<>();
			clickableViews.add(nativeAdTitle);
			clickableViews.add(nativeAdCallToAction);
			// Arguments run: whole ad view, then media view, then icon. Only the title and button
			// in the list react to clicks.
			nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
			// The old content is removed only after the new view is fully built, so a failure
			// above leaves the previous ad in place.
			container.removeAllViews();
			container.addView(adView);
			container.setVisibility(View.VISIBLE);
			AppUtils.logAnalyticsEvent(activity, "load_native_fb_success");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(Ad ad, AdError adError) {
		// The container stays hidden unless the fallback call fills it again. That call runs only
		// when isFallback is false.
		container.setVisibility(View.GONE);
		if (!isFallback) {
			AdHelper.loadGoogleNativeAd(container, activity, large, true, useMenuLayout);
		}
		AppUtils.logAnalyticsEvent(activity, "load_native_fb_fail");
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
