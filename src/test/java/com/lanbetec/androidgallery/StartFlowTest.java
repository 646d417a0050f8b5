/*
 * Drives the app's start from the splash screen in two phone states. On a fresh install, a picture
 * and a video are copied in and scanned before the splash is launched. The test then checks that
 * the security question screen comes next and that the stored image and video lists each hold one
 * record, with fields derived from the files. With a saved question flag and pin, the splash goes
 * straight to the main gallery and finishes itself. The media provider subclass records the thread
 * of its last query, so the test can check that the scan did not run on the main thread.
 */
package com.lanbetec.androidgallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.android.providers.media.MediaProvider;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanbetec.androidgallery.activities.MainActivity;
import com.lanbetec.androidgallery.activities.SplashActivity;
import com.lanbetec.androidgallery.model.PhotoData;
import com.lanbetec.androidgallery.security.SecurityQuestion;
import com.lanbetec.androidgallery.utils.AppUtils;
import com.lanbetec.androidgallery.utils.GalleryPreferences;
import com.lanbetec.androidgallery.utils.SharedPrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {
    /**
     * A relative path, resolved against the working directory of the test run.
     */
    static final File MEDIA = new File("src/test/resources/media");

    /**
     * The anonymous TypeToken subclass keeps the generic element type that erasure would drop, so
     * Gson builds PhotoData objects rather than maps.
     */
    static List<PhotoData> list(String json) {
        return new Gson().fromJson(json, new TypeToken<List<PhotoData>>() {
        }.getType());
    }

    @Test
    public void freshInstallLoadsMediaAndAsksForSecurityQuestion() throws Exception {
        Phone phone = new Phone();
        // Registers the watching subclass under the "media" authority, so the app's MediaStore
        // queries pass through it.
        Robolectric.setupContentProvider(WatchedMediaProvider.class, "media");
        File camera = Phone.storage("DCIM/Camera");
        phone.copyAndScan(camera, new File(MEDIA, "beach.png"), new File(MEDIA, "clip.mp4"));

        phone.launch(SplashActivity.class);

        assertEquals(SecurityQuestion.class, phone.current().getClass());
        List<PhotoData> images = list(GalleryPreferences.getImageList(phone.app));
        assertEquals(1, images.size());
        PhotoData beach = images.get(0);
        assertEquals("beach", beach.getImageName());
        assertEquals(new File(camera, "beach.png").getPath(), beach.getImagePath());
        assertEquals("Camera", beach.getAlbumName());
        // The album id is the String.hashCode of the lowercased folder path, written as decimal
        // text.
        assertEquals(String.valueOf(camera.getPath().toLowerCase().hashCode()), beach.getAlbumId());
        assertEquals(String.valueOf(new File(camera, "beach.png").lastModified()), beach.getCreatedDate());
        List<PhotoData> videos = list(GalleryPreferences.getVideoList(phone.app));
        assertEquals(1, videos.size());
        assertEquals("clip", videos.get(0).getImageName());
        assertEquals("1", videos.get(0).getAlbumType());
        // 3723500 ms is 1 h 2 min 3.5 s, the duration stored for clip.mp4.
        assertEquals(3723500L, videos.get(0).getDurationMillis());
        assertEquals("320x240", videos.get(0).getResolution());
        // The last query must not have run on the main looper's thread.
        assertNotSame(Looper.getMainLooper().getThread(), WatchedMediaProvider.queriedOn);
    }

    /** The phone's media provider, noting the thread of the last query (LoardData's scan). */
    public static class WatchedMediaProvider extends MediaProvider {
        /**
         * Volatile because it is written on the querying thread and read back on the test thread.
         */
        static volatile Thread queriedOn;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            queriedOn = Thread.currentThread();
            return super.query(uri, projection, selection, selectionArgs, sortOrder);
        }
    }

    @Test
    public void storedQuestionAndPinGoStraightToTheGallery() {
        Phone phone = new Phone();
        SharedPrefsUtils.saveBoolean(phone.app, AppUtils.securityQuestionSetKey, true);
        SharedPrefsUtils.saveString(phone.app, "passwordpin", "1234");

        phone.launch(SplashActivity.class);

        assertEquals(MainActivity.class, phone.current().getClass());
        // The first launched activity is the splash, which must be finishing once the gallery has
        // started.
        assertTrue(phone.activities.get(0).isFinishing());
    }
}
