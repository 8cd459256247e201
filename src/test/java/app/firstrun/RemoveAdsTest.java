/*
 * Opens RemoveAdsActivity under Robolectric. It checks that the banner holds an AdView unless
 * "remove_ads" is set, that the buy button makes exactly one billing request and gains nothing
 * when the answer is a refusal, and that both close and back finish the screen. Preferences and
 * PlayBilling must be set up before open(), since the screen reads them while it starts.
 */
package app.firstrun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;

import com.alrilia.lovecounter.view.activity.RemoveAdsActivity;
import com.alrilia.lovecounter2.R;
import com.google.android.gms.ads.AdView;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The remove-ads screen. */
@RunWith(RobolectricTestRunner.class)
public class RemoveAdsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences settings = app.getSharedPreferences("my_settings", 0);

    private RemoveAdsActivity open() {
        RemoveAdsActivity screen = Robolectric.buildActivity(RemoveAdsActivity.class).setup().get();
        // Runs work the screen posted during startup, such as placing the banner and billing
        // setup.
        ShadowLooper.idleMainLooper();
        return screen;
    }

    @Test
    public void bannerIsPlacedAndBuyAsksBillingWhichGrantsNothing() {
        // Built before the screen, so the screen's billing bind receives this binder.
        PlayBilling billing = new PlayBilling(app);
        RemoveAdsActivity screen = open();
        ViewGroup banner = screen.findViewById(R.id.ln_banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(banner.getChildAt(0) instanceof AdView);

        screen.findViewById(R.id.btn_start).performClick();
        // Lets the billing reply reach the screen before checking the results.
        ShadowLooper.idleMainLooper();
        assertEquals(Collections.singletonList("remove_ads"), billing.buyRequests);
        // A refused purchase must not write the flag, start a screen or close this one.
        assertFalse(settings.getBoolean("remove_ads", false));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void withAdsRemovedNoBannerIsShown() {
        // Written before open() because the banner choice is made when the screen starts.
        settings.edit().putBoolean("remove_ads", true).commit();
        ViewGroup banner = open().findViewById(R.id.ln_banner);
        assertEquals(View.GONE, banner.getVisibility());
        // No ad view may be added at all, not merely hidden.
        assertEquals(0, banner.getChildCount());
    }

    @Test
    public void closeAndBackBothFinish() {
        RemoveAdsActivity screen = open();
        screen.findViewById(R.id.iv_close).performClick();
        assertTrue(screen.isFinishing());
        // A fresh screen, since the first one is already finishing.
        screen = open();
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }
}
