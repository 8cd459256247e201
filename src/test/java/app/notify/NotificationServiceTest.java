/*
 * Checks the status-bar notification end to end. setUp fills the database helper and preferences
 * with two people and a start date. It then creates the service by hand and registers its binder,
 * so MainActivity's bindService receives that same instance. The helpers read notification 100
 * back by inflating its RemoteViews and inspecting the views. Edits made through Main's dialogs,
 * preference changes announced by broadcast, the status-bar switch and unbinding are each checked
 * against what that notification shows. Static state in AdManager and MainActivity is cleared
 * before and after every test, so no test inherits another's singleton or flag.
 */
package app.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import app.data.AdManager;
import app.main.MainPagesTest;
import app.model.Track;
import app.settings.SettingActivityTest;

import com.alrilia.lovecounter.service.NotificationService;
import com.alrilia.lovecounter.view.activity.MainActivity;
import com.alrilia.lovecounter.view.activity.SettingActivity;
import com.alrilia.lovecounter2.R;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The status-bar notification of NotificationService, bound by MainActivity. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {
    /**
     * Robolectric's application; preferences, the database, broadcasts and the notification
     * manager are all reached through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built in setUp before Main, because its binder must already be registered when Main binds.
     */
    private ServiceController<NotificationService> service;
    private ActivityController<MainActivity> main;

    /**
     * Runs after each test, and setUp calls it first too, so a test that follows a failed one
     * still starts with a fresh helper and an inactive Main.
     */
    @After
    public void resetStatics() {
        AdManager.sInstance = null;
        MainActivity.isActive = false;
    }

    @Before
    public void setUp() {
        resetStatics();
        // sInstance was just nulled, so getInstance builds a new helper for this test's
        // application.
        AdManager db = AdManager.getInstance(app);
        db.open();
        // The avatar assertions expect the male default for person 1 and the female one for person
        // 2; apart from id, name and date, the two rows differ only in the third argument.
        db.insertUser(new Track(1, "Adam", 0, "01-01-1990", "", 0));
        db.insertUser(new Track(2, "Eve", 1, "02-02-1992", "", 0));
        // A start date 100 days back in the dd-MM-yyyy form daysAgo produces; commit writes
        // synchronously, so the value is in place before the service and Main read it.
        app.getSharedPreferences("my_settings", 0).edit().putString("start_date", daysAgo(100)).commit();
        // The test plays the system: the service is created and its binder handed to Main's bindService.
        service = Robolectric.buildService(NotificationService.class).create();
        // When anything binds to this component, Robolectric hands over this binder, so Main's
        // connection receives the service built above.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NotificationService.class),
                service.get().onBind(new Intent(app, NotificationService.class)));
        // setup() takes Main through create, start and resume, where it binds; idling the main
        // looper then delivers the connection callback and any posted notification update.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void showsAvatarsNamesAndDaysAndFollowsEditsUntilUnbound() throws Exception {
        // assertSame proves the connection was given exactly this instance and not another one.
        assertSame(service.get(), main.get().notificationService);
        assertEquals("100", text(R.id.tv_date));
        assertEquals("Adam", text(R.id.tv_name_1));
        assertEquals("Eve", text(R.id.tv_name_2));
        // Only the centre pixel is compared, so bitmaps of different sizes can still be compared.
        assertEquals(centre(BitmapFactory.decodeResource(app.getResources(), R.drawable.ic_ava_male)), centre(avatar(R.id.iv_ava_1)));
        assertEquals(centre(BitmapFactory.decodeResource(app.getResources(), R.drawable.ic_ava_female)), centre(avatar(R.id.iv_ava_2)));

        // Name edit through Main's profile dialog.
        main.get().findViewById(R.id.ln_user_1).performClick();
        // The click opened the profile dialog, which is the latest dialog; its edit-name row opens
        // a second dialog, fetched on the next line.
        ShadowDialog.getLatestDialog().findViewById(R.id.ln_edit_name).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.ed_text)).setText("Adamo");
        edit.findViewById(R.id.tv_ok).performClick();
        // The OK click is followed by no looper idle, so the notification has already been
        // reposted by the time the click returns.
        assertEquals("Adamo", text(R.id.tv_name_1));

        // Person 2's avatar becomes a plain red picture; the centre check below expects exactly
        // that colour.
        pickAvatar(R.id.ln_user_2, Color.RED);
        assertEquals(Color.RED, centre(avatar(R.id.iv_ava_2)));

        // Start date changed (what the counter page, events and reward listeners store and announce).
        app.getSharedPreferences("my_settings", 0).edit().putString("start_date", daysAgo(10)).commit();
        // The broadcast reaches its receiver only when the main looper runs, hence the idle before
        // the date is read.
        app.sendBroadcast(new Intent("action_start_date_change"));
        ShadowLooper.idleMainLooper();
        assertEquals("10", text(R.id.tv_date));

        // Names switch off (as Settings stores and announces it): names hidden and blank.
        app.getSharedPreferences("my_settings", 0).edit().putBoolean("noti_show_name", false).commit();
        app.sendBroadcast(new Intent("action_noti_show_name"));
        ShadowLooper.idleMainLooper();
        // With names off, the first name reads empty and the second name's view is GONE; each
        // check inflates the current notification again.
        assertEquals("", text(R.id.tv_name_1));
        assertEquals(View.GONE, applied().findViewById(R.id.tv_name_2).getVisibility());

        // Leaving Main unbinds; the system then calls onUnbind, which removes the notification.
        main.pause().stop().destroy();
        // Destroying Main unbinds its connection, and Robolectric records that. The service's own
        // onUnbind still has to be called, which service.unbind() does next.
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(main.get().serviceConnection));
        service.unbind();
        // After onUnbind, the manager holds no notification 100 at all.
        assertNull(shadowOf(manager()).getNotification(100));
    }

    @Test
    public void dayCountHoldsAcrossAClockChange() {
        // Saved here and restored in finally, so whatever default zone the day-count helper leaves
        // behind does not reach later tests.
        TimeZone zone = TimeZone.getDefault();
        try {
            // For example, if the helper returns 30, the start date is 30 calendar days back in
            // the current default zone, and the notification must still read "30".
            int days = MainPagesTest.daysSinceAClockChange();
            app.getSharedPreferences("my_settings", 0).edit().putString("start_date", daysAgo(days)).commit();
            app.sendBroadcast(new Intent("action_start_date_change"));
            ShadowLooper.idleMainLooper();
            assertEquals(String.valueOf(days), text(R.id.tv_date));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void statusBarSwitchUnbindsAndBindsAgainAndOffAtStartBindsNothing() {
        // The same connection object must leave and then re-enter the bound set, so membership is
        // checked on this one instance.
        ServiceConnection connection = main.get().serviceConnection;
        // With intent_noti 0, Main drops its binding; with 1, it binds again. Each broadcast needs
        // an idle before the check.
        app.sendBroadcast(new Intent("action_disable_noti_name").putExtra("intent_noti", 0));
        ShadowLooper.idleMainLooper();
        assertFalse(shadowOf(app).getBoundServiceConnections().contains(connection));
        app.sendBroadcast(new Intent("action_disable_noti_name").putExtra("intent_noti", 1));
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(app).getBoundServiceConnections().contains(connection));

        // With notification_on stored as false before a new Main is set up, that Main never binds
        // its connection.
        app.getSharedPreferences("my_settings", 0).edit().putBoolean("notification_on", false).commit();
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(shadowOf(app).getBoundServiceConnections().contains(second.serviceConnection));
    }

    @Test
    public void switchedOffInSettingsNothingPostsItAgain() throws Exception {
        // The system's onUnbind removes it once Main unbinds; Robolectric hands over only the binder.
        service.get().onUnbind(null);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The status-bar switch in Settings is tapped. Afterwards, neither the switch nor a later
        // avatar change may bring notification 100 back.
        SettingActivityTest.tap(settings.findViewById(R.id.sb_status_bar));
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(manager()).getNotification(100));
        pickAvatar(R.id.ln_user_1, Color.BLUE);
        assertNull(shadowOf(manager()).getNotification(100));
    }

    /** A picture of one colour, handed back by the image picker as a person's avatar. */
    private void pickAvatar(int person, int color) throws Exception {
        // Opens that person's profile dialog; its change-avatar row is clicked next.
        main.get().findViewById(person).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ln_change_ava).performClick();
        // Written into the app's files directory so a file Uri can point at it. PNG is lossless,
        // so the centre pixel keeps exactly the given colour.
        File png = new File(app.getFilesDir(), "picked.png");
        Bitmap picture = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Calls the picker's result callback directly with the "avatar" tag, without going through
        // an image-picker screen.
        main.get().onSingleImageSelected(Uri.fromFile(png), "avatar");
    }

    private static int centre(Bitmap bitmap) {
        // Integer halves: an 80x80 bitmap is read at pixel (40, 40).
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private NotificationManager manager() {
        return (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
    }

    private View applied() {
        // getNotification returns null once the notification is removed. applied() and the helpers
        // built on it are therefore used only while it is posted.
        Notification n = shadowOf(manager()).getNotification(100);
        // apply inflates the RemoteViews into a real view tree with no parent, so ids can be
        // looked up as in a layout.
        return n.contentView.apply(app, null);
    }

    private String text(int id) {
        return ((TextView) applied().findViewById(id)).getText().toString();
    }

    private Bitmap avatar(int id) {
        // Assumes the ImageView holds a BitmapDrawable, as the avatar bitmaps set on the
        // notification do here.
        return ((BitmapDrawable) ((ImageView) applied().findViewById(id)).getDrawable()).getBitmap();
    }

    private static String daysAgo(int days) {
        // Uses the current default zone. Adding a negative day count moves back across month and
        // year boundaries.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -days);
        // Only the date is kept, in the same day-month-year pattern stored in setUp, so the time
        // of day plays no part.
        return new SimpleDateFormat("dd-MM-yyyy").format(c.getTime());
    }
}
