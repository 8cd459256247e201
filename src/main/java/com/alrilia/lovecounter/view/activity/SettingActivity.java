/*
 * Builds the settings screen. It has a native ad slot and, for non-VIP users only, an
 * auto-advancing pager of premium pages. Switches save options to the "my_settings" preferences
 * and broadcast the changes, and rows open other screens or a rating dialog. The password switch,
 * onResume and the checking field work together so the switch stays in step with the stored login
 * code across visits to PasswordActivity. The pager timer and the two broadcast receivers
 * registered at the end of onCreate live until onDestroy releases them.
 */
package com.alrilia.lovecounter.view.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.AppCompatActivity;

import app.ads.InterstitialAdManager;
import app.ui.adapter.TipPagerAdapter;
import app.ui.fragment.VipItemFragment;
import app.ui.listener.SettingsTabTimer;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.BackgroundUtils;
import app.ads.AdHelper;

import com.alrilia.lovecounter2.R;
import com.suke.widget.SwitchButton;
import com.willy.ratingbar.ScaleRatingBar;

import me.relex.circleindicator.CircleIndicator;

public class SettingActivity extends AppCompatActivity {
    /**
     * Timer for the premium pager. It is replaced on every scroll callback and cancelled in
     * onDestroy; for VIP users it stays null.
     */
    public CountDownTimer timer;
    public ViewPager viewPager;
    /**
     * Page index handed to the next timer. It is recomputed on every scroll, so its starting value
     * of 0 is only a default.
     */
    public int nextPage = 0;
    public BroadcastReceiver receiver, receiver_bg;
    public SwitchButton sb_password;
    /**
     * Set after unchecking the password switch opens the verification screen. The next change
     * event on that switch is then used only to clear this flag instead of launching a screen.
     */
    public boolean checking = false;

    @Override
    public void onBackPressed() {
        // Uses the same placement name and exit as the toolbar back icon, so both ways out of the
        // screen request the interstitial before closing.
        InterstitialAdManager.Companion.getInstance().showInterstitial(this, "quit_settings");
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting);

        //nativeAd
        LinearLayout frame = findViewById(R.id.ln_native_2);
        AdHelper.loadNativeAd(frame, this, true ,  true);

        viewPager = findViewById(R.id.view_pager);
        CircleIndicator circleIndicator = findViewById(R.id.circle_indicator);

