package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.alrilia.lovecounter.view.activity.MainActivity;
import com.alrilia.lovecounter.view.activity.MoreQuoteActivity;
import com.alrilia.lovecounter2.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import app.ads.InterstitialAdManager;
import app.data.AdManager;
import app.model.Track;

/** J9: the quote page of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class QuotePageTest {
    private Application app;
    private MainActivity main;
    private View page;

    /** The couple as the first-run guide stores it, together since 1 January two years ago. */
    @Before
    public void startMain() {
        app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("my_settings", Context.MODE_PRIVATE).edit()
                .putString("start_date", "01-01-" + (Calendar.getInstance().get(Calendar.YEAR) - 2))
                .putBoolean("notification_on", false).commit();
        AdManager.sInstance = null;
        AdManager db = AdManager.getInstance(app);
        db.open();
        db.insertUser(new Track(1, "Ann", 2, "03-07-1995", "", 0));
        db.insertUser(new Track(2, "Bob", 1, "10-11-1994", "", 0));
        InterstitialAdManager.Companion.getInstance().setListener(null);
        // a user taps the screen: touch mode
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        InterstitialAdManager.Companion.getInstance().loadAdMobInterstitial(main);
        ShadowLooper.idleMainLooper();
        main.viewPager.setCurrentItem(0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        page = main.page1Fragment.getView();
    }

    private String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void showsRunningTimeAndRandomQuote() {
        Calendar now = Calendar.getInstance();
        assertEquals("2", text(R.id.tv_year));
        assertEquals(String.valueOf(now.get(Calendar.MONTH)), text(R.id.tv_month));
        assertEquals(String.valueOf(now.get(Calendar.DAY_OF_MONTH) - 1), text(R.id.tv_day));
        assertEquals(String.valueOf(now.get(Calendar.HOUR_OF_DAY)), text(R.id.tv_hour));

        List<String> shown = new ArrayList<>();
        AdManager db = AdManager.getInstance(app);
        for (int id = 1; id <= 15; id++) {
            shown.add(db.getQuote(id).title);
        }
        assertTrue(text(R.id.tv_quote), shown.contains(text(R.id.tv_quote)));
        assertTrue(shown.contains(text(R.id.tv_random_quote)));
        assertEquals("Love you, Bob", text(R.id.tv_quote_end));
    }

    @Test
    public void editsReversesAndSharesQuote() {
        String before = text(R.id.tv_quote);
        page.findViewById(R.id.iv_edit).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        EditText input = edit.findViewById(R.id.ed_text);
        assertEquals(before, input.getText().toString());
        input.setText("");
        edit.findViewById(R.id.tv_ok).performClick();
        assertTrue(edit.isShowing());
        assertEquals(before, text(R.id.tv_quote));
        input.setText("Every day with you");
        edit.findViewById(R.id.tv_ok).performClick();
        assertFalse(edit.isShowing());
        assertEquals("Every day with you", text(R.id.tv_quote));

        page.findViewById(R.id.iv_reverse).performClick();
        assertEquals("Love you, Ann", text(R.id.tv_quote_end));

        page.findViewById(R.id.iv_share).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String shared = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.contains("2 year ") && shared.contains("\nEvery day with you\nLove you, Ann\n#LoveCounter"));

        page.findViewById(R.id.iv_reverse).performClick();
        assertEquals("Love you, Bob", text(R.id.tv_quote_end));
    }

    /** Robolectric draws no frames: do what each frame's draw pass does for the scroll view. */
    private static void frames(NestedScrollView scroll) {
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            scroll.computeScroll();
        }
        ReflectionHelpers.callInstanceMethod(scroll.getViewTreeObserver(), "dispatchOnScrollChanged");
    }

    @Test
    public void scrollsAndShowsMoreQuotes() {
        NestedScrollView scroll = page.findViewById(R.id.nsv);
        View button = page.findViewById(R.id.iv_scroll_bot);
        int bottom = scroll.getChildAt(0).getHeight() - scroll.getHeight();
        assertTrue(bottom > 0);
        button.performClick();
        frames(scroll);
        assertEquals(bottom, scroll.getScrollY());
        assertEquals(180f, button.getRotation(), 0f);
        button.performClick();
        frames(scroll);
        assertEquals(0, scroll.getScrollY());
        assertEquals(0f, button.getRotation(), 0f);

        page.findViewById(R.id.tv_show_more).performClick();
        Intent more = shadowOf(app).getNextStartedActivity();
        assertEquals(MoreQuoteActivity.class.getName(), more.getComponent().getClassName());
        ActivityController<MoreQuoteActivity> quotes = Robolectric.buildActivity(MoreQuoteActivity.class, more).setup();
        RecyclerView free = quotes.get().findViewById(R.id.rv_free_quote);
        free.getChildAt(2).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ListView menu = (ListView) popup.getContentView();
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        ShadowLooper.idleMainLooper();
        assertTrue(quotes.get().isFinishing());
        assertEquals(AdManager.getInstance(app).getQuote(3).title, text(R.id.tv_quote));
    }
}
