/*
 * Exercises the quotes screen, which shows three lists: the user's own quotes, free quotes and
 * reward quotes. Tests seed the store with a VIP flag and own quotes saved under the same two
 * numbers ownTitles() reads back, build the screen, then tap rows and dialogs through the Couple
 * helpers. Results are checked in two places: list sizes on screen and titles in the store. A
 * non-VIP add is held back until the watch dialog is confirmed, while VIP or the unlock video
 * shows all 35 reward quotes.
 */
package app.lists;

import static app.lists.Couple.choose;
import static app.lists.Couple.dialog;
import static app.lists.Couple.offered;
import static app.lists.Couple.tap;
import static app.lists.Couple.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.AdManager;
import app.model.Theme;

import com.alrilia.lovecounter.view.activity.MainActivity;
import com.alrilia.lovecounter.view.activity.MoreQuoteActivity;
import com.alrilia.lovecounter2.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The quotes screen (MoreQuoteActivity). */
@RunWith(RobolectricTestRunner.class)
public class QuotesTest {

    /**
     * Assigned in open() or by a test before any activity is built; ownTitles() reads own quotes
     * through it.
     */
    private AdManager db;

    /**
     * Own quotes go in as Theme(text, 1, 1), the pair ownTitles() queries, and before the screen
     * is built so it lists them on creation.
     */
    private MoreQuoteActivity open(boolean vip, String... ownQuotes) {
        db = Couple.store(vip);
        for (String quote : ownQuotes) db.insertQuote(new Theme(quote, 1, 1));
        return Robolectric.buildActivity(MoreQuoteActivity.class).setup().get();
    }

    /**
     * Counts adapter items, not laid-out children, so rows scrolled off screen still count.
     */
    private static int shown(MoreQuoteActivity screen, int listId) {
        return ((RecyclerView) screen.findViewById(listId)).getAdapter().getItemCount();
    }

    private String ownTitles() {
        StringBuilder titles = new StringBuilder();
        // Each title ends with '|', so two quotes read "First|Second|" and none reads as the empty
        // string.
        for (Theme quote : db.getQuotes(RuntimeEnvironment.getApplication(), 1, 1)) titles.append(quote.title).append('|');
        return titles.toString();
    }

