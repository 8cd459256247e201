/*
 * Runs a Google rewarded video for an Activity. When the ad loads it is shown at once from
 * AdHelper.rewardedVideoAd, and opening or completing the video closes AdHelper.progressDialog.
 * Closing the video after a reward opens a dialog holding a native ad and broadcasts
 * action_update_history. If the Google ad fails to load, a Unity video is shown instead, and Unity
 * is initialized first when it is not ready. A completed Unity video leads to the same dialog and
 * broadcast. The listener shares AdHelper's static progressDialog and rewardedVideoAd, so it
 * checks both for null before use.
 */
package app.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import app.util.AppUtils;


import com.alrilia.lovecounter2.R;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

/**
 * Tracks whether onRewarded granted a reward and shows a follow-up dialog in onRewardedVideoAdClosed(). onRewardedVideoAdFailedToLoad(int) falls back to a
 * Unity video.
 */
public class RewardedVideoListener implements RewardedVideoAdListener {

	/**
	 * Set only by onRewarded; onRewardedVideoAdClosed() shows the dialog only when this is true.
	 */
	public boolean reWardSuccess = false;
	public final Activity activity;

	public RewardedVideoListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onRewarded(RewardItem reward) {
		// Only this callback sets the flag, so a video closed before the reward shows no dialog.
		reWardSuccess = true;
	}

	@Override
	public void onRewardedVideoStarted() {

	}

	@Override
	public void onRewardedVideoCompleted() {
		try {
			// Opening and completing the video both try to close the loading dialog; the isShowing
			// check keeps the second call from acting on one already closed.
			if (AdHelper.progressDialog != null && AdHelper.progressDialog.isShowing()) {
				AdHelper.progressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRewardedVideoAdClosed() {
		if (reWardSuccess) {
			// Closed by the back key or an outside touch as well as by the ln_ok layout below.
			final Dialog dialog = new Dialog(activity, R.style.TransDialog);
			final View view = LayoutInflater.from(activity).inflate(R.layout.dialog_after_video_ad, null);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			LinearLayout nativeLayout = view.findViewById(R.id.ln_native);
			AdHelper.loadNativeAd(nativeLayout, activity, false, true);
			LinearLayout buttonLayout = view.findViewById(R.id.ln_ok);
			buttonLayout.setOnClickListener(new DialogDismissListener2(dialog));
			dialog.setContentView(view);
			dialog.show();
			// Sent only on the reward path; receivers filtering on this action string are
			// notified.
			activity.sendBroadcast(new Intent("action_update_history"));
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
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRewardedVideoAdLoaded() {
		AppUtils.logAnalyticsEvent(activity, "rewarded_video_change_icon_loaded");
		// AdHelper.rewardedVideoAd is a shared static, so it is checked for null and for a
		// finished load before show().
		if (AdHelper.rewardedVideoAd != null && AdHelper.rewardedVideoAd.isLoaded()) {
			AdHelper.rewardedVideoAd.show();
		}
	}

	@Override
	public void onRewardedVideoAdFailedToLoad(int i) {
		// Fall back to a Unity rewarded video
		if (UnityAds.isInitialized() && UnityAds.isReady()) {
			UnityAds.show(activity, activity.getString(R.string.VIDEO_UNI));
		} else {
			// Each failure that finds Unity not ready builds a new listener here; the last
			// argument turns Unity test mode off.
			UnityAds.initialize(activity, activity.getString(R.string.GAME_ID), new IUnityAdsListener() {
				// Unity reports ready again when the placement reloads after the video: only the
				// first report shows it.
				public boolean shown;

				@Override
				public void onUnityAdsStart(String placementId) {

				}

				@Override
				public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
					AppUtils.logAnalyticsEvent(activity, "rewarded_video_change_icon_failed");
					// Shows a timeout and connection message through AdHelper.showAlert, then closes AdHelper.progressDialog if
					// it is open.
					AdHelper.showAlert(activity, activity.getResources().getString(R.string.request_timed_out)
							, activity.getResources().getString(R.string.check_internet));
					try {
						if (AdHelper.progressDialog != null && AdHelper.progressDialog.isShowing()) {
							AdHelper.progressDialog.dismiss();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
					// SKIPPED and ERROR finishes give no dialog and no broadcast.
					if (finishState.equals(UnityAds.FinishState.COMPLETED)) {
						final Dialog dialog = new Dialog(activity, R.style.TransDialog);
						final View view = LayoutInflater.from(activity).inflate(R.layout.dialog_after_video_ad, null);
						dialog.setCancelable(true);
						dialog.setCanceledOnTouchOutside(true);
						LinearLayout nativeLayout = view.findViewById(R.id.ln_native);
						AdHelper.loadNativeAd(nativeLayout, activity, false, true);
						LinearLayout buttonLayout = view.findViewById(R.id.ln_ok);
						// Builds the same dialog as onRewardedVideoAdClosed, with
						// DialogDismissListener1 on the ln_ok layout.
						buttonLayout.setOnClickListener(new DialogDismissListener1(dialog));
						dialog.setContentView(view);
						dialog.show();
						activity.sendBroadcast(new Intent("action_update_history"));
					}
				}

				@Override
				public void onUnityAdsReady(String placementId) {
					// placementId is ignored, so the first ready report shows the VIDEO_UNI placement.
					if (!shown && UnityAds.isInitialized() && UnityAds.isReady()) {
						shown = true;
						UnityAds.show(activity, activity.getString(R.string.VIDEO_UNI));
					}
				}
			}, false);
		}
	}

}
