/*
 * Shows hidden photos and videos in a grid, lets the user pick items through a contextual action
 * bar, and moves the picked files back to visible folders. onBindViewHolder loads image thumbnails
 * with Glide and video thumbnails through ThumbnailLoadTask, which fills a cache keyed by path. A
 * tap opens the slider or toggles selection, and a long tap starts the action mode. The action
 * mode callback, the click handlers and the background tasks all read and change the shared
 * selectionMode, selectAll, actionMode and selectedItems. Unhiding runs UnhideMediaTask, which
 * looks up each file's original folder, moves the file there, registers it with the media store,
 * then drops the items from the grid and starts the rescan services.
 */
package com.lanbetec.androidgallery.adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanbetec.androidgallery.R;
import com.lanbetec.androidgallery.activities.HidePhotoActivity;
import com.lanbetec.androidgallery.activities.ImageSlidingActivity;
import com.lanbetec.androidgallery.model.PhotoData;
import com.lanbetec.androidgallery.servies.LoardData;
import com.lanbetec.androidgallery.servies.ScanFolderService;
import com.lanbetec.androidgallery.utils.AppUtils;
import com.lanbetec.androidgallery.utils.GalleryPreferences;
import com.lanbetec.androidgallery.utils.SharedPrefsUtils;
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
import java.util.HashMap;
import java.util.WeakHashMap;

