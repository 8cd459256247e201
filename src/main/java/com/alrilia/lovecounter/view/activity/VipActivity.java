/*
 * Shows a subscription screen with a swipeable pager of promotional pages, a button that starts a
 * purchase, and a close button that appears only after three seconds. onCreate first applies the
 * saved app language to the resources, then builds the page list and wires up billing and the
 * close controls. A completed purchase stores the VIP and remove-ads flags, broadcasts a change
 * and restarts the app through SplashScreen. Closing instead goes through exitActivity, which may
 * open MainActivity and shows an interstitial.
 */
package com.alrilia.lovecounter.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.AppCompatActivity;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import app.ads.InterstitialAdManager;
import app.util.AppSettings;
import app.util.AppUtils;
import app.ui.adapter.TipPagerAdapter;
import app.ui.fragment.VipOneFragment;
import app.ui.fragment.VipTwoFragment;
import app.ui.fragment.VipThreeFragment;
import app.ui.fragment.VipFourFragment;
import app.ui.fragment.VipFiveFragment;
import app.ui.fragment.VipSixFragment;
import app.ui.listener.VipTabTimer;

import com.alrilia.lovecounter.view.customview.NonScrollViewPager;
import com.alrilia.lovecounter2.R;

import java.util.Locale;

import me.relex.circleindicator.CircleIndicator;

public class VipActivity extends AppCompatActivity {

    public TipPagerAdapter pagerAdapter;
    /**
     * Index handed to the auto-scroll timer; it is set in onPageScrolled and is not necessarily
     * the page on screen.
     */
    public int currentPage;
    /**
     * The previous timer is cancelled before a new one is made, so only one runs at a time;
     * onDestroy cancels the last one.
     */
    public CountDownTimer autoScrollTimer;

    public NonScrollViewPager viewPager;

    /**
     * Whether exitActivity opens MainActivity; it comes from the intent_start_main extra and is
     * true when the extra is absent.
     */
    public boolean startMain;

    public Handler handler = new Handler();

    /**
     * Stays false for the first three seconds, while back presses are ignored; the delayed timer
     * in onCreate sets it.
     */
    public boolean closeEnabled;

    @Override
    public void onBackPressed() {
        // Until closeEnabled is set, a back press does nothing at all, not even the default
        // finish, because super is never called.
        if (closeEnabled) exitActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An empty stored language skips the override and keeps the system locale.
        String languageCode = AppSettings.getLanguage(this);
        if (!languageCode.equals("")) {
            String code = "en";

            Resources resources = getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            Configuration conf = resources.getConfiguration();
            // The setting holds a localized display name, so it is compared with each resource
            // string and mapped to a language code; cn maps to zh, and no match falls back to en.
            if (languageCode.equals(getString(R.string.en))) {
                code = "en";
            } else if (languageCode.equals(getString(R.string.es))) {
                code = "es";
            } else if (languageCode.equals(getString(R.string.pt))) {
                code = "pt";
            } else if (languageCode.equals(getString(R.string.de))) {
                code = "de";
            } else if (languageCode.equals(getString(R.string.fr))) {
                code = "fr";
            } else if (languageCode.equals(getString(R.string.ru))) {
                code = "ru";
            } else if (languageCode.equals(getString(R.string.cn))) {
                code = "zh";
            } else if (languageCode.equals(getString(R.string.ja))) {
                code = "ja";
            } else if (languageCode.equals(getString(R.string.hi))) {
                code = "hi";
            } else if (languageCode.equals(getString(R.string.vi))) {
                code = "vi";
            }
            Locale locale = new Locale(code);
            // Sets the JVM default locale as well as the resource configuration, so formatting
            // that uses the default locale follows the chosen language.
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            // setLocale exists from API 17; older releases set the public locale field directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                conf.setLocale(new Locale(code.toLowerCase()));
            } else {
                conf.locale = new Locale(code.toLowerCase());
            }
            // Must run before setContentView so the layout inflates with strings in the chosen
            // language.
            resources.updateConfiguration(conf, dm);
        }

        setContentView(R.layout.activity_vip);

        startMain = getIntent().getBooleanExtra("intent_start_main", true);

        viewPager = findViewById(R.id.view_pager);
        viewPager.setPagingEnabled(true);
        CircleIndicator indicator = findViewById(R.id.circle_indicator);

