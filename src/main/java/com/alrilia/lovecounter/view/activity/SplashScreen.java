/*
 * Starts the app. It picks a random default background, applies the saved language to the
 * resources before inflating the layout, and shows the app version. It then reads two Track
 * records from AdManager and chooses the next screen. The chosen Intent is kept in next, a
 * SplashTimer is started with this activity, and an interstitial load begins.
 */
package com.alrilia.lovecounter.view.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import androidx.appcompat.app.AppCompatActivity;

import app.ads.InterstitialAdManager;
import app.data.AdManager;
import app.model.Track;
import app.ui.listener.SplashTimer;
import app.util.AppSettings;
import app.util.BackgroundUtils;
import common.text.StringUtils;

import com.alrilia.lovecounter2.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class SplashScreen extends AppCompatActivity {
    public Intent next;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // nextInt(10) gives 0 to 9. The drawable name built from it is resolved with
        // getIdentifier, which returns 0 when no drawable of that name exists.
        int backgroundIndex = new Random().nextInt(10);

        BackgroundUtils.defaultBackground = getResources().getIdentifier(StringUtils.padStart("bg_", backgroundIndex), "drawable", getPackageName());

        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
        try {
            Date autoChangeDate = null;
            autoChangeDate = simpleDateFormat.parse("29-2-2016");
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(autoChangeDate);
            calendar.add(Calendar.YEAR, 4);
        } catch (Exception cc) {
            cc.printStackTrace();
        }

        // A stored language is matched against the localized language-name strings. A non-empty
        // value that matches none of them falls back to en, while an empty value leaves the locale
        // untouched.
        String code = "en";
        String language = AppSettings.getLanguage(SplashScreen.this);
        if (!language.equals("")) {
            if (language.equals(getString(R.string.en))) {
                code = "en";
            } else if (language.equals(getString(R.string.es))) {
                code = "es";
            } else if (language.equals(getString(R.string.pt))) {
                code = "pt";

            } else if (language.equals(getString(R.string.de))) {
                code = "de";
            } else if (language.equals(getString(R.string.fr))) {
                code = "fr";

            } else if (language.equals(getString(R.string.ru))) {
                code = "ru";
            } else if (language.equals(getString(R.string.cn))) {
                code = "zh";
            } else if (language.equals(getString(R.string.ja))) {
                code = "ja";
            } else if (language.equals(getString(R.string.hi))) {
                code = "hi";
            } else if (language.equals(getString(R.string.vi))) {
                code = "vi";
            }

            Locale myLocale = new Locale(code);
            Locale.setDefault(myLocale);
            Configuration config = new Configuration();
            config.locale = myLocale;
            // Done before setContentView, so the layout and the strings read below resolve in the
            // chosen locale.
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());

        }


        setContentView(R.layout.activity_splash);

        TextView tv_fo = findViewById(R.id.tv_version);
        PackageInfo packageInfo;
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = packageInfo.versionName;
            // Shows the localized version label, a space, then versionName. If the package lookup
            // fails, the text is left as the layout defines it.
            tv_fo.setText(getString(R.string.version).concat(" ").concat(version));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        AdManager adManager = AdManager.getInstance(SplashScreen.this);
        adManager.open();
        Track me = adManager.getUser(1);
        Track lover = adManager.getUser(2);


        // The last assignment wins. If either user record is missing, TipActivity is chosen.
        // Otherwise a stored login code picks LoginActivity. Only with neither does VIP status
        // decide between MainActivity and VipActivity.
        if (!AppSettings.isVip(this)) {
            next = new Intent(this, VipActivity.class);
        } else {
            next = new Intent(SplashScreen.this, MainActivity.class);
        }
        if (me == null || lover == null) {
            next = new Intent(SplashScreen.this, TipActivity.class);
        } else {
            if (!AppSettings.getLoginCode(this).equals("")) {
                next = new Intent(this, LoginActivity.class);
            }
        }
        // next is already set when the timer is started with 3000 and 3000.
        new SplashTimer(SplashScreen.this, 3000, 3000).start();
        InterstitialAdManager.Companion.getInstance().loadAdMobInterstitial(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