public class HiddenPhotosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Host activity, used for inflating, dialogs, the content resolver and starting activities and
     * services, and cast to HidePhotoActivity to start the action mode.
     */
    Activity activity;
    /**
     * The adapter's own list: setItems copies entries into it, so the caller's list can change
     * later without affecting the grid.
     */
    ArrayList<PhotoData> items = new ArrayList<>();
    /**
     * Current selection, matched with contains and remove, so matching follows PhotoData's equals.
     * The constructor creates it before any bind, and resetSelectedList swaps in a new list rather
     * than clearing this one.
     */
    ArrayList<PhotoData> selectedItems;
    /**
     * While true, a tap toggles selection instead of opening the slider. A long tap sets it, and
     * an empty or cleared selection resets it.
     */
    boolean selectionMode = false;
    ActionMode actionMode;
    /**
     * State of the Select all menu toggle: false means the next press selects everything.
     */
    boolean selectAll = false;
    /**
     * Video thumbnails by path. A null value means a load has already started for that path, so a
     * rebind does not start a second task. Weak keys let entries drop once the key string is no
     * longer strongly referenced.
     */
    WeakHashMap<String, Bitmap> thumbnailCache = new WeakHashMap<>();

    ActionMode.Callback actionModeCallback = new ActionMode.Callback() {

        // called when the action mode is created; startActionMode() was called
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // inflate a menu resource providing context menu items
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.photovault_menu, menu);

            return true;
        }

        // the following method is called each time the action mode is shown.Always called after onCreateActionMode, but         //may be called multiple times if the mode is invalidated
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

            return false; // Return false if nothing is done
        }

        // called when the user selects a contextual menu item
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

            boolean result = true;

            switch (item.getItemId()) {

                case R.id.ic_unlock:
                    unhideSelected();
                    break;
                case R.id.ic_selectall:

                    // Trace: the first press sets selectAll to true, swaps the icon and starts
                    // SelectAllTask. The next press swaps the icon back, clears the selection and
                    // closes the bar.
                    if (!selectAll) {
                        selectAll = true;
                        item.setIcon(activity.getResources().getDrawable(R.drawable.ic_selectall));
                        selectAll();
                    } else {
                        selectAll = false;
                        item.setIcon(activity.getResources().getDrawable(R.drawable.ic_unselectall));
                        clearSelection();
                        // Nothing is selected now, so the bar closes as after the last deselect.
                        mode.finish();
                    }
                    break;
                default:
                    result = false;
            }

            return result;
        }

        // called when the user exits the action mode
        @Override
        public void onDestroyActionMode(ActionMode mode) {

            // Posted to the main looper, so the clear and its full redraw run on a later turn,
            // after this callback has returned.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    clearSelection();
                }
            });

            // Cleared so that toggleSelection does not finish a mode that has already been
            // destroyed; a new mode's Select all selects again.
            actionMode = null;
            selectAll = false;
        }
    };

    public HiddenPhotosAdapter(Activity activity) {
        this.activity = activity;
        resetSelectedList();
    }

    /**
     * Replaces every entry and redraws all rows.
     */
    public void setItems(ArrayList<PhotoData> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        // With a null parent, the layout's root size attributes are not applied, which is why
        // setupLayoutParams sets the cell sizes in code.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.displayhide_photos_adapter, null);
        ItemViewHolder itemViewHolder = new ItemViewHolder(view);
        setupLayoutParams(itemViewHolder);
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Any exception while binding is swallowed, so the row keeps whatever was set before it.
        try {
            final ItemViewHolder itemHolder = (ItemViewHolder) holder;
            // Reset first because holders are reused, and a recycled holder would otherwise keep
            // the highlight of its previous item.
            itemHolder.background.setVisibility(View.INVISIBLE);
            try {
                // Example: with two items selected and this one among them, the highlight shows.
                // With an empty selection the reset above stands.
                if (selectedItems.size() > 0) {
                    if (selectedItems.contains(items.get(position))) {
                        itemHolder.background.setVisibility(View.VISIBLE);
                    } else {
                        itemHolder.background.setVisibility(View.INVISIBLE);

                    }
                }
            } catch (Exception e) {
            }


            // Listeners are replaced on every bind and capture this bind's holder and position.
            itemHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {

                                                            if (selectionMode) {
                                                                toggleSelection(itemHolder, position);
                                                            } else {
                                                                Intent intent = new Intent(activity, ImageSlidingActivity.class);
                                                                intent.putExtra("position", position);
                                                                // The slider gets the whole list through a static
                                                                // setter and opens at the tapped index. Request code
                                                                // 49 lets the activity recognise the result.
                                                                ImageSlidingActivity.setImages(items);
                                                                activity.startActivityForResult(intent, 49);
                                                            }


                                                        }
                                                    }


            );

            itemHolder.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {

                    // Assumes the hosting activity is a HidePhotoActivity, and the cast throws
                    // otherwise. The outer catch then swallows the error. A mode already shown is
                    // kept, so its selection stays.
                    if (actionMode == null) actionMode = ((HidePhotoActivity) activity).startSupportActionMode(actionModeCallback);
                    selectionMode = true;
                    // The long-tapped item is toggled at once, so it is the first one selected.
                    toggleSelection(itemHolder, position);
                    return true;
                }
            });


            // The path also guards late video thumbnails, checked in showBitmap.
            final String path = items.get(position).getImagePath();
            // The view notes whose thumbnail it shows, so a late video thumbnail skips a reused view.
            itemHolder.thumbnail.setTag(R.id.img_hidephotos, path);
            // A null or empty path gets no new image and no change to the play icon.
            if (path != null && !path.equals(""))
            {

                // Album type "0" is treated as an image, and any other value as a video.
                if (items.get(position).getAlbumType().equals("0")) { //IMAGE

                    itemHolder.playIcon.setVisibility(View.GONE);
                    if (AppUtils.getBrightness(activity, "param_valid_brightness") == 0) {
                        Glide.with(activity).load("file://" + path).diskCacheStrategy(DiskCacheStrategy.ALL).into(itemHolder.thumbnail);
                    } else {
                        Glide.with(activity).load("file://" + path).diskCacheStrategy(DiskCacheStrategy.ALL).into(itemHolder.thumbnail);

                    }


                } else {

                    // On a hit the stored bitmap is set directly. It is null while a load is still
                    // running, and the view then stays empty unless that task's result arrives for
                    // this same view.
                    if (thumbnailCache.containsKey(path)) {
                        itemHolder.thumbnail.setImageBitmap(thumbnailCache.get(path));
                    } else {

                        new ThumbnailLoadTask(itemHolder.thumbnail).execute(path);
                        // The null placeholder goes in after execute. The task's worker thread
                        // later overwrites it with the real bitmap.
                        thumbnailCache.put(path, null);
                    }
                    itemHolder.playIcon.setVisibility(View.VISIBLE);

                }

            }
        } catch (Exception e) {
        }

    }

    /**
     * Adds the item at position to selectedItems or removes it, and shows or hides the holder's
     * highlight to match. Example: with items [A, B] and selection [A], toggling 0 removes A. The
     * size is then 0, so selection mode ends and the action bar is finished, and its destroy
     * callback clears the selection again.
     */
    public void toggleSelection(ItemViewHolder itemViewHolder, int position) {
        try {
            if (items.size() > 0) {
                if (selectedItems.contains(items.get(position))) {

                    selectedItems.remove(items.get(position));
                    itemViewHolder.background.setVisibility(View.INVISIBLE);


                } else {
                    selectedItems.add(items.get(position));
                    itemViewHolder.background.setVisibility(View.VISIBLE);

                }
            } else {
                selectedItems.add(items.get(position));
                itemViewHolder.background.setVisibility(View.VISIBLE);

            }

            if (selectedItems.size() <= 0) {
                selectionMode = false;
                actionMode.finish();
            }
        } catch (Exception e) {
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds one grid cell's views. background is the highlight shown on selected items, and
     * playIcon marks videos.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        ImageView selectedOverlay, playIcon;
        ImageView thumbnail;
        FrameLayout frame;
        RelativeLayout background;

        ItemViewHolder(View item) {
            super(item);
            thumbnail = (ImageView) item.findViewById(R.id.img_hidephotos);
            selectedOverlay = (ImageView) item.findViewById(R.id.selected_img);
            frame = (FrameLayout) item.findViewById(R.id.framelayout);
            background = (RelativeLayout) item.findViewById(R.id.relativelayout_bg);
            // The highlight layer takes no clicks or focus when it becomes visible.
            background.setClickable(false);
            background.setFocusableInTouchMode(false);
            playIcon = (ImageView) item.findViewById(R.id.ivVideoPlay);
        }
    }

    /**
     * Sizes each cell. The frame's width comes from percentOfWidth(33) and its height from
     * percentOfHeight(19). The selection overlay is a square, both sides from percentOfWidth(8),
     * centred in its parent.
     */
    public void setupLayoutParams(ItemViewHolder itemViewHolder) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AppUtils.percentOfWidth(33), AppUtils.percentOfHeight(19));
        itemViewHolder.frame.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams reLayoutParams = new RelativeLayout.LayoutParams(AppUtils.percentOfWidth(8), AppUtils.percentOfWidth(8));
        reLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        itemViewHolder.selectedOverlay.setLayoutParams(reLayoutParams);


    }

    /**
     * Passes selectedItems itself, not a copy, to the task. An empty selection only shows a toast.
     */
    public void unhideSelected() {

        try {
            if (selectedItems.size() > 0) {
                new UnhideMediaTask(selectedItems).execute();
            } else {
                Toast.makeText(activity, "Select photo", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
        }
    }

    public void selectAll() {
        try {
            new SelectAllTask().execute((Void[]) null);
        } catch (Exception e) {


        }
    }


    /**
     * Shows a progress dialog, fills the selection with every item on a worker thread, then
     * dismisses the dialog and redraws all rows on the main thread.
     */
    public class SelectAllTask extends AsyncTask<Void, Void, Void> {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Please wait..");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {


            // Runs on a worker thread; the selection becomes every item, each once.
            selectedItems.clear();
            selectedItems.addAll(items);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                progressDialog.dismiss();
            }
            // A full redraw lets every visible row pick up its highlight.
            notifyDataSetChanged();

        }
    }

    /**
     * Leaves the action mode as it is; callers that need the bar closed finish it themselves.
     */
    public void clearSelection() {
        selectionMode = false;
        selectedItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Swaps in a new list instead of clearing, so a list already handed to UnhideMediaTask keeps
     * its contents.
     */
    public void resetSelectedList() {
        selectedItems = new ArrayList<PhotoData>();
    }

    /**
     * Removes, for each given entry, the first equal element of items, and skips entries not
     * present. It does not notify, so the caller redraws.
     */
    public void removeItems(ArrayList<PhotoData> selected) {
        for (int i = 0; i < selected.size(); i++) {
            this.items.remove(selected.get(i));
        }
    }

    /**
     * Shows and hides the progress UI around UnhideMediaTask.
     */
    private GalleryPreferences progressHelper = new GalleryPreferences();

    /**
     * Moves each selected file to its recorded original folder, or to DCIM, on a worker thread. It
     * then drops the items from the grid and starts the scan services. The hidden-name-to-path map
     * is built in the constructor, before execute.
     */
    public class UnhideMediaTask extends AsyncTask<Void, Void, Void> {

        ArrayList<PhotoData> selectedList;


        /**
         * Reads the photos' and the videos' maps from hidden file name to original full path. It is
         * built here on the calling thread so the background loop only has to look entries up.
         */
        public UnhideMediaTask(ArrayList<PhotoData> selected) {
            selectedList = selected;

            gson = new Gson();

            Type type = new TypeToken<HashMap<String, String>>() {
            }.getType();


            try {
                // A file whose name neither map holds, as when a preference is missing or
                // malformed, falls back to DCIM.
                pathMap = new HashMap<>();
                // Photos are read first and videos second, so with putAll a name present in both
                // maps ends with the videos' path.
                for (String key : new String[]{AppUtils.actualPhotosPathListKey, AppUtils.actualVideosPathListKey}) {
                    HashMap<String, String> paths = gson.fromJson(SharedPrefsUtils.getString(activity, key), type);
                    if (paths != null) pathMap.putAll(paths);
                }
                Log.e("===>>>ActualPath List", pathMap + "");
            } catch (Exception e) {
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressHelper.showProgress(activity, "Unhide Videos");
        }

        @Override
        protected Void doInBackground(Void... voids) {


            // Each file is looked up by its bare name, not its full hidden path.
            for (int i = 0; i < selectedList.size(); i++) {
                File from = new File(selectedList.get(i).getImagePath());
                String destPath = null;
                try {
                    destPath = pathMap.get(from.getName());
                } catch (Exception e) {
                }


                String dest = null;
                // Example: the entry "a.jpg" → "/storage/emulated/0/Pictures/a.jpg" gives the
                // folder ".../Pictures", so the file goes to ".../Pictures/a.jpg". With no entry,
                // the folder is DCIM/ under external storage.
                if (!TextUtils.isEmpty(destPath)) {
                    File file = new File(destPath);
                    dest = file.getParent();

                } else {
                    dest = Environment.getExternalStorageDirectory() + File.separator + "DCIM/";
                }
                // The folder must exist before the rename or copy. A failure to create it is only
                // logged.
                createDirectory(dest);
                // When dest ends with "DCIM/", File collapses the doubled slash.
                File to = new File(dest + "/" + from.getName());

                // renameTo moves the file in place. It returns false when it cannot, for example
                // across mount points, and the copy-then-delete path below handles that case.
                if (from.renameTo(to)) {

                    // The extension decides the MediaStore table. The row stores the new path and
                    // uses the file's modification time as the date taken.
                    if (isVideoFile(to)) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Video.Media.DATA, to.getPath());
                        values.put(MediaStore.Video.Media.DATE_TAKEN, to.lastModified());
                        activity.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                        Uri contentUri = null;

                        // From Android N on, a FileProvider content URI with this authority is
                        // used for the change notice. Earlier versions use a plain file URI.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            contentUri = FileProvider.getUriForFile(activity.getApplicationContext(), "com.lanbetec.androidgallery.provider", to);
                        } else {
                            contentUri = Uri.fromFile(to);
                        }
                        activity.getContentResolver().notifyChange(contentUri, null);

                    } else {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, to.getPath());
                        values.put(MediaStore.Images.Media.DATE_TAKEN, to.lastModified());
                        activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        Uri contentUri = null;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            contentUri = FileProvider.getUriForFile(activity.getApplicationContext(), "com.lanbetec.androidgallery.provider", to);
                        } else {
                            contentUri = Uri.fromFile(to);
                        }

                        activity.getContentResolver().notifyChange(contentUri, null);
                    }

                } else {
                    // Fallback when rename fails: copy, register the copy, then delete the source.
                    try {
                        copyFile(from, to);


                        if (isVideoFile(to)) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Video.Media.DATA, to.getPath());
                            values.put(MediaStore.Video.Media.DATE_TAKEN, to.lastModified());
                            activity.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                            Uri contentUri = null;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                contentUri = FileProvider.getUriForFile(activity, "com.lanbetec.androidgallery.provider", to);
                            } else {
                                contentUri = Uri.fromFile(to);
                            }

                            activity.getContentResolver().notifyChange(contentUri, null);

                        } else {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, to.getPath());
                            values.put(MediaStore.Images.Media.DATE_TAKEN, to.lastModified());
                            activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                            Uri contentUri = null;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                contentUri = FileProvider.getUriForFile(activity, "com.lanbetec.androidgallery.provider", to);
                            } else {
                                contentUri = Uri.fromFile(to);
                            }
                            activity.getContentResolver().notifyChange(contentUri, null);
                        }

                        // The source is deleted only after the copy and the MediaStore inserts
                        // finish. An IOException skips the delete, so the hidden file stays.
                        from.delete();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Once all files are handled, the media scanner is asked to scan the external storage
            // root. Before KitKat, a MEDIA_MOUNTED broadcast is sent instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                Intent mediaScannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.parse("file://" + Environment.getExternalStorageDirectory());
                mediaScannerIntent.setData(contentUri);
                activity.sendBroadcast(mediaScannerIntent);
            }else {
                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }

            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {

            onMoveDone(aVoid);
        }

        /**
         * Runs on the main thread after the loop, closes the progress UI and refreshes the grid
         * and the scanned data.
         */
        protected void onMoveDone(Void aVoid) {
            super.onPostExecute(aVoid);

            try {
                progressHelper.hideProgress(activity);
            } catch (Exception e) {
            }
            // The order matters. Items are removed using the current selection before
            // resetSelectedList replaces it with an empty list.
            removeItems(selectedItems);
            notifyDataSetChanged();
            resetSelectedList();


            // ScanFolderService starts at once. LoardData starts 300 ms later through a posted
            // runnable.
            Intent i = new Intent(activity, ScanFolderService.class);
            activity.startService(i);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    Intent intent = new Intent(activity, LoardData.class);
                    activity.startService(intent);

                }
            }, 300);


        }

        Gson gson;

        /**
         * File name to original full path, merged from both maps. If the constructor failed before
         * creating it, the lookup throws, the exception is caught, and the file goes to DCIM.
         */
        HashMap<String, String> pathMap;

    }


    /**
     * mkdirs also creates missing parent folders. The outcome is only logged, and callers carry on
     * either way.
     */
    public void createDirectory(String dest) {

        File dir = new File(dest);
        if (dir.exists() && dir.isDirectory()) {

            Log.e("is directory", "true");
        } else {
            try {
                boolean result = dir.mkdirs();
                if (result) {
                    System.out.println("Directory created");
                } else System.out.println("Directory is not created");

            } catch (Exception e) {
                e.printStackTrace();

            }

        }
    }

    /**
     * Copies in 1024-byte chunks. When both files have the same absolute path nothing is copied,
     * and it still returns true.
     */
    private boolean copyFile(File src, File dst) throws IOException {
        if (!src.getAbsolutePath().equals(dst.getAbsolutePath())) {
            InputStream in = new FileInputStream(src);
            OutputStream out = new FileOutputStream(dst);

            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();
        }
        return true;
    }

    /**
     * Takes the text after the last dot and compares it, ignoring case, with seven video
     * extensions. A name with no dot is compared whole. Example: "clip.MP4" gives "MP4", which is
     * true.
     */
    private boolean isVideoFile(File file) {

        String filePath = file.getName();
        String format = filePath.substring(filePath.lastIndexOf(".") + 1);
        if (format.equalsIgnoreCase("m4v") || format.equalsIgnoreCase("wmv") || format.equalsIgnoreCase("3gp") || format.equalsIgnoreCase("mp4") || format.equalsIgnoreCase("mkv") || format.equalsIgnoreCase("flv") || format.equalsIgnoreCase("avi")) {

            return true;
        } else
            return false;
    }

    /**
     * Takes a MICRO_KIND frame and crops it to 80×80, recycling the larger bitmap. Any exception
     * is printed and the bitmap made so far is returned, which may be null.
     */
    public Bitmap createVideoThumbnail(String videoPath) {
        Bitmap thumb = null;

        try {

            thumb = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MICRO_KIND);
            thumb = ThumbnailUtils.extractThumbnail(thumb, 80, 80, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            thumb.compress(Bitmap.CompressFormat.JPEG, 20, stream);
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
     * Builds one video thumbnail off the main thread, stores it in thumbnailCache, and shows it
     * only if the view still displays that path.
     */
    private class ThumbnailLoadTask extends AsyncTask<String, Void, Bitmap> {

        private ImageView imageView;
        String path;

        public ThumbnailLoadTask(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(String... params) {

            return loadThumbnail(params);
        }

        protected Bitmap loadThumbnail(String... params) {
            path = params[0];
            Bitmap thumb = createVideoThumbnail(params[0]);

            // The cache is written from the worker thread and replaces the null placeholder set
            // during binding.
            thumbnailCache.put(path, thumb);

            return thumb;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            showBitmap(bitmap);
        }

        protected void showBitmap(Bitmap bitmap) {
            // A cancelled task shows nothing.
            if (isCancelled()) bitmap = null;

            // The view may have been rebound to another item while the task ran. The path tag set
            // during binding keeps a stale thumbnail off a reused view.
            if (imageView != null && bitmap != null && path.equals(imageView.getTag(R.id.img_hidephotos))) {
                imageView.setImageBitmap(bitmap);
            }

        }
    }
}
