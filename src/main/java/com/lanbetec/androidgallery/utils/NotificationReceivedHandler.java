/*
 * OneSignal callback that reads an optional "customkey" string from a received notification's
 * additional data. When the key is present nothing further is done with it.
 */
package com.lanbetec.androidgallery.utils;

import com.onesignal.OSNotification;
import com.onesignal.OneSignal;

import org.json.JSONObject;

public class NotificationReceivedHandler implements OneSignal.NotificationReceivedHandler {
    @Override
    public void notificationReceived(OSNotification notification) {
        JSONObject data = notification.payload.additionalData;
        String customKey;

        if (data != null) {
            // Passing null as the fallback makes a missing key come back as null, which the next
            // check tests.
            customKey = data.optString("customkey", null);
            if (customKey != null) {

            }
        }
    }
}