        //vip view
        LinearLayout vip_view = findViewById(R.id.view_vip);
        // Any exception while building the premium pager is printed and swallowed, so the rest of
        // onCreate still wires up the switches and rows.
        try {
            if (!AppSettings.isVip(SettingActivity.this)) {
                vip_view.setVisibility(View.VISIBLE);
                // Pages are appended in display order. Each fragment gets an empty title so the
                // adapter's fragments and titles lists stay the same length.
                TipPagerAdapter adapterViewPager = new TipPagerAdapter(getSupportFragmentManager());
                VipItemFragment first = new VipItemFragment(SettingActivity.this, R.drawable.ic_crown, getString(R.string.let_t_go_premium), getString(R.string.become_a_vip_and_experience_all_the_great_advanced_features), false);

                VipItemFragment second = new VipItemFragment(SettingActivity.this, R.drawable.ic_upcoming_feature, getString(R.string.upcoming_feature), getString(R.string.you_can_access_to_upcoming), true);

                VipItemFragment third = new VipItemFragment(SettingActivity.this, R.drawable.ic_blockads, getString(R.string.no_ads), getString(R.string.complete_remove_ads_that_annoy_you_when_experience_our_app), false);

                VipItemFragment fourth = new VipItemFragment(SettingActivity.this, R.drawable.ic_feature, getString(R.string.unlock_all_advanced_features), getString(R.string.can_access_feature), false);

                VipItemFragment fifth = new VipItemFragment(SettingActivity.this, R.drawable.ic_getallfeature, getString(R.string.let_t_go_premium), getString(R.string.you_only_need_to_pay), false);

                VipItemFragment sixTh = new VipItemFragment(SettingActivity.this, R.drawable.ic_upcoming_feature, getString(R.string.upcoming_feature), getString(R.string.you_can_access_to_upcoming), false);

                adapterViewPager.fragments.add(first);
                adapterViewPager.titles.add("");

                // The upcoming-feature page is added only when that feature is enabled and ads
                // have not been removed, so the pager holds 5 or 6 pages. With 5 pages, the wrap
                // rule below sends positions 3 and up back to 0.
                if (AppUtils.isUpcomingFeatureEnabled(SettingActivity.this)) {
                    if (!AppSettings.isRemoveAds(SettingActivity.this)) {
                        adapterViewPager.fragments.add(second);
                        adapterViewPager.titles.add("");
                    }

                }


                adapterViewPager.fragments.add(third);
                adapterViewPager.titles.add("");

                adapterViewPager.fragments.add(fourth);
                adapterViewPager.titles.add("");

                adapterViewPager.fragments.add(fifth);
                adapterViewPager.titles.add("");

                adapterViewPager.fragments.add(sixTh);
                adapterViewPager.titles.add("");
                // Each scroll callback cancels the running timer before creating a new one, so the
                // field holds at most one live timer.
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int currentPosition, float positionOffset, int positionOffsetPx) {
                        // restart the page timer with the following position, wrapping back to the start
                        nextPage = currentPosition;
                        // The value is wrapped back to 0 near the end. For example, if getCount() returns
                        // 6, positions 0–3 move to position + 1, and positions 4 and above go to
                        // 0.
                        if (nextPage >= adapterViewPager.getCount() - 2) {
                            nextPage = 0;
                        } else {
                            nextPage++;
                        }
                        int postion = nextPage;
                        if (timer != null) {
                            timer.cancel();
                        }
                        // SettingsTabTimer is given this activity, 5000, 5000 and the computed
                        // page. start() returns the timer, so it can be kept for the next cancel.
                        timer = new SettingsTabTimer(SettingActivity.this, 5000, 5000, postion).start();
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }

                    @Override
                    public void onPageSelected(int position) {

                    }
                });
                viewPager.setAdapter(adapterViewPager);
                // A limit of 6 is at least the largest page count, so every premium page stays
                // created while the user swipes.
                viewPager.setOffscreenPageLimit(6);

                circleIndicator.setViewPager(viewPager);
            } else {
                // VIP users get no pager, no scroll listener and no timer.
                vip_view.setVisibility(View.GONE);
            }
        } catch (Exception cc) {
            cc.printStackTrace();
        }

        ImageView iv_bg = findViewById(R.id.iv_bg);
        // The same view is reloaded by receiver_bg whenever a background is selected.
        BackgroundUtils.loadBackground(this, iv_bg);

        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(v -> {
            InterstitialAdManager.Companion.getInstance().showInterstitial(this, "quit_settings");
            finish();
        });
        ImageView iv_share = findViewById(R.id.iv_share);
        iv_share.setOnClickListener(v -> {
            AppUtils.shareApp(SettingActivity.this);
        });

        final SwitchButton sb_status_bar = findViewById(R.id.sb_status_bar);
        final SwitchButton sb_statusbar_name = findViewById(R.id.sb_status_bar_name);

        // Both notification switches take their stored state before any listener is attached, so
        // this setup writes no preference, sends no broadcast and shows no toast.
        sb_status_bar.setChecked(AppSettings.isNotificationOn(SettingActivity.this));

        // The name switch is usable only while notifications are on.
        if (!AppSettings.isNotificationOn(SettingActivity.this)) {
            sb_statusbar_name.setEnabled(false);
        } else {
            sb_statusbar_name.setEnabled(true);
        }
        // Defaults to true when the key has never been written.
        sb_statusbar_name.setChecked(getSharedPreferences("my_settings", MODE_PRIVATE).getBoolean("noti_show_name", true));

        sb_status_bar.setOnCheckedChangeListener((view, isChecked) -> {
            // Turning notifications off also unchecks and disables the name switch. Turning them
            // on only re-enables it and leaves its checked state as it is.
            if (!isChecked) {
                sb_statusbar_name.setChecked(false);
                sb_statusbar_name.setEnabled(false);
            } else {
                sb_statusbar_name.setEnabled(true);
            }
            SharedPreferences preferences1 = getSharedPreferences("my_settings", MODE_PRIVATE);
            SharedPreferences.Editor editor1 = preferences1.edit();
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background.
            editor1.putBoolean("notification_on", isChecked);
            editor1.apply();

            String status = getString(R.string._on);
            // The action_disable_noti_name broadcast carries 1 when notifications were turned on
            // and 0 when turned off, under the extra intent_noti.
            int intent_noti = 1;
            if (!isChecked) {
                status = getString(R.string._off);
                intent_noti = 0;
            }

            sendBroadcast(new Intent("action_disable_noti_name").putExtra("intent_noti", intent_noti));

            Toast.makeText(this, getString(R.string.show_notification) + " " + status, Toast.LENGTH_SHORT).show();

        });
        sb_statusbar_name.setOnCheckedChangeListener((view, isChecked) -> {

            SharedPreferences preferences1 = getSharedPreferences("my_settings", MODE_PRIVATE);
            SharedPreferences.Editor editor1 = preferences1.edit();
            editor1.putBoolean("noti_show_name", isChecked);
            editor1.apply();

            // This broadcast carries no extra, so the new value is available only through the
            // noti_show_name preference.
            sendBroadcast(new Intent("action_noti_show_name"));

            String status = getString(R.string._on);
            if (!isChecked) {
                status = getString(R.string._off);
            }
            Toast.makeText(this, getString(R.string.show_name_notification) + " " + status, Toast.LENGTH_SHORT).show();

        });

        sb_password = findViewById(R.id.sb_password);
        sb_password.setOnCheckedChangeListener((view, isChecked) -> {
            // Checking the switch opens PasswordActivity to set a password. Unchecking opens it
            // with action 1 only if a login code exists; with no code, unchecking does nothing
            // more.
            if (!checking) {
                if (isChecked) {
                    startActivity(new Intent(SettingActivity.this, PasswordActivity.class).putExtra("action_password", PasswordActivity.setPasswordAction));
                } else {
                    if (!AppSettings.getLoginCode(SettingActivity.this).equals("")) {
                        startActivity(new Intent(SettingActivity.this, PasswordActivity.class).putExtra("action_password", 1));
                        // When the user returns, onResume resets the switch from the stored code.
                        // If that reset reports a change, it lands in the else branch below and
                        // clears the flag instead of launching PasswordActivity again.
                        checking = true;
                    }
                }
            } else {
                checking = false;
            }
        });

        final SwitchButton sb_rd_bg = findViewById(R.id.sb_rdbg);
        // Defaults to true, and is set before its listener is attached, so loading does not
        // rewrite the value.
        sb_rd_bg.setChecked(getSharedPreferences("my_settings", MODE_PRIVATE).getBoolean("random_background", true));

        sb_rd_bg.setOnCheckedChangeListener((view, isChecked) -> {
            SharedPreferences preferences1 = getSharedPreferences("my_settings", MODE_PRIVATE);
            SharedPreferences.Editor editor1 = preferences1.edit();
            editor1.putBoolean("random_background", isChecked);
            editor1.apply();
        });

        final LinearLayout ln_rdbg = findViewById(R.id.ln_rdbg);
        // Tapping the row toggles the switch, which runs the same listener as tapping the switch
        // itself.
        ln_rdbg.setOnClickListener(v -> sb_rd_bg.toggle());

        final LinearLayout ln_password = findViewById(R.id.ln_password);
        // Routes through the password switch listener, so the row follows the same checking rules.
        ln_password.setOnClickListener(v -> sb_password.toggle());

        final LinearLayout ln_changepass = findViewById(R.id.ln_change_pass);
        ln_changepass.setVisibility(View.GONE);
        ln_changepass.setOnClickListener(v -> {

        });

        LinearLayout ln_language = findViewById(R.id.ln_language);
        ln_language.setOnClickListener(v -> startActivity(new Intent(SettingActivity.this, LanguageActivity.class)));

        LinearLayout ln_bg = findViewById(R.id.ln_background);
        ln_bg.setOnClickListener(v -> startActivity(new Intent(SettingActivity.this, WallpaperActivity.class)));

        LinearLayout ln_font = findViewById(R.id.ln_font);
        // The font row only shows a coming-soon toast.
        ln_font.setOnClickListener(v -> {
            String content = getString(R.string.coming_soon);
            Toast.makeText(SettingActivity.this, content, Toast.LENGTH_SHORT).show();
        });

        LinearLayout ln_remove_ads = findViewById(R.id.ln_remove_ads);
        ln_remove_ads.setOnClickListener(v -> startActivity(new Intent(SettingActivity.this, RemoveAdsActivity.class)));

        LinearLayout ln_premium = findViewById(R.id.ln_premium);
        ln_premium.setOnClickListener(v -> startActivity(new Intent(SettingActivity.this, VipActivity.class).putExtra("intent_start_main", false)));

        LinearLayout ln_rate = findViewById(R.id.ln_rate);
        ln_rate.setOnClickListener(v -> {

            // A new dialog and view are built on every tap of the rate row.
            Dialog dialog = new Dialog(SettingActivity.this, R.style.FullTransDialog);
            View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_rate, null);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            TextView tv_rate = dialogView.findViewById(R.id.text_rate);
            TextView tv_submit = dialogView.findViewById(R.id.text_submit);
            ScaleRatingBar simpleRatingBar = dialogView.findViewById(R.id.simpleRatingBar);
            ImageView iv_close = dialogView.findViewById(R.id.iv_close);

            simpleRatingBar.setOnRatingChangeListener((ratingBar, rating, b) -> {

                // Only changes made by the user update the label. The rating is cast to int, so
                // 3.5 shows the text for 3; 0 matches no case and leaves the label unchanged.
                if (b == true) {
                    switch (((int) rating)) {
                        case 1:
                            tv_rate.setText(getString(R.string.very_bad));
                            break;
                        case 2:
                            tv_rate.setText(getString(R.string.not_good));
                            break;
                        case 3:
                            tv_rate.setText(getString(R.string.quite_ok));
                            break;
                        case 4:
                            tv_rate.setText(getString(R.string.good));
                            break;
                        case 5:
                            tv_rate.setText(getString(R.string.excellent));
                            break;
                    }
                }
            });

            tv_submit.setOnClickListener(v1 -> {
                // Ratings below 4 go to feedback and 4 or more to the store listing. For example,
                // 3.5 sends feedback and is saved as 3, while 4.0 opens the listing and is saved
                // as 4.
                if (simpleRatingBar.getRating() < 4) {
                    AppUtils.sendFeedback(SettingActivity.this);
                } else {
                    AppUtils.openStoreListing(SettingActivity.this, getPackageName());
                }
                int rating = (int) simpleRatingBar.getRating();
                SharedPreferences preferences = getSharedPreferences("my_settings", MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("rate_app", rating);
                editor.apply();
                // Dismissed after saving on either path, whereas the close icon dismisses without
                // saving rate_app.
                dialog.dismiss();
            });

            iv_close.setOnClickListener(v12 -> dialog.dismiss());

            dialog.setContentView(dialogView);
            dialog.show();
        });


        LinearLayout ln_share = findViewById(R.id.ln_share);
        ln_share.setOnClickListener(v -> {
            AppUtils.shareApp(SettingActivity.this);
        });
        LinearLayout ln_policy = findViewById(R.id.ln_policy);
        ln_policy.setOnClickListener(v -> startActivity(new Intent(SettingActivity.this, PrivacyActivity.class)));

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A language change broadcast closes this screen.
                finish();
            }
        };

        // Registered in onCreate and unregistered in onDestroy, so each receiver lives exactly as
        // long as the activity.
        registerReceiver(receiver, new IntentFilter("action_language_changed"));
        receiver_bg = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Looks up iv_bg again and reloads the background into it.
                BackgroundUtils.loadBackground(context, (ImageView) findViewById(R.id.iv_bg));
            }
        };

        registerReceiver(receiver_bg, new IntentFilter("action_select_bg"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the pager timer so it cannot fire after the activity is destroyed.
        if (timer != null) {
            timer.cancel();
        }

        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        if (receiver_bg != null) {
            unregisterReceiver(receiver_bg);
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Each time the screen returns to the front, for example after PasswordActivity closes,
        // the switch is made to mirror whether a login code is stored. An empty code also clears
        // checking, so a stale flag cannot swallow the next real change.
        if (AppSettings.getLoginCode(this).equals("")) {
            sb_password.setChecked(false);
            checking = false;
        } else {
            sb_password.setChecked(true);
        }
    }
}
