/*
 * Drives DiaryActivity under Robolectric, with notes written to the database before the screen
 * starts. It reads the rows back from the laid-out list. The tests check that rows are sorted by
 * their parsed date and time, that the empty label toggles, and that adding goes through the date
 * picker, the time picker, the text and a picture. They also check that editing keeps the picture
 * and re-sorts the rows, and that deleting every note brings the label back. Popups and pickers
 * are reached through the Couple helpers.
 */
package app.lists;

import static app.lists.Couple.dialog;
import static app.lists.Couple.pickDate;
import static app.lists.Couple.pickTime;
import static app.lists.Couple.tap;
import static app.lists.Couple.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.AdManager;
import app.model.Note;

import com.alrilia.lovecounter.view.activity.DiaryActivity;
import com.alrilia.lovecounter.view.activity.MainActivity;
import com.alrilia.lovecounter2.R;
import com.asksira.bsimagepicker.BSImagePicker;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The diary (DiaryActivity). */
@RunWith(RobolectricTestRunner.class)
public class DiaryTest {

    /**
     * A file URI string, the form the diary stores as the picture path.
     */
    private static final String PICTURE = Uri.fromFile(new File("/sdcard/DCIM/us.jpg")).toString();
    private AdManager db;

    private DiaryActivity open(Note... notes) {
        // Resets and fills the database, so each call starts from only the given notes.
        db = Couple.store(false);
        // Inserted before the screen is built, so the first load already shows them.
        for (Note note : notes) db.insertDiary(note);
        return Robolectric.buildActivity(DiaryActivity.class).setup().get();
    }

    /** "date: text" of each row the screen shows. */
    private static List<String> rows(DiaryActivity screen) {
        RecyclerView list = Couple.allRows(screen.findViewById(R.id.rv_dairy));
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            rows.add(((TextView) row.findViewById(R.id.tv_item_diary_date)).getText() + ": "
                    + ((TextView) row.findViewById(R.id.tv_item_diary_text)).getText());
        }
        return rows;
    }

    private String stored() {
        StringBuilder all = new StringBuilder();
        // A note without a picture still adds a space before the bar, as in "party |".
        for (Note note : db.getDiaries()) all.append(note.date).append(' ').append(note.text).append(' ').append(note.imagePath).append('|');
        return all.toString();
    }

    private static int label(DiaryActivity screen) {
        return screen.findViewById(R.id.tv_empty).getVisibility();
    }

    @Test
    public void notesAreListedInDateOrderOrTheEmptyLabelShows() {
        assertEquals(View.VISIBLE, label(open()));

        // Dates may be unpadded, as in "9:5:0 1-3-2021".
        DiaryActivity screen = open(new Note("10:00:00 02-03-2021", "second", ""),
                new Note("9:5:0 1-3-2021", "first", ""), new Note("08:00:00 15-01-2022", "third", ""));
        assertEquals(View.GONE, label(screen));
        // The order follows the parsed date, not the text: "9:5:0 1-3-2021" comes first although
        // "9" sorts after "1" as text.
        assertEquals(Arrays.asList("9:5:0 1-3-2021: first", "10:00:00 02-03-2021: second",
                "08:00:00 15-01-2022: third"), rows(screen));
    }

    @Test
    public void addingANotePicksDateThenTimeTextAndPicture() {
        db = Couple.store(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.diaryIcon.performClick();
        // Opens the diary from the intent that main started, as the app itself does.
        DiaryActivity screen = Robolectric.buildActivity(DiaryActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        screen.findViewById(R.id.fab_add).performClick();
        Dialog add = dialog();
        add.findViewById(R.id.tv_story_date).performClick();
        // Calendar.MARCH is 2. Choosing the date makes the time picker appear next, with no
        // further tap.
        pickDate(screen.getSupportFragmentManager(), "Datepickerdialog", 2024, Calendar.MARCH, 5);
        pickTime(screen.getSupportFragmentManager(), "TimePicker", 21, 5, 0);
        // The shown date is unpadded, such as "21:5:0 5-3-2024".
        assertEquals("21:5:0 5-3-2024", ((TextView) add.findViewById(R.id.tv_story_date)).getText().toString());
        ((EditText) add.findViewById(R.id.ed_text)).setText("Our first trip");
        tap(add, R.id.iv_story_img);
        BSImagePicker picker = (BSImagePicker) screen.getSupportFragmentManager().findFragmentByTag("picker");
        // Calls the screen's picker callback directly, passing the tag the picker was given, as a
        // chosen image would.
        screen.onSingleImageSelected(Uri.parse(PICTURE), picker.getArguments().getString("tag"));
        tap(add, R.id.tv_save);

        // The note is stored with the full picture URI.
        assertEquals("21:5:0 5-3-2024 Our first trip " + PICTURE + "|", stored());
        assertEquals(Arrays.asList("21:5:0 5-3-2024: Our first trip"), rows(screen));
        assertEquals(View.GONE, label(screen));
    }

    @Test
    public void editingKeepsThePictureAndTheOrderThenDeletingBringsBackTheLabel() {
        DiaryActivity screen = open(new Note("10:00:00 02-03-2021", "trip", PICTURE),
                new Note("10:00:00 02-03-2022", "party", ""));
        RecyclerView list = screen.findViewById(R.id.rv_dairy);
        // Position 1 is "party", dated 2022; "trip", dated 2021, sorts before it.
        tapRow(list, 1, 0);
        tap(dialog(), R.id.ln_edit);
        Dialog edit = dialog();
        EditText text = edit.findViewById(R.id.ed_text);
        assertEquals("party", text.getText().toString());
        text.setText("our party");
        edit.findViewById(R.id.tv_story_date).performClick();
        pickDate(screen.getSupportFragmentManager(), "Datepickerdialog", 2020, Calendar.JUNE, 1);
        pickTime(screen.getSupportFragmentManager(), "TimePicker", 20, 0, 0);
        tap(edit, R.id.tv_save);
        // Moved to 2020, the edited note now sorts first.
        assertEquals(Arrays.asList("20:0:0 1-6-2020: our party", "10:00:00 02-03-2021: trip"), rows(screen));

        // Position 1 now holds "trip".
        tapRow(list, 1, 0);
        tap(dialog(), R.id.ln_edit);
        ((EditText) dialog().findViewById(R.id.ed_text)).setText("our trip");
        tap(dialog(), R.id.tv_save);
        // Stored order stays trip then party, so edits change notes in place. The picture survives
        // an edit that never touched it.
        assertEquals("10:00:00 02-03-2021 our trip " + PICTURE + "|20:0:0 1-6-2020 our party |", stored());

        tapRow(list, 0, 0);
        // Each delete removes row 0, so two deletes clear both notes.
        tap(dialog(), R.id.ln_delete);
        tapRow(list, 0, 0);
        tap(dialog(), R.id.ln_delete);
        assertEquals("", stored());
        assertTrue(rows(screen).isEmpty());
        // With no notes left, the empty label is visible again.
        assertEquals(View.VISIBLE, label(screen));
    }
}
