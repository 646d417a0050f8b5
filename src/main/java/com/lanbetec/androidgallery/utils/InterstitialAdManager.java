package com.lanbetec.androidgallery.utils;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.lanbetec.androidgallery.R;

/**
 * Keeps one interstitial ad for the whole app: loaded at start, shown later by the screens that
 * want it, then loaded again for the next time.
 */
public class InterstitialAdManager {
    private static InterstitialAdManager instance;
    private InterstitialAd interstitialAd;

    /**
     * Created on the first call and then kept for the life of the process.
     */
    public static InterstitialAdManager getInstance() {
        if (instance == null) {
            instance = new InterstitialAdManager();
        }
        return instance;
    }

    public void loadAd(Context context) {
        // The application context keeps the ad from holding on to an activity.
        interstitialAd = new InterstitialAd(context.getApplicationContext());
        interstitialAd.setAdUnitId(context.getResources().getString(R.string.intersial_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the ad only when one has loaded; a shown ad is replaced by a new load.
     */
    public void showAd(Activity activity) {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
            // show() does not wait for the ad to close. A new ad object replaces the shown one at
            // once and starts loading.
            loadAd(activity);
        }
    }
}
