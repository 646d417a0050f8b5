package com.lanbetec.androidgallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.lanbetec.androidgallery.activities.ImageDetailActivity;
import com.lanbetec.androidgallery.activities.ImageSlidingActivity;
import com.lanbetec.androidgallery.activities.MainActivity;
import com.lanbetec.androidgallery.activities.SettingActivity;
import com.lanbetec.androidgallery.utils.AppUtils;
import com.lanbetec.androidgallery.utils.GalleryPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/**
 * Exercises the full-screen viewer opened from the gallery's Photos and Videos tabs: page titles,
 * toggling the bars, rotation, delete, move, copy, rename, properties, share, wallpaper, edit,
 * settings and the slideshow. Before each test, three pictures and a video are put into two
 * folders and the gallery is opened with names sorted A to Z. The Photos tab then holds beach,
 * garden and note at positions 0 to 2. Popup menu items are chosen by calling the latest shadow
 * popup's listener, and outside requests are read from the intents the Phone recorded. Native
 * graphics mode lets the drawn bitmaps be measured.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewerTest {
    Phone phone;
    MainActivity main;
    SelectionTest gallery = new SelectionTest();
    File beach, garden, note, clip;

    @Before
    public void media() throws Exception {
        // One Phone is shared with the SelectionTest helper, whose item and menu methods this
        // class reuses.
        phone = gallery.phone = new Phone();
        beach = phone.put("DCIM/Camera", "beach.png", "beach.png", GalleryTest.Y2019, GalleryTest.Y2019);
        garden = phone.put("DCIM/Camera", "garden.png", "garden.png", GalleryTest.Y2020, GalleryTest.Y2020);
        note = phone.put("Pictures/Trips", "note.png", "note.png", GalleryTest.Y2021, GalleryTest.Y2021);
        clip = phone.put("DCIM/Camera", "clip.mp4", "clip.mp4", GalleryTest.Y2019, GalleryTest.Y2019);
        AppUtils.setSortOrder(phone.app, "param_valid_sort", 0); // names A to Z
        // The main screen is stored in the helper too, so its tab lookups act on this gallery.
        main = gallery.main = phone.openGallery();
    }

    /** Taps the photo at the position in the Photos tab. */
    ImageSlidingActivity openPhoto(int position) {
        // Tapping a grid cell opens the viewer, which is the current activity after settling.
        gallery.item(gallery.photosTab(), R.id.grid, position).performClick();
        phone.settle();
        return (ImageSlidingActivity) phone.current();
    }

    static String shownName(Activity viewer) {
        return ((TextView) viewer.findViewById(R.id.tvPhotoName)).getText().toString();
    }

    static ViewPager pager(Activity viewer) {
        return (ViewPager) viewer.findViewById(R.id.pager);
    }

    /** Picks an item of the popup menu of the bottom bar's "more" button. */
    void popup(Activity viewer, int item) {
        // The more button opens a popup, and its listener is then called directly with the chosen
        // item, as if that item had been tapped.
        viewer.findViewById(R.id.lout_setting).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
    }

    ImageView currentPhoto(Activity viewer) {
        // Up to 20 settle rounds give the photo time to be drawn. A match is the pager child with
        // a drawable whose left edge equals the scroll offset, which is the page on screen; a
        // ViewPager also keeps neighbouring pages as children.
        for (int i = 0; i < 20; i++) {
            phone.settle();
            for (int c = 0; c < pager(viewer).getChildCount(); c++) {
                ImageView photo = (ImageView) pager(viewer).getChildAt(c).findViewById(R.id.ivPhoto);
                if (photo.getDrawable() != null && pager(viewer).getChildAt(c).getLeft() == pager(viewer).getScrollX()) return photo;
            }
        }
        // Fails after 20 rounds rather than waiting forever.
        throw new AssertionError("the photo was not drawn");
    }

    static Intent chosen(Intent chooser) {
        // Share, wallpaper and edit are wrapped in a chooser, and the inner intent is its
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    static void assertContentUriOf(File file, Uri uri) {
        // Only the scheme, the app's provider authority and the trailing file name are checked,
        // not the full path.
        assertEquals("content", uri.getScheme());
        assertEquals("com.lanbetec.androidgallery.provider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith(file.getName()));
    }

    @Test
    public void nameFollowsSwipesTapTogglesBarsAndVideoAsksForAPlayer() {
        // Position 1 is garden, and paging to 2 must change the title to note.
        ImageSlidingActivity viewer = openPhoto(1);
        assertEquals("garden.png", shownName(viewer));
        pager(viewer).setCurrentItem(2);
        assertEquals("note.png", shownName(viewer));

        // One tap on the photo hides the bottom bar and the back button; a second tap shows them
        // again.
        currentPhoto(viewer).performClick();
        assertEquals(View.GONE, viewer.findViewById(R.id.loutBottom).getVisibility());
        assertEquals(View.GONE, viewer.findViewById(R.id.lout_back).getVisibility());
        currentPhoto(viewer).performClick();
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.loutBottom).getVisibility());

        viewer.onBackPressed();
        // Back finishes the viewer with RESULT_OK before the video is opened from the Videos tab.
        assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
        phone.settle();
        gallery.item(gallery.videosTab(), R.id.grid, 0).performClick();
        phone.settle();
        ImageSlidingActivity videoViewer = (ImageSlidingActivity) phone.current();
        assertEquals(View.GONE, videoViewer.findViewById(R.id.lout_rotate).getVisibility());
        pager(videoViewer).getChildAt(0).findViewById(R.id.ivPhoto).performClick();
        phone.settle();
        Intent play = phone.asked(Intent.ACTION_VIEW);
        assertEquals("video/*", play.getType());
        assertContentUriOf(clip, play.getData());
    }

    int savedRotation(File photo) {
        // Finds the photo's record by full path in the stored image list; get() throws if none
        // matches.
        return StartFlowTest.list(GalleryPreferences.getImageList(phone.app)).stream()
                .filter(p -> p.getImagePath().equals(photo.getPath())).findFirst().get().getRotate();
    }

    @Test
    public void rotateStepsAQuarterTurnStoresItAndDrawsTheRotatedPhoto() {
        ImageSlidingActivity viewer = openPhoto(0);
        // Each tap adds a quarter turn, and 270 wraps round to 0.
        int[] steps = {90, 180, 270, 0};
        for (int step : steps) {
            viewer.findViewById(R.id.lout_rotate).performClick();
            assertEquals(step, savedRotation(beach));
            if (step == 90) {
                // At 90 degrees the 64 x 48 source is drawn 48 wide and 64 high.
                BitmapDrawable drawn = (BitmapDrawable) currentPhoto(viewer).getDrawable();
                assertEquals(48, drawn.getBitmap().getWidth()); // beach.png is 64 x 48
                assertEquals(64, drawn.getBitmap().getHeight());
            }
        }
    }

    @Test
    public void deleteAfterYesShowsTheNextItemAndClosesWhenNoneIsLeft() {
        // A lone video: once it is deleted the viewer has nothing left and finishes.
        gallery.item(gallery.videosTab(), R.id.grid, 0).performClick();
        phone.settle();
        ImageSlidingActivity single = (ImageSlidingActivity) phone.current();
        single.findViewById(R.id.lout_delete).performClick();
        SelectionTest.press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        phone.settle();
        assertFalse(clip.exists());
        assertEquals(0, gallery.rows(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, clip));
        assertTrue(single.isFinishing());
        phone.settle();

        ImageSlidingActivity viewer = openPhoto(0);
        // beach is turned once first, so the later check can tell whose angle garden starts from.
        viewer.findViewById(R.id.lout_rotate).performClick();
        viewer.findViewById(R.id.lout_delete).performClick();
        // No leaves the file in place; Yes then deletes it, its MediaStore row and its stored
        // record, and shows the next photo.
        SelectionTest.press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        phone.settle();
        assertTrue(beach.exists());
        viewer.findViewById(R.id.lout_delete).performClick();
        SelectionTest.press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        phone.settle();
        assertFalse(beach.exists());
        assertEquals(0, gallery.rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, beach));
        assertEquals(List.of("garden", "note"), gallery.savedImages());
        assertEquals("garden.png", shownName(viewer));
        assertFalse(viewer.isFinishing());
        // The next photo turns from its own angle, not the deleted one's.
        viewer.findViewById(R.id.lout_rotate).performClick();
        // garden starts from 0, so one turn stores 90, not the 180 that continuing from beach's
        // angle would give.
        assertEquals(90, savedRotation(garden));
    }

    @Test
    public void moveAndCopyToAnAlbumOfThePicker() {
        ImageSlidingActivity viewer = openPhoto(0);
        viewer.findViewById(R.id.lout_move).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((ListView) picker.findViewById(R.id.listAlbum)).performItemClick(null, 1, 1); // Trips
        picker.findViewById(R.id.tvOkay).performClick();
        // Moving sends beach to note's folder under its own name, with its MediaStore row
        // following it, and the viewer moves on to garden.
        File moved = new File(note.getParentFile(), "beach.png");
        assertTrue(moved.exists());
        assertFalse(beach.exists());
        assertEquals(1, gallery.rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, moved));
        assertEquals("garden.png", shownName(viewer));

        popup(viewer, R.id.menu_copy);
        picker = ShadowAlertDialog.getLatestAlertDialog();
        // Add album creates Best, and the copy lands under PhotoGallery/Pictures/Best while garden
        // stays in place.
        picker.findViewById(R.id.tvAddAlbum).performClick();
        AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) add.findViewById(R.id.etAlbumName)).setText("Best");
        add.findViewById(R.id.tvSave).performClick();
        picker.findViewById(R.id.tvOkay).performClick();
        File copy = Phone.storage("PhotoGallery/Pictures/Best/garden.png");
        assertTrue(copy.exists());
        assertTrue(garden.exists());
        assertEquals(1, gallery.rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, copy));
        // The copy adds a second garden record to the stored list.
        assertEquals(List.of("beach", "garden", "garden", "note"), gallery.savedImages());
    }

    @Test
    public void moveAndCopyNeverReplaceAFileOfTheSameName() throws Exception {
        // Trips already holds a beach.png of its own (the note picture).
        File tripsBeach = new File(note.getParentFile(), "beach.png");
        java.nio.file.Files.copy(note.toPath(), tripsBeach.toPath());
        ImageSlidingActivity viewer = openPhoto(0);
        // The array runs the check twice: first with the move button, then with the null entry,
        // which takes the popup's copy item instead.
        for (View button : new View[]{viewer.findViewById(R.id.lout_move), null}) {
            if (button != null) button.performClick();
            else popup(viewer, R.id.menu_copy);
            AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
            ((ListView) picker.findViewById(R.id.listAlbum)).performItemClick(null, 1, 1); // Trips
            picker.findViewById(R.id.tvOkay).performClick();
            // Neither action replaces the existing file: a toast says so, beach stays, and Trips'
            // beach.png keeps note's length.
            assertEquals("Photo/Video already exists to Trips", ShadowToast.getTextOfLatestToast());
            assertTrue(beach.exists());
            assertEquals(note.length(), tripsBeach.length());
        }
    }

    @Test
    public void renameKeepsTheExtensionAndAFailedRenameSaysSo() {
        ImageSlidingActivity viewer = openPhoto(1);
        popup(viewer, R.id.menu_rename);
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        EditText name = (EditText) rename.findViewById(R.id.etPhotoName);
        // The edit box shows the name without its extension, and the extension is put back on
        // save.
        assertEquals("garden", name.getText().toString());
        name.setText("flowers");
        rename.findViewById(R.id.tvSave).performClick();
        File renamed = new File(garden.getParentFile(), "flowers.png");
        assertTrue(renamed.exists());
        assertFalse(garden.exists());
        assertEquals(1, gallery.rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, renamed));
        assertEquals(0, gallery.rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, garden));
        // getImageList gives the stored JSON text, so the new path is looked for as a substring.
        assertTrue(GalleryPreferences.getImageList(phone.app).contains(renamed.getPath()));
        assertEquals("flowers.png", shownName(viewer));

        popup(viewer, R.id.menu_rename);
        rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) rename.findViewById(R.id.etPhotoName)).setText("no/such/folder");
        rename.findViewById(R.id.tvSave).performClick();
        assertEquals("Failed to rename file", ShadowToast.getTextOfLatestToast());
        assertTrue(renamed.exists());
        // Properties then shows the renamed path, so the viewer must have kept track of the new
        // file.
        popup(viewer, R.id.menu_properties);
        phone.settle();
        assertEquals("Path: " + renamed.getPath(),
                ((TextView) phone.current().findViewById(R.id.tvPath)).getText().toString());
    }

    @Test
    public void propertiesShowTheDetailsAndClosingBringsTheBarBack() {
        ImageSlidingActivity viewer = openPhoto(0);
        popup(viewer, R.id.menu_properties);
        // Opening properties hides the bottom bar until the detail screen is closed.
        assertEquals(View.GONE, viewer.findViewById(R.id.loutBottom).getVisibility());
        phone.settle();
        ImageDetailActivity details = (ImageDetailActivity) phone.current();
        assertEquals("Title: beach.png", ((TextView) details.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("Path: " + beach.getPath(), ((TextView) details.findViewById(R.id.tvPath)).getText().toString());
        assertEquals("File Size: 0.00 KB", ((TextView) details.findViewById(R.id.tvSize)).getText().toString());
        // The created line only has to contain the year the file was given when it was put.
        assertTrue(((TextView) details.findViewById(R.id.tvCreated)).getText().toString().contains("2019"));
        assertEquals("Orientation: 0", ((TextView) details.findViewById(R.id.tvOrientation)).getText().toString());
        // Back on the detail screen returns to the same viewer, with its bar shown again.
        details.findViewById(R.id.loutBack).performClick();
        phone.settle();
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.loutBottom).getVisibility());
        assertEquals(viewer, phone.current());
    }

    @Test
    public void shareWallpaperAndEditAskForChoosersAndAnEditIsSavedBesideIt() {
        ImageSlidingActivity viewer = openPhoto(0);
        viewer.findViewById(R.id.lout_share).performClick();
        popup(viewer, R.id.menu_setwallpaper);
        popup(viewer, R.id.menu_ivEdit);
        phone.settle();
        Intent share = null, wallpaper = null, edit = null;
        // Each request the phone recorded is unwrapped and sorted by its inner action.
        for (Intent asked : phone.askedOutside) {
            Intent inner = chosen(asked);
            if (Intent.ACTION_SEND.equals(inner.getAction())) share = asked;
            if (Intent.ACTION_ATTACH_DATA.equals(inner.getAction())) wallpaper = asked;
            if (Intent.ACTION_EDIT.equals(inner.getAction())) edit = asked;
        }
        assertContentUriOf(beach, chosen(share).getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("image/*", chosen(share).getType());
        assertContentUriOf(beach, chosen(wallpaper).getData());
        assertContentUriOf(beach, chosen(edit).getData());

        // Looks up beach's MediaStore id by path to build the content URI an editor would hand
        // back.
        android.database.Cursor row = phone.app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id"}, "_data = ?", new String[]{beach.getPath()}, null);
        row.moveToFirst();
        Uri edited = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row.getString(0));
        row.close();
        // Feeding the edit result back saves a beach_*.png beside the original, adds it to
        // MediaStore and to the stored list, and puts it at index 0 of the viewer's images.
        shadowOf(viewer).receiveResult(edit, Activity.RESULT_OK, new Intent().setData(edited));
        File[] saved = beach.getParentFile().listFiles((dir, name) -> name.startsWith("beach_") && name.endsWith(".png"));
        assertEquals(1, saved.length);
        assertEquals(1, gallery.rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, saved[0]));
        assertTrue(GalleryPreferences.getImageList(phone.app).contains(saved[0].getPath()));
        assertEquals(saved[0].getPath(), ImageSlidingActivity.images.get(0).getImagePath());
    }

    @Test
    public void settingsOpenAndTheSlideshowPagesEveryIntervalUntilStopOrTheEnd() {
        // The slideshow interval setting is 2.
        AppUtils.setSlideshowInterval(phone.app, "param_valid_slideshow_interval", 2);
        ImageSlidingActivity viewer = openPhoto(0);
        popup(viewer, R.id.menu_setting);
        phone.settle();
        assertEquals(SettingActivity.class, phone.current().getClass());
        phone.current().onBackPressed();
        phone.settle();

        popup(viewer, R.id.menu_startslideshow);
        // 4.1 s of idle time moves the show exactly one page.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(4100));
        assertEquals(1, pager(viewer).getCurrentItem());
        // The same item stops the show, and 10 s more leaves the page at 1.
        popup(viewer, R.id.menu_startslideshow); // Stop
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
        assertEquals(1, pager(viewer).getCurrentItem());

        pager(viewer).setCurrentItem(0);
        popup(viewer, R.id.menu_startslideshow);
        // A show started at page 0 reaches page 2, the last photo, within 20 s.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(20));
        assertEquals(2, pager(viewer).getCurrentItem());
        pager(viewer).setCurrentItem(0); // the show has ended: a swipe back stays
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
        assertEquals(0, pager(viewer).getCurrentItem());
    }
}
