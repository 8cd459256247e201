/*
 * Static helpers for unit conversion, email validation, dates and connectivity checks, and for
 * starting share, feedback and store intents. sendFeedback and openStoreListing set
 * FLAG_ACTIVITY_NEW_TASK so they can start activities from a non-activity context. No method keeps
 * mutable state between calls. AppSettings uses getCurrentDate as its start-date default, and
 * sendFeedback uses capitalize to build the device name.
 */
package app.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.TypedValue;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.alrilia.lovecounter2.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils {

    public static int dpToPx(int dp) {
        // Uses the system display metrics rather than an activity's, and the cast truncates: 3 dp
        // at density 2.625 gives 7.875, which is returned as 7.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    public static boolean isValidEmail(String email) {
        String emailPattern = "^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$";
        Pattern pattern = Pattern.compile(emailPattern);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    public static void shareText(Context context, String text) {
        int stringId = context.getApplicationInfo().labelRes;
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(stringId));
        // Appending an empty string turns a null text into the word null instead of passing null.
        intent.putExtra(Intent.EXTRA_TEXT, text + "");
        context.startActivity(Intent.createChooser(intent, "Share code"));
    }

    public static String getCurrentDate() {
        Date currentTime = Calendar.getInstance().getTime();
        // Two-digit day and month and a four-digit year, in the default locale and time zone.
        SimpleDateFormat fmtDate = new SimpleDateFormat("dd-MM-yyyy");
        return fmtDate.format(currentTime);
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        boolean wifiStatus = false;
        boolean data3GStatus = false;
        try {
            // getActiveNetworkInfo returns null when there is no default network; getType then
            // throws, and the catch leaves both flags false. Network types other than Wi-Fi and
            // mobile also give false.
            wifiStatus = (cm.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI)
                    && (cm.getActiveNetworkInfo() != null)
                    && (cm.getActiveNetworkInfo().isConnected());
            data3GStatus = (cm.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_MOBILE)
                    && (cm.getActiveNetworkInfo() != null)
                    && (cm.getActiveNetworkInfo().isConnected());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return wifiStatus || data3GStatus;
    }

    public static void sendFeedback(Context context) {
        String email = context.getString(R.string.EMAIL_DEVELOPER);
        String versionRelease = Build.VERSION.RELEASE;
        int versionSdkInt = Build.VERSION.SDK_INT;
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // If the model already starts with the manufacturer, only the model is used. Manufacturer
        // maker with model maker one gives Maker one, and model one also gives Maker one.
        String phoneName = (model.startsWith(manufacturer)) ? capitalize(model)
                : capitalize(manufacturer) + " " + model;
        PackageManager pm = context.getPackageManager();
        PackageInfo pInfo = null;
        try {
            pInfo = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String versionCode = pInfo.versionName;

        String subject = context.getString(R.string.app_name) + " feedback:";
        String body = "--------------------\n" + "Device information:\n\n" + "Phone name: "
                + phoneName + "\n" + "API Level: " + versionSdkInt + "\n" + "Version: "
                + versionRelease + "\n" + "App version: " + versionCode + "\n" + "Username: "
                + "customer" + "\n"
                + "--------------------\n\n" + "Content: ";

        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        // The subject and body are URI-encoded so that spaces, colons and line breaks survive
        // inside the mailto query.
        emailIntent.setData(Uri.parse("mailto:" + Uri.encode(email) + "?subject="
                + Uri.encode(subject) + "&body=" + Uri.encode(body)));

        PackageManager packageManager = context.getPackageManager();

        // fall back to a plain share chooser when no mail app handles mailto:
        List<ResolveInfo> activities = packageManager.queryIntentActivities(emailIntent, 0);
        if (activities.isEmpty()) {
            emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("text/plain");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{
                    email
            });
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            emailIntent.putExtra(Intent.EXTRA_TEXT, body);
            emailIntent = Intent.createChooser(emailIntent, "Send feedback for developer");
        }
        // Lets the activity start even when the context passed in is not an activity.
        emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(emailIntent);
    }

    public static void shareApp(Context context) {
        int stringId = context.getApplicationInfo().labelRes;
        Intent intent = new Intent(android.content.Intent.ACTION_SEND).setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(stringId));
        // Appends the package name directly to the PLAY_STORE_APP_URL string resource, so the
        // shared link is that prefix plus the package.
        String shareBodyText = context.getString(R.string.PLAY_STORE_APP_URL)
                + context.getPackageName();
        intent.putExtra(Intent.EXTRA_TEXT, " " + shareBodyText);
        context.startActivity(Intent.createChooser(intent, "Share Appp"));
    }
    public static void logAnalyticsEvent(Context context, String event) {
        // Logs only the event name, with an empty parameter bundle.
        FirebaseAnalytics.getInstance(context).logEvent(
                event,
                new Bundle());
    }

    /**
     * Off until "upcoming_feature" is set in my_settings.
     */
    public static boolean isUpcomingFeatureEnabled(Context context) {
        return context.getSharedPreferences("my_settings", Context.MODE_PRIVATE).getBoolean("upcoming_feature", false);
    }

    public static String capitalize(String s) {
        // Null or empty input gives an empty string. Otherwise only the first character changes,
        // so maker becomes Maker and the rest is left as it is.
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }
    public static void openStoreListing(Context context, String packageName) {
        Uri uri;
        try {
            if (packageName.contains("https://")) {
                uri = Uri.parse(packageName);
            } else {
                Uri.parse("market://details?id=" + packageName);
                try {
                    uri = Uri.parse("market://details?id=" + packageName);
                    context.startActivity(new Intent(Intent.ACTION_VIEW, uri).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    return;
                } catch (ActivityNotFoundException anfe) {
                    uri = Uri.parse("https://play.google.com/store/apps/details?id=" + packageName);
                }
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * MediaStore audio column names, in this order, for use as a query projection.
     */
    static final String[] cols = {
            MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TRACK,
            MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.YEAR,
            MediaStore.Audio.Media.COMPOSER
    };
}
