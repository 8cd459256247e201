/*
 * Robolectric checks of the settings screen, the privacy policy screen and the font screen, all
 * sharing the app's "my_settings" preferences. Most tests open the screen, touch a row or switch,
 * and then read the stored preference, the next started activity, the last broadcast or the latest
 * toast. storeCouple fills the database and registers NotificationService's binder, so that an
 * activity binding that service gets a live connection. forgetDatabase then clears the AdManager
 * singleton after every test. tap and textOf are shared helpers for touch input and for reading a
 * screen's visible text.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.data.AdManager;
import app.model.Track;

import com.alrilia.lovecounter.service.NotificationService;
import com.alrilia.lovecounter.view.activity.FontActivity;
import com.alrilia.lovecounter.view.activity.LanguageActivity;
import com.alrilia.lovecounter.view.activity.MainActivity;
import com.alrilia.lovecounter.view.activity.PasswordActivity;
import com.alrilia.lovecounter.view.activity.PrivacyActivity;
import com.alrilia.lovecounter.view.activity.RemoveAdsActivity;
import com.alrilia.lovecounter.view.activity.SettingActivity;
import com.alrilia.lovecounter.view.activity.VipActivity;
import com.alrilia.lovecounter.view.activity.WallpaperActivity;
import com.alrilia.lovecounter2.R;
import com.suke.widget.SwitchButton;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Settings, its privacy policy and its font screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same preferences file the app writes, so assertions see exactly what the screens stored.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("my_settings", Context.MODE_PRIVATE);

    /** The couple as the first-run guide stores it; binding NotificationService hands over its binder. */
    static void storeCouple(Application app) {
        // Clearing the singleton first makes getInstance build a helper on this test's application
        // rather than reuse one from an earlier test.
        AdManager.sInstance = null;
        AdManager db = AdManager.getInstance(app);
        // The database is opened before the two inserts that follow.
        db.open();
        db.insertUser(new Track(1, "Tom", 1, "01-01-1990", "", 0));
        db.insertUser(new Track(2, "Ann", 2, "02-02-1992", "", 0));
        // "start_date" is stored next to the two rows.
        app.getSharedPreferences("my_settings", Context.MODE_PRIVATE).edit().putString("start_date", "01-01-2020").apply();
        // After this registration, a bindService call for NotificationService hands the connection
        // this service's onBind binder, so MainActivity's connection actually binds.
        NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, NotificationService.class), service.onBind(new Intent()));
    }

    /** The couple stays with this test: later tests get a fresh database helper. */
    @After
    public void forgetDatabase() {
        // Without this, the next test's getInstance would return a helper tied to the old
        // application and its stored rows.
        AdManager.sInstance = null;
    }

    /** A finger's tap: down then up at once. */
    public static void tap(View view) {
        // Sends raw touch events rather than performClick, so the widget's own touch handling
        // decides whether it toggles. Down and up share one time and point: 90% of the width, 5 px
        // down.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, view.getWidth() * 0.9f, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, view.getWidth() * 0.9f, 5, 0));
        // Idling a full second lets the switch's posted callbacks and any listener work finish
        // before the test reads state.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private SettingActivity open() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return settings;
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Walks the sent broadcasts from newest to oldest and returns the latest with this action, or
     * null if none was sent. This way each check sees the broadcast from the most recent toggle,
     * not an earlier one.
     */
    private Intent lastBroadcast(String action) {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (action.equals(sent.get(i).getAction())) return sent.get(i);
        }
        return null;
    }

    @Test
    public void notificationSwitchUnbindsAndBindsMainsServiceAndLocksNames() {
        storeCouple(app);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // MainActivity must bind first; the test later checks that the settings switch unbinds and
        // rebinds this same connection.
        assertTrue(shadowOf(app).getBoundServiceConnections().contains(main.serviceConnection));
        SettingActivity settings = open();
        SwitchButton notification = settings.findViewById(R.id.sb_status_bar);
        SwitchButton names = settings.findViewById(R.id.sb_status_bar_name);

        // Turning the notification off stores false, broadcasts "action_disable_noti_name" with
        // extra 0, unbinds main's connection, and unchecks and clears the names switch.
        tap(notification);
        assertFalse(prefs.getBoolean("notification_on", true));
        assertEquals(0, lastBroadcast("action_disable_noti_name").getIntExtra("intent_noti", -1));
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(main.serviceConnection));
        assertFalse(names.isChecked());
        assertFalse(prefs.getBoolean("noti_show_name", true));
        // While the notification is off, a tap on the names switch must not check it.
        tap(names);
        assertFalse("locked while the notification is off", names.isChecked());

        tap(notification);
        assertTrue(prefs.getBoolean("notification_on", false));
        assertTrue(shadowOf(app).getBoundServiceConnections().contains(main.serviceConnection));
        // Once the notification is back on, the names switch works. It stores true, broadcasts
        // "action_noti_show_name" and toasts the two strings joined by one space.
        tap(names);
        assertTrue(prefs.getBoolean("noti_show_name", false));
        assertNotNull(lastBroadcast("action_noti_show_name"));
        assertEquals(app.getString(R.string.show_name_notification) + " " + app.getString(R.string._on),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pinSwitchOpensPasswordScreenToSetOrToRemove() {
        SettingActivity settings = open();
        // With no "login_code" stored, the row opens PasswordActivity to set a PIN.
        settings.findViewById(R.id.ln_password).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent set = nextStarted();
        assertEquals(PasswordActivity.class.getName(), set.getComponent().getClassName());
        assertEquals(PasswordActivity.setPasswordAction, set.getIntExtra("action_password", -1));

        // Storing a PIN and building a fresh screen shows the switch on without opening anything.
        prefs.edit().putString("login_code", "123456").apply();
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        SwitchButton pin = controller.get().findViewById(R.id.sb_password);
        assertTrue(pin.isChecked());
        assertNull("a stored PIN opens nothing by itself", nextStarted());
        controller.get().findViewById(R.id.ln_password).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // With a PIN stored, the row opens the password screen with action 1 rather than
        // setPasswordAction.
        assertEquals(1, nextStarted().getIntExtra("action_password", -1));
        // back from the PIN screen without removing it: the switch turns on again, nothing opens
        controller.pause().resume();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(pin.isChecked());
        assertNull(nextStarted());
    }

    @Test
    public void randomBackgroundRowTogglesTheStoredChoice() {
        SettingActivity settings = open();
        View row = settings.findViewById(R.id.ln_rdbg);
        // No value is stored at first, and the first click stores false. The defaults in the
        // getBoolean calls are the opposite of the expected value, so the assertion fails if
        // nothing was written.
        row.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(prefs.getBoolean("random_background", true));
        row.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(prefs.getBoolean("random_background", false));
    }

    @Test
    public void rowsOpenWhatTheyName() {
        SettingActivity settings = open();
        Object[][] rows = {{R.id.ln_language, LanguageActivity.class}, {R.id.ln_background, WallpaperActivity.class},
                {R.id.ln_remove_ads, RemoveAdsActivity.class}, {R.id.ln_premium, VipActivity.class},
                {R.id.ln_policy, PrivacyActivity.class}};
        // getNextStartedActivity removes the intent it returns, so each check reads the intent its
        // own click started.
        for (Object[] row : rows) {
            settings.findViewById((Integer) row[0]).performClick();
            assertEquals(((Class<?>) row[1]).getName(), nextStarted().getComponent().getClassName());
        }
        settings.findViewById(R.id.ln_share).performClick();
        // The share row starts a chooser; the wrapped ACTION_SEND intent is read from EXTRA_INTENT
        // and must end with the package name.
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(app.getPackageName()));
        // The font row shows the coming-soon toast instead of opening a screen.
        settings.findViewById(R.id.ln_font).performClick();
        assertEquals(app.getString(R.string.coming_soon), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateRowSendsHighRatingsToTheStoreAndLowOnesToFeedback() {
        SettingActivity settings = open();
        int[] stars = {5, 2};
        for (int rating : stars) {
            settings.findViewById(R.id.ln_rate).performClick();
            ShadowLooper.idleMainLooper();
            Dialog dialog = ShadowDialog.getLatestDialog();
            View bar = dialog.findViewById(R.id.simpleRatingBar);
            long now = SystemClock.uptimeMillis();
            // The touch lands at the middle of the wanted star: x = width × (rating − 0.5) / 5, so
            // 5 stars is 4.5/5 = 90% of the width and 2 stars is 1.5/5 = 30%. Only ACTION_UP is
            // sent.
            bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, bar.getWidth() * (rating - 0.5f) / 5, 5, 0));
            dialog.findViewById(R.id.text_submit).performClick();
            assertEquals(rating, prefs.getInt("rate_app", 0));
            assertFalse(dialog.isShowing());
            Intent next = nextStarted();
            // Ratings of 4 and up go to the store's market URI; lower ones go to an ACTION_SENDTO
            // or chooser intent.
            if (rating >= 4) {
                assertEquals("market://details?id=" + app.getPackageName(), next.getDataString());
            } else {
                assertTrue(next.getAction().equals(Intent.ACTION_SENDTO) || next.getAction().equals(Intent.ACTION_CHOOSER));
            }
        }
    }

    @Test
    public void premiumPagerIsBuiltForNonVipUsersOnly() {
        // The flag is stored before the screen opens; the non-VIP branch is checked with
        // "upcoming_feature" set.
        prefs.edit().putBoolean("upcoming_feature", true).apply();
        SettingActivity settings = open();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.view_vip).getVisibility());
        ViewPager pager = settings.viewPager;
        assertEquals(6, pager.getAdapter().getCount());
        // Idling five seconds of simulated time lets the automatic page turn run once, moving from
        // page 0 to page 1.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals("pages turn by themselves", 1, pager.getCurrentItem());
        // turned: the system makes the pages again
        settings = Robolectric.buildActivity(SettingActivity.class).setup().recreate().get();
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.let_t_go_premium),
                ((TextView) settings.viewPager.findViewById(R.id.tv_vip_1)).getText().toString());

        // With "is_vip" set, the block is hidden and the pager never gets an adapter.
        prefs.edit().putBoolean("is_vip", true).apply();
        settings = open();
        assertEquals(View.GONE, settings.findViewById(R.id.view_vip).getVisibility());
        assertNull(settings.viewPager.getAdapter());
    }

    @Test
    public void privacyScreenShowsThePolicyAndFontScreenOpens() {
        SettingActivity settings = open();
        settings.findViewById(R.id.ln_policy).performClick();
        // The privacy screen is built from the intent the policy row started, so it opens with
        // whatever extras settings passes.
        Activity privacy = Robolectric.buildActivity(PrivacyActivity.class, nextStarted()).setup().get();
        assertTrue(textOf(privacy.getWindow().getDecorView()).toLowerCase().contains("privacy policy"));

        Activity font = Robolectric.buildActivity(FontActivity.class).setup().get();
        assertTrue(textOf(font.getWindow().getDecorView()).contains(app.getString(R.string.coming_soon)));
    }

    /**
     * Depth-first: each TextView, including Button and other subclasses, adds its text and a
     * newline, groups add their children in order, and any other view adds nothing.
     */
    private static String textOf(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString() + "\n";
        StringBuilder text = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) text.append(textOf(group.getChildAt(i)));
        }
        return text.toString();
    }
}
