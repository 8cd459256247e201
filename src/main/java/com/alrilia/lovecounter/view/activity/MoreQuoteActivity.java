/*
 * Shows three lists of quotes read from the AdManager store and lets the user use, edit, delete or
 * add quotes through popup menus and small dialogs. For users who are not VIP, it also starts
 * rewarded video ads to unlock a quote or to add a new one. Each list is kept in a field and
 * passed to its QuoteAdapter. Edits reload that same List object in place and then notify its
 * adapter. Choosing "use" broadcasts "action_quote_change" with the quote id and closes the
 * screen. A receiver for "action_reset_quotes" is registered at the end of onCreate, reloads the
 * user and reward lists, and is unregistered in onDestroy.
 */
package com.alrilia.lovecounter.view.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.DismissAdDialogRunnable;
import app.ads.RewardedQuoteAdListener;
import app.ads.UnlockAllQuoteAdListener;
import app.data.AdManager;
import app.model.Theme;
import app.ui.adapter.QuoteAdapter;
import app.ui.listener.QuoteInputWatcher;
import app.ui.listener.QuoteInputWatcherAlt;
import app.ui.listener.QuoteInputSafeWatcher;
import app.ui.listener.QuoteInputSafeWatcherAlt;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.BackgroundUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import app.ads.AdHelper;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.alrilia.lovecounter2.R;

import java.util.List;

public class MoreQuoteActivity extends AppCompatActivity {

