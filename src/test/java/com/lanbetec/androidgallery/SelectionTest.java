/*
 * Tests of selecting items in the gallery's Photos and Videos tabs and of the actions on them:
 * share, delete, hide, move or copy to an album, plus long-press actions on albums. Before each
 * test, three pictures and two videos are put on a fresh phone in DCIM/Camera, Pictures/Trips and
 * Movies, with dates from GalleryTest. Names are then sorted A to Z and the gallery is opened.
 * Helpers switch tabs through the pager, reach item views through the RecyclerView's layout
 * manager, and answer dialogs by button or by list row. Checks look at files on storage, media
 * provider rows, the lists saved in preferences, and the toolbar.
 */
package com.lanbetec.androidgallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanbetec.androidgallery.activities.HidePhotoActivity;
import com.lanbetec.androidgallery.activities.MainActivity;
import com.lanbetec.androidgallery.album.AlbumFragment;
import com.lanbetec.androidgallery.album.GalleryFragment;
import com.lanbetec.androidgallery.album.PhotosFragment;
import com.lanbetec.androidgallery.model.HidePhotoData;
import com.lanbetec.androidgallery.utils.AppUtils;
import com.lanbetec.androidgallery.utils.GalleryPreferences;
import com.lanbetec.androidgallery.utils.SharedPrefsUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SelectionTest {
    /**
     * The toast a Photos action shows when nothing is selected; the Videos tab uses its own
     * wording, checked in the videos test.
     */
    static final String SELECT_PHOTO = "Please select at least one photo first!..";
    Phone phone;
    MainActivity main;
    File beach, garden, note, clip, movie;

    @Before
    public void gallery() throws Exception {
        phone = new Phone();
        // Each put copies a file from the test media and registers it with the media provider. It
        // is registered as a video only when the source name ends in .mp4.
        beach = phone.put("DCIM/Camera", "beach.png", "beach.png", GalleryTest.Y2019, GalleryTest.Y2019);
        garden = phone.put("DCIM/Camera", "garden.png", "garden.png", GalleryTest.Y2020, GalleryTest.Y2020);
        note = phone.put("Pictures/Trips", "note.png", "note.png", GalleryTest.Y2021, GalleryTest.Y2021);
        clip = phone.put("DCIM/Camera", "clip.mp4", "clip.mp4", GalleryTest.Y2019, GalleryTest.Y2019);
        // movie is a second copy of clip.mp4 under another name, so both videos have the same
        // content and duration.
        movie = phone.put("Movies", "clip.mp4", "movie.mp4", GalleryTest.Y2020, GalleryTest.Y2020);
        // With names A to Z, the Photos tab lists beach, garden and note at positions 0, 1 and 2,
        // and the Videos tab lists clip and movie at 0 and 1.
        AppUtils.setSortOrder(phone.app, "param_valid_sort", 0); // names A to Z
        main = phone.openGallery();
    }

    PhotosFragment photosTab() {
        // The tab is selected on the pager first, so the page fetched is the one on screen.
        GalleryTest.pager(main).setCurrentItem(0);
        return (PhotosFragment) GalleryTest.page(main, 0);
    }

    GalleryFragment videosTab() {
        GalleryTest.pager(main).setCurrentItem(2);
        return (GalleryFragment) GalleryTest.page(main, 2);
    }

    View item(Fragment tab, int list, int position) {
        // Settling first lets loading and layout finish. findViewByPosition returns null for a
        // position that is not laid out, and the next call would then throw.
        phone.settle();
        RecyclerView grid = (RecyclerView) tab.getView().findViewById(list);
        // Grid items take their clicks on lay_rel; any other list, here the albums list, takes
        // them on lout_main.
        return grid.getLayoutManager().findViewByPosition(position).findViewById(list == R.id.grid ? R.id.lay_rel : R.id.lout_main);
    }

    void select(Fragment tab, int... positions) {
        // A long press on the first position starts selection; each further position is added with
        // a plain click. For example, select(photos, 0, 2) picks beach and note, and the title
        // becomes 2.
        item(tab, R.id.grid, positions[0]).performLongClick();
        for (int i = 1; i < positions.length; i++) item(tab, R.id.grid, positions[i]).performClick();
    }

    void menu(int id) {
        // clickMenuItem returns false when the item is not found or not handled, so a missing menu
        // entry fails here.
        assertTrue(shadowOf(main).clickMenuItem(id));
    }

    /** Moves the selection to the picker's second album, Trips. */
    void moveSelectedToTrips() {
        menu(R.id.menu_album);
        ((ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listAlbum)).performItemClick(null, 1, 1);
        chooseItem(ShadowDialog.getLatestDialog(), 0); // Move
        phone.settle();
    }

    static void press(android.app.Dialog dialog, int button) {
        (dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(button)
                : ((android.support.v7.app.AlertDialog) dialog).getButton(button)).performClick();
    }

    static void chooseItem(android.app.Dialog dialog, int which) {
        ListView list = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getListView()
                : ((android.support.v7.app.AlertDialog) dialog).getListView();
        // The row's child view is passed with its position; getChildAt gives null for a row that
        // is not laid out.
        list.performItemClick(list.getChildAt(which), which, which);
    }

    int rows(Uri table, File file) {
        // Counts media provider rows whose DATA column equals the file's path exactly: 1 while the
        // file is registered there, 0 once its row is gone.
        Cursor cursor = phone.app.getContentResolver().query(table, null, MediaStore.MediaColumns.DATA + " = ?",
                new String[]{file.getPath()}, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /** The names in the saved image list, A to Z. */
    List<String> savedImages() {
        // Sorted here, so the comparisons do not depend on the order in which the list was saved.
        List<String> names = GalleryTest.names(StartFlowTest.list(GalleryPreferences.getImageList(phone.app)));
        java.util.Collections.sort(names);
        return names;
    }

    String title() {
        return ((Toolbar) main.findViewById(R.id.toolbar)).getTitle().toString();
    }

    boolean menuShows(int id) {
        return ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(id).isVisible();
    }

    @Test
    public void longPressSelectsCountsSelectAllTogglesAndBackLeaves() {
        PhotosFragment photos = photosTab();
        assertFalse(menuShows(R.id.menu_delete));
        select(photos, 0, 2);
        phone.settle();
        // While selecting, the toolbar title shows the number of selected items, and the menu
        // swaps sort for the selection actions.
        assertEquals("2", title());
        assertTrue(PhotosFragment.selectionMode);
        assertTrue(menuShows(R.id.menu_delete));
        assertFalse(menuShows(R.id.menu_sort));

        menu(R.id.menu_selectall);
        // Select all takes the count from 2 to all 3 photos.
        assertEquals("3", title());
        // Back leaves selection mode without asking anything: the app name returns as the title
        // and no dialog is shown.
        main.onBackPressed();
        phone.settle();
        assertFalse(PhotosFragment.selectionMode);
        assertEquals(main.getString(R.string.app_name), title());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        select(photos, 1);
        menu(R.id.menu_selectall);
        assertEquals("3", title());
        // A second select all with everything selected clears the selection, and the title returns
        // to the app name.
        menu(R.id.menu_selectall);
        phone.settle();
        assertEquals(main.getString(R.string.app_name), title());

        GalleryFragment videos = videosTab();
        select(videos, 0);
        menu(R.id.menu_selectall);
        // In the Videos tab select all covers both videos.
        assertEquals("2", title());
        main.onBackPressed();
        phone.settle();
        select(videos, 1);
        menu(R.id.menu_selectall);
        assertEquals("2", title());
    }

    @Test
    public void shareSendsContentUrisOfTheSelectedFiles() {
        PhotosFragment photos = photosTab();
        // Called directly with nothing selected, so only the toast appears and nothing is sent.
        photos.shareSelected();
        assertEquals(SELECT_PHOTO, ShadowToast.getTextOfLatestToast());

        select(photos, 0, 2);
        menu(R.id.menu_share);
        phone.settle();
        Intent share = phone.asked(Intent.ACTION_SEND_MULTIPLE);
        ArrayList<Uri> uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        // The stream extras are content URIs under the app's own provider authority, in selection
        // order: beach, then note.
        assertEquals("com.lanbetec.androidgallery.provider", uris.get(0).getAuthority());
        assertTrue(uris.get(0).getPath().endsWith("/DCIM/Camera/beach.png"));
        assertTrue(uris.get(1).getPath().endsWith("/Pictures/Trips/note.png"));
    }

    @Test
    public void deleteAfterYesRemovesFilesRowsAndEntries() {
        PhotosFragment photos = photosTab();
        photos.deleteSelected();
        assertEquals(SELECT_PHOTO, ShadowToast.getTextOfLatestToast());

        select(photos, 0);
        menu(R.id.menu_delete);
        // No keeps the file. The selection survives that answer, so the second delete below acts
        // on beach again.
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        phone.settle();
        assertTrue(beach.exists());

        menu(R.id.menu_delete);
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        phone.settle();
        assertFalse(beach.exists());
        // Yes removes the file, its media row, its entry in the saved image list and its item in
        // the tab.
        assertEquals(0, rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, beach));
        assertEquals(List.of("garden", "note"), savedImages());
        assertEquals(List.of("garden", "note"), GalleryTest.names(photos.photos));
    }

    @Test
    public void hideMovesPhotosIntoTheVault() {
        PhotosFragment photos = photosTab();
        photos.hideSelected();
        assertEquals(SELECT_PHOTO, ShadowToast.getTextOfLatestToast());

        select(photos, 2);
        menu(R.id.menu_hide);
        phone.settle();
        // The hidden copy keeps its name in the vault folder, and the original is removed from
        // both storage and the media provider.
        File hidden = new File(AppUtils.photoGalleryDir, "note.png");
        assertTrue(hidden.exists());
        assertFalse(note.exists());
        assertEquals(0, rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, note));
        // The original paths are kept as JSON mapping each file name to its former absolute path,
        // here note.png to Pictures/Trips/note.png.
        Map<String, String> originals = new Gson().fromJson(SharedPrefsUtils.getString(phone.app, AppUtils.actualPhotosPathListKey),
                new TypeToken<Map<String, String>>() {
                }.getType());
        assertEquals(note.getAbsolutePath(), originals.get("note.png"));
        assertEquals(List.of("beach", "garden"), GalleryTest.names(photos.photos));

        phone.launch(HidePhotoActivity.class);
        RecyclerView vault = (RecyclerView) phone.current().findViewById(R.id.recyclerView_displayhidephotos);
        // The vault screen shows the single hidden photo.
        assertEquals(1, vault.getAdapter().getItemCount());
    }

    @Test
    public void moveToAnAlbumOfThePickerOrCancel() {
        PhotosFragment photos = photosTab();
        photos.moveSelected();
        assertEquals(SELECT_PHOTO, ShadowToast.getTextOfLatestToast());

        select(photos, 0);
        menu(R.id.menu_album);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ListView albums = (ListView) picker.findViewById(R.id.listAlbum);
        // In the Photos tab the picker offers the two folders that hold pictures.
        assertEquals(2, albums.getAdapter().getCount()); // Camera, Trips
        albums.performItemClick(null, 1, 1);
        // Cancel, row 2 of the action dialog, leaves beach where it was.
        chooseItem(ShadowDialog.getLatestDialog(), 2); // Cancel
        phone.settle();
        assertTrue(beach.exists());

        moveSelectedToTrips();
        // A moved file keeps its name in the target folder, and its media row follows it to the
        // new path.
        File moved = new File(note.getParentFile(), "beach.png");
        assertTrue(moved.exists());
        assertFalse(beach.exists());
        assertEquals(1, rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, moved));
        assertEquals(0, rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, beach));
        // The saved image list records Trips as the album of its first entry, beach, after the
        // move.
        assertEquals("Trips", StartFlowTest.list(GalleryPreferences.getImageList(phone.app)).get(0).getAlbumName());
    }

    @Test
    public void copyToANewAlbumMadeInThePicker() {
        PhotosFragment photos = photosTab();
        select(photos, 1);
        menu(R.id.menu_album);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // The add button opens a second dialog; saving a name creates the folder under
        // PhotoGallery/Pictures at once.
        picker.findViewById(R.id.tvAddAlbum).performClick();
        AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) add.findViewById(R.id.etAlbumName)).setText("Holiday");
        add.findViewById(R.id.tvSave).performClick();
        File holiday = Phone.storage("PhotoGallery/Pictures/Holiday");
        assertTrue(holiday.isDirectory());

        ListView albums = (ListView) picker.findViewById(R.id.listAlbum);
        // The new album joins the picker as its third row and is marked with ivDone as the chosen
        // target.
        assertEquals(3, albums.getAdapter().getCount());
        View marked = albums.getAdapter().getView(2, null, albums);
        assertEquals(View.VISIBLE, marked.findViewById(R.id.ivDone).getVisibility());
        albums.performItemClick(null, 2, 2);
        // Copy, row 1, leaves the original in place and registers the copy, so garden appears
        // twice in the tab.
        chooseItem(ShadowDialog.getLatestDialog(), 1); // Copy
        phone.settle();
        File copy = new File(holiday, "garden.png");
        assertTrue(copy.exists());
        assertTrue(garden.exists());
        assertEquals(1, rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, copy));
        assertEquals(List.of("beach", "garden", "garden", "note"), GalleryTest.names(photos.photos));

        // In the Videos tab, a new album named as this existing one marks it as the target.
        select(videosTab(), 0);
        menu(R.id.menu_album);
        picker = ShadowAlertDialog.getLatestAlertDialog();
        picker.findViewById(R.id.tvAddAlbum).performClick();
        add = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) add.findViewById(R.id.etAlbumName)).setText("Holiday");
        add.findViewById(R.id.tvSave).performClick();
        albums = (ListView) picker.findViewById(R.id.listAlbum);
        // In the Videos picker, Holiday sits at row 1; naming an existing album marks that row
        // instead of adding another.
        marked = albums.getAdapter().getView(1, null, albums);
        assertEquals("Holiday", ((TextView) marked.findViewById(R.id.tvAlbum)).getText().toString());
        assertEquals(View.VISIBLE, marked.findViewById(R.id.ivDone).getVisibility());
    }

    @Test
    public void addFolderNeedsANameAndCreatesTheAlbumFolder() {
        menu(R.id.action_add_folder);
        AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
        add.findViewById(R.id.tvSave).performClick();
        // An empty name puts an error on the field and keeps the dialog open.
        assertEquals("Enter album name.", ((EditText) add.findViewById(R.id.etAlbumName)).getError().toString());
        assertTrue(add.isShowing());
        ((EditText) add.findViewById(R.id.etAlbumName)).setText("Pets");
        add.findViewById(R.id.tvSave).performClick();
        // A named album gets its folder made, and the dialog closes.
        assertTrue(Phone.storage("PhotoGallery/Pictures/Pets").isDirectory());
        assertFalse(add.isShowing());
    }

    @Test
    public void videosTabSharesHidesDeletesAndMoves() {
        GalleryFragment videos = videosTab();
        videos.shareSelected();
        assertEquals("Please select at least one Video first!..", ShadowToast.getTextOfLatestToast());

        select(videos, 0);
        menu(R.id.menu_share);
        phone.settle();
        // Sharing a video sends its content URI in the same multiple-send intent as photos.
        ArrayList<Uri> uris = phone.asked(Intent.ACTION_SEND_MULTIPLE).getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertTrue(uris.get(0).getPath().endsWith("/DCIM/Camera/clip.mp4"));

        // Sharing left the selection in place, so hide acts on clip.
        menu(R.id.menu_hide); // clip is still selected

        phone.settle();
        assertTrue(new File(AppUtils.photoGalleryDir, "clip.mp4").exists());
        assertFalse(clip.exists());
        // Hidden videos are recorded under their own key, separate from the photos' original
        // paths.
        assertTrue(SharedPrefsUtils.getString(phone.app, AppUtils.actualVideosPathListKey).contains("clip.mp4"));
        // With clip hidden, movie is the only video left and is now at position 0.
        assertEquals(List.of("movie"), GalleryTest.names(videos.videoList));

        select(videos, 0);
        moveSelectedToTrips();
        File moved = new File(note.getParentFile(), "movie.mp4");
        assertTrue(moved.exists());
        // The moved video keeps a row in the video table under its new path.
        assertEquals(1, rows(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, moved));

        // The tab is fetched afresh; its one video, the moved movie, is at position 0.
        select(videosTab(), 0);
        menu(R.id.menu_delete);
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        phone.settle();
        assertFalse(moved.exists());
        assertEquals(0, rows(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, moved));
        // Deleting it removes the file and its row, and leaves the Videos tab empty.
        assertEquals(0, videosTab().videoList.size());
    }

    @Test
    public void albumLongPressHidesEveryItemWithItsRecord() throws Exception {
        AlbumFragment albums = (AlbumFragment) GalleryTest.page(main, 1);
        // The album's position is looked up by the name GalleryTest.albumNames gives, so nothing
        // depends on album order.
        int camera = GalleryTest.albumNames(albums.albums).indexOf("Camera 2");
        item(albums, R.id.listAlbum, camera).performLongClick();
        // The album long-press dialog lists Hide, Delete Album and Cancel at rows 0, 1 and 2.
        chooseItem(ShadowDialog.getLatestDialog(), 2); // Cancel
        phone.settle();
        assertTrue(beach.exists());

        item(albums, R.id.listAlbum, camera).performLongClick();
        chooseItem(ShadowDialog.getLatestDialog(), 0); // Hide
        phone.settle();
        // Hiding the Camera album removes both its pictures and its video.
        assertFalse(beach.exists() || garden.exists() || clip.exists());
        assertTrue(new File(AppUtils.photoGalleryDir, "clip.mp4").exists());
        List<HidePhotoData> records = new Gson().fromJson(GalleryPreferences.getHidePhoto(phone.app),
                new TypeToken<List<HidePhotoData>>() {
                }.getType());
        // Three records, one per hidden item. The added date is the modified time in seconds as
        // registered: Y2020 divided by 1000.
        assertEquals(3, records.size());
        HidePhotoData first = records.get(0);
        assertEquals("garden.png", first.getImageName());
        assertEquals(garden.getPath(), first.getImagePath());
        assertEquals(String.valueOf(GalleryTest.Y2020 / 1000), first.getAddedDate());
        HidePhotoData video = records.get(2);
        assertEquals(clip.getPath(), video.getImagePath());
        // The video's record keeps its path and its duration as a string of milliseconds.
        assertEquals("3723500", video.getDurationMillis());
        // Only note, outside Camera, is left in the saved image list.
        assertEquals(List.of("note"), savedImages());

        // Another album's beach.png is hidden beside the first one, not over it.
        File otherBeach = phone.put("Pictures/Trips", "garden.png", "beach.png", GalleryTest.Y2022, GalleryTest.Y2022);
        // Loading is restarted and the page fetched again, so the new file is listed before its
        // album is long-pressed.
        main.restartLoading();
        phone.settle();
        albums = (AlbumFragment) GalleryTest.page(main, 1);
        item(albums, R.id.listAlbum, GalleryTest.albumNames(albums.albums).indexOf("Trips 2")).performLongClick();
        chooseItem(ShadowDialog.getLatestDialog(), 0); // Hide
        phone.settle();
        assertFalse(otherBeach.exists());
        // The clashing name gets a 1_ prefix, while the first beach.png keeps the length of the
        // original test file and so was not overwritten.
        assertTrue(new File(AppUtils.photoGalleryDir, "1_beach.png").exists());
        assertEquals(new File(StartFlowTest.MEDIA, "beach.png").length(), new File(AppUtils.photoGalleryDir, "beach.png").length());
    }

    @Test
    public void albumLongPressDeletesRowsAndFilesAfterYes() {
        AlbumFragment albums = (AlbumFragment) GalleryTest.page(main, 1);
        int trips = GalleryTest.albumNames(albums.albums).indexOf("Trips 1");
        item(albums, R.id.listAlbum, trips).performLongClick();
        chooseItem(ShadowDialog.getLatestDialog(), 1); // Delete Album
        // No leaves the album's file in place.
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        phone.settle();
        assertTrue(note.exists());

        item(albums, R.id.listAlbum, trips).performLongClick();
        chooseItem(ShadowDialog.getLatestDialog(), 1);
        // Yes removes note's file and row, and the saved list keeps only the Camera pictures.
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        phone.settle();
        assertFalse(note.exists());
        assertEquals(0, rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, note));
        assertEquals(List.of("beach", "garden"), savedImages());
    }

    @Test
    public void aMoveThatCanNeitherRenameNorCopyKeepsTheFile() {
        // Folders in the way of the photo and of the video in Trips.
        File beachInTrips = new File(note.getParentFile(), "beach.png"), movieInTrips = new File(note.getParentFile(), "movie.mp4");
        // Folders with the target names block the move, so it can neither rename nor copy the
        // files.
        assertTrue(beachInTrips.mkdirs() && movieInTrips.mkdirs());
        select(photosTab(), 0);
        moveSelectedToTrips();
        // The photo stays a file in Camera, and its media row stays under the old path.
        assertTrue(beach.isFile());
        assertEquals(1, rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, beach));

        // Position 1 in the Videos tab is movie, after clip.
        select(videosTab(), 1); // movie
        moveSelectedToTrips();
        assertTrue(movie.isFile());
        assertEquals(1, rows(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, movie));
        // No video row appears for the blocked path in Trips.
        assertEquals(0, rows(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, movieInTrips));
    }
}
