package com.lanbetec.androidgallery;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.android.providers.media.MediaProvider;
import com.lanbetec.androidgallery.activities.MainActivity;
import com.lanbetec.androidgallery.album.GalleryFragment;
import com.lanbetec.androidgallery.album.PhotosFragment;
import com.lanbetec.androidgallery.utils.AppUtils;
import com.lanbetec.androidgallery.utils.SharedPrefsUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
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
    /**
     * Keyed by identity, as request objects are compared as the same instance, not by content.
     */
    private final IdentityHashMap<Object, Boolean> answeredRequests = new IdentityHashMap<>();
    /** Started services that have not stopped themselves yet (their work may run on a thread). */
    private final List<Service> running = new ArrayList<>();
    /** An activity started for a result: its caller and the intent it was started with. */
    private final IdentityHashMap<Activity, Object[]> callers = new IdentityHashMap<>();
    private ScreenListener screenListener;

    /**
     * The phone's shared storage. The app keeps folder paths in statics made once per process, so
     * the storage is one folder for the JVM, emptied for each new phone as on a fresh install.
     */
    private static File storage;

    /**
     * Makes the shared folder once per JVM, then empties it and points external storage and the
     * "media" provider authority at it for this phone.
     */
    public Phone() {
        try {
            if (storage == null) storage = Files.createTempDirectory("phone-storage").toFile();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        deleteContents(storage);
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        Robolectric.setupContentProvider(MediaProvider.class, "media");
    }

    /**
     * Depth first: a folder is emptied before it is deleted. listFiles is null for a plain file,
     * which ends the recursion. The folder passed in stays.
     */
    private static void deleteContents(File folder) {
        File[] files = folder.listFiles();
        if (files == null) return;
        for (File file : files) {
            deleteContents(file);
            file.delete();
        }
    }

    public Phone onScreen(ScreenListener listener) {
        screenListener = listener;
        return this;
    }

    /**
     * Resolves against the external storage directory that the constructor set.
     */
    public static File storage(String path) {
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    /** Copies the files into the folder and has the media provider scan it. */
    public void copyAndScan(File folder, File... files) throws IOException {
        folder.mkdirs();
        for (File file : files) {
            Files.copy(file.toPath(), new File(folder, file.getName()).toPath());
        }
        // Asks the media provider through its call method to scan the folder, so the copied files
        // get rows.
        app.getContentResolver().call(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "scan", folder.getPath(), (Bundle) null);
    }

    public <T extends Activity> T launch(Class<T> activityClass) {
        return launch(activityClass, new Intent(app, activityClass));
    }

    /**
     * Settles before returning, so what the activity asked for while starting has already been
     * answered.
     */
    public <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
        T activity = launchOnly(activityClass, intent);
        settle();
        return activity;
    }

    /** The last intent of that action that the app asked the phone for, or null. */
    public Intent asked(String action) {
        // Searches from the end, so the latest matching intent wins.
        for (int i = askedOutside.size() - 1; i >= 0; i--) {
            if (action.equals(askedOutside.get(i).getAction())) return askedOutside.get(i);
        }
        return null;
    }

    /** The last activity that was started and is not finishing. */
    public Activity current() {
        // Stops before index 0: the first activity is returned even when it is finishing. With no
        // activity launched, get(0) throws.
        for (int i = activities.size() - 1; i > 0; i--) {
            if (!activities.get(i).isFinishing()) return activities.get(i);
        }
        return activities.get(0);
    }

    /** Adds a copy of a test file to the folder and registers it with the given dates. */
    public File put(String folder, String name, String copyName, long takenMillis, long modifiedMillis) throws IOException {
        File file = storage(folder + "/" + copyName);
        file.getParentFile().mkdirs();
        // Sources are read relative to the working directory. copyName lets one source be stored
        // under another name. Files.copy throws if the target already exists.
        Files.copy(new File("src/test/resources/media", name).toPath(), file.toPath());
        // Whether the file counts as a video comes from the source name, not copyName.
        register(file, name.endsWith(".mp4"), takenMillis, modifiedMillis);
        return file;
    }

    /** Adds a picture of one colour to the folder and registers it as taken and modified then. */
    public File putColour(String folder, String name, int colour, long takenMillis) throws IOException {
        File file = storage(folder + "/" + name);
        file.getParentFile().mkdirs();
        Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // Forces an opaque alpha whatever the colour's top byte holds: 0x00FF0000 gives
        // 0xFFFF0000.
        picture.eraseColor(0xFF000000 | colour);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        register(file, false, takenMillis, takenMillis);
        return file;
    }

    private void register(File file, boolean video, long takenMillis, long modifiedMillis) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getPath());
        values.put(MediaStore.Images.Media.DATE_TAKEN, takenMillis);
        // DATE_TAKEN is in milliseconds and DATE_MODIFIED in seconds: 1500 ms is stored as 1.
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, modifiedMillis / 1000);
        app.getContentResolver().insert(video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** Storage allowed, a security question and a PIN set: the gallery opens on its tabs. */
    public MainActivity openGallery() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        SharedPrefsUtils.saveBoolean(app, AppUtils.securityQuestionSetKey, true);
        SharedPrefsUtils.saveString(app, "passwordpin", "1234");
        // Statics of the app outlive a test's activities in this JVM; a new process starts with these.
        AppUtils.isEnabled = true;
        PhotosFragment.selectionMode = false;
        GalleryFragment.selectionMode = false;
        return launch(MainActivity.class);
    }

    /** Lets up to 10 seconds pass, answering what the app asks of the phone, until it is quiet. */
    @SuppressWarnings("unchecked")
    public void settle() {
        // Ends after 3 rounds in a row with nothing to answer, or after 20 rounds; each round
        // moves the main looper 500 ms, so 20 rounds are at most 20 × 500 ms = 10 s of looper
        // time.
        for (int quiet = 0, round = 0; quiet < 3 && round < 20; round++) {
            boolean busy = false;
            for (Activity activity : new ArrayList<>(activities)) {
                ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
                // The shadow keeps returning the same last request object, so the identity map
                // answers each request once; put returns null only the first time it sees that
                // object.
                if (request != null && answeredRequests.put(request, true) == null) {
                    // Granting in the app's shadow too makes later permission checks pass without
                    // a new request.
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
                    running.add(Robolectric.buildService((Class<? extends Service>) Class.forName(service.getComponent().getClassName()), service)
                            .create().startCommand(0, 1).get());
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
            // A service that has not stopped itself keeps every round busy, so one that never
            // stops holds settle for all 20 rounds.
            running.removeIf(each -> shadowOf(each).isStoppedBySelf());
            busy |= !running.isEmpty();
            Intent started;
            while ((started = shadowOf(app).getNextStartedActivity()) != null) {
                busy = true;
                Class<? extends Activity> target = appActivity(started);
                // The request intent was already answered in the permission step, so it starts
                // nothing here.
                if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.getAction())) {
                    continue; // answered above, as a user tapping Allow
                } else if (target == null) {
                    askedOutside.add(started);
                } else {
                    // Only the activity on top starts others; the record of results is one queue.
                    Activity caller = current();
                    // Peeking leaves the record of results alone; it is taken only when its intent
                    // matches this start by filterEquals, which ignores extras.
                    ShadowActivity.IntentForResult forResult = shadowOf(caller).peekNextStartedActivityForResult();
                    Activity child = launchOnly(target, started);
                    if (forResult != null && forResult.intent.filterEquals(started)) {
                        shadowOf(caller).getNextStartedActivityForResult();
                        // The child is remembered with its caller and the starting intent, so its
                        // result can be delivered when it finishes.
                        callers.put(child, new Object[]{caller, started});
                    }
                }
            }
            // Iterates a copy because entries are removed while delivering results to callers.
            for (Activity child : new ArrayList<>(callers.keySet())) {
                if (!child.isFinishing()) continue;
                Object[] call = callers.remove(child);
                shadowOf((Activity) call[0]).receiveResult((Intent) call[1], shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
                busy = true;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            try {
                Thread.sleep(30); // the app's AsyncTasks and Glide work on real threads
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // Any work in a round resets the count of quiet rounds.
            quiet = busy ? 0 : quiet + 1;
        }
    }

    /** Lets time pass until Glide has delivered a picture to the image view, at most 10 settles. */
    public void waitForPicture(ImageView image) {
        // Each settle can take up to 20 rounds, so this waits at most 10 settles in all.
        for (int round = 0; round < 10 && image.getDrawable() == null; round++) settle();
    }

    /** The view's window as it draws now (NATIVE graphics). */
    public static Bitmap window(View view) {
        View root = view.getRootView();
        // The root must already be laid out; a zero width or height makes createBitmap throw.
        Bitmap window = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(window));
        return window;
    }

    /** The colour at the middle of the view in its drawn window. */
    public static int colourAt(Bitmap window, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Samples the centre: a 100 × 40 view at (10, 20) gives pixel (60, 40). Masking drops
        // alpha so the result compares with plain RGB colours.
        return window.getPixel(at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2) & 0xFFFFFF;
    }

    public static int drawnColour(View view) {
        return colourAt(window(view), view);
    }

    /** Whether the colours differ by at most 8 in each channel, as Glide decodes to RGB 565. */
    public static boolean near(int expected, int actual) {
        for (int shift = 0; shift < 24; shift += 8) {
            if (Math.abs((expected >> shift & 0xFF) - (actual >> shift & 0xFF)) > 8) return false;
        }
        return true;
    }

    /**
     * setup runs the activity up to resumed. The listener sees it before anything it asks for is
     * answered.
     */
    private <T extends Activity> T launchOnly(Class<T> activityClass, Intent intent) {
        T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        activities.add(activity);
        if (screenListener != null) screenListener.onScreen(activity);
        return activity;
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Activity> appActivity(Intent intent) {
        // Intents without a component, and classes that cannot be loaded, are treated as requests
        // to the outside.
        if (intent.getComponent() == null) return null;
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
