/*
 * Drives the events screen under Robolectric against the app's store. Each test seeds the store
 * through Couple.store with a VIP flag and optional own events, builds the activity, then compares
 * two views of the state. rows() renders every list position as "date name", while stored()
 * serialises only the stored own events, so generated milestone, anniversary and birthday rows
 * appear in the first but never in the second. The VIP flag decides whether saving writes straight
 * to the store or waits for the watch dialog. Two tests build Main first, so its events page can
 * be checked after the events screen changes the store.
 */
package app.lists;

import static app.lists.Couple.choose;
import static app.lists.Couple.dialog;
import static app.lists.Couple.offered;
import static app.lists.Couple.pickDate;
import static app.lists.Couple.tap;
import static app.lists.Couple.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.AdManager;
import app.model.Badge;

import com.alrilia.lovecounter.view.activity.MainActivity;
import com.alrilia.lovecounter.view.activity.MoreEventActivity;
import com.alrilia.lovecounter2.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The events screen (MoreEventActivity), with the Main events page that follows it. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    /**
     * Assigned by open() or directly by a test before any activity is built; stored() reads
     * through it, so it must be set before stored() is called.
     */
    private AdManager db;

    /**
     * Events are inserted before the activity is built, so the screen finds them when setup() runs
     * its create, start and resume steps; passing no events leaves only the generated rows.
     */
    private MoreEventActivity open(boolean vip, Badge... stored) {
        db = Couple.store(vip);
        for (Badge event : stored) db.insertAnniversary(event);
        return Robolectric.buildActivity(MoreEventActivity.class).setup().get();
    }

    /** "date text" of each row the screen shows. */
    private static List<String> rows(MoreEventActivity screen) {
        // Every position is read with findViewHolderForAdapterPosition, which gives null for a
        // position with no bound view, so each item must have a bound holder when this runs.
        RecyclerView list = Couple.allRows(screen.findViewById(R.id.rv_event));
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView date = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_item_event_date);
            TextView name = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_item_event_name);
            // Date, one space, then name: the same shape the tests build from a date string and a
            // title.
            rows.add(date.getText() + " " + name.getText());
        }
        return rows;
    }

    private String stored() {
        StringBuilder all = new StringBuilder();
        // Each event ends with '|', so one event reads "date title|" and an empty store reads as
        // the empty string, which the tests expect after a delete or before the ad step.
        for (Badge event : db.getAnniversaries()) all.append(event.date).append(' ').append(event.title).append('|');
        return all.toString();
    }

    @Test
    public void listsMilestonesBirthdaysAnniversariesAndOwnEventsInDateOrder() {
        // One own event is stored; the expected 20 rows place it by date among the generated rows
        // at index 17, the position the edit test taps.
        MoreEventActivity screen = open(false, new Badge("01-01-2030", "Trip", 1));
        assertEquals(Arrays.asList(
                "25-05-2018 100 days together", "14-02-2019 1 year Anniversary", "03-07-2019 Anna Birthday",
                "21-11-2019 Ben Birthday", "14-02-2020 2 years Anniversary", "03-07-2020 Anna Birthday",
                "10-11-2020 1000 days together", "21-11-2020 Ben Birthday", "14-02-2021 3 years Anniversary",
                "03-07-2021 Anna Birthday", "21-11-2021 Ben Birthday", "14-02-2022 4 years Anniversary",
                "03-07-2022 Anna Birthday", "21-11-2022 Ben Birthday", "14-02-2023 5 years Anniversary",
                "03-07-2023 Anna Birthday", "21-11-2023 Ben Birthday", "01-01-2030 Trip",
                "24-10-2031 5000 days together", "02-07-2045 10000 days together"), rows(screen));
    }

    @Test
    public void vipAddsAnEventAtOnceAndTheMainEventsPageFollows() {
        db = Couple.store(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.page3Fragment.getView().findViewById(R.id.tv_show_more).performClick();
        // The events screen is built from the intent Main fired on tapping show more, so it runs
        // as if opened from Main, and Main stays alive to be checked at the end.
        MoreEventActivity screen = Robolectric.buildActivity(MoreEventActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        screen.findViewById(R.id.fab_add).performClick();
        Dialog add = dialog();
        add.findViewById(R.id.tv_story_date).performClick();
        // Tomorrow makes the new event the nearest upcoming one, so Main can show it with one day
        // left.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        pickDate(screen.getSupportFragmentManager(), "", tomorrow.get(Calendar.YEAR),
                tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        // Same day-month-year pattern the screen writes into the date field, so the field text and
        // the stored string can be compared directly.
        String date = new SimpleDateFormat("dd-MM-yyyy").format(tomorrow.getTime());
        assertEquals(date, ((TextView) add.findViewById(R.id.tv_story_date)).getText().toString());
        ((EditText) add.findViewById(R.id.ed_text)).setText("Dinner");
        tap(add, R.id.tv_save);

        // Exactly one stored event right after save shows the VIP path stores at once, with no
        // watch dialog in between.
        assertEquals(date + " Dinner|", stored());
        assertTrue(rows(screen).contains(date + " Dinner"));
        // Main was not rebuilt, so these checks show its events page picked up the event saved on
        // the other screen.
        assertEquals("Dinner", main.page3Fragment.tvEvent.getText().toString());
        assertEquals("1", main.page3Fragment.tvDayLeft.getText().toString());
    }

    @Test
    public void birthdaysStillAheadAreTheMainPagesNextEventsAndListed() {
        db = Couple.store(false);
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
        Calendar day = Calendar.getInstance();
        // About two years and ten days back is roughly 740 days, which puts the 1000-day mark
        // about 260 days ahead and the next anniversary about 355 days ahead, so the two birthdays
        // set below are the nearest events.
        day.add(Calendar.YEAR, -2);
        day.add(Calendar.DATE, -10);
        // Written with commit() into the settings file the app reads, replacing any start date the
        // seeding left.
        RuntimeEnvironment.getApplication().getSharedPreferences("my_settings", 0).edit()
                .putString("start_date", format.format(day.getTime())).commit();
        day = Calendar.getInstance();
        day.add(Calendar.DATE, 1);
        String tomorrow = format.format(day.getTime());
        // The first six characters of a dd-MM-yyyy string are the day, the month and both dashes;
        // appending a birth year makes user 1's birthday fall tomorrow and, below, user 2's the
        // day after.
        db.updateUserBirth(1, tomorrow.substring(0, 6) + "1995");
        day.add(Calendar.DATE, 1);
        db.updateUserBirth(2, format.format(day.getTime()).substring(0, 6) + "1994");

        // Main is built only after the store and settings change, so its first load computes the
        // next events from them.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Anna Birthday", main.page3Fragment.tvEvent.getText().toString());
        assertEquals(tomorrow, main.page3Fragment.tvMainDate.getText().toString());
        assertEquals("1", main.page3Fragment.tvDayLeft.getText().toString());
        // The following-event line shows the second birthday, one day after the first.
        assertEquals("Ben Birthday", main.page3Fragment.subTvEvent.getText().toString());
        // A fresh events screen, built with no intent, lists the same birthday.
        assertTrue(rows(Robolectric.buildActivity(MoreEventActivity.class).setup().get()).contains(tomorrow + " Anna Birthday"));
    }

    @Test
    public void addingWithoutVipRefusesEmptyTextThenGoesThroughTheRewardedAd() {
        // No own events and no VIP, so saving has to pass through the watch dialog.
        MoreEventActivity screen = open(false);
        screen.findViewById(R.id.fab_add).performClick();
        Dialog add = dialog();
        tap(add, R.id.tv_save);
        // Saving with empty text leaves the add dialog open and starts nothing else.
        assertTrue("empty text refused", add.isShowing());

        ((EditText) add.findViewById(R.id.ed_text)).setText("Trip");
        // The date field comes prefilled; its text is read so the stored entry can be checked
        // without picking a date.
        String today = ((TextView) add.findViewById(R.id.tv_story_date)).getText().toString();
        tap(add, R.id.tv_save);
        Dialog watch = dialog();
        assertEquals("Watch a short video to unlock this", ((TextView) watch.findViewById(R.id.tv_title)).getText().toString());
        // Nothing is stored while only the watch dialog is up.
        assertEquals("", stored());

        // Confirming the watch dialog is what stores the event and refreshes the list here.
        tap(watch, R.id.ln_ok);
        assertEquals(today + " Trip|", stored());
        assertTrue(rows(screen).contains(today + " Trip"));
    }

    @Test
    public void ownEventsAreEditedInTextAndDateThenDeleted() {
        MoreEventActivity screen = open(false, new Badge("01-01-2030", "Trip", 1));
        RecyclerView list = screen.findViewById(R.id.rv_event);
        // Index 17 is the own event in the seeded list; its menu offers edit and delete, and the
        // same tap is repeated below for the delete.
        tapRow(list, 17, R.id.iv_item_event_menu);
        assertEquals(Arrays.asList(R.id.edit, R.id.delete), offered());
        choose(R.id.edit);
        Dialog edit = dialog();
        ((EditText) edit.findViewById(R.id.ed_text)).setText("Honeymoon");
        edit.findViewById(R.id.tv_story_date).performClick();
        // The picked day falls after the last birthday row and before the next milestone row, so
        // after saving the row keeps index 17.
        pickDate(screen.getSupportFragmentManager(), "Datepickerdialog", 2024, Calendar.MARCH, 5);
        tap(edit, R.id.tv_save);
        // The edit replaces the stored event instead of adding a second one.
        assertEquals("05-03-2024 Honeymoon|", stored());
        assertEquals("05-03-2024 Honeymoon", rows(screen).get(17));

        tapRow(list, 17, R.id.iv_item_event_menu);
        choose(R.id.delete);
        // Delete acts straight from the menu with no confirmation, leaving an empty store and 19
        // of the 20 rows.
        assertEquals("", stored());
        assertEquals(19, rows(screen).size());
    }
}
