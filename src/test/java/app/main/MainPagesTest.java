/*
 * Drives the three pages of MainActivity: page2Fragment is the counter, page1Fragment the quote
 * page and page3Fragment the events page. Each test first calls startMain, which stores a start
 * date in my_settings, rebuilds the AdManager database with the couple Ann and Bob plus any
 * events, and builds the activity. The test then taps views and checks the shown text, the stored
 * preferences, the database and the started activities. Dates come from inDays, relative to today,
 * so expectations follow the real clock. daysSinceAClockChange changes the JVM default time zone,
 * so its caller must restore it.
 */
package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.alrilia.lovecounter.view.activity.MainActivity;
import com.alrilia.lovecounter.view.activity.MoreEventActivity;
import com.alrilia.lovecounter.view.activity.MoreQuoteActivity;
import com.alrilia.lovecounter.view.activity.RemoveAdsActivity;
import com.alrilia.lovecounter.view.activity.WallpaperActivity;
import com.alrilia.lovecounter2.R;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import app.ads.InterstitialAdManager;
import app.data.AdManager;
import app.model.Badge;
import app.model.Track;

/** The counter, quote and events pages of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MainPagesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is the same preferences file the app reads, so values written here change what the
     * screen shows.
     */
    private final SharedPreferences settings = app.getSharedPreferences("my_settings", Context.MODE_PRIVATE);
    /**
     * Set only by startMain, so every test must call startMain before touching it.
     */
    private MainActivity main;

    /**
     * Returns today moved by the given number of days, in the dd-MM-yyyy form the start date is
     * stored in. For example, -40 gives the date forty days back.
     */
    private static String inDays(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, days);
        return new SimpleDateFormat("dd-MM-yyyy").format(c.getTime());
    }

    /**
     * Makes the default time zone one whose clocks were put forward between the returned number of
     * days ago and today, so that span is an hour short of whole days.
     */
    public static int daysSinceAClockChange() {
        // Each zone is scanned on its own. The second zone is tried only if the first shows no
        // rise in offset within the year.
        for (String id : new String[] {"Australia/Sydney", "America/New_York"}) {
            TimeZone zone = TimeZone.getTimeZone(id);
            Calendar day = Calendar.getInstance(zone);
            day.set(Calendar.HOUR_OF_DAY, 0);
            long today = day.getTimeInMillis();
            // Walks back one day at a time. If the offset on that day is smaller than today's, the
            // clocks went forward in between. For example, +10h on that day and +11h today gives a
            // span one hour short of whole days, and that day count is returned.
            for (int days = 1; days < 366; days++) {
                day.add(Calendar.DAY_OF_YEAR, -1);
                if (zone.getOffset(day.getTimeInMillis()) < zone.getOffset(today)) {
                    // Changes the zone for the whole JVM; counterCountsWholeDaysAcrossAClockChange
                    // restores it in its finally block.
                    TimeZone.setDefault(zone);
                    return days;
                }
            }
        }
        // Reached only if neither zone's offset rose within the last 365 days.
        throw new AssertionError("no clock change in the last year");
    }

    /** The couple and start date as the first-run guide stores them, own events; the main screen, touched. */
    private void startMain(String startDate, Badge... events) {
        // commit rather than apply, so the start date is on disk before the activity is built
        // further down.
        settings.edit().putString("start_date", startDate).putBoolean("notification_on", false).commit();
        // Clearing the singleton makes getInstance build a fresh AdManager for this test's
        // application, instead of reusing one left by an earlier test.
        AdManager.sInstance = null;
        AdManager db = AdManager.getInstance(app);
        db.open();
        // Ids 1 and 2 are the ones the tests later read back with getUser, and the quote page's
        // closing line names these people.
        db.insertUser(new Track(1, "Ann", 2, "03-07-1995", "", 0));
        db.insertUser(new Track(2, "Bob", 1, "10-11-1994", "", 0));
        for (Badge event : events) {
            db.insertAnniversary(event);
        }
        InterstitialAdManager.Companion.getInstance().setListener(null);
        // Set before the activity is built, so the screen starts as it would after a user has
        // touched it.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        InterstitialAdManager.Companion.getInstance().loadAdMobInterstitial(main);
        // Runs the work posted during setup, so the pages are filled in before any assertion.
        ShadowLooper.idleMainLooper();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private String started() {
        // getNextStartedActivity consumes the intent it returns, so consecutive calls see
        // consecutive launches.
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    /** Tapping the count opens the dialog of rows. */
    private Dialog counterRows() {
        // Tapping the count shows a dialog, and getLatestDialog returns the most recently shown
        // dialog, which is that one.
        main.page2Fragment.getView().findViewById(R.id.ln_count).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void counterShowsDaysAndChangesStartDate() {
        startMain(inDays(-40));
        View counter = main.page2Fragment.getView();
        assertEquals("40", text(counter, R.id.tv_day_count));

        counterRows().findViewById(R.id.ln_change_start_date).performClick();
        ShadowLooper.idleMainLooper();
        // The picker is a fragment, found by the tag it was added under.
        DatePickerDialog picker = (DatePickerDialog) main.getSupportFragmentManager().findFragmentByTag("Datepickerdialog");
        // The picker's maximum date is today, so no future start date can be chosen.
        assertEquals(inDays(0), new SimpleDateFormat("dd-MM-yyyy").format(picker.getMaxDate().getTime()));
        Calendar chosen = Calendar.getInstance();
        chosen.add(Calendar.DAY_OF_YEAR, -90);
        // Selecting the day and then pressing OK goes through the same path as a user's choice 90
        // days back.
        picker.onDayOfMonthSelected(chosen.get(Calendar.YEAR), chosen.get(Calendar.MONTH), chosen.get(Calendar.DAY_OF_MONTH));
        picker.getDialog().findViewById(R.id.mdtp_ok).performClick();
        ShadowLooper.idleMainLooper();

        // The new date is stored without zero padding, unlike inDays, and the expectation is built
        // the same way. For example, the fifth day of month index 2 becomes "5-3-" followed by the
        // year.
        assertEquals(chosen.get(Calendar.DAY_OF_MONTH) + "-" + (chosen.get(Calendar.MONTH) + 1) + "-" + chosen.get(Calendar.YEAR),
                settings.getString("start_date", null));
        // The count on the counter page changes without reopening the screen.
        assertEquals("90", text(counter, R.id.tv_day_count));
        // the events page follows: the 100-day milestone is now 10 days ahead
        assertEquals(app.getString(R.string.d100_anni), text(main.page3Fragment.getView(), R.id.tv_event));
        // With 90 days together, the 100-day milestone is 100 - 90 = 10 days away.
        assertEquals("10", text(main.page3Fragment.getView(), R.id.tv_day_left));
        // the couple is kept
        assertEquals("Ann", AdManager.getInstance(app).getUser(1).name);
        assertEquals("Bob", AdManager.getInstance(app).getUser(2).name);
    }

    @Test
    public void counterCountsWholeDaysAcrossAClockChange() {
        // Saved so the finally block can put the default zone back even if an assertion fails.
        TimeZone zone = TimeZone.getDefault();
        try {
            int days = daysSinceAClockChange();
            startMain(inDays(-days));
            // The span since the start date is days × 24 hours minus one hour. The count must
            // still equal days; counting by truncated whole 24-hour periods would give one fewer.
            assertEquals(String.valueOf(days), text(main.page2Fragment.getView(), R.id.tv_day_count));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void counterCaptionsStoredEmptyRefused() {
        startMain(inDays(-40));
        View counter = main.page2Fragment.getView();
        // Each inner pair holds the dialog row that edits a caption and the view that shows it;
        // keys holds that caption's preference at the same index.
        int[][] rowAndCaption = {{R.id.ln_edit_top_text, R.id.tv_top_text}, {R.id.ln_edit_bottom_text, R.id.tv_bot_text}};
        String[] keys = {"counter_top_text", "counter_bot_text"};
        for (int i = 0; i < 2; i++) {
            String before = text(counter, rowAndCaption[i][1]);
            counterRows().findViewById(rowAndCaption[i][0]).performClick();
            Dialog edit = ShadowDialog.getLatestDialog();
            EditText input = edit.findViewById(R.id.ed_text);
            View ok = edit.findViewById(R.id.tv_ok);
            assertEquals(before, input.getText().toString());

            // An empty caption is refused: the dialog stays open, OK is hidden, the caption is
            // unchanged and nothing is stored under the key.
            input.setText("");
            ok.performClick();
            assertTrue(edit.isShowing());
            assertEquals(View.GONE, ok.getVisibility());
            assertEquals(before, text(counter, rowAndCaption[i][1]));
            assertNull(settings.getString(keys[i], null));

            // A non-empty caption closes the dialog, is shown at once and is stored under its key.
            input.setText("Caption " + i);
            ok.performClick();
            assertFalse(edit.isShowing());
            assertEquals("Caption " + i, text(counter, rowAndCaption[i][1]));
            assertEquals("Caption " + i, settings.getString(keys[i], null));
        }
    }

    @Test
    public void counterBackgroundAndRemoveAdsRows() {
        startMain(inDays(-40));
        counterRows().findViewById(R.id.ln_select_background).performClick();
        assertEquals(WallpaperActivity.class.getName(), started());
        View removeAds = counterRows().findViewById(R.id.ln_remove_ads);
        // The remove-ads row is shown while the remove_ads preference is unset.
        assertEquals(View.VISIBLE, removeAds.getVisibility());
        removeAds.performClick();
        assertEquals(RemoveAdsActivity.class.getName(), started());

        // counterRows opens a new dialog, so its rows reflect this preference when the dialog is
        // next opened.
        settings.edit().putBoolean("remove_ads", true).commit();
        assertEquals(View.GONE, counterRows().findViewById(R.id.ln_remove_ads).getVisibility());
    }

    /** Together since 1 January two years ago, or the given day; swipe to the quote page and let its timer tick. */
    private View quotePage() {
        // A start of 1 January two years back gives 2 years, months equal to the zero-based
        // current month, and days equal to the day of month minus 1. For example, on day 15 of
        // month index 2 it gives 2 years, 2 months, 14 days.
        return quotePage("01-01-" + (Calendar.getInstance().get(Calendar.YEAR) - 2));
    }

    private View quotePage(String startDate) {
        startMain(startDate);
        // Item 0 of the pager is the quote page. The one-second idle lets its timer tick once, so
        // the running time is filled in.
        main.viewPager.setCurrentItem(0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return main.page1Fragment.getView();
    }

    @Test
    public void quoteRunningTimeAndRandomQuote() {
        View page = quotePage();
        Calendar now = Calendar.getInstance();
        assertEquals("2", text(page, R.id.tv_year));
        assertEquals(String.valueOf(now.get(Calendar.MONTH)), text(page, R.id.tv_month));
        assertEquals(String.valueOf(now.get(Calendar.DAY_OF_MONTH) - 1), text(page, R.id.tv_day));
        // The start is at midnight, so the hours part equals the current hour of the day.
        assertEquals(String.valueOf(now.get(Calendar.HOUR_OF_DAY)), text(page, R.id.tv_hour));
        // drawn from the 15 quotes shown to everyone
        String quotes = "";
        // Quotes 1 to 15 are the ones shown to everyone. Each title is followed by a newline, so a
        // match with the trailing newline must end where a title ends.
        for (int id = 1; id <= 15; id++) {
            quotes += AdManager.getInstance(app).getQuote(id).title + "\n";
        }
        assertTrue(quotes.contains(text(page, R.id.tv_quote) + "\n"));
        assertTrue(quotes.contains(text(page, R.id.tv_random_quote) + "\n"));
        // The closing line names the second person, Bob.
        assertEquals("Love you, Bob", text(page, R.id.tv_quote_end));
    }

    @Test
    public void quoteRunningTimeBorrowsTheMonthNotYetWhole() {
        // Starting on the last day of the previous month checks that a month is counted only once
        // it is whole. For example, a start on the 31st and today the 10th gives 0 months and 10
        // days, matching Period.between.
        LocalDate lastOfMonthBefore = LocalDate.now().withDayOfMonth(1).minusDays(1);
        View page = quotePage(String.format("%02d-%02d-%d", lastOfMonthBefore.getDayOfMonth(),
                lastOfMonthBefore.getMonthValue(), lastOfMonthBefore.getYear()));
        Period since = Period.between(lastOfMonthBefore, LocalDate.now());
        assertEquals(String.valueOf(since.getMonths()), text(page, R.id.tv_month));
        assertEquals(String.valueOf(since.getDays()), text(page, R.id.tv_day));
    }

    @Test
    public void quoteEditReverseShare() {
        View page = quotePage();
        String before = text(page, R.id.tv_quote);
        page.findViewById(R.id.iv_edit).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        EditText input = edit.findViewById(R.id.ed_text);
        assertEquals(before, input.getText().toString());
        input.setText("");
        edit.findViewById(R.id.tv_ok).performClick();
        // An empty quote dims OK to half opacity and keeps the dialog open.
        assertEquals(0.5f, edit.findViewById(R.id.tv_ok).getAlpha(), 0f);
        assertTrue(edit.isShowing());
        assertEquals(before, text(page, R.id.tv_quote));
        input.setText("Every day with you");
        edit.findViewById(R.id.tv_ok).performClick();
        assertFalse(edit.isShowing());
        assertEquals("Every day with you", text(page, R.id.tv_quote));

        // Reverse swaps the closing line to the first person; the second tap, further down, swaps
        // it back.
        page.findViewById(R.id.iv_reverse).performClick();
        assertEquals("Love you, Ann", text(page, R.id.tv_quote_end));

        page.findViewById(R.id.iv_share).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The started intent is a chooser wrapping the share intent, whose text carries the
        // running time, the quote, the closing line and the hashtag.
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // "2 year " comes from the two-year running time of the start date set in quotePage.
        assertTrue(shared, shared.contains("2 year ") && shared.contains("\nEvery day with you\nLove you, Ann\n#LoveCounter"));

        page.findViewById(R.id.iv_reverse).performClick();
        assertEquals("Love you, Bob", text(page, R.id.tv_quote_end));
    }

    /** Robolectric draws no frames: do what each frame's draw pass does for the scroll view. */
    private static void frames(NestedScrollView scroll) {
        // 50 steps of 20 ms give one second of animation time, and computeScroll moves the
        // scroller one step each time, as a drawn frame would.
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            scroll.computeScroll();
        }
        // Called by reflection because it is not part of the public API; it delivers the
        // scroll-changed callbacks that update the button's rotation.
        ReflectionHelpers.callInstanceMethod(scroll.getViewTreeObserver(), "dispatchOnScrollChanged");
    }

    @Test
    public void quoteScrollButtonAndShowMore() {
        View page = quotePage();
        NestedScrollView scroll = page.findViewById(R.id.nsv);
        View button = page.findViewById(R.id.iv_scroll_bot);
        // The content height minus the viewport height is the largest possible scrollY. It must be
        // positive, or the button would have nowhere to scroll.
        int bottom = scroll.getChildAt(0).getHeight() - scroll.getHeight();
        assertTrue(bottom > 0);
        button.performClick();
        frames(scroll);
        assertEquals(bottom, scroll.getScrollY());
        // At the bottom the button points up, rotated 180 degrees; back at the top it returns to
        // 0.
        assertEquals(180f, button.getRotation(), 0f);
        button.performClick();
        frames(scroll);
        assertEquals(0, scroll.getScrollY());
        assertEquals(0f, button.getRotation(), 0f);

        page.findViewById(R.id.tv_show_more).performClick();
        Intent more = shadowOf(app).getNextStartedActivity();
        assertEquals(MoreQuoteActivity.class.getName(), more.getComponent().getClassName());
        // The quote list is built from the very intent Show more started, so it receives whatever
        // extras the quote page passed.
        Activity quotes = Robolectric.buildActivity(MoreQuoteActivity.class, more).setup().get();
        ((RecyclerView) quotes.findViewById(R.id.rv_free_quote)).getChildAt(2).performClick();
        // its menu: "use"
        ListView menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        // Item 0 of the popup menu is "use". Choosing it closes the list, and the quote page then
        // shows that quote.
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        ShadowLooper.idleMainLooper();
        assertTrue(quotes.isFinishing());
        // The third row of the list is expected to be quote id 3.
        assertEquals(AdManager.getInstance(app).getQuote(3).title, text(page, R.id.tv_quote));
    }

    @Test
    public void eventsNearestAndNext() {
        // With 90 days together and a trip in 5 days, the trip is nearest and the 100-day
        // milestone, 10 days ahead, comes next.
        startMain(inDays(-90), new Badge(inDays(5), "Trip", 1));
        View page = main.page3Fragment.getView();
        assertEquals("Trip", text(page, R.id.tv_event));
        assertEquals(inDays(5), text(page, R.id.tv_main_date));
        assertEquals("5", text(page, R.id.tv_day_left));
        assertEquals("Days left", text(page, R.id.tv_foot_text));
        // The second-nearest event fills the sub lines, with its remaining days in the "D - n"
        // form.
        assertEquals(app.getString(R.string.d100_anni), text(page, R.id.tv_sub_event));
        assertEquals(inDays(10), text(page, R.id.tv_sub_date));
        assertEquals("D - 10", text(page, R.id.tv_sub_day_left));

        page.findViewById(R.id.tv_show_more).performClick();
        assertEquals(MoreEventActivity.class.getName(), started());
    }

    @Test
    public void eventsPastSkippedTodayShownAsToday() {
        // Yesterday's event is past and skipped. Today's event is nearest, shown as "Today", with
        // the head and foot texts hidden.
        startMain(inDays(-90), new Badge(inDays(-1), "Yesterday", 1), new Badge(inDays(0), "Dinner", 1));
        View page = main.page3Fragment.getView();
        assertEquals("Dinner", text(page, R.id.tv_event));
        assertEquals("Today", text(page, R.id.tv_day_left));
        assertEquals(View.GONE, page.findViewById(R.id.tv_head_text).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.tv_foot_text).getVisibility());
        assertEquals("D - 10", text(page, R.id.tv_sub_day_left));
    }
}
