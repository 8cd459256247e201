/*
 * Shows a reminder screen. The "is_show_quote" intent extra picks what it shows: either a random
 * quote from the database, or the number of whole days since the stored start date. Back and
 * cancel stay disabled until a 3.5 second delay sets canClose. OK starts MainActivity, or
 * LoginActivity when a login code is set, unless MainActivity.isActive is already true. The screen
 * also copies the remote config value "config_update" into "my_settings". When that value is above
 * 1, it posts a store-update notification at most once per calendar day, during hour 06, with the
 * last posting date kept under prefsName and prefsKey.
 */
package com.alrilia.lovecounter.view.activity;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import androidx.appcompat.app.AppCompatActivity;

import app.ads.AdHelper;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import app.data.AdManager;
import app.util.AppSettings;

import com.alrilia.lovecounter2.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class AlarmActivity extends AppCompatActivity {
    /**
     * Set to true only by the delayed handler in onCreate; back and cancel both check it.
     */
    public boolean canClose = false;
    /**
     * Preferences file and key that hold the last date, as yyyy-MM-dd, on which the update
     * notification was posted; getSavedDate reads it back.
     */
    public String prefsName = "gggdggdfgcbasjgf";
    public String prefsKey = "cbcvbcdasxcbxc";

    /**
     * Back does nothing until canClose is set, 3500 ms after onCreate.
     */
    @Override
    public void onBackPressed() {
        if (this.canClose) {
            finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminder);
        TextView tvQuote = (TextView) findViewById(R.id.tv_quote);
        TextView tvCount = (TextView) findViewById(R.id.tv_count);
        TextView tvInLove = (TextView) findViewById(R.id.tv_inlove);
        try {
            // The start date is stored as dd-MM-yyyy. If parsing fails, tvCount keeps its layout
            // text; a parse error in the next block is caught there.
            Date date = new SimpleDateFormat("dd-MM-yyyy").parse(AppSettings.getStartDate(this));
            Calendar firstDate = Calendar.getInstance();
            firstDate.setTime(date);
            Calendar lastDate = Calendar.getInstance();
            // Whole elapsed days: the millisecond difference divided by 86,400,000 (milliseconds
            // per day), truncated. For example, 36 hours gives 1.
            long difference = lastDate.getTime().getTime() - firstDate.getTime().getTime();
            long duration = difference / 86400000;
            // Under one full day, the count is the start day-of-month minus today's day-of-month;
            // on the same day that gives 0.
            if (duration == 0) {
                duration = firstDate.get(Calendar.DAY_OF_MONTH) - lastDate.get(Calendar.DAY_OF_MONTH);
            }
            tvCount.setText(String.valueOf(duration));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            // The database is opened before the quote branch reads from it.
            AdManager db = AdManager.getInstance(this);
            db.open();
            boolean isShowQuote = getIntent().getBooleanExtra("is_show_quote", false);
            if (isShowQuote) {
                int maxQuote = db.getQuoteCount(this);
                Random random = new Random();
                // nextInt(maxQuote) + 1 gives the ids 1..maxQuote. A quote count of 0 throws
                // IllegalArgumentException, which the catch below swallows, leaving the quote
                // empty.
                tvQuote.setText(db.getQuote(random.nextInt(maxQuote) + 1).title);
                tvCount.setVisibility(View.GONE);
                tvInLove.setVisibility(View.GONE);
                tvQuote.setTextSize(14);
            } else {
                tvCount.setVisibility(View.VISIBLE);
                tvInLove.setVisibility(View.VISIBLE);
                tvQuote.setTextSize(18);
                // The shown count, parsed back, picks the plural string only for values above 1;
                // 1, 0 and negatives get the singular.
                if (Integer.parseInt(tvCount.getText().toString()) > 1) {
                    tvQuote.setText(getString(R.string.day_s));
                } else {
                    tvQuote.setText(getString(R.string.day));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        TextView tvCancel = (TextView) findViewById(R.id.tv_cancel);
        TextView tvOk = (TextView) findViewById(R.id.tv_ok);
        // Cancel stays hidden until the handler below runs, which also sets canClose.
        tvCancel.setVisibility(View.INVISIBLE);
        new Handler().postDelayed(() -> {
            canClose = true;
            tvCancel.setVisibility(View.VISIBLE);
        }, 3500);

        tvCancel.setOnClickListener(v -> {
            if (canClose) {
                finish();
            }
        });
        tvOk.setOnClickListener(v -> {
            try {
                // With MainActivity.isActive true, OK only finishes this screen; otherwise it
                // first starts the entry screen.
                if (!MainActivity.isActive) {
                    String pass = AppSettings.getLoginCode(this);
                    Intent intent = null;
                    // An empty login code means no lock. Any other value routes through
                    // LoginActivity first.
                    if (pass.equals("")) {
                        intent = new Intent(AlarmActivity.this, MainActivity.class);
                    } else {
                        intent = new Intent(AlarmActivity.this, LoginActivity.class);
                    }
                    startActivity(intent);
                }
                finish();
            } catch (Exception er) {
                er.printStackTrace();
            }
        });
        AdHelper.loadGoogleNativeAd((LinearLayout) findViewById(R.id.lnNative1), this, false, false, true);

        try {
            // Reads whatever value the remote config instance holds now, cast to int, and stores
            // it. No fetch is done here. The next block reads it back from "my_settings".
            SharedPreferences myPrefs = getSharedPreferences("my_settings", MODE_PRIVATE);
            SharedPreferences.Editor editor = myPrefs.edit();
            int version = (int) FirebaseRemoteConfig.getInstance().getLong("config_update");
            editor.putInt("config_update", version);
            editor.apply();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            SharedPreferences myPrefs = getSharedPreferences("my_settings", MODE_PRIVATE);
            // The default 1 means no notification until a value above 1 has been stored.
            int version = myPrefs.getInt("config_update", 1);
            if (version > 1) {
                // "HH" is a two-digit 24-hour hour from 00 to 23, so only "06" contains "06".
                SimpleDateFormat dateFormatter = new SimpleDateFormat("HH");
                SimpleDateFormat dateFormatter2 = new SimpleDateFormat("yyyy-MM-dd");
                Calendar calendar = Calendar.getInstance();
                Date date = calendar.getTime();
                String h = (dateFormatter.format(date));
                String currentDate = dateFormatter2.format(date);
                // This fires only in that hour and only when the saved date is not today yet.
                // Today's date is then written back under prefsKey, so it fires once a day.
                if (h.contains("06") && !getSavedDate(this).equals(currentDate)) {
                    SharedPreferences settings = getSharedPreferences(prefsName, MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString(prefsKey, currentDate);
                    editor.apply();

                    showUpdateNotification();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * On Android O and later it first creates the "update_version" channel. It then posts
     * notification id 4123, whose tap and "Update" action both open the app's store page. Posting
     * again with the same id replaces the earlier notification.
     */
    public final void showUpdateNotification() {
        try {
            NotificationManager mNotifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            String NOTIFICATION_NEW_VERSION_ID = "update_version";
            // Notification channels exist only from Android O; older versions use the priority set
            // on the builder instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(
                        NOTIFICATION_NEW_VERSION_ID,
                        "Noti Update Version",
                        NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.setDescription("Update lastest version");
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.BLUE);
                notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
                notificationChannel.enableVibration(true);
                mNotifyManager.createNotificationChannel(notificationChannel);
            }
            try {
                Intent val;
                try {
                    // The market: uri targets the store app and carries this package name.
                    val = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                } catch (android.content.ActivityNotFoundException anfe) {
                    val = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                }
                if (val != null) {
                    // Request code 0 with FLAG_UPDATE_CURRENT makes repeated calls reuse one
                    // PendingIntent and update its intent.
                    PendingIntent contentIntent = PendingIntent.getActivity(this, 0, val, PendingIntent.FLAG_UPDATE_CURRENT);
                    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, NOTIFICATION_NEW_VERSION_ID);
                    mBuilder.setSmallIcon(R.drawable.ic_app);
                    mBuilder.setAutoCancel(true);
                    mBuilder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_app));
                    mBuilder.setContentTitle(getString(R.string.app_name) + " have a new Version");
                    mBuilder.setContentText("Please update now to make your app work best");
                    mBuilder.setContentIntent(contentIntent);
                    mBuilder.setPriority(Notification.PRIORITY_MAX);
                    mBuilder.addAction(android.R.drawable.ic_menu_upload, "Update", contentIntent);
                    mBuilder.setOngoing(false);

                    mNotifyManager.notify(4123, mBuilder.build());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns an empty string when no date has been saved. A formatted yyyy-MM-dd date never
     * equals that, so the first check in hour 06 passes.
     */
    public String getSavedDate(Context context) {
        SharedPreferences prefser = context.getSharedPreferences(prefsName, MODE_PRIVATE);
        return prefser.getString(prefsKey, "");
    }
}
