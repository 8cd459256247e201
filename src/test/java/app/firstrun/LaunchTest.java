/*
 * Drives SplashScreen under Robolectric and checks which screen its timer opens: the guide with no
 * stored couple, premium for a non-VIP couple, main for a VIP, and login when a PIN is saved. It
 * also checks the saved language, the version label and the background pick. Settings go into the
 * "my_settings" preferences before launch, because the splash reads them when its timer fires.
 */
package app.firstrun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.widget.TextView;

import app.data.AdManager;
import app.model.Track;
import app.util.BackgroundUtils;

import com.alrilia.lovecounter.view.activity.LoginActivity;
import com.alrilia.lovecounter.view.activity.MainActivity;
import com.alrilia.lovecounter.view.activity.SplashScreen;
import com.alrilia.lovecounter.view.activity.TipActivity;
import com.alrilia.lovecounter.view.activity.VipActivity;
import com.alrilia.lovecounter2.R;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The launch screen picks the next screen after its 3 s timer. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences settings = app.getSharedPreferences("my_settings", 0);
    /**
     * Captured before any test runs, so tearDown can restore it.
     */
    private final Locale deviceLocale = Locale.getDefault();

    @Before
    public void setUp() {
        // The database singleton would otherwise keep a previous test's application and data.
        AdManager.sInstance = null;
    }

    @After
    public void tearDown() {
        // Keeps a locale set during one test from affecting the next.
        Locale.setDefault(deviceLocale);
    }

    /** Launches SplashScreen, lets its timer run out and returns the screen it opened. */
    private String launch() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // 2.9 s is just short of the 3 s timer, so nothing may have started yet.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        // peek leaves the intent in place, so it can still be read below.
        assertNull(shadowOf(app).peekNextStartedActivity());
        // 2.9 s + 0.2 s = 3.1 s, which passes the timer.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertTrue(splash.isFinishing());
        // getNext removes the intent, so each later launch() call reads only its own screen.
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    private void saveCouple() {
        AdManager db = AdManager.getInstance(app);
        db.open();
        db.insertUser(new Track(1, "Anna", 2, "01-01-1990", "", 0));
        db.insertUser(new Track(2, "Ben", 1, "01-01-1991", "", 0));
    }

    @Test
    public void withNoCoupleStoredTheFirstRunGuideOpens() {
        assertEquals(TipActivity.class.getName(), launch());
    }

    @Test
    public void aCoupleOpensLoginWithAPinElsePremiumOrMainForVip() {
        saveCouple();
        assertEquals(VipActivity.class.getName(), launch());
        // commit writes synchronously, so the next launch sees the change.
        settings.edit().putBoolean("is_vip", true).commit();
        assertEquals(MainActivity.class.getName(), launch());
        settings.edit().putString("login_code", "123456").commit();
        // A PIN wins over VIP: is_vip is still true here, yet login opens.
        assertEquals(LoginActivity.class.getName(), launch());
    }

    @Test
    public void savedLanguageIsAppliedVersionShownAndBackgroundPicked() {
        settings.edit().putString("language", app.getString(R.string.fr)).commit();
        // Zeroed so the assertion below proves the splash itself chose a background.
        BackgroundUtils.defaultBackground = 0;
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // The saved value is the app's own "fr" string, and the splash must turn it into a French
        // configuration.
        assertEquals("fr", splash.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("Version 1.0", ((TextView) splash.findViewById(R.id.tv_version)).getText().toString());
        // The chosen resource must be named bg_ followed by a single digit.
        assertTrue(splash.getResources().getResourceEntryName(BackgroundUtils.defaultBackground).matches("bg_[0-9]"));
    }
}
