/*
 * Launches AlarmActivity with different preferences, extras and remote config defaults, then
 * checks its texts, its timed buttons, where OK leads and whether the update notice is posted. The
 * day count comes from start_date in my_settings, written by startDaysAgo. The AdManager
 * singleton, MainActivity.isActive and the remote config defaults are shared statics, reset around
 * every test. OK leads to MainActivity, to LoginActivity when a login code is stored, or nowhere
 * when the main screen is already active.
 */
package app.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import app.data.AdManager;
import app.pin.PinTest;

import com.alrilia.lovecounter.view.activity.AlarmActivity;
import com.alrilia.lovecounter.view.activity.LoginActivity;
import com.alrilia.lovecounter.view.activity.MainActivity;
import com.alrilia.lovecounter.view.activity.VipActivity;
import com.alrilia.lovecounter2.R;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The reminder screen (AlarmActivity). */
@RunWith(RobolectricTestRunner.class)
public class AlarmActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences settings = app.getSharedPreferences("my_settings", 0);

    /**
     * Running both before and after each test means no test inherits or leaves behind a singleton,
     * an active flag or remote defaults.
     */
    @Before
    @After
    public void resetStatics() {
        AdManager.sInstance = null;
        MainActivity.isActive = false;
        // Empty defaults leave config_update unset unless a test sets it.
        FirebaseRemoteConfig.getInstance().setDefaults(Collections.emptyMap());
    }

    @Test
    public void showsDaysOrDayOrARandomQuote() {
        startDaysAgo(100);
        AlarmActivity alarm = Robolectric.buildActivity(AlarmActivity.class).setup().get();
        assertEquals("100", text(alarm, R.id.tv_count));
        // At 100 days the caption is the plural string; at 1 day, further down, it is the
        // singular.
        assertEquals(app.getString(R.string.day_s), text(alarm, R.id.tv_quote));

        startDaysAgo(1);
        alarm = Robolectric.buildActivity(AlarmActivity.class).setup().get();
        assertEquals("1", text(alarm, R.id.tv_count));
        assertEquals(app.getString(R.string.day), text(alarm, R.id.tv_quote));

        alarm = Robolectric.buildActivity(AlarmActivity.class, new Intent(app, AlarmActivity.class)
                .putExtra("is_show_quote", true)).setup().get();
        AdManager db = AdManager.getInstance(app);
        List<String> shownQuotes = new ArrayList<>();
        // Every stored quote, ids 1 to getQuoteCount, is an allowed pick, because the quote is
        // random.
        for (int id = 1; id <= db.getQuoteCount(app); id++) shownQuotes.add(db.getQuote(id).title);
        assertTrue(shownQuotes.contains(text(alarm, R.id.tv_quote)));
        assertEquals(View.GONE, alarm.findViewById(R.id.tv_count).getVisibility());
    }

    @Test
    public void cancelAndBackActOnlyAfter3500Ms() {
        AlarmActivity alarm = Robolectric.buildActivity(AlarmActivity.class).setup().get();
        View cancel = alarm.findViewById(R.id.tv_cancel);
        // At 3400 ms, cancel is still invisible, and both cancel and back are ignored, so the
        // activity stays.
        ShadowLooper.idleMainLooper(3400, TimeUnit.MILLISECONDS);
        assertEquals(View.INVISIBLE, cancel.getVisibility());
        cancel.performClick();
        alarm.onBackPressed();
        assertFalse(alarm.isFinishing());

        // Another 100 ms reaches 3500 ms, when cancel becomes visible and closes the screen.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, cancel.getVisibility());
        cancel.performClick();
        assertTrue(alarm.isFinishing());

        alarm = Robolectric.buildActivity(AlarmActivity.class).setup().get();
        // A fresh alarm idled the full 3500 ms finishes on back.
        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
        alarm.onBackPressed();
        assertTrue(alarm.isFinishing());
    }

    @Test
    public void okOpensMainOrThePinLoginOrJustClosesOverAnOpenMain() {
        // With no login code stored, OK opens the main screen.
        assertEquals(MainActivity.class.getName(), clickOk().getComponent().getClassName());

        // With a code stored, OK goes to the PIN screen instead. Typing the right code continues
        // to VipActivity and keeps the stored code.
        settings.edit().putString("login_code", "123456").commit();
        Intent pin = clickOk();
        assertEquals(LoginActivity.class.getName(), pin.getComponent().getClassName());
        PinTest.type(Robolectric.buildActivity(LoginActivity.class, pin).setup().get(), "123456");
        assertEquals(VipActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("123456", settings.getString("login_code", null));

        MainActivity.isActive = true;
        // With the main screen already active, OK only finishes the alarm and starts nothing.
        assertNull(clickOk());
    }

    @Test
    public void updateNoticeFollowsRemoteConfig() {
        // The remote value is copied into my_settings. The read uses 1 as a default, so 3 proves
        // the copy happened.
        FirebaseRemoteConfig.getInstance().setDefaults(Collections.singletonMap("config_update", (Object) 3L));
        Robolectric.buildActivity(AlarmActivity.class).setup();
        assertEquals(3, settings.getInt("config_update", 1));
        // The notice is posted in the 06 hour only: the test checks the hour it runs in.
        boolean sixAm = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) == 6;
        NotificationManager manager = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        assertEquals(sixAm, shadowOf(manager).getNotification(4123) != null);

        // Shown once a day: a second reminder the same hour posts nothing new.
        manager.cancelAll();
        Robolectric.buildActivity(AlarmActivity.class).setup();
        assertNull(shadowOf(manager).getNotification(4123));

        // A config_update of 1 posts no notice, even after the other preferences file is cleared.
        FirebaseRemoteConfig.getInstance().setDefaults(Collections.singletonMap("config_update", (Object) 1L));
        app.getSharedPreferences("gggdggdfgcbasjgf", 0).edit().clear().commit();
        Robolectric.buildActivity(AlarmActivity.class).setup();
        assertNull(shadowOf(manager).getNotification(4123));
    }

    private Intent clickOk() {
        // A fresh alarm each call. It must finish on OK, and the next started intent, or null, is
        // returned.
        AlarmActivity alarm = Robolectric.buildActivity(AlarmActivity.class).setup().get();
        alarm.findViewById(R.id.tv_ok).performClick();
        assertTrue(alarm.isFinishing());
        return shadowOf(app).getNextStartedActivity();
    }

    private void startDaysAgo(int days) {
        Calendar c = Calendar.getInstance();
        // Moves today back by the given number of days and stores it in the dd-MM-yyyy start-date
        // form.
        c.add(Calendar.DAY_OF_MONTH, -days);
        settings.edit().putString("start_date", new SimpleDateFormat("dd-MM-yyyy").format(c.getTime())).commit();
    }

    private static String text(AlarmActivity alarm, int id) {
        return ((TextView) alarm.findViewById(id)).getText().toString();
    }
}
