// Stand-in for the device's media provider (MediaStore, authority "media"), which the host here,
// Robolectric, does not have. It keeps an "images" and a "video" table in SQLite with the columns
// the app reads. Like the device it fills the columns it derives from a file (title, display name,
// bucket id and name from the folder, dates, size, and a video's duration and resolution), deletes
// the file of a deleted row, and scans a folder for pictures and videos through
// call("scan", folderPath, null). The host registers it for the authority "media".
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URLConnection;

public class MediaProvider extends ContentProvider {
    private static final int IMAGES = 1, IMAGE_ID = 2, VIDEO = 3, VIDEO_ID = 4;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI("media", "*/images/media", IMAGES);
        MATCHER.addURI("media", "*/images/media/#", IMAGE_ID);
        MATCHER.addURI("media", "*/video/media", VIDEO);
        MATCHER.addURI("media", "*/video/media/#", VIDEO_ID);
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "media.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String table : new String[]{"images", "video"}) {
                    db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                            + " _data TEXT UNIQUE, _display_name TEXT, title TEXT, mime_type TEXT, _size INTEGER,"
                            + " datetaken INTEGER, date_added INTEGER, date_modified INTEGER,"
                            + " bucket_id INTEGER, bucket_display_name TEXT, orientation INTEGER DEFAULT 0,"
                            + " duration INTEGER, resolution TEXT, width INTEGER, height INTEGER)");
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private static String table(Uri uri) {
        int match = MATCHER.match(uri);
        if (match == IMAGES || match == IMAGE_ID) return "images";
        if (match == VIDEO || match == VIDEO_ID) return "video";
        // Only image and video media uris match here, so audio, files and other uris that the
        // device's provider serves throw IllegalArgumentException instead.
        throw new IllegalArgumentException("Unknown media uri " + uri);
    }

    /** Adds the row id of an item uri to the caller's selection. */
    private static String where(Uri uri, String selection) {
        int match = MATCHER.match(uri);
        if (match != IMAGE_ID && match != VIDEO_ID) return selection;
        String byId = "_id = " + ContentUris.parseId(uri);
        return selection == null ? byId : byId + " AND (" + selection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = helper.getReadableDatabase().query(table(uri), projection, where(uri, selection),
                selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        String path = row.getAsString(MediaStore.MediaColumns.DATA);
        if (path != null) deriveColumns(new File(path), row);
        long id = helper.getWritableDatabase().insertWithOnConflict(table(uri), null, row, SQLiteDatabase.CONFLICT_REPLACE);
        if (id == -1) return null;
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        ContentValues row = new ContentValues(values);
        String path = row.getAsString(MediaStore.MediaColumns.DATA);
        if (path != null) deriveColumns(new File(path), row);
        int count = helper.getWritableDatabase().update(table(uri), row, where(uri, selection), selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /** Deletes the rows and, as the device does, their files. */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.query(table(uri), new String[]{MediaStore.MediaColumns.DATA}, where(uri, selection),
                selectionArgs, null, null, null);
        while (cursor.moveToNext()) {
            if (cursor.getString(0) != null) new File(cursor.getString(0)).delete();
        }
        cursor.close();
        int count = db.delete(table(uri), where(uri, selection), selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // Always null in this stub, whereas the device's provider gives the MIME type of the
        // matched uri, such as the directory type for an images collection.
        return null;
    }

    /** "scan": inserts a row for each picture and video in the folder given as arg. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"scan".equals(method)) return null;
        File[] files = new File(arg).listFiles();
        int scanned = 0;
        if (files != null) {
            for (File file : files) {
                String mime = URLConnection.guessContentTypeFromName(file.getName());
                if (mime == null || !(mime.startsWith("image/") || mime.startsWith("video/"))) continue;
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, file.getPath());
                insert(mime.startsWith("image/") ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        : MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                scanned++;
            }
        }
        Bundle result = new Bundle();
        result.putInt("scanned", scanned);
        return result;
    }

    /** The columns the device derives from the file, where the caller gave none. */
    private static void deriveColumns(File file, ContentValues row) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        File folder = file.getParentFile();
        putIfAbsent(row, MediaStore.MediaColumns.DISPLAY_NAME, name);
        putIfAbsent(row, MediaStore.MediaColumns.TITLE, dot > 0 ? name.substring(0, dot) : name);
        putIfAbsent(row, MediaStore.MediaColumns.MIME_TYPE, URLConnection.guessContentTypeFromName(name));
        putIfAbsent(row, MediaStore.MediaColumns.SIZE, file.length());
        putIfAbsent(row, MediaStore.Images.Media.DATE_TAKEN, file.lastModified());
        putIfAbsent(row, MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
        putIfAbsent(row, MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        if (folder != null) {
            putIfAbsent(row, MediaStore.Images.Media.BUCKET_ID, folder.getPath().toLowerCase().hashCode());
            putIfAbsent(row, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, folder.getName());
        }
        // Width, height and orientation are never derived in this stub, so they stay null or 0
        // unless the caller sets them, whereas the device reads them from the file itself (EXIF
        // data for images).
        long[] movie = readMovieHeader(file);
        if (movie != null) {
            putIfAbsent(row, MediaStore.Video.Media.DURATION, movie[0]);
            putIfAbsent(row, MediaStore.Video.Media.RESOLUTION, movie[1] + "x" + movie[2]);
        }
    }

    private static void putIfAbsent(ContentValues row, String column, Object value) {
        if (row.containsKey(column) || value == null) return;
        if (value instanceof Long) row.put(column, (Long) value);
        else if (value instanceof Integer) row.put(column, (Integer) value);
        else row.put(column, value.toString());
    }

    /**
     * Duration in ms, width and height of an MP4/3GP movie, read from its "mvhd" and first video
     * "tkhd" boxes; null for a file that is not such a movie.
     */
    private static long[] readMovieHeader(File file) {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            long[] movie = null;
            long end = in.length();
            long pos = 0;
            while (pos + 8 <= end) {
                in.seek(pos);
                long size = in.readInt() & 0xffffffffL;
                int type = in.readInt();
                if (size == 1) size = in.readLong();
                else if (size == 0) size = end - pos;
                if (size < 8) return null;
                if (type == box("moov") || type == box("trak")) {
                    pos += 8;
                    continue;
                }
                if (type == box("mvhd")) {
                    int version = in.readUnsignedByte();
                    in.skipBytes(3 + (version == 1 ? 16 : 8));
                    long timescale = in.readInt() & 0xffffffffL;
                    long duration = version == 1 ? in.readLong() : in.readInt() & 0xffffffffL;
                    if (timescale == 0) return null;
                    movie = new long[]{duration * 1000 / timescale, 0, 0};
                } else if (type == box("tkhd") && movie != null && movie[1] == 0) {
                    in.seek(pos + size - 8);
                    movie[1] = (in.readInt() & 0xffffffffL) >> 16;
                    movie[2] = (in.readInt() & 0xffffffffL) >> 16;
                }
                pos += size;
            }
            return movie;
        } catch (IOException e) {
            return null;
        }
    }

    private static int box(String type) {
        return (type.charAt(0) << 24) | (type.charAt(1) << 16) | (type.charAt(2) << 8) | type.charAt(3);
    }
}
