/*
 * Covers leaving Main: the more-apps sheet built from the "config_moregame" setting, the quit
 * dialog, the rating offer that can come before it, the exit interstitial and the exit screen.
 * startMain writes settings first, then resets the store singleton and stores the couple, clears
 * the shared ad manager's listener, builds Main and only then loads the interstitial. The helpers
 * press back and cancel the quit dialog in a loop, telling the rating offer from the quit dialog
 * by the latest dialog's content. The main looper is idled for fixed times so sheet animations and
 * the exit screen's timer can run.
 */
package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alrilia.lovecounter.view.activity.ExitScreen;
import com.alrilia.lovecounter.view.activity.MainActivity;
import com.alrilia.lovecounter2.R;
import com.willy.ratingbar.ScaleRatingBar;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.ads.InterstitialAdManager;
import app.data.AdManager;
import app.model.Track;
import app.ui.reveal.DismissableOverlay;

/** The more-apps sheet, and leaving the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LeavingTest {
    /**
     * Two configured apps as JSON, the second not live; both are still listed, and tapping the
     * first opens the store page for its package name.
     */
    private static final String APPS = "[{\"name\":\"Pet Diary\",\"pathImage\":\"\",\"packageName\":\"com.example.pets\","
            + "\"stateInstall\":\"Install\",\"isLive\":true},{\"name\":\"Run Log\",\"pathImage\":\"\","
            + "\"packageName\":\"com.example.run\",\"stateInstall\":\"Install\",\"isLive\":false}]";
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences settings = app.getSharedPreferences("my_settings", Context.MODE_PRIVATE);
    /**
     * The ad manager is a singleton that keeps its state between tests, which is why startMain
     * resets its listener.
     */
    private final InterstitialAdManager ads = InterstitialAdManager.Companion.getInstance();
    private MainActivity main;

    /** The couple as the first-run guide stores it, the more-apps config; the main screen with its exit interstitial loaded. */
    private void startMain(String moreApps) {
        settings.edit().putString("start_date", "01-01-2020").putString("config_moregame", moreApps)
                .putBoolean("notification_on", false).commit();
        // Dropping the store singleton makes getInstance create one for this test's application.
        AdManager.sInstance = null;
        AdManager db = AdManager.getInstance(app);
        db.open();
        db.insertUser(new Track(1, "Ann", 2, "03-07-1995", "", 0));
        db.insertUser(new Track(2, "Bob", 1, "10-11-1994", "", 0));
        // The listener on the shared ad manager is set to null before the new Main is built, so
        // none is carried over from an earlier test.
        ads.setListener(null);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Loaded after setup and settled by idling, so the exit interstitial is ready when the
        // tests press back.
        ads.loadAdMobInterstitial(main);
        ShadowLooper.idleMainLooper();
    }

    /** Tap the row; the sheet and its dimmed background come over the screen. */
    private RecyclerView openSheet(String moreApps) {
        startMain(moreApps);
        main.findViewById(R.id.ln_more_app).performClick();
        // One second of looper time lets the sheet's show animation finish.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        DismissableOverlay sheet = main.sweetSheet.overlay;
        assertTrue(main.sweetSheet.isShowing());
        // Both the list panel and the dim image are attached to the main frame.
        assertSame(main.findViewById(R.id.fr_main), sheet.content.getParent());
        assertSame(main.findViewById(R.id.fr_main), sheet.image.getParent());
        return sheet.content.findViewById(R.id.rv_list_server);
    }

    private void assertSheetClosed() {
        // Another second for the closing animation; both views must end detached, and closing the
        // sheet must not bring up the quit dialog.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(main.sweetSheet.isShowing());
        assertNull(main.sweetSheet.overlay.content.getParent());
        assertNull(main.sweetSheet.overlay.image.getParent());
        assertFalse(main.quitDialog.isShowing());
    }

    @Test
    public void sheetListsConfiguredAppsBackCloses() {
        RecyclerView list = openSheet(APPS);
        assertEquals(2, list.getAdapter().getItemCount());
        View first = list.getChildAt(0);
        assertEquals("Pet Diary", ((TextView) first.findViewById(R.id.tv_item_more_app_name)).getText().toString());
        assertEquals("Run Log", ((TextView) list.getChildAt(1).findViewById(R.id.tv_item_more_app_name)).getText().toString());
        first.performClick();
        // Tapping a row starts a store view for that app's package.
        assertEquals("market://details?id=com.example.pets", shadowOf(app).getNextStartedActivity().getDataString());

        // Back with the sheet open closes the sheet, not Main.
        main.onBackPressed();
        assertSheetClosed();
    }

    @Test
    public void sheetFalseListsNoneTapOutsideCloses() {
        // The string false yields a list with no adapter at all, and a tap on the dim image closes
        // the sheet.
        RecyclerView list = openSheet("false");
        assertNull(list.getAdapter());
        main.sweetSheet.overlay.image.performClick();
        assertSheetClosed();
    }

    private boolean ratingShown() {
        Dialog latest = ShadowDialog.getLatestDialog();
        // The rating offer is told apart from the quit dialog by its rating bar.
        return latest != null && latest.isShowing() && latest.findViewById(R.id.simpleRatingBar) != null;
    }

    /** The offer comes on a 3-in-10 draw of new Random() per back press: press back until it comes. */
    private Dialog backUntilRatingOffered() {
        // At 3 in 10 per press, 60 misses in a row have a chance of 0.7 to the 60th power, about 5
        // in 10 billion.
        for (int i = 0; i < 60; i++) {
            main.onBackPressed();
            ShadowLooper.idleMainLooper();
            if (ratingShown()) {
                return ShadowDialog.getLatestDialog();
            }
            // A press without the offer shows the quit dialog, which is cancelled so the next
            // press starts from Main again.
            main.quitDialog.findViewById(R.id.tv_cancel).performClick();
        }
        fail("no rating offered in 60 back presses");
        return null;
    }

    private static void touchStar(ScaleRatingBar bar, int star) {
        // The inner width between the paddings is split into five equal slots and the touch goes
        // to the middle of the chosen one: star 2 lands 1.5/5, or 30 percent, of the inner width
        // past the left padding.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * (star - 0.5f) / 5;
        long t = SystemClock.uptimeMillis();
        // Down then up at the same point, half way down the bar, acts as a tap.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
    }

    @Test
    public void ratingLowMailsFeedbackHighOpensStore() {
        startMain("false");
        int[] stars = {2, 5};
        int[] labels = {R.string.not_good, R.string.excellent};
        for (int i = 0; i < 2; i++) {
            // rate_app is reset to 0 before each round so the offer can come again.
            settings.edit().putInt("rate_app", 0).commit();
            Dialog rate = backUntilRatingOffered();
            touchStar(rate.findViewById(R.id.simpleRatingBar), stars[i]);
            assertEquals(app.getString(labels[i]), ((TextView) rate.findViewById(R.id.text_rate)).getText().toString());
            rate.findViewById(R.id.text_submit).performClick();
            ShadowLooper.idleMainLooper();

            Intent next = shadowOf(app).getNextStartedActivity();
            // The test splits on 4: the 2-star round expects the feedback mail, the 5-star round
            // the store page.
            if (stars[i] < 4) {
                // no mail app here: the feedback mail goes through the chooser
                Intent mail = next.getParcelableExtra(Intent.EXTRA_INTENT);
                assertEquals(app.getString(R.string.EMAIL_DEVELOPER), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
            } else {
                assertEquals("market://details?id=" + app.getPackageName(), next.getDataString());
            }
            // The chosen star count is saved, the rating dialog closes and the quit dialog shows.
            assertEquals(stars[i], settings.getInt("rate_app", 0));
            assertFalse(rate.isShowing());
            assertTrue(main.quitDialog.isShowing());
            main.quitDialog.findViewById(R.id.tv_cancel).performClick();
        }

        // closed by its icon: nothing stored, the quit dialog too
        settings.edit().putInt("rate_app", 0).commit();
        backUntilRatingOffered().findViewById(R.id.iv_close).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.quitDialog.isShowing());
        // Reading with default -1 shows the 0 written above is still there, untouched by closing
        // the offer.
        assertEquals(0, settings.getInt("rate_app", -1));
    }

    @Test
    public void exitAdThenQuitDialogThenExitScreen() {
        startMain("false");
        // A stored rating of 4 stops the offer, checked over 20 presses.
        settings.edit().putInt("rate_app", 4).commit();
        // already rated: never offered again
        for (int i = 0; i < 20; i++) {
            main.onBackPressed();
            ShadowLooper.idleMainLooper();
            assertFalse(ratingShown());
            main.quitDialog.findViewById(R.id.tv_cancel).performClick();
        }

        // a loaded exit interstitial comes first, the quit dialog when it closes
        assertTrue(ads.getAdLoaded());
        main.onBackPressed();
        // After back the interstitial is no longer loaded and the quit dialog is showing.
        assertFalse(ads.getInterstitialAd().isLoaded());
        assertTrue(main.quitDialog.isShowing());
        main.quitDialog.findViewById(R.id.tv_cancel).performClick();
        assertFalse(main.quitDialog.isShowing());
        // Cancel closes the quit dialog and Main keeps running.
        assertFalse(main.isFinishing());

        // none loaded yet: the quit dialog at once
        assertFalse(ads.getAdLoaded());
        // With no ad loaded, back goes straight to the quit dialog.
        main.onBackPressed();
        assertTrue(main.quitDialog.isShowing());
        // Quit finishes Main and starts the exit screen.
        main.quitDialog.findViewById(R.id.tv_quit).performClick();
        assertTrue(main.isFinishing());
        Intent exit = shadowOf(app).getNextStartedActivity();
        assertEquals(ExitScreen.class.getName(), exit.getComponent().getClassName());

        ExitScreen screen = Robolectric.buildActivity(ExitScreen.class, exit).setup().get();
        // The exit screen is still open at 2900 ms and finishing by 3000 ms, so it closes itself
        // within that last 100 ms.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertFalse(screen.isFinishing());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(screen.isFinishing());
    }
}
