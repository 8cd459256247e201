/*
 * Lets the user pick a display language from a fixed list of ten flag-and-name entries and applies
 * the pick when the screen is left. The adapter reports each tap through onLanguageSelected, which
 * only overwrites the language field, so nothing is saved until the back arrow or system back
 * calls applyLanguage. That method compares the pick with the stored setting. If it is unchanged,
 * it shows an interstitial and finishes. If it changed, it saves the pick under "language" in
 * "my_settings", switches the resource locale, broadcasts "action_language_changed" and moves on
 * to SplashScreen or VipActivity.
 */
package com.alrilia.lovecounter.view.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import app.ads.InterstitialAdManager;
import app.model.Keyword;
import app.ui.adapter.LanguageAdapter;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.BackgroundUtils;

import com.alrilia.lovecounter2.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LanguageActivity extends AppCompatActivity implements LanguageAdapter.LanguageSelectListener {
	/**
	 * Pending pick. It starts as the stored language read in onCreate and is replaced on each tap;
	 * applyLanguage compares it with the stored value.
	 */
	public String language;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_language);
		BackgroundUtils.loadBackground(this, (ImageView) findViewById(R.id.iv_bg));
		language = AppSettings.getLanguage(this);
		RecyclerView recyclerView = findViewById(R.id.rv_nation);
		ImageView btn_back = findViewById(R.id.iv_back);
		ImageView btn_share = findViewById(R.id.iv_share);
		// List order is display order. Each name string here is also what applyLanguage later
		// matches the stored setting against.
		List<Keyword> keywords = new ArrayList<>();
		keywords.add(new Keyword(R.drawable.flag_en, getString(R.string.en)));
		keywords.add(new Keyword(R.drawable.flag_es, getString(R.string.es)));
		keywords.add(new Keyword(R.drawable.flag_pt, getString(R.string.pt)));
		keywords.add(new Keyword(R.drawable.flag_de, getString(R.string.de)));
		keywords.add(new Keyword(R.drawable.flag_fr, getString(R.string.fr)));
		keywords.add(new Keyword(R.drawable.flag_ru, getString(R.string.ru)));
		keywords.add(new Keyword(R.drawable.flag_cn, getString(R.string.cn)));
		keywords.add(new Keyword(R.drawable.flag_ja, getString(R.string.ja)));
		keywords.add(new Keyword(R.drawable.flag_hi, getString(R.string.hi)));
		keywords.add(new Keyword(R.drawable.flag_vi, getString(R.string.vi)));
		final LanguageAdapter adapter = new LanguageAdapter(this, keywords, this);
		// One span makes this a single vertical column.
		GridLayoutManager layoutManager = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);
		// The back arrow goes through applyLanguage instead of a plain finish, so a changed pick
		// is saved before leaving.
		btn_back.setOnClickListener(view -> applyLanguage());
		btn_share.setOnClickListener(view -> AppUtils.shareApp(LanguageActivity.this));
	}

	@Override
	public void onBackPressed() {
		// super is not called, so the activity closes only through the finish calls inside
		// applyLanguage, and both of its branches reach one.
		applyLanguage();
	}

	public final void applyLanguage() {
		if (!AppSettings.getLanguage(this).equals(language)) {
			String Language = language;
			SharedPreferences sharedPreferences = this.getSharedPreferences("my_settings", MODE_PRIVATE);
			SharedPreferences.Editor myEdit = sharedPreferences.edit();
			myEdit.putString("language", Language);
			myEdit.apply();
			Resources resources = getResources();
			DisplayMetrics displayMetrics = resources.getDisplayMetrics();
			Configuration configuration = resources.getConfiguration();
			String lang;
			// The stored name is matched against the same localized strings that built the list.
			// For example, a value equal to getString(R.string.de) gives "de". Any name outside
			// the ten falls through to "en".
			if (AppSettings.getLanguage(this).equals(getString(R.string.en))) {
				lang = "en";
			} else if (AppSettings.getLanguage(this).equals(getString(R.string.es))) {
				lang = "es";
			} else if (AppSettings.getLanguage(this).equals(getString(R.string.pt))) {
				lang = "pt";
			} else if (AppSettings.getLanguage(this).equals(getString(R.string.de))) {
				lang = "de";
			} else if (AppSettings.getLanguage(this).equals(getString(R.string.fr))) {
				lang = "fr";
			} else if (AppSettings.getLanguage(this).equals(getString(R.string.ru))) {
				lang = "ru";
			} else if (AppSettings.getLanguage(this).equals(getString(R.string.cn))) {
				lang = "cn";
			} else if (AppSettings.getLanguage(this).equals(getString(R.string.ja))) {
				lang = "ja";
			} else if (AppSettings.getLanguage(this).equals(getString(R.string.hi))) {
				lang = "hi";
			} else if (AppSettings.getLanguage(this).equals(getString(R.string.vi))) {
				lang = "vi";
			} else {
				lang = "en";
			}
			// API 17 and later use setLocale; older versions assign the locale field directly.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				configuration.setLocale(new Locale(lang.toLowerCase()));
			} else {
				configuration.locale = new Locale(lang.toLowerCase());
			}
			// Updates this activity's Resources, so strings loaded afterwards use the new locale.
			resources.updateConfiguration(configuration, displayMetrics);


			// Both branches broadcast the change and finish. Only the next screen differs:
			// SplashScreen with "intent_set_locale" set to true, or VipActivity.
			if (AppSettings.isRemoveAds(this)) {
				sendBroadcast(new Intent("action_language_changed"));
				startActivity(new Intent(this, SplashScreen.class).putExtra("intent_set_locale", true));
				finish();
			} else {
				sendBroadcast(new Intent("action_language_changed"));
				startActivity(new Intent(this, VipActivity.class));
				finish();
			}
		} else {
			// An unchanged language skips all saving and locale work; an interstitial tagged
			// "change_language" is requested before closing.
			InterstitialAdManager.Companion.getInstance().showInterstitial(LanguageActivity.this, "change_language");
			finish();
		}
	}

	@Override
	public void onLanguageSelected(String language) {
		// Only records the tap; saving waits for applyLanguage.
		this.language = language;
	}
}