        // Fragments and titles are parallel lists, so every page that is added is paired with a
        // blank title.
        pagerAdapter = new TipPagerAdapter(getSupportFragmentManager());
        pagerAdapter.fragments.add(new VipOneFragment());
        pagerAdapter.titles.add("");

        // The second and sixth pages are added only when the device is online and ads are not
        // removed, so the pager has either six pages or four.
        if (AppUtils.isNetworkConnected(this) && !AppSettings.isRemoveAds(this)) {
            pagerAdapter.fragments.add(new VipTwoFragment());
            pagerAdapter.titles.add("");
        }
        pagerAdapter.fragments.add(new VipThreeFragment());
        pagerAdapter.titles.add("");
        pagerAdapter.fragments.add(new VipFourFragment());
        pagerAdapter.titles.add("");
        pagerAdapter.fragments.add(new VipFiveFragment());
        pagerAdapter.titles.add("");
        if (AppUtils.isNetworkConnected(this) && !AppSettings.isRemoveAds(this)) {
            pagerAdapter.fragments.add(new VipSixFragment());
            pagerAdapter.titles.add("");
        }
        // A limit of 6 covers every page in either case, so no page fragment is destroyed while
        // swiping.
        viewPager.setOffscreenPageLimit(6);
        viewPager.setAdapter(pagerAdapter);

        indicator.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPage = position;
                // Picks the next index and wraps to 0 from the last two positions. With six pages,
                // position 3 gives 4 and position 4 or 5 gives 0; with four pages, position 2 or 3
                // gives 0.
                if (currentPage >= pagerAdapter.getCount() - 2) {
                    currentPage = 0;
                } else {
                    currentPage++;
                }
                VipActivity vipActivity = VipActivity.this;
                int layoutId = vipActivity.currentPage;
                // Restart the auto-scroll timer towards the next page
                if (vipActivity.autoScrollTimer != null) {
                    vipActivity.autoScrollTimer.cancel();
                }
                // This callback fires repeatedly during a swipe, and each call starts a fresh 6000
                // ms timer with the computed index.
                vipActivity.autoScrollTimer = new VipTabTimer(vipActivity, 6000L, 6000L, layoutId).start();
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        String base64 = getString(R.string.BASE64);
        final BillingProcessor.IBillingHandler callback = new BillingProcessor.IBillingHandler() {
            @Override
            public void onProductPurchased(String productId, TransactionDetails details) {
                Context context = VipActivity.this;
                SharedPreferences sharedPref = context.getSharedPreferences("my_settings", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putBoolean("is_vip", true);
                AppSettings.setRemoveAds(context, true);
                editor.apply();
                sendBroadcast(new Intent("action_language_changed"));
                startActivity(new Intent(VipActivity.this, SplashScreen.class).putExtra("intent_set_locale", true));
                finish();
            }

            @Override
            public void onPurchaseHistoryRestored() {
            }

            @Override
            public void onBillingError(int errorCode, Throwable error) {
            }

            @Override
            public void onBillingInitialized() {
            }
        };
        final BillingProcessor billingClient = BillingProcessor.newBillingProcessor(this, base64, null, callback);
        billingClient.initialize();

        TextView tvNext = findViewById(R.id.tv_next);
        // Buys the product whose ID comes from the SUBSCRIPTION_ID resource; the result arrives in
        // the callback above.
        tvNext.setOnClickListener(v -> billingClient.purchase(VipActivity.this, getResources().getString(R.string.SUBSCRIPTION_ID)));

        final ImageView close = findViewById(R.id.iv_close);
        close.setVisibility(View.GONE);
        close.setOnClickListener(view -> exitActivity());

        // The interval equals the duration, so only onFinish matters; after 3000 ms it shows the
        // hidden close button and allows back presses.
        new CountDownTimer(3000L, 3000L) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                close.setVisibility(View.VISIBLE);
                closeEnabled = true;
                this.cancel();
            }
        }.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (autoScrollTimer != null) {
            autoScrollTimer.cancel();
        }
        try {
            handler.removeCallbacks(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(currentPage);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void exitActivity() {
        if (startMain) startActivity(new Intent(VipActivity.this, MainActivity.class));

        // The interstitial is requested with the in-app placement tag before this activity
        // finishes.
        InterstitialAdManager.Companion.getInstance().showInterstitial(this, "in-app");
        finish();
    }
}
