package app.firstrun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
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

/** J1: the launch screen picks the next screen after its 3 s timer. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private Application app;
    private final Locale deviceLocale = Locale.getDefault();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AdManager.sInstance = null;
    }

    @After
    public void tearDown() {
        Locale.setDefault(deviceLocale);
    }

    /** Launches SplashScreen, lets its timer run out and returns the screen it opened. */
    private String launch() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(app).peekNextStartedActivity());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    private void saveUser(int id) {
        AdManager db = AdManager.getInstance(app);
        db.open();
        db.insertUser(new Track(id, "P" + id, id, "01-01-1990", "", 0));
    }

    private void setting(String key, Object value) {
        if (value instanceof Boolean) {
            app.getSharedPreferences("my_settings", Context.MODE_PRIVATE).edit().putBoolean(key, (Boolean) value).commit();
        } else {
            app.getSharedPreferences("my_settings", Context.MODE_PRIVATE).edit().putString(key, (String) value).commit();
        }
    }

    @Test
    public void withNoCoupleStoredTheFirstRunGuideOpens() {
        assertEquals(TipActivity.class.getName(), launch());
    }

    @Test
    public void aHalfCoupleStillOpensTheGuide() {
        saveUser(1);
        setting("is_vip", true);
        assertEquals(TipActivity.class.getName(), launch());
    }

    @Test
    public void aCoupleWithPinOpensLoginEvenForVip() {
        saveUser(1);
        saveUser(2);
        setting("login_code", "123456");
        setting("is_vip", true);
        assertEquals(LoginActivity.class.getName(), launch());
    }

    @Test
    public void aCoupleWithoutPinOpensPremiumUnlessVip() {
        saveUser(1);
        saveUser(2);
        assertEquals(VipActivity.class.getName(), launch());
        setting("is_vip", true);
        assertEquals(MainActivity.class.getName(), launch());
    }

    @Test
    public void savedLanguageIsAppliedVersionShownAndBackgroundPicked() {
        setting("language", app.getString(R.string.fr));
        BackgroundUtils.defaultBackground = 0;
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertEquals("fr", splash.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("Version 1.0", ((TextView) splash.findViewById(R.id.tv_version)).getText().toString());
        assertTrue(splash.getResources().getResourceEntryName(BackgroundUtils.defaultBackground).matches("bg_[0-9]"));
    }
}
