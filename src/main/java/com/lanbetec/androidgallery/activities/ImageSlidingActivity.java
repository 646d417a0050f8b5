/*
 * Shows a list of photos and videos full screen, one per page, and lets the user share, rotate,
 * move, copy, delete, rename, edit or set an item as wallpaper, view its properties, or run a
 * slideshow. The pager reads the static images list, so setImages must be called before the
 * activity builds its views, and the current pager index is the index into that list for every
 * action. Each change to a file touches three places in step: the file on disk, its MediaStore
 * row, and a JSON list of PhotoData kept in GalleryPreferences. That list is the image list for
 * album type "0" and the video list otherwise, and entries are found by path. After a change the
 * pager adapter is attached again and the page restored; when the list becomes empty the activity
 * finishes with RESULT_OK.
 */
package com.lanbetec.androidgallery.activities;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbetec.androidgallery.R;
import com.lanbetec.androidgallery.adapters.AlbumAdapter;
import com.lanbetec.androidgallery.adapters.ImagePagerAdapter;
import com.lanbetec.androidgallery.model.AlbumData;
import com.lanbetec.androidgallery.model.PhotoData;
import com.lanbetec.androidgallery.utils.AppUtils;
import com.lanbetec.androidgallery.utils.FolderScanner;
import com.lanbetec.androidgallery.utils.GalleryPreferences;
import com.lanbetec.androidgallery.utils.InterstitialAdManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

/**
 * The static fields images, backLayout, bottomLayout and adShown belong to the class, not to one
 * screen, so their values stay in place after this instance finishes and can be read without an
 * instance.
 */
public class ImageSlidingActivity extends AppCompatActivity {

    /**
     * Its current item is the index into images that every button and menu action reads when it
     * runs.
     */
    ViewPager pager;
    TextView photoNameView;
    /**
     * The top bar. It is hidden together with bottomLayout when the properties screen opens, and
     * onActivityResult makes only bottomLayout visible again on request 11.
     */
    public static RelativeLayout backLayout;
    /**
     * Rotation in degrees of the page last shown by showPhotoName, or the new value after
     * rotateImage. The rotate button passes it back in, so it must match the visible page.
     */
    int rotation;
    /**
     * Starting index from the "position" extra, 0 when the extra is absent.
     */
    int position;
    ImageView backButton;
    LinearLayout shareLayout;
    LinearLayout rotateLayout;
    LinearLayout moveLayout;
    LinearLayout deleteLayout;
    LinearLayout settingLayout;
    /**
     * The bottom action bar holding the share, rotate, move, delete and setting buttons.
     */
    public static LinearLayout bottomLayout;
    /**
     * It wraps the same images list object, so every removal from images is followed by
     * notifyDataSetChanged or a fresh setAdapter.
     */
    ImagePagerAdapter pagerAdapter;
    /**
     * The items the pager shows. Delete, move, rename and edit change this list in place, and the
     * result intents send it back as "data" when it runs empty.
     */
    public static ArrayList<PhotoData> images;
    /**
     * Folders loaded by FolderScanner for the move/copy dialog. Row i of albumList matches
     * albums.get(i).
     */
    ArrayList<AlbumData> albums;
    AlbumAdapter albumAdapter;
    /**
     * Folder a move or copy writes into. It starts as the source file's parent and is changed by
     * album clicks and by the add-album dialog.
     */
    String targetDir;
    /**
     * Album label used in the move and copy toasts. It is updated on every album click even when
     * targetDir is not.
     */
    String albumName;
    /**
     * Full destination path, built as targetDir + '/' + source file name when OK is pressed.
     */
    String targetPath;
    /**
     * One Gson instance, used to turn the preference lists to and from JSON.
     */
    Gson gson = new Gson();
    /**
     * Step back of one page, used when the removed item was the last page.
     */
    final int initialValue = 1;
    /**
     * Generic type token so Gson builds a List of PhotoData from the stored JSON rather than a
     * list of maps.
     */
    Type listType = new TypeToken<List<PhotoData>>() {
    }.getType();
    /**
     * Scratch list that delete and rename load from preferences, edit, and write back.
     */
    ArrayList<PhotoData> storedItems = null;
    /**
     * Created anew on each startSlideshow. Stopping clears every callback on it with a null token.
     */
    Handler slideshowHandler;
    /**
     * True while a slideshow runs. The menu toggles it, and the last slide clears it.
     */
    boolean slideshowRunning = false;


    /**
     * Must run before this activity is created, since initViews hands images to the adapter and
     * indexes it at the start position.
     */
    public static void setImages(ArrayList<PhotoData> items) {
        images = items;
    }

    /**
     * List inside the move dialog. It is reassigned each time showMoveDialog builds a dialog.
     */
    ListView albumList;

    /**
     * Static, so the interstitial on back is tried at most once while the class stays loaded,
     * across all instances.
     */
    public static boolean adShown=false;


