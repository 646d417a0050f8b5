package com.lanbetec.androidgallery;

import android.app.Application;

import com.lanbetec.androidgallery.utils.NotificationReceivedHandler;
import com.onesignal.OneSignal;

/**
 * Starts the OneSignal push service with the app's handler for received notifications. The
 * account id is the manifest's "onesignal_app_id" meta-data.
 */
public class GalleryApplication extends Application {

    /**
     * Application.onCreate runs before any activity, so notifications reach the handler even when
     * no screen is open.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        OneSignal.startInit(this)
                .setNotificationReceivedHandler(new NotificationReceivedHandler())
                .init();
    }
}
