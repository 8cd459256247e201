/*
 * Runs a three-page onboarding pager with swiping disabled, so pages move only through the
 * action_tip_next and action_tip_back broadcasts. The next receiver advances one page. Past the
 * last page, it opens MainActivity for VIP users or VipActivity otherwise and closes this screen.
 * The back receiver steps back one page and stops at the first, and both receivers are
 * unregistered in onDestroy.
 */
package com.alrilia.lovecounter.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.adapter.TipPagerAdapter;
import app.ui.fragment.TipFirstFragment;
import app.ui.fragment.TipFormFragment;
import app.ui.fragment.TipSecondFragment;
import app.util.AppSettings;
import app.util.BackgroundUtils;

import com.alrilia.lovecounter.view.customview.NonScrollViewPager;
import com.alrilia.lovecounter2.R;

import me.relex.circleindicator.CircleIndicator;

public class TipActivity extends AppCompatActivity {

    public BroadcastReceiver nextReceiver, backReceiver;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tip);

        ImageView iv_bg = findViewById(R.id.iv_bg);
        BackgroundUtils.loadBackground(this, iv_bg);


        NonScrollViewPager viewPager = findViewById(R.id.view_pager);
        // With paging disabled, the receivers below are the only code here that changes the
        // current page.
        viewPager.setPagingEnabled(false);
        CircleIndicator circleIndicator = findViewById(R.id.circle_indicator);

        // Pages are added in order, each with an empty title, so the adapter's two lists stay
        // aligned.
        TipPagerAdapter adapterViewPager = new TipPagerAdapter(getSupportFragmentManager());
        TipFirstFragment first = new TipFirstFragment();

        adapterViewPager.fragments.add(first);
        adapterViewPager.titles.add("");

        TipSecondFragment second = new TipSecondFragment();
        adapterViewPager.fragments.add(second);
        adapterViewPager.titles.add("");


        TipFormFragment third = new TipFormFragment();
        adapterViewPager.fragments.add(third);
        adapterViewPager.titles.add("");

        viewPager.setAdapter(adapterViewPager);
        circleIndicator.setViewPager(viewPager);

        nextReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // With 3 pages, positions 0 and 1 advance. At position 2, 2 + 1 is not below 3, so
                // the flow leaves the pager.
                if ((viewPager.getCurrentItem() + 1) < adapterViewPager.getCount()) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                } else {
                    Intent next = null;

                    if (AppSettings.isVip(TipActivity.this)) {
                        next = new Intent(context, MainActivity.class);
                    } else {
                        next = new Intent(context, VipActivity.class);
                    }

                    startActivity(next);
                    // Finishing removes the tips from the back stack, so pressing back on the next
                    // screen does not return here.
                    finish();
                }
            }
        };

        backReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // On the first page a back broadcast is ignored.
                if (viewPager.getCurrentItem() > 0) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                }
            }
        };

        // Both receivers are registered only after the pager and adapter they read are set up.
        registerReceiver(backReceiver, new IntentFilter("action_tip_back"));
        registerReceiver(nextReceiver, new IntentFilter("action_tip_next"));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregistered here so the tip broadcasts stop reaching a destroyed activity.
        if (nextReceiver != null) {
            unregisterReceiver(nextReceiver);
        }
        if (backReceiver != null) {
            unregisterReceiver(backReceiver);
        }

    }
}
