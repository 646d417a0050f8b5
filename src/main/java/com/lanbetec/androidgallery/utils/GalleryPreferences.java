/*
 * Shows and hides one spinner progress dialog kept in a static field, and stores four string
 * values in the app's default shared preferences. hideProgress ignores its context and only acts
 * on the dialog held in the field. Each getter returns an empty string when its key was never set.
 * The setters use apply.
 */
package com.lanbetec.androidgallery.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class GalleryPreferences {

    /**
     * Static, so a dialog shown through one instance can be hidden through another.
     */
    public static ProgressDialog progressDialog;

    public void showProgress(Context context, String message) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(false);
        progressDialog.show();
    }

    public void hideProgress(Context context) {
        // Calling hideProgress with no dialog showing, or twice, only clears the field.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Dropped once hidden, so the static field does not keep the dialog's activity.
        progressDialog = null;
    }

    public static String getPathList(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString("pref_pathlist", "");
    }

    public static void setPathList(Context context, String val) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // apply changes the in-memory values at once and writes to disk in the background, so a
        // getter called right after sees the new value.
        prefs.edit().putString("pref_pathlist", val).apply();
    }

    public static String getHidePhoto(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString("pref_hidephoto", "");
    }

    public static void setHidePhoto(Context context, String val) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putString("pref_hidephoto", val).apply();
    }

    public static String getImageList(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString("pref_imagelist", "");
    }

    public static void setImageList(Context context, String val) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putString("pref_imagelist", val).apply();
    }

    public static String getVideoList(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString("pref_videolist", "");
    }

    public static void setVideoList(Context context, String val) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putString("pref_videolist", val).apply();
    }
}
