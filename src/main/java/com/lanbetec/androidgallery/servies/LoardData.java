/*
 * Scans the device's MediaStore for images and then videos, turns each row into a PhotoData, and
 * stores each list as JSON through GalleryPreferences. onStartCommand runs the scan on a new
 * background thread and stops the service with its start id when the scan returns. Images are
 * tagged album type "0" and videos "1". Once the video list is saved, a "LoardDataComplete"
 * broadcast with completed=true tells receivers the lists are ready. The Gson instance made in
 * onCreate serialises both lists.
 */
package com.lanbetec.androidgallery.servies;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.provider.MediaStore;

import com.lanbetec.androidgallery.model.PhotoData;
import com.lanbetec.androidgallery.utils.GalleryPreferences;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class LoardData extends Service {
    Gson gson;
    Type listType;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        gson = new Gson();
        listType = new TypeToken<List<PhotoData>>() {
        }.getType();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // The scan runs on its own thread, off the main thread, and the service stops itself once
        // the scan of its latest start is done.
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadMediaFiles();
                stopSelf(startId);
            }
        }).start();
        return super.onStartCommand(intent, flags, startId);
    }

    public void loadMediaFiles() {
        //loading images
        ArrayList<PhotoData> photoslist = new ArrayList<>();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.TITLE, MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.ORIENTATION};
        // Rows come newest first by DATE_TAKEN. A null cursor skips the whole image pass and
        // leaves the stored image list unchanged.
        Cursor cursor = this.getContentResolver().query(uri, projection, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
        if (cursor != null) {
            // These indices are looked up once before the loop, while the date and path columns
            // use getColumnIndexOrThrow on every row.
            int folderNameCol = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            int folderIdCol = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
            int imageTitleCol = cursor.getColumnIndex(MediaStore.Images.Media.TITLE);
            int orientationCol = cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION);
            // Rows 0 through getCount()-1 are visited by position, keeping the DATE_TAKEN order in
            // the list.
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);

                String createdDate = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN));
                String addedDate = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED));
                String imageTitle = cursor.getString(imageTitleCol);
                String imagePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                try {
                    PhotoData photoData = new PhotoData();
                    photoData.setImagePath(imagePath);
                    photoData.setImageName(imageTitle);

                    // A missing date falls back to the current time in milliseconds as a string,
                    // so the created and added dates are never null.
                    if (createdDate == null) {
                        photoData.setCreatedDate(String.valueOf(System.currentTimeMillis()));
                    } else {
                        photoData.setCreatedDate(createdDate);
                    }
                    if (addedDate == null) {
                        photoData.setAddedDate(String.valueOf(System.currentTimeMillis()));
                    } else {
                        photoData.setAddedDate(addedDate);
                    }

                    photoData.setAlbumName(cursor.getString(folderNameCol));
                    photoData.setAlbumId(cursor.getString(folderIdCol));
                    // Images get album type "0", an empty resolution and rotation 0.
                    photoData.setAlbumType("0");
                    photoData.setResolution("");
                    photoData.setRotate(0);
                    // Rows equal to one already listed, as PhotoData.equals decides, are dropped.
                    // The contains scan walks the whole list for each row.
                    if (!photoslist.contains(photoData)) {
                        photoslist.add(photoData);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }


            }
            // The whole image list is written in one call after the loop, replacing the stored
            // JSON.
            GalleryPreferences.setImageList(getApplicationContext(), gson.toJson(photoslist));
            cursor.close();

        }

        ArrayList<PhotoData> videosArray = new ArrayList<>();

        //loading videos
        String[] videoProjection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DATE_TAKEN, MediaStore.Video.Media.DATE_MODIFIED, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.RESOLUTION};
        Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

        // Videos are queried the same way, newest first by DATE_TAKEN, with their duration and
        // resolution columns added.
        Cursor videoCursor = this.getContentResolver().query(videoUri, videoProjection, null, null, MediaStore.Video.Media.DATE_TAKEN + " DESC");
        if (videoCursor != null) {
            int folderVideoCol = videoCursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
            int folderVideoIdCol = videoCursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID);
            int videoTitleCol = videoCursor.getColumnIndex(MediaStore.Video.Media.TITLE);
            int resolutionCol = videoCursor.getColumnIndex(MediaStore.Video.Media.RESOLUTION);
            int durationCol = videoCursor.getColumnIndex(MediaStore.Video.Media.DURATION);
            for (int i = 0; i < videoCursor.getCount(); i++) {
                videoCursor.moveToPosition(i);

                String createdDate = videoCursor.getString(videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_TAKEN));
                String addedDate = videoCursor.getString(videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED));

                String videoTitle = videoCursor.getString(videoTitleCol);
                String videoPath = videoCursor.getString(videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                try {
                    PhotoData photoData = new PhotoData();
                    photoData.setImagePath(videoPath);
                    photoData.setImageName(videoTitle);
                    if (createdDate == null) {
                        photoData.setCreatedDate(String.valueOf(System.currentTimeMillis()));
                    } else {
                        photoData.setCreatedDate(createdDate);
                    }
                    if (addedDate == null) {
                        photoData.setAddedDate(String.valueOf(System.currentTimeMillis()));
                    } else {
                        photoData.setAddedDate(addedDate);
                    }
                    photoData.setAlbumName(videoCursor.getString(folderVideoCol));
                    photoData.setAlbumId(videoCursor.getString(folderVideoIdCol));
                    // Videos get album type "1", the RESOLUTION text and the DURATION in
                    // milliseconds, read as a long.
                    photoData.setAlbumType("1");
                    photoData.setResolution(videoCursor.getString(resolutionCol));
                    photoData.setDurationMillis(videoCursor.getLong(durationCol));
                    photoData.setRotate(0);
                    if (!videosArray.contains(photoData)) {
                        videosArray.add(photoData);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            GalleryPreferences.setVideoList(getApplicationContext(), gson.toJson(videosArray));
            // The completion broadcast goes out only when the video cursor is non-null, after both
            // lists are saved. A null video cursor means receivers get no broadcast.
            Intent intent = new Intent("LoardDataComplete");
            intent.putExtra("completed", true);
            sendBroadcast(intent);
            videoCursor.close();
        }
    }
}
