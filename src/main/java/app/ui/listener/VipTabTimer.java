/*
 * Acts as a delayed tab switch. When the countdown of j milliseconds ends, it moves the
 * VipActivity view pager to tab i; onTick is empty.
 */
package app.ui.listener;

import android.os.CountDownTimer;

import com.alrilia.lovecounter.view.activity.VipActivity;

public class VipTabTimer extends CountDownTimer {
    public final int tabIndex;
    public final VipActivity activity;

    public VipTabTimer(VipActivity vipActivity, long j, long j2, int i) {
        super(j, j2);
        this.activity = vipActivity;
        this.tabIndex = i;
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
