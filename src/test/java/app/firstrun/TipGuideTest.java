/*
 * Walks the three-page guide as a user would, starting from SplashScreen's timer. Taps go to the
 * views of the pager adapter's fragments, and dates are chosen through the shown picker's OK
 * button. The tests check the saved start date and couple, the day count, the limits on future
 * dates, replacing an earlier couple, and whether premium or main comes next. Each test resets the
 * database singleton, so stored users do not carry over.
 */
package app.firstrun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.data.AdManager;
import app.model.Track;
import app.ui.adapter.TipPagerAdapter;

import com.alrilia.lovecounter.view.activity.MainActivity;
import com.alrilia.lovecounter.view.activity.SplashScreen;
import com.alrilia.lovecounter.view.activity.TipActivity;
import com.alrilia.lovecounter.view.activity.VipActivity;
import com.alrilia.lovecounter2.R;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The three-page first-run guide (TipActivity). */
@RunWith(RobolectricTestRunner.class)
public class TipGuideTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private TipActivity activity;
    private ViewPager pager;

    @Before
    public void setUp() {
        // Drops the singleton, so the database belongs to this test's application.
        AdManager.sInstance = null;
    }

    /** Launches the app as a user does: SplashScreen opens the guide after 3 s. */
    private void open() {
        Robolectric.buildActivity(SplashScreen.class).setup();
        // Exactly 3 s, enough for the splash timer to fire.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent guide = shadowOf(app).getNextStartedActivity();
        assertEquals(TipActivity.class.getName(), guide.getComponent().getClassName());
        activity = Robolectric.buildActivity(TipActivity.class, guide).setup().get();
        pager = activity.findViewById(R.id.view_pager);
    }

    private View view(int page, int id) {
        // Reads the adapter's fragments list directly, because a ViewPager does not expose its
        // page views by position.
        return ((TipPagerAdapter) pager.getAdapter()).fragments.get(page).getView().findViewById(id);
    }

    /** Clicks a view of a page and lets the broadcasts it sends arrive. */
    private void click(int page, int id) {
        view(page, id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private String text(int page, int id) {
        return ((TextView) view(page, id)).getText().toString();
    }

    private DatePickerDialog picker() {
        // This tag must match the one the guide uses when it shows the picker.
        return (DatePickerDialog) activity.getSupportFragmentManager().findFragmentByTag("Datepickerdialog");
    }

    /** Picks a day on the shown date picker and taps OK. */
    private void pick(int year, int month, int day) {
        // month is zero-based, so (2020, 2, 5) means 5 March 2020, shown as "05-03-2020".
        picker().onDayOfMonthSelected(year, month, day);
        picker().getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        ShadowLooper.idleMainLooper();
    }

    private Track user(int id) {
        return AdManager.getInstance(app).getUser(id);
    }

    private String nextScreen() {
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void guideStoresStartDateAndCoupleThenOpensPremium() throws Exception {
        open();
        // Back on the first page must not close the guide, because the next tap still moves the
        // pager to page 1.
        app.sendBroadcast(new Intent("action_tip_back"));
        click(0, R.id.tv_save);
        assertEquals(1, pager.getCurrentItem());
        click(1, R.id.tv_start_date);
        pick(2020, 2, 5);
        // The expected count is whole days since the picked date, using the default time zone, to
        // match what the page computes.
        long days = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis()
                - new SimpleDateFormat("dd-MM-yyyy").parse("05-03-2020").getTime());
        assertEquals("05-03-2020", text(1, R.id.tv_start_date));
        assertEquals(String.valueOf(days), text(1, R.id.tv_count));
        click(1, R.id.tv_save);
        // Cancel on the third page returns to the second without saving the couple.
        click(2, R.id.tv_cancel);
        assertEquals(1, pager.getCurrentItem());
        click(1, R.id.tv_save);
        assertEquals(2, pager.getCurrentItem());
        // The start date is stored in the same dd-MM-yyyy form that is shown.
        assertEquals("05-03-2020", app.getSharedPreferences("my_settings", 0).getString("start_date", ""));

        ((TextView) view(2, R.id.ed_text_1)).setText("Anna");
        ((TextView) view(2, R.id.ed_text_2)).setText("Ben");
        click(2, R.id.ln_1_others);
        click(2, R.id.ln_2_male);
        // The choices act as one group: picking "others" leaves "male" unchecked.
        assertTrue(((Checkable) view(2, R.id.rb_1_others)).isChecked() && !((Checkable) view(2, R.id.rb_1_male)).isChecked());
        click(2, R.id.tv_date_1);
        pick(1990, 5, 10);
        click(2, R.id.tv_date_2);
        pick(1991, 11, 3);
        click(2, R.id.tv_save);
        Track one = user(1), two = user(2);
        // "others" is stored as gender 3, and month 5 becomes "06".
        assertEquals("Anna 3 10-06-1990", one.name + " " + one.gender + " " + one.birthday);
        assertEquals("Ben 1 03-12-1991", two.name + " " + two.gender + " " + two.birthday);
        // Without is_vip, a finished guide opens premium and closes itself.
        assertEquals(VipActivity.class.getName(), nextScreen());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pickersOfferNoFutureDateAndAFutureBirthdayIsRefused() {
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        // MONTH is zero-based, which matches what the picker expects.
        int y = tomorrow.get(Calendar.YEAR), m = tomorrow.get(Calendar.MONTH), d = tomorrow.get(Calendar.DATE);
        open();
        click(0, R.id.tv_save);
        click(1, R.id.tv_start_date);
        // The start-date picker's maximum is today, so tomorrow is outside its range.
        assertTrue(picker().isOutOfRange(y, m, d));
        picker().dismiss();
        click(1, R.id.tv_save);
        click(2, R.id.tv_date_1);
        assertTrue(picker().isOutOfRange(y, m, d));
        // The day is chosen even though it is out of range, to show the guide refuses it.
        pick(y, m, d);
        // The field keeps its default, so the future birthday was not accepted.
        assertEquals("01-01-1997", text(2, R.id.tv_date_1));
    }

    @Test
    public void savingOverAnEarlierCoupleReplacesItAndAVipGoesToMain() {
        AdManager db = AdManager.getInstance(app);
        db.open();
        // A user with id 1 already exists before the guide runs.
        db.insertUser(new Track(1, "Old", 1, "01-01-1980", "", 0));
        app.getSharedPreferences("my_settings", 0).edit().putBoolean("is_vip", true).commit();
        open();
        click(0, R.id.tv_save);
        click(1, R.id.tv_save);
        ((TextView) view(2, R.id.ed_text_1)).setText("New");
        click(2, R.id.tv_save);
        // Saving the guide overwrites user 1 rather than adding another.
        assertEquals("New", user(1).name);
        // Gender 2 is saved for user 2 even though no choice was made on the third page.
        assertEquals(2, user(2).gender);
        // With is_vip set, the guide skips premium and opens main.
        assertEquals(MainActivity.class.getName(), nextScreen());
    }
}
