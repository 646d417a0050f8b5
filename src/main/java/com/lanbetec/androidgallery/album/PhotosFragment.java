/*
 * Shows the gallery's photos in a three-column grid and carries out the actions a user picks for a
 * selection of them: delete, hide, share, and move or copy into an album. LoadTask reads the photo
 * list saved as JSON through GalleryPreferences, sorts it by the sort-order setting, formats its
 * dates and hands the result to PhotoAdapter. The adapter's clicks either open the viewer or
 * toggle entries in a position-keyed selection map that it shares with the fragment. Each action
 * reads the selected paths from the adapter, and the tasks that change files also delete or insert
 * MediaStore rows and write the edited list back before the grid is refreshed. Move and copy pass
 * through an album picker and a move-or-copy choice, which leave the destination in the
 * targetDirectory field for MoveTask to read. A grid is built only once storage permission is
 * granted, and the adapter exists only after the first load finishes, so the selection actions
 * depend on both.
 */
package com.lanbetec.androidgallery.album;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanbetec.androidgallery.R;
import com.lanbetec.androidgallery.activities.ImageSlidingActivity;
import com.lanbetec.androidgallery.activities.MainActivity;
import com.lanbetec.androidgallery.adapters.AlbumAdapter;
import com.lanbetec.androidgallery.model.AlbumData;
import com.lanbetec.androidgallery.model.PhotoData;
import com.lanbetec.androidgallery.utils.AppUtils;
import com.lanbetec.androidgallery.utils.BrightnessFilterTransformation;
import com.lanbetec.androidgallery.utils.FolderScanner;
import com.lanbetec.androidgallery.utils.GalleryPreferences;
import com.lanbetec.androidgallery.utils.ItemSpacingDecoration;
import com.lanbetec.androidgallery.utils.SharedPrefsUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * The Lint suppression lets the fragment keep a constructor that takes the activity. The activity
 * field is set either by that constructor or by onAttach, and every later step relies on it being
 * non-null.
 */
@SuppressLint("ValidFragment")
public class PhotosFragment extends Fragment {

    /**
     * Inflated in onCreateView; setupPhotoView and reloadPhotos look up their widgets in it, so
     * neither may run before onCreateView.
     */
    View rootView;
    Activity activity;
    /**
     * The latest load task; a new one replaces it on each setup or reload, and onDestroy cancels
     * it if it is still running.
     */
    public LoadTask loadTask;
    ProgressBar loadingBar;
    ImageView emptyView;
    /**
     * Rebuilt with three columns on every setup or reload.
     */
    GridLayoutManager gridLayoutManager;

    ListView albumList;
    AlbumAdapter albumAdapter;
    /**
     * Filled by FolderScanner when the album picker opens and again after an album is added;
     * showMoveOrCopyDialog indexes it with the list position the user clicked.
     */
    public ArrayList<AlbumData> albums;

    RecyclerView photoGrid;
    /**
     * Rebuilt from scratch by each LoadTask, shown by the adapter created at the end of that load,
     * trimmed by removePhotos and handed to ImageSlidingActivity when a photo is opened.
     */
    public ArrayList<PhotoData> photos;
    /**
     * Indexed by month - 1, where month is Calendar.MONTH plus one; March has Calendar.MONTH 2, so
     * month is 3 and monthNames[2] gives "March".
     */
    String[] monthNames = new String[]{"January", "February", "March", "April", "May", "June", "July",
            "August", "September", "October",
            "November", "December"};
    /**
     * True only for the load started by setupPhotoView; reloadPhotos sets it false, so a reload
     * neither shows nor hides the progress bar.
     */
    boolean showLoading = false;
    private PhotoAdapter photoAdapter;
    /**
     * Static, so every instance and the adapter's click handlers share one flag;
     * onPrepareOptionsMenu also treats GalleryFragment's flag as selection mode.
     */
    public static boolean selectionMode = false;
    /**
     * Maps grid position to selected state; the same object is handed to the adapter when it is
     * created or passed to setSelection, so toggles made in the adapter show up here.
     */
    SparseBooleanArray selectedItems;
    /**
     * Set by showMoveOrCopyDialog or by saving a new album; MoveTask builds each destination path
     * from this field.
     */
    String targetDirectory;

    /**
     * Tracks which way toggleSelectAll goes next; refreshAdapter resets it to false after any
     * removal.
     */
    boolean allSelected = false;
    /**
     * Shared by DeleteTask and MoveTask, each of which creates a new dialog in onPreExecute;
     * HideTask keeps its own.
     */
    ProgressDialog progressDialog = null;

    /**
     * Generic types are erased at runtime, so Gson needs this token to parse the saved JSON back
     * into a list of PhotoData.
     */
    Type photoListType = new TypeToken<List<PhotoData>>() {
    }.getType();
    Gson gson = new Gson();
    /**
     * Static and computed once, when the class loads, from the external storage root; the leading
     * dot in the folder name follows the Unix hidden-name convention.
     */
    public static final String hiddenDirectory = Environment.getExternalStorageDirectory() + File.separator + ".PhotoGallery1/";


    public PhotosFragment(Activity activity) {
        this.activity = activity;
    }

