/*
 * Reads and writes single values in one private preferences file. Every getter falls back to a
 * fixed default when the key is absent, and every setter saves with apply, which writes to disk in
 * the background.
 */
package com.king.arabic.translator;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept across launches in the app's SharedPreferences, each under the key its caller passes.
 */
public class StoredPreferencesValue {
    private static final String PREFS_NAME = "KingsArabicTranslatorPrefs";
    /** Per-day character limit until a purchase stores a higher one. */
    private static final int DEFAULT_MAX_CHARACTER = 2000;

    /**
     * A key must always be used with one type: reading an int from a key that holds a string
     * throws ClassCastException.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getLastSavedDate(String key, Context context) {
        return prefs(context).getString(key, "");
    }

    public static void setLastSavedDate(String key, String value, Context context) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getRandomNumberArray(String key, Context context) {
        return prefs(context).getString(key, "");
    }

    public static void setRandomNumberArray(String key, String value, Context context) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getDailyWordsArray(String key, Context context) {
        return prefs(context).getString(key, "");
    }

    public static void setDailyWordsArray(String key, String value, Context context) {
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * Counts start at 0 when nothing has been stored.
     */
    public static int getTranslateCharecterCount(String key, Context context) {
        return prefs(context).getInt(key, 0);
    }

    public static void setTranslateCharecterCount(String key, int value, Context context) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static int getMaxCharecterTranslate(String key, Context context) {
        return prefs(context).getInt(key, DEFAULT_MAX_CHARACTER);
    }

    /**
     * Overwrites the limit without checking it; the purchase screen calls it only with a higher
     * value.
     */
    public static void setMaxCharecterTranslate(String key, int value, Context context) {
        prefs(context).edit().putInt(key, value).apply();
    }
}
