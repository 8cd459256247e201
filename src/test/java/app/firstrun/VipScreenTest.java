/*
 * Opens VipActivity under Robolectric and checks its timed close button, the "intent_start_main"
 * extra, and a purchase that gains nothing through PlayBilling. It also checks the page count with
 * and without ads and the automatic paging. Looper time is advanced by hand, so each check depends
 * on how much time has been idled before it.
 */
package app.firstrun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.alrilia.lovecounter.view.activity.MainActivity;
import com.alrilia.lovecounter.view.activity.VipActivity;
import com.alrilia.lovecounter2.R;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The premium screen (VipActivity). */
@RunWith(RobolectricTestRunner.class)
public class VipScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences settings = app.getSharedPreferences("my_settings", 0);

    private VipActivity open(Intent intent) {
        VipActivity vip = Robolectric.buildActivity(VipActivity.class, intent).setup().get();
        // Runs work posted during startup, so views are in their first state.
        ShadowLooper.idleMainLooper();
        return vip;
    }

    @Test
    public void closeAppearsAfterThreeSecondsAndOpensMainUnlessAskedNotTo() {
        VipActivity vip = open(null);
        View close = vip.findViewById(R.id.iv_close);
        assertEquals(View.GONE, close.getVisibility());
        vip.onBackPressed();
        // Back is ignored while the close button is hidden.
        assertFalse(vip.isFinishing());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        // Without the extra, closing opens main.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(vip.isFinishing());

        // With the extra false, back finishes the screen and nothing else is started.
        vip = open(new Intent(app, VipActivity.class).putExtra("intent_start_main", false));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        vip.onBackPressed();
        assertTrue(vip.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void buyAsksBillingWhichGrantsNothing() {
        // Created before the screen, so the screen binds to it.
        PlayBilling billing = new PlayBilling(app);
        VipActivity vip = open(null);
        vip.findViewById(R.id.tv_next).performClick();
        ShadowLooper.idleMainLooper();
        // Exactly one buy request, for the subscription's product id.
        assertEquals(Collections.singletonList("vip_subscription"), billing.buyRequests);
        assertFalse(settings.getBoolean("is_vip", false));
        assertFalse(settings.getBoolean("remove_ads", false));
        assertNull(shadowOf(app).getNextStartedActivity());
        // The refusal leaves both flags false, starts nothing and keeps the screen open.
        assertFalse(vip.isFinishing());
    }

    @Test
    public void pagesDependOnAdsAndScrollByThemselves() {
        VipActivity vip = open(null);
        ViewPager pager = vip.findViewById(R.id.view_pager);
        // With ads, the adapter holds six pages.
        assertEquals(6, pager.getAdapter().getCount());
        // One indicator dot for each page.
        assertEquals(6, ((ViewGroup) vip.findViewById(R.id.circle_indicator)).getChildCount());
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            // Each wait of just over 6 s must cause exactly one automatic page change.
            ShadowLooper.idleMainLooper(6100, TimeUnit.MILLISECONDS);
            // The frame that ends the page's scroll animation: Robolectric draws none.
            pager.computeScroll();
            shown.append(pager.getCurrentItem());
        }
        // Positions from count - 2 on wrap to the first page (VipActivity's comment).
        assertEquals("12340", shown.toString());

        settings.edit().putBoolean("remove_ads", true).commit();
        vip = open(null);
        // With ads removed, the adapter holds four pages.
        assertEquals(4, ((ViewPager) vip.findViewById(R.id.view_pager)).getAdapter().getCount());
    }
}
