/*
 * Binds a RecyclerView list of albums, each row showing a cover, a name and an item count, and
 * runs the album actions offered by a long press. A tap opens AlbumPhotoListActivity with the
 * album's photos. A long press shows a Hide / Delete Album / Cancel menu. Hide runs HideAlbumTask,
 * which tries to move each image and video of the album's MediaStore bucket into hiddenDir,
 * records it in a saved hidden list and drops it from the saved image or video list. Delete asks
 * for confirmation and then runs DeleteAlbumTask, which removes the bucket's MediaStore rows and
 * saved list entries. Both tasks share the progressDialog field, then remove the row at their
 * captured position and report to the activity through its Callback.
 */
package com.lanbetec.androidgallery.adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog.Builder;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanbetec.androidgallery.R;
import com.lanbetec.androidgallery.activities.AlbumPhotoListActivity;
import com.lanbetec.androidgallery.album.AlbumFragment;
import com.lanbetec.androidgallery.model.AlbumData;
import com.lanbetec.androidgallery.model.HidePhotoData;
import com.lanbetec.androidgallery.model.PhotoData;
import com.lanbetec.androidgallery.utils.Callback;
import com.lanbetec.androidgallery.utils.GalleryPreferences;
import com.lanbetec.androidgallery.utils.AppUtils;
import com.google.android.gms.ads.AdView;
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
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public class AlbumListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Set only for the duration of a long-press handler; while it is true a tap does not open the
     * album.
     */
    public boolean longPressActive = false;
    Activity activity;
    ArrayList<AlbumData> albums;
    /**
     * Maps a video cover path to its thumbnail, where a null value marks a thumbnail still being
     * built. Keys are held weakly, so an entry can disappear once nothing else references that
     * path string, and the next bind then starts a new task.
     */
    WeakHashMap<String, Bitmap> bitmapCache = new WeakHashMap<>();
    Callback listener;
    Gson gson = new Gson();
    /**
     * Gson needs this captured generic type to parse the saved image and video lists into
     * PhotoData lists; both tasks reuse it.
     */
    Type photoListType = new TypeToken<List<PhotoData>>() {
    }.getType();

    AlbumFragment fragment;

    /**
     * The album list is kept by reference, so the removals done by the tasks also change the
     * caller's list.
     */
    public AlbumListAdapter(Activity activity, ArrayList<AlbumData> albumArrayList, AlbumFragment fragment) {
        this.activity = activity;
        this.albums = albumArrayList;
        this.fragment = fragment;
        // The activity must implement Callback, or this cast throws ClassCastException; the tasks
        // call its onComplete when they finish.
        this.listener = (Callback) activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The view type from getItemViewType is not consulted here; every row inflates
        // list_item_album.
        return new AlbumViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_album, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        AlbumViewHolder albumViewHolder = (AlbumViewHolder) viewHolder;

        String coverPath = (albums.get(i)).getAlbumPath();
        // Rows with a null or empty cover path skip image loading entirely; the name and count
        // below are still set.
        if (!(coverPath == null || coverPath.equals("")) ) {
            // Album type "0" is loaded as an image file through Glide; any other type is treated
            // as a video and gets a frame thumbnail from ThumbnailTask.
            if (albums.get(i).getAlbumType().equals("0")) {
                // Every branch of this rotation and brightness test issues the same Glide request:
                // the file URL with DiskCacheStrategy.ALL.
                if (albums.get(i).getRotate() == 0 && AppUtils.getBrightness(activity, "param_valid_brightness") == 0) {
                    Glide.with(activity).load("file://" + coverPath).diskCacheStrategy(DiskCacheStrategy.ALL).into(albumViewHolder.thumbnail);
                } else if (albums.get(i).getRotate() != 0 && AppUtils.getBrightness(activity, "param_valid_brightness") == 0) {
                    Glide.with(activity).load("file://" + coverPath).diskCacheStrategy(DiskCacheStrategy.ALL).into(albumViewHolder.thumbnail);
                } else if (albums.get(i).getRotate() == 0 && AppUtils.getBrightness(activity, "param_valid_brightness") == 1) {
                    Glide.with(activity).load("file://" + coverPath).diskCacheStrategy(DiskCacheStrategy.ALL).into(albumViewHolder.thumbnail);
                } else {
                    Glide.with(activity).load("file://" + coverPath).diskCacheStrategy(DiskCacheStrategy.ALL).into(albumViewHolder.thumbnail);
                }
                // A second request for the same file follows into the same view; Glide replaces
                // the earlier request made on that target.
                if (albums.get(i).getRotate() == 0) {
                    Glide.with(activity).load("file://" + coverPath).diskCacheStrategy(DiskCacheStrategy.ALL).into(albumViewHolder.thumbnail);
                } else {
                    Glide.with(activity).load("file://" + coverPath).diskCacheStrategy(DiskCacheStrategy.ALL).into(albumViewHolder.thumbnail);
                }
            } else {
                try {
                    // A cached bitmap is shown directly; a key that still holds null, because its
                    // task is running, sets a null image on the view.
                    if (bitmapCache.containsKey(coverPath)) {
                        albumViewHolder.thumbnail.setImageBitmap(bitmapCache.get(coverPath));
                    } else {
                        new ThumbnailTask(albumViewHolder.thumbnail).execute(new String[]{coverPath});
                        // The null entry marks the path as in progress, so later binds of the same
                        // album do not start another task; the task later overwrites it with the
                        // finished bitmap.
                        bitmapCache.put(coverPath, null);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        albumViewHolder.nameText.setText((albums.get(i)).getAlbumName());
        // Concatenating with "" passes a String, since TextView.setText(int) would treat the count
        // as a string resource id.
        albumViewHolder.countText.setText(""+(albums.get(i)).getPhotoCount());

        // The listeners capture the bind-time index i and read albums.get(i) only when they fire.
        albumViewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!longPressActive) {
                    // Empty albums ignore taps. The photos go both to a static setter on
                    // AlbumPhotoListActivity and into the "data" extra, and the extra keys,
                    // including "photoount", are the names the receiving side reads.
                    if (albums.get(i).getPhotoCount() > 0) {
                        Intent intent = new Intent(activity, AlbumPhotoListActivity.class);
                        AlbumPhotoListActivity.setPhotoList(albums.get(i).getPhotos());

                        intent.putExtra("data", albums.get(i).getPhotos());
                        intent.putExtra("albumname", ""+albums.get(i).getAlbumName());
                        intent.putExtra("albumid", ""+albums.get(i).getAlbumId());
                        intent.putExtra("photoount", albums.get(i).getPhotoCount());
                        // Request code 49 identifies this launch when the result returns to the
                        // activity's onActivityResult.
                        activity.startActivityForResult(intent, 49);
                    }
                }

            }
        });

        albumViewHolder.container.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning true consumes the long press, so the click listener does not also
                // fire. The flag is back to false before the handler returns, because the options
                // dialog is only shown and not waited on.
                longPressActive = true;
                if (longPressActive) {
                    showAlbumOptions(i);
                    longPressActive = false;
                }
                return true;
            }
        });

    }

    @Override
    public int getItemCount() {
        return this.albums.size();
    }

    @Override
    public int getItemViewType(int i) {
        return this.albums.get(i).getType();
    }

    /**
     * Views are looked up only when the row is not an AdView; for an AdView row all four fields
     * stay null.
     */
    public class AlbumViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView nameText;
        TextView countText;
        LinearLayout container;
        public AlbumViewHolder(View itemView) {
            super(itemView);
            if (!(this.itemView instanceof AdView)) {
                this.thumbnail = (ImageView) itemView.findViewById(R.id.ivAlbum);
                this.nameText = (TextView) itemView.findViewById(R.id.tvAlbum);
                this.countText = (TextView) itemView.findViewById(R.id.tvAlbumCount);
                this.container = (LinearLayout) itemView.findViewById(R.id.lout_main);
            }
        }
    }


    /**
     * Returns an 80x80 center-cropped frame of the video at videoPath, or null. If no frame can be
     * read, createVideoThumbnail gives null, extractThumbnail passes the null on, and the compress
     * call throws a NullPointerException that is caught and printed, so null is returned.
     */
    public Bitmap createThumbnail(String videoPath) {
        Bitmap bitmap = null;
        try {
            bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MICRO_KIND);

            // The source bitmap is recycled once it has been scaled.
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, 80, 80, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // JPEG quality 20 into memory; the returned bitmap is the scaled one, not a decoded
            // copy of these bytes.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 20, bytes);

        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Builds one video thumbnail off the main thread and stores it in bitmapCache under its path,
     * then hands it to the view it was started for.
     */
    private class ThumbnailTask extends AsyncTask<String, Void, Bitmap> {
        String path;
        private ImageView target;

        public ThumbnailTask(ImageView targetView) {
            target = targetView;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            path = params[0];
            Bitmap bitmap = createThumbnail(params[0]);
            // The cache write happens on the background thread, so a later bind finds the finished
            // bitmap even if this row's view has since been reused.
            bitmapCache.put(path, bitmap);
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // A cancelled task shows nothing, and a null thumbnail also leaves the view unchanged.
            if (isCancelled()) {
                result = null;
            }
            if (target != null && result != null) {
                target.setImageBitmap(result);
            }
        }
    }


    /**
     * Menu positions map to actions by index: 0 hides the album, 1 asks to confirm deletion, 2
     * closes the dialog. The album is looked up by i only when an item is picked.
     */
    public void showAlbumOptions(final int i) {
        List<String> list = new ArrayList<>();
        list.add("Hide");
        list.add("Delete Album");
        list.add("Cancel");
        CharSequence[] charSequenceArr = list.toArray(new String[list.size()]);
        Builder builder = new Builder(this.activity);
        builder.setItems(charSequenceArr, new OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (item == 2) {
                    dialog.cancel();
                } else if (item == 1) {
                    confirmDeleteAlbum(i);
                } else if (item == 0) {
                    // The hidden directory is created before the task starts, because every file
                    // is renamed or copied into it.
                    ensureHiddenDir();
                    new HideAlbumTask((albums.get(i)).getAlbumId(),i).execute(new Void[0]);
                }
            }
        });
        builder.create().show();
    }

    /**
     * Computed once when the class loads: the external storage root plus ".PhotoGallery1/". The
     * trailing separator lets it serve directly as a directory path.
     */
    public static final String hiddenDir = Environment.getExternalStorageDirectory() + File.separator + ".PhotoGallery1/";

    /**
     * Moves each image and then each video of one MediaStore bucket into hiddenDir on a background
     * thread. For each file it tries a rename first and falls back to copy-then-delete. After a
     * move it removes the media row and, when the file is in the saved image or video list,
     * transfers its metadata to the saved hidden list. position is the adapter row removed when
     * the task ends.
     */
    public class HideAlbumTask extends AsyncTask<Void, String, Void> {
        String bucketId;
        int position = 0;
        HideAlbumTask(String bucketId, int position) {
            this.bucketId = bucketId;
            this.position = position;
        }
        /**
         * Failures while creating or showing the dialog are swallowed, leaving progressDialog
         * unset or not showing.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                progressDialog = new ProgressDialog(activity);
                progressDialog.setMessage("Hide Album... ");
                progressDialog.show();
            } catch (Exception ex) {

            }
        }

        protected Void doInBackground(Void... voids) {

            ArrayList<HidePhotoData> info;
            Type type = new TypeToken<List<HidePhotoData>>() {
            }.getType();
            // An empty stored string means no hidden list exists yet; otherwise the saved JSON is
            // parsed and new entries are appended to it.
            if (!GalleryPreferences.getHidePhoto(activity).equals("")) {
                info = gson.fromJson(GalleryPreferences.getHidePhoto(activity), type);
            }else{
                info = new ArrayList<>();
            }

            // Progress counter keeps running from the images into the videos
            int hiddenMediaCount = 0;

            try {
                // The album id is matched against the bucket_id column, and rows come newest first
                // by DATE_TAKEN. If the query returns null, getCount throws and the outer catch
                // skips all images, but the video pass below still runs.
                String where = "bucket_id = \"" + bucketId + "\"";
                String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.DATE_MODIFIED};
                Cursor cur = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        projection, where, null, MediaStore.Images.Media.DATE_TAKEN+" DESC");
                // totalMediaCount is this pass's own row count, while hiddenMediaCount carries
                // over. With 3 images and 2 videos that are all renamed, the dialog shows 1/3,
                // 2/3, 3/3 and then 4/2, 5/2.
                int totalMediaCount = cur.getCount();
                if (cur.getCount() > 0) {
                    ArrayList<PhotoData> photoList;
                    // The saved image list is loaded once per pass and rewritten to preferences
                    // after each hidden file, so files processed before an interruption are
                    // already recorded.
                    if (!GalleryPreferences.getImageList(activity).equals("")) {
                        photoList = gson.fromJson(GalleryPreferences.getImageList(activity), photoListType);
                    } else {
                        photoList = new ArrayList<>();
                    }
                    for (int i = 0; i < cur.getCount(); i++) {
                        cur.moveToPosition(i);
                        String path = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                        File file = new File(path);
                        // The hidden name keeps the file name; a name already in the vault gets a
                        // numbered one, so no hidden file is overwritten.
                        File newFile = AppUtils.unusedFile(hiddenDir, file.getName());

                        // renameTo succeeds only when the move needs no data copy, for example
                        // within one filesystem; when it returns false the copy branch below is
                        // used.
                        boolean moved = file.renameTo(newFile);
                        if (moved) {
                            try {

                                // The MediaStore row is deleted by its old path, so the gallery
                                // stops listing the file that now sits under hiddenDir.
                                activity.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + "=?", new String[]{file.getPath()});
                                PhotoData pdata = new PhotoData();
                                pdata.setImagePath(path);
                                // The lookup uses PhotoData equality against an object that
                                // carries only this path. A file missing from the saved list is
                                // still moved, but it gets no hidden-list entry.
                                if (photoList.contains(pdata)) {
                                    if (photoList.indexOf(pdata) != -1) {
                                        int index = photoList.indexOf(pdata);
                                        HidePhotoData hidePhoto = new HidePhotoData();
                                        hidePhoto.setImagePath(file.getPath());
                                        hidePhoto.setImageName(newFile.getName());
                                        hidePhoto.setCreatedDate(photoList.get(index).getCreatedDate());
                                        hidePhoto.setAddedDate(photoList.get(index).getAddedDate());
                                        hidePhoto.setDuration(photoList.get(index).getDuration());
                                        hidePhoto.setAlbumName(photoList.get(index).getAlbumName());
                                        // This second setImagePath replaces the one above, so the
                                        // hidden entry keeps the saved entry's path, while
                                        // imageName holds the possibly numbered name in hiddenDir.
                                        hidePhoto.setImagePath(photoList.get(index).getImagePath());
                                        hidePhoto.setDurationMillis(String.valueOf(photoList.get(index).getDurationMillis()));
                                        hidePhoto.setRotate(photoList.get(index).getRotate());
                                        hidePhoto.setResolution(photoList.get(index).getResolution());
                                        hidePhoto.setAlbumId(photoList.get(index).getAlbumId());
                                        info.add(hidePhoto);
                                        // The hidden list is written before the entry leaves the
                                        // image list. An interrupted run can therefore leave a
                                        // file in both lists, but not in neither.
                                        GalleryPreferences.setHidePhoto(activity, gson.toJson(info));
                                        photoList.remove(index);
                                    }
                                    GalleryPreferences.setImageList(activity, gson.toJson(photoList));
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Only renamed files advance the counter and publish progress; files
                            // moved through the copy branch do not.
                            hiddenMediaCount = hiddenMediaCount + 1;
                            publishProgress(hiddenMediaCount + "/" + totalMediaCount);
                        } else {


                            try {
                                // After a successful copy, the row and list entries are handled as
                                // for a rename, and the source file is deleted last, so it is kept
                                // whenever the copy throws.
                                copyFile(file, newFile);
                            } catch (IOException e) {
                                // The file stays in its album: no row or source is deleted.
                                e.printStackTrace();
                                continue;
                            }

                            activity.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + "=?", new String[]{file.getPath()});
                            PhotoData pdata = new PhotoData();
                            pdata.setImagePath(path);
                            if (photoList.contains(pdata)) {
                                if (photoList.indexOf(pdata) != -1) {
                                    int index = photoList.indexOf(pdata);
                                    HidePhotoData hidePhoto = new HidePhotoData();
                                    hidePhoto.setImagePath(file.getPath());
                                    hidePhoto.setImageName(newFile.getName());
                                    hidePhoto.setCreatedDate(photoList.get(index).getCreatedDate());
                                    hidePhoto.setAddedDate(photoList.get(index).getAddedDate());
                                    hidePhoto.setDuration(photoList.get(index).getDuration());
                                    hidePhoto.setAlbumName(photoList.get(index).getAlbumName());
                                    hidePhoto.setImagePath(photoList.get(index).getImagePath());
                                    hidePhoto.setDurationMillis(String.valueOf(photoList.get(index).getDurationMillis()));
                                    hidePhoto.setRotate(photoList.get(index).getRotate());
                                    hidePhoto.setResolution(photoList.get(index).getResolution());
                                    hidePhoto.setAlbumId(photoList.get(index).getAlbumId());
                                    info.add(hidePhoto);
                                    GalleryPreferences.setHidePhoto(activity, gson.toJson(info));
                                    photoList.remove(index);
                                }
                                GalleryPreferences.setImageList(activity, gson.toJson(photoList));
                            }
                            file.delete();
                        }
                    }
                }
                cur.close();
            } catch (Exception e) {
                e.printStackTrace();
            }




            // The video pass repeats the image pass against the Video table and the saved video
            // list, adding DURATION to the projection. Its hidden entries go into the same hidden
            // list, info.
            try {
                String where = "bucket_id = \"" + bucketId + "\"";
                String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DATE_TAKEN, MediaStore.Video.Media.DATE_MODIFIED, MediaStore.Video.Media.DURATION};
                Cursor cur = activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        projection, where, null, MediaStore.Video.Media.DATE_TAKEN+" DESC");
                int totalMediaCount = cur.getCount();
                if (cur.getCount() > 0) {
                    ArrayList<PhotoData> photoList;
                    if (!GalleryPreferences.getVideoList(activity).equals("")) {
                        photoList = gson.fromJson(GalleryPreferences.getVideoList(activity), photoListType);
                    } else {
                        photoList = new ArrayList<>();
                    }
                    for (int i = 0; i < cur.getCount(); i++) {
                        cur.moveToPosition(i);
                        String path = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                        File file = new File(path);
                        // Collisions are checked in the same hiddenDir as the images, so an image
                        // and a video with the same name do not overwrite each other.
                        File newFile = AppUtils.unusedFile(hiddenDir, file.getName());

                        boolean moved = file.renameTo(newFile);
                        if (moved) {
                            try {

                                activity.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.DATA + "=?", new String[]{file.getPath()});
                                PhotoData pdata = new PhotoData();
                                pdata.setImagePath(path);
                                if (photoList.contains(pdata)) {
                                    if (photoList.indexOf(pdata) != -1) {
                                        int index = photoList.indexOf(pdata);
                                        HidePhotoData hidePhoto = new HidePhotoData();
                                        hidePhoto.setImagePath(file.getPath());
                                        hidePhoto.setImageName(newFile.getName());
                                        hidePhoto.setCreatedDate(photoList.get(index).getCreatedDate());
                                        hidePhoto.setAddedDate(photoList.get(index).getAddedDate());
                                        hidePhoto.setDuration(photoList.get(index).getDuration());
                                        hidePhoto.setAlbumName(photoList.get(index).getAlbumName());
                                        hidePhoto.setImagePath(photoList.get(index).getImagePath());
                                        hidePhoto.setDurationMillis(String.valueOf(photoList.get(index).getDurationMillis()));
                                        hidePhoto.setRotate(photoList.get(index).getRotate());
                                        hidePhoto.setResolution(photoList.get(index).getResolution());
                                        hidePhoto.setAlbumId(photoList.get(index).getAlbumId());
                                        info.add(hidePhoto);
                                        GalleryPreferences.setHidePhoto(activity, gson.toJson(info));
                                        photoList.remove(index);
                                    }
                                    GalleryPreferences.setVideoList(activity, gson.toJson(photoList));
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // hiddenMediaCount continues from where the image pass stopped.
                            hiddenMediaCount = hiddenMediaCount + 1;
                            publishProgress(hiddenMediaCount + "/" + totalMediaCount);
                        } else {


                            try {
                                copyFile(file, newFile);
                            } catch (IOException e) {
                                e.printStackTrace();
                                continue;
                            }

                            activity.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.DATA + "=?", new String[]{file.getPath()});
                            PhotoData pdata = new PhotoData();
                            pdata.setImagePath(path);
                            if (photoList.contains(pdata)) {
                                if (photoList.indexOf(pdata) != -1) {
                                    int index = photoList.indexOf(pdata);
                                    HidePhotoData hidePhoto = new HidePhotoData();
                                    hidePhoto.setImagePath(file.getPath());
                                    hidePhoto.setImageName(newFile.getName());
                                    hidePhoto.setCreatedDate(photoList.get(index).getCreatedDate());
                                    hidePhoto.setAddedDate(photoList.get(index).getAddedDate());
                                    hidePhoto.setDuration(photoList.get(index).getDuration());
                                    hidePhoto.setAlbumName(photoList.get(index).getAlbumName());
                                    hidePhoto.setImagePath(photoList.get(index).getImagePath());
                                    hidePhoto.setDurationMillis(String.valueOf(photoList.get(index).getDurationMillis()));
                                    hidePhoto.setRotate(photoList.get(index).getRotate());
                                    hidePhoto.setResolution(photoList.get(index).getResolution());
                                    hidePhoto.setAlbumId(photoList.get(index).getAlbumId());
                                    info.add(hidePhoto);
                                    GalleryPreferences.setHidePhoto(activity, gson.toJson(info));
                                    photoList.remove(index);
                                }
                                GalleryPreferences.setVideoList(activity, gson.toJson(photoList));
                            }
                            file.delete();
                        }
                    }
                }
                cur.close();
            } catch (Exception e) {
                e.printStackTrace();
            }




            // The scan request targets the external storage root: KitKat and later get
            // ACTION_MEDIA_SCANNER_SCAN_FILE, older releases ACTION_MEDIA_MOUNTED. onPostExecute
            // sends the same broadcast again through notifyMediaScan.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.parse("file://" + Environment.getExternalStorageDirectory()));
                activity.sendBroadcast(intent);

            } else {
                Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED);
                intent.setData(Uri.parse("file://" + Environment.getExternalStorageDirectory()));
                activity.sendBroadcast(intent);
            }

            return null;
        }


        /**
         * Runs on the main thread for each publishProgress call and prefixes the dialog message
         * with the "hidden/total" count.
         */
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            progressDialog.setMessage(values[0] + "  " + "Hide Album... ");
        }

        /**
         * On completion the task closes the dialog, requests a media scan, lets the fragment
         * reload its album list, notifies the activity, and then drops the row at position and
         * redraws the whole list.
         */
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception ex) {

            }

            notifyMediaScan();
            fragment.setupAlbumList();
            listener.onComplete();
            // position is the index captured when the menu opened, so it refers to that row as the
            // list stood at that moment.
            albums.remove(position);
            notifyDataSetChanged();
        }
    }




    /**
     * mkdirs also creates missing parents. It reports failure by returning false rather than
     * throwing, so the catch only sees runtime errors such as a SecurityException.
     */
    public void ensureHiddenDir() {
        File imagesDir = new File(hiddenDir);
        if (imagesDir.exists() && imagesDir.isDirectory()) {
            System.out.println("Directory exist");
        } else {
            try {
                imagesDir.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Shared by HideAlbumTask and DeleteAlbumTask; each task's onPreExecute replaces it with a new
     * dialog.
     */
    ProgressDialog progressDialog;

    /**
     * Both version branches build the same builder on the Alert_Dialog theme. Being cancelable
     * lets the back key close the dialog without deleting anything.
     */
    public void confirmDeleteAlbum(final int i) {
        Builder myAlertDialog;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Context contextThemeWrapper = new ContextThemeWrapper(this.activity, R.style.Alert_Dialog);
            myAlertDialog = new Builder(contextThemeWrapper);
        } else {
            Context contextThemeWrapper = new ContextThemeWrapper(this.activity, R.style.Alert_Dialog);
            myAlertDialog = new Builder(contextThemeWrapper);
        }
        myAlertDialog.setMessage("Do you want to Delete it?");
        myAlertDialog.setCancelable(true);
        myAlertDialog.setPositiveButton("Yes", new OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) {
                // The arguments travel as Object varargs, album id first and index second,
                // matching the casts at the start of doInBackground.
                new DeleteAlbumTask().execute((albums.get(i)).getAlbumId(),i);
                dialog.dismiss();
            }
        });
        myAlertDialog.setNegativeButton("No", new OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) {
                dialog.cancel();
            }
        });
        myAlertDialog.create().show();
    }

    /**
     * Removes each image and video row of one bucket from MediaStore and from the saved image and
     * video lists, without touching hiddenDir. Unlike HideAlbumTask, it reads bucketId and
     * position from the execute arguments and publishes no progress.
     */
    public class DeleteAlbumTask extends AsyncTask<Object, Object, String> {
        String bucketId;
        int position = 0;
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                progressDialog = new ProgressDialog(activity);
                progressDialog.setMessage("Delete Album... ");
                progressDialog.show();
            } catch (Exception ex) {

            }
        }

        protected String doInBackground(Object... objects) {

            // A different argument order or type would throw ClassCastException here, before any
            // row is touched.
            bucketId = (String) objects[0];
            position = (Integer) objects[1];

            ArrayList<PhotoData> photoList;

            try {
                String where = "bucket_id = \"" + bucketId + "\"";
                String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.DATE_MODIFIED};
                Cursor cur = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        projection, where, null, MediaStore.Images.Media.DATE_TAKEN+" DESC");
                // photoList is assigned only when a pass has rows; the video pass loads its own
                // list, so image and video entries are kept apart.
                if (cur.getCount() > 0) {
                    if (!GalleryPreferences.getImageList(activity).equals("")) {
                        photoList = gson.fromJson(GalleryPreferences.getImageList(activity), photoListType);
                    } else {
                        photoList = new ArrayList<>();
                    }
                    for (int i = 0; i < cur.getCount(); i++) {
                        cur.moveToPosition(i);
                        String path = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                        File file = new File(path);
                        try {

                            // Rows are deleted one by one by path, and a failure on one row is
                            // caught inside the loop, so the rest of the bucket is still
                            // processed.
                            activity.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + "=?", new String[]{file.getPath()});
                            PhotoData pdata = new PhotoData();
                            pdata.setImagePath(path);
                            if (photoList.contains(pdata)) {
                                if (photoList.indexOf(pdata) != -1) {
                                    // Only the first equal entry is removed, and the updated list
                                    // is saved after every match.
                                    photoList.remove(photoList.indexOf(pdata));

                                }
                                GalleryPreferences.setImageList(activity, gson.toJson(photoList));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                cur.close();
            } catch (Exception e) {
                e.printStackTrace();
            }


            // The same steps run for videos, against the Video table and the saved video list.
            try {
                String where = "bucket_id = \"" + bucketId + "\"";
                String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DATE_TAKEN, MediaStore.Video.Media.DATE_MODIFIED, MediaStore.Video.Media.DURATION};
                Cursor cur = activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        projection, where, null, MediaStore.Video.Media.DATE_TAKEN+" DESC");
                if (cur.getCount() > 0) {
                    if (!GalleryPreferences.getVideoList(activity).equals("")) {
                        photoList = gson.fromJson(GalleryPreferences.getVideoList(activity), photoListType);
                    } else {
                        photoList = new ArrayList<>();
                    }
                    for (int i = 0; i < cur.getCount(); i++) {
                        cur.moveToPosition(i);
                        String path = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                        File file = new File(path);
                        try {

                            activity.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.DATA + "=?", new String[]{file.getPath()});
                            PhotoData pdata = new PhotoData();
                            pdata.setImagePath(path);
                            if (photoList.contains(pdata)) {
                                if (photoList.indexOf(pdata) != -1) {
                                    photoList.remove(photoList.indexOf(pdata));

                                }
                                GalleryPreferences.setVideoList(activity, gson.toJson(photoList));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                cur.close();
            } catch (Exception e) {
                e.printStackTrace();
            }


            // This is the same scan broadcast as in HideAlbumTask; onPostExecute sends it again.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.parse("file://" + Environment.getExternalStorageDirectory()));
                activity.sendBroadcast(intent);

            } else {
                Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED);
                intent.setData(Uri.parse("file://" + Environment.getExternalStorageDirectory()));
                activity.sendBroadcast(intent);
            }

            return null;
        }

        /**
         * The row is removed before onComplete runs, which is the reverse of HideAlbumTask's
         * order, and a toast confirms the deletion.
         */
        protected void onPostExecute(String result) {
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception ex) {

            }

            notifyMediaScan();
            albums.remove(position);
            notifyDataSetChanged();
            listener.onComplete();
            Toast.makeText(activity, "Album deleted", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Asks the system to rescan the external storage root: KitKat and later use
     * ACTION_MEDIA_SCANNER_SCAN_FILE, earlier versions ACTION_MEDIA_MOUNTED.
     */
    public void notifyMediaScan() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.parse("file://" + Environment.getExternalStorageDirectory()));
            this.activity.sendBroadcast(intent);
            return;
        }

        Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED);
        intent.setData(Uri.parse("file://" + Environment.getExternalStorageDirectory()));
        this.activity.sendBroadcast(intent);
    }

    /**
     * Returns false without opening anything when both files share an absolute path, since opening
     * the output would truncate the source. Otherwise it copies in 1024-byte chunks and returns
     * true. An IOException from opening, reading or writing propagates to the caller.
     */
    private boolean copyFile(File src, File dst) throws IOException {
        boolean success = false;

        if (src.getAbsolutePath().equals(dst.getAbsolutePath())) {
            return success;
        }else {
            InputStream in = new FileInputStream(src);
            OutputStream out = new FileOutputStream(dst);

            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of file and, with a non-empty buffer, never returns 0, so the
            // > 0 test ends the loop only at end of file.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();
            success = true;
        }
        return success;

    }


}
