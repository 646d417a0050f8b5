package com.lanbetec.androidgallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.lanbetec.androidgallery.activities.HidePhotoActivity;
import com.lanbetec.androidgallery.activities.ImageSlidingActivity;
import com.lanbetec.androidgallery.activities.PhotoUnhideActivity;
import com.lanbetec.androidgallery.album.AlbumFragment;
import com.lanbetec.androidgallery.model.PhotoData;
import com.lanbetec.androidgallery.utils.AppUtils;
import com.lanbetec.androidgallery.utils.NotificationReceivedHandler;
import com.onesignal.OneSignal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Exercises the vault: hiding photos, videos and whole albums from the gallery, listing them on
 * the hidden-photo and unhide screens, and returning them to their folders. Each test starts from
 * the gallery built by SelectionTest and shares its Phone. The vault grid's adapter keeps its
 * items, selection and action mode in private fields. The helpers read those fields by reflection
 * so that the action mode's menu items can be invoked directly. Results are checked on the files
 * in storage, on the MediaStore rows and on the stored image list.
 */
@RunWith(RobolectricTestRunner.class)
public class VaultTest {
    SelectionTest gallery = new SelectionTest();
    Phone phone;

    @Before
    public void gallery() throws Exception {
        gallery.gallery();
        // Read only after gallery() has run on the shared helper.
        phone = gallery.phone;
    }

    View vaultItem(HidePhotoActivity vault, int position) {
        // Settling first lets the grid lay out; findViewByPosition gives null for a position with
        // no laid-out view, and the next call would then throw.
        phone.settle();
        RecyclerView grid = (RecyclerView) vault.findViewById(R.id.recyclerView_displayhidephotos);
        return grid.getLayoutManager().findViewByPosition(position).findViewById(R.id.img_hidephotos);
    }

    @Test
    public void emptyVaultShowsItsMessage() {
        HidePhotoActivity vault = phone.launch(HidePhotoActivity.class);
        assertEquals(View.VISIBLE, vault.findViewById(R.id.img_nomedia).getVisibility());
        assertEquals(View.VISIBLE, vault.findViewById(R.id.txt_msg).getVisibility());
    }

