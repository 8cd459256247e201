/*
 * Handles a rewarded video that unlocks one event badge, trying AdMob first and Unity Ads when
 * AdMob fails to load. The shared AdHelper.rewardedVideoAd is shown as soon as it reports loaded.
 * The shared AdHelper.progressDialog is dismissed when the video opens or completes. AdMob's
 * reward is split across two callbacks: onRewarded only records it, and onRewardedVideoAdClosed
 * acts on it. Either successful path stores the badge with AdManager, sends two broadcasts and
 * shows a confirmation dialog with a native ad.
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
import app.model.Badge;
import app.util.AppUtils;

/**
 * Unlocks the given badge through one of two paths: onRewardedVideoAdClosed() once onRewarded has set loaded, or the Unity
 * Ads fallback started by onRewardedVideoAdFailedToLoad(int).
 */
public class RewardedEventAdListener implements RewardedVideoAdListener {
    /**
     * Supplies the context for AdManager, the broadcasts, the dialogs, string resources and the
     * Unity Ads calls.
     */
    public final Activity activity;
    public final Badge event;
    // set once the reward callback has been received
    public boolean loaded;

    public RewardedEventAdListener(Activity activity, Badge event) {
        this.activity = activity;
        this.event = event;
    }

    /**
     * Only sets the flag. The unlock itself waits until onRewardedVideoAdClosed() runs.
     */
    @Override
    public void onRewarded(RewardItem reward) {
        loaded = true;
    }

    @Override
    public void onRewardedVideoCompleted() {
        // The null and isShowing checks skip a dialog that was never created or is already gone.
        // Any other failure is printed.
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
        // If onRewarded was not called first, nothing is unlocked and no dialog is shown.
        if (loaded) {
            // The badge is written before the broadcasts are sent, so a receiver that rereads
            // stored events on action_reset_events can find it.
            AdManager.getInstance(activity).insertAnniversary(event);
            activity.sendBroadcast(new Intent("action_reset_events"));
            activity.sendBroadcast(new Intent("action_start_date_change"));
            // The dialog closes on back, on a touch outside it, or through the ln_ok handler set
            // below.
            Dialog dialog = new Dialog(activity, R.style.TransDialog);
            View view = LayoutInflater.from(activity).inflate(R.layout.dialog_after_video_ad, null);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            LinearLayout adView = view.findViewById(R.id.ln_native);
            // Fills the dialog's ln_native layout with a native ad before the dialog is shown.
            AdHelper.loadNativeAd(adView, activity, false, true);
            LinearLayout close = view.findViewById(R.id.ln_ok);
            close.setOnClickListener(new DialogDismissListener4(dialog));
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
        AppUtils.logAnalyticsEvent(activity, "rewarded_video_event_loaded");
        // Shows the ad as soon as it loads. The null check covers AdHelper.rewardedVideoAd not
        // being set, and isLoaded is checked again before show().
        if (AdHelper.rewardedVideoAd != null && AdHelper.rewardedVideoAd.isLoaded()) {
            AdHelper.rewardedVideoAd.show();
        }
    }

    @Override
    public void onRewardedVideoStarted() {

    }

    /**
     * The AdMob error code i is not inspected. If Unity Ads is already initialized and ready, the
     * VIDEO_UNI placement is shown at once. Otherwise Unity Ads is initialized with GAME_ID and
     * the listener below, and the last argument false turns test mode off.
     */
    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        // fall back to Unity Ads
        if (UnityAds.isInitialized() && UnityAds.isReady())
            UnityAds.show(activity, activity.getString(R.string.VIDEO_UNI));
        else UnityAds.initialize(activity, activity.getString(R.string.GAME_ID), new IUnityAdsListener() {
            // Unity reports ready again when the placement reloads after the video: only the
            // first report shows it.
            public boolean shown;

            @Override
            public void onUnityAdsReady(String s) {
                // Both Unity checks are repeated here because this callback can arrive for any
                // placement name s, and s is not compared.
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
                // Skipped or errored plays unlock nothing. Only COMPLETED reaches the same steps
                // as onRewardedVideoAdClosed().
                if (unityAdsFinishState.equals(UnityAds.FinishState.COMPLETED)) {
                    AdManager.getInstance(activity).insertAnniversary(event);
                    activity.sendBroadcast(new Intent("action_reset_events"));
                    activity.sendBroadcast(new Intent("action_start_date_change"));
                    Dialog dialog = new Dialog(activity, R.style.TransDialog);
                    View view = LayoutInflater.from(activity).inflate(R.layout.dialog_after_video_ad, null);
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);
                    LinearLayout adView = view.findViewById(R.id.ln_native);
                    AdHelper.loadNativeAd(adView, activity, false, true);
                    LinearLayout close = view.findViewById(R.id.ln_ok);
                    // Apart from the dismiss listener class (DialogDismissListener3 here,
                    // DialogDismissListener4 there), this block matches onRewardedVideoAdClosed(),
                    // so a change to one belongs in the other.
                    close.setOnClickListener(new DialogDismissListener3(dialog));
                    dialog.setContentView(view);
                    dialog.show();
                }
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                try {
                    AppUtils.logAnalyticsEvent(activity, "rewarded_video_event_failed");
                    AdHelper.showAlert(activity,activity.getResources().getString(R.string.request_timed_out),activity.getResources().getString(R.string.check_internet));
                    if (AdHelper.progressDialog != null && AdHelper.progressDialog.isShowing()) {
                        AdHelper.progressDialog.dismiss();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        },false);
    }
}
