/*
 * Shows the app's banner, native and alert views, and builds ad requests that follow the user's
 * consent state. Every loader first calls hidden(), which collapses the slot and stops when ads
 * are skipped. Only if that check passes does it create the ad object, attach a listener and start
 * the load. Native loads chain between the two networks: loadNativeAd starts Google with
 * isFallback false, a failing Google load hands over to Facebook marked as the fallback, and that
 * fallback's failure ends the chain. The static rewardedVideoAd and progressDialog are shared by
 * every caller.
 */
package app.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.AppSettings;

import com.alrilia.lovecounter2.R;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeBannerAd;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.reward.RewardedVideoAd;

/**
 * The app's own ad helper: the banner, the native ads (Google and Facebook, each falling back on
 * the other once), the rewarded ad and its progress dialog. Nothing is requested when
 * the ads were removed.
 */
public class AdHelper {

    /** Sample unit ids of the native placements. */
    private static final String NATIVE_G = "ca-app-pub-3940256099942544/2247696110";
    private static final String NATIVE_FB = "YOUR_PLACEMENT_ID";
    private static final String NATIVE_BANNER_FB = "YOUR_PLACEMENT_ID";

    /** The rewarded ad being loaded or shown. */
    public static RewardedVideoAd rewardedVideoAd;
    /** The progress dialog shown while the rewarded ad loads. */
    public static ProgressDialog progressDialog;

    /** Loads a banner into container; BannerAdListener shows it or hides the container. */
    public static void loadBanner(String unitId, LinearLayout container, Context context) {
        // hidden() also sets the container to GONE, so a skipped slot takes no space.
        if (hidden(container, context)) {
            return;
        }
        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(unitId);
        // The listener is attached before loadAd, so the banner's success or failure always
        // reaches BannerAdListener, which decides whether the container shows.
        adView.setAdListener(new BannerAdListener(context, container, adView));
        adView.loadAd(request(context));
    }

    /** A native ad: Google first, Facebook as its fallback. */
    public static void loadNativeAd(LinearLayout container, Context context, boolean large, boolean menuLayout) {
        // context must be an Activity or the cast throws ClassCastException. isFallback is false
        // here, so a Google failure may still try Facebook once.
        loadGoogleNativeAd(container, (Activity) context, large, false, menuLayout);
    }

    /** Facebook large native; on error, the Google native unless this is already the fallback. */
    public static void loadFacebookNativeAd(LinearLayout container, Activity activity, boolean large, boolean isFallback, boolean menuLayout) {
        if (hidden(container, activity)) {
            return;
        }
        NativeAd nativeAd = new NativeAd(activity, NATIVE_FB);
        // The listener gets the same nativeAd it listens to, so it can fill the container from it
        // once the load ends.
        nativeAd.setAdListener(new FacebookLargeNativeAdListener(container, isFallback, activity, large, menuLayout, nativeAd));
        nativeAd.loadAd();
    }

    /** Facebook banner native; on error, the Google native unless this is already the fallback. */
    public static void loadFacebookNativeBannerAd(LinearLayout container, Activity activity, boolean large, boolean isFallback, boolean menuLayout) {
        if (hidden(container, activity)) {
            return;
        }
        NativeBannerAd nativeBannerAd = new NativeBannerAd(activity, NATIVE_BANNER_FB);
        nativeBannerAd.setAdListener(new FacebookBannerNativeAdListener(container, isFallback, activity, large, menuLayout, nativeBannerAd));
        nativeBannerAd.loadAd();
    }

    /** Google native; on failure, the Facebook large (large) or banner native unless this is already the fallback. */
    public static void loadGoogleNativeAd(LinearLayout container, Activity activity, boolean large, boolean isFallback, boolean menuLayout) {
        if (hidden(container, activity)) {
            return;
        }
        // The two listeners split the outcome: GoogleNativeAdLoadListener receives a loaded ad and
        // GoogleNativeAdFailListener receives a failure. For example, a Google load with
        // isFallback false that fails moves on to Facebook, large or banner depending on large,
        // and passes isFallback true.
        AdLoader adLoader = new AdLoader.Builder(activity, NATIVE_G)
                .forUnifiedNativeAd(new GoogleNativeAdLoadListener(menuLayout, activity, large, container))
                .withAdListener(new GoogleNativeAdFailListener(container, isFallback, large, activity, menuLayout))
                .build();
        adLoader.loadAd(request(activity));
    }

    /** Fills adView with the ad; the media view is shown only for a large ad. */
    public static void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView, boolean large) {
        // These ids must exist in adView's layout, or findViewById returns null and the calls
        // below throw.
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        TextView headline = adView.findViewById(R.id.ad_headline);
        TextView body = adView.findViewById(R.id.ad_body);
        Button callToAction = adView.findViewById(R.id.ad_call_to_action);
        // A small ad registers no media view and hides it, so only the text assets and the button
        // take space.
        if (large) {
            adView.setMediaView(mediaView);
        } else {
            mediaView.setVisibility(View.GONE);
        }
        adView.setHeadlineView(headline);
        adView.setBodyView(body);
        adView.setCallToActionView(callToAction);
        headline.setText(nativeAd.getHeadline());
        body.setText(nativeAd.getBody());
        callToAction.setText(nativeAd.getCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // an ad has no call to action.
        callToAction.setVisibility(nativeAd.getCallToAction() == null ? View.INVISIBLE : View.VISIBLE);
        // Called after the asset views are registered, so the ad is bound to the views set above.
        adView.setNativeAd(nativeAd);
        // The callbacks do nothing; video playback events are simply ignored.
        nativeAd.getVideoController().setVideoLifecycleCallbacks(new NoOpAdCallback());
    }

    /** An alert with a title, a message and an OK button that closes it. */
    public static void showAlert(Activity activity, String title, String message) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogDismissClickListener())
                .show();
    }

    /** The extras that ask for non-personalized ads. */
    public static Bundle nonPersonalizedExtras() {
        Bundle extras = new Bundle();
        // AdMob reads the "npa" extra set to "1" as a request for non-personalized ads.
        extras.putString("npa", "1");
        return extras;
    }

    /** Dismisses the progress dialog if it is showing (MoreQuoteActivity posts it 15 s after a load). */
    public static void dismissProgressDialog() {
        // Any exception from isShowing or dismiss is printed and swallowed, so dismissing never
        // fails the caller. A null dialog is a no-op.
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Hides the slot, so that nothing is requested, once the ads were removed. */
    private static boolean hidden(LinearLayout container, Context context) {
        // Checked on every load, so once ads are removed, later calls hide their slots too.
        if (AppSettings.shouldSkipAds(context)) {
            container.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    /** Non-personalized unless the user consented to personalized ads. */
    private static AdRequest request(Context context) {
        ConsentInformation consentInformation = ConsentInformation.getInstance(context);
        // Both conditions must hold for the non-personalized extras. For example, status UNKNOWN
        // with a location outside the EEA gets a plain request, and status PERSONALIZED always
        // does.
        if (consentInformation.getConsentStatus() != ConsentStatus.PERSONALIZED
                && consentInformation.isRequestLocationInEeaOrUnknown()) {
            return new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, nonPersonalizedExtras()).build();
        }
        return new AdRequest.Builder().build();
    }
}
