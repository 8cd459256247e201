/*
 * Handles a rewarded video whose reward unlocks all quotes through AdManager, with AdMob tried
 * first and Unity Ads used when AdMob fails to load. The shared AdHelper.rewardedVideoAd is shown
 * as soon as it loads. AdHelper.progressDialog is dismissed when the video opens or completes.
 * After a successful reward, quoteId picks the follow-up: a real id goes to showQuote with no
 * dialog, while -1 leads to an all-unlocked dialog with two close controls. Both branches
 * broadcast action_reset_quotes.
 */
package app.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;


import com.alrilia.lovecounter2.R;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import app.data.AdManager;
import app.util.AppUtils;

/**
 * On success it always calls unlockAll. It also calls showQuote when a specific quoteId was
 * passed. Two routes lead here: onRewardedVideoAdClosed() after onRewarded, or the Unity Ads fallback.
 */
public class UnlockAllQuoteAdListener implements RewardedVideoAdListener {
    /**
     * Context for AdManager, the broadcast, the dialog, string resources and Unity Ads.
     */
    public final Activity activity;
    /**
     * Either the id of a quote to reveal after everything is unlocked, or -1 for none. No other
     * value is treated specially.
     */
    public final int quoteId;
    // set once the reward callback has been received
    public boolean loaded;

    public UnlockAllQuoteAdListener(Activity activity, int quoteId) {
        this.activity = activity;
        this.quoteId = quoteId;
    }

    @Override
    public void onRewarded(RewardItem reward) {
        // Only sets the flag. onRewardedVideoAdClosed() performs the unlocks.
        loaded = true;
    }

    @Override
    public void onRewardedVideoCompleted() {
        // The null and isShowing checks skip a missing or already closed progress dialog. Other
        // failures are printed.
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
        // Without an earlier onRewarded call, nothing is unlocked and no dialog or broadcast
        // follows.
        if (loaded) {
            AdManager adManager = AdManager.getInstance(activity);
            // unlockAll runs before quoteId is checked, so both branches start from everything
            // unlocked.
            adManager.unlockAll();
            // -1 means no single quote was chosen
            if (quoteId != -1) {
                // A chosen quote goes to showQuote and action_reset_quotes is sent. No
                // confirmation dialog appears on this branch.
                adManager.showQuote(quoteId);
                activity.sendBroadcast(new Intent("action_reset_quotes"));
            } else {
                activity.sendBroadcast(new Intent("action_reset_quotes"));
                Dialog dialog = new Dialog(activity, R.style.TransDialog);
                // The all-unlocked dialog can be closed by back, by an outside touch, or by the
                // iv_close image or the ln_ok button. Each of the two buttons gets its own
                // listener with this dialog.
                View view = LayoutInflater.from(activity).inflate(R.layout.dialog_unlocked_all_quote, null);
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                ImageView close = view.findViewById(R.id.iv_close);
                close.setOnClickListener(new DialogDismissListener9(dialog));
                LinearLayout ok = view.findViewById(R.id.ln_ok);
                ok.setOnClickListener(new DialogDismissListener10(dialog));
                dialog.setContentView(view);
                dialog.show();
            }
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
        // Logs the same event name used by RewardedQuoteAdListener, then shows the ad if the
        // shared AdHelper.rewardedVideoAd is set and still loaded.
        AppUtils.logAnalyticsEvent(activity, "rewarded_video_quote_loaded");
        if (AdHelper.rewardedVideoAd != null && AdHelper.rewardedVideoAd.isLoaded()) {
            AdHelper.rewardedVideoAd.show();
        }
    }

    @Override
    public void onRewardedVideoStarted() {

    }

    /**
     * The AdMob error code i is ignored. A Unity Ads instance that is already ready shows
     * VIDEO_UNI straight away. Otherwise it is initialized with GAME_ID and the listener below,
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
                    // Both Unity checks run again because the ready placement s is not compared
                    // with VIDEO_UNI.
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
                    // Only COMPLETED unlocks. SKIPPED and ERROR finish states unlock nothing.
                    if (unityAdsFinishState.equals(UnityAds.FinishState.COMPLETED)) {
                        AdManager adManager = AdManager.getInstance(activity);
                        adManager.unlockAll();
                        // Same -1 check as onRewardedVideoAdClosed(). Keep both paths in step when changing it.
                        if (quoteId != -1) {
                            adManager.showQuote(quoteId);
                            activity.sendBroadcast(new Intent("action_reset_quotes"));
                        } else {
                            activity.sendBroadcast(new Intent("action_reset_quotes"));
                            Dialog dialog = new Dialog(activity, R.style.TransDialog);
                            View view = LayoutInflater.from(activity).inflate(R.layout.dialog_unlocked_all_quote, null);
                            dialog.setCancelable(true);
                            dialog.setCanceledOnTouchOutside(true);
                            ImageView close = view.findViewById(R.id.iv_close);
                            // Here the dismiss listeners are DialogDismissListener8 and 7, while
                            // the AdMob path uses 9 and 10. Otherwise the dialog matches
                            // onRewardedVideoAdClosed().
                            close.setOnClickListener(new DialogDismissListener8(dialog));
                            LinearLayout ok = view.findViewById(R.id.ln_ok);
                            ok.setOnClickListener(new DialogDismissListener7(dialog));
                            dialog.setContentView(view);
                            dialog.show();
                        }
                    }
                }

                @Override
                public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                    // Logging, the alert and the dismiss all sit inside one try. An exception from any
                    // of them is printed and stops the rest.
                    try {
                        // Every Unity error, whatever its type or placement, logs a failure event
                        // and shows an alert from the request_timed_out and check_internet
                        // strings.
                        AppUtils.logAnalyticsEvent(activity,"rewarded_video_quote_failed");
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
}
