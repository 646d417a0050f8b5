/*
 * Lists the files kept in the app's two gallery folders, AppUtils.photoGalleryDir and then
 * AppUtils.bestGalleryDir, and hands them to HidePhotoActivity. Each file except ".nomedia"
 * becomes a PhotoData holding only its absolute path and an album type: "0" when isImageFile says
 * image and "1" otherwise. The list goes out as a Message with what 58 through the static
 * HidePhotoActivity.handler. The work runs inside onStartCommand itself, after which the service
 * stops.
 */
package com.lanbetec.androidgallery.servies;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.lanbetec.androidgallery.activities.HidePhotoActivity;
import com.lanbetec.androidgallery.model.PhotoData;
import com.lanbetec.androidgallery.utils.AppUtils;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;

public class ScanFolderService extends Service {
    public ScanFolderService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Message msg = new Message();
        ArrayList<PhotoData> photoArraylist = new ArrayList<>();
        try {
            // This existence check only logs; it does not guard the listing below.
            if (new File(AppUtils.photoGalleryDir).exists()) {
                Log.e("=======>>>", "Exist");
            } else {
                Log.e("=======>>>", " Not Exist");
            }

            // listFiles() returns null when the directory is missing; the second folder is still
            // listed then.
            File[] files = new File(AppUtils.photoGalleryDir).listFiles();
            if (files != null) for (File f : files) {
                if (!f.getName().equalsIgnoreCase(".nomedia")) {
                    PhotoData photoData = new PhotoData();
                    photoData.setImagePath(f.getAbsolutePath());
                    if (isImageFile(f.getPath())) {
                        photoData.setAlbumType("0");
                    } else {
                        Log.e("album type", "1");
                        photoData.setAlbumType("1");
                    }
                    photoArraylist.add(photoData);
                    Log.e("==>", f.getAbsolutePath() + "");
                }
            }
            // bestGalleryDir is listed only when it exists, and its files are appended after the
            // photo folder's files in the same list.
            if (new File(AppUtils.bestGalleryDir).exists()) {
                File[] bestGalleryFiles = new File(AppUtils.bestGalleryDir).listFiles();
                if (bestGalleryFiles.length > 0) {
                    for (File f : bestGalleryFiles) {
                        if (!f.getName().equalsIgnoreCase(".nomedia")) {
                            PhotoData photoData = new PhotoData();
                            photoData.setImagePath(f.getAbsolutePath());
                            if (isImageFile(f.getPath())) {
                                photoData.setAlbumType("0");
                            } else {
                                Log.e("album type", "1");
                                photoData.setAlbumType("1");
                            }
                            photoArraylist.add(photoData);
                            Log.e("==>", f.getAbsolutePath() + "");
                        }
                    }
                }
            }
            // The message carries what=58 and the combined list as obj, so the receiving handler
            // must cast obj back to a list of PhotoData.
            msg.what = 58;
            msg.obj = photoArraylist;
            HidePhotoActivity.handler.sendMessage(msg);
        } catch (Exception e) {

        }
        stopSelf(startId);
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * The MIME type is guessed from the file name's extension only. For example, "a.jpg" gives
     * "image/jpeg", so the result is true. A name with an unknown extension gives null, so the
     * result is false and the file is tagged "1".
     */
    public static boolean isImageFile(String path) {
        String mimeType = URLConnection.guessContentTypeFromName(path);
        return mimeType != null && mimeType.indexOf("image") == 0;
    }
}
