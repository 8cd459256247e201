/*
 * Builds the messaging service once per test instance and either delivers a RemoteMessage built
 * from a Bundle or calls showAlarm directly. Results are read back from three places: posted
 * notifications, the next started activity, and the noti_45_minute time in my_settings. A
 * notification message must be posted with its title and body and start nothing. A data message
 * may open AlarmActivity only in set minutes. showAlarm records its launch time and refuses
 * another launch within 30 minutes of it.
 */
package app.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.alrilia.lovecounter.service.MyFirebaseMessagingService;
import com.alrilia.lovecounter.view.activity.AlarmActivity;
import com.google.firebase.messaging.RemoteMessage;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Push messages. The service reads the real clock (Calendar.getInstance, System.currentTimeMillis), which a
 * test cannot move: the data-message window is checked at the hour the test runs.
 */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    private final SharedPreferences settings = app.getSharedPreferences("my_settings", 0);

    @Test
    public void notificationMessagePostsItsTitleAndBody() {
        Bundle data = new Bundle();
        // The gcm.notification keys carry the title and body that the service posts.
        data.putString("gcm.n.e", "1");
        data.putString("gcm.notification.title", "Hello");
        data.putString("gcm.notification.body", "Day 100 together");
        service.onMessageReceived(new RemoteMessage(data));

        // The posted notification is looked up under id 0.
        Notification posted = shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals("Hello", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Day 100 together", posted.extras.getString(Notification.EXTRA_TEXT));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void dataMessageOpensTheReminderOnlyAt0920Or1920() {
        Bundle data = new Bundle();
        // A data payload with no notification keys, so only the time window decides whether the
        // reminder opens.
        data.putString("kind", "reminder");
        String now = new SimpleDateFormat("HH:mm").format(new Date());
        service.onMessageReceived(new RemoteMessage(data));
        Intent started = shadowOf(app).getNextStartedActivity();
        // The prefixes match any minute from :20 to :29 of the 09 and 19 hours.
        if (now.startsWith("09:2") || now.startsWith("19:2")) {
            assertEquals(AlarmActivity.class.getName(), started.getComponent().getClassName());
        } else {
            assertNull(started);
            // Outside the window nothing is started and no launch time is recorded.
            assertEquals(0, settings.getLong("noti_45_minute", 0));
        }
    }

    @Test
    public void reminderOpensAtMostOnceIn30Minutes() {
        service.showAlarm();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmActivity.class.getName(), started.getComponent().getClassName());
        // Evening sends a quote, morning the day count.
        assertEquals(Calendar.getInstance().get(Calendar.HOUR_OF_DAY) > 12, started.getBooleanExtra("is_show_quote", false));
        // The launch time is stored as epoch milliseconds, so it must lie within the last minute.
        assertTrue(System.currentTimeMillis() - settings.getLong("noti_45_minute", 0) < 60000);

        service.showAlarm();
        // A second call straight after is within 30 minutes of the stored time, so nothing opens.
        assertNull(shadowOf(app).getNextStartedActivity());

        // 31 × 60 × 1000 = 1,860,000 ms puts the last launch 31 minutes back, past the 30-minute
        // gap, so the next call opens the reminder again.
        settings.edit().putLong("noti_45_minute", System.currentTimeMillis() - 31 * 60 * 1000).commit();
        service.showAlarm();
        assertEquals(AlarmActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