    /**
     * Each list comes from AdManager.getQuotes with its own pair of arguments. videoQuotes has no
     * adapter and is read only by the watch-video button. The reload code clears and refills these
     * lists rather than assigning new ones, so the objects handed to the adapters stay the ones
     * being updated.
     */
    public List<Theme> freeQuotes, userQuotes, rewardQuotes, videoQuotes;
    public QuoteAdapter freeAdapter, userAdapter, rewardAdapter;
    /**
     * Assigned only at the end of onCreate, so it is still null if onCreate stopped before that
     * point; onDestroy checks for that.
     */
    public BroadcastReceiver resetReceiver;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_quote);

        // Fills the ln_native container with a native ad before the rest of the screen is wired
        // up.
        AdHelper.loadNativeAd((LinearLayout) findViewById(R.id.ln_native), this, true, true);

        // The same AdManager instance is captured by every click lambda below. open() is called
        // before the first query, and each reload method repeats it before querying again.
        final AdManager adManager = AdManager.getInstance(this);
        adManager.open();

        BackgroundUtils.loadBackground(this, (ImageView) findViewById(R.id.iv_bg));

        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.iv_share).setOnClickListener(v -> AppUtils.shareApp(this));

        // User quotes
        userQuotes = adManager.getQuotes(this, 1, 1);
        // rewardQuotes and videoQuotes share the first argument 3 and differ only in the second (1
        // vs 0). reloadRewardQuotes always refreshes both together.
        rewardQuotes = adManager.getQuotes(this, 3, 1);
        videoQuotes = adManager.getQuotes(this, 3, 0);
        final RecyclerView rv_your_quote = findViewById(R.id.rv_your_quote);
        // The adapter calls back with the row position and the clicked view, and the popup is
        // anchored to that view. This list keeps every item of popup_menu; the free and reward
        // lists hide the item at index 2.
        userAdapter = new QuoteAdapter(this, userQuotes, (position, view) -> {
            PopupMenu popupMenu = new PopupMenu(this, view);
            popupMenu.getMenuInflater().inflate(R.menu.popup_menu, popupMenu.getMenu());
            popupMenu.setOnMenuItemClickListener(item -> {
                switch (item.getItemId()) {
                    case R.id.delete: {
                        final Dialog dialog = new Dialog(this, R.style.TransDialog);
                        // Window.FEATURE_NO_TITLE has to be requested before setContentView, or
                        // the dialog throws.
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        LayoutInflater factory = LayoutInflater.from(this);
                        View dialogView = factory.inflate(R.layout.dialog_delete_confirm, null);
                        dialog.setCancelable(true);
                        dialog.setCanceledOnTouchOutside(true);
                        // Every branch reads the row from userQuotes by the position captured when
                        // the menu opened.
                        dialogView.findViewById(R.id.tv_ok).setOnClickListener(v -> {
                            // The quote's row id in the quotes table is read when OK is tapped, not
                            // when the menu opened.
                            int id = userQuotes.get(position).id;
                            // Deletes the row straight through adManager.db. reloadUserQuotes then
                            // re-queries, so both the list and the adapter drop the quote before
                            // the dialog closes.
                            adManager.db.delete("quotes", "id = " + id, null);
                            reloadUserQuotes();
                            dialog.dismiss();
                        });
                        dialogView.findViewById(R.id.tv_cancel).setOnClickListener(v -> dialog.dismiss());
                        dialog.setContentView(dialogView);
                        dialog.show();
                        break;
                    }
                    case R.id.edit: {
                        final Dialog dialog = new Dialog(this, R.style.TransDialog);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        LayoutInflater factory = LayoutInflater.from(this);
                        View dialogView = factory.inflate(R.layout.dialog_edittext_big, null);
                        dialog.setCancelable(true);
                        dialog.setCanceledOnTouchOutside(true);

                        TextView tv_title = dialogView.findViewById(R.id.tv_title);
                        tv_title.setText(getString(R.string.edit));
                        final AppCompatEditText ed_text = dialogView.findViewById(R.id.ed_text);
                        final TextView tv_ok = dialogView.findViewById(R.id.tv_ok);
                        ed_text.setText(userQuotes.get(position).title);
                        // The watcher is attached after setText, so filling in the current title
                        // does not trigger it; only the user's edits do.
                        ed_text.addTextChangedListener(new QuoteInputWatcher(this, ed_text, tv_ok));

                        tv_ok.setOnClickListener(v -> {
                            // Empty text leaves the dialog open and changes nothing. Any non-empty
                            // text, including spaces only, is saved.
                            if (!ed_text.getText().toString().equals("")) {
                                int id = userQuotes.get(position).id;
                                String title = ed_text.getText().toString();
                                // Saves the new title, closes the dialog, then re-queries so the
                                // edited title shows in the list.
                                adManager.updateQuoteTitle(id, title);
                                dialog.dismiss();
                                reloadUserQuotes();
                            }
                        });
                        dialogView.findViewById(R.id.tv_cancel).setOnClickListener(v -> dialog.dismiss());
                        dialog.setContentView(dialogView);
                        dialog.show();
                        break;
                    }
                    case R.id.use: {
                        int quoteId = userQuotes.get(position).id;
                        // Sends the chosen quote's id under "intent_id" and closes this screen. Whoever
                        // listens for "action_quote_change" applies it.
                        sendBroadcast(new Intent("action_quote_change").putExtra("intent_id", quoteId));
                        finish();
                        break;
                    }
                }
                // Runs for every menu item, including ids not matched above, and returning true
                // marks the click as handled.
                popupMenu.dismiss();
                return true;
            });
            popupMenu.show();
        });
        rv_your_quote.setAdapter(userAdapter);
        rv_your_quote.setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false));

        // Free quotes
        freeQuotes = adManager.getQuotes(this, 2, 1);
        final RecyclerView rv_free_quote = findViewById(R.id.rv_free_quote);
        freeAdapter = new QuoteAdapter(this, freeQuotes, (position, view) -> {
            PopupMenu popupMenu = new PopupMenu(this, view);
            popupMenu.getMenuInflater().inflate(R.menu.popup_menu, popupMenu.getMenu());
            // Hides the third entry (index 2) of popup_menu, so rows from this list offer only the
            // remaining items.
            popupMenu.getMenu().getItem(2).setVisible(false);
            popupMenu.setOnMenuItemClickListener(item -> {
                if (item.getItemId() == R.id.use) {
                    int quoteId = freeQuotes.get(position).id;
                    sendBroadcast(new Intent("action_quote_change").putExtra("intent_id", quoteId));
                    finish();
                } else if (item.getItemId() == R.id.edit) {

                    final Dialog dialog = new Dialog(this, R.style.TransDialog);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    LayoutInflater factory = LayoutInflater.from(this);
                    View dialogView = factory.inflate(R.layout.dialog_edittext_big, null);
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);

                    TextView tv_title = dialogView.findViewById(R.id.tv_title);
                    tv_title.setText(getString(R.string.edit));
                    final AppCompatEditText ed_text = dialogView.findViewById(R.id.ed_text);
                    ed_text.setText(freeQuotes.get(position).title);
                    final TextView tv_ok = dialogView.findViewById(R.id.tv_ok);
                    // Uses QuoteInputSafeWatcher, unlike the user-list editor, which uses
                    // QuoteInputWatcher.
                    ed_text.addTextChangedListener(new QuoteInputSafeWatcher(this, ed_text, tv_ok));

                    tv_ok.setOnClickListener(v -> {
                        // Any exception thrown while saving or reloading is printed and swallowed.
                        // Because the dialog is dismissed first, it is already closed even if the
                        // update then fails.
                        try {
                            if (!ed_text.getText().toString().equals("")) {
                                dialog.dismiss();
                                int id = freeQuotes.get(position).id;
                                String title = ed_text.getText().toString();
                                adManager.updateQuoteTitle(id, title);
                                // Refreshes freeQuotes inline with the same clear, addAll and
                                // notify steps the reload methods use, querying with arguments (2,
                                // 1) as at startup.
                                final AdManager adManager1 = AdManager.getInstance(this);
                                adManager1.open();
                                freeQuotes.clear();
                                freeQuotes.addAll(adManager1.getQuotes(this, 2, 1));
                                freeAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                    dialogView.findViewById(R.id.tv_cancel).setOnClickListener(v -> dialog.dismiss());
                    dialog.setContentView(dialogView);
                    dialog.show();

                }
                popupMenu.dismiss();
                return true;
            });
            popupMenu.show();
        });
        rv_free_quote.setAdapter(freeAdapter);
        rv_free_quote.setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false));

        // Unlock by reward
        final LinearLayout ln_reward_quote = findViewById(R.id.ln_reward_quote);
        // VIP users never see the reward section, which holds the watch-video button; everyone
        // else does.
        if (AppSettings.isVip(this)) {
            ln_reward_quote.setVisibility(View.GONE);
        } else {
            ln_reward_quote.setVisibility(View.VISIBLE);
        }

        // Reward quotes
        final RecyclerView rv_reward_quote = findViewById(R.id.rv_reward_quote);
        rewardAdapter = new QuoteAdapter(this, rewardQuotes, (position, view) -> {
            PopupMenu popupMenu = new PopupMenu(this, view);
            popupMenu.getMenuInflater().inflate(R.menu.popup_menu, popupMenu.getMenu());
            // As in the free list, the entry at index 2 of popup_menu is hidden for reward quotes.
            popupMenu.getMenu().getItem(2).setVisible(false);
            popupMenu.setOnMenuItemClickListener(item -> {
                if (item.getItemId() == R.id.use) {
                    int quoteId = rewardQuotes.get(position).id;
                    sendBroadcast(new Intent("action_quote_change").putExtra("intent_id", quoteId));
                    finish();
                } else if (item.getItemId() == R.id.edit) {

                    final Dialog dialog = new Dialog(this, R.style.TransDialog);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    LayoutInflater factory = LayoutInflater.from(this);
                    View dialogView = factory.inflate(R.layout.dialog_edittext_big, null);
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);

                    TextView tv_title = dialogView.findViewById(R.id.tv_title);
                    tv_title.setText(getString(R.string.edit));
                    final AppCompatEditText ed_text = dialogView.findViewById(R.id.ed_text);
                    ed_text.setText(rewardQuotes.get(position).title);
                    final TextView tv_ok = dialogView.findViewById(R.id.tv_ok);
                    // The reward-list editor uses QuoteInputSafeWatcherAlt.
                    ed_text.addTextChangedListener(new QuoteInputSafeWatcherAlt(this, ed_text, tv_ok));

                    tv_ok.setOnClickListener(v -> {
                        try {
                            if (!ed_text.getText().toString().equals("")) {
                                dialog.dismiss();
                                int id = rewardQuotes.get(position).id;
                                String title = ed_text.getText().toString();
                                adManager.updateQuoteTitle(id, title);
                                // reloadRewardQuotes also refreshes videoQuotes, so the
                                // watch-video scan sees the edited data.
                                reloadRewardQuotes();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                    dialogView.findViewById(R.id.tv_cancel).setOnClickListener(v -> dialog.dismiss());
                    dialog.setContentView(dialogView);
                    dialog.show();

                }
                popupMenu.dismiss();
                return true;
            });
            popupMenu.show();
        });
        rv_reward_quote.setAdapter(rewardAdapter);
        rv_reward_quote.setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false));

        // Watch a video to unlock a reward quote
        findViewById(R.id.ln_watch_video).setOnClickListener(v -> {
            // Takes the id of the first entry in videoQuotes whose type is 3. If none matches,
            // quoteId stays -1 and that -1 is what UnlockAllQuoteAdListener receives. Example:
            // types [0, 3, 3] pick the second entry's id.
            int quoteId = -1;
            for (Theme video : videoQuotes) {
                if (video.type == 3) {
                    quoteId = video.id;
                    break;
                }
            }
            // The ad unit id is read from string resources and passed to loadAd.
            final String intent_theme = getString(R.string.VIDEO_G);

            try {

                // VIP users return here before any ad work starts. The quoteId search above still
                // runs for them.
                if (AppSettings.isVip(this)) return;
                // The ad instance and the progress dialog live in static AdHelper fields rather
                // than locals, so another tap replaces both.
                AdHelper.rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
                final AdRequest adRequest;
                // Asks for non-personalized ads through the "npa" = "1" extra on AdMobAdapter.
                // This happens when consent is not PERSONALIZED and
                // ConsentInformation.getInstance(this).isRequestLocationInEeaOrUnknown() is true.
                if (!ConsentInformation.getInstance(this).getConsentStatus().toString().equals(ConsentStatus.PERSONALIZED.toString()) && ConsentInformation.getInstance(this).isRequestLocationInEeaOrUnknown()) {
                    Bundle extras = new Bundle();
                    extras.putString("npa", "1");
                    AdRequest.Builder builder = new AdRequest.Builder();
                    builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
                    adRequest = builder.build();
                } else {
                    adRequest = new AdRequest.Builder()
                            .build();
                }
                try {
                    // The dialog cannot be cancelled by the user and stays up until code dismisses
                    // it. If showing it fails, the error is printed and the ad load still goes
                    // ahead.
                    AdHelper.progressDialog = new ProgressDialog(this);
                    AdHelper.progressDialog.setIcon(R.drawable.ic_clock);
                    AdHelper.progressDialog.setTitle(getResources().getString(R.string.patient));
                    AdHelper.progressDialog.setMessage(getResources().getString(R.string.bring_reward));
                    AdHelper.progressDialog.setCancelable(false);
                    AdHelper.progressDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The listener is set before loadAd, so it is in place when the load's callbacks
                // arrive. It is given the quoteId found above.
                AdHelper.rewardedVideoAd.setRewardedVideoAdListener(new UnlockAllQuoteAdListener(this, quoteId));
                AdHelper.rewardedVideoAd.loadAd(intent_theme, adRequest);

                // new Handler() binds to the main looper because this runs inside a click handler.
                // After 15000 ms the dialog is dismissed whether or not the ad has loaded.
                new Handler().postDelayed(AdHelper::dismissProgressDialog, 15000);

            } catch (Exception e) {
                e.printStackTrace();
            }

        });

        // fab_add
        final FloatingActionButton fab_add = findViewById(R.id.fab_add);
        // Adds a new quote. The first dialog takes the text. VIP users have it inserted at once;
        // everyone else gets a second dialog offering a video, and that path hands the text to
        // RewardedQuoteAdListener instead of inserting it here.
        fab_add.setOnClickListener(v -> {
            final Dialog dialog = new Dialog(this, R.style.TransDialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LayoutInflater factory = LayoutInflater.from(this);
            View dialogView = factory.inflate(R.layout.dialog_edittext_big, null);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);

            TextView tv_title = dialogView.findViewById(R.id.tv_title);
            tv_title.setText(getString(R.string.new_quote));
            final AppCompatEditText ed_text = dialogView.findViewById(R.id.ed_text);
            final TextView tv_ok = dialogView.findViewById(R.id.tv_ok);
            ed_text.addTextChangedListener(new QuoteInputWatcherAlt(this, ed_text, tv_ok));

            tv_ok.setOnClickListener(v1 -> {
                // Empty input does nothing and keeps the dialog open; non-empty input closes it
                // before either branch runs.
                if (!ed_text.getText().toString().equals("")) {
                    dialog.dismiss();
                    // VIP status is checked here and again when ln_ok is tapped, so the second
                    // check sees any change made while dialog2 was open.
                    if (!AppSettings.isVip(this)) {
                        final Dialog dialog2 = new Dialog(this, R.style.TransDialog);
                        LayoutInflater factory2 = LayoutInflater.from(this);
                        View dialogView2 = factory2.inflate(R.layout.dialog_watch_video, null);
                        dialog2.setCancelable(true);
                        dialog2.setCanceledOnTouchOutside(true);
                        dialogView2.findViewById(R.id.iv_close).setOnClickListener(v2 -> dialog2.dismiss());
                        dialogView2.findViewById(R.id.ln_ok).setOnClickListener(v2 -> {

                            final String intent_theme = getString(R.string.VIDEO_G);
                            // The text is read from the first dialog's field when ln_ok is tapped.
                            // That dialog is already dismissed, but its views still hold the typed
                            // text.
                            final String quote = ed_text.getText().toString();
                            try {

                                if (!AppSettings.isVip(this)) {
                                    AdHelper.rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
                                    final AdRequest adRequest;
                                    if (!ConsentInformation.getInstance(this).getConsentStatus().toString().equals(ConsentStatus.PERSONALIZED.toString()) && ConsentInformation.getInstance(this).isRequestLocationInEeaOrUnknown()) {
                                        Bundle extras = new Bundle();
                                        extras.putString("npa", "1");
                                        AdRequest.Builder builder = new AdRequest.Builder();
                                        builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
                                        adRequest = builder.build();
                                    } else {
                                        adRequest = new AdRequest.Builder()
                                                .build();
                                    }
                                    try {
                                        AdHelper.progressDialog = new ProgressDialog(this);
                                        AdHelper.progressDialog.setIcon(R.drawable.ic_clock);
                                        AdHelper.progressDialog.setTitle(getResources().getString(R.string.patient));
                                        AdHelper.progressDialog.setMessage(getResources().getString(R.string.bring_reward));
                                        AdHelper.progressDialog.setCancelable(false);
                                        AdHelper.progressDialog.show();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // For users who are not VIP, this activity never inserts the
                                    // quote itself; the typed text goes only to
                                    // RewardedQuoteAdListener.
                                    AdHelper.rewardedVideoAd.setRewardedVideoAdListener(new RewardedQuoteAdListener(this, quote));
                                    AdHelper.rewardedVideoAd.loadAd(intent_theme, adRequest);

                                    // Fires after 15 seconds no matter how the load went. This
                                    // path uses DismissAdDialogRunnable rather than AdHelper::dismissProgressDialog.
                                    new Handler().postDelayed(new DismissAdDialogRunnable(), 15000);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // dialog2 closes after the attempt in every case, including when the
                            // ad setup threw or the user became VIP.
                            dialog2.dismiss();
                        });
                        dialog2.setContentView(dialogView2);
                        dialog2.show();
                    } else {
                        // The VIP path stores the quote immediately, then reloads so it appears in
                        // the user list.
                        adManager.insertQuote(new Theme(ed_text.getText().toString(), 1, 1));
                        reloadUserQuotes();
                    }
                }
            });
            dialogView.findViewById(R.id.tv_cancel).setOnClickListener(v12 -> dialog.dismiss());
            dialog.setContentView(dialogView);
            dialog.show();
        });

        // Registered without a Handler, so onReceive runs on the main thread and can touch the
        // adapters directly. It refreshes the user list, the reward list and videoQuotes.
        resetReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, Intent intent) {
                refreshUserQuotes(MoreQuoteActivity.this);
                reloadRewardQuotes();
            }
        };
        // Registered only after all three adapters exist, so a broadcast can never reach a reload
        // method before its adapter is set.
        registerReceiver(resetReceiver, new IntentFilter("action_reset_quotes"));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only when registration actually happened, matching the null case described
        // on the field.
        if (resetReceiver != null)
            unregisterReceiver(resetReceiver);
    }

    /**
     * Re-queries with the same (1, 1) arguments used in onCreate and refills userQuotes in place.
     * notifyDataSetChanged then redraws every row. It relies on userAdapter having been assigned
     * in onCreate.
     */
    public final void reloadUserQuotes() {
        final AdManager adManager1 = AdManager.getInstance(this);
        adManager1.open();
        userQuotes.clear();
        userQuotes.addAll(adManager1.getQuotes(this, 1, 1));
        userAdapter.notifyDataSetChanged();
    }

    /**
     * Refreshes rewardQuotes (3, 1) and notifies its adapter, then refreshes videoQuotes (3, 0),
     * which has no adapter but feeds the watch-video scan.
     */
    public final void reloadRewardQuotes() {
        final AdManager adManager1 = AdManager.getInstance(this);
        adManager1.open();
        rewardQuotes.clear();
        rewardQuotes.addAll(adManager1.getQuotes(this, 3, 1));
        rewardAdapter.notifyDataSetChanged();
        videoQuotes.clear();
        videoQuotes.addAll(adManager1.getQuotes(this, 3, 0));
    }

    /**
     * Static entry point used by the reset receiver; it simply calls reloadUserQuotes on the given
     * instance.
     */
    public static void refreshUserQuotes(MoreQuoteActivity moreQuoteActivity) {
        moreQuoteActivity.reloadUserQuotes();
    }

}
