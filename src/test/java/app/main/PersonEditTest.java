/*
 * Each test starts the main screen through HeaderCouple with an empty picture path, taps a person
 * and one row of that person's edit dialog, and acts on whatever the row opens. Results are
 * checked both in the database returned by HeaderCouple.db and in the header views. The assertions
 * expect person 1 to have been male and person 2 to be Ann, born 1992.
 */
package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.net.Uri;
import android.widget.EditText;

import com.alrilia.lovecounter.view.activity.MainActivity;
import com.alrilia.lovecounter2.R;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Tapping a person opens the edit dialog; each of its rows changes and stores one thing. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonEditTest {

    /**
     * JUnit creates a new instance for every test method, so each test gets a freshly started
     * screen.
     */
    private MainActivity main = HeaderCouple.startMain("");

    /** Taps the person, then the row of the edit dialog; returns the dialog the row opens, if any. */
    private Dialog openRow(int person, int row) {
        (person == 1 ? main.userLayout1 : main.userLayout2).performClick();
        // The latest dialog here is the person's edit dialog. After the row is tapped and posted
        // work is run, the latest dialog is whatever the row opened, or still the edit dialog if
        // it opened none.
        ShadowDialog.getLatestDialog().findViewById(row).performClick();
        HeaderCouple.idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void nameIsSavedAndShownButAnEmptyOneIsRefused() {
        Dialog edit = openRow(2, R.id.ln_edit_name);
        EditText text = edit.findViewById(R.id.ed_text);
        assertEquals("Ann", text.getText().toString());

        // An empty name is refused: the dialog stays open and the stored name is unchanged.
        text.setText("");
        edit.findViewById(R.id.tv_ok).performClick();
        assertTrue(edit.isShowing());
        assertEquals("Ann", HeaderCouple.db().getUser(2).name);

        text.setText("Anna");
        edit.findViewById(R.id.tv_ok).performClick();
        assertFalse(edit.isShowing());
        assertEquals("Anna", HeaderCouple.db().getUser(2).name);
        assertEquals("Anna", main.nameText2.getText().toString());
    }

    @Test
    public void birthdayIsPickedUpToTodayAndSaved() throws Exception {
        openRow(2, R.id.ln_edit_birth);
        DatePickerDialog picker = (DatePickerDialog) main.getSupportFragmentManager().findFragmentByTag("Datepickerdialog");
        // The picker opens on the stored birthday, whose year is 1992.
        assertEquals(1992, picker.getSelectedDay().getYear());
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        // Tomorrow is out of range, so no birthday after today can be picked.
        assertTrue(picker.isOutOfRange(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DATE)));

        // Calendar.MARCH is month index 2. The OK press below goes through the picker's own
        // confirm path.
        picker.onDayOfMonthSelected(1993, Calendar.MARCH, 4);
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        HeaderCouple.idle();
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
        // Both strings are parsed before comparing, so a stored "4-3-1993" and "04-03-1993" count
        // as equal.
        assertEquals(format.parse("04-03-1993"), format.parse(HeaderCouple.db().getUser(2).birthday));
    }

    @Test
    public void genderIsSavedAndItsIconShownForThePersonTapped() {
        Dialog genders = openRow(1, R.id.ln_edit_gender);
        // Choosing female closes the dialog at once, stores gender 2 and changes only the tapped
        // person's icon.
        genders.findViewById(R.id.ln_female).performClick();
        assertFalse(genders.isShowing());
        assertEquals(2, HeaderCouple.db().getUser(1).gender);
        assertEquals(R.drawable.ic_gender_female, shadowOf(main.genderIcon1.getDrawable()).getCreatedFromResId());

        // "Others" stores gender 3 for person 2 and leaves person 1's gender 2 untouched.
        openRow(2, R.id.ln_edit_gender).findViewById(R.id.ln_others).performClick();
        assertEquals(3, HeaderCouple.db().getUser(2).gender);
        assertEquals(2, HeaderCouple.db().getUser(1).gender);
        assertEquals(R.drawable.ic_gender_other, shadowOf(main.genderIcon2.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void pickedAvatarIsSavedAndShown() throws Exception {
        openRow(2, R.id.ln_change_ava);
        // The avatar row opens the image picker, added under the tag "picker".
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("picker"));

        File picture = HeaderCouple.picture(Color.RED);
        // The selection is delivered with the set_user_avatar string. The assertions expect it to
        // land on person 2, whose row was tapped.
        main.onSingleImageSelected(Uri.fromFile(picture), main.getString(R.string.set_user_avatar));
        assertEquals(picture.getPath(), HeaderCouple.db().getUser(2).avatarPath);
        // The stored path is flagged with fromStorage 1, alongside the picture file's own path.
        assertEquals(1, HeaderCouple.db().getUser(2).fromStorage);
        HeaderCouple.awaitPicture(main.avatarImage2);
        assertEquals(Color.RED, HeaderCouple.shownColor(main.avatarImage2.getDrawable()));
    }

    @Test
    public void borderColourIsSavedAndApplied() {
        openRow(1, R.id.ln_change_border);
        // The assertions expect this pick to be red. It is stored under avatar_bg_1 because person
        // 1's row was tapped, and it is applied to that person's border.
        HeaderCouple.pickFullColor();
        assertEquals(Color.RED, HeaderCouple.settings().getInt("avatar_bg_1", 0));
        assertEquals(Color.RED, HeaderCouple.shownColor(main.bgLayout1.getBackground()));
    }
}
