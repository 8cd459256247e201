/*
 * Handles the result of a heart color picker. OK records the color, then opens a confirmation
 * dialog whose close icon only dismisses it. Confirming sets the heart color on the activity. VIP
 * users then get the heart icon and color written to the "my_settings" preferences and the heart
 * redrawn, while other users start loading a rewarded video ad behind a blocking progress dialog.
 * Either way, both the confirmation dialog and the dialog passed in are dismissed. Cancel
 * dismisses only the dialog passed in.
 */
package app.ui.listener;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ads.AdHelper;
import app.ads.DismissDialogRunnable;
import app.ads.RewardedVideoListener;
import app.util.AppSettings;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.alrilia.lovecounter.view.activity.MainActivity;
import com.alrilia.lovecounter2.R;

import yuku.ambilwarna.AmbilWarnaDialog;

public class HeartIconDialogListener implements AmbilWarnaDialog.OnAmbilWarnaListener {
    public final MainActivity activity;
    public final Dialog dialog;

    public HeartIconDialogListener(MainActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onOk(AmbilWarnaDialog colorpicker, int i) {
        // colorWhite takes the picked color at once, even if the user later closes the
        // confirmation without confirming.
        this.activity.colorWhite = i;
        // This local dialog shadows the field. Inside the lambda, plain dialog means this
        // confirmation dialog and this.dialog means the one given to the constructor.
        Dialog dialog = new Dialog(this.activity, R.style.TransDialog);
        View inflate = LayoutInflater.from(this.activity).inflate(R.layout.dialog_watch_video, null);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        ((TextView) inflate.findViewById(R.id.tv_title)).setText(this.activity.getResources().getString(R.string.watch_to_change));
        ((ImageView) inflate.findViewById(R.id.iv_close)).setOnClickListener(new DismissDialogListener(dialog));
        ((LinearLayout) inflate.findViewById(R.id.ln_ok)).setOnClickListener(v -> {
            // heartColor is set before the VIP check, so the non-VIP path also leaves it on the
            // activity, though only the VIP path saves it.
            this.activity.heartColor = i;
            if (!AppSettings.isVip(this.activity)) {
                // Non-VIP users must watch a rewarded video first.
                Activity context = this.activity;
                String adUnitId = context.getString(R.string.VIDEO_G);
                try {
                    if (!AppSettings.isVip(context)) {
                        // The ad instance is kept in a static AdHelper field. Its listener is
                        // attached before loadAd so that load callbacks reach it.
                        AdHelper.rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
                        AdRequest request;
                        // Unless consent is PERSONALIZED (or the location is outside the EEA), AdMob's npa=1 extra
                        // requests non-personalized ads.
                        if (!ConsentInformation.getInstance(context).getConsentStatus().toString().equals(ConsentStatus.PERSONALIZED.toString())
                                && ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown()) {
                            Bundle extras = new Bundle();
                            extras.putString("npa", "1");
                            AdRequest.Builder builder = new AdRequest.Builder();
                            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
                            request = builder.build();
                        } else {
                            request = new AdRequest.Builder().build();
                        }
                        try {
                            AdHelper.progressDialog = new ProgressDialog(context);
                            AdHelper.progressDialog.setIcon(R.drawable.ic_clock);
                            AdHelper.progressDialog.setTitle(context.getResources().getString(R.string.patient));
                            AdHelper.progressDialog.setMessage(context.getResources().getString(R.string.bring_reward));
                            // The user cannot cancel the progress dialog. If showing it fails, the
                            // error is printed and the ad load still goes ahead.
                            AdHelper.progressDialog.setCancelable(false);
                            AdHelper.progressDialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        AdHelper.rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoListener(context));
                        AdHelper.rewardedVideoAd.loadAd(adUnitId, request);
                        // Runs a DismissDialogRunnable 15000 ms (15 seconds) after the load
                        // starts, whether or not the ad has loaded; the Handler uses this thread's
                        // Looper.
                        new Handler().postDelayed(new DismissDialogRunnable(), 15000L);
                    }
                } catch (Exception e) {
                    // Setup failures are only printed; the two dismiss calls below still run.
                    e.printStackTrace();
                }
            } else {
                // Stores icon and color under "my_settings", then redraws the
                // heart.
                SharedPreferences.Editor editor = this.activity.getSharedPreferences("my_settings", Context.MODE_PRIVATE).edit();
                // Two separate editors write the icon and the color. Each apply() updates the
                // in-memory preferences at once and saves to disk in the background.
                editor.putInt("heart_icon", this.activity.heartIconRes);
                editor.apply();
                SharedPreferences.Editor colorEditor = this.activity.getSharedPreferences("my_settings", Context.MODE_PRIVATE).edit();
                colorEditor.putInt("heart_color", this.activity.heartColor);
                colorEditor.apply();
                this.activity.updateHeartIcon();
            }
            this.dialog.dismiss();
            dialog.dismiss();
        });
        dialog.setContentView(inflate);
        dialog.show();
    }

    @Override
    public void onCancel(AmbilWarnaDialog colorpicker) {
        this.dialog.dismiss();
    }
}
