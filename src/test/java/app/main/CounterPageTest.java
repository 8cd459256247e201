package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alrilia.lovecounter.view.activity.MainActivity;
import com.alrilia.lovecounter.view.activity.RemoveAdsActivity;
import com.alrilia.lovecounter.view.activity.WallpaperActivity;
import com.alrilia.lovecounter2.R;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.ads.InterstitialAdManager;
import app.data.AdManager;
import app.model.Track;

/** J8: the counter page of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class CounterPageTest {
    private Application app;
    private SharedPreferences settings;
    private MainActivity main;

    /** The couple as the first-run guide stores it, started 40 days ago; then the main screen. */
    @Before
    public void startMain() {
        app = RuntimeEnvironment.getApplication();
        settings = app.getSharedPreferences("my_settings", Context.MODE_PRIVATE);
        settings.edit().putString("start_date", daysAgo(40)).putBoolean("notification_on", false).commit();
        AdManager.sInstance = null;
        AdManager db = AdManager.getInstance(app);
        db.open();
        db.insertUser(new Track(1, "Ann", 2, "03-07-1995", "", 0));
        db.insertUser(new Track(2, "Bob", 1, "10-11-1994", "", 0));
        InterstitialAdManager.Companion.getInstance().setListener(null);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        InterstitialAdManager.Companion.getInstance().loadAdMobInterstitial(main);
        ShadowLooper.idleMainLooper();
    }

    private static String daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, -days);
        return String.format("%02d-%02d-%d", c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.MONTH) + 1, c.get(Calendar.YEAR));
    }

    private Dialog openRows() {
        main.page2Fragment.getView().findViewById(R.id.ln_count).performClick();
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    private String text(int id) {
        return ((TextView) main.page2Fragment.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void showsDaysAndChangesStartDate() {
        assertEquals("40", text(R.id.tv_day_count));

        openRows().findViewById(R.id.ln_change_start_date).performClick();
        ShadowLooper.idleMainLooper();
        DatePickerDialog picker = (DatePickerDialog) main.getSupportFragmentManager().findFragmentByTag("Datepickerdialog");
        Calendar today = Calendar.getInstance();
        assertEquals(today.get(Calendar.DAY_OF_YEAR), picker.getMaxDate().get(Calendar.DAY_OF_YEAR));
        Calendar chosen = Calendar.getInstance();
        chosen.add(Calendar.DAY_OF_YEAR, -90);
        picker.onDayOfMonthSelected(chosen.get(Calendar.YEAR), chosen.get(Calendar.MONTH), chosen.get(Calendar.DAY_OF_MONTH));
        picker.getDialog().findViewById(R.id.mdtp_ok).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(chosen.get(Calendar.DAY_OF_MONTH) + "-" + (chosen.get(Calendar.MONTH) + 1) + "-" + chosen.get(Calendar.YEAR),
                settings.getString("start_date", null));
        assertEquals("90", text(R.id.tv_day_count));
        // the events page follows: the 100-day milestone is now 10 days ahead
        View events = main.page3Fragment.getView();
        assertEquals(app.getString(R.string.d100_anni), ((TextView) events.findViewById(R.id.tv_event)).getText().toString());
        assertEquals("10", ((TextView) events.findViewById(R.id.tv_day_left)).getText().toString());
        // the couple is kept
        AdManager db = AdManager.getInstance(app);
        db.open();
        assertEquals("Ann", db.getUser(1).name);
        assertEquals("Bob", db.getUser(2).name);
    }

    @Test
    public void editsCaptionsAndRefusesEmpty() {
        int[][] rows = {{R.id.ln_edit_top_text, R.id.tv_top_text}, {R.id.ln_edit_bottom_text, R.id.tv_bot_text}};
        String[] keys = {"counter_top_text", "counter_bot_text"};
        for (int i = 0; i < 2; i++) {
            String before = text(rows[i][1]);
            openRows().findViewById(rows[i][0]).performClick();
            ShadowLooper.idleMainLooper();
            Dialog edit = ShadowDialog.getLatestDialog();
            EditText input = edit.findViewById(R.id.ed_text);
            assertEquals(before, input.getText().toString());
            View ok = edit.findViewById(R.id.tv_ok);

            input.setText("");
            ok.performClick();
            assertTrue(edit.isShowing());
            assertEquals(View.GONE, ok.getVisibility());
            assertEquals(before, text(rows[i][1]));
            assertEquals(null, settings.getString(keys[i], null));

            input.setText("Caption " + i);
            assertEquals(View.VISIBLE, ok.getVisibility());
            ok.performClick();
            assertTrue(!edit.isShowing());
            assertEquals("Caption " + i, text(rows[i][1]));
            assertEquals("Caption " + i, settings.getString(keys[i], null));
        }
    }

    @Test
    public void backgroundAndRemoveAdsRows() {
        openRows().findViewById(R.id.ln_select_background).performClick();
        assertEquals(WallpaperActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        View removeAds = openRows().findViewById(R.id.ln_remove_ads);
        assertEquals(View.VISIBLE, removeAds.getVisibility());
        removeAds.performClick();
        assertEquals(RemoveAdsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        settings.edit().putBoolean("remove_ads", true).commit();
        assertEquals(View.GONE, openRows().findViewById(R.id.ln_remove_ads).getVisibility());
    }
}
