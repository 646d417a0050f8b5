/*
 * Lists the files kept in a hidden folder on external storage in a grid and moves the selected
 * ones back to where they came from. loadPhotoGrid scans the folder, tags each file as image ("0")
 * or other ("1"), and binds the list to PhotoAdapter. The adapter shares the selectedItems array
 * with the activity to track checked grid positions. Choosing unhide passes copies of the checked
 * entries to UnhideTask, which on a background thread moves or copies each file, registers it in
 * the media store and the saved image or video lists, and trims its record from the hidden-item
 * preference. When the task ends it asks for a storage rescan and rebuilds the grid from the
 * folder.
 */
package com.lanbetec.androidgallery.activities;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanbetec.androidgallery.R;
import com.lanbetec.androidgallery.model.HidePhotoData;
import com.lanbetec.androidgallery.model.PhotoData;
import com.lanbetec.androidgallery.utils.AppUtils;
import com.lanbetec.androidgallery.utils.GalleryPreferences;
import com.lanbetec.androidgallery.utils.SharedPrefsUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.WeakHashMap;

public class PhotoUnhideActivity extends AppCompatActivity {
    /**
     * Folder the hidden files live in, under the root of external storage; the leading dot makes
     * it a hidden directory name. Its listing is the only source of grid items.
     */
    public static final String hiddenDir = Environment.getExternalStorageDirectory() + File.separator + ".PhotoGallery1/";
    /**
     * True while taps toggle checks instead of opening the viewer. A long press or select-all sets
     * it, and removing the last check clears it.
     */
    public boolean selectionMode = false;
    Toolbar toolbar;
    GridView gridView;
    ArrayList<PhotoData> photoList;
    /**
     * Checked state keyed by grid position. The adapter holds this same instance, so replacing the
     * field needs a new adapter, as refreshAdapter does.
     */
    SparseBooleanArray selectedItems;
    ProgressBar progressBar;
    public PhotoLoadTask photoLoadTask;
    /**
     * Video thumbnails by file path. A path mapped to null marks a thumbnail still being made, so
     * getView starts only one task per path while that entry is kept.
     */
    WeakHashMap<String, Bitmap> thumbnailCache = new WeakHashMap<String, Bitmap>();
    private PhotoAdapter adapter;
    /**
     * State of the select-all menu item: when true the next press clears every check, and when
     * false it checks every item.
     */
    boolean selectAllActive = false;
    ProgressDialog unhideDialog = null;
    /**
     * These parse and write the saved image and video lists as PhotoData. UnhideTask declares its
     * own pair, typed for the hidden-item records.
     */
    Gson gson = new Gson();
    Type listType = new TypeToken<List<PhotoData>>() {
    }.getType();
    private InterstitialAd interstitialAd;

    /**
     * Decides by file name only: the MIME type guessed from the extension must start with "image".
     * For example "a.jpg" gives "image/jpeg" and passes, while a name with no known extension
     * gives null and fails.
     */
    public static boolean isImageFile(String path) {

        String mimeType = URLConnection.guessContentTypeFromName(path);
        return mimeType != null && mimeType.indexOf("image") == 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unhidephoto);

        loadPhotoGrid();

