/*
 * Countdown used as a one-shot delay. Ticks are ignored, and when the time runs out it switches
 * the SettingActivity view pager to the tab index given at construction.
 */
package app.ui.listener;

import android.os.CountDownTimer;

import com.alrilia.lovecounter.view.activity.SettingActivity;

public class SettingsTabTimer extends CountDownTimer {
    public final int tabIndex;
    public final SettingActivity activity;

    public SettingsTabTimer(SettingActivity activity, long millisInFuture, long countDownInterval, int tabIndex) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
        this.tabIndex = tabIndex;
    }

    @Override
    public void onTick(long j) {
    }

    @Override
    public void onFinish() {
        this.activity.viewPager.setCurrentItem(this.tabIndex);
        cancel();
    }
}
