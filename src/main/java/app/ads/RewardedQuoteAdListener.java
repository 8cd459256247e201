/*
 * Handles a rewarded video that unlocks one theme, trying AdMob first and falling back to Unity
 * Ads when AdMob fails to load. The shared AdHelper.rewardedVideoAd is shown as soon as it loads.
 * AdHelper.progressDialog is dismissed once the video opens or completes. A successful reward
 * builds a Theme for quoteId, inserts it with AdManager, broadcasts action_reset_quotes and shows
 * a dialog carrying a native ad.
 */
package app.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;


import com.alrilia.lovecounter2.R;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import app.data.AdManager;
import app.model.Theme;
import app.util.AppUtils;

/**
 * Unlocks the theme for quoteId either from onRewardedVideoAdClosed() after onRewarded set loaded, or from the Unity Ads
 * fallback in onRewardedVideoAdFailedToLoad(int).
 */
public class RewardedQuoteAdListener implements RewardedVideoAdListener {
    /**
     * Context for AdManager, the broadcast, the dialog, string resources and Unity Ads.
     */
    public final Activity activity;
    /**
     * Key of the theme that a successful reward unlocks; it becomes the first Theme constructor
     * argument.
     */
    public final String quoteId;
    // set once the reward callback has been received
    public boolean loaded;

    public RewardedQuoteAdListener(Activity activity, String quoteId) {
        this.activity = activity;
        this.quoteId = quoteId;
    }

    /**
     * Only marks the reward as received. onRewardedVideoAdClosed() does the unlock.
     */
    @Override
    public void onRewarded(RewardItem reward) {
        loaded = true;
    }

    @Override
    public void onRewardedVideoCompleted() {
        // Dismissal is guarded by null and isShowing checks, and any exception is printed rather
        // than rethrown.
        try {
            if (AdHelper.progressDialog != null && AdHelper.progressDialog.isShowing()) {
                AdHelper.progressDialog.dismiss();
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    @Override
    public void onRewardedVideoAdClosed() {
        // No unlock and no dialog unless onRewarded ran before this call.
        if (loaded) {
            // The Unity path below builds the same Theme(quoteId, 1, 1), so keep both
            // constructions identical when changing the values.
            Theme theme = new Theme(quoteId, 1, 1);
            AdManager.getInstance(activity).insertQuote(theme);
            // The theme is inserted before action_reset_quotes is sent, so a receiver that rereads
            // quotes on it can see the new entry.
            activity.sendBroadcast(new Intent("action_reset_quotes"));
            Dialog dialog = new Dialog(activity, R.style.TransDialog);
            View view = LayoutInflater.from(activity).inflate(R.layout.dialog_after_video_ad, null);
            // Back and an outside touch both close the dialog, as does the ln_ok handler.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            LinearLayout adView = view.findViewById(R.id.ln_native);
            AdHelper.loadNativeAd(adView, activity, false, true);
            LinearLayout close = view.findViewById(R.id.ln_ok);
            close.setOnClickListener(new DialogDismissListener6(dialog));
            dialog.setContentView(view);
            dialog.show();
        }
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdOpened() {
        try {
            if (AdHelper.progressDialog != null && AdHelper.progressDialog.isShowing()) {
                AdHelper.progressDialog.dismiss();
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // Shows the ad as soon as it loads, provided the shared AdHelper.rewardedVideoAd is set
        // and still reports loaded.
        AppUtils.logAnalyticsEvent(activity, "rewarded_video_quote_loaded");
        if (AdHelper.rewardedVideoAd != null && AdHelper.rewardedVideoAd.isLoaded()) {
            AdHelper.rewardedVideoAd.show();
        }
    }

    @Override
    public void onRewardedVideoStarted() {

    }

    /**
     * The AdMob error code i is ignored. A ready Unity Ads instance shows the VIDEO_UNI placement
     * directly. Otherwise initialization starts with the GAME_ID string and the listener below,
     * with test mode off.
     */
    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        // fall back to Unity Ads
        if (UnityAds.isInitialized() && UnityAds.isReady())
            UnityAds.show(activity, activity.getString(R.string.VIDEO_UNI));
        else {
            UnityAds.initialize(activity, activity.getString(R.string.GAME_ID), new IUnityAdsListener() {
                // Unity reports ready again when the placement reloads after the video: only the
                // first report shows it.
                public boolean shown;

                @Override
                public void onUnityAdsReady(String s) {
                    // isInitialized and isReady are checked again because s, the placement that
                    // became ready, is not compared with VIDEO_UNI.
                    if (!shown && UnityAds.isInitialized() && UnityAds.isReady()) {
                        shown = true;
                        UnityAds.show(activity, activity.getString(R.string.VIDEO_UNI));
                    }
                }

                @Override
                public void onUnityAdsStart(String s) {

                }

                @Override
                public void onUnityAdsFinish(String s, UnityAds.FinishState unityAdsFinishState) {
                    // SKIPPED and ERROR finishes unlock nothing. A COMPLETED play runs the same
                    // steps as onRewardedVideoAdClosed().
                    if (unityAdsFinishState.equals(UnityAds.FinishState.COMPLETED)) {
                        Theme theme = new Theme(quoteId, 1, 1);
                        AdManager.getInstance(activity).insertQuote(theme);
                        activity.sendBroadcast(new Intent("action_reset_quotes"));
                        Dialog dialog = new Dialog(activity, R.style.TransDialog);
                        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_after_video_ad, null);
                        dialog.setCancelable(true);
                        dialog.setCanceledOnTouchOutside(true);
                        LinearLayout adView = view.findViewById(R.id.ln_native);
                        AdHelper.loadNativeAd(adView, activity, false, true);
                        LinearLayout close = view.findViewById(R.id.ln_ok);
                        // This close handler is DialogDismissListener5, while the AdMob path uses
                        // DialogDismissListener6. The rest of the block mirrors
                        // onRewardedVideoAdClosed().
                        close.setOnClickListener(new DialogDismissListener5(dialog));
                        dialog.setContentView(view);
                        dialog.show();
                    }
                }

                @Override
                public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                    try {
                        // Every Unity error, whatever its type or placement, logs a failure event
                        // and shows an alert built from the request_timed_out and check_internet
                        // strings before the progress dialog is cleared.
                        AppUtils.logAnalyticsEvent(activity, "rewarded_video_quote_failed");
                        AdHelper.showAlert(activity,activity.getResources().getString(R.string.request_timed_out),activity.getResources().getString(R.string.check_internet));
                        // A dismiss failure is caught here, so the outer catch only sees failures
                        // from logging or the alert.
                        try {
                            if (AdHelper.progressDialog != null && AdHelper.progressDialog.isShowing()) {
                                AdHelper.progressDialog.dismiss();
                            }
                        } catch (Exception ignored) {
                            ignored.printStackTrace();
                        }
                    }catch (Exception ignored){
                        ignored.printStackTrace();
                    }
                }
            },false);
        }
    }
}
