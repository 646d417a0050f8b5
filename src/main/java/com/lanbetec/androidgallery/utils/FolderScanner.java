/*
 * Builds the list of albums that photos can be moved or copied to, finds removable storage mount
 * points, and counts a media store bucket's images or videos. loadFolders folds image rows of the
 * same bucket into one album with a running count, then appends each empty folder found directly
 * under the album roots saved in GalleryPreferences as JSON. getMountedStoragePaths reads the
 * mount table on its own, and countImages and countVideos share one query helper that differs only
 * in the content URI.
 */
package com.lanbetec.androidgallery.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanbetec.androidgallery.model.AlbumData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the albums that photos can be moved or copied to, the removable storages, and the number
 * of images or videos in an album.
 */
public class FolderScanner {

    /**
     * One album per image bucket of the media store, with a file of that album as its path, then
     * each empty folder under the saved album roots, with the folder itself as its path.
     */
    public ArrayList<AlbumData> loadFolders(Context context) {
        ArrayList<AlbumData> albums = new ArrayList<>();
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        // Rows come sorted by bucket name, so media store albums appear in name order and the
        // empty folders added later always follow them.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " ASC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                AlbumData album = new AlbumData();
                album.setAlbumId(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID)));
                // Here the new album holds only its bucket id, so when AlbumData.equals matches on
                // id, indexOf finds the album that an earlier row of the same bucket created, and
                // this row only raises its count. Example: rows for Camera, Camera and Trips give
                // Camera with 2 and Trips with 1.
                int index = albums.indexOf(album);
                if (index != -1) {
                    albums.get(index).setPhotoCount(albums.get(index).getPhotoCount() + 1);
                    continue;
                }
                album.setAlbumName(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)));
                // The path is the file of the first row seen for the bucket, not a folder.
                album.setAlbumPath(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)));
                album.setAlbumType("0");
                album.setPhotoCount(1);
                albums.add(album);
            }
            cursor.close();
        }

        String savedRoots = GalleryPreferences.getPathList(context);
        if (!savedRoots.equals("")) {
            List<String> roots = new Gson().fromJson(savedRoots, new TypeToken<List<String>>() {
            }.getType());
            for (String root : roots) {
                // listFiles returns null for a root that is missing, is not a directory or is
                // unreadable, and such roots are skipped.
                File[] folders = new File(root).listFiles();
                if (folders == null) continue;
                for (File folder : folders) {
                    File[] content = folder.listFiles();
                    // A plain file yields null and a folder with any entry has a nonzero length,
                    // so only empty directories become albums; the query above never lists them
                    // because they hold no media.
                    if (content != null && content.length == 0) {
                        AlbumData album = new AlbumData();
                        // With no bucket id, the id is the hash of the lowercased path, and the
                        // photo count is left at its default.
                        album.setAlbumId(String.valueOf(folder.getPath().toLowerCase().hashCode()));
                        album.setAlbumName(folder.getName());
                        album.setAlbumPath(folder.getPath());
                        album.setAlbumType("0");
                        albums.add(album);
                    }
                }
            }
        }
        return albums;
    }

    /**
     * Mount points of removable storages, such as "/mnt/media_rw/ABCD-1234", read from the
     * system's mount table.
     */
    public static List<String> getMountedStoragePaths() {
        List<String> paths = new ArrayList<>();
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/mounts"));
            String line;
            while ((line = reader.readLine()) != null) {
                // Each mount table line is space separated with the mount point as its second
                // field; only points under /mnt/media_rw/ are kept, each once.
                String[] fields = line.split(" ");
                if (fields.length > 1 && fields[1].startsWith("/mnt/media_rw/") && !paths.contains(fields[1])) {
                    paths.add(fields[1]);
                }
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return paths;
    }

    public int countImages(String bucketId, Context context) {
        return count(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, bucketId, context);
    }

    public int countVideos(String bucketId, Context context) {
        return count(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, bucketId, context);
    }

    /**
     * The bucket id is bound as a selection argument, and the answer is the cursor's row count; a
     * null cursor counts as 0.
     */
    private int count(Uri uri, String bucketId, Context context) {
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                MediaStore.Images.Media.BUCKET_ID + " = ?", new String[]{bucketId}, null);
        if (cursor == null) return 0;
        int count = cursor.getCount();
        cursor.close();
        return count;
    }
}
