package com.lanbetec.androidgallery;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.android.providers.media.MediaProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;

/**
 * The phone's part around the app under Robolectric: the media provider, files on the storage, a
 * user who taps Allow, the system that runs started services and activities, and time that passes.
 */
public class Phone {
    public interface ScreenListener {
        void onScreen(Activity activity);
    }

    public final Application app = RuntimeEnvironment.getApplication();
    public final List<Activity> activities = new ArrayList<>();
    /** Intents the app started that no activity of its own answers (choosers, the market). */
    public final List<Intent> askedOutside = new ArrayList<>();
    private final IdentityHashMap<Object, Boolean> answeredRequests = new IdentityHashMap<>();
    private ScreenListener screenListener;

    public Phone() {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
    }

    public Phone onScreen(ScreenListener listener) {
        screenListener = listener;
        return this;
    }

    public static File storage(String path) {
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    /** Copies the files into the folder and has the media provider scan it. */
    public void copyAndScan(File folder, File... files) throws IOException {
        folder.mkdirs();
        for (File file : files) {
            Files.copy(file.toPath(), new File(folder, file.getName()).toPath());
        }
        app.getContentResolver().call(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "scan", folder.getPath(), (Bundle) null);
    }

    public <T extends Activity> T launch(Class<T> activityClass) {
        return launch(activityClass, new Intent(app, activityClass));
    }

    public <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
        T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        activities.add(activity);
        if (screenListener != null) screenListener.onScreen(activity);
        settle();
        return activity;
    }

    /** The last activity that was started. */
    public Activity current() {
        return activities.get(activities.size() - 1);
    }

    /** Lets up to 10 seconds pass, answering what the app asks of the phone, until it is quiet. */
    @SuppressWarnings("unchecked")
    public void settle() {
        for (int quiet = 0, round = 0; quiet < 3 && round < 20; round++) {
            boolean busy = false;
            for (Activity activity : new ArrayList<>(activities)) {
                ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
                if (request != null && answeredRequests.put(request, true) == null) {
                    shadowOf(app).grantPermissions(request.requestedPermissions);
                    int[] results = new int[request.requestedPermissions.length];
                    java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
                    activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                    busy = true;
                }
            }
            Intent service;
            while ((service = shadowOf(app).getNextStartedService()) != null) {
                busy = true;
                try {
                    Robolectric.buildService((Class<? extends Service>) Class.forName(service.getComponent().getClassName()), service)
                            .create().startCommand(0, 1);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
            Intent started;
            while ((started = shadowOf(app).getNextStartedActivity()) != null) {
                busy = true;
                Class<? extends Activity> target = appActivity(started);
                if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.getAction())) {
                    continue; // answered above, as a user tapping Allow
                } else if (target == null) {
                    askedOutside.add(started);
                } else {
                    launchOnly(target, started);
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            quiet = busy ? 0 : quiet + 1;
        }
    }

    private <T extends Activity> void launchOnly(Class<T> activityClass, Intent intent) {
        T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        activities.add(activity);
        if (screenListener != null) screenListener.onScreen(activity);
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Activity> appActivity(Intent intent) {
        if (intent.getComponent() == null) return null;
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