        // nextInt(5) returns 0 to 4, so an interstitial ad is requested on about one opening in
        // five.
        Random random = new Random();
        int rand = random.nextInt(5);
        Log.e("newactvitiy", "newactivityl" + rand);
        if (rand == 1) {
            loadAd();
        }
    }

    /**
     * Rebuilds the screen state: lists the hidden folder, tags each file, binds a fresh adapter
     * with an empty selection, and wires the toolbar. It runs on the main thread at creation and
     * again after each unhide.
     */
    public void loadPhotoGrid() {


        gridView = (GridView) findViewById(R.id.gridUnhidePhoto);
        progressBar = (ProgressBar) findViewById(R.id.pb_loading);
        // The column count comes from the stored grid setting, with 3 passed as the default value.
        int gridNumber = SharedPrefsUtils.getGridNumber(getApplicationContext(), "gridnumber", 3);
        gridView.setNumColumns(gridNumber);

        photoList = new ArrayList<PhotoData>();

        File directory = new File(hiddenDir);
        // listFiles returns null when the folder does not exist or cannot be read; the grid is
        // then empty.
        File[] files = directory.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; ++i) {
                File file = files[i];

                PhotoData photoData = new PhotoData();
                photoData.setImagePath(file.getPath());
                // Anything not recognized as an image, videos included, gets album type "1", which
                // the adapter draws with a video thumbnail and a play icon.
                if (isImageFile(file.getPath())) {
                    photoData.setAlbumType("0");
                } else {
                    photoData.setAlbumType("1");
                }

                photoList.add(photoData);


            }
        }


        // A fresh empty selection on every load, so checks from before an unhide do not carry over
        // to the rebuilt positions.
        selectedItems = new SparseBooleanArray();

        adapter = new PhotoAdapter(getApplicationContext(), photoList, selectedItems);
        gridView.setAdapter(adapter);
        progressBar.setVisibility(View.GONE);

        // The toolbar and its up navigation are set up again on each reload. Up returns RESULT_OK
        // and closes the screen, as back does.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Unhide Photos/Videos");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_unhidephotos, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // Home is handled here and then still reaches the switch, whose default branch also passes
        // it to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        switch (item.getItemId()) {
            case R.id.menu_selectall:

                // Clearing ends selection mode and replaces the array with an empty one;
                // refreshAdapter then binds a new adapter to it.
                if (selectAllActive) {
                    selectAllActive = false;
                    selectionMode = false;
                    selectedItems = new SparseBooleanArray();
                    refreshAdapter();

                } else {
                    selectAllActive = true;
                    selectionMode = true;
                    // selectAll sizes its result from the adapter's current items. Any failure
                    // here is ignored, and the grid keeps its old checks.
                    try {
                        selectedItems = adapter.selectAll();
                        refreshAdapter();
                    } catch (Exception e) {
                    }
                }
                break;

            case R.id.menu_unhide:
                // This local list shadows the selectedItems field. It holds copies of the checked
                // entries, with path and album type only.
                ArrayList<PhotoData> selectedItems = adapter.getSelectedPhotos();

                if (selectedItems.size() > 0) {

                    // A new task is made for each press. The files are moved on a background
                    // thread while a progress dialog shows.
                    UnhideTask task = new UnhideTask(selectedItems);
                    task.execute();
                } else {
                    Toast.makeText(getApplicationContext(), "Please select at least one photo first!..", Toast.LENGTH_SHORT).show();
                }

                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    /**
     * Builds a new adapter over the same photoList and the current selectedItems, because
     * PhotoAdapter keeps the array it was built with.
     */
    public void refreshAdapter() {

        adapter = new PhotoAdapter(getApplicationContext(), photoList, selectedItems);
        gridView.setAdapter(adapter);
    }

    /**
     * Makes a small frame for a video: the system MICRO_KIND thumbnail is center-cropped to 80 by
     * 80 pixels, recycling the first bitmap. Any exception is printed, and whatever thumb holds at
     * that point, possibly null, is returned.
     */
    public Bitmap createVideoThumbnail(String path) {
        Bitmap thumb = null;
        try {
            thumb = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MICRO_KIND);
            thumb = ThumbnailUtils.extractThumbnail(thumb, 80, 80, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            thumb.compress(Bitmap.CompressFormat.JPEG, 20, bytes);

        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return thumb;
    }

    /**
     * Builds one video thumbnail off the main thread and shows it in the ImageView it was created
     * for. The path is the first argument to execute.
     */
    private class ThumbnailTask extends AsyncTask<String, Void, Bitmap> {
        String filePath;
        private ImageView imageView;

        public ThumbnailTask(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            return loadThumbnail(params);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            showThumbnail(result);
        }

        /**
         * Runs in the background. Storing the bitmap under the path replaces the null placeholder
         * that getView put there, so later redraws read it from the cache.
         */
        protected Bitmap loadThumbnail(String... params) {

            this.filePath = params[0];
            Bitmap bitmap = createVideoThumbnail(params[0]);
            thumbnailCache.put(filePath, bitmap); // add to cache

            return bitmap;
        }

        /**
         * A cancelled task shows nothing. A null bitmap, as from a failed thumbnail, also leaves
         * the view unchanged.
         */
        protected void showThumbnail(Bitmap bitmap) {
            if (isCancelled()) {
                bitmap = null;
            }

            if (imageView != null && bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Creates the folder and any missing parents when it does not exist yet. The mkdirs result is
     * only logged, so callers go on even when creation failed.
     */
    public void ensureDirectory(String path) {
        File dir = new File(path);

        if (dir.exists() && dir.isDirectory()) {
            Log.e("is directory", "true");
        } else {

            try {

                if (dir.mkdirs()) {
                    System.out.println("Directory created");
                } else {
                    System.out.println("Directory is not created");
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Copies src into dst through a 1024-byte buffer until read returns -1. Returns true after a
     * copy and also when both paths are the same, in which case nothing is copied; a read or write
     * failure surfaces as an IOException instead.
     */
    private boolean copyFile(File src, File dst) throws IOException {
        if (!src.getAbsolutePath().equals(dst.getAbsolutePath())) {
            InputStream in = new FileInputStream(src);
            OutputStream out = new FileOutputStream(dst);

            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();
            return true;
        } else return true;
    }

    /**
     * Holds a cell's three views in its tag, so recycled cells skip findViewById.
     */
    public class ViewHolder {

        ImageView thumbnail;
        ImageView checkBox;
        ImageView playIcon;
    }

    /**
     * Binds the file list to grid cells and reads and writes the shared selection array by
     * position.
     */
    public class PhotoAdapter extends BaseAdapter {
        Context context;
        LayoutInflater inflater;
        SparseBooleanArray selection;
        ArrayList<PhotoData> items = new ArrayList<>();


        PhotoAdapter(Context c, ArrayList<PhotoData> items, SparseBooleanArray selection) {
            context = c;
            inflater = LayoutInflater.from(context);
            this.selection = selection;
            this.items = items;


        }

        /**
         * Returns a new array with every position from 0 to items.size() - 1 set to true. The
         * caller must rebind it, since this adapter's own selection is left unchanged.
         */
        SparseBooleanArray selectAll() {
            SparseBooleanArray newSelectedList = new SparseBooleanArray();

            for (int i = 0; i < items.size(); i++) {
                newSelectedList.put(i, true);
            }

            return newSelectedList;
        }

        /**
         * Walks every position and copies the path and album type of each checked item into a new
         * PhotoData, so the task works on detached copies in grid order.
         */
        ArrayList<PhotoData> getSelectedPhotos() {
            ArrayList<PhotoData> selectedPhotos = new ArrayList<PhotoData>();
            for (int i = 0; i < items.size(); i++) {
                if (selection.get(i) == true) {
                    PhotoData photoData = new PhotoData();
                    photoData.setAlbumType(items.get(i).getAlbumType());
                    photoData.setImagePath(items.get(i).getImagePath());
                    selectedPhotos.add(photoData);
                }
            }

            return selectedPhotos;
        }

        /**
         * Counts true entries for positions inside the list; the click handler uses a count of 0
         * to leave selection mode.
         */
        Integer countSelected() {
            Integer count = 0;

            for (int i = 0; i < items.size(); i++) {
                if (selection.get(i)) {
                    count++;
                }
            }

            return count;
        }

        @Override
        public int getCount() {

            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses the cell when one is passed in, draws the check mark for checked positions, then
         * loads the picture: images through Glide from a file URI, and other files through the
         * thumbnail cache or a new ThumbnailTask, with the play icon shown. Listeners are set
         * again on each bind, so they capture this position.
         */
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            final ViewHolder holder;
            if (view == null) {
                view = inflater.inflate(R.layout.list_item_photo, null);
                holder = new ViewHolder();
                holder.thumbnail = (ImageView) view
                        .findViewById(R.id.ivPhoto);
                holder.checkBox = (ImageView) view.findViewById(R.id.rememberMeCheckBox);
                holder.playIcon = (ImageView) view.findViewById(R.id.ivVideoPlay);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            try {
                // The check mark is drawn from the array on every bind, so a recycled cell does
                // not keep another position's mark.
                if (selection.get(position)) {
                    holder.checkBox.setBackgroundResource(R.drawable.iv_photo_checked);
                    holder.checkBox.setVisibility(View.VISIBLE);
                } else {
                    holder.checkBox.setBackgroundResource(0);
                    holder.checkBox.setVisibility(View.GONE);
                }

                String path = items.get(position).getImagePath();
                // A null or empty path skips picture loading, but the cell still gets listeners
                // below.
                if (path != null && !path.equals("")) {
                    if (items.get(position).getAlbumType().equals("0")) {
                        holder.playIcon.setVisibility(View.GONE);
                        if (AppUtils.getBrightness(getApplicationContext(), "param_valid_brightness") == 0) {
                            Glide.with(context).load("file://" + path).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.thumbnail);

                        } else {
                            Glide.with(context).load("file://" + path).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.thumbnail);

                        }
                    } else {
                        // A cached null means a task for this path is already running, so the cell
                        // gets no picture yet and no second task starts.
                        if (thumbnailCache.containsKey(path)) {
                            holder.thumbnail.setImageBitmap(thumbnailCache.get(path));

                        } else {
                            ThumbnailTask task = new ThumbnailTask(
                                    holder.thumbnail);
                            task.execute(path);
                            // Placeholder entry, written after execute, that the finished task
                            // overwrites with the real bitmap.
                            thumbnailCache.put(path, null); // add to cache
                        }

                        holder.playIcon.setVisibility(View.VISIBLE);
                    }


                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In selection mode a tap flips this position's check: the mark changes on
                        // the tapped view at once and the array entry is inverted.
                        if (selectionMode) {
                            boolean isChecked = selection.get(position);
                            ImageView checkBox = (ImageView) v.findViewById(R.id.rememberMeCheckBox);
                            if (isChecked) {
                                checkBox.setBackgroundResource(0);
                            }
                            if (!isChecked) {
                                checkBox.setBackgroundResource(R.drawable.iv_photo_checked);
                            }
                            selection.put(position, !isChecked);
                            // Unchecking the last item leaves selection mode, so the next tap
                            // opens the viewer.
                            if (countSelected() == 0) {
                                selectionMode = false;
                            }
                        } else {

                            // Outside selection mode the tap opens the full viewer at this
                            // position. The whole list is handed over through a static setter on
                            // that activity, and 49 is the request code.
                            Intent intent = new Intent(PhotoUnhideActivity.this, ImageSlidingActivity.class);
                            intent.putExtra("position", position);
                            ImageSlidingActivity.setImages(photoList);
                            startActivityForResult(intent, 49);

                        }
                        // Redraws every cell so the check marks match the array after either
                        // branch.
                        notifyDataSetChanged();
                    }
                });
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // A long press enters selection mode and then reuses the click handler to
                        // toggle this item. Returning true consumes it, so no second click
                        // follows.
                        selectionMode = true;
                        v.performClick();
                        return true;
                    }
                });

            } catch (Exception e) {

                e.printStackTrace();
            }

            return view;
        }
    }

    /**
     * Background version of the folder scan in loadPhotoGrid: the listing runs in doInBackground,
     * and the adapter is rebuilt on the main thread afterwards. It reaches the activity's fields
     * through its activity field.
     */
    public class PhotoLoadTask extends AsyncTask<Void, Void, Void> {
        PhotoUnhideActivity activity;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            activity.progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            return loadPhotoList(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            onLoadFinished(result);
        }

        /**
         * Fills a new list on the worker thread, with the same image or other classification as
         * loadPhotoGrid.
         */
        protected Void loadPhotoList(Void... params) {
            activity.photoList = new ArrayList<PhotoData>();

            File directory = new File(hiddenDir);
            File[] files = directory.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; ++i) {
                    File file = files[i];

                    PhotoData photoData = new PhotoData();
                    photoData.setImagePath(file.getPath());
                    if (isImageFile(file.getPath())) {
                        photoData.setAlbumType("0");
                    } else {
                        photoData.setAlbumType("1");
                    }

                    activity.photoList.add(photoData);


                }
            }


            return null;
        }

        /**
         * On the main thread it resets the selection, binds a new adapter to the loaded list, then
         * hides the progress bar.
         */
        protected void onLoadFinished(Void result) {
            super.onPostExecute(result);

            activity.selectedItems = new SparseBooleanArray();

            activity.adapter = activity.new PhotoAdapter(activity.getApplicationContext(), activity.photoList, activity.selectedItems);
            activity.gridView.setAdapter(activity.adapter);

            activity.progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Moves each selected file out of the hidden folder and back to the folder recorded when it
     * was hidden, reporting progress as "done/total".
     */
    public class UnhideTask extends AsyncTask<Void, String, Void> {
        ArrayList<PhotoData> items;
        /**
         * Hidden-item records, parsed from preferences with a HidePhotoData list type that shadows
         * the activity's PhotoData one.
         */
        ArrayList<HidePhotoData> metadataList;
        Gson gson = new Gson();
        Type listType = new TypeToken<List<HidePhotoData>>() {
        }.getType();

        public UnhideTask(ArrayList<PhotoData> items) {

            this.items = items;
        }

        /**
         * Shows the progress dialog on the main thread; a failure to show it is ignored.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                unhideDialog = new ProgressDialog(PhotoUnhideActivity.this);
                unhideDialog.setMessage("Unhide Photos... ");
                unhideDialog.show();
            } catch (Exception e) {
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            return unhideFiles(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            finishUnhide(result);
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            updateProgress(progress);
        }

        /**
         * Items are handled in order. sizeTrack counts only items whose media store step finished,
         * so the final count can stay below itemSize.
         */
        protected Void unhideFiles(Void... params) {

            int itemSize;
            itemSize = items.size();
            int sizeTrack = 0;

            for (int i = 0; i < items.size(); i++) {

                // Each item starts without a recorded folder. Without a matching metadata entry,
                // position stays -1: the file goes to the storage root and no entry is read or
                // removed for it (the reads below throw, skipping its media-store step).
                String originalPath = null;
                int position = -1;
                File selectedFile = new File(items.get(i).getImagePath());
                // The records are parsed again for each item, so entries removed and saved at the
                // end of the previous item are already gone here.
                if (!GalleryPreferences.getHidePhoto(getApplicationContext()).equals("")) {
                    metadataList = gson.fromJson(GalleryPreferences.getHidePhoto(getApplicationContext()), listType);

                    HidePhotoData hidePhotoData = new HidePhotoData();
                    hidePhotoData.setImageName(selectedFile.getName());
                    // The lookup relies on HidePhotoData's equals matching an entry that has only
                    // the file name set; the index then gives the record holding the original
                    // path.
                    if (metadataList.contains(hidePhotoData)) {
                        if (metadataList.indexOf(hidePhotoData) != -1) {
                            position = metadataList.indexOf(hidePhotoData);
                            originalPath = metadataList.get(position).getImagePath();
                        }
                    }
                }

                String destinationPath;
                // The file returns to the parent of its original path. For example, an original of
                // DCIM/Camera/a.jpg under storage gives the folder DCIM/Camera and the target
                // DCIM/Camera/a.jpg.
                if (!TextUtils.isEmpty(originalPath)) {
                    File myFile = new File(originalPath);
                    destinationPath = myFile.getParent();
                } else {
                    destinationPath = Environment.getExternalStorageDirectory().getPath();
                }

                // The target folder may be gone since the file was hidden, so it is created before
                // the move.
                ensureDirectory(destinationPath);
                File from = selectedFile;
                File to = new File(destinationPath + "/" + selectedFile.getName());
                // renameTo moves without copying but can return false, for example when source and
                // target are on different file systems. The else branches below then copy and
                // delete instead.
                boolean moveSuccess = from.renameTo(to);


                // Album type "0" marks images; every other type goes through the video branch.
                if (items.get(i).getAlbumType().equals("0")) {

                    try {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, to.getPath());
                        // DATE_TAKEN comes from the moved file's modification time, and
                        // DATE_MODIFIED comes from the added date stored when the file was hidden.
                        long millis = to.lastModified();
                        values.put(MediaStore.Images.Media.DATE_TAKEN, millis);
                        values.put(MediaStore.Images.Media.DATE_MODIFIED, metadataList.get(position).getAddedDate());


                        if (moveSuccess) {
                            getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                            Uri fileUri;
                            // From Android N on, the notified URI comes from the app's
                            // FileProvider authority; older releases use a plain file URI.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                fileUri = FileProvider.getUriForFile(PhotoUnhideActivity.this, "com.lanbetec.androidgallery.provider", to);

                            } else {
                                fileUri = Uri.fromFile(to);

                            }
                            getContentResolver().notifyChange(fileUri, null);

                            // Adds the file to the saved image list with the rotation stored when
                            // it was hidden.
                            addImageToMedia(to.getPath(), metadataList.get(position).getRotate());
                            sizeTrack += 1;
                            publishProgress(sizeTrack + "/" + itemSize);
                            // remove(int) drops the record by index. The trimmed list is then
                            // written to the preference after this item.
                            metadataList.remove(position);
                        } else {


                            try {
                                copyFile(selectedFile, to);
                            } catch (IOException e) {
                                // The file stays hidden; nothing is registered or deleted.
                                e.printStackTrace();
                                continue;
                            }


                            getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                            getContentResolver().notifyChange(Uri.parse("file://" + to.getPath()), null);
                            addImageToMedia(to.getPath(), metadataList.get(position).getRotate());
                            sizeTrack += 1;
                            publishProgress(sizeTrack + "/" + itemSize);
                            metadataList.remove(position);
                            // The source is deleted only after a copy that succeeded.
                            selectedFile.delete();
                        }
                    } catch (Exception e) {

                    }
                } else {
                    try {

                        ContentValues values = new ContentValues();

                        values.put(MediaStore.Video.Media.DATA, to.getPath());
                        long millis = to.lastModified();
                        values.put(MediaStore.Video.Media.DATE_TAKEN, millis);
                        values.put(MediaStore.Video.Media.DATE_MODIFIED, metadataList.get(position).getAddedDate());
                        // The stored duration is a string that Long.parseLong turns into
                        // milliseconds. A value it cannot parse throws NumberFormatException into
                        // the catch below, after the file has already moved.
                        values.put(MediaStore.Video.Media.DURATION, Long.parseLong(metadataList.get(position).getDurationMillis()));
                        if (moveSuccess) {
                            getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);


                            Uri fileUri;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                fileUri = FileProvider.getUriForFile(PhotoUnhideActivity.this, "com.lanbetec.androidgallery.provider", to);

                            } else {
                                fileUri = Uri.fromFile(to);

                            }
                            getContentResolver().notifyChange(fileUri, null);

                            // The video entry is built from the media store row for the new path.
                            addVideoToMedia(to.getPath(), selectedFile.getPath());
                            sizeTrack += 1;
                            publishProgress(sizeTrack + "/" + itemSize);
                            metadataList.remove(position);

                        } else {


                            try {
                                copyFile(selectedFile, to);
                            } catch (IOException e) {
                                e.printStackTrace();
                                continue;
                            }
                            getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                            getContentResolver().notifyChange(Uri.parse("file://" + to.getPath()), null);
                            addVideoToMedia(to.getPath(), selectedFile.getPath());
                            sizeTrack += 1;
                            publishProgress(sizeTrack + "/" + itemSize);
                            metadataList.remove(position);
                            selectedFile.delete();
                        }
                    } catch (Exception e) {

                    }
                }

                // Writes the remaining metadata back to the hidden-item preference after every item.
                GalleryPreferences.setHidePhoto(getApplicationContext(), gson.toJson(metadataList));
            }
            return null;
        }

        /**
         * Shows the latest "done/total" text. After the second item of five, for example, the
         * message reads "2/5 Unhide Photos... ".
         */
        protected void updateProgress(String... progress) {
            super.onProgressUpdate(progress);
            unhideDialog.setMessage(progress[0] + " Unhide Photos... ");
        }

        /**
         * Runs on the main thread: closes the dialog, asks for a rescan of all external storage,
         * reloads the grid from the hidden folder so moved files drop out, and sets the shared
         * AppUtils flag.
         */
        protected void finishUnhide(Void result) {
            super.onPostExecute(result);
            try {
                if (unhideDialog.isShowing())
                    unhideDialog.dismiss();
            } catch (Exception e) {

            }

            // From KitKat on, the scan request uses the scanner intent; older releases broadcast a
            // media-mounted intent for the storage root.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri =
                        Uri.parse("file://" + Environment.getExternalStorageDirectory());
                mediaScanIntent.setData(contentUri);
                sendBroadcast(mediaScanIntent);
            } else {
                Uri contentUri =
                        Uri.parse("file://" + Environment.getExternalStorageDirectory());
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, contentUri));
            }
            // Reloading also resets the selection, since moved files shift the grid positions.
            loadPhotoGrid();
            AppUtils.isEnabled = true;
            Toast.makeText(PhotoUnhideActivity.this, "Photos Unhidden", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Back reports RESULT_OK to the caller whether or not anything was unhidden.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Queries the media store for rows whose DATA equals path. For each row it adds a video
     * PhotoData with bucket, title, dates, resolution and duration to the saved video list, unless
     * an entry with that path is already there. The list is parsed with the activity-level
     * PhotoData type and written back once after the loop.
     */
    public void addVideoToMedia(String path, String originalPath) {
        // Look up the moved video in the media store and add it to the saved video list
        ContentResolver cr = getContentResolver();
        String[] VIDEO_PROJECTION = {
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.DATE_TAKEN,
                MediaStore.Video.Media.DATE_MODIFIED,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.BUCKET_ID,
                MediaStore.Video.VideoColumns.DURATION,
                MediaStore.Video.VideoColumns.RESOLUTION
        };
        String selection = MediaStore.Video.Media.DATA + "=?";

        // The path is bound as a selection argument, so the match is exact on the stored DATA
        // value.
        Cursor cursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, VIDEO_PROJECTION, selection,
                new String[]{path},
                null);

        if (cursor != null) {

            int bucketColumn = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
            int bucketIdColumn = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID);
            int titleColumn = cursor.getColumnIndex(MediaStore.Video.Media.TITLE);
            int durationIndex = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION);
            int resolutionIndex = cursor.getColumnIndex(MediaStore.Video.VideoColumns.RESOLUTION);
            ArrayList<PhotoData> itemList = null;
            for (int i = 0; i < cursor.getCount(); i++) {

                cursor.moveToPosition(i);

                String created = cursor.getString(
                        cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_TAKEN));
                String added = cursor.getString(
                        cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED));
                String title = cursor.getString(titleColumn);
                String data = cursor.getString(
                        cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                try {
                    PhotoData photoData = new PhotoData();
                    photoData.setImagePath(data);
                    photoData.setImageName(title);
                    photoData.setCreatedDate(created);
                    photoData.setAddedDate(added);

                    photoData.setAlbumName(cursor.getString(bucketColumn));
                    photoData.setAlbumId(cursor.getString(bucketIdColumn));
                    photoData.setAlbumType("1");
                    photoData.setRotate(0);
                    photoData.setResolution(cursor.getString(resolutionIndex));
                    long durationMillis = cursor.getLong(durationIndex);
                    photoData.setDurationMillis(durationMillis);

                    // The saved list is parsed again for each row. The membership check relies on
                    // PhotoData's equals matching an entry with only the path set.
                    if (!GalleryPreferences.getVideoList(getApplicationContext()).equals("")) {
                        itemList = gson.fromJson(GalleryPreferences.getVideoList(getApplicationContext()), listType);

                        PhotoData pathOnly = new PhotoData();
                        pathOnly.setImagePath(path);
                        if (!itemList.contains(pathOnly)) {

                            itemList.add(photoData);
                        }
                    } else {
                        // With nothing saved yet the list starts empty, so the new entry is always
                        // added.
                        itemList = new ArrayList<PhotoData>();


                        PhotoData pathOnly = new PhotoData();
                        pathOnly.setImagePath(path);
                        if (!itemList.contains(pathOnly)) {
                            itemList.add(photoData);
                        }


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // If the query returns no rows, itemList stays null and the saved list is kept.
            if (itemList != null) GalleryPreferences.setVideoList(getApplicationContext(), gson.toJson(itemList));
            cursor.close();
        }
    }

    /**
     * Same lookup as addVideoToMedia, for images: album type "0", an empty resolution, and the
     * rotation passed in rather than a value read from the store.
     */
    public void addImageToMedia(String path, int rotate) {
        // Look up the moved image in the media store and add it to the saved image list
        ContentResolver cr = getContentResolver();
        String[] IMAGE_PROJECTION = {
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.TITLE,
                MediaStore.Images.Media.DATE_TAKEN,
                MediaStore.Images.Media.DATE_MODIFIED,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.ORIENTATION
        };

        String selection = MediaStore.Images.Media.DATA + "=?";


        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION, selection,
                new String[]{path},
                null);


        if (cursor != null) {


            int bucketColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            int bucketIdColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
            int titleColumn = cursor.getColumnIndex(MediaStore.Images.Media.TITLE);
            int orientationIndex = cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION);
            ArrayList<PhotoData> itemList = null;
            for (int i = 0; i < cursor.getCount(); i++) {

                cursor.moveToPosition(i);

                String created = cursor.getString(
                        cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN));
                String added = cursor.getString(
                        cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED));
                String title = cursor.getString(titleColumn);
                String data = cursor.getString(
                        cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                try {


                    PhotoData photoData = new PhotoData();
                    photoData.setImagePath(data);
                    photoData.setImageName(title);
                    photoData.setCreatedDate(created);
                    photoData.setAddedDate(added);

                    photoData.setAlbumName(cursor.getString(bucketColumn));
                    photoData.setAlbumId(cursor.getString(bucketIdColumn));
                    photoData.setAlbumType("0");
                    photoData.setResolution("");
                    photoData.setRotate(rotate);

                    if (!GalleryPreferences.getImageList(getApplicationContext()).equals("")) {
                        itemList = gson.fromJson(GalleryPreferences.getImageList(getApplicationContext()), listType);
                        PhotoData pathOnly = new PhotoData();
                        pathOnly.setImagePath(path);
                        if (!itemList.contains(pathOnly)) {
                            itemList.add(photoData);
                        }
                    } else {
                        itemList = new ArrayList<PhotoData>();
                        PhotoData pathOnly = new PhotoData();
                        pathOnly.setImagePath(path);
                        if (!itemList.contains(pathOnly)) {
                            itemList.add(photoData);
                        }

                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // If no row matched the path, itemList is null and the saved list is kept.
            if (itemList != null) GalleryPreferences.setImageList(getApplicationContext(), gson.toJson(itemList));

            cursor.close();
        }
    }

    @Override
    public void onDestroy() {
        // Cancels a load task that has not finished, so it stops before the activity is destroyed.
        if (photoLoadTask != null && photoLoadTask.getStatus() != AsyncTask.Status.FINISHED) {
            photoLoadTask.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * Requests an interstitial ad and shows it as soon as it loads; a failed load only reaches the
     * parent listener.
     */
    public void loadAd() {
        interstitialAd = new InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId(getResources().getString(R.string.intersial_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

        interstitialAd.setAdListener(new QuietAdListener(getApplicationContext()) {

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }

            @Override
            public void onAdFailedToLoad(int error) {
                super.onAdFailedToLoad(error);
            }
        });


    }

}
