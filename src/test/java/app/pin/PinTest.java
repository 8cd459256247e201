/*
 * Drives the six-digit PIN screens through their on-screen keypads. PasswordActivity is run in set
 * mode, with a code page followed by an email page whose status line updates as text changes, and
 * in remove mode. LoginActivity is run against a stored code. Each test seeds or reads the
 * "my_settings" preferences, taps keys through type(), and asserts on pager position, toasts,
 * visibility, started activities and what ends up stored. filledDots counts the progress dots by
 * their drawable colour.
 */
package app.pin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alrilia.lovecounter.view.activity.LoginActivity;
import com.alrilia.lovecounter.view.activity.MainActivity;
import com.alrilia.lovecounter.view.activity.PasswordActivity;
import com.alrilia.lovecounter.view.activity.VipActivity;
import com.alrilia.lovecounter2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Set the PIN (as Settings' switch opens it), remove it, log in with it. */
@RunWith(RobolectricTestRunner.class)
public class PinTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same preferences file the screens read and write, so the tests can seed codes and check
     * the stored results.
     */
    private final SharedPreferences settings = app.getSharedPreferences("my_settings", Context.MODE_PRIVATE);

    @Test
    public void setPinStoresCodeAndEmail() {
        // The intent Settings' PIN switch starts.
        Intent intent = new Intent(app, PasswordActivity.class).putExtra("action_password", PasswordActivity.setPasswordAction);
        // setup() runs the screen up to resumed, so its views can be clicked at once.
        PasswordActivity screen = Robolectric.buildActivity(PasswordActivity.class, intent).setup().get();
        ViewPager pages = screen.findViewById(R.id.view_pager);
        View next = screen.findViewById(R.id.btn_next);

        // With no digits entered, Next shows a toast and stays on page 0. With five digits it
        // still stays there; the sixth digit lets it reach page 1.
        next.performClick();
        assertEquals(app.getString(R.string.please_input_full_pass), ShadowToast.getTextOfLatestToast());
        type(screen, "12345");
        next.performClick();
        assertEquals(0, pages.getCurrentItem());
        type(screen, "6");
        next.performClick();
        assertEquals(1, pages.getCurrentItem());

        TextView email = screen.findViewById(R.id.ed_email);
        TextView confirm = screen.findViewById(R.id.ed_email_confirm);
        TextView status = screen.findViewById(R.id.tv_math);
        // The status line updates as the text changes, without a Next click.
        email.setText("not-an-address");
        assertEquals(app.getString(R.string.invalid_email_format), status.getText().toString());
        next.performClick();
        assertEquals(1, pages.getCurrentItem());
        email.setText("we@couple.example");
        confirm.setText("they@couple.example");
        assertEquals(app.getString(R.string.email_not_match), status.getText().toString());
        // With mismatching addresses, Next shows a toast and stays on page 1.
        next.performClick();
        assertEquals(app.getString(R.string.email_not_valid), ShadowToast.getTextOfLatestToast());
        assertEquals(1, pages.getCurrentItem());

        confirm.setText("we@couple.example");
        assertEquals(app.getString(R.string.email_match), status.getText().toString());
        // the first address changed after they matched: no longer confirmed
        email.setText("other@couple.example");
        // Still page 1: the match was made against the earlier text of the first field.
        next.performClick();
        assertEquals(1, pages.getCurrentItem());
        // Restoring the first address so that it matches the confirm field lets Next pass.
        email.setText("we@couple.example");
        next.performClick();
        // Idling runs the work the click posted. Next is then hidden, which marks the final page.
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, next.getVisibility());
        // The final page's start button finishes the screen after saving.
        screen.findViewById(R.id.tv_start_main).performClick();

        assertTrue(screen.isFinishing());
        // The stored code is the two typed parts joined: "12345" plus "6".
        assertEquals("123456", settings.getString("login_code", null));
        assertEquals("we@couple.example", settings.getString("login_email", null));
    }

    @Test
    public void removePinNeedsTheStoredCode() {
        settings.edit().putString("login_code", "246810").apply();
        PasswordActivity screen = Robolectric.buildActivity(PasswordActivity.class,
                new Intent(app, PasswordActivity.class).putExtra("action_password", 1)).setup().get();

        // One digit off: the screen stays open and the stored code is untouched.
        type(screen, "246811");
        assertFalse(screen.isFinishing());
        assertEquals("246810", settings.getString("login_code", null));

        // The wrong entry is still held after six digits. Deleting its last digit leaves "24681",
        // and typing "0" completes "246810", which removes the stored code, leaving an empty
        // string.
        screen.findViewById(R.id.tv_pass_del).performClick();
        type(screen, "0");
        assertTrue(screen.isFinishing());
        assertEquals("", settings.getString("login_code", null));
    }

    @Test
    public void loginRefusesWrongCodeAndOpensNextScreenOnRightOne() {
        settings.edit().putString("login_code", "135790").apply();
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView message = screen.findViewById(R.id.tv_incorrect);
        // The message starts INVISIBLE, not GONE, so it keeps its space in the layout.
        assertEquals(View.INVISIBLE, message.getVisibility());

        type(screen, "13579");
        // Five digits fill five dots. The wrong sixth digit clears all of them, shows the message
        // and starts an animation on the dot row.
        assertEquals(5, filledDots(screen));
        type(screen, "1");
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(0, filledDots(screen));
        assertNotNull(screen.findViewById(R.id.ln_password).getAnimation());
        assertFalse(screen.isFinishing());
        // A wrong code starts no activity.
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        type(screen, "135790");
        assertTrue(screen.isFinishing());
        // Without is_vip, the right code opens VipActivity.
        assertEquals(VipActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        settings.edit().putBoolean("is_vip", true).apply();
        // A fresh login screen is needed because the first one is finishing; with is_vip stored,
        // the same code opens MainActivity.
        LoginActivity vipScreen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(vipScreen, "135790");
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Indexed by digit value, so KEYS[d] is the key for digit d.
     */
    private static final int[] KEYS = {R.id.tv_pass_0, R.id.tv_pass_1, R.id.tv_pass_2, R.id.tv_pass_3,
            R.id.tv_pass_4, R.id.tv_pass_5, R.id.tv_pass_6, R.id.tv_pass_7, R.id.tv_pass_8, R.id.tv_pass_9};

    /** Taps the keypad keys of the code page, one a digit. */
    public static void type(Activity screen, String digits) {
        for (char digit : digits.toCharArray()) {
            // digit - '0' maps '0' to '9' onto 0 to 9; any other character gives an index outside
            // the array and throws.
            screen.findViewById(KEYS[digit - '0']).performClick();
        }
    }

    private static int filledDots(Activity screen) {
        int filled = 0;
        for (int id : new int[] {R.id.iv_pass_1, R.id.iv_pass_2, R.id.iv_pass_3, R.id.iv_pass_4, R.id.iv_pass_5, R.id.iv_pass_6}) {
            // Each dot is a GradientDrawable. A dot counts as filled when its default colour is
            // not zero, so a transparent dot counts as empty.
            GradientDrawable dot = (GradientDrawable) ((ImageView) screen.findViewById(id)).getDrawable();
            if (dot.getColor().getDefaultColor() != 0) {
                filled++;
            }
        }
        return filled;
    }
}
