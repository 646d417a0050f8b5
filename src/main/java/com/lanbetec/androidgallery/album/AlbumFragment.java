/*
 * Shows the user's image and video albums as a three-column grid. When the view is created, or
 * when a reload is called, it checks storage permission and starts an AlbumLoadTask. That task
 * reads photo and video lists stored as JSON in preferences and groups them into AlbumData entries
 * by album id. It then sorts them, may insert placeholder entries and move the camera album first,
 * and on the main thread hands the list to a new AlbumListAdapter. The background step writes the
 * albums field and onPostExecute reads it, and each load replaces it; the host activity serves as
 * context throughout.
 */
package com.lanbetec.androidgallery.album;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.lanbetec.androidgallery.R;
import com.lanbetec.androidgallery.adapters.AlbumListAdapter;
import com.lanbetec.androidgallery.model.AlbumData;
import com.lanbetec.androidgallery.model.PhotoData;
import com.lanbetec.androidgallery.utils.AppUtils;
import com.lanbetec.androidgallery.utils.FolderScanner;
import com.lanbetec.androidgallery.utils.GalleryPreferences;
import com.lanbetec.androidgallery.utils.NetworkChecker;
import com.lanbetec.androidgallery.utils.SharedPrefsUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

/**
 * Suppresses the lint check for fragments with a non-default constructor; the framework recreates
 * fragments through the no-argument one, after which onAttach still supplies the activity.
 */
@SuppressLint("ValidFragment")

public class AlbumFragment extends Fragment {
    /**
     * Path under the external storage root that ends in a separator, so file names can be appended
     * directly.
     */
    public static final String galleryDirPath = Environment.getExternalStorageDirectory() + File.separator + ".PhotoGallery1" + "/";


    public boolean ready = false;
    View rootView;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    /**
     * Rebuilt by each load; holds type 1 album entries and, when headers are inserted, type 2
     * placeholders.
     */
    public ArrayList<AlbumData> albums;
    AlbumListAdapter adapter;
    ProgressBar progressBar;
    NetworkChecker networkChecker;
    Activity activity;
    ProgressDialog progressDialog = null;
    Gson gson = new Gson();
    /**
     * Most recent load; onDestroy cancels it if it has not finished.
     */
    public AlbumLoadTask loadTask;
    /**
     * Gson needs this captured generic type to build a List of PhotoData objects instead of
     * generic maps.
     */
    Type photoListType = new TypeToken<List<PhotoData>>() {
    }.getType();
    /**
     * Set from network availability during each load, and decides whether placeholders are
     * inserted.
     */
    Boolean insertHeaders = false;
    /**
     * True for the first load so the spinner shows, false for reloads so the grid refreshes
     * without it.
     */
    boolean showProgress = false;

    public AlbumFragment() {
    }

    public AlbumFragment(Activity activity) {
        this.activity = activity;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Overwrites any activity passed to the constructor, so the field is set whenever the
        // fragment is attached, including after recreation.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_album, container, false);
        // Registering for the menu and invalidating it makes onPrepareOptionsMenu run and set item
        // visibility for this screen.
        setHasOptionsMenu(true);
        activity.invalidateOptionsMenu();
        setupAlbumList();
        Log.e("newactvitiy", "newactivityl" + new Random().nextInt(5));
        return rootView;
    }


