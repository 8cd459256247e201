/*
 * Lets the user pick the app background from a grid of built-in drawables or from a custom image
 * chosen with an image picker. Both paths write the choice into the my_settings preferences and
 * then call resetBackground, which clears the random-background flag, reloads the background view
 * and broadcasts action_select_bg. They then leave through finishSelection, which shows an
 * interstitial before finishing. A built-in choice stores its drawable ID and an empty URI, while
 * a custom image stores its URI and a drawable ID of -1.
 */
package com.alrilia.lovecounter.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.asksira.bsimagepicker.BSImagePicker;

import app.ads.InterstitialAdManager;
import app.model.Price;
import app.ui.adapter.WallpaperAdapter;
import app.util.AppUtils;
import app.util.BackgroundUtils;

import com.alrilia.lovecounter2.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The single-argument-plus-tag callback onSingleImageSelected(Uri, String) below receives the picked image.
 */
public class WallpaperActivity extends AppCompatActivity implements BSImagePicker.OnSingleImageSelectedListener {

    @Override
    public void onBackPressed() {
        // Back also goes through finishSelection, so leaving always requests the interstitial.
        finishSelection();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_wallpaper);

        // Shows the currently saved background behind the grid.
        BackgroundUtils.loadBackground(this, (ImageView) findViewById(R.id.iv_bg));

        RecyclerView recyclerView = findViewById(R.id.rv_wallpaper);
        final List<Price> prices = new ArrayList<>();
        // Position 0 is the add-picture tile that opens the picker, and positions 1 to 11 map to
        // bg_0 through bg_10; only drawableId is read from these entries here.
        prices.add(new Price(0, R.drawable.ic_add_picture, ""));
        prices.add(new Price(0, R.drawable.bg_0, ""));
        prices.add(new Price(0, R.drawable.bg_1, ""));
        prices.add(new Price(0, R.drawable.bg_2, ""));
        prices.add(new Price(0, R.drawable.bg_3, ""));
        prices.add(new Price(0, R.drawable.bg_4, ""));
        prices.add(new Price(0, R.drawable.bg_5, ""));
        prices.add(new Price(0, R.drawable.bg_6, ""));
        prices.add(new Price(0, R.drawable.bg_7, ""));
        prices.add(new Price(0, R.drawable.bg_8, ""));
        prices.add(new Price(0, R.drawable.bg_9, ""));
        prices.add(new Price(0, R.drawable.bg_10, ""));

        WallpaperAdapter adapter = new WallpaperAdapter(this, prices, position -> {
            if (position == 0) {
                // First item opens the image picker for a custom background
                BSImagePicker.Builder imagePicker = new BSImagePicker.Builder(getPackageName());
                // Shows gallery images without a cap, in a four-column grid with a 360 dp peek
                // height.
                imagePicker.setMaximumDisplayingImages(Integer.MAX_VALUE);
                imagePicker.setSpanCount(4);
                imagePicker.setPeekHeight(AppUtils.dpToPx(360));
                // The tag is passed back to onSingleImageSelected, which does not read it.
                imagePicker.setTag(getString(R.string.set_user_avatar));
                imagePicker.build().show(getSupportFragmentManager(), "picker");
            } else {
                // Stores the drawable and blanks the URI in two separate applied edits; the
                // custom-image path writes the same two keys the other way round.
                SharedPreferences.Editor editor = getSharedPreferences("my_settings", Context.MODE_PRIVATE).edit();
                editor.putInt("back_ground_drawable", prices.get(position).drawableId);
                editor.apply();
                editor = getSharedPreferences("my_settings", Context.MODE_PRIVATE).edit();
                editor.putString("back_ground_uri", "");
                editor.apply();
                resetBackground();
                finishSelection();
            }
        });

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));

        ImageView ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(v -> finishSelection());
    }

    public final void finishSelection() {
        InterstitialAdManager.Companion.getInstance().showInterstitial(this, "set-bgr");
        finish();
    }

    public final void resetBackground() {
        SharedPreferences.Editor editor = getSharedPreferences("my_settings", Context.MODE_PRIVATE).edit();
        // A manual choice turns random background off.
        editor.putBoolean("random_background", false);
        editor.apply();
        // Reloads this screen's background, and the broadcast tells receivers elsewhere that the
        // background changed.
        BackgroundUtils.loadBackground(this, (ImageView) findViewById(R.id.iv_bg));
        sendBroadcast(new Intent("action_select_bg"));
    }

    @Override
    public void onSingleImageSelected(Uri uri, String tag) {
        // A null URI leaves the settings unchanged and keeps the screen open.
        if (uri != null) {
            String selectedImgURL = uri.toString();
            SharedPreferences.Editor editor = getSharedPreferences("my_settings", Context.MODE_PRIVATE).edit();
            editor.putString("back_ground_uri", selectedImgURL);
            editor.apply();
            editor = getSharedPreferences("my_settings", Context.MODE_PRIVATE).edit();
            // Writing -1 replaces any stored drawable ID, which mirrors the built-in path blanking
            // the URI.
            editor.putInt("back_ground_drawable", -1);
            editor.apply();
            resetBackground();
            finishSelection();
        }
    }
}
