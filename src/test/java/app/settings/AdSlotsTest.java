/*
 * Checks the ad slots of many screens. open() builds each screen and drains the main looper, then
 * assertShows checks that the slot is visible and that its first child is the expected ad view.
 * Other tests follow the shared interstitial from the splash screen through a back press, the
 * Google-to-Facebook native fallback when loads fail, one Unity video dialog for each rewarded
 * listener whose load fails, and the remove_ads flag stopping every request. Static state touched
 * here includes the database helper singleton, the interstitial singleton and Unity's initialized
 * field.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import app.ads.FacebookLargeNativeAdListener;
import app.ads.GoogleNativeAdFailListener;
import app.ads.InterstitialAdManager;
import app.ads.RewardedEventAdListener;
import app.ads.RewardedQuoteAdListener;
import app.ads.RewardedVideoListener;
import app.ads.UnlockAllQuoteAdListener;
import app.data.AdManager;
import app.model.Badge;

import com.alrilia.lovecounter.view.activity.AlarmActivity;
import com.alrilia.lovecounter.view.activity.DiaryActivity;
import com.alrilia.lovecounter.view.activity.MainActivity;
import com.alrilia.lovecounter.view.activity.MoreEventActivity;
import com.alrilia.lovecounter.view.activity.MoreQuoteActivity;
import com.alrilia.lovecounter.view.activity.RemoveAdsActivity;
import com.alrilia.lovecounter.view.activity.SettingActivity;
import com.alrilia.lovecounter.view.activity.SplashScreen;
import com.alrilia.lovecounter.view.activity.VipActivity;
import com.alrilia.lovecounter2.R;
import com.facebook.ads.AdError;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.unity3d.ads.UnityAds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** Banners, native ads and interstitials on the stand-ins; a failed load hides its slot. */
@RunWith(RobolectricTestRunner.class)
public class AdSlotsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The couple stays with this test: later tests get a fresh database helper. */
    @After
    public void forgetDatabase() {
        // Nulling the singleton makes the next getInstance build a new helper.
        AdManager.sInstance = null;
    }

    private static <T extends Activity> T open(Class<T> type) {
        // setup() then a looper idle, so loads posted during creation have finished before the
        // slots are checked.
        T activity = Robolectric.buildActivity(type).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static void assertShows(View slot, Class<?> ad) {
        // The slot must be a ViewGroup; only its first child is checked against the expected
        // class.
        assertEquals(View.VISIBLE, slot.getVisibility());
        assertTrue(ad.isInstance(((ViewGroup) slot).getChildAt(0)));
    }

    @Test
    public void everyScreenOpensWithItsAdsInPlace() {
        // Seeds the app data through SettingActivityTest's helper before any screen opens.
        SettingActivityTest.storeCouple(app);
        assertShows(open(SettingActivity.class).findViewById(R.id.ln_native_2), UnifiedNativeAdView.class);
        assertShows(open(RemoveAdsActivity.class).findViewById(R.id.ln_banner), AdView.class);
        assertShows(open(DiaryActivity.class).findViewById(R.id.ln_native), UnifiedNativeAdView.class);
        assertShows(open(MoreQuoteActivity.class).findViewById(R.id.ln_native), UnifiedNativeAdView.class);
        assertShows(open(MoreEventActivity.class).findViewById(R.id.ln_native), UnifiedNativeAdView.class);
        assertShows(open(AlarmActivity.class).findViewById(R.id.lnNative1), UnifiedNativeAdView.class);
        MainActivity main = open(MainActivity.class);
        assertShows(main.findViewById(R.id.ln_banner), AdView.class);
        // Main's quit dialog is built when Main opens, and its native slot is already filled.
        assertShows(main.quitDialog.findViewById(R.id.lnNative), UnifiedNativeAdView.class);
        VipActivity vip = open(VipActivity.class);
        // The VIP pager's fragments at index 1 and 5. The sixth page's slot expects a LinearLayout
        // as first child, not a Google native view.
        Fragment second = vip.pagerAdapter.fragments.get(1), sixth = vip.pagerAdapter.fragments.get(5);
        assertShows(second.getView().findViewById(R.id.ln_native), UnifiedNativeAdView.class);
        assertShows(sixth.getView().findViewById(R.id.ln_native), LinearLayout.class);
    }

    @Test
    public void interstitialLoadedAtStartShowsOnLeavingSettingsAndLoadsAgain() {
        // One shared instance: the splash screen loads it, and Settings shows it.
        InterstitialAdManager interstitials = InterstitialAdManager.Companion.getInstance();
        open(SplashScreen.class);
        assertTrue(interstitials.getAdLoaded());
        SettingActivity settings = open(SettingActivity.class);
        // The back press shows the loaded interstitial under the position "quit_settings". Once
        // closed, it is no longer loaded and Settings finishes; idling then completes the next
        // load.
        settings.onBackPressed();
        assertEquals("quit_settings", interstitials.getPosition());
        assertFalse("shown and closed", interstitials.getInterstitialAd().isLoaded());
        assertTrue(settings.isFinishing());
        ShadowLooper.idleMainLooper();
        assertTrue(interstitials.getInterstitialAd().isLoaded());
    }

    @Test
    public void failedLoadsHideTheirSlots() {
        LinearLayout banner = open(RemoveAdsActivity.class).findViewById(R.id.ln_banner);
        ((AdView) banner.getChildAt(0)).getAdListener().onAdFailedToLoad(3);
        assertEquals(View.GONE, banner.getVisibility());

        SettingActivity settings = open(SettingActivity.class);
        LinearLayout slot = settings.findViewById(R.id.ln_native_2);
        // the Google native fails: hidden, then Facebook's large native is asked in its place
        new GoogleNativeAdFailListener(slot, false, true, settings, true).onAdFailedToLoad(3);
        assertEquals(View.GONE, slot.getVisibility());
        ShadowLooper.idleMainLooper();
        // After idling, the slot is visible again with a LinearLayout first child from the
        // fallback.
        assertShows(slot, LinearLayout.class);
        // that fallback fails too: hidden for good
        new FacebookLargeNativeAdListener(slot, true, settings, true, true, null).onError(null, new AdError());
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, slot.getVisibility());
    }

    @Test
    public void aUnityVideoInPlaceOfAFailedRewardedAdShowsOnce() {
        SettingActivityTest.storeCouple(app);
        MoreQuoteActivity screen = open(MoreQuoteActivity.class);
        // Four different rewarded listeners; each must lead to exactly one new dialog when its
        // load fails.
        RewardedVideoAdListener[] listeners = {new RewardedVideoListener(screen), new RewardedQuoteAdListener(screen, "Always you"),
                new UnlockAllQuoteAdListener(screen, -1), new RewardedEventAdListener(screen, new Badge("01-01-2030", "Trip", 1))};
        for (RewardedVideoAdListener listener : listeners) {
            // Unity's static flag is reset before each listener, so each one starts from an
            // uninitialized state instead of the previous listener's.
            ReflectionHelpers.setStaticField(UnityAds.class, "initialized", false);
            // The dialog count taken before the failure; exactly one more must be shown
            // afterwards.
            int dialogs = ShadowDialog.getShownDialogs().size();
            listener.onRewardedVideoAdFailedToLoad(3);
            // Unity reports ready, plays the video, then reports ready again for the next one.
            for (int i = 0; i < 50 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            // The message is the listener's class name, so a failure shows which listener broke.
            assertEquals(listener.getClass().getSimpleName(), dialogs + 1, ShadowDialog.getShownDialogs().size());
        }
    }

    @Test
    public void removedAdsRequestNothing() {
        // remove_ads is stored before the splash screen opens. Then no interstitial is loaded, and
        // the native and banner slots are GONE.
        app.getSharedPreferences("my_settings", Context.MODE_PRIVATE).edit().putBoolean("remove_ads", true).apply();
        open(SplashScreen.class);
        assertFalse(InterstitialAdManager.Companion.getInstance().getInterstitialAd().isLoaded());
        assertEquals(View.GONE, open(SettingActivity.class).findViewById(R.id.ln_native_2).getVisibility());
        assertEquals(View.GONE, open(RemoveAdsActivity.class).findViewById(R.id.ln_banner).getVisibility());
    }
}
