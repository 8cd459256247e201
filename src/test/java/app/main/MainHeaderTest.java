/*
 * Stores a blue picture and the heart, heart colour and border colour settings, then launches the
 * main screen through HeaderCouple with that picture's path and checks every header view against
 * what was stored. The assertions expect the stored couple to be Tom, born 1990, with a male icon,
 * and Ann, born 1992, with a female icon and no picture. Colours are read back from drawables with
 * HeaderCouple.shownColor. Resource drawables are identified by the resource id Robolectric
 * records they were created from.
 */
package app.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;

import com.alrilia.lovecounter.view.activity.MainActivity;
import com.alrilia.lovecounter2.R;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The header of the main screen shows the stored couple and heart. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainHeaderTest {

    @Test
    public void showsNamesAgesAvatarsBordersGendersAndHeart() throws Exception {
        String picture = HeaderCouple.picture(Color.BLUE).getPath();
        // commit writes synchronously, so all five values are in place before startMain builds the
        // activity that reads them.
        HeaderCouple.settings().edit().putInt("heart_icon", R.drawable.heart_7).putInt("heart_color", Color.GREEN)
                .putInt("avatar_bg_1", Color.YELLOW).putInt("avatar_bg_2", Color.MAGENTA).commit();
        MainActivity main = HeaderCouple.startMain(picture);
        // Expected ages are the current calendar year minus each birth year, so they follow the
        // clock the test runs under.
        int year = Calendar.getInstance().get(Calendar.YEAR);

        assertEquals("Tom", main.nameText1.getText().toString());
        assertEquals("Ann", main.nameText2.getText().toString());
        assertEquals(String.valueOf(year - 1990), main.ageText1.getText().toString());
        assertEquals(String.valueOf(year - 1992), main.ageText2.getText().toString());
        // Tom's stored picture is shown; Ann has none, so her placeholder is.
        HeaderCouple.awaitPicture(main.avatarImage1);
        // The wait on the line above comes first so the colour read here is that of the stored
        // blue picture.
        assertEquals(Color.BLUE, HeaderCouple.shownColor(main.avatarImage1.getDrawable()));
        assertEquals(R.drawable.ic_ava_female, shadowOf(main.avatarImage2.getDrawable()).getCreatedFromResId());
        // The border backgrounds take the avatar_bg_1 and avatar_bg_2 colours stored above: yellow
        // for the first person, magenta for the second.
        assertEquals(Color.YELLOW, HeaderCouple.shownColor(main.bgLayout1.getBackground()));
        assertEquals(Color.MAGENTA, HeaderCouple.shownColor(main.bgLayout2.getBackground()));
        assertEquals(R.drawable.ic_gender_male, shadowOf(main.genderIcon1.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_gender_female, shadowOf(main.genderIcon2.getDrawable()).getCreatedFromResId());
        // The heart takes both the icon resource and the tint stored above, so both are checked.
        assertEquals(R.drawable.heart_7, shadowOf(main.heartIcon.getDrawable()).getCreatedFromResId());
        assertEquals(Color.GREEN, HeaderCouple.shownColor(main.heartIcon.getDrawable()));
    }
}