    /**
     * Needs rootView already inflated. The load starts only when permission is already granted;
     * otherwise the permission request is sent and this call ends with no adapter set.
     */
    public void setupAlbumList() {
        showProgress = true;
        networkChecker = new NetworkChecker(activity);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.listAlbum);
        SharedPrefsUtils.getGridNumber(getContext(), "gridnumber", 2);
        // The column count is fixed at three.
        layoutManager = new GridLayoutManager(activity, 3);
        recyclerView.setLayoutManager(layoutManager);
        progressBar = (ProgressBar) rootView.findViewById(R.id.pb_loading);
        if (checkStoragePermission()) {
            loadTask = new AlbumLoadTask();
            loadTask.execute();
        }
    }


    /**
     * Same steps as setupAlbumList but leaves showProgress false, so the grid is rebuilt without
     * the spinner; views are looked up again from rootView.
     */
    public void reloadAlbums() {
        showProgress = false;
        Log.e("album called", "true");
        progressBar = (ProgressBar) rootView.findViewById(R.id.pb_loading);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.listAlbum);
        SharedPrefsUtils.getGridNumber(getContext(), "gridnumber", 2);
        layoutManager = new GridLayoutManager(activity, 3);
        recyclerView.setLayoutManager(layoutManager);
        if (checkStoragePermission()) {
            loadTask = new AlbumLoadTask();
            loadTask.execute();
        }
    }

    /**
     * Hides the selection and editing actions and leaves only settings and add-folder visible
     * while albums are shown.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.menu_hide).setVisible(false);
        menu.findItem(R.id.menu_delete).setVisible(false);
        menu.findItem(R.id.menu_album).setVisible(false);
        menu.findItem(R.id.menu_selectall).setVisible(false);
        menu.findItem(R.id.menu_share).setVisible(false);
        menu.findItem(R.id.menu_sort).setVisible(false);
        menu.findItem(R.id.menu_setting).setVisible(true);
        menu.findItem(R.id.action_add_folder).setVisible(true);
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Returns true at once when the permission is granted, or below API 23 where it comes with
     * installation. Otherwise it returns false and asks for it; the answer arrives later through
     * the activity's permission callback, not through this return value.
     */
    public boolean checkStoragePermission() {

        boolean status = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                status = true;
                Log.v("sdcard", "Permission is granted");

            } else {

                status = false;
                Log.v("sdcard", "Permission is revoked");
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

            }
        } else { //permission is automatically granted on sdk<23 upon installation

            Log.v("sdcard", "Permission is granted");
        }
        return status;

    }


    @Override
    public void onDestroy() {
        // AsyncTask skips onPostExecute for a cancelled task, so no adapter is set on a destroyed
        // view; passing true allows the background thread to be interrupted.
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * Builds the album list off the main thread and installs it on the main thread; as an inner
     * class it reads and writes the fragment's fields directly.
     */
    public class AlbumLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // Any exception while showing the bar is ignored, so the load goes on regardless.
                if (showProgress) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // A fresh list each run, so albums from an earlier load never carry over.
            albums = new ArrayList<AlbumData>();
            ArrayList<PhotoData> albumPhotos;
            AlbumData data;
            FolderScanner scanner = new FolderScanner();
            ArrayList<PhotoData> list;
            // An empty stored string gives an empty list; otherwise Gson parses the JSON, and the
            // null check below also covers Gson returning null.
            if (!GalleryPreferences.getImageList(activity).equals("")) {
                list = gson.fromJson(GalleryPreferences.getImageList(activity), photoListType);
            } else {
                list = new ArrayList<>();
            }
            // Groups photos by album id through AlbumData.equals. The first photo of an album
            // creates the entry and supplies its name, path, date and rotation; later photos are
            // appended to its photos. For stored ids X, Y, X the result is X with two photos and Y
            // with one.
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    albumPhotos = new ArrayList<>();
                    data = new AlbumData();
                    data.setAlbumId(list.get(i).getAlbumId());
                    data.setAlbumName(list.get(i).getAlbumName());
                    data.setAlbumPath(list.get(i).getImagePath());
                    data.setAddedDate(list.get(i).getCreatedDate());
                    data.setRotate(list.get(i).getRotate());
                    if (!albums.contains(data)) {
                        // The count comes from the scanner, not from the size of the grouped
                        // photos list.
                        data.setPhotoCount(scanner.countImages(data.getAlbumId(), activity));
                        // Album type 0 marks image albums here and 1 marks video albums below.
                        data.setAlbumType("0");
                        data.setType(1);
                        albumPhotos.add(list.get(i));
                        data.setPhotos(albumPhotos);
                        albums.add(data);
                    } else {
                        int index = albums.indexOf(data);
                        if (index != -1) {
                            albums.get(index).getPhotos().add(list.get(i));
                        }
                    }
                }
            }

            // Videos are grouped only when this setting reads 1. A video whose album id matches an
            // image album is appended to that album, which keeps album type 0 and its image count.
            if (AppUtils.getVideoIncluded(activity, "param_valid_video_included") == 1) {

                ArrayList<PhotoData> videoslist;
                if (!GalleryPreferences.getVideoList(activity).equals("")) {
                    videoslist = gson.fromJson(GalleryPreferences.getVideoList(activity), photoListType);
                } else {
                    videoslist = new ArrayList<>();
                }
                if (videoslist != null && videoslist.size() > 0) {
                    for (int i = 0; i < videoslist.size(); i++) {
                        albumPhotos = new ArrayList<>();
                        data = new AlbumData();
                        data.setAlbumId(videoslist.get(i).getAlbumId());
                        data.setAlbumName(videoslist.get(i).getAlbumName());
                        data.setAlbumPath(videoslist.get(i).getImagePath());
                        data.setAddedDate(videoslist.get(i).getCreatedDate());
                        data.setRotate(videoslist.get(i).getRotate());
                        if (!albums.contains(data)) {
                            data.setPhotoCount(scanner.countVideos(data.getAlbumId(), activity));
                            data.setAlbumType("1");
                            data.setType(1);
                            albumPhotos.add(videoslist.get(i));
                            data.setPhotos(albumPhotos);
                            albums.add(data);
                        } else {
                            int index = albums.indexOf(data);
                            if (index != -1) {
                                albums.get(index).getPhotos().add(videoslist.get(i));
                            }
                        }
                    }
                }

            }

            if (albums != null && albums.size() > 0) {
                // Orders by addedDate as text, descending, because album2 is compared to album1;
                // strings compare character by character, so text starting with "b" sorts ahead of
                // text starting with "a".
                Collections.sort(albums, new Comparator<AlbumData>() {
                    @Override
                    public int compare(AlbumData album1, AlbumData album2) {
                        return compareAlbums(album1, album2);
                    }

                    public int compareAlbums(AlbumData o1, AlbumData o2) {
                        return o2.getAddedDate().compareTo(o1.getAddedDate());
                    }
                });

                // The loop bound is read again on each pass, so inserted entries extend it. With
                // 12 albums, placeholders go in at 5 and then at 10, the albums pushed to 6 and 11
                // get type 1 on the next passes, and the list ends with 14 entries. With exactly 5
                // albums i never reaches 5, so none is inserted.
                insertHeaders = networkChecker.isNetworkAvailable();
                if (insertHeaders) {
                    // every fifth position gets an empty entry of type 2
                    for (int i = 0; i < albums.size(); i++) {
                        if (i == 0) {
                            albums.get(0).setType(1);
                        } else {
                            if (i % 5 == 0) {
                                AlbumData albumData = new AlbumData();
                                albumData.setType(2);
                                albums.add(i, albumData);
                            } else {
                                albums.get(i).setType(1);
                            }
                        }
                    }
                }
                // move the camera album to the top
                if (AppUtils.getCameraFirst(activity, "param_valid_camera_first") == 1) {
                    // Runs after the placeholders are in place; they have no name, so the null
                    // check skips them. Only the first case-insensitive match is moved: it is
                    // copied, removed and inserted at 0, which pushes each entry before its old
                    // position down by one, placeholders included.
                    for (int i = 0; i < albums.size(); i++) {
                        Log.e("album", albums.get(i).getAlbumName() + "");
                        if (albums.get(i).getAlbumName() != null && albums.get(i).getAlbumName().equalsIgnoreCase("camera")) {
                            AlbumData cameraAlbumData = new AlbumData();
                            cameraAlbumData.setAlbumId(albums.get(i).getAlbumId());
                            cameraAlbumData.setAlbumName(albums.get(i).getAlbumName());
                            cameraAlbumData.setAlbumPath(albums.get(i).getAlbumPath());
                            cameraAlbumData.setAddedDate(albums.get(i).getAddedDate());
                            cameraAlbumData.setRotate(albums.get(i).getRotate());
                            cameraAlbumData.setPhotoCount(albums.get(i).getPhotoCount());
                            cameraAlbumData.setAlbumType(albums.get(i).getAlbumType());
                            cameraAlbumData.setPhotos(albums.get(i).getPhotos());
                            cameraAlbumData.setType(albums.get(i).getType());
                            albums.remove(i);
                            albums.add(0, cameraAlbumData);
                            break;
                        }
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Log.e("", "");
            // Only the first load showed the bar, so only it hides it.
            if (showProgress) {
                progressBar.setVisibility(View.GONE);
            }
            // An empty result replaces the adapter too, so removed albums leave the list.
            adapter = new AlbumListAdapter(activity, albums, AlbumFragment.this);
            recyclerView.setAdapter(adapter);
        }
    }
}
