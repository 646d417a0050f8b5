/*
 * Keeps the screen size for the whole process and turns percentages into pixel sizes from it. It
 * also holds preference file names, key names and folder paths, picks file names that do not
 * collide, and saves integer view settings. initScreenSize must run before percentOfWidth or
 * percentOfHeight, or they return 0. The settings methods open the "ApplockPreferences" file on
 * each call and write with commit, so the value is on disk before the setter returns.
 */
package com.lanbetec.androidgallery.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;

public class AppUtils {

    /**
     * Static and shared by every caller in the process; both stay 0 until initScreenSize runs and
     * change only when it runs again.
     */
    public static int screenWidth = 0;
    public static int screenHeight = 0;

    /**
     * Multiplies in float and truncates toward zero: with screenWidth 1080, 25 gives 270 and 33.3
     * gives 359.64, which becomes 359.
     */
    public static int percentOfWidth(float percent) {
        return (int) (percent * screenWidth / 100);
    }

    public static int percentOfHeight(float percent) {
        return (int) (percent * screenHeight / 100);
    }

    /**
     * Reads the default display's metrics at the moment of the call, so after a change such as
     * rotation the stored sizes stay old until this is called again.
     */
    public static void initScreenSize(Context context) {

        Display display = ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();

        DisplayMetrics displaymetrics = new DisplayMetrics();
        display.getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;
        Log.e("=>Device Width=>", screenWidth + "=> Device Hieght=>" + screenHeight);

    }

    /**
     * SharedPrefsUtils opens the file with this name for all its string and boolean values, so it
     * is a different file from "ApplockPreferences" below.
     */
    public static String appPrefsName = "gallerypro";
    /**
     * Built once when the class loads, from the external storage root. The trailing "/" lets
     * unusedFile(folder, name) join folder and name with no separator.
     */
    public static String bestGalleryDir = Environment.getExternalStorageDirectory() + File.separator + ".BestGALLERY123/";
    public static String photoGalleryDir = Environment.getExternalStorageDirectory() + File.separator + ".PhotoGallery1/";
    public static String appPurchasedKey = "isapppurchased";

    public static String securityQuestionSetKey = "issecurityquestionset";

    public static String actualPhotosPathListKey = "actualphotospathlist";
    public static String actualVideosPathListKey = "actualvideospathlist";

    public static boolean isEnabled = true;

    /**
     * The file of that name in the folder, or a numbered one ("1_a.jpg", "2_a.jpg", ...) when the
     * name is taken, so a file hidden there never replaces another.
     */
    public static File unusedFile(String folder, String name) {
        File file = new File(folder + name);
        // Only checks whether a file exists and creates nothing. The folder must end with a
        // separator, because "/x" and "a.jpg" would give "/xa.jpg".
        for (int n = 1; file.exists(); n++) file = new File(folder + n + "_" + name);
        return file;
    }

    /**
     * One setter and one getter per setting (column count, sort order, videos included, camera
     * first, slideshow interval, brightness), all on the same "ApplockPreferences" file; only the
     * key decides where a value lands.
     */
    public static void setColumnCount(Context context, String KEY, int VALUE) {
        Log.d("Utils", "Saving:" + KEY + ":" + VALUE);
        // A key saved here cannot be read through SharedPrefsUtils, which opens the file named by
        // appPrefsName.
        SharedPreferences applocksettings = context.getSharedPreferences("ApplockPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = applocksettings.edit();
        editor.putInt(KEY, VALUE);
        // commit writes on the calling thread and returns only after the write finishes.
        editor.commit();
    }
    /**
     * The getters differ only in the default returned when the key is absent: 3 columns, sort 2,
     * videos included (1), camera not first (0), 3 seconds, brightness off (0).
     */
    public static int getColumnCount(Context context, String KEY) {
        Log.d("Utils", "Get:" + KEY);
        SharedPreferences applocksettings = context.getSharedPreferences("ApplockPreferences", Context.MODE_PRIVATE);
        return applocksettings.getInt(KEY, 3);
    }
    public static void setSortOrder(Context context, String KEY, int VALUE) {
        Log.d("Utils", "Saving:" + KEY + ":" + VALUE);
        SharedPreferences applocksettings = context.getSharedPreferences("ApplockPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = applocksettings.edit();
        editor.putInt(KEY, VALUE);
        editor.commit();
    }
    public static int getSortOrder(Context context, String KEY) {
        Log.d("Utils", "Get:" + KEY);
        SharedPreferences applocksettings = context.getSharedPreferences("ApplockPreferences", Context.MODE_PRIVATE);
        return applocksettings.getInt(KEY, 2);
    }
    public static void setVideoIncluded(Context context, String KEY, int VALUE) {
        Log.d("Utils", "Saving:" + KEY + ":" + VALUE);
        SharedPreferences applocksettings = context.getSharedPreferences("ApplockPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = applocksettings.edit();
        editor.putInt(KEY, VALUE);
        editor.commit();
    }
    public static int getVideoIncluded(Context context, String KEY) {
        Log.d("Utils", "Get:" + KEY);
        SharedPreferences applocksettings = context.getSharedPreferences("ApplockPreferences", Context.MODE_PRIVATE);
        return applocksettings.getInt(KEY, 1);
    }
    public static void setCameraFirst(Context context, String KEY, int VALUE) {
        Log.d("Utils", "Saving:" + KEY + ":" + VALUE);
        SharedPreferences applocksettings = context.getSharedPreferences("ApplockPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = applocksettings.edit();
        editor.putInt(KEY, VALUE);
        editor.commit();
    }
    public static int getCameraFirst(Context context, String KEY) {
        Log.d("Utils", "Get:" + KEY);
        SharedPreferences applocksettings = context.getSharedPreferences("ApplockPreferences", Context.MODE_PRIVATE);
        return applocksettings.getInt(KEY, 0);
    }
    public static void setSlideshowInterval(Context context, String KEY, int VALUE) {
        Log.d("Utils", "Saving:" + KEY + ":" + VALUE);
        SharedPreferences applocksettings = context.getSharedPreferences("ApplockPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = applocksettings.edit();
        editor.putInt(KEY, VALUE);
        editor.commit();
    }
    public static int getSlideshowInterval(Context context, String KEY) {
        Log.d("Utils", "Get:" + KEY);
        SharedPreferences applocksettings = context.getSharedPreferences("ApplockPreferences", Context.MODE_PRIVATE);
        return applocksettings.getInt(KEY, 3);
    }
    public static void setBrightness(Context context, String KEY, int VALUE) {
        Log.d("Utils", "Saving:" + KEY + ":" + VALUE);
        SharedPreferences applocksettings = context.getSharedPreferences("ApplockPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = applocksettings.edit();
        editor.putInt(KEY, VALUE);
        editor.commit();
    }
    public static int getBrightness(Context context, String KEY) {
        Log.d("Utils", "Get:" + KEY);
        SharedPreferences applocksettings = context.getSharedPreferences("ApplockPreferences", Context.MODE_PRIVATE);
        return applocksettings.getInt(KEY, 0);
    }

}