    @Test
    public void listsTheThreeGroupsAndUsingAQuoteShowsItOnTheMainQuotePage() {
        db = Couple.store(false);
        db.insertQuote(new Theme("Mine", 1, 1)); // id 51: never the page's random pick
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.page1Fragment.showMoreText.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // The quotes screen is built from the intent Main fired on its show-more text, so the
        // effect of choosing use can be seen on Main afterwards.
        MoreQuoteActivity screen = Robolectric.buildActivity(MoreQuoteActivity.class, next).setup().get();
        assertEquals(1, shown(screen, R.id.rv_your_quote));
        assertEquals(15, shown(screen, R.id.rv_free_quote));
        // Without VIP the reward list is empty and the unlock row is shown in its place.
        assertEquals(0, shown(screen, R.id.rv_reward_quote));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ln_reward_quote).getVisibility());

        // A free quote offers use and edit but not delete; an own quote adds delete.
        tapRow(screen.findViewById(R.id.rv_free_quote), 4, 0);
        assertEquals(Arrays.asList(R.id.use, R.id.edit), offered());
        tapRow(screen.findViewById(R.id.rv_your_quote), 0, 0);
        assertEquals(Arrays.asList(R.id.use, R.id.edit, R.id.delete), offered());
        choose(R.id.use);

        // Using a quote puts its text on Main's quote page and finishes the quotes screen.
        assertEquals("Mine", main.page1Fragment.quoteText.getText().toString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void editingAnOwnQuoteRefusesEmptyTextAndSavesNewText() {
        MoreQuoteActivity screen = open(false, "Mine");
        tapRow(screen.findViewById(R.id.rv_your_quote), 0, 0);
        choose(R.id.edit);
        Dialog edit = dialog();
        EditText text = edit.findViewById(R.id.ed_text);
        // The edit dialog opens prefilled with the current text.
        assertEquals("Mine", text.getText().toString());

        text.setText("");
        // OK with empty text keeps the dialog open and leaves the stored title unchanged.
        tap(edit, R.id.tv_ok);
        assertTrue(edit.isShowing());
        assertEquals("Mine|", ownTitles());

        text.setText("Ours");
        tap(edit, R.id.tv_ok);
        assertFalse(edit.isShowing());
        assertEquals("Ours|", ownTitles());
        // The screen's in-memory list is updated too, not only the store.
        assertEquals("Ours", screen.userQuotes.get(0).title);
    }

    @Test
    public void deletingAnOwnQuoteWaitsForConfirmation() {
        MoreQuoteActivity screen = open(false, "First", "Second");
        RecyclerView own = screen.findViewById(R.id.rv_your_quote);
        tapRow(own, 0, 0);
        choose(R.id.delete);
        // Cancel in the confirm dialog deletes nothing.
        tap(dialog(), R.id.tv_cancel);
        assertEquals("First|Second|", ownTitles());

        tapRow(own, 0, 0);
        choose(R.id.delete);
        // OK removes the tapped first quote from both the store and the list.
        tap(dialog(), R.id.tv_ok);
        assertEquals("Second|", ownTitles());
        assertEquals(1, own.getAdapter().getItemCount());
    }

    @Test
    public void addingAQuoteWithoutVipGoesThroughTheRewardedAd() {
        MoreQuoteActivity screen = open(false);
        screen.findViewById(R.id.fab_add).performClick();
        Dialog add = dialog();
        // OK with empty text is refused before any ad step.
        tap(add, R.id.tv_ok);
        assertTrue("empty text refused", add.isShowing());

        ((EditText) add.findViewById(R.id.ed_text)).setText("Always you");
        tap(add, R.id.tv_ok);
        Dialog watch = dialog();
        // Non-empty text opens the watch dialog instead of saving.
        assertTrue(watch.isShowing());
        assertEquals("", ownTitles());

        // Confirming the watch dialog stores the quote and adds it to the own list.
        tap(watch, R.id.ln_ok);
        assertEquals("Always you|", ownTitles());
        assertEquals(1, shown(screen, R.id.rv_your_quote));
        assertNotNull(dialog().findViewById(R.id.ln_native)); // the after-ad dialog
    }

    @Test
    public void vipAddsAtOnceSeesRewardQuotesAndNoUnlockRow() {
        MoreQuoteActivity screen = open(true);
        // VIP hides the unlock row and lists all 35 reward quotes at once.
        assertEquals(View.GONE, screen.findViewById(R.id.ln_reward_quote).getVisibility());
        assertEquals(35, shown(screen, R.id.rv_reward_quote));

        screen.findViewById(R.id.fab_add).performClick();
        Dialog add = dialog();
        ((EditText) add.findViewById(R.id.ed_text)).setText("Always you");
        tap(add, R.id.tv_ok);
        // The latest dialog is still the add dialog, so no watch dialog appeared, yet the quote is
        // already stored.
        assertSame(add, dialog());
        assertEquals("Always you|", ownTitles());
        assertEquals(1, shown(screen, R.id.rv_your_quote));
    }

    @Test
    public void watchingTheUnlockAdShowsTheRewardQuotes() {
        MoreQuoteActivity screen = open(false);
        screen.findViewById(R.id.ln_watch_video).performClick();
        // Runs the work posted to the main looper, after which the reward list is filled.
        ShadowLooper.idleMainLooper();
        assertEquals(35, shown(screen, R.id.rv_reward_quote));
        // The list size matches the 35 quotes the store returns for the pair 3, 1.
        assertEquals(35, db.getQuotes(screen, 3, 1).size());
        RecyclerView reward = screen.findViewById(R.id.rv_reward_quote);
        // The first row's text shows real quote content was bound, not just a row count.
        assertEquals("You will be doing anything for the one you love, except love them again.",
                ((TextView) reward.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_item_quote)).getText().toString());
    }
}
