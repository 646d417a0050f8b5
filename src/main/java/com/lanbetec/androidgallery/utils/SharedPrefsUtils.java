/*
 * Reads and writes string and boolean values in the file named by AppUtils.appPrefsName, with
 * commit for each write. It also reads integers from a separate "gridnumber" file. A string read
 * returns null and a boolean read returns false when the key is absent. getGridNumber only reads.
 */
package com.lanbetec.androidgallery.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsUtils {

    public static void saveString(Context context, String key, String value) {
        SharedPreferences settings = context.getSharedPreferences(AppUtils.appPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getString(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(AppUtils.appPrefsName, Context.MODE_PRIVATE);
        // Returns null, not an empty string, when the key is absent, so callers must check for
        // null before using the result.
        return prefs.getString(key, null);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        SharedPreferences settings = context.getSharedPreferences(AppUtils.appPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static boolean getBoolean(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(AppUtils.appPrefsName, Context.MODE_PRIVATE);
        return prefs.getBoolean(key, false);
    }

    public static int getGridNumber(Context context, String key, int value) {
        // Uses the "gridnumber" file, not appPrefsName. The caller gives the default, so
        // getGridNumber(ctx, "k", 4) returns 4 until something stores "k" there.
        SharedPreferences prefs = context.getSharedPreferences("gridnumber", Context.MODE_PRIVATE);
        return prefs.getInt(key, value);
    }

}