    /**
     * The framework re-creates fragments through a public no-argument constructor; in that case
     * activity comes only from onAttach.
     */
    public PhotosFragment() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an Activity or this cast throws; later code also casts it to
        // MainActivity.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Loading starts here only when permission is already held; otherwise hasStoragePermission
        // asks for it and the grid stays empty until setupPhotoView or reloadPhotos is called
        // again.
        rootView = inflater.inflate(
                R.layout.fragment_photos, container, false);
        //do loading
        if (hasStoragePermission()) {
            setupPhotoView();
        }
        // Registering for the options menu and invalidating it makes onPrepareOptionsMenu run, so
        // the items match the current selection mode.
        setHasOptionsMenu(true);
        activity.invalidateOptionsMenu();
        return rootView;

    }

    /**
     * Show the photo action menu items only
     * while selection mode is active
     *
     * @param menu
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Each item id must exist in the host's menu, because findItem returns null for a missing
        // id and the setVisible call on it would throw.
        if (selectionMode || GalleryFragment.selectionMode) {
            //show photo operation menu
            menu.findItem(R.id.menu_hide).setVisible(true);
            menu.findItem(R.id.menu_delete).setVisible(true);
            menu.findItem(R.id.menu_album).setVisible(true);
            menu.findItem(R.id.menu_selectall).setVisible(true);
            menu.findItem(R.id.menu_share).setVisible(true);
            //hide sort menu
            menu.findItem(R.id.menu_sort).setVisible(false);
            menu.findItem(R.id.menu_setting).setVisible(false);
            menu.findItem(R.id.action_add_folder).setVisible(false);

        } else {
            menu.findItem(R.id.menu_hide).setVisible(false);
            menu.findItem(R.id.menu_delete).setVisible(false);
            menu.findItem(R.id.menu_album).setVisible(false);
            menu.findItem(R.id.menu_selectall).setVisible(false);
            menu.findItem(R.id.menu_share).setVisible(false);
            //show sort menu
            menu.findItem(R.id.menu_sort).setVisible(true);
            menu.findItem(R.id.menu_setting).setVisible(true);
            menu.findItem(R.id.action_add_folder).setVisible(true);
        }
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Set up photo view widgets to show photos
     */
    public void setupPhotoView() {
        // Selection is cleared before the load, so the menu shows the sort items again the next
        // time it is prepared.
        showLoading = true;
        selectionMode = false;

        emptyView = (ImageView) rootView.findViewById(R.id.noitem);
        loadingBar = (ProgressBar) rootView.findViewById(R.id.pb_loading);

        AppUtils.getColumnCount(activity, "param_valid_column");
        photoGrid = (RecyclerView) rootView.findViewById(R.id.grid);

        SharedPrefsUtils.getGridNumber(getContext(), "gridnumber", 3);
        gridLayoutManager = new GridLayoutManager(activity, 3);

        // Only setup adds the spacing decoration; each addItemDecoration call adds one more, so
        // reloadPhotos leaves this out to keep the spacing from stacking.
        photoGrid.addItemDecoration(new ItemSpacingDecoration(activity));
        photoGrid.setLayoutManager(gridLayoutManager);

        //do loading
        loadTask = new LoadTask();
        // An AsyncTask can execute only once, which is why a fresh LoadTask is made for every
        // load.
        loadTask.execute();
    }

    /**
     * Same steps as setupPhotoView but without the progress bar or a new decoration; DeleteTask
     * calls it to rebuild the grid from the edited saved list.
     */
    public void reloadPhotos() {
        showLoading = false;
        selectionMode = false;

        emptyView = (ImageView) rootView.findViewById(R.id.noitem);
        loadingBar = (ProgressBar) rootView.findViewById(R.id.pb_loading);

        photoGrid = (RecyclerView) rootView.findViewById(R.id.grid);

        SharedPrefsUtils.getGridNumber(getContext(), "gridnumber", 3);
        gridLayoutManager = new GridLayoutManager(activity, 3);

        photoGrid.setLayoutManager(gridLayoutManager);
        //do loading
        loadTask = new LoadTask();
        loadTask.execute();
    }

    /**
     * Move selected photos to new album with creating new one
     */
    public void moveSelected() {
        // Needs photoAdapter, which exists only after a LoadTask has reached onPostExecute.
        ArrayList<String> paths = photoAdapter.getSelectedPaths();
        if (paths.size() > 0) {
            showMoveDialog(paths);
        } else {
            Toast.makeText(activity, "Please select at least one photo first!..", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Delete photos from storage
     */
    public void deleteSelected() {
        ArrayList<String> paths = photoAdapter.getSelectedPaths();
        if (paths.size() > 0) {
            confirmDelete(paths);
        } else {
            Toast.makeText(activity, "Please select at least one photo first!..", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shared photos to other social media
     */
    public void shareSelected() {
        ArrayList<String> paths = photoAdapter.getSelectedPaths();
        if (paths.size() > 0) {
            shareFiles(paths);
        } else {
            Toast.makeText(activity, "Please select at least one photo first!..", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hide selected photos from album
     */
    public void hideSelected() {
        ArrayList<String> paths = photoAdapter.getSelectedPaths();
        // The hidden folder is created before the selection is checked, so it appears even when
        // nothing is selected.
        createHiddenDir();
        if (paths.size() > 0) {
            // HideTask reads the saved photo list in its constructor, on this thread, before the
            // background work starts.
            HideTask hideTask = new HideTask(paths);
            hideTask.execute();
        } else {
            Toast.makeText(activity, "Please select at least one photo first!..", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Toggle to select all photos from
     * album or un-select all items
     */
    public void toggleSelectAll() {
        // With 5 photos, selecting all gives positions 0 to 4 and a title of "5"; toggling again
        // swaps in an empty map, shows "0" and leaves selection mode.
        if (allSelected) {
            allSelected = false;
            selectionMode = false;
            selectedItems = new SparseBooleanArray();
            refreshSelection();
            ((MainActivity) activity).setActionBarTitle(selectedItems.size() + "");

        } else {
            allSelected = true;
            selectionMode = true;
            // selectAll builds a new map without touching the adapter's own; refreshSelection then
            // hands it to the adapter, so both sides share it again.
            selectedItems = photoAdapter.selectAll();
            ((MainActivity) activity).setActionBarTitle(selectedItems.size() + "");
            refreshSelection();
        }
    }

    //hidden dir creation
    public void createHiddenDir() {
        File photoDirectory = new File(hiddenDirectory);
        if (!photoDirectory.exists() || !photoDirectory.isDirectory()) {
            try {
                // mkdirs reports failure through its return value rather than an exception, and
                // that value is not checked here.
                photoDirectory.mkdirs();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Refresh selected entries
     */
    public void refreshSelection() {
        // Replaces the adapter's map with the fragment's and rebinds every cell so check marks
        // match.
        photoAdapter.setSelection(selectedItems);
    }

    /**
     * Sends every selected path in one ACTION_SEND_MULTIPLE intent with an image MIME type and
     * lets the system find a receiver.
     */
    public void shareFiles(ArrayList<String> paths) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
        shareIntent.setType("image/*");
        ArrayList<Uri> uris = new ArrayList<Uri>();
        for (String file : paths) {
            File fileIn = new File(file);
            Uri fileUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                fileUri = FileProvider.getUriForFile(activity.getApplicationContext(), "com.lanbetec.androidgallery.provider", fileIn);
            } else {
                fileUri = Uri.fromFile(fileIn);
            }

            uris.add(fileUri);
        }
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        // startActivity throws ActivityNotFoundException when no installed app accepts the intent.
        startActivity(shareIntent);
    }

    /**
     * Confirm before delete
     */
    public void confirmDelete(ArrayList<String> paths) {
        // The dialog is styled through a ContextThemeWrapper with the Alert_Dialog style; both
        // version branches build it the same way.
        AlertDialog.Builder alertDialogBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Context contextThemeWrapper = new ContextThemeWrapper(activity, R.style.Alert_Dialog);
            alertDialogBuilder = new AlertDialog.Builder(contextThemeWrapper);
        } else {
            Context contextThemeWrapper = new ContextThemeWrapper(activity, R.style.Alert_Dialog);
            alertDialogBuilder = new AlertDialog.Builder(contextThemeWrapper);
        }
        alertDialogBuilder.setMessage("Do you want to Delete it?");
        // Cancelable means Back or a tap outside closes the dialog without deleting anything.
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Deletion runs in DeleteTask off the UI thread; this dialog is closed
                        // straight after the task starts rather than when it ends.
                        DeleteTask deleteTask = new DeleteTask(paths);
                        deleteTask.execute();
                        dialog.dismiss();
                    }
                });
        alertDialogBuilder.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        alertDialogBuilder.create().show();
    }


    /**
     * Convert a timestamp in milliseconds to a
     * readable date time format, using now when empty
     */
    public String formatDateOrNow(String date) {
        Calendar cal = Calendar.getInstance();
        try {
            if (!date.equals("")) {
                // Input is in milliseconds, as the created dates are stored. An empty string or a
                // value that is not a number gives the current time; a null value throws a
                // NullPointerException.
                long dateInMillis = Long.parseLong(date);
                cal.setTimeInMillis(dateInMillis);
            } else {
                cal.setTimeInMillis(System.currentTimeMillis());
            }
        } catch (NumberFormatException e) {
            cal.setTimeInMillis(System.currentTimeMillis());
        }

        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DATE);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int min = cal.get(Calendar.MINUTE);
        int sec = cal.get(Calendar.SECOND);
        // No padding is applied: at 9:05:07 on 3 March 2020 this gives "3 March 2020 9 :5 :7", in
        // the device's time zone.
        return day + " " + monthNames[month - 1] + " " + year + " " + hour + " :" + min + " :" + sec;
    }


    /**
     * Convert a timestamp in seconds to a
     * readable date time format
     */
    public String formatDate(String date) {
        Calendar cal = Calendar.getInstance();
        try {
            // The input counts seconds, hence the multiplication; "60" becomes 60000 ms, which is
            // "1 January 1970 0 :1 :0" on a clock set to UTC. Long.parseLong throws
            // NumberFormatException for null and for "", so both fall back to the current time.
            long dateInMillis = Long.parseLong(date) * 1000L;
            cal.setTimeInMillis(dateInMillis);
        } catch (NumberFormatException e) {
            cal.setTimeInMillis(System.currentTimeMillis());
        }

        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DATE);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int min = cal.get(Calendar.MINUTE);
        int sec = cal.get(Calendar.SECOND);
        return day + " " + monthNames[month - 1] + " " + year + " " + hour + " :" + min + " :" + sec;
    }


    /**
     * Request the Sdcard permission for managing photos
     */
    public boolean hasStoragePermission() {
        // Runtime permissions exist only from Android M on; below that the manifest grant is
        // enough.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("sdcard", "Permission is granted");
                return true;
            } else {
                Log.v("sdcard", "Permission is revoked");
                // Asks with request code 1 and returns false at once; the answer goes to the
                // activity's permission callback, and this method does not wait for it.
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v("sdcard", "Permission is granted");
            return true;
        }
        return false;
    }


    /**
     * Helper function to copy file, returns false when source and destination are the same
     */
    private boolean copyFile(File src, File dst) throws IOException {
        boolean success = false;
        // Opening an output stream on the source itself would truncate it before anything is read,
        // so equal paths are refused and false is returned without touching either file.
        if (!src.getAbsolutePath().equals(dst.getAbsolutePath())) {
            FileInputStream inStream = new FileInputStream(src);
            // FileOutputStream replaces the contents of any existing file at dst; MoveTask skips
            // destinations that already exist before it calls this.
            FileOutputStream outStream = new FileOutputStream(dst);
            byte[] buffer = new byte[1024];
            int length;
            //copying the file
            while ((length = inStream.read(buffer)) > 0) {
                outStream.write(buffer, 0, length);
            }
            inStream.close();
            outStream.close();
            success = true;
        }
        return success;
    }


    /**
     * Show album picker to move or copy the selected photos
     *
     * @param paths
     */
    public void showMoveDialog(final ArrayList<String> paths) {
        //open album dialog
        albums = new ArrayList<AlbumData>();
        LayoutInflater factory = LayoutInflater.from(activity);
        final View dialogView = factory.inflate(R.layout.lout_photomove_dialogue, null);
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
        builder.setView(dialogView);
        final android.app.AlertDialog dialog = builder.create();
        TextView tvAddAlbum = (TextView) dialogView.findViewById(R.id.tvAddAlbum);
        TextView tvCancel = (TextView) dialogView.findViewById(R.id.tvCancel);
        TextView tvOkay = (TextView) dialogView.findViewById(R.id.tvOkay);
        albumList = (ListView) dialogView.findViewById(R.id.listAlbum);
        albumAdapter = new AlbumAdapter(activity);
        albumList.setAdapter(albumAdapter);
        // The dialog's own Cancel label is blanked and the Okay view is relabelled "Cancel", so
        // the only way out besides picking an album is the view with id tvOkay.
        tvCancel.setText("");
        tvOkay.setText("Cancel");
        tvOkay.setTextColor(getResources().getColor(R.color.tabsScrollColor));
        //load albums

        albums = new FolderScanner().loadFolders(activity);
        albumAdapter.setAlbums(albums, "");

        albumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // The second dialog opens first and then the picker closes; the chosen position
                // indexes albums, so the picker's rows must stay in the order of that list.
                showMoveOrCopyDialog(paths, pos);
                dialog.dismiss();
            }
        });

        tvAddAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The add-album dialog opens on top of this one, and its save handler refreshes
                // the albums field and albumAdapter, so this picker shows the new album.
                showAddAlbumDialog();
            }
        });

        tvOkay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        // The size is set after show() and is taken from the whole display: on a 1080 by 1920
        // screen the dialog becomes 864 by 1344 pixels.
        dialog.show();
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        int width = (int) (dm.widthPixels * 0.80);
        int height = (int) (dm.heightPixels * 0.70);
        dialog.getWindow().setLayout(width, height);

    }

    /**
     * Do photos move from source to target
     */
    public void moveFile(File source, File target, String albumName, int totalEntries) {

        // File.equals compares abstract paths, so moving a photo to its own path does nothing.
        if (!source.equals(target)) {
            // renameTo succeeds only within one filesystem; a move to another volume such as an SD
            // card returns false and goes through the copy branch below.
            if (source.renameTo(target)) {
                // The source's MediaStore row is removed and a new row is inserted for the target,
                // carrying target.lastModified() in milliseconds as DATE_TAKEN, which LoadTask
                // later reads as the created date in milliseconds.
                activity.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Media.DATA + "=?", new String[]{source.getPath()});
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, target.getPath());
                values.put(MediaStore.Images.Media.DATE_TAKEN, target.lastModified());
                activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                Uri fileUri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    fileUri = FileProvider.getUriForFile(activity, "com.lanbetec.androidgallery.provider", target);
                } else {
                    fileUri = Uri.fromFile(target);
                }
                // Tells observers of the target's URI that it changed; on Android N and later this
                // is a FileProvider URI rather than a file URI.
                activity.getContentResolver().notifyChange(fileUri, null);
            } else {
                //do copy andd remove
                try {
                    copyFile(source, target);
                } catch (IOException e) {
                    // A failed copy leaves the source, its row and the saved list as they were.
                    e.printStackTrace();
                    return;
                }
                activity.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Media.DATA + "=?", new String[]{source.getPath()});
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, target.getPath());
                values.put(MediaStore.Images.Media.DATE_TAKEN, target.lastModified());
                activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                Uri fileUri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    fileUri = FileProvider.getUriForFile(activity, "com.lanbetec.androidgallery.provider", target);
                } else {
                    fileUri = Uri.fromFile(target);
                }
                activity.getContentResolver().notifyChange(fileUri, null);
                // The source is deleted only after the copy and the provider updates, so it
                // survives anything thrown before this point; the result of delete is not checked.
                source.delete();
            }
            // Runs after the insert so that the query on the target path finds the new row and can
            // replace the source's entry in the saved list.
            replacePhotoEntry(target.getPath(), source.getPath());
        }
    }

    public void scanMedia() {
        // From KitKat on, the file-scan broadcast is sent for the storage root; earlier versions
        // use ACTION_MEDIA_MOUNTED to trigger a rescan.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.parse("file://" + Environment.getExternalStorageDirectory()));
            activity.sendBroadcast(intent);
        } else {
            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                    Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }
    }

    /**
     * Add new album into list
     */
    public void showAddAlbumDialog() {
        //open album dialog
        LayoutInflater factory = LayoutInflater.from(activity);
        final View dialogView = factory.inflate(R.layout.lout_add_album, null);
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
        builder.setView(dialogView);
        final android.app.AlertDialog dialog = builder.create();

        final EditText aName = (EditText) dialogView.findViewById(R.id.etAlbumName);
        TextView cancel = (TextView) dialogView.findViewById(R.id.tvCancel);
        TextView save = (TextView) dialogView.findViewById(R.id.tvSave);
        Spinner spStorage = (Spinner) dialogView.findViewById(R.id.storage);

        Gson gson = new Gson();

        List<String> pathsToAdd;
        if (!GalleryPreferences.getPathList(activity).equals("")) {
            pathsToAdd = new ArrayList<>();
        } else {
            pathsToAdd = new ArrayList<>();
        }

        List<String> storageList = new ArrayList<>();
        // Spinner entries and pathsToAdd line up by index: entry 0 is internal storage and each
        // later entry is one mounted storage.
        storageList.add("Internal Storage");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            pathsToAdd.add(Environment.getExternalStorageDirectory().getPath() + "/PhotoGallery/Pictures");
        } else {
            final Boolean isExternalStoragePresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            // Before Lollipop, tablets and devices without mounted external storage use the
            // external storage root, while other phones take the root from the
            // EMULATED_STORAGE_TARGET environment variable.
            if (getResources().getBoolean(R.bool.isTab)) {

                pathsToAdd.add(Environment.getExternalStorageDirectory().getPath() + "/PhotoGallery/Pictures");
            } else {
                if (isExternalStoragePresent) {
                    pathsToAdd.add(System.getenv("EMULATED_STORAGE_TARGET") + "/PhotoGallery/Pictures");
                } else {
                    pathsToAdd.add(Environment.getExternalStorageDirectory().getPath() + "/PhotoGallery/Pictures");
                }
            }
        }

        //get mounted storages
        FolderScanner scanner = new FolderScanner();
        List<String> sdPaths = scanner.getMountedStoragePaths();
        for (String path : sdPaths) {
            Log.e("sdcard path", path + "");
            // The storage's name is the last path segment: "/mnt/media_rw/CARD" gives "CARD", a
            // spinner entry "CARD" and a default path "/storage/CARD/PhotoGallery/Pictures".
            int index = path.lastIndexOf('/');
            String sdCardName = path.substring(index + 1);
            storageList.add(sdCardName);
            pathsToAdd.add("/storage/" + sdCardName + "/PhotoGallery/Pictures");
        }
        GalleryPreferences.setPathList(activity, gson.toJson(pathsToAdd));

        //show external storage spinner
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, storageList);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spStorage.setAdapter(spinnerAdapter);
        //set handler
        spStorage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty name just closes the dialog without creating anything.
                if (aName.getText().length() > 0) {
                    String parentDir = "";
                    // Position 0 is internal storage and maps to the external storage root; any
                    // other position is treated as a volume mounted under /storage with the name
                    // shown in the spinner.
                    if (spStorage.getSelectedItemPosition() == 0) {
                        parentDir = Environment.getExternalStorageDirectory().getPath();
                    } else {
                        parentDir = "/storage/" + spStorage.getSelectedItem().toString();
                        Log.e("parentdirectory", parentDir + "");
                    }
                    // The album always lives under PhotoGallery/Pictures of the chosen storage:
                    // "Trips" on internal storage becomes <root>/PhotoGallery/Pictures/Trips,
                    // created with any missing parents.
                    createAlbum(parentDir, aName.getText().toString());
                    File file = new File(parentDir + "/PhotoGallery/Pictures/" + aName.getText().toString());
                    // The folder, new or existing, becomes the target. A folder that was not
                    // created makes the target its parent folder.
                    if (file.isDirectory()) {
                        targetDirectory = file.getPath();
                    } else {
                        targetDirectory = file.getParent();
                    }

                    FolderScanner folderScanner = new FolderScanner();

                    albums = folderScanner.loadFolders(activity);
                    // Refreshes the move dialog's list through its shared fields; the new target
                    // directory is passed along with the albums.
                    albumAdapter.setAlbums(albums, targetDirectory);
                }
                dialog.dismiss();
            }
        });

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Create the album folder on disk
     */
    public void createAlbum(String parentDir, String albumName) {
        // The folder sits at <parentDir>/PhotoGallery/Pictures/<albumName>; an existing folder of
        // that name is left as it is.
        File photoDirectory = new File(parentDir + "/PhotoGallery/Pictures/" + albumName);
        boolean success = false;
        if (!photoDirectory.exists() || !photoDirectory.isDirectory()) {
            try {
                // mkdirs also creates missing parent folders; its result is only printed, so
                // callers check isDirectory themselves.
                success = photoDirectory.mkdirs();
                if (success) {
                    System.out.println("Album created");
                } else {
                    System.out.println("Album is not created");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void showMoveOrCopyDialog(final ArrayList<String> paths, final int position) {
        // The album path comes from the albums list at the clicked position, so albums must still
        // match the picker when this runs.
        File file = new File(albums.get(position).getAlbumPath());
        //an album folder becomes the target, a file path targets its parent folder
        if (file.isDirectory()) {
            targetDirectory = file.getPath();
        } else {
            targetDirectory = file.getParent();
        }

        final List<String> itemsList = new ArrayList<>();
        itemsList.add("Move");
        itemsList.add("Copy");
        itemsList.add("Cancel");

        // Indexes 0, 1 and 2 of this array are the which values handled below; reordering the list
        // changes which action each row starts.
        final CharSequence[] items = itemsList.toArray(new String[itemsList.size()]);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (which == 0) {
                    // The order paths, album path, move flag, album name must match the casts at
                    // the top of MoveTask.doInBackground; the third entry is true for a move.
                    Object[] params = new Object[]{paths, albums.get(position).getAlbumPath(), true, albums.get(position).getAlbumName()};
                    if (paths.size() > 0) {
                        MoveTask moveTask = new MoveTask();
                        moveTask.execute(params);
                    } else {
                        Toast.makeText(activity, "Please select at least one photo first!..", Toast.LENGTH_SHORT).show();
                    }
                    dialog.dismiss();
                } else if (which == 1) {
                    // Same parameters with false as the third entry, which makes MoveTask copy
                    // instead of move.
                    Object[] params = new Object[]{paths, albums.get(position).getAlbumPath(), false, albums.get(position).getAlbumName()};
                    if (paths.size() > 0) {
                        MoveTask moveTask = new MoveTask();
                        moveTask.execute(params);
                    } else {
                        Toast.makeText(activity, "Please select at least one photo first!..", Toast.LENGTH_SHORT).show();
                    }
                    dialog.dismiss();
                } else if (which == 2) {
                    dialog.cancel();
                }
            }
        });
        builder.create().show();
    }

    /**
     * Rebuilds the saved-list entry for a moved photo from the MediaStore row at its new path (to)
     * and puts it where the entry for the old path (from) stood.
     */
    public void replacePhotoEntry(String to, String from) {
        //read image entry for modification
        String[] columns = new String[]{
                MediaStore.Images.ImageColumns.DATA, // 0
                MediaStore.Images.ImageColumns.TITLE, // 1
                MediaStore.Images.ImageColumns.DATE_TAKEN,
                MediaStore.Images.ImageColumns.DATE_MODIFIED,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Images.ImageColumns.BUCKET_ID,
                MediaStore.Images.ImageColumns.ORIENTATION
        };
        String wherePhotos = MediaStore.Images.Media.DATA + "=?";
        // The match is on the exact DATA path, so the query finds only rows whose stored path
        // equals the target string.
        Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                wherePhotos, new String[]{to}, null);
        if (cursor != null) {
            int bucketColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
            int bucketIdColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID);
            int titleColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.TITLE);

            ArrayList<PhotoData> photoArrayList = null;
            //for each photos create photo data object
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                // createdDate gets DATE_TAKEN, which moveFile wrote in milliseconds, and addedDate
                // gets DATE_MODIFIED, which LoadTask treats as seconds.
                String dateTaken = cursor.getString(
                        cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_TAKEN));
                String dateModified = cursor.getString(
                        cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_MODIFIED));
                String imgName = cursor.getString(titleColumn);
                String imgPath = cursor.getString(
                        cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                try {
                    PhotoData pData = new PhotoData();
                    pData.setImagePath(imgPath);
                    pData.setImageName(imgName);
                    pData.setCreatedDate(dateTaken);
                    pData.setAddedDate(dateModified);
                    pData.setAlbumName(cursor.getString(bucketColumn));
                    pData.setAlbumId(cursor.getString(bucketIdColumn));
                    // Album type "0" and an empty resolution are written for every entry rebuilt
                    // here.
                    pData.setAlbumType("0");
                    pData.setResolution("");

                    //replace the old entry in the saved json list
                    if (!GalleryPreferences.getImageList(activity).equals("")) {
                        // The saved list is parsed again for each matching row, so every row
                        // starts from the stored list, not from the previous row's edits.
                        photoArrayList = gson.fromJson(GalleryPreferences.getImageList(activity), photoListType);
                        PhotoData c = new PhotoData();
                        c.setImagePath(from);

                        // contains and indexOf rely on PhotoData.equals matching an object that
                        // has only its image path set; if the old path is absent, the list is
                        // saved back unchanged.
                        if (photoArrayList.contains(c)) {
                            if (photoArrayList.indexOf(c) != -1) {
                                int oldIndex = photoArrayList.indexOf(c);
                                //keep only the rotate value of the old photo data
                                pData.setRotate(photoArrayList.get(oldIndex).getRotate());
                                photoArrayList.remove(oldIndex);
                                //add new photo data object at the same place
                                photoArrayList.add(oldIndex, pData);
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            //save json photodata object; without a row or a saved list the saved list is kept
            String photosJson = gson.toJson(photoArrayList);
            if (photoArrayList != null) GalleryPreferences.setImageList(activity, photosJson);
            cursor.close();
        }


    }

    /**
     * Adds an entry for a copied photo (to) at the end of the saved list, taking the rotate value
     * of the original (from); nothing is added unless the original is in the list.
     */
    public void addPhotoEntry(String to, String from) {
        //read image entry for modification
        String[] columns = new String[]{
                MediaStore.Images.ImageColumns.DATA, // 0
                MediaStore.Images.ImageColumns.TITLE, // 1
                MediaStore.Images.ImageColumns.DATE_TAKEN,
                MediaStore.Images.ImageColumns.DATE_MODIFIED,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Images.ImageColumns.BUCKET_ID,
                MediaStore.Images.ImageColumns.ORIENTATION
        };
        String wherePhotos = MediaStore.Images.Media.DATA + "=?";
        Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                wherePhotos, new String[]{to}, null);
        if (cursor != null) {
            int bucketColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
            int bucketIdColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID);
            int titleColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.TITLE);

            ArrayList<PhotoData> photoArrayList = null;
            //for each photos create photo data object
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                String dateTaken = cursor.getString(
                        cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_TAKEN));
                String dateModified = cursor.getString(
                        cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_MODIFIED));
                String imgName = cursor.getString(titleColumn);
                String imgPath = cursor.getString(
                        cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                try {
                    PhotoData pData = new PhotoData();
                    pData.setImagePath(imgPath);
                    pData.setImageName(imgName);
                    pData.setCreatedDate(dateTaken);
                    pData.setAddedDate(dateModified);
                    pData.setAlbumName(cursor.getString(bucketColumn));
                    pData.setAlbumId(cursor.getString(bucketIdColumn));
                    pData.setAlbumType("0");
                    pData.setResolution("");

                    //add the copy to the saved json list
                    if (!GalleryPreferences.getImageList(activity).equals("")) {
                        photoArrayList = gson.fromJson(GalleryPreferences.getImageList(activity), photoListType);
                        PhotoData c = new PhotoData();
                        c.setImagePath(from);

                        if (photoArrayList.contains(c)) {
                            if (photoArrayList.indexOf(c) != -1) {
                                int oldIndex = photoArrayList.indexOf(c);
                                //keep the rotate value of the original photo data
                                pData.setRotate(photoArrayList.get(oldIndex).getRotate());
                                // The original entry stays; the copy is appended, so it appears
                                // last under the saved order.
                                photoArrayList.add(pData);
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Here the cursor is closed before the list is saved, whereas replacePhotoEntry closes
            // it afterwards; the saved result is the same.
            cursor.close();
            //save json photodata object; without a row or a saved list the saved list is kept
            String photosJson = gson.toJson(photoArrayList);
            if (photoArrayList != null) GalleryPreferences.setImageList(activity, photosJson);


        }


    }

    @Override
    public void onDestroy() {
        //cancel the loading task if it is still running
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            // cancel(true) interrupts the worker; a cancelled AsyncTask skips onPostExecute, so
            // the finished load does not touch the views of a destroyed fragment.
            loadTask.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * Refresh photo adapter with removing paths entries
     *
     * @param paths
     */
    public void removePhotos(ArrayList<String> paths) {
        // Any exception ends the method silently; entries removed before it stay removed.
        try {
            if (paths != null && paths.size() > 0) {
                for (int i = 0; i < paths.size(); i++) {
                    PhotoData d = new PhotoData();
                    d.setImagePath(paths.get(i));
                    // Matching goes through PhotoData.equals with only the path set, and
                    // remove(pos) drops the first match for each path.
                    if (photos.contains(d)) {
                        int pos = photos.indexOf(d);
                        Log.e("=>>>>>", "Pos=>" + pos);
                        photos.remove(pos);
                    }
                }
                refreshAdapter();
                ((MainActivity) activity).resetActionBar();
            }
        } catch (Exception e) {

        }
    }


    //refresh photo adapter
    public void refreshAdapter() {
        // clearSelection gives the adapter a new empty map but leaves the fragment's selectedItems
        // pointing at the old one until the next load or refreshSelection.
        allSelected = false;
        if (photoAdapter != null) {
            photoAdapter.clearSelection();
            photoAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Background task to build the sorted photo list from the saved image list
     */
    public class LoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // The try block covers the case of loadingBar being null, since a failed lookup
                // leaves it null.
                if (showLoading)
                    loadingBar.setVisibility(View.VISIBLE);
            } catch (Exception e) {

            }

        }

        @Override
        protected Void doInBackground(Void... params) {


            // The field is replaced at once, on the worker thread; the current adapter keeps its
            // own reference to the previous list until onPostExecute swaps adapters.
            photos = new ArrayList<PhotoData>();
            ArrayList<PhotoData> photoArrayList = new ArrayList<PhotoData>();

            try {

                // The setting is read again for each comparison, so a change made while the task
                // runs can send it down a different branch.
                if (AppUtils.getSortOrder(activity, "param_valid_sort") == 0 || AppUtils.getSortOrder(activity, "param_valid_sort") == 1) {
                    if (GalleryPreferences.getImageList(activity).equals("")) {
                        photoArrayList = new ArrayList<PhotoData>();
                    } else {
                        photoArrayList = gson.fromJson(GalleryPreferences.getImageList(activity), photoListType);
                        if (photoArrayList.size() > 0) {
                            if (AppUtils.getSortOrder(activity, "param_valid_sort") == 0) {

                                Collections.sort(photoArrayList, new Comparator<PhotoData>() {
                                    @Override
                                    public int compare(PhotoData first, PhotoData second) {
                                        return compareImageName(first, second);
                                    }

                                    public int compareImageName(PhotoData image1, PhotoData image2) {
                                        // Names compare ignoring case, so "apple.jpg" sorts before
                                        // "Banner.jpg"; a null name throws and ends the load
                                        // through the outer catch.
                                        return image1.getImageName().compareToIgnoreCase(image2.getImageName());
                                    }
                                });

                            } else {
                                Collections.sort(photoArrayList, new Comparator<PhotoData>() {
                                    @Override
                                    public int compare(PhotoData first, PhotoData second) {
                                        return compareImageNameDesc(first, second);
                                    }

                                    public int compareImageNameDesc(PhotoData image1, PhotoData image2) {
                                        return image2.getImageName().compareToIgnoreCase(image1.getImageName());
                                    }
                                });

                            }

                            // Sorting is done on the raw values; the display copies built in this
                            // loop keep that order while their dates are turned into readable
                            // text.
                            for (int a = 0; a < photoArrayList.size(); a++) {

                                Calendar cal = Calendar.getInstance();
                                // The created date is DATE_TAKEN in milliseconds; "" means now,
                                // and text that is not a number throws NumberFormatException,
                                // which ends the whole loop through the outer catch and leaves
                                // photos with the entries built so far.
                                if (photoArrayList.get(a).getCreatedDate().equals("")) {
                                    cal.setTimeInMillis(System.currentTimeMillis());
                                } else {
                                    long dateInMillis = Long.parseLong(photoArrayList.get(a).getCreatedDate());
                                    cal.setTimeInMillis(dateInMillis);
                                }

                                int year = cal.get(Calendar.YEAR);
                                int month = cal.get(Calendar.MONTH) + 1;
                                int day = cal.get(Calendar.DATE);
                                int hour = cal.get(Calendar.HOUR_OF_DAY);
                                int min = cal.get(Calendar.MINUTE);
                                int sec = cal.get(Calendar.SECOND);
                                String createdDate = day + " " + monthNames[month - 1] + " " + year + " " + hour + " :" + min + " :" + sec;
                                PhotoData pData = new PhotoData();
                                pData.setImagePath(photoArrayList.get(a).getImagePath());
                                pData.setImageName(photoArrayList.get(a).getImageName());
                                pData.setCreatedDate(createdDate);
                                // The added date is stored in seconds, so formatDate multiplies it
                                // by 1000 and falls back to now for empty or non-numeric values.
                                pData.setAddedDate(formatDate(photoArrayList.get(a).getAddedDate()));
                                pData.setAlbumName(photoArrayList.get(a).getAlbumName());
                                pData.setAlbumId(photoArrayList.get(a).getAlbumId());
                                pData.setAlbumType(photoArrayList.get(a).getAlbumType());
                                pData.setResolution(photoArrayList.get(a).getResolution());
                                pData.setRotate(photoArrayList.get(a).getRotate());
                                //add photo data to temp photos arraylist
                                photos.add(pData);
                            }
                        }
                    }
                } else if (AppUtils.getSortOrder(activity, "param_valid_sort") == 2 || AppUtils.getSortOrder(activity, "param_valid_sort") == 3) {

                    if (GalleryPreferences.getImageList(activity).equals("")) {
                        photoArrayList = new ArrayList<PhotoData>();
                    } else {
                        photoArrayList = gson.fromJson(GalleryPreferences.getImageList(activity), photoListType);
                        if (photoArrayList != null && photoArrayList.size() > 0) {
                            if (AppUtils.getSortOrder(activity, "param_valid_sort") == 2) {

                                Collections.sort(photoArrayList, new Comparator<PhotoData>() {
                                    @Override
                                    public int compare(PhotoData first, PhotoData second) {
                                        return compareAddedDateDesc(first, second);
                                    }

                                    public int compareAddedDateDesc(PhotoData image1, PhotoData image2) {
                                        // Added dates compare as strings, so values of different
                                        // length follow character order: "1000" sorts before
                                        // "999".
                                        return image2.getAddedDate().compareTo(image1.getAddedDate());
                                    }
                                });

                            } else {
                                Collections.sort(photoArrayList, new Comparator<PhotoData>() {
                                    @Override
                                    public int compare(PhotoData first, PhotoData second) {
                                        return compareAddedDate(first, second);
                                    }

                                    public int compareAddedDate(PhotoData image1, PhotoData image2) {
                                        return image1.getAddedDate().compareTo(image2.getAddedDate());
                                    }
                                });

                            }

                            for (int a = 0; a < photoArrayList.size(); a++) {

                                Calendar cal = Calendar.getInstance();
                                if (photoArrayList.get(a).getAddedDate().equals("")) {
                                    cal.setTimeInMillis(System.currentTimeMillis());
                                } else {
                                    // Added dates are seconds: "1700000000" times 1000 gives
                                    // 1700000000000 ms.
                                    long dateInMillis = Long.parseLong(photoArrayList.get(a).getAddedDate()) * 1000;
                                    cal.setTimeInMillis(dateInMillis);
                                }

                                int year = cal.get(Calendar.YEAR);
                                int month = cal.get(Calendar.MONTH) + 1;
                                int day = cal.get(Calendar.DATE);
                                int hour = cal.get(Calendar.HOUR_OF_DAY);
                                int min = cal.get(Calendar.MINUTE);
                                int sec = cal.get(Calendar.SECOND);
                                String addedDate = day + " " + monthNames[month - 1] + " " + year + " " + hour + " :" + min + " :" + sec;
                                PhotoData pData = new PhotoData();
                                pData.setImagePath(photoArrayList.get(a).getImagePath());
                                pData.setImageName(photoArrayList.get(a).getImageName());
                                // formatDateOrNow turns empty or non-numeric created dates into
                                // the current time, so only the added date can end this loop
                                // early.
                                pData.setCreatedDate(formatDateOrNow(photoArrayList.get(a).getCreatedDate()));
                                pData.setAddedDate(addedDate);
                                pData.setAlbumName(photoArrayList.get(a).getAlbumName());
                                pData.setAlbumId(photoArrayList.get(a).getAlbumId());
                                pData.setAlbumType(photoArrayList.get(a).getAlbumType());
                                pData.setResolution(photoArrayList.get(a).getResolution());
                                pData.setRotate(photoArrayList.get(a).getRotate());
                                //add photo data to temp photos arraylist
                                photos.add(pData);
                            }
                        }
                    }

                } else {
                    if (GalleryPreferences.getImageList(activity).equals("")) {
                        photoArrayList = new ArrayList<PhotoData>();
                    } else {
                        photoArrayList = gson.fromJson(GalleryPreferences.getImageList(activity), photoListType);
                        if (photoArrayList.size() > 0) {

                            // Order 4 leaves the list exactly as GalleryPreferences stored it,
                            // which is why replacePhotoEntry reinserts moved photos at their old
                            // index.
                            if (AppUtils.getSortOrder(activity, "param_valid_sort") == 4) {

                                //do nothing

                            } else {

                                Collections.sort(photoArrayList, new Comparator<PhotoData>() {
                                    @Override
                                    public int compare(PhotoData first, PhotoData second) {
                                        return compareCreatedDate(first, second);
                                    }

                                    public int compareCreatedDate(PhotoData image1, PhotoData image2) {
                                        // Created dates also compare as strings, with the same
                                        // length effect as the added-date sort.
                                        return image1.getCreatedDate().compareTo(image2.getCreatedDate());
                                    }
                                });
                            }

                            for (int a = 0; a < photoArrayList.size(); a++) {

                                Calendar cal = Calendar.getInstance();
                                if (photoArrayList.get(a).getCreatedDate().equals("")) {
                                    cal.setTimeInMillis(System.currentTimeMillis());
                                } else {
                                    long dateInMillis = Long.parseLong(photoArrayList.get(a).getCreatedDate());
                                    cal.setTimeInMillis(dateInMillis);
                                }

                                int year = cal.get(Calendar.YEAR);
                                int month = cal.get(Calendar.MONTH) + 1;
                                int day = cal.get(Calendar.DATE);
                                int hour = cal.get(Calendar.HOUR_OF_DAY);
                                int min = cal.get(Calendar.MINUTE);
                                int sec = cal.get(Calendar.SECOND);
                                String createdDate = day + " " + monthNames[month - 1] + " " + year + " " + hour + " :" + min + " :" + sec;
                                PhotoData pData = new PhotoData();
                                pData.setImagePath(photoArrayList.get(a).getImagePath());
                                pData.setImageName(photoArrayList.get(a).getImageName());
                                pData.setCreatedDate(createdDate);
                                pData.setAddedDate(formatDate(photoArrayList.get(a).getAddedDate()));
                                pData.setAlbumName(photoArrayList.get(a).getAlbumName());
                                pData.setAlbumId(photoArrayList.get(a).getAlbumId());
                                pData.setAlbumType(photoArrayList.get(a).getAlbumType());
                                pData.setResolution(photoArrayList.get(a).getResolution());
                                pData.setRotate(photoArrayList.get(a).getRotate());
                                //add photo data to temp photos arraylist
                                photos.add(pData);
                            }
                        }
                    }
                }

            } catch (Exception e) {

            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Void... v) {
            super.onProgressUpdate(v);
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            // Only the first load's spinner is hidden; a reload never showed it.
            if (showLoading) {
                loadingBar.setVisibility(View.GONE);
            }
            // An empty list shows the empty view; the adapter is replaced either way, so deleted
            // photos leave the grid.
            if (photos.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
            //create photo adapter
            selectedItems = new SparseBooleanArray();
            photoAdapter = new PhotoAdapter(activity, photos, selectedItems);
            photoGrid.setAdapter(photoAdapter);
        }

    }


    /**
     * RecyclerView Adapter to load grid view
     */
    public class PhotoAdapter extends RecyclerView.Adapter {
        ArrayList<PhotoData> photos;
        SparseBooleanArray selectedItems;
        Context context;

        public PhotoAdapter(Activity c, ArrayList<PhotoData> entries, SparseBooleanArray selected) {
            photos = entries;
            selectedItems = selected;
            context = c;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((PhotoViewHolder) holder, position);
        }

        public void clearSelection() {
            // Only replaces the map and does not redraw; refreshAdapter follows with
            // notifyDataSetChanged.
            selectedItems = new SparseBooleanArray();
        }

        //on new selection
        public void setSelection(SparseBooleanArray items) {
            selectedItems = items;
            // Redraws every cell so check marks follow the new map.
            notifyDataSetChanged();
        }

        //select all
        public SparseBooleanArray selectAll() {
            // Builds a new map of every current position, e.g. {0, 1, 2} for three photos, without
            // changing the adapter's own map; the caller passes it back through setSelection.
            SparseBooleanArray items = new SparseBooleanArray();
            for (int i = 0; i < photos.size(); i++) {
                items.put(i, true);
            }
            return items;
        }

        //get selected photos paths
        public ArrayList<String> getSelectedPaths() {
            ArrayList<String> selectedPhotos = new ArrayList<>();
            for (int i = 0; i < photos.size(); i++) {
                boolean selected = selectedItems.get(i);
                if (selected) {
                    String path = photos.get(i).getImagePath();
                    selectedPhotos.add(path);
                }
            }
            return selectedPhotos;
        }

        //get selected photos count
        public Integer getSelectedCount() {
            Integer selectedCount = 0;
            for (int i = 0; i < photos.size(); i++) {
                boolean selected = selectedItems.get(i);
                if (selected) {
                    selectedCount++;
                }
            }
            return selectedCount;
        }

        public PhotoViewHolder createHolder(ViewGroup parent, int viewType) {
            View inf = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_photo, parent, false);
            PhotoViewHolder pvh = new PhotoViewHolder(inf);
            return pvh;
        }

        public void bindHolder(PhotoViewHolder holder, final int position) {
            try {
                // The check mark is an image shown or hidden per cell; selection state comes only
                // from the map, never from the view.
                if (selectedItems.get(position)) {
                    holder.checkBox.setVisibility(View.VISIBLE);
                } else {
                    holder.checkBox.setVisibility(View.GONE);
                }
                String path = photos.get(position).getImagePath();
                if (path != null && !path.equals("")) {
                    // Only a rotate value of 0 together with brightness setting 1 adds the
                    // brightness filter at 0.1; every other combination loads the plain image, and
                    // the rotate value is not applied to thumbnails.
                    if (photos.get(position).getRotate() == 0 && AppUtils.getBrightness(activity, "param_valid_brightness") == 0) {

                        // DiskCacheStrategy.ALL keeps both the source and the resized image in
                        // Glide's disk cache.
                        Glide
                                .with(context) // context
                                .load("file://" + path) // path
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into((holder).photoView); // imageview object

                    } else if (photos.get(position).getRotate() != 0 && AppUtils.getBrightness(activity, "param_valid_brightness") == 0) {
                        Glide
                                .with(context) // context
                                .load("file://" + path) // path
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into((holder).photoView); // imageview object
                    } else if (photos.get(position).getRotate() == 0 && AppUtils.getBrightness(activity, "param_valid_brightness") == 1) {

                        Glide
                                .with(context) // context
                                .load("file://" + path) // path
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .bitmapTransform(new BrightnessFilterTransformation(context, 0.1f)) // brightness filter
                                .into(holder.photoView);
                    } else {
                        Glide
                                .with(context) // context
                                .load("file://" + path) // path
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into((holder).photoView); // imageview object
                    }

                }
                // position is captured when the cell is bound, so the handlers act on that index
                // until the cell is bound again.
                holder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // In selection mode a tap flips this cell; when the count falls to 0 the
                        // mode ends, the menu is rebuilt and the home title comes back.
                        if (selectionMode) {
                            boolean selected = selectedItems.get(position);
                            selectedItems.put(position, !selected);
                            int selectedCount = getSelectedCount();
                            ((MainActivity) activity).setActionBarTitle(selectedCount + "");
                            if (selectedCount == 0) {
                                selectionMode = false;
                                activity.invalidateOptionsMenu();
                                ((MainActivity) activity).restoreHomeTitle();
                            }
                            notifyItemChanged(position);
                        } else {
                            //open viewer activity
                            Intent imageViewer = new Intent(activity, ImageSlidingActivity.class);
                            imageViewer.putExtra("position", position);
                            // The viewer gets the list through a static setter, and its result
                            // comes back to the activity with request code 49 because the activity
                            // starts it.
                            ImageSlidingActivity.setImages(PhotosFragment.this.photos);
                            activity.startActivityForResult(imageViewer, 49);
                        }
                    }
                });
                holder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A tap on the check mark behaves exactly like a tap on the cell.
                        if (selectionMode) {
                            boolean selected = selectedItems.get(position);
                            selectedItems.put(position, !selected);
                            int selectedCount = getSelectedCount();
                            ((MainActivity) activity).setActionBarTitle(selectedCount + "");
                            if (selectedCount == 0) {
                                selectionMode = false;
                                activity.invalidateOptionsMenu();
                                ((MainActivity) activity).restoreHomeTitle();
                            }
                            notifyItemChanged(position);
                        } else {
                            //open viewer activity
                            Intent imageViewer = new Intent(activity, ImageSlidingActivity.class);
                            imageViewer.putExtra("position", position);
                            ImageSlidingActivity.setImages(PhotosFragment.this.photos);
                            activity.startActivityForResult(imageViewer, 49);
                        }

                    }
                });
                holder.layout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        // A long press always enters selection mode first; pressing the only
                        // selected photo deselects it, brings the count to 0 and leaves the mode
                        // again.
                        selectionMode = true;
                        if (selectionMode) {
                            ((MainActivity) activity).enterSelectionMode();
                            boolean selected = selectedItems.get(position);
                            selectedItems.put(position, !selected);
                            int selectedCount = getSelectedCount();
                            ((MainActivity) activity).setActionBarTitle(selectedCount + "");
                            if (selectedCount == 0) {
                                selectionMode = false;
                                activity.invalidateOptionsMenu();
                                ((MainActivity) activity).restoreHomeTitle();
                            }
                            notifyItemChanged(position);
                        }
                        // Returning true consumes the long press, so the ordinary click does not
                        // also fire.
                        return true;
                    }
                });


            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        @Override
        public int getItemCount() {
            return photos.size();
        }

        /**
         * Recyclerview holder
         */
        class PhotoViewHolder extends RecyclerView.ViewHolder {
            /**
             * checkBox is an ImageView used as a check mark; layout is the cell's root, which
             * receives the taps.
             */
            ImageView photoView;
            ImageView checkBox;
            RelativeLayout layout;

            PhotoViewHolder(View itemView) {
                super(itemView);
                photoView = (ImageView) itemView.findViewById(R.id.ivPhoto);
                checkBox = (ImageView) itemView.findViewById(R.id.rememberMeCheckBox);
                layout = (RelativeLayout) itemView.findViewById(R.id.lay_rel);
            }
        }
    }


    /**
     * Do delete all selected photos from ui and disk
     */
    public class DeleteTask extends AsyncTask<Void, String, Void> {

        ArrayList<String> paths;
        ArrayList<PhotoData> photos;


        public DeleteTask(ArrayList<String> selectedPaths) {
            paths = selectedPaths;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // Written to the fragment's shared field, which onProgressUpdate and onPostExecute
                // read back.
                progressDialog = new ProgressDialog(activity);
                progressDialog.setMessage("Delete photos... ");
                progressDialog.show();
            } catch (Exception e) {

            }

        }

        @Override
        protected Void doInBackground(Void... params) {

            int totalCount = paths.size();

            if (!GalleryPreferences.getImageList(activity).equals("")) {
                // When the saved list is an empty string, photos stays null for the rest of the
                // run.
                photos = gson.fromJson(GalleryPreferences.getImageList(activity), photoListType);
            }

            for (int position = 0; position < paths.size(); position++) {

                File f = new File(paths.get(position));
                try {
                    //delete entry from content provider
                    activity.getContentResolver().delete(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + "=?", new String[]{f.getPath()});
                    // Removal from the saved list does not depend on what delete returns; a
                    // failure on one path is logged and the loop goes on to the next.
                    f.delete();
                    PhotoData d = new PhotoData();
                    d.setImagePath(paths.get(position));
                    if (photos.contains(d) && photos.indexOf(d) != -1) {
                        int pos = photos.indexOf(d);
                        photos.remove(pos);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                publishProgress("0/" + totalCount);
            }
            // Saved once after all paths, so the list on disk changes only when the loop
            // completes.
            String json = gson.toJson(photos);
            GalleryPreferences.setImageList(activity, json);


            //scan media to avoid photo show after delete
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                //all above 19 use single scan
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.parse("file://" + Environment.getExternalStorageDirectory()));
                activity.sendBroadcast(intent);
            } else {
                //use old scan
                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                        Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(String[] values) {
            super.onProgressUpdate(values);
            // Runs on the UI thread with each published string placed before the label.
            progressDialog.setMessage(values[0] + "  Delete Photos... ");

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {

            }

            // The menu is rebuilt and the title restored before reloading, and reloadPhotos also
            // leaves selection mode.
            activity.invalidateOptionsMenu();
            ((MainActivity) activity).restoreHomeTitle();
            //remove from ui
            reloadPhotos();
            // reloadPhotos rebuilds from the edited saved list in the background; removePhotos
            // drops the deleted paths from the list on screen straight away.
            removePhotos(paths);
            Toast.makeText(activity, "Photos deleted", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Move selected photos to the hidden folder
     */
    public class HideTask extends AsyncTask<Void, String, Void> {

        ProgressDialog progressDialog;
        ArrayList<String> paths;
        ArrayList<PhotoData> photos;
        Gson gson;


        public HideTask(ArrayList<String> selectedPaths) {
            progressDialog = new ProgressDialog(activity);
            photos = new ArrayList<>();
            paths = selectedPaths;
            gson = new Gson();
            // When nothing is saved, Gson gives null for the empty input and photos is null, which
            // makes the contains calls below throw.
            photos = gson.fromJson(GalleryPreferences.getImageList(activity), photoListType);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Loading...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Earlier hide runs' original paths are kept, and this run's are added to them.
            HashMap<String, String> dicOfPhotosForGalleryDir = gson.fromJson(SharedPrefsUtils.getString(activity, AppUtils.actualPhotosPathListKey),
                    new TypeToken<HashMap<String, String>>() {
                    }.getType());
            // A missing or empty saved map gives null from Gson, so a new map is started.
            if (dicOfPhotosForGalleryDir == null) dicOfPhotosForGalleryDir = new HashMap<>();
            for (int i = 0; i < paths.size(); i++) {
                File from = new File(paths.get(i)); //source
                // Files go to AppUtils.photoGalleryDir, not to hiddenDirectory, even though
                // createHiddenDir is called before this task. A name already in the vault gets a
                // numbered one, so no hidden file is overwritten.
                File to = AppUtils.unusedFile(AppUtils.photoGalleryDir, from.getName()); //destination

                Log.e("new path", to.getAbsolutePath() + from.getName());

                // renameTo fails between filesystems; the copy branch then copies the file and
                // deletes the original.
                boolean success = from.renameTo(to);
                if (success) {
                    try {
                        //delete entry from contenet provider

                        activity.getContentResolver()
                                .delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + "=?", new String[]{from.getPath()});

                        PhotoData d = new PhotoData();
                        d.setImagePath(from.getAbsolutePath());
                        if (photos.contains(d)) {
                            int pos = photos.indexOf(d);
                            Log.e("=>>>>>", "Removed Pos=>" + pos);
                            photos.remove(pos);
                        }

                        // The list is saved after every file, so photos hidden before a later
                        // failure are already gone from the saved list.
                        GalleryPreferences.setImageList(activity, gson.toJson(photos));

                        // The key is the hidden file's name, which no other hidden file has.
                        dicOfPhotosForGalleryDir.put(to.getName(), from.getAbsolutePath());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    //do copy andd remove
                    try {
                        // If copyFile throws, the catch skips the rest of this branch, so the
                        // original, its row and its list entry are kept; a false return from
                        // copyFile is not checked.
                        copyFile(from, to);
                        activity.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                MediaStore.Images.Media.DATA + "=?", new String[]{from.getPath()});

                        PhotoData d = new PhotoData();
                        d.setImagePath(from.getAbsolutePath());
                        if (photos.contains(d)) {
                            int pos = photos.indexOf(d);
                            Log.e("=>>>>>", "Removed Pos=>" + pos);
                            photos.remove(pos);
                        }

                        GalleryPreferences.setImageList(activity, gson.toJson(photos));


                        dicOfPhotosForGalleryDir.put(to.getName(), from.getAbsolutePath());

                        // The original is deleted last, after its row, its list entry and its map
                        // entry are handled.
                        from.delete();

                        Log.e("rename", success + "");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // This local type shadows the list type field and describes the path map instead.
            Type photoListType = new TypeToken<HashMap<String, String>>() {
            }.getType();
            // The map, earlier runs' paths included, is stored under this key.
            SharedPrefsUtils.saveString(activity, AppUtils.actualPhotosPathListKey, gson.toJson(dicOfPhotosForGalleryDir, photoListType));

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                progressDialog.dismiss();
            } catch (Exception ignored) {
                progressDialog.dismiss();
            }
            // Drops the hidden paths from the grid and the action bar state.
            removePhotos(paths);
        }
    }

    /**
     * Move or copy items to the chosen album
     */
    public class MoveTask extends AsyncTask<Object, String, String> {

        ArrayList<String> paths;
        boolean isMove;
        String targetDir;
        String albumName;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // Uses the fragment's shared progressDialog field, which onPostExecute dismisses.
                progressDialog = new ProgressDialog(activity);
                progressDialog.setMessage("Move photos... ");
                progressDialog.show();
            } catch (Exception e) {

            }

        }

        @Override
        protected String doInBackground(Object... params) {

            paths = (ArrayList<String>) params[0];
            targetDir = (String) params[1];
            isMove = (boolean) params[2];
            albumName = (String) params[3];

            for (int position = 0; position < paths.size(); position++) {
                File from = new File(paths.get(position));
                // The destination is rebuilt per file from the fragment's targetDirectory:
                // "/x/Trips" and ".../DCIM/a.jpg" give "/x/Trips/a.jpg".
                targetDir = targetDirectory + "/" + from.getName();

                File to = new File(targetDir);
                // A file of that name in the album is never replaced.
                if (to.exists()) continue;
                boolean success;

                if (isMove) {
                    // moveFile updates the provider rows and the saved list itself.
                    moveFile(from, to, "", 0);
                } else {
                    success = false;
                    try {
                        success = copyFile(from, to);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // A copy that fails or returns false leaves the provider and the saved list
                    // unchanged.
                    if (success) {
                        //add content provider entry for the copy
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, to.getPath());
                        values.put(MediaStore.Images.Media.DATE_TAKEN, to.lastModified());
                        activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                        Uri fileUri;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            fileUri = FileProvider.getUriForFile(activity, "com.lanbetec.androidgallery.provider", to);
                        } else {
                            fileUri = Uri.fromFile(to);
                        }
                        // Appends the copy to the saved list with the original's rotate value,
                        // using the row inserted just above.
                        addPhotoEntry(to.getPath(), from.getPath());
                    }
                }


            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {

            }
            // Rescans storage, rebuilds the menu and has MainActivity restart loading so the grid
            // shows the changed albums.
            scanMedia();
            activity.invalidateOptionsMenu();
            ((MainActivity) activity).restartLoading();
            if (isMove) {
                Toast.makeText(activity, "Photos moved to " + albumName, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, "Photos Copied to " + albumName, Toast.LENGTH_SHORT).show();
            }

        }
    }


}
