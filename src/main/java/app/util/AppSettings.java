/*
 * Reads and writes single values in the private SharedPreferences file my_settings, using one key
 * per setting. Each getter supplies its own default when the key is missing. The setters use
 * apply, so the next getter sees the new value at once while the disk write finishes in the
 * background.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

public class AppSettings {

    public static void setRemoveAds(Context context, boolean adsVender) {
        SharedPreferences preferences = context.getSharedPreferences("my_settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("remove_ads", adsVender);
        editor.apply();
    }
    public static String getStartDate(Context c) {
        // When start_date was never stored, this returns today's date as dd-MM-yyyy. That default
        // is not saved, so it follows the current day until a value is written.
        String date = AppUtils.getCurrentDate();
        SharedPreferences preferences = c.getSharedPreferences("my_settings", Context.MODE_PRIVATE);
        return preferences.getString("start_date", date);
    }

    public static boolean isNotificationOn(Context c) {
        SharedPreferences preferences = c.getSharedPreferences("my_settings", Context.MODE_PRIVATE);
        return preferences.getBoolean("notification_on", true);
    }
    public static String getLoginCode(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("my_settings", Context.MODE_PRIVATE);
        return preferences.getString("login_code", "");
    }
    /**
     * Defaults to false; once it is true, AdManager.getQuoteCount counts every quote.
     */
    public static boolean isRemoveAds(Context c) {
        SharedPreferences preferences = c.getSharedPreferences("my_settings", Context.MODE_PRIVATE);
        return preferences.getBoolean("remove_ads", false);
    }
    /**
     * Ads are not requested once they have been removed.
     */
    public static boolean shouldSkipAds(Context c) {
        return isRemoveAds(c);
    }

    /**
     * Defaults to false; when it is true, AdManager.getQuotes ignores the show flag.
     */
    public static boolean isVip(Context c) {
        SharedPreferences preferences = c.getSharedPreferences("my_settings", Context.MODE_PRIVATE);
        return preferences.getBoolean("is_vip", false);
    }

    public static void setAvatarBackground(Context context, int avatar, int color) {
        SharedPreferences preferences = context.getSharedPreferences("my_settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Uses one key per avatar number: avatar 2 is stored under avatar_bg_2.
        // getAvatarBackground returns -1 for an avatar that was never set.
        editor.putInt("avatar_bg_" + avatar, color);
        editor.apply();
    }

    public static int getAvatarBackground(Context context, int avatar) {
        SharedPreferences preferences = context.getSharedPreferences("my_settings", Context.MODE_PRIVATE);
        return preferences.getInt("avatar_bg_" + avatar, -1);
    }

    public static String getLanguage(Context c) {
        SharedPreferences preferences = c.getSharedPreferences("my_settings", Context.MODE_PRIVATE);
        return preferences.getString("language", "English");
    }
    public static String getMoreGameConfig(Context c){
        SharedPreferences preferences = c.getSharedPreferences("my_settings", Context.MODE_PRIVATE);
        // The value is stored and returned as a string, with the text false as its default rather
        // than a boolean.
        return preferences.getString("config_moregame","false");
    }
}
