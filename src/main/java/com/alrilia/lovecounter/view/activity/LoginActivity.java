/*
 * Shows a two-page pager holding PinLoginFragment and PasswordResetFragment, where swiping is off
 * and each fragment's listener callback moves to the other page.
 */
package com.alrilia.lovecounter.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.adapter.TipPagerAdapter;
import app.ui.fragment.PasswordResetFragment;
import app.ui.fragment.PinLoginFragment;
import app.util.BackgroundUtils;

import com.alrilia.lovecounter.view.customview.NonScrollViewPager;
import com.alrilia.lovecounter2.R;

import me.relex.circleindicator.CircleIndicator;

public class LoginActivity extends AppCompatActivity {
    public PinLoginFragment page1;
    public PasswordResetFragment page2;
    public TextView btn_next;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pass);
        btn_next = findViewById(R.id.btn_next);
        BackgroundUtils.loadBackground(this, (ImageView)findViewById(R.id.iv_bg));
        NonScrollViewPager viewPager = findViewById(R.id.view_pager);
        // With paging disabled, the fragment listeners below are the only way to change pages.
        viewPager.setPagingEnabled(false);
        CircleIndicator mIndicator = findViewById(R.id.circle_indicator);
        // Fragments are added in order, so page1 sits at index 0 and page2 at index 1. The
        // setCurrentItem calls depend on that order.
        final TipPagerAdapter mAdapter = new TipPagerAdapter(getSupportFragmentManager());
        page1 = new PinLoginFragment();
        page1.listener = () -> viewPager.setCurrentItem(1);
        page2 = new PasswordResetFragment();
        page2.listener = () -> viewPager.setCurrentItem(0);
        mAdapter.addFragment(page1);
        mAdapter.addFragment(page2);
        viewPager.setAdapter(mAdapter);
        // The indicator is bound to the pager and then hidden, as is the next button, so neither
        // is visible on this screen.
        mIndicator.setViewPager(viewPager);
        mIndicator.setVisibility(View.GONE);
        btn_next.setVisibility(View.GONE);
    }
}
