/*
 * Main screen with two users and their names, ages, avatars, gender icons and tinted background
 * circles, plus a tinted heart icon and a three-page pager of quote, counter and event fragments.
 * onCreate reads everything from the singleton database helper and the "my_settings" preferences.
 * It wires edit dialogs that write back to that storage and then refresh the views, the fragments
 * and the bound notification service. It also registers broadcast receivers that onDestroy
 * unregisters, and builds a slide-up sheet listing apps parsed from a JSON config. Back presses
 * lead through a random rating prompt or an exit interstitial to a quit confirmation sheet.
 */
package com.alrilia.lovecounter.view.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.drawable.DrawableCompat;

import com.asksira.bsimagepicker.BSImagePicker;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import app.ads.AdHelper;
import app.ads.InterstitialAdManager;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.BackgroundUtils;
import app.data.AdManager;
import app.model.Event;
import app.model.ScoreRecord;
import app.model.Track;
import app.ui.listener.HeartIconDialogListener;
import app.ui.listener.GenderSelectListener;
import app.ui.listener.HeartColorListener;
import app.ui.listener.NameTextWatcher;
import app.ui.listener.MainSettingsListener;
import app.ui.listener.NotificationConnection;
import app.ui.adapter.TipPagerAdapter;
import app.ui.adapter.HeartIconAdapter;
import app.ui.adapter.MoreAppAdapter;
import app.ui.reveal.RevealContainer;
import app.ui.reveal.DismissableOverlay;
import app.ui.reveal.OverlayManager;
import app.ui.fragment.QuoteFragment;
import app.ui.fragment.CounterFragment;
import app.ui.fragment.EventFragment;

import com.alrilia.lovecounter.service.NotificationService;
import com.alrilia.lovecounter.view.customview.MySweetSheet.MyCRImageView;
import com.alrilia.lovecounter.view.customview.MySweetSheet.MyFreeGrowUpParentRelativeLayout;
import com.alrilia.lovecounter.view.customview.MySweetSheet.MySweetView;
import com.alrilia.lovecounter.view.customview.NonScrollViewPager;
import com.alrilia.lovecounter2.R;
import com.willy.ratingbar.ScaleRatingBar;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

import me.relex.circleindicator.CircleIndicator;

import yuku.ambilwarna.AmbilWarnaDialog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the image picker's single-selection callback, so an avatar chosen in pickAvatar comes
 * back through onSingleImageSelected on this same activity.
 */
public class MainActivity extends AppCompatActivity implements BSImagePicker.OnSingleImageSelectedListener {

    /**
     * Static, so it is shared by every instance. It is set true in onStart and false in onDestroy,
     * not in onStop, so it stays true while the activity sits in the background.
     */
    public static boolean isActive;
    /**
     * Counts page selections since the last page-change interstitial. onPageSelected resets it to
     * zero each time it reaches the configured threshold.
     */
    public int pageChangeCount = 0;
    public CircleIndicator pageIndicator;
    /**
     * Set true when a back press shows the exit interstitial, and cleared by any page selection.
     * It lets ad callbacks tell an exit ad apart from a page-change ad.
     */
    public boolean exitFlag;
    public BottomSheetDialog quitDialog;
    /**
     * onDestroy unbinds the notification service only while this is true. It is not assigned
     * anywhere in this class.
     */
    public boolean serviceBound;
    /**
     * Every receiver here is created and registered in onCreate and unregistered in onDestroy.
     * Adding one means adding it in both places.
     */
    public BroadcastReceiver selectBgReceiver, resetBgReceiver, languageChangedReceiver, historyReceiver,
            startDateReceiver, notiShowNameReceiver, notiToggleReceiver;
    /**
     * heartIconRes and heartColor hold the current heart drawable and tint. historyReceiver
     * persists them under "heart_icon" and "heart_color". colorWhite seeds the heart colour
     * picker, and borderColor seeds the avatar border colour picker.
     */
    public int heartIconRes, colorWhite, borderColor, heartColor;
    /**
     * Set through the service connection once bound, and null when unbound or after a toggle-off
     * broadcast, so every caller null-checks it before pushing updates.
     */
    public NotificationService notificationService;
    /**
     * Holds the slide-up sheet for the apps list. Back press and the more-app button both read its
     * overlay to dismiss or show it.
     */
    public OverlayManager sweetSheet;
    public ServiceConnection serviceConnection;

    public TextView nameText1, nameText2, ageText1, ageText2;
    public ImageView diaryIcon, settingsIcon,
            genderIcon1, genderIcon2, heartIcon;
    public LinearLayout userLayout1, userLayout2, bgLayout1, bgLayout2, moreAppLayout;

    /**
     * avatarTarget remembers which avatar view pickAvatar was opened for. onSingleImageSelected
     * maps its view id back to user 1 or 2.
     */
    public ImageView avatarImage1, avatarImage2, avatarTarget;
    public NonScrollViewPager viewPager;

    /**
     * Kept as fields so the dialogs and receivers can call reloadEvents and updateQuote directly
     * after database changes.
     */
    public QuoteFragment page1Fragment;
    public CounterFragment page2Fragment;
    public EventFragment page3Fragment;

