package app.ui.listener;

import android.os.CountDownTimer;

import com.alrilia.lovecounter.view.activity.SplashScreen;

public class SplashTimer extends CountDownTimer {
    public final SplashScreen screen;

    public SplashTimer(SplashScreen splashScreen, long j, long j2) {
        super(j, j2);
        this.screen = splashScreen;
    }

    @Override
    public void onTick(long j) {
    }

    /**
     * next must be set before the timer ends; finish() removes the splash so Back skips it.
     */
    @Override
    public void onFinish() {
        this.screen.startActivity(this.screen.next);
        this.screen.finish();
    }
}
