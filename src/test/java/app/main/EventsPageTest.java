package app.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alrilia.lovecounter.view.activity.MainActivity;
import com.alrilia.lovecounter.view.activity.MoreEventActivity;
import com.alrilia.lovecounter2.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.ads.InterstitialAdManager;
import app.data.AdManager;
import app.model.Badge;
import app.model.Track;

/** J10: the events page of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class EventsPageTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private View page;

    private static String inDays(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, days);
        return new SimpleDateFormat("dd-MM-yyyy").format(c.getTime());
    }

    /** The couple as the first-run guide stores it, together for 90 days, the given own events; then the main screen. */
    private void startMain(Badge... events) {
        app.getSharedPreferences("my_settings", Context.MODE_PRIVATE).edit()
                .putString("start_date", inDays(-90)).putBoolean("notification_on", false).commit();
        AdManager.sInstance = null;
        AdManager db = AdManager.getInstance(app);
        db.open();
        db.insertUser(new Track(1, "Ann", 2, "03-07-1995", "", 0));
        db.insertUser(new Track(2, "Bob", 1, "10-11-1994", "", 0));
        for (Badge event : events) {
            db.insertAnniversary(event);
        }
        InterstitialAdManager.Companion.getInstance().setListener(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        InterstitialAdManager.Companion.getInstance().loadAdMobInterstitial(main);
        ShadowLooper.idleMainLooper();
        page = main.page3Fragment.getView();
    }

    private String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void showsNearestEventAndTheNext() {
        startMain(new Badge(inDays(5), "Trip", 1));
        assertEquals("Trip", text(R.id.tv_event));
        assertEquals(inDays(5), text(R.id.tv_main_date));
        assertEquals("5", text(R.id.tv_day_left));
        assertEquals("Days left", text(R.id.tv_foot_text));
        assertEquals(app.getString(R.string.d100_anni), text(R.id.tv_sub_event));
        assertEquals(inDays(10), text(R.id.tv_sub_date));
        assertEquals("D - 10", text(R.id.tv_sub_day_left));

        page.findViewById(R.id.tv_show_more).performClick();
        assertEquals(MoreEventActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pastEventsSkippedTodayShownAsToday() {
        startMain(new Badge(inDays(-1), "Yesterday", 1), new Badge(inDays(0), "Dinner", 1));
        assertEquals("Dinner", text(R.id.tv_event));
        assertEquals("Today", text(R.id.tv_day_left));
        assertEquals(View.GONE, page.findViewById(R.id.tv_head_text).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.tv_foot_text).getVisibility());
        assertEquals(app.getString(R.string.d100_anni), text(R.id.tv_sub_event));
        assertEquals("D - 10", text(R.id.tv_sub_day_left));
    }
}
