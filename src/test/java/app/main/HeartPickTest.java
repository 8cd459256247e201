/*
 * Checks the heart icon and colour chosen from Main. pickIconAndColor drives the icon grid, the
 * colour picker and the dialog that follows. The shared assertion checks both saved settings and
 * what the heart view actually draws, and native graphics mode is what lets the drawn centre pixel
 * be compared with pure red.
 */
package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;

import androidx.recyclerview.widget.RecyclerView;

import com.alrilia.lovecounter.view.activity.MainActivity;
import com.alrilia.lovecounter2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The heart's icon and colour: VIP users get them at once, others after a rewarded ad. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HeartPickTest {

    /** Taps the heart, the fifth icon of the grid, full red in the colour picker, then OK on the next dialog. */
    private static Dialog pickIconAndColor(MainActivity main) {
        main.heartIcon.performClick();
        HeaderCouple.idle();
        RecyclerView grid = ShadowDialog.getLatestDialog().findViewById(R.id.rv_list_icon);
        // The grid must hold 52 icons before position 4 is tapped.
        assertEquals(52, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(4).itemView.performClick();
        HeaderCouple.pickFullColor();
        Dialog watch = ShadowDialog.getLatestDialog();
        // OK on the dialog that follows the colour picker; it is returned so the VIP test can
        // check it closed.
        watch.findViewById(R.id.ln_ok).performClick();
        return watch;
    }

    @Test
    public void vipGetsIconAndColourAtOnce() {
        HeaderCouple.settings().edit().putBoolean("is_vip", true).commit();
        MainActivity main = HeaderCouple.startMain("");
        Dialog watch = pickIconAndColor(main);

        // With VIP the dialog closes and the choice is saved at once.
        assertFalse(watch.isShowing());
        assertRedFifthHeartStoredAndShown(main);
    }

    @Test
    public void othersGetThemAfterTheRewardedAd() {
        MainActivity main = HeaderCouple.startMain("");
        pickIconAndColor(main);
        // Right after OK, before idling, nothing is saved yet without VIP.
        assertFalse(HeaderCouple.settings().contains("heart_icon"));

        HeaderCouple.idle(); // the ad loads, is watched to the end and closes
        assertRedFifthHeartStoredAndShown(main);
    }

    private static void assertRedFifthHeartStoredAndShown(MainActivity main) {
        // heart_4 is the icon at grid position 4; the resource id and the colour are both checked
        // in settings and on the view.
        assertEquals(R.drawable.heart_4, HeaderCouple.settings().getInt("heart_icon", 0));
        assertEquals(Color.RED, HeaderCouple.settings().getInt("heart_color", 0));
        assertEquals(R.drawable.heart_4, shadowOf(main.heartIcon.getDrawable()).getCreatedFromResId());
        assertEquals(Color.RED, HeaderCouple.shownColor(main.heartIcon.getDrawable()));
    }
}
