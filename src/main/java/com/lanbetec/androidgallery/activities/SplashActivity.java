/*
 * Entry screen. It goes fullscreen, starts an interstitial ad load and checks write access to
 * external storage. Once access is granted, either at once or through the request result with code
 * 1, it starts the LoardData service. One second later it opens MainActivity if the
 * security-question flag is true and a "passwordpin" string is stored, and SecurityQuestion
 * otherwise, then finishes. If access is refused, no route runs and the splash stays on screen.
 */
package com.lanbetec.androidgallery.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.WindowManager;

import com.lanbetec.androidgallery.R;
import com.lanbetec.androidgallery.security.SecurityQuestion;
import com.lanbetec.androidgallery.servies.LoardData;
import com.lanbetec.androidgallery.utils.AppUtils;
import com.lanbetec.androidgallery.utils.InterstitialAdManager;
import com.lanbetec.androidgallery.utils.SharedPrefsUtils;
import com.google.gson.Gson;

public class SplashActivity extends Activity {
    Gson gson = new Gson();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        // Started before the permission check, so the ad loads whether or not access is granted.
        InterstitialAdManager.getInstance().loadAd(this);

        if (checkStoragePermission()) {
            startService(new Intent(getApplicationContext(), LoardData.class));
            // The route runs 1000 ms after the service starts, on the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    boolean isPasswordSet = SharedPrefsUtils.getBoolean(getApplicationContext(), AppUtils.securityQuestionSetKey);
                    String mpin = SharedPrefsUtils.getString(getApplicationContext(), "passwordpin");
                    // Both conditions are needed: a stored pin without the flag, or the flag
                    // without a pin, both lead to SecurityQuestion.
                    if (isPasswordSet && mpin != null) {
                        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(SplashActivity.this, SecurityQuestion.class);
                        startActivity(intent);
                        finish();
                    }
                }
            }, 1000);

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 matches the one passed in checkStoragePermission; an empty result, as for
        // a cancelled request, or a denial leaves the user on the splash.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && requestCode == 1) {
            startService(new Intent(getApplicationContext(), LoardData.class));
            // Repeats the routing in onCreate, so a change to either copy must be made to both.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    boolean isPasswordSet = SharedPrefsUtils.getBoolean(getApplicationContext(), AppUtils.securityQuestionSetKey);
                    String mpin = SharedPrefsUtils.getString(getApplicationContext(), "passwordpin");
                    if (isPasswordSet && mpin != null) {
                        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(SplashActivity.this, SecurityQuestion.class);
                        startActivity(intent);
                        finish();
                    }
                }
            }, 1000);
        }
    }

    /**
     * Returns true only when access is already held; when it returns false it has already asked,
     * and the answer arrives in onRequestPermissionsResult.
     */
    public boolean checkStoragePermission() {
        boolean isgranted = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("sdcard", "Permission is granted");
                isgranted = true;
            } else {

                Log.v("sdcard", "Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v("sdcard", "Permission is granted");
            isgranted = true;
        }
        return isgranted;
    }

}
