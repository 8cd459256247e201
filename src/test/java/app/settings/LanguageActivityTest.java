/*
 * Robolectric checks of the language screen that act as a user would and then read back the
 * effects. open starts the activity and drains the main looper, and pick checks that the list has
 * ten rows and clicks one. Each test then leaves the screen and checks three things: the
 * "language" value in "my_settings", the applied locale and the next started activity. Preferences
 * persist between the steps of one test, so the second half of the ads test sees what the first
 * half stored.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.recyclerview.widget.RecyclerView;

import com.alrilia.lovecounter.view.activity.LanguageActivity;
import com.alrilia.lovecounter.view.activity.SettingActivity;
import com.alrilia.lovecounter.view.activity.SplashScreen;
import com.alrilia.lovecounter.view.activity.VipActivity;
import com.alrilia.lovecounter2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Pick one of the ten languages; leaving saves, applies and restarts. */
@RunWith(RobolectricTestRunner.class)
public class LanguageActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("my_settings", Context.MODE_PRIVATE);

    /**
     * setup() takes the activity through create, start and resume; idling afterwards runs work it
     * posted, so the list is filled before rows are looked up.
     */
    private LanguageActivity open(Intent intent) {
        LanguageActivity language = Robolectric.buildActivity(LanguageActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return language;
    }

    private void pick(LanguageActivity language, int row) {
        RecyclerView list = language.findViewById(R.id.rv_nation);
        assertEquals(10, list.getAdapter().getItemCount());
        // Scrolling and idling first makes the list bind a holder for the row; a row off the first
        // screen, such as 9, would otherwise have none and the click would throw.
        list.scrollToPosition(row);
        ShadowLooper.idleMainLooper();
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
    }

    @Test
    public void pickingALanguageSavesAppliesAndRestartsAtThePremiumScreen() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.ln_language).performClick();
        // Opening the intent the settings row started keeps the settings screen open behind it,
        // which the last assertion needs.
        LanguageActivity language = open(shadowOf(app).getNextStartedActivity());
        // Row 1 is expected to store the text of R.string.es and switch the locale to "es".
        pick(language, 1);
        language.onBackPressed();
        ShadowLooper.idleMainLooper();

        assertEquals(app.getString(R.string.es), prefs.getString("language", null));
        assertEquals("es", language.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals(VipActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(language.isFinishing());
        assertTrue("the open settings screen closes", settings.isFinishing());
    }

    @Test
    public void withAdsRemovedRestartsAtSplashAndWithoutAChangeJustCloses() {
        // With "remove_ads" set, the restart goes to SplashScreen with "intent_set_locale" instead
        // of VipActivity.
        prefs.edit().putBoolean("remove_ads", true).apply();
        LanguageActivity language = open(null);
        pick(language, 9);
        language.findViewById(R.id.iv_back).performClick();
        assertEquals(app.getString(R.string.vi), prefs.getString("language", null));
        Intent splash = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashScreen.class.getName(), splash.getComponent().getClassName());
        assertTrue(splash.getBooleanExtra("intent_set_locale", false));

        // A second visit with no pick must start nothing and keep the stored "vi".
        language = open(null);
        language.onBackPressed();
        assertTrue(language.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(app.getString(R.string.vi), prefs.getString("language", null));
    }
}