    /**
     * True when the move button opened the dialog, false when the copy menu item did.
     * showMoveDialog gets the value as a parameter at open time.
     */
    boolean moveMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before setContentView, so this order must stay.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Full-screen flags hide the status bar for the viewer.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_imagesliding);
        // Reads the start index and wires every view; it needs images to be set already.
        initViews();

        Random rand=new Random();
        int ad=rand.nextInt(5);
        if(ad==3)
        {
        }

    }

    /**
     * Sets the pager to the start page, shows that page's name and rotation, and keeps both in
     * sync through a page listener.
     */
    public void initViews() {
        // An index past the end of images would make the images.get call below throw.
        position = getIntent().getIntExtra("position", 0);
        backButton = (ImageView) findViewById(R.id.ivBack);
        backLayout = (RelativeLayout) findViewById(R.id.lout_back);
        bottomLayout = (LinearLayout) findViewById(R.id.loutBottom);
        shareLayout = (LinearLayout) findViewById(R.id.lout_share);
        rotateLayout = (LinearLayout) findViewById(R.id.lout_rotate);
        moveLayout = (LinearLayout) findViewById(R.id.lout_move);
        deleteLayout = (LinearLayout) findViewById(R.id.lout_delete);
        settingLayout = (LinearLayout) findViewById(R.id.lout_setting);
        photoNameView = (TextView) findViewById(R.id.tvPhotoName);

        pager = (ViewPager) findViewById(R.id.pager);
        pagerAdapter = new ImagePagerAdapter(this, images);
        pager.setAdapter(pagerAdapter);
        // The adapter is attached first, because a pager with no adapter has no page to select.
        pager.setCurrentItem(position);


        // This also loads rotation for the first page, which the rotate button reads before any
        // page change.
        showPhotoName(position);
        // Only album type "0" (images) can be rotated. For example, an item with type "1" hides
        // the button on that page.
        if (images.get(position).getAlbumType().equals("0")) {
        rotateLayout.setVisibility(View.VISIBLE);
        } else {
            rotateLayout.setVisibility(View.GONE);
        }

        // Without this listener the name, the rotation field and the rotate button would keep
        // describing the first page after a swipe.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

                // It also updates rotation, so a later rotate starts from this page's stored
                // angle.
                showPhotoName(i);
                if (images.get(i).getAlbumType().equals("0")) {
                    rotateLayout.setVisibility(View.VISIBLE);
                } else {
                    rotateLayout.setVisibility(View.GONE);
                }

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        setClickListeners();
    }

    /**
     * Each listener reads pager.getCurrentItem() when clicked, so it acts on the page visible at
     * that moment, not the page at setup.
     */
    public void setClickListeners() {

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back reports RESULT_OK with no data so the caller can refresh.
                setResult(RESULT_OK);
                finish();
            }
        });

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The path and index are read together from the current page so the MIME choice in
                // shareImage matches the file.
                shareImage(images.get(pager.getCurrentItem()).getImagePath(), pager.getCurrentItem());

            }
        });

        rotateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current rotation field is passed in. For example, 90 becomes 180 inside
                // rotateImage.
                rotateImage(rotation, pager.getCurrentItem());
            }
        });

        moveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Set before the dialog opens, because showMoveDialog takes the value as its
                // parameter.
                moveMode = true;
                showMoveDialog(images.get(pager.getCurrentItem()).getAlbumName(), images.get(pager.getCurrentItem()).getImagePath(), moveMode, pager.getCurrentItem());

            }
        });

        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDelete();
            }
        });

        settingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // PopupMenu exists from API 11 (Honeycomb) onward. Older devices only get a toast.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

                    showPopupMenu(view, pager.getCurrentItem());

                } else {
                    Toast.makeText(getApplicationContext(), "Your Device have not supported", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }


    // Shows the name of the photo being viewed and remembers its rotation
    public void showPhotoName(int i) {
        rotation = images.get(i).getRotate();
        File file = new File(images.get(i).getImagePath());
        // Only the last path segment is shown. For example, "/sdcard/DCIM/a.jpg" shows "a.jpg".
        photoNameView.setText(file.getName());


    }

    /**
     * Method to share image
     *
     */
    private void shareImage(String filePath, int pos) {
        // Sends the file to another app through the system chooser. The MIME type is chosen from
        // the album type, not from the file extension.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        if (images.get(pos).getAlbumType().equals("0")) {
            shareIntent.setType("image/*");
        } else {
            shareIntent.setType("video/*");
        }
        // FileProvider makes a content URI under this app's authority. The path must lie under a
        // root set up for that provider, or getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(this, "com.lanbetec.androidgallery.provider", new File(filePath));

        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // The read grant lets the receiving app open the content URI without storage permission of
        // its own.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(shareIntent, "Share Image!"));

    }





    /**
     * Advances the angle by 90 degrees, stores it for this path in the image list, and redraws the
     * page. For example, 270 becomes 0. A value outside 0, 90, 180 and 270 leaves rotation
     * unchanged and stores it as it was.
     */
    public void rotateImage(int rotate, int position) {


        //update rotation in preference

        switch (rotate) {

            case 0:
                this.rotation = 90;
                break;
            case 90:
                this.rotation = 180;
                break;
            case 180:
                this.rotation = 270;
                break;
            case 270:
                this.rotation = 0;
                break;
        }

        ArrayList<PhotoData> dataList;
        Gson gson = new Gson();
        Type type = new TypeToken<List<PhotoData>>() {
        }.getType();
        // An empty string means no list has been stored yet, so the method starts a new list.
        if (!GalleryPreferences.getImageList(getApplicationContext()).equals("")) {
            dataList = gson.fromJson(GalleryPreferences.getImageList(getApplicationContext()), type);

        } else {
            dataList = new ArrayList<>();
        }

        // A probe PhotoData with only the path set. contains and indexOf find the stored entry
        // only if PhotoData equality compares the path.
        PhotoData objSave = new PhotoData();
        objSave.setImagePath(images.get(position).getImagePath());
        // A found entry keeps its other fields and only gets the new angle. An unknown path is
        // added as a new entry holding just the path and rotation.
        if (dataList.contains(objSave)) {
            if (dataList.indexOf(objSave) != -1) {

                int index = dataList.indexOf(objSave);

                dataList.get(index).setRotate(rotation);

            }

        } else {
            objSave.setRotate(rotation);
            dataList.add(objSave);
        }

        // The whole list is written back as JSON, replacing the stored string.
        GalleryPreferences.setImageList(getApplicationContext(), gson.toJson(dataList));

        Log.e("rotation", "" + rotation);

        //notify data change
        images.get(pager.getCurrentItem()).setRotate(rotation);
        // Attaching the adapter again rebuilds the pages so the new angle is drawn. setAdapter
        // moves the pager back to page 0, which is why the index is set again next.
        pager.setAdapter(pagerAdapter);

        pager.setCurrentItem(position);
    }

    /**
     * Method to delete image and update media store and our database too
     *
     *
     */
    public void deleteImage(String filePath, int pos) {

        // Removes the item from the MediaStore, the stored list, the disk and images, then picks
        // the page to show or finishes when nothing is left.
        File photoFile = new File(filePath);
        // Album type "0" uses the Images table and the image list. Any other type uses the Video
        // table and the video list.
        if (images.get(pos).getAlbumType().equals("0")) {
            if (!GalleryPreferences.getImageList(getApplicationContext()).equals("")) {
                // Loaded into storedItems so the same path lookup used in rotateImage can remove
                // the entry.
                storedItems = gson.fromJson(GalleryPreferences.getImageList(getApplicationContext()), listType);
            } else {
                storedItems = new ArrayList<>();
            }

            //delete from media store database
            getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.ImageColumns.DATA + "=?", new String[]{photoFile.getPath()});
            //delete from our database
            PhotoData obj = new PhotoData();
            obj.setImagePath(filePath);
            // The list is written back only when the path was found. An unknown path leaves
            // preferences untouched.
            if (storedItems.contains(obj)) {
                if (storedItems.indexOf(obj) != -1) {

                    int index = storedItems.indexOf(obj);

                    storedItems.remove(index);
                }
                GalleryPreferences.setImageList(getApplicationContext(), gson.toJson(storedItems));
            }
        } else {

            if (!GalleryPreferences.getVideoList(getApplicationContext()).equals("")) {
                storedItems = gson.fromJson(GalleryPreferences.getVideoList(getApplicationContext()), listType);
            } else {
                storedItems = new ArrayList<>();
            }

            // Same steps as the image branch, against the Video table and the video list.
            getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.VideoColumns.DATA + "=?", new String[]{photoFile.getPath()});
            PhotoData obj = new PhotoData();
            obj.setImagePath(filePath);
            if (storedItems.contains(obj)) {
                if (storedItems.indexOf(obj) != -1) {

                    int index = storedItems.indexOf(obj);

                    storedItems.remove(index);
                }
                GalleryPreferences.setVideoList(getApplicationContext(), gson.toJson(storedItems));
            }
        }

        // The file is removed after the MediaStore row and list entry, and refreshMediaStore then
        // asks for a rescan of storage.
        photoFile.delete();

        refreshMediaStore();
        //notify data change
        images.remove(pos);
        pagerAdapter.notifyDataSetChanged();


        // Chooses the page after removal. With 5 items, deleting index 4 leaves size 4 equal to
        // pos, so page 3 is shown. Deleting index 2 leaves size 4, so page 2 shows the item that
        // followed. Deleting the only item leaves size 0 and finishes.
        if (images.size() > 0 && pos == images.size()) {
            pager.setAdapter(pagerAdapter);
            pager.setCurrentItem(pos - initialValue);
            showPhotoName(pos - initialValue);
        } else if (images.size() > 0 && pos != images.size()) {
            pager.setAdapter(pagerAdapter);
            pager.setCurrentItem(pos);
            showPhotoName(pos);
        } else {
            Intent intent = new Intent();
            // The now empty list goes back as "data" with RESULT_OK so the caller can update its
            // own view.
            intent.putExtra("data", images);
            setResult(RESULT_OK, intent);
            finish();
        }
        //update our app variables

        Toast.makeText(getApplicationContext(), "photo/video deleted", Toast.LENGTH_SHORT).show();
        // Sets the shared AppUtils.isEnabled flag, which a copy also sets.
        AppUtils.isEnabled=true;

    }


    /**
     * Asks the system media scanner to look at the external storage root after files were added,
     * renamed, moved or removed.
     */
    public void refreshMediaStore() {

        // From KitKat onward a scan-file broadcast is sent for the storage root. Earlier versions
        // send ACTION_MEDIA_MOUNTED for the whole volume.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent mediaScanIntent = new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScanIntent.setData(Uri.parse("file://"
                    + Environment.getExternalStorageDirectory()));
            sendBroadcast(mediaScanIntent);


        } else {
            sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_MOUNTED,
                    Uri.parse("file://" + Environment.getExternalStorageDirectory())));

        }


    }

    /**
     * Method to start slideshow
     *
     * @param i position to start from
     */
    public void startSlideshow(int i) {

        // Moves the pager forward one page per interval from index i until the last page. The
        // Handler is made on the calling thread, the UI thread when started from the menu, so
        // pager calls run there.
        slideshowHandler = new Handler();

        slideshowHandler.postDelayed(new Runnable() {
            // Copy of the start index that each run advances. The first run selects i itself, so
            // the first visible change comes after two intervals.
            int p = i;

            @Override
            public void run() {
                // Example with a 3-second interval, start 2 and 5 items: page 2 at 3 s, page 3 at
                // 6 s, page 4 at 9 s, and then the show stops. Starting on the last page stops on
                // the first run.
                pager.setCurrentItem(p);
                // On reaching the last index the running flag is cleared, pending callbacks are
                // removed and the show stops there.
                if (p == images.size() - 1) {
                    slideshowRunning = false;
                    slideshowHandler.removeCallbacksAndMessages(null);
                    return;
                } else {
                    p++;
                }

                // The setting is read again on every step, so a changed interval applies to the
                // next page. It is in seconds and multiplied by 1000 for milliseconds.
                slideshowHandler.postDelayed(this, AppUtils.getSlideshowInterval(getApplicationContext(), "param_valid_slideshow_interval") * 1000);
            }
        }, AppUtils.getSlideshowInterval(getApplicationContext(), "param_valid_slideshow_interval") * 1000);

    }

    /**
     * Method to show popup menu when an icon in bottom view is clicked
     *
     * @param v Anchor view
     */

    private void showPopupMenu(View v, int position) {
        // Builds the setting menu from menu_popup and, for video items, hides wallpaper, slideshow
        // and edit. The listener acts on the page current at the time of the click.
        ContextThemeWrapper ctw = new ContextThemeWrapper(getApplicationContext(), R.style.YourActionBarWidget);
        // The themed wrapper styles the popup with YourActionBarWidget, not the activity theme.
        PopupMenu popup = new PopupMenu(ctw, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_popup, popup.getMenu());
        // The size check stops findItem calls on an index that no longer exists in images.
        if (images.size() > position) {
            if (images.get(position).getAlbumType().equals("1")) {
                popup.getMenu().findItem(R.id.menu_setwallpaper).setVisible(false);
                popup.getMenu().findItem(R.id.menu_startslideshow).setVisible(false);
                popup.getMenu().findItem(R.id.menu_ivEdit).setVisible(false);
            }

        }

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // A handled item returns true. Any id not listed returns false so the system can
                // handle it.
                switch (menuItem.getItemId()) {

                    case R.id.menu_setwallpaper:
                        setAsWallpaper(images.get(pager.getCurrentItem()).getImagePath());

                        return true;
                    case R.id.menu_copy:
                        // Copy uses the same dialog as move, with moveMode false.
                        moveMode = false;
                        showMoveDialog(images.get(pager.getCurrentItem()).getAlbumName(), images.get(pager.getCurrentItem()).getImagePath(), moveMode, pager.getCurrentItem());

                        return true;
                    case R.id.menu_delete:
                        confirmDelete();
                        return true;
                    case R.id.menu_rename:
                        File file = new File(images.get(pager.getCurrentItem()).getImagePath());
                        // Splits the current path for the rename dialog. For example,
                        // "/a/b/photo.jpg" gives parent "/a/b", name "photo.jpg" and extension
                        // "jpg".
                        showRenameDialog(file.getParent(), file.getName(), images.get(pager.getCurrentItem()).getImagePath().substring(images.get(pager.getCurrentItem()).getImagePath().lastIndexOf(".") + 1), pager.getCurrentItem());

                        return true;
                    case R.id.menu_properties:
                        // Both bars are hidden while the properties screen is open.
                        // onActivityResult shows bottomLayout again for request code 11.
                        backLayout.setVisibility(View.GONE);
                        bottomLayout.setVisibility(View.GONE);
                        Intent intent = new Intent(ImageSlidingActivity.this, ImageDetailActivity.class);
                        intent.putExtra("imagepath", "" + images.get(pager.getCurrentItem()).getImagePath());
                        // Passes the rotation field, which holds this page's angle because
                        // showPhotoName set it on the page change.
                        intent.putExtra("rotate", rotation);
                        intent.putExtra("createdate", images.get(pager.getCurrentItem()).getCreatedDate());
                        intent.putExtra("addeddate", images.get(pager.getCurrentItem()).getAddedDate());
                        intent.putExtra("albumtype", "" + images.get(pager.getCurrentItem()).getAlbumType());
                        intent.putExtra("resolution", "" + images.get(pager.getCurrentItem()).getResolution());
                        // Request code 11 is checked in onActivityResult.
                        startActivityForResult(intent, 11);
                        return true;
                    case R.id.menu_ivEdit:
                        editImage(images.get(pager.getCurrentItem()).getImagePath());

                        return true;
                    case R.id.menu_setting:
                        Intent i = new Intent(ImageSlidingActivity.this, SettingActivity.class);
                        startActivityForResult(i, 50);
                        return true;

                    case R.id.menu_startslideshow:

                        // The menu item's title switches between stop and start, and
                        // slideshowRunning records which state is active.
                        if (!slideshowRunning) {

                            menuItem.setTitle("Stop slideshow");
                            slideshowRunning = true;

                            startSlideshow(pager.getCurrentItem());

                        } else {

                            menuItem.setTitle("Start slideshow");
                            slideshowRunning = false;
                            // A null token removes every pending step on the handler, so the show
                            // stops where it is.
                            slideshowHandler.removeCallbacksAndMessages(null);

                        }


                        return true;
                }
                return false;
            }
        });


        popup.show();

    }

    /**
     * Opens an external editor on the image through a content URI. The result comes back on
     * request code 500 in onActivityResult.
     */
    public void editImage(String filePath) {

        File imageToEdit = new File(filePath);
        Uri uri = FileProvider.getUriForFile(this, "com.lanbetec.androidgallery.provider", imageToEdit);
        Intent intent = new Intent(Intent.ACTION_EDIT);
        intent.setDataAndType(uri, "image/*");
        // setFlags replaces every intent flag, leaving only the read grant.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(Intent.createChooser(intent, null), 500);

    }

    /**
     * Renames the file in place; the user edits only the base name and the extension is kept. A
     * successful rename updates images, the MediaStore rows, the stored list and the shown name
     * together.
     */
    public void showRenameDialog(String path, String name, String extension, int pos) {

        Log.e("parent path", "" + path);
        Log.e("filename", "" + name);
        Log.e("extension", "" + extension);


        LayoutInflater inflater = LayoutInflater.from(this);
        View dialoglayout = inflater.inflate(R.layout.dialog_lout_rename, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialoglayout);
        final AlertDialog dialog = builder.create();

        TextView tvCancel = (TextView) dialoglayout.findViewById(R.id.tvCancel);
        TextView tvSave = (TextView) dialoglayout.findViewById(R.id.tvSave);
        final EditText etNewName = (EditText) dialoglayout.findViewById(R.id.etPhotoName);
        // The base name is prefilled only when a dot appears after the first character. For
        // example, "photo.jpg" shows "photo", while ".nomedia" or a name with no dot leaves the
        // field empty.
        if (name.indexOf(".") > 0) {
            etNewName.setText(name.substring(0, name.lastIndexOf(".")));
        }

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });

        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both files are built from the parent path and names captured when the dialog
                // opened, so the original extension is always reused.
                File oldFile = new File(path + "/" + name);
                File newFile = new File(path + "/" + etNewName.getText() + "." + extension);
                // On false nothing else changes: only a toast, and the dialog closes.
                boolean result = oldFile.renameTo(newFile);

                if (result) {
                    // The in-memory item gets the new path first, so the pager shows the new file
                    // when it is attached again.
                    images.get(pos).setImagePath(newFile.getPath());
                    if (images.get(pos).getAlbumType().equals("0")) {
                        if (!GalleryPreferences.getImageList(getApplicationContext()).equals("")) {
                            storedItems = gson.fromJson(GalleryPreferences.getImageList(getApplicationContext()), listType);
                        } else {
                            storedItems = new ArrayList<>();
                        }
                        // The MediaStore row is replaced, not edited. The old path's row is
                        // deleted and a row for the new path is inserted with DATE_TAKEN set from
                        // the file's last modified time in milliseconds.
                        getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.ImageColumns.DATA + "=?", new String[]{oldFile.getPath()});
                        ContentValues realImageCV = new ContentValues();
                        realImageCV.put(MediaStore.Images.ImageColumns.DATA, newFile.getPath());
                        realImageCV.put(MediaStore.Images.ImageColumns.DATE_TAKEN, newFile.lastModified());

                        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, realImageCV);
                        Uri fileUri;
                        // Android N and later use a FileProvider content URI for the change
                        // notice; earlier versions use a file URI.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            fileUri = FileProvider.getUriForFile(ImageSlidingActivity.this, "com.lanbetec.androidgallery.provider", newFile);
                        } else {
                            fileUri = Uri.fromFile(newFile);
                        }
                        getContentResolver().notifyChange(fileUri, null);
                        PhotoData obj = new PhotoData();
                        obj.setImagePath(oldFile.getPath());
                        // Only the path of the stored entry changes, so its rotation and dates
                        // stay with the renamed file.
                        if (storedItems.contains(obj)) {
                            if (storedItems.indexOf(obj) != -1) {

                                int index = storedItems.indexOf(obj);

                                storedItems.get(index).setImagePath(newFile.getPath());
                            }
                            GalleryPreferences.setImageList(getApplicationContext(), gson.toJson(storedItems));
                        }
                    } else {
                        if (!GalleryPreferences.getVideoList(getApplicationContext()).equals("")) {
                            storedItems = gson.fromJson(GalleryPreferences.getVideoList(getApplicationContext()), listType);
                        } else {
                            storedItems = new ArrayList<>();
                        }
                        // The video branch follows the same steps against the Video table and the
                        // video list.
                        getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.VideoColumns.DATA + "=?", new String[]{oldFile.getPath()});
                        ContentValues realImageCV = new ContentValues();
                        realImageCV.put(MediaStore.Video.VideoColumns.DATA, newFile.getPath());
                        realImageCV.put(MediaStore.Video.VideoColumns.DATE_TAKEN, newFile.lastModified());
                        getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, realImageCV);
                        Uri fileUri;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            fileUri = FileProvider.getUriForFile(ImageSlidingActivity.this, "com.lanbetec.androidgallery.provider", newFile);
                        } else {
                            fileUri = Uri.fromFile(newFile);
                        }
                        getContentResolver().notifyChange(fileUri, null);
                        PhotoData obj = new PhotoData();
                        obj.setImagePath(oldFile.getPath());
                        if (storedItems.contains(obj)) {
                            if (storedItems.indexOf(obj) != -1) {

                                int index = storedItems.indexOf(obj);

                                storedItems.get(index).setImagePath(newFile.getPath());
                            }
                            GalleryPreferences.setVideoList(getApplicationContext(), gson.toJson(storedItems));
                        }

                    }


                    photoNameView.setText(newFile.getName());
                    // Attaching the adapter again rebuilds pages with the new path, and the index
                    // is restored because setAdapter moves back to page 0.
                    pager.setAdapter(pagerAdapter);

                    pager.setCurrentItem(pos);
                    refreshMediaStore();
                    Toast.makeText(getApplicationContext(), "File suceesfully renamed", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                } else {
                    Toast.makeText(getApplicationContext(), "Failed to rename file", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }


            }
        });
        dialog.show();

    }

    /**
     * Hands the image to the system "Set As" chooser with ACTION_ATTACH_DATA. Android N and later
     * get a content URI; older versions get a file URI.
     */
    public void setAsWallpaper(String path) {

        File file = new File(path);

        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(getApplicationContext(), "com.lanbetec.androidgallery.provider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        intent.setDataAndType(uri, "image/*");
        // The same MIME type also goes in as a "mimeType" extra, besides the intent type.
        intent.putExtra("mimeType", "image/*");
        startActivityForResult(Intent.createChooser(intent, "Set As"), 200);
    }

    /**
     * Method to confirm the delete operation
     *
     */
    public void confirmDelete() {

        // Asks for confirmation; only "Yes" deletes, and it acts on the page current when it is
        // pressed.
        android.support.v7.app.AlertDialog.Builder alert;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Context context = new ContextThemeWrapper(this, R.style.Alert_Dialog);
            alert = new android.support.v7.app.AlertDialog.Builder(context);
        } else {
            Context context = new ContextThemeWrapper(this, R.style.Alert_Dialog);
            alert = new android.support.v7.app.AlertDialog.Builder(context);
        }

        alert.setMessage("Do you want to Delete it?");
        // Cancelable, so back or an outside tap closes the dialog like "No".
        alert.setCancelable(true);
        alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                // Path and index are read at click time, so they always refer to the same item.
                deleteImage(images.get(pager.getCurrentItem()).getImagePath(), pager.getCurrentItem());

                arg0.dismiss();
            }
        });
        alert.setNegativeButton("No", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface arg0, int arg1) {

                arg0.cancel();
            }

        });
        alert.create();
        alert.show();

    }

    /**
     * Only RESULT_OK results are handled: request 11 restores the bottom bar, and requests 1 and
     * 500 save or register an edited image.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {

            if (requestCode == 11) {

                bottomLayout.setVisibility(View.VISIBLE);

            }

            // Request 1 returns either a bitmap in the "data" extra with no URI, or a URI to an
            // image file.
            if (requestCode == 1 && data != null) {

                if (data.getData() == null) {

                    Bundle extras = data.getExtras();
                    Log.e("intent data", "" + extras);
                    Bitmap b = extras.getParcelable("data");
                    File file = new File(images.get(pager.getCurrentItem()).getImagePath());

                    // The bitmap from extras is saved beside the current item as a new PNG with
                    // showSaved 0, so the pager keeps showing the original.
                    saveBitmap(file.getParent(), file.getName() + "_" + System.currentTimeMillis(), b, 0);

                } else {
                    // A returned URI is resolved to a file path, decoded and saved as a new PNG in
                    // that folder, and the current page then shows the new file.
                    File file = new File(getPathFromUri(data.getData()));
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    Log.e("imagefile", "" + file.getPath());
                    Bitmap b = BitmapFactory.decodeFile(file.getPath(), options);
                    saveBitmap(file.getParent(), file.getName() + "_" + System.currentTimeMillis(), b, 1);
                }

            }
            // Request 500 is the editor result from editImage.
            if (requestCode == 500 && data != null) {

                Log.e("uri", "" + data.getData());
                File file = new File(getPathFromUri(data.getData()));
                // If the editor returned the file being viewed, a new PNG copy is written and
                // shown. Otherwise the editor's output file is added to the stored list and the
                // current page points at it.
                if (file.getPath().equals(images.get(pager.getCurrentItem()).getImagePath())) {

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    Bitmap b = BitmapFactory.decodeFile(file.getPath(), options);
                    saveBitmap(file.getParent(), file.getName() + "_" + System.currentTimeMillis(), b, 1);
                } else {
                    registerImage(file.getPath());
                    int pos = pager.getCurrentItem();
                    images.get(pager.getCurrentItem()).setImagePath(file.getPath());
                    // Attaching the adapter again shows the new path, and the saved index is
                    // restored because setAdapter moves back to page 0.
                    pager.setAdapter(pagerAdapter);
                    pager.setCurrentItem(pos);
                }
            }
        }
    }

    /**
     * Writes the bitmap as a new PNG next to the source, registers it in the media store and the
     * stored list, and, when showSaved is 1, makes it the current page.
     */
    private void saveBitmap(String parentPath, String fileName, Bitmap bitmap, int showSaved) {
        String baseName = null;
        // The part before the last dot. For example, "a.jpg_1700"
        // gives "a", so the output is "a_<millis>.png". With no dot it stays null and the name
        // starts with "null".
        if (fileName.indexOf(".") > 0) {
            baseName = fileName.substring(0, fileName.lastIndexOf("."));
        }


        File destDir = new File(parentPath);
        // mkdirs also creates missing parent folders, so the file can be written even into a
        // folder that was removed.
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        // The timestamp is taken again here, so the output name has the millis suffix twice: once
        // from the caller and once from this line.
        File destination = new File(destDir, baseName + "_" + System.currentTimeMillis() + ".png");
        FileOutputStream outputStream = null;

        try {
            outputStream = new FileOutputStream(destination);
        } catch (FileNotFoundException e) {
            // Nothing is written or registered when the file cannot be opened.
            e.printStackTrace();
            return;
        }

        // PNG is lossless, so Bitmap.compress ignores the quality value 85.
        bitmap.compress(Bitmap.CompressFormat.PNG, 85, outputStream);

        try {
            outputStream.flush();
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // A new MediaStore row is inserted for the PNG, with DATE_TAKEN from the file's last
        // modified time.
        ContentValues realImageCV = new ContentValues();
        realImageCV.put(MediaStore.Images.ImageColumns.DATA, destination.getPath());
        realImageCV.put(MediaStore.Images.ImageColumns.DATE_TAKEN, destination.lastModified());
        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, realImageCV);
        Uri fileUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fileUri = FileProvider.getUriForFile(ImageSlidingActivity.this, "com.lanbetec.androidgallery.provider", destination);
        } else {
            fileUri = Uri.fromFile(destination);
        }
        getContentResolver().notifyChange(fileUri, null);
        refreshMediaStore();

        // registerImage adds the PNG to the stored image list unless an equal entry is already
        // there.
        registerImage(destination.getPath());
        // With showSaved 1 the current item's path is swapped for the new file and the same page
        // is shown again.
        if (showSaved == 1) {
            int pos = pager.getCurrentItem();
            images.get(pager.getCurrentItem()).setImagePath(destination.getPath());
            pager.setAdapter(pagerAdapter);
            pager.setCurrentItem(pos);
        }
    }

    /**
     * Turns a URI from another app into a file path. It reads the DATA column of the first row the
     * resolver returns, and falls back to the URI's path part when no cursor comes back.
     */
    private String getPathFromUri(Uri path) {
        String filePath;
        Cursor cursor = getContentResolver().query(path, null, null, null, null);
        if (cursor == null) {
            filePath = path.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            filePath = cursor.getString(idx);
        }
        return filePath;
    }


    /**
     * Builds the album chooser used by both move and copy. Album clicks and the add-album dialog
     * change targetDir and albumName, and OK either moves or copies the file at path into
     * targetDir.
     */
    public void showMoveDialog(String name, String path, boolean moveMode, int pos) {

        this.albumName = name;
        // A new empty list is set first and then replaced by the scanner's result below.
        albums = new ArrayList<>();
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialoglayout = inflater.inflate(R.layout.lout_photomove_dialogue, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialoglayout);
        final AlertDialog dialog = builder.create();


        TextView tvAddAlbum = (TextView) dialoglayout.findViewById(R.id.tvAddAlbum);
        TextView tvCancel = (TextView) dialoglayout.findViewById(R.id.tvCancel);
        TextView tvOkay = (TextView) dialoglayout.findViewById(R.id.tvOkay);
        albumList = (ListView) dialoglayout.findViewById(R.id.listAlbum);
        albumAdapter = new AlbumAdapter(this);
        albumList.setAdapter(albumAdapter);

        File f = new File(path);
        // The default target is the source's own folder. Pressing OK with no album picked skips a
        // move and reports "already exists" for a copy.
        targetDir = f.getParent();

        FolderScanner scanner = new FolderScanner();
        albums = scanner.loadFolders(getApplicationContext());
        // The adapter is handed the list and the current targetDir each time either of them
        // changes.
        albumAdapter.setAlbums(albums, targetDir);

        albumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {


                albumName = albums.get(i).getAlbumName();

                // An album path can be a folder or a file. A folder becomes the target only when
                // it is empty, and a file's parent becomes the target. For example, clicking a
                // non-empty folder path leaves targetDir as it was.
                File file = new File(albums.get(i).getAlbumPath());
                if (file.isDirectory()) {
                    //this is a folder
                    //a folder is empty
                    if (file.listFiles().length == 0) {
                        targetDir = file.getPath();

                    }
                } else {
                    //file
                    targetDir = file.getParent();
                }
                // Called on every click, even when targetDir did not change.
                albumAdapter.setAlbums(albums, targetDir);
            }
        });

        tvAddAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showAddAlbumDialog();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.cancel();
            }
        });

        tvOkay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                File sourceFile = new File(path);
                // The target keeps the source file name. For example, "/x/a.jpg" into "/y" gives
                // "/y/a.jpg".
                targetPath = targetDir + '/' + sourceFile.getName();
                File targetFile = new File(targetPath);
                // The moveMode parameter captured when the dialog was built decides between move
                // and copy.
                if (moveMode) {

                    // A move onto the same path is skipped entirely, and a file of that name in the
                    // album is never replaced.
                    if (!path.equals(targetPath)) {
                        if (targetFile.exists()) {
                            Toast.makeText(getApplicationContext(), "Photo/Video already exists to " + albumName, Toast.LENGTH_SHORT).show();
                        } else if (images.get(pos).getAlbumType().equals("0")) {
                            moveImage(sourceFile, targetFile, albumName, pos);
                        } else {
                            moveVideo(sourceFile, targetFile, albumName, pos);
                        }
                    }
                } else {

                    boolean result = false;
                    try {
                        // copyFile runs only when the target is absent. It also returns false when
                        // source and target have the same absolute path.
                        result = !targetFile.exists() && copyFile(sourceFile, targetFile);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // A target that is already there, the source itself included, is reported as
                    // "already exists" and left as it is.
                    if (result) {
                        // After a copy the new file gets its own MediaStore row. Videos also get
                        // DURATION from the item in images.
                        if (images.get(pos).getAlbumType().equals("0")) {
                            ContentValues realImageCV = new ContentValues();
                            realImageCV.put(MediaStore.Images.ImageColumns.DATA, targetFile.getPath());
                            realImageCV.put(MediaStore.Images.ImageColumns.DATE_TAKEN, targetFile.lastModified());
                            getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, realImageCV);
                            Uri fileUri;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                fileUri = FileProvider.getUriForFile(ImageSlidingActivity.this, "com.lanbetec.androidgallery.provider", sourceFile);
                            } else {
                                fileUri = Uri.fromFile(sourceFile);
                            }
                            getContentResolver().notifyChange(fileUri, null);

                            // The stored list gains an entry for the copy, with its rotation taken
                            // from the source's entry.
                            addImageEntry(targetFile.getPath(), sourceFile.getPath());
                        } else {
                            ContentValues realImageCV = new ContentValues();
                            realImageCV.put(MediaStore.Video.VideoColumns.DATA, targetFile.getPath());
                            realImageCV.put(MediaStore.Video.VideoColumns.DATE_TAKEN, targetFile.lastModified());
                            realImageCV.put(MediaStore.Video.VideoColumns.DURATION, images.get(pos).getDurationMillis());
                            getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, realImageCV);
                            Uri fileUri;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                fileUri = FileProvider.getUriForFile(ImageSlidingActivity.this, "com.lanbetec.androidgallery.provider", sourceFile);
                            } else {
                                fileUri = Uri.fromFile(sourceFile);
                            }
                            getContentResolver().notifyChange(fileUri, null);

                            addVideoEntry(targetFile.getPath(), sourceFile.getPath());

                        }

                        // A rescan is requested and the shared AppUtils.isEnabled flag is set, as
                        // after a delete.
                        refreshMediaStore();
                        AppUtils.isEnabled=true;
                        Toast.makeText(getApplicationContext(), "Photo/Video copied to " + albumName, Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(getApplicationContext(), "Photo/Video already exists to " + albumName, Toast.LENGTH_SHORT).show();
                    }
                }

                // The dialog closes after OK whatever happened above.
                dialog.cancel();
            }

        });

        // A transparent window background lets the layout's own shape show at the corners.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // The size is set after show(). For example, a 1080 x 1920 screen gives an 864 x 1344
        // dialog, 80% of the width by 70% of the height.
        dialog.show();

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        int dialogWindowWidth = (int) (displaymetrics.widthPixels * 0.8);

        int dialogWindowHeight = (int) (displaymetrics.heightPixels * 0.7);

        dialog.getWindow().setLayout(dialogWindowWidth, dialogWindowHeight);

    }

    /**
     * Looks up the MediaStore row for a copied video at path and adds a new type "1" entry to the
     * stored video list. The entry is added only when oldpath is already in that list.
     */
    public void addVideoEntry(String path, String oldpath) {
        String[] projection = {MediaStore.Video.VideoColumns.DATA, MediaStore.Video.VideoColumns.TITLE,
                MediaStore.Video.VideoColumns.DATE_TAKEN, MediaStore.Video.VideoColumns.DATE_MODIFIED,
                MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME, MediaStore.Video.VideoColumns.BUCKET_ID, MediaStore.Video.VideoColumns.DURATION, MediaStore.Video.VideoColumns.RESOLUTION};


        String selection = MediaStore.Video.VideoColumns.DATA + "=?";

        // Selects rows whose DATA equals the new path; the insert made just before in
        // showMoveDialog is meant to supply that row.
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, selection, new String[]{path}, null);
        if (cursor != null) {
            int bucketNameColumnIndex = cursor.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME);
            int bucketIdColumnIndex = cursor.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_ID);
            int titleColumn = cursor.getColumnIndex(MediaStore.Video.Media.TITLE) ;
            int durationColumn=cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION);
            int resolutionColumn = cursor.getColumnIndex(MediaStore.Video.VideoColumns.RESOLUTION);
            ArrayList<PhotoData> data = null;

            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);

                String createdDate = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATE_TAKEN));
                String addedDate = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATE_MODIFIED));
                String name = cursor.getString(titleColumn);
                String imagePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA));

                // An error on one row is printed and that row skipped; the other rows are still
                // processed.
                try {
                    PhotoData obj = new PhotoData();
                    obj.setImagePath(imagePath);
                    obj.setImageName(name);
                    obj.setCreatedDate(createdDate);
                    obj.setAddedDate(addedDate);
                    obj.setAlbumName(cursor.getString(bucketNameColumnIndex));
                    obj.setAlbumId(cursor.getString(bucketIdColumnIndex));
                    obj.setAlbumType("1");
                    obj.setRotate(0);
                    obj.setResolution(cursor.getString(resolutionColumn));

                    if (!GalleryPreferences.getVideoList(getApplicationContext()).equals("")) {
                        data = gson.fromJson(GalleryPreferences.getVideoList(getApplicationContext()), listType);
                        PhotoData objSave = new PhotoData();
                        objSave.setImagePath(oldpath);
                        // The source's entry stays in the list, and the new entry is added after
                        // it at the end.
                        if (data.contains(objSave)) {
                            if (data.indexOf(objSave) != -1) {

                                int index = data.indexOf(objSave);

                                data.add(obj);


                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            //saving into the shared preference
            if (data != null) GalleryPreferences.setVideoList(getApplicationContext(), gson.toJson(data));


        }


    }


    /**
     * Image version of addVideoEntry. The new entry takes its rotation from the source's stored
     * entry. For example, a source saved at 90 degrees gives a copy at 90 degrees.
     */
    public void addImageEntry(String path, String oldpath) {


        String[] projection = {MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.TITLE,
                MediaStore.Images.ImageColumns.DATE_TAKEN, MediaStore.Images.ImageColumns.DATE_MODIFIED,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.ORIENTATION};


        String selection = MediaStore.Images.ImageColumns.DATA + "=?";

        // Matches the MediaStore row for the new path by its DATA column.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, new String[]{path}, null);
        if (cursor != null) {
            int bucketNameColumnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
            int bucketIdColumnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID);
            int titleColumn = cursor.getColumnIndex(MediaStore.Images.Media.TITLE) ;
            int rotationColumn=cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION);

            ArrayList<PhotoData> data = null;

            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);

                String createdDate = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_TAKEN));
                String addedDate = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_MODIFIED));
                String name = cursor.getString(titleColumn);
                String imagePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));

                try {
                    PhotoData obj = new PhotoData();
                    obj.setImagePath(imagePath);
                    obj.setImageName(name);
                    obj.setCreatedDate(createdDate);
                    obj.setAddedDate(addedDate);
                    obj.setAlbumName(cursor.getString(bucketNameColumnIndex));
                    obj.setAlbumId(cursor.getString(bucketIdColumnIndex));
                    obj.setAlbumType("0");
                    obj.setResolution("");

                    if (!GalleryPreferences.getImageList(getApplicationContext()).equals("")) {
                        data = gson.fromJson(GalleryPreferences.getImageList(getApplicationContext()), listType);
                        PhotoData objSave = new PhotoData();
                        objSave.setImagePath(oldpath);
                        // The entry is added only when oldpath is found in the list. An untracked
                        // source adds nothing, though the loaded list is still written back.
                        if (data.contains(objSave)) {
                            if (data.indexOf(objSave) != -1) {

                                int index = data.indexOf(objSave);
                                obj.setRotate(data.get(index).getRotate());
                                data.add(obj);


                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            //saving into the shared preference
            if (data != null) GalleryPreferences.setImageList(getApplicationContext(), gson.toJson(data));
            // The cursor is closed once every row has been read.
            cursor.close();
        }

    }

    /**
     * Adds an entry for path to the stored image list, with rotation 0, unless an equal entry is
     * already there. Nothing is added when no list has been stored yet.
     */
    public void registerImage(String path) {
        String[] projection = {MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.TITLE,
                MediaStore.Images.ImageColumns.DATE_TAKEN, MediaStore.Images.ImageColumns.DATE_MODIFIED,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.ORIENTATION};


        String selection = MediaStore.Images.ImageColumns.DATA + "=?";

        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, new String[]{path}, null);
        if (cursor != null) {
            int bucketNameColumnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
            int bucketIdColumnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID);
            int titleColumn = cursor.getColumnIndex(MediaStore.Images.Media.TITLE) ;
            int rotationColumn=cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION);


            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);

                String createdDate = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_TAKEN));
                String addedDate = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_MODIFIED));
                String name = cursor.getString(titleColumn);
                String imagePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));

                try {
                    PhotoData obj = new PhotoData();
                    obj.setImagePath(imagePath);
                    obj.setImageName(name);
                    // rightNow is created but not used anywhere below.
                    Calendar rightNow = Calendar.getInstance();
                    // fall back to the current time when the media store has no dates
                    if (createdDate == null) {
                        obj.setCreatedDate(String.valueOf(System.currentTimeMillis()));
                    } else {
                        obj.setCreatedDate(createdDate);
                    }
                    if (addedDate == null) {
                        obj.setAddedDate(String.valueOf(System.currentTimeMillis()));
                    } else {
                        obj.setAddedDate(addedDate);
                    }
                    obj.setAlbumName(cursor.getString(bucketNameColumnIndex));
                    obj.setAlbumId(cursor.getString(bucketIdColumnIndex));
                    obj.setAlbumType("0");
                    obj.setResolution("");
                    obj.setRotate(0);
                    // This runs once per matching row and reads and writes preferences each time,
                    // so a later row sees the earlier additions.
                    if (!GalleryPreferences.getImageList(getApplicationContext()).equals("")) {
                        ArrayList<PhotoData> data = gson.fromJson(GalleryPreferences.getImageList(getApplicationContext()), listType);

                        // The contains check keeps one entry per path, assuming PhotoData equality
                        // compares the path.
                        if (!data.contains(obj)) {

                            data.add(obj);
                            GalleryPreferences.setImageList(getApplicationContext(), gson.toJson(data));

                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        cursor.close();


    }


    /**
     * Replaces the stored entry for oldpath with a new one built from the MediaStore row at path.
     * It keeps the old entry's rotation and its place. For example, [A, B, C] with B moved becomes
     * [A, B', C].
     */
    public void replaceImageEntry(String path, String oldpath) {
        String[] projection = {MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.TITLE,
                MediaStore.Images.ImageColumns.DATE_TAKEN, MediaStore.Images.ImageColumns.DATE_MODIFIED,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.ORIENTATION};


        String selection = MediaStore.Images.ImageColumns.DATA + "=?";

        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, new String[]{path}, null);
        if (cursor != null) {
            int bucketNameColumnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
            int bucketIdColumnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID);
            int titleColumn = cursor.getColumnIndex(MediaStore.Images.Media.TITLE) ;
            int rotationColumn=cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION);
            ArrayList<PhotoData> data = null;

            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);

                String createdDate = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_TAKEN));
                String addedDate = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_MODIFIED));
                String name = cursor.getString(titleColumn);
                String imagePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));

                try {
                    PhotoData obj = new PhotoData();
                    obj.setImagePath(imagePath);
                    obj.setImageName(name);
                    obj.setCreatedDate(createdDate);
                    obj.setAddedDate(addedDate);
                    obj.setAlbumName(cursor.getString(bucketNameColumnIndex));
                    obj.setAlbumId(cursor.getString(bucketIdColumnIndex));
                    obj.setAlbumType("0");
                    obj.setResolution("");
                    if (!GalleryPreferences.getImageList(getApplicationContext()).equals("")) {
                        data = gson.fromJson(GalleryPreferences.getImageList(getApplicationContext()), listType);
                        PhotoData objSave = new PhotoData();
                        objSave.setImagePath(oldpath);
                        if (data.contains(objSave)) {
                            if (data.indexOf(objSave) != -1) {

                                int index = data.indexOf(objSave);
                                obj.setRotate(data.get(index).getRotate());
                                // Removing and inserting at the same index keeps the list order
                                // that the gallery reads.
                                data.remove(index);
                                data.add(index, obj);


                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            //saving into the shared preference
            if (data != null) GalleryPreferences.setImageList(getApplicationContext(), gson.toJson(data));
            cursor.close();
        }

    }

    /**
     * Moves an image to another album and updates the media store and our stored list
     */
    public void moveImage(File source, File dest, String albumName, int pos) {
        // Moves a photo into another album. A rename is tried first; when it fails the file is
        // copied and the source deleted. Then the stored list entry is replaced and the photo
        // leaves this viewer's list.
        if (!source.equals(dest)) {
            // File.renameTo returns false instead of throwing, for example when source and
            // destination are on different file systems. That is why the copy branch exists.
            boolean result = source.renameTo(dest);
            if (result) {

                // The source's MediaStore row is removed and a row for the destination inserted,
                // so the photo appears once, in its new album.
                getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.ImageColumns.DATA + "=?", new String[]{source.getPath()});
                ContentValues realImageCV = new ContentValues();
                realImageCV.put(MediaStore.Images.ImageColumns.DATA, dest.getPath());
                realImageCV.put(MediaStore.Images.ImageColumns.DATE_TAKEN, dest.lastModified());
                getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, realImageCV);
                Uri fileUri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    fileUri = FileProvider.getUriForFile(ImageSlidingActivity.this, "com.lanbetec.androidgallery.provider", dest);
                } else {
                    fileUri = Uri.fromFile(dest);
                }
                getContentResolver().notifyChange(fileUri, null);
            } else {
                try {
                    boolean value = copyFile(source, dest);
                } catch (IOException e) {
                    // A failed copy leaves the photo, its row and the list as they were.
                    e.printStackTrace();
                    return;
                }

                // The copy branch makes the same MediaStore change as a rename, then deletes the
                // source file.
                getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.ImageColumns.DATA + "=?", new String[]{source.getPath()});
                ContentValues realImageCV = new ContentValues();
                realImageCV.put(MediaStore.Images.ImageColumns.DATA, dest.getPath());
                realImageCV.put(MediaStore.Images.ImageColumns.DATE_TAKEN, dest.lastModified());
                getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, realImageCV);
                Uri fileUri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    fileUri = FileProvider.getUriForFile(ImageSlidingActivity.this, "com.lanbetec.androidgallery.provider", dest);
                } else {
                    fileUri = Uri.fromFile(dest);
                }
                getContentResolver().notifyChange(fileUri, null);

                source.delete();


            }

            // replaceImageEntry runs after the new row was inserted, because it reads that row by
            // the destination path.
            refreshMediaStore();
            replaceImageEntry(dest.getPath(), source.getPath());

            // The moved photo no longer belongs to the list this viewer shows, so it is removed.
            // The page is then chosen as in deleteImage, for example index 4 of 5 moves to page 3.
            images.remove(pos);
            pagerAdapter.notifyDataSetChanged();
            if (images.size() > 0 && pos == images.size()) {
                pager.setAdapter(pagerAdapter);
                pager.setCurrentItem(pos - initialValue);
            } else if (images.size() > 0 && pos != images.size()) {
                pager.setAdapter(pagerAdapter);
                pager.setCurrentItem(pos);
            } else {
                Intent intent = new Intent();
                intent.putExtra("data", images);
                setResult(RESULT_OK, intent);
                finish();

            }

            // The page shown now is the next item, so its name replaces the moved one's.
            if (images.size() > 0) showPhotoName(pager.getCurrentItem());
            Toast.makeText(getApplicationContext(), "Photo/Video moved to " + albumName, Toast.LENGTH_SHORT).show();

        }


    }

    /**
     * Video version of moveImage. It has no same-file check of its own; showMoveDialog already
     * skips a target path equal to the source.
     */
    public void moveVideo(File source, File dest, String albumName, int pos) {
        boolean result = source.renameTo(dest);
        if (result) {

            getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.VideoColumns.DATA + "=?", new String[]{source.getPath()});
            ContentValues realImageCV = new ContentValues();
            realImageCV.put(MediaStore.Video.VideoColumns.DATA, dest.getPath());
            realImageCV.put(MediaStore.Video.VideoColumns.DATE_TAKEN, dest.lastModified());
            // DURATION is copied from the in-memory item because the new row is built by hand.
            realImageCV.put(MediaStore.Video.VideoColumns.DURATION, images.get(pos).getDurationMillis());
            getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, realImageCV);
            Uri fileUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                fileUri = FileProvider.getUriForFile(ImageSlidingActivity.this, "com.lanbetec.androidgallery.provider", dest);
            } else {
                fileUri = Uri.fromFile(dest);
            }
            getContentResolver().notifyChange(fileUri, null);

        } else {
            try {
                boolean value = copyFile(source, dest);
            } catch (IOException e) {
                // A failed copy leaves the video, its row and the list as they were.
                e.printStackTrace();
                return;
            }

            getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.VideoColumns.DATA + "=?", new String[]{source.getPath()});
            ContentValues realImageCV = new ContentValues();
            realImageCV.put(MediaStore.Video.VideoColumns.DATA, dest.getPath());
            realImageCV.put(MediaStore.Video.VideoColumns.DATE_TAKEN, dest.lastModified());
            realImageCV.put(MediaStore.Video.VideoColumns.DURATION, images.get(pos).getDurationMillis());
            getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, realImageCV);
            Uri fileUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                fileUri = FileProvider.getUriForFile(ImageSlidingActivity.this, "com.lanbetec.androidgallery.provider", dest);
            } else {
                fileUri = Uri.fromFile(dest);
            }
            getContentResolver().notifyChange(fileUri, null);
            source.delete();


        }

        refreshMediaStore();
        // replaceVideoEntry reads the row inserted above by the destination path and puts the new
        // entry in the old entry's place.
        replaceVideoEntry(dest.getPath(), source.getPath());
        images.remove(pos);
        pagerAdapter.notifyDataSetChanged();
        if (images.size() > 0 && pos == images.size()) {
            pager.setAdapter(pagerAdapter);
            pager.setCurrentItem(pos - initialValue);
        } else if (images.size() > 0 && pos != images.size()) {
            pager.setAdapter(pagerAdapter);
            pager.setCurrentItem(pos);
        } else {
            Intent intent = new Intent();
            intent.putExtra("data", images);
            setResult(RESULT_OK, intent);
            finish();

        }

        // The page shown now is the next item, so its name replaces the moved one's.
        if (images.size() > 0) showPhotoName(pager.getCurrentItem());
        Toast.makeText(getApplicationContext(), "Photo/Video moved to " + albumName, Toast.LENGTH_SHORT).show();


    }

    /**
     * Video version of replaceImageEntry. The new entry has rotation 0 and the resolution from
     * MediaStore, and it takes the old entry's index.
     */
    public void replaceVideoEntry(String path, String oldpath) {
        String[] projection = {MediaStore.Video.VideoColumns.DATA, MediaStore.Video.VideoColumns.TITLE,
                MediaStore.Video.VideoColumns.DATE_TAKEN, MediaStore.Video.VideoColumns.DATE_MODIFIED,
                MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME, MediaStore.Video.VideoColumns.BUCKET_ID, MediaStore.Video.VideoColumns.DURATION, MediaStore.Video.VideoColumns.RESOLUTION};


        String selection = MediaStore.Video.VideoColumns.DATA + "=?";

        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, selection, new String[]{path}, null);
        if (cursor != null) {
            int bucketNameColumnIndex = cursor.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME);
            int bucketIdColumnIndex = cursor.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_ID);
            int titleColumn = cursor.getColumnIndex(MediaStore.Video.Media.TITLE) ;
            int durationColumn=cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION);
            int resolutionColumn = cursor.getColumnIndex(MediaStore.Video.VideoColumns.RESOLUTION);
            ArrayList<PhotoData> data = null;

            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);

                String createdDate = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATE_TAKEN));
                String addedDate = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATE_MODIFIED));
                String name = cursor.getString(titleColumn);
                String imagePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA));

                try {
                    PhotoData obj = new PhotoData();
                    obj.setImagePath(imagePath);
                    obj.setImageName(name);
                    obj.setCreatedDate(createdDate);
                    obj.setAddedDate(addedDate);
                    obj.setAlbumName(cursor.getString(bucketNameColumnIndex));
                    obj.setAlbumId(cursor.getString(bucketIdColumnIndex));
                    obj.setAlbumType("1");
                    obj.setRotate(0);
                    obj.setResolution(cursor.getString(resolutionColumn));
                    if (!GalleryPreferences.getVideoList(getApplicationContext()).equals("")) {
                        data = gson.fromJson(GalleryPreferences.getVideoList(getApplicationContext()), listType);
                        PhotoData objSave = new PhotoData();
                        objSave.setImagePath(oldpath);
                        if (data.contains(objSave)) {
                            if (data.indexOf(objSave) != -1) {

                                int index = data.indexOf(objSave);

                                data.remove(index);
                                data.add(index, obj);


                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            //saving into the shared preference
            if (data != null) GalleryPreferences.setVideoList(getApplicationContext(), gson.toJson(data));
            cursor.close();
        }

    }

    /**
     * Copies source to dest byte for byte and returns true. It returns false without touching
     * either file when both have the same absolute path. A read or write error is thrown to the
     * caller.
     */
    private boolean copyFile(File source, File dest) throws IOException {

        if (!source.getAbsolutePath().equals(dest.getAbsolutePath())) {
            InputStream in = new FileInputStream(source);
            OutputStream out = new FileOutputStream(dest);

            // Copy the bits from input stream to output stream
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of stream, so the loop stops there. With a 1024-byte buffer,
            // a 2500-byte file is written as 1024 + 1024 + 452 bytes.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();
            return true;
        } else
            return false;
    }


    /**
     * method to show add album building dialog to add new album address
     */
    public void showAddAlbumDialog() {

        // Lets the user name a new album and pick a storage location, creates the folder, and
        // makes it the move/copy target if it is empty.
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialoglayout = inflater.inflate(R.layout.lout_add_album, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialoglayout);
        final AlertDialog dialog = builder.create();

        final EditText etAlbumName = (EditText) dialoglayout.findViewById(R.id.etAlbumName);
        TextView tvCancel = (TextView) dialoglayout.findViewById(R.id.tvCancel);
        TextView tvSave = (TextView) dialoglayout.findViewById(R.id.tvSave);
        final Spinner spinnerLocations = (Spinner) dialoglayout.findViewById(R.id.storage);
        Gson gson = new Gson();
        ArrayList<String> pathList;

        if (!GalleryPreferences.getPathList(this).equals("")) {
            pathList = new ArrayList<>();

        } else {
            pathList = new ArrayList<>();
        }
        // Spinner labels. Index 0 is always "Internal Storage", followed by one label per mounted
        // storage path.
        List<String> categories = new ArrayList<>();
        categories.add("Internal Storage");
        // The first location's path depends on the API level, whether the device is a tablet, and
        // whether external storage is mounted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            pathList.add(Environment.getExternalStorageDirectory().getPath() + "/PhotoGallery/Pictures");
        } else {
            Boolean isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            if (getResources().getBoolean(R.bool.isTab)) {
                pathList.add(Environment.getExternalStorageDirectory().getPath() + "/PhotoGallery/Pictures");

            } else {
                if (isSDPresent) {

                    pathList.add(System.getenv("EMULATED_STORAGE_TARGET") + "/PhotoGallery/Pictures");
                } else {

                    pathList.add(Environment.getExternalStorageDirectory().getPath() + "/PhotoGallery/Pictures");
                }

            }

        }


        for (String path : FolderScanner.getMountedStoragePaths()) {
            Log.e("sdcard path", "" + path);
            // The label is the last path segment. For example, "/mnt/media_rw/sdcard1" gives label
            // "sdcard1" and location "/storage/sdcard1/PhotoGallery/Pictures".
            String finalPath = path.substring(path.lastIndexOf('/') + 1);
            categories.add(finalPath);
            pathList.add("/storage/" + finalPath + "/PhotoGallery/Pictures");
        }


        // The location list, in spinner order, is stored as JSON under the path list preference.
        GalleryPreferences.setPathList(getApplicationContext(), gson.toJson(pathList));
        // Creating adapter for spinnerLocations


        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, categories);


        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinnerLocations
        spinnerLocations.setAdapter(dataAdapter);
        spinnerLocations.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });

        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An empty name creates nothing; the dialog just closes.
                if (etAlbumName.getText().length() > 0) {
                    //create folder in respective directory

                    String path = null;
                    // Position 0 builds on the external storage root; other positions use
                    // "/storage/" plus the label, matching the form stored in pathList.
                    if (spinnerLocations.getSelectedItemPosition() == 0) {

                        path = Environment.getExternalStorageDirectory().getPath();
                    } else {
                        path = "/storage/" + spinnerLocations.getSelectedItem().toString();
                    }
                    // The folder is created first so the check below sees it. A new empty folder
                    // becomes targetDir; an existing folder with files leaves targetDir as it was.
                    createAlbumFolder(path, etAlbumName.getText().toString());
                    File f = new File(path + "/PhotoGallery/Pictures/" + etAlbumName.getText().toString());

                    if (f.isDirectory()) {
                        //this is a folder
                        //a folder is empty

                        if (f.listFiles().length == 0) {
                            targetDir = f.getPath();

                        }
                    } else {
                        //file
                        targetDir = f.getParent();
                    }
                    // The album list is reloaded so the new folder appears in the open move
                    // dialog.
                    albumName = etAlbumName.getText().toString();
                    FolderScanner scanner = new FolderScanner();
                    albums = scanner.loadFolders(getApplicationContext());
                    albumAdapter.setAlbums(albums, targetDir);
                }
                dialog.dismiss();
            }
        });

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();

    }


    /**
     * this is the utility method for creating folder into
     * specific locaion
     */

    public void createAlbumFolder(String location, String folderName) {

        // The album lives under location/PhotoGallery/Pictures/name, and mkdirs creates any
        // missing parent folders. Nothing is done when a folder of that name already exists. If a
        // regular file has that path, mkdirs returns false.
        File folder = new File(location + "/PhotoGallery/Pictures/" + folderName);
        if (!folder.exists() || !folder.isDirectory()) {
            try {
                boolean result = folder.mkdirs();
                if (result) {

                    System.out.println("Album created");

                } else {
                    System.out.println("Album is not created");

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Any exception from the ad manager is caught and ignored, so going back always finishes
        // the screen.
        try {
            if(!adShown) {
                InterstitialAdManager.getInstance().showAd(this);
                adShown = true;
            }

        }catch (Exception e){}
        // The result is RESULT_OK with no data, the same as the back arrow.
        setResult(RESULT_OK);
        finish();

    }

}