    @Override
    public void onBackPressed() {
        // Close the more-apps sheet if it is open
        if (sweetSheet != null && sweetSheet.isShowing()) {
            DismissableOverlay overlay = sweetSheet.overlay;
            if (overlay != null) {
                overlay.dismiss();
            } else {
                Log.e("SweetSheet", "you must setDelegate before");
            }
        } else {
            // Roughly a 30% chance (values 0 to 2 out of 0 to 9), and only while "rate_app" is
            // still 0. Once a non-zero rating is submitted, the prompt never appears again and
            // back goes straight to the ad-or-quit branch.
            if ((new Random().nextInt(10) < 3)
                    && getSharedPreferences("my_settings", MODE_PRIVATE).getInt("rate_app", 0) == 0) {
                final Dialog dialog_rate = new Dialog(this, R.style.FullTransDialog);

                View content = LayoutInflater.from(MainActivity.this).inflate(R.layout.dialog_rate,
                        null);
                dialog_rate.requestWindowFeature(Window.FEATURE_NO_TITLE);
                final TextView text_rate = content.findViewById(R.id.text_rate);
                final TextView text_submit = content.findViewById(R.id.text_submit);
                final ScaleRatingBar scaleRatingBar = content.findViewById(R.id.simpleRatingBar);
                final ImageView iv_close = content.findViewById(R.id.iv_close);

                // Only ratings set by the user relabel the text. Whole stars 1 to 5 map to a
                // phrase, and other values leave the label unchanged.
                scaleRatingBar.setOnRatingChangeListener((ratingBar, rating, fromUser) -> {
                    if (fromUser) {
                        switch ((int) rating) {
                            case 1: {
                                text_rate.setText(getString(R.string.very_bad));
                                break;
                            }
                            case 2: {
                                text_rate.setText(getString(R.string.not_good));
                                break;
                            }
                            case 3: {
                                text_rate.setText(getString(R.string.quite_ok));
                                break;
                            }
                            case 4: {
                                text_rate.setText(getString(R.string.good));
                                break;
                            }
                            case 5: {
                                text_rate.setText(getString(R.string.excellent));
                                break;
                            }
                        }
                    }
                });
                text_submit.setOnClickListener(v -> {
                    // Ratings below 4 open the feedback path, and 4 or 5 open the store listing. A
                    // rating of 0 (submit without choosing) counts as below 4.
                    if (scaleRatingBar.getRating() < 4) {
                        AppUtils.sendFeedback(MainActivity.this);
                    } else {
                        AppUtils.openStoreListing(MainActivity.this, MainActivity.this.getPackageName());
                    }

                    // The rating is truncated to an int before it is stored, so submitting with 0
                    // stars writes 0 and keeps the prompt eligible for later back presses.
                    int res = (int) scaleRatingBar.getRating();
                    SharedPreferences settings = getSharedPreferences("my_settings", MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putInt("rate_app", res);
                    editor.apply();
                    dialog_rate.dismiss();

                });

                iv_close.setOnClickListener(view -> {
                    dialog_rate.dismiss();
                });
                // Every way of closing the rating dialog (submit, the close icon or back) fires
                // this, so the quit confirmation always follows the rating prompt.
                dialog_rate.setOnDismissListener(dialogInterface -> quitDialog.show());
                dialog_rate.setContentView(content);
                dialog_rate.show();

            } else {
                // When an interstitial is already loaded, it is shown with the "exit_app"
                // placement instead of the quit sheet. The listener and exitFlag are set first so
                // the ad's callbacks can see that this ad came from exiting.
                if (InterstitialAdManager.Companion.getInstance().getAdLoaded()) {
                    InterstitialAdManager.Companion.getInstance().setListener(new MainSettingsListener(this));
                    exitFlag = true;
                    InterstitialAdManager.Companion.getInstance().showInterstitial(this, "exit_app");
                } else {
                    quitDialog.show();
                }
            }

        }
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The banner goes into the ln_banner container declared in activity_main, so it must come
        // after setContentView.
        AdHelper.loadBanner(getResources().getString(R.string.BANNER_G),
                (LinearLayout) findViewById(R.id.ln_banner), this);


        userLayout1 = findViewById(R.id.ln_user_1);
        userLayout2 = findViewById(R.id.ln_user_2);
        avatarImage1 = findViewById(R.id.iv_ava_1);
        avatarImage2 = findViewById(R.id.iv_ava_2);
        nameText1 = findViewById(R.id.tv_name_1);
        nameText2 = findViewById(R.id.tv_name_2);
        bgLayout1 = findViewById(R.id.ln_bg_1);
        bgLayout2 = findViewById(R.id.ln_bg_2);
        ageText1 = findViewById(R.id.tv_age_1);
        ageText2 = findViewById(R.id.tv_age_2);
        diaryIcon = findViewById(R.id.iv_dairy);
        settingsIcon = findViewById(R.id.iv_settings);
        moreAppLayout = findViewById(R.id.ln_more_app);

        genderIcon1 = findViewById(R.id.iv_gender_1);
        genderIcon2 = findViewById(R.id.iv_gender_2);
        heartIcon = findViewById(R.id.iv_heart);

        // The same call is repeated by selectBgReceiver, so a background chosen elsewhere is
        // reloaded into iv_bg without recreating the activity.
        BackgroundUtils.loadBackground(this, findViewById(R.id.iv_bg));

        // Defaults are heart_0 and -1, which as an ARGB int is 0xFFFFFFFF (opaque white). These
        // fields must be set before updateHeartIcon, which reads them.
        heartIconRes = MainActivity.this.getSharedPreferences("my_settings", Context.MODE_PRIVATE).
                getInt("heart_icon", R.drawable.heart_0);
        heartColor = MainActivity.this.getSharedPreferences("my_settings", Context.MODE_PRIVATE).
                getInt("heart_color", -1);
        updateHeartIcon();
        // updateDB is false because the colour was just read from settings. Writing it back would
        // be redundant.
        setUserBackground(R.id.ln_user_1, AppSettings.getAvatarBackground(this, 1), false);
        setUserBackground(R.id.ln_user_2, AppSettings.getAvatarBackground(this, 2), false);

        // Reads both user rows, so the database must already hold users 1 and 2 at this point.
        updateGenderIcons();

        final AdManager database = AdManager.getInstance(this);
        database.open();
        Track track1 = database.getUser(1);
        // A missing user row leaves the layout's default name, age and avatar untouched.
        if (track1 != null) {
            nameText1.setText(track1.name);
            //init date
            DateFormat sourceFormat = new SimpleDateFormat("dd-MM-yyyy");
            Date curDate = new Date();
            // If parsing fails, curDate stays at the current date, so the age shows 0. A parsed
            // birthday such as "15-08-1990" shown in 2024 gives 2024 - 1990 = 34, because only the
            // years are compared.
            try {
                curDate = sourceFormat.parse(track1.birthday);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (curDate != null) {
                Calendar cal = Calendar.getInstance();
                cal.setTime(curDate);
                int birthYear = cal.get(Calendar.YEAR);
                int nowYear = Calendar.getInstance().get(Calendar.YEAR);
                ageText1.setText(String.valueOf(nowYear - birthYear));
            }

            //init ava
            Glide.with(this)
                    .load(track1.avatarPath)
                    .centerCrop()
                    .transform(new CircleCrop())
                    .placeholder(R.drawable.ic_ava_male)
                    .into(avatarImage1);
            // Clears any layout background behind the avatar so that only the circle-cropped
            // image, or its placeholder, shows.
            avatarImage1.setBackgroundColor(getResources().getColor(R.color.colorTransparent));


        }
        // Same steps as for user 1, but using the female placeholder avatar.
        Track track2 = database.getUser(2);
        if (track2 != null) {
            nameText2.setText(track2.name);
            //init date
            DateFormat sourceFormat = new SimpleDateFormat("dd-MM-yyyy");
            Date curDate = new Date();
            try {
                curDate = sourceFormat.parse(track2.birthday);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (curDate != null) {
                Calendar cal = Calendar.getInstance();
                cal.setTime(curDate);
                int birthYear = cal.get(Calendar.YEAR);
                int nowYear = Calendar.getInstance().get(Calendar.YEAR);
                ageText2.setText(String.valueOf(nowYear - birthYear));
            }

            //init ava
            Glide.with(this)
                    .load(track2.avatarPath)
                    .centerCrop()
                    .transform(new CircleCrop()).placeholder(R.drawable.ic_ava_female).into(avatarImage2);
            avatarImage2.setBackgroundColor(getResources().getColor(R.color.colorTransparent));

        }
        serviceConnection = new NotificationConnection( this);
        // The service is bound only when notifications are enabled in settings. Later changes
        // arrive through notiToggleReceiver.
        if (AppSettings.isNotificationOn( this))
            bindService(new Intent( this, NotificationService.class),
                    serviceConnection, Context.BIND_AUTO_CREATE);

        //init more app view
        final RevealContainer.AnimationType localeForTextNavigationAnimator = RevealContainer.AnimationType.DuangLayoutAnimation;
        final boolean shouldBlur = true;
        // The container blurs what is behind it and uses the layout animation set up below.
        RevealContainer revealContainer = new RevealContainer(
                shouldBlur, localeForTextNavigationAnimator);

        View moreGameView = LayoutInflater.from(MainActivity.this).
                inflate(R.layout.layout_bottom_sheet_more_app, null, false);

        // The native ad is loaded into the sheet's own layout before that layout is placed into
        // the reveal container.
        AdHelper.loadNativeAd((LinearLayout) moreGameView.findViewById(R.id.ln_native)
                , this, true, true);

        //init more game view
        RelativeLayout contentLayout = revealContainer.contentLayout;
        // If the container already has its content layout, the view goes straight in. Otherwise it
        // is kept as customView and moved into contentLayout once the sheet layout is inflated
        // below.
        if (contentLayout != null) {
            contentLayout.removeAllViews();
            revealContainer.contentLayout.addView(moreGameView);
        } else {
            revealContainer.customView = moreGameView;
        }
        moreGameView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        // attach the reveal container to the main frame and build the sheet view
        FrameLayout mainFrame = findViewById(R.id.fr_main);
        sweetSheet = new OverlayManager(mainFrame);
        sweetSheet.overlay = revealContainer;
        DismissableOverlay delegate = sweetSheet.overlay;
        // The overlay shares the manager's container, which wraps fr_main. The plain ImageView
        // created next acts as the clickable backdrop behind the sheet.
        ViewGroup parent = delegate.container = sweetSheet.container;
        delegate.image = new ImageView(parent.getContext());
        RevealContainer reveal = (RevealContainer) delegate;
        View sheetView = LayoutInflater.from(reveal.container.getContext())
                .inflate(R.layout.layout_custom_sweet, null, false);
        reveal.sweetView = (MySweetView) sheetView.findViewById(R.id.sv);
        reveal.growUpLayout = (MyFreeGrowUpParentRelativeLayout) sheetView.findViewById(R.id.freeGrowUpParentF);
        // The grow-up layout reports back to the reveal container, and the sweet view's animation
        // listener is an inner class of that same container. Both must be wired before the sheet
        // is shown.
        reveal.growUpLayout.setCallback(reveal);
        reveal.contentLayout = (RelativeLayout) sheetView.findViewById(R.id.rl);
        reveal.sliderImage = (MyCRImageView) sheetView.findViewById(R.id.sliderIM);
        reveal.sweetView.setAnimationListener(reveal.new SheetAnimationListener());
        // Moves the view kept at the customView step into the now-inflated content layout,
        // replacing anything the layout declared.
        if (reveal.customView != null) {
            reveal.contentLayout.removeAllViews();
            reveal.contentLayout.addView(reveal.customView);
        }
        // For this animation type, children animate in one after another. The group is the custom
        // view if it is a ViewGroup, otherwise the content layout. Each child starts 0.1 of the
        // animation's duration after the previous one.
        if (reveal.animationType == RevealContainer.AnimationType.DuangLayoutAnimation) {
            reveal.animatedGroup = null;
            View customView = reveal.customView;
            if (customView instanceof ViewGroup) {
                reveal.animatedGroup = (ViewGroup) customView;
            } else {
                reveal.animatedGroup = reveal.contentLayout;
            }
            Animation animation = AnimationUtils.loadAnimation(reveal.contentLayout.getContext(),
                    R.anim.item_duang_show);
            LayoutAnimationController controller = new LayoutAnimationController(animation);
            controller.setDelay(0.1F);
            reveal.animatedGroup.setLayoutAnimation(controller);
        }
        int contentHeight = reveal.contentHeight;
        // A height is applied only when one was set. Zero or negative leaves the layout to size
        // itself.
        if (contentHeight > 0) {
            reveal.growUpLayout.setContentHeight(contentHeight);
        }
        delegate.content = sheetView;
        // Tapping the backdrop image goes to the overlay's click handler.
        delegate.image.setOnClickListener(delegate);
        List<Object> menuItems = sweetSheet.data;
        // Menu data is optional. When the manager has none, the sheet shows only the custom view.
        if (menuItems != null) {
            sweetSheet.overlay.setData(menuItems);
        }
        // Copied after setup so the overlay uses the manager's background effect and background-click
        // setting.
        DismissableOverlay target = sweetSheet.overlay;
        target.viewHelper = sweetSheet.lock;
        target.clickable = sweetSheet.cancelable;

        RecyclerView rv_list = moreGameView.findViewById(R.id.rv_list_server);

        // The literal "false" disables the list. Any other value must be a JSON array of objects,
        // each with name, pathImage, packageName, stateInstall and isLive.
        if (!AppSettings.getMoreGameConfig( this).equals("false")) {
            try {
                ArrayList<Event> m_allGame = new ArrayList<>();
                // A malformed array or a missing key throws before the adapter is set, and the
                // catch below swallows it, so the list simply stays empty. An empty array also
                // leaves no adapter.
                JSONArray m_jsonArray = new JSONArray(AppSettings.getMoreGameConfig( this));
                JSONObject jsonObjectTmp;
                for (int i = 0; i < m_jsonArray.length(); i++) {
                    jsonObjectTmp = m_jsonArray.getJSONObject(i);
                    Event app = new Event();
                    app.name = (jsonObjectTmp.getString("name"));
                    app.iconUrl = (jsonObjectTmp.getString("pathImage"));
                    app.packageName = (jsonObjectTmp.getString("packageName"));
                    app.installState = (jsonObjectTmp.getString("stateInstall"));
                    app.live = (jsonObjectTmp.getBoolean("isLive"));
                    m_allGame.add(app);
                }
                if (m_allGame.size() > 0) {
                    MoreAppAdapter m_eventAdapter = new MoreAppAdapter(m_allGame, this, false);
                    rv_list.setAdapter(m_eventAdapter);
                    // Three columns, scrolling vertically.
                    rv_list.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        quitDialog = new BottomSheetDialog(this, R.style.TransDialog);
        // The no-title feature must be requested before setContentView, which is why it happens
        // before the view is inflated.
        if (quitDialog.getWindow() != null)
            quitDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        View dialogView = LayoutInflater.from(this).inflate(R.layout.view_confirm_quit, null);
        TextView tvQuit = dialogView.findViewById(R.id.tv_quit);
        TextView tvCancel = dialogView.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(v -> quitDialog.dismiss());
        // Quitting opens ExitScreen and finishes this activity, rather than just closing it.
        tvQuit.setOnClickListener(v -> {
            quitDialog.dismiss();
            startActivity(new Intent( MainActivity.this, ExitScreen.class));
            finish();
        });
        AdHelper.loadNativeAd((LinearLayout) dialogView.findViewById(R.id.lnNative), this,
                false, true);
        quitDialog.setContentView(dialogView);

        page1Fragment = new QuoteFragment();
        page2Fragment = new CounterFragment();
        page3Fragment = new EventFragment();

        viewPager = findViewById(R.id.view_pager);
        viewPager.setPagingEnabled(true);
        pageIndicator = findViewById(R.id.viewpagertab);
        TipPagerAdapter adapter = new TipPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(page1Fragment);
        adapter.addFragment(page2Fragment);
        adapter.addFragment(page3Fragment);

        viewPager.setAdapter(adapter);
        // A limit of 3 keeps all three fragments created while swiping, so the activity can call
        // their refresh methods from any page.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The counter is compared with "config_page_change" (default 5). On the 5th
                // selection an interstitial is shown, using the page index as its placement, and
                // counting starts again from 0.
                ++pageChangeCount;
                exitFlag = false;
                //check count_page_change
                if (pageChangeCount == MainActivity.this.getSharedPreferences("my_settings",
                        MODE_PRIVATE).getLong("config_page_change", 5)) {
                    InterstitialAdManager.Companion.getInstance()
                            .showInterstitial(MainActivity.this, String.valueOf(position));
                    pageChangeCount = 0;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        pageIndicator.setViewPager(viewPager);
        // Posted so the switch to the counter page runs after the pager has its adapter and has
        // been attached. false skips the scroll animation.
        viewPager.post(() -> viewPager.setCurrentItem(1, false));

        // One listener serves both user layouts. The clicked view's id (ln_user_1 or ln_user_2) is
        // captured by every nested lambda to decide which user row and which views to change.
        View.OnClickListener clickListener = (View v) -> {
            int id = v.getId();
            final Dialog dialog_edit_profile = new Dialog(MainActivity.this
                    , R.style.TransDialog);
            dialog_edit_profile.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View content = LayoutInflater.from(MainActivity.this).
                    inflate(R.layout.dialog_edit_profile, null);
            dialog_edit_profile.setCancelable(true);
            dialog_edit_profile.setCanceledOnTouchOutside(true);

            final LinearLayout change_ava = content.findViewById(R.id.ln_change_ava);
            final LinearLayout edit_name = content.findViewById(R.id.ln_edit_name);
            final LinearLayout edit_birth = content.findViewById(R.id.ln_edit_birth);
            final LinearLayout edit_gender = content.findViewById(R.id.ln_edit_gender);
            final LinearLayout change_border = content.findViewById(R.id.ln_change_border);

            // Passes the matching avatar view so onSingleImageSelected later knows which user to
            // update.
            change_ava.setOnClickListener(view -> {
                switch (id) {
                    case R.id.ln_user_1: {
                        pickAvatar(avatarImage1);
                        break;
                    }
                    case R.id.ln_user_2: {
                        pickAvatar(avatarImage2);
                        break;
                    }
                }
                dialog_edit_profile.dismiss();
            });
            edit_name.setOnClickListener(view -> {
                try {
                    final Dialog dialog_edit_text = new Dialog(MainActivity.this,
                            R.style.TransDialog);
                    dialog_edit_text.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    View container = LayoutInflater.from(MainActivity.this).
                            inflate(R.layout.dialog_edittext_small, null);
                    dialog_edit_text.setCancelable(true);
                    dialog_edit_text.setCanceledOnTouchOutside(true);
                    TextView title = container.findViewById(R.id.tv_title);
                    title.setText(getString(R.string.edit));

                    final AppCompatEditText ed_text = container.findViewById(R.id.ed_text);

                    switch (id) {
                        case R.id.ln_user_1: {
                            ed_text.setText(nameText1.getText().toString());
                            break;
                        }
                        case R.id.ln_user_2: {
                            ed_text.setText(nameText2.getText().toString());
                            break;
                        }
                    }

                    final TextView tv_ok = container.findViewById(R.id.tv_ok);

                    tv_ok.setOnClickListener(view2 -> {
                        String s = ed_text.getText().toString();
                        // An empty name is ignored and the edit dialog stays open.
                        if (s.equals("")) return;
                        AdManager dbHelper = AdManager.getInstance(MainActivity.this);
                        dbHelper.open();
                        switch (id) {
                            case R.id.ln_user_1: {
                                // The name is saved to the database before the label changes, then
                                // pushed to the notification service if it is bound. Events and
                                // quote reload because they read from the same data.
                                dbHelper.updateUserName(1, s);
                                nameText1.setText(s);
                                break;
                            }
                            case R.id.ln_user_2: {
                                dbHelper.updateUserName(2, s);
                                nameText2.setText(s);
                                break;
                            }
                        }
                        if (AppSettings.isNotificationOn( MainActivity.this)) {
                            if (notificationService != null)

                                notificationService.updateNames();
                        }
                        page3Fragment.reloadEvents();
                        page1Fragment.updateQuote();
                        dialog_edit_text.dismiss();
                    });

                    // The watcher receives the OK button so it can react to each edit of the text.
                    ed_text.addTextChangedListener((new NameTextWatcher( MainActivity.this, tv_ok)));

                    TextView tv_cancel = container.findViewById(R.id.tv_cancel);
                    tv_cancel.setOnClickListener(view1 -> dialog_edit_text.dismiss());

                    dialog_edit_text.setContentView(container);
                    dialog_edit_text.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog_edit_profile.dismiss();
            });
            edit_birth.setOnClickListener(view -> {
                //get date from database
                int user_id = 1;
                // Any id other than ln_user_2 is treated as user 1.
                if (id == R.id.ln_user_2) user_id = 2;
                Calendar calendarNow = Calendar.getInstance();
                DateFormat sourceFormat = new SimpleDateFormat("dd-MM-yyyy");
                AdManager dbHelper = AdManager.getInstance(MainActivity.this);
                dbHelper.open();
                String query_string = "SELECT birth FROM user WHERE id=" + user_id;
                Cursor cursor = dbHelper.db.rawQuery(query_string, null);
                // If several rows match, the last one wins. With no row, or a birth value that
                // does not parse, the picker opens on today's date.
                String date_string = null;
                while (cursor.moveToNext())
                    date_string = cursor.getString(0);
                cursor.close();
                try {
                    calendarNow.setTime(sourceFormat.parse(date_string));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                final DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(null,
                        calendarNow.get(Calendar.YEAR), calendarNow.get(Calendar.MONTH),
                        calendarNow.get(Calendar.DAY_OF_MONTH));


                final int final_user_id = user_id;
                // The picker stops at today, so the age computed below is never negative.
                datePickerDialog.setMaxDate(Calendar.getInstance());
                datePickerDialog.setOnDateSetListener((view1, year, monthOfYear, dayOfMonth) -> {
                    //get data and update on db
                    dbHelper.updateUserBirth(final_user_id, dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                    (final_user_id == 1 ? ageText1 : ageText2).setText(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - year));
                    page3Fragment.reloadEvents(); //database changed so init again
                    datePickerDialog.dismiss();
                });
                datePickerDialog.setVersion(DatePickerDialog.Version.VERSION_2);
                datePickerDialog.show(getSupportFragmentManager(), "Datepickerdialog");
                dialog_edit_profile.dismiss();

            });
            edit_gender.setOnClickListener(view -> {
                final Dialog dialog_edit_gender = new Dialog(MainActivity.this,
                        R.style.TransDialog);
                dialog_edit_gender.requestWindowFeature(Window.FEATURE_NO_TITLE);
                View container = LayoutInflater.from(MainActivity.this)
                        .inflate(R.layout.dialog_edit_gender, null);
                dialog_edit_gender.setCancelable(true);
                dialog_edit_gender.setCanceledOnTouchOutside(true);
                final LinearLayout male = container.findViewById(R.id.ln_male);
                final LinearLayout female = container.findViewById(R.id.ln_female);
                final LinearLayout others = container.findViewById(R.id.ln_others);
                final AdManager dbHelper = AdManager.getInstance(MainActivity.this);
                dbHelper.open();

                // One listener handles all three options. It is given the user id, the open
                // database helper and the dialog so it can save the choice and close the dialog.
                GenderSelectListener clickListener1 = new GenderSelectListener(
                        MainActivity.this, id, dbHelper, dialog_edit_gender);
                male.setOnClickListener(clickListener1);
                female.setOnClickListener(clickListener1);
                others.setOnClickListener(clickListener1);
                dialog_edit_gender.setContentView(container);
                dialog_edit_gender.show();
                dialog_edit_profile.dismiss();
            });
            change_border.setOnClickListener(view -> {
                // The colour picker opens on borderColor. The result goes to HeartColorListener
                // together with the clicked user's layout id.
                new AmbilWarnaDialog(
                        MainActivity.this,
                        borderColor,
                        new HeartColorListener(this, id)).
                        show();
                dialog_edit_profile.dismiss();
            });
            dialog_edit_profile.setContentView(content);
            dialog_edit_profile.show();
        };
        userLayout1.setOnClickListener(clickListener);
        userLayout2.setOnClickListener(clickListener);
        diaryIcon.setOnClickListener(v -> startActivity(new Intent( MainActivity.this, DiaryActivity.class)));
        settingsIcon.setOnClickListener(v -> startActivity(new Intent(MainActivity.this, SettingActivity.class)));
        moreAppLayout.setOnClickListener(view -> {
            try {
                if (!sweetSheet.isShowing()) {
                    DismissableOverlay overlay = sweetSheet.overlay;
                    if (overlay != null) {
                        overlay.show();
                    } else {
                        Log.e("SweetSheet", "you must setDelegate before");
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });
        List mDataList = new ArrayList<>();
        // Builds 52 entries for drawables heart_0 to heart_51, numbered 1 to 52. getIdentifier
        // returns 0 for any name that has no drawable.
        for (int i = 0; i < 52; i++) {
            mDataList.add(new ScoreRecord(i + 1, getResources().getIdentifier("heart_" +
                    i, "drawable", getPackageName())));
        }
        heartIcon.setOnClickListener(view -> {
            try {
                final Dialog dialog = new Dialog(MainActivity.this, R.style.FullTransDialog);
                View content = LayoutInflater.from(MainActivity.this).
                        inflate(R.layout.dialog_choose_icon, null);
                RecyclerView rv = content.findViewById(R.id.rv_list_icon);
                // Posted so the RecyclerView has been measured. Each cell is a quarter of its
                // width, matching the four-column grid below.
                rv.post(() -> {
                    HeartIconAdapter iconAdapter = new HeartIconAdapter(MainActivity.this, mDataList,
                            rv.getWidth() / 4, item -> {
                        // Only the field changes here. The choice is written to preferences and
                        // redrawn when historyReceiver handles "action_update_history".
                        heartIconRes = item.drawableId;
                        colorWhite = getResources().getColor(R.color.colorWhite);
                        // The heart colour picker always opens on white rather than the current
                        // heartColor. Its listener is given the icon dialog.
                        new AmbilWarnaDialog(
                                MainActivity.this,
                                colorWhite,
                                new HeartIconDialogListener(
                                        MainActivity.this, dialog)).
                                getDialog().show();
                    });
                    rv.setAdapter(iconAdapter);
                    rv.setLayoutManager(new GridLayoutManager(MainActivity.this, 4,
                            GridLayoutManager.VERTICAL, false));
                });
                dialog.setContentView(content);
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        selectBgReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                BackgroundUtils.loadBackground(context,
                        findViewById(R.id.iv_bg));
            }
        };
        registerReceiver(selectBgReceiver, new IntentFilter(
                "action_select_bg"));

        // Registered and unregistered like the others, but its body does nothing.
        resetBgReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
            }
        };
        registerReceiver(resetBgReceiver, new IntentFilter(
                "action_reset_bg"));
        languageChangedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Finishing on a language change drops this screen, so any new main screen is
                // built with the new resources.
                MainActivity.this.finish();
            }
        };
        registerReceiver(languageChangedReceiver, new IntentFilter("action_language_changed"));

        startDateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A new start date refreshes the notification's date text when the service is
                // bound, and always reloads events.
                if (AppSettings.isNotificationOn( context)) {
                    if (notificationService != null)

                        notificationService.updateDateText();
                }
                page3Fragment.reloadEvents(); //database changed so init again
            }
        };
        registerReceiver(startDateReceiver, new IntentFilter("action_start_date_change"));

        notiToggleReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // 0 unbinds and clears the service reference, 1 binds again, and any other value,
                // including the missing-extra default of -1, is ignored.
                int i = intent.getIntExtra("intent_noti", -1);
                if (i == 0) {
                    if (serviceConnection != null)
                        MainActivity.this.unbindService(serviceConnection);
                    notificationService = null;
                } else if (i == 1) {
                    if (serviceConnection != null) {
                        MainActivity.this.bindService(new Intent(MainActivity.this,
                                        NotificationService.class), serviceConnection,
                                Context.BIND_AUTO_CREATE);
                    }
                }
            }
        };
        registerReceiver(notiToggleReceiver, new IntentFilter(
                "action_disable_noti_name"));

        notiShowNameReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (notificationService != null)
                    notificationService.updateNames();
            }
        };
        registerReceiver(notiShowNameReceiver, new IntentFilter(
                "action_noti_show_name"));


        historyReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Persists the pending heart choice held in heartIconRes and heartColor, then
                // redraws the icon. Each value is written through its own editor on the same
                // "my_settings" file.
                SharedPreferences settings = context.getSharedPreferences("my_settings",
                        MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putInt("heart_icon", heartIconRes);
                editor.apply();
                SharedPreferences settings2 = context.getSharedPreferences("my_settings",
                        MODE_PRIVATE);
                SharedPreferences.Editor editor2 = settings2.edit();
                editor2.putInt("heart_color", heartColor);
                editor2.apply();
                updateHeartIcon();
            }
        };
        registerReceiver(historyReceiver, new IntentFilter(
                "action_update_history"));

    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the reset in onDestroy. isActive marks whether a main screen currently
        // exists.
        isActive = true;
    }

    @Override
    public void onDestroy() {
        isActive = false;
        final AdManager dbHelper = AdManager.getInstance(MainActivity.this);
        // Closes the shared database held by the singleton helper. Anything still using that
        // helper afterwards must open it again.
        if (dbHelper != null && dbHelper.db != null)
            dbHelper.db.close();
        if (resetBgReceiver != null)
            unregisterReceiver(resetBgReceiver);
        if (selectBgReceiver != null)
            unregisterReceiver(selectBgReceiver);
        if (languageChangedReceiver != null)
            unregisterReceiver(languageChangedReceiver);
        if (startDateReceiver != null)
            unregisterReceiver(startDateReceiver);
        if (notiToggleReceiver != null)
            unregisterReceiver(notiToggleReceiver);
        if (historyReceiver != null)
            unregisterReceiver(historyReceiver);
        if (notiShowNameReceiver != null)
            unregisterReceiver(notiShowNameReceiver);
        // Unbinding a connection that is not bound throws IllegalArgumentException, so the call is
        // wrapped to let super.onDestroy still run.
        try {
            if (serviceConnection != null && serviceBound)
                unbindService(serviceConnection);
        } catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Wraps the drawable so the tint applies to this copy, then tints it with heartColor. An
     * invalid resource id is caught and leaves the current image in place.
     */
    public final void updateHeartIcon() {
        try {
            Drawable d = AppCompatResources.getDrawable(this, heartIconRes);
            Drawable drawable = DrawableCompat.wrap(d);
            DrawableCompat.setTint(drawable, heartColor);
            heartIcon.setImageDrawable(drawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static entry point that forwards to updateGenderIcons on the given activity, for code that
     * holds only the activity reference.
     */
    public static void refreshGenderIcons(MainActivity activity) {
        activity.updateGenderIcons();
    }

    /**
     * Expects both user rows to exist, since it reads gender straight from getUser. 1 shows male,
     * 2 shows female, and any other value shows the other icon.
     */
    public final void updateGenderIcons() {
        final AdManager dbHelper = AdManager.getInstance(MainActivity.this);
        dbHelper.open();
        int gender1 = dbHelper.getUser(1).gender;

        if (gender1 == 1) {
            genderIcon1.setImageDrawable(getResources().getDrawable(R.drawable.ic_gender_male));
        } else if (gender1 == 2) {
            genderIcon1.setImageDrawable(getResources().getDrawable(R.drawable.ic_gender_female));
        } else {
            genderIcon1.setImageDrawable(getResources().getDrawable(R.drawable.ic_gender_other));
        }
        int gender2 = dbHelper.getUser(2).gender;

        if (gender2 == 1) {
            genderIcon2.setImageDrawable(getResources().getDrawable(R.drawable.ic_gender_male));
        } else if (gender2 == 2) {
            genderIcon2.setImageDrawable(getResources().getDrawable(R.drawable.ic_gender_female));
        } else {
            genderIcon2.setImageDrawable(getResources().getDrawable(R.drawable.ic_gender_other));
        }
    }

    /**
     * Tints the white circle drawable with the colour and applies it to the matching background
     * layout. updateDB also saves the colour for that user. An id other than the two user layouts
     * changes nothing.
     */
    public final void setUserBackground(int id, int color, boolean updateDB) {
        try {
            Drawable d = AppCompatResources.getDrawable(this, R.drawable.white_circle);
            if (d != null) {
                Drawable drawable = DrawableCompat.wrap(d);
                DrawableCompat.setTint(drawable, color);
                switch (id) {
                    case R.id.ln_user_1: {
                        bgLayout1.setBackground(drawable);
                        if (updateDB) {
                            AppSettings.setAvatarBackground(this, 1, color);
                        }
                        break;
                    }
                    case R.id.ln_user_2: {
                        bgLayout2.setBackground(drawable);
                        if (updateDB) {
                            AppSettings.setAvatarBackground(this, 2, color);
                        }
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void pickAvatar(ImageView imageView) {
        // The target is stored before the picker opens because the result arrives later, in
        // onSingleImageSelected.
        avatarTarget = imageView;

        BSImagePicker.Builder imagePicker = new BSImagePicker.Builder(getPackageName());
        // No cap on displayed images, a four-column grid, and a 360dp peek height for the bottom
        // sheet.
        imagePicker.setMaximumDisplayingImages(Integer.MAX_VALUE);
        imagePicker.setSpanCount(4);
        imagePicker.setPeekHeight(AppUtils.dpToPx(360));
        imagePicker.setTag(getString(R.string.set_user_avatar));
        imagePicker.build().show(getSupportFragmentManager(), "picker");
    }

    @Override
    public void onSingleImageSelected(Uri imageUri, String imageID) {
        // A null Uri means nothing was picked, and nothing changes.
        if (imageUri != null) {
            AdManager dbHelper = AdManager.getInstance(MainActivity.this);
            dbHelper.open();
            int id = 0;
            int defaultImage = R.drawable.ic_ava_male;
            // Avatar 2 switches the placeholder to the female icon. Any other view id leaves id at
            // 0 with the male placeholder.
            switch (avatarTarget.getId()) {
                case R.id.iv_ava_1: {
                    id = 1;
                    break;
                }
                case R.id.iv_ava_2: {
                    defaultImage = R.drawable.ic_ava_female;
                    id = 2;
                    break;
                }
            }
            //prepare to update url
            String path = imageUri.getPath();

            dbHelper.updateUserImage(id, path, true);
            avatarTarget.setBackgroundColor(getResources().getColor(R.color.colorTransparent));
            Glide.with(MainActivity.this).load(path)
                    .centerCrop()
                    .transform(new CircleCrop())
                    .placeholder(defaultImage)
                    .into(avatarTarget);
            // Avatars are pushed to the notification only when the service is bound. The
            // "change_ava" interstitial is then requested after every successful pick.
            if (notificationService != null)

                notificationService.updateAvatars();

            //show an interstitial ad
            InterstitialAdManager.Companion.getInstance().showInterstitial(this, "change_ava");

        }
    }
}