    @Test
    public void theSecondVaultFolderIsListedWhenTheFirstIsMissing() throws Exception {
        // Only the second vault folder holds a file, and the first is checked to be absent, so the
        // listing must look past the missing one.
        File kept = new File(AppUtils.bestGalleryDir, "beach.png");
        kept.getParentFile().mkdirs();
        java.nio.file.Files.copy(gallery.beach.toPath(), kept.toPath());
        assertFalse(new File(AppUtils.photoGalleryDir).exists());

        HidePhotoActivity vault = phone.launch(HidePhotoActivity.class);
        RecyclerView grid = (RecyclerView) vault.findViewById(R.id.recyclerView_displayhidephotos);
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, vault.findViewById(R.id.img_nomedia).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @SuppressWarnings("unchecked")
    public void hiddenFilesRoundTripToTheirOriginalFolders() {
        // Positions 0 and 2 of the Photos tab are hidden together, and the video is hidden in a
        // run of its own, giving three vault items.
        gallery.select(gallery.photosTab(), 0, 2); // beach, note
        gallery.menu(R.id.menu_hide);
        phone.settle();
        gallery.select(gallery.videosTab(), 0); // clip
        gallery.menu(R.id.menu_hide);
        phone.settle();
        assertFalse(gallery.beach.exists() || gallery.note.exists() || gallery.clip.exists());

        HidePhotoActivity vault = phone.launch(HidePhotoActivity.class);
        RecyclerView grid = (RecyclerView) vault.findViewById(R.id.recyclerView_displayhidephotos);
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, vault.findViewById(R.id.img_nomedia).getVisibility());
        // Each cell is drawn: the picture, or for the video the placeholder with the white play icon.
        List<PhotoData> items = (List<PhotoData>) fieldOf(grid.getAdapter(), "items");
        // Expected colours are keyed by file name because the adapter's order is read from its
        // items, not assumed.
        Map<String, Integer> colours = Map.of("beach.png", GalleryTest.BEACH, "note.png", GalleryTest.NOTE, "clip.mp4", 0xFFFFFF);
        for (int i = 0; i < 3; i++) {
            String name = new File(items.get(i).getImagePath()).getName();
            ImageView cell = (ImageView) vaultItem(vault, i);
            // The video cell is not waited for; its expected colour is the play icon's.
            if (!name.endsWith(".mp4")) phone.waitForPicture(cell);
            assertTrue(cell.getWidth() > 0 && cell.getHeight() > 0);
            int drawn = Phone.drawnColour(cell);
            // The failure message gives the file name and the colour actually drawn, in hex.
            assertTrue(name + " " + Integer.toHexString(drawn), Phone.near(colours.get(name), drawn));
        }

        // A tap opens the slider on that item; going back returns to the vault for the selection
        // steps.
        vaultItem(vault, 0).performClick();
        phone.settle();
        assertEquals(ImageSlidingActivity.class, phone.current().getClass());
        phone.current().onBackPressed();
        phone.settle();

        // The long press starts the action mode that actionItem reads.
        vaultItem(vault, 0).performLongClick();
        // The action mode's own menu: Select all, then Unlock.
        actionItem(grid, R.id.ic_selectall);
        actionItem(grid, R.id.ic_unlock);

        assertTrue(gallery.beach.exists() && gallery.note.exists() && gallery.clip.exists());
        // The video went back to its own folder, not to the DCIM root.
        assertFalse(Phone.storage("DCIM/clip.mp4").exists());
        assertEquals(1, gallery.rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.note));
        assertEquals(1, gallery.rows(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, gallery.clip));
        // The stored image names after unlocking include the restored note as well as garden,
        // which was never hidden.
        assertEquals(List.of("beach", "garden", "note"), gallery.savedImages());
        assertEquals(0, grid.getAdapter().getItemCount());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void vaultSelectionKeepsASecondLongPressAndSelectAllSelectsEachItemOnce() {
        hideCameraAlbum();
        HidePhotoActivity vault = phone.launch(HidePhotoActivity.class);
        RecyclerView grid = (RecyclerView) vault.findViewById(R.id.recyclerView_displayhidephotos);
        List<PhotoData> selected = (List<PhotoData>) fieldOf(grid.getAdapter(), "selectedItems");
        // Two long presses on different cells: the second must add to the selection rather than
        // start it again.
        vaultItem(vault, 0).performLongClick();
        vaultItem(vault, 1).performLongClick();
        phone.settle();
        assertEquals(2, selected.size());

        // Select all must not add a second copy of an item already selected; otherwise the single
        // tap below would leave item 0 still selected, and it would be unlocked too.
        actionItem(grid, R.id.ic_selectall);
        String kept = ((List<PhotoData>) fieldOf(grid.getAdapter(), "items")).get(0).getImagePath();
        vaultItem(vault, 0).performClick(); // off again
        actionItem(grid, R.id.ic_unlock);
        // Only item 0, deselected above, stays behind in the vault folder.
        assertEquals(List.of(new File(kept).getName()), List.of(new File(AppUtils.photoGalleryDir).list()));
    }

    @Test
    public void photosAndVideosHiddenInTwoRunsReturnToTheirOwnFolders() {
        // Position run of the Photos tab and position 0 of Videos pick a different photo and video
        // in each run, as the inline notes show.
        for (int run = 0; run < 2; run++) {
            gallery.select(gallery.photosTab(), run); // beach, then note
            gallery.menu(R.id.menu_hide);
            phone.settle();
            gallery.select(gallery.videosTab(), 0); // clip, then movie
            gallery.menu(R.id.menu_hide);
            phone.settle();
        }
        HidePhotoActivity vault = phone.launch(HidePhotoActivity.class);
        RecyclerView grid = (RecyclerView) vault.findViewById(R.id.recyclerView_displayhidephotos);
        // Four items from two separate hide runs are unlocked at once, and each file must reappear
        // in its original folder.
        assertEquals(4, grid.getAdapter().getItemCount());
        vaultItem(vault, 0).performLongClick();
        actionItem(grid, R.id.ic_selectall);
        actionItem(grid, R.id.ic_unlock);
        assertTrue(gallery.beach.isFile() && gallery.note.isFile() && gallery.clip.isFile() && gallery.movie.isFile());
    }

    /** Taps an item of the vault's action mode menu (Select all, Unlock). */
    void actionItem(RecyclerView grid, int item) {
        // The callback and the live mode both come from the adapter's private fields; the mode is
        // null until a long press has started it, and the click goes straight to the callback.
        android.support.v7.view.ActionMode.Callback callback = (android.support.v7.view.ActionMode.Callback)
                fieldOf(grid.getAdapter(), "actionModeCallback");
        android.support.v7.view.ActionMode mode = (android.support.v7.view.ActionMode) fieldOf(grid.getAdapter(), "actionMode");
        callback.onActionItemClicked(mode, mode.getMenu().findItem(item));
        phone.settle();
    }

