package com.lanbetec.androidgallery.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Asks the user whether to leave the app and finishes the activity on yes.
 */
public class ExitHelper {

    /**
     * themeResId is the dialog theme, 0 for the activity's default alert dialog theme.
     */
    public static void showExit(final Activity activity, int themeResId) {
        // "No" passes a null listener, so that button only closes the dialog. Only "Yes" finishes
        // the activity.
        new AlertDialog.Builder(activity, themeResId)
                .setMessage("Do you want to exit?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }
}
