/*
 * Every getter and setter goes through the same file, so reading a key with the getter of another
 * type throws ClassCastException. Setters use apply, so a value is readable at once while the disk
 * write finishes in the background.
 */
package com.sqldb;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in one private SharedPreferences file.
 */
public class PMSharedPrefUtil {

    /**
     * Looked up on each call with the same name and mode, so all callers share one store.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("PMSharedPref", Context.MODE_PRIVATE);
    }

    /**
     * Returns defValue only for a missing key; e.g. getIntSetting(ctx, "textSize", 0) gives 0
     * before any size is saved.
     */
    public static int getIntSetting(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static boolean getBooleanSetting(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    /**
     * Returns "" for a key never set.
     */
    public static String getSetting(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void setSetting(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void setSetting(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void setSetting(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}