    /**
     * Wraps the checked exceptions of reflection so that tests and helpers need not declare them.
     */
    static Object fieldOf(Object owner, String name) {
        try {
            return GalleryTest.field(owner, name);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void unhideScreenRestoresAlbumHideRecordsOneAtATime() {
        hideCameraAlbum();

        PhotoUnhideActivity unhide = phone.launch(PhotoUnhideActivity.class);
        GridView grid = (GridView) unhide.findViewById(R.id.gridUnhidePhoto);
        // Hiding the album puts its three files, beach, garden and clip, on the unhide screen.
        assertEquals(3, grid.getAdapter().getCount());
        assertTrue(shadowOf(unhide).clickMenuItem(R.id.menu_unhide));
        // Unhide with nothing selected only shows this toast.
        assertEquals("Please select at least one photo first!..", ShadowToast.getTextOfLatestToast());

        // The grid order is not assumed, so garden's position is found by its path.
        int garden = -1;
        for (int i = 0; i < 3; i++) {
            if (((PhotoData) grid.getAdapter().getItem(i)).getImagePath().endsWith("garden.png")) garden = i;
        }
        // Settled so that the grid has child views before getChildAt is called.
        phone.settle();
        grid.getChildAt(garden).performLongClick();
        assertTrue(shadowOf(unhide).clickMenuItem(R.id.menu_unhide));
        phone.settle();
        assertTrue(gallery.garden.exists());
        assertEquals(1, gallery.rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.garden));

        // A fresh screen lists the two records still hidden; select all and unhide restore them
        // and empty the vault folder.
        unhide = phone.launch(PhotoUnhideActivity.class);
        assertTrue(shadowOf(unhide).clickMenuItem(R.id.menu_selectall));
        assertTrue(shadowOf(unhide).clickMenuItem(R.id.menu_unhide));
        phone.settle();
        assertTrue(gallery.beach.exists());
        assertTrue(gallery.clip.exists());
        assertEquals(1, gallery.rows(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, gallery.clip));
        assertEquals(0, new File(AppUtils.photoGalleryDir).listFiles().length);
    }

    void hideCameraAlbum() {
        // Page 1 of the main screen's pager is the album list.
        AlbumFragment albums = (AlbumFragment) GalleryTest.page(gallery.main, 1);
        // The camera folder's album is found by its shown name, not by a fixed position.
        int camera = GalleryTest.albumNames(albums.albums).indexOf("Camera 2");
        gallery.item(albums, R.id.listAlbum, camera).performLongClick();
        SelectionTest.chooseItem(ShadowDialog.getLatestDialog(), 0); // Hide
        phone.settle();
    }

    void unhideAll() {
        // Selects every hidden record on the unhide screen and restores them all.
        PhotoUnhideActivity unhide = phone.launch(PhotoUnhideActivity.class);
        assertTrue(shadowOf(unhide).clickMenuItem(R.id.menu_selectall));
        assertTrue(shadowOf(unhide).clickMenuItem(R.id.menu_unhide));
        phone.settle();
    }

    @Test
    public void unhideKeepsInTheVaultWhatCannotBeCopiedOut() {
        hideCameraAlbum();
        // A folder in the way of the photo and of the video: neither rename nor copy can succeed.
        assertTrue(gallery.beach.mkdirs() && gallery.clip.mkdirs());
        // With the original paths taken by folders, the photo and the video stay in the vault,
        // while garden still comes back.
        unhideAll();
        assertTrue(new File(AppUtils.photoGalleryDir, "beach.png").isFile());
        assertTrue(new File(AppUtils.photoGalleryDir, "clip.mp4").isFile());
        assertTrue(gallery.garden.isFile());
    }

    @Test
    public void unhideSendsAFileWithoutAnAlbumRecordToTheStorageRoot() {
        gallery.select(gallery.photosTab(), 2); // note, hidden from the Photos tab: no album record
        gallery.menu(R.id.menu_hide);
        phone.settle();
        hideCameraAlbum();
        unhideAll();
        // With no album record, note is restored to the storage root.
        assertTrue(Phone.storage("note.png").isFile());
        assertTrue(gallery.beach.isFile() && gallery.garden.isFile() && gallery.clip.isFile());
        // The album's files get their MediaStore rows back.
        assertEquals(1, gallery.rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.beach));
        assertEquals(1, gallery.rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.garden));
    }

    @Test
    public void theAppStartsOneSignalWithItsNotificationHandler() throws Exception {
        assertTrue(phone.app instanceof GalleryApplication);
        // A static field, read with a null owner; the builder's received-notification handler must
        // be the app's NotificationReceivedHandler.
        Object builder = GalleryTest.field(null, "mInitBuilder", OneSignal.class);
        assertTrue(GalleryTest.field(builder, "mNotificationReceivedHandler") instanceof NotificationReceivedHandler);
    }
}
