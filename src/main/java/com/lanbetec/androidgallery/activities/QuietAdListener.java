/*
 * An ad listener that ignores every ad event: each callback has an empty body, and the failure
 * switch has only a default branch that breaks, so no error code changes anything.
 */
package com.lanbetec.androidgallery.activities;

import android.content.Context;

import com.google.android.gms.ads.AdListener;

public class QuietAdListener extends AdListener {
    private Context context;

    public QuietAdListener(Context context) {
        this.context = context;
    }

    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        switch (errorCode){
            default:
                break;
        }
    }

    @Override
    public void onAdOpened() {
    }

    @Override
    public void onAdClosed() {
    }

    @Override
    public void onAdLeftApplication() {
    }
}
