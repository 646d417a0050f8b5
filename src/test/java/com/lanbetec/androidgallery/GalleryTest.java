/*
 * Robolectric tests that fill a simulated phone with three pictures and two videos, open the
 * gallery's screens and check what they show: tab labels and contents, the six sort orders, album
 * lists under the video and camera settings, the picture each grid cell draws while scrolling, the
 * viewer's delete and the reload after it, the drawer and exit dialog, the settings screen and the
 * brightness filter. Each test starts from the media put in media(). The helpers reach fragments
 * through the pager's adapter and read their lists directly, and the drawing tests compare a
 * cell's pixels with the single colour of its picture.
 */
package com.lanbetec.androidgallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbetec.androidgallery.activities.AlbumPhotoListActivity;
import com.lanbetec.androidgallery.activities.GridLoutActivity;
import com.lanbetec.androidgallery.activities.ImageSlidingActivity;
import com.lanbetec.androidgallery.activities.MainActivity;
import com.lanbetec.androidgallery.activities.SettingActivity;
import com.lanbetec.androidgallery.album.AlbumFragment;
import com.lanbetec.androidgallery.album.GalleryFragment;
import com.lanbetec.androidgallery.album.PhotosFragment;
import com.lanbetec.androidgallery.model.AlbumData;
import com.lanbetec.androidgallery.model.PhotoData;
import com.lanbetec.androidgallery.utils.AppUtils;
import com.lanbetec.androidgallery.utils.BrightnessFilterTransformation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    /**
     * Epoch millisecond timestamps in year order, used as the taken and modified dates of the
     * media; year() turns one back into its calendar year for the date text check.
     */
    static final long Y2019 = 1546300800000L, Y2020 = 1577836800000L, Y2021 = 1609459200000L, Y2022 = 1640995200000L;
    /** The one colour of each test picture. */
    static final int BEACH = 0x3366CC, GARDEN = 0xCC6633, NOTE = 0x33AA55;
    Phone phone;

    @Before
    public void media() throws Exception {
        phone = new Phone();
        // The fourth argument acts as the taken date and the fifth as the modified date, as the
        // sort test's orders show: newest taken first gives garden (Y2021), note, beach.
        phone.put("DCIM/Camera", "beach.png", "beach.png", Y2019, Y2021);
        phone.put("Pictures/Trips", "garden.png", "garden.png", Y2021, Y2020);
        phone.put("Pictures/Trips", "note.png", "note.png", Y2020, Y2022);
        phone.put("DCIM/Camera", "clip.mp4", "clip.mp4", Y2019, Y2021);
        // This video shares the file name clip.mp4 with the Camera one but is listed as movie, so
        // the listed name follows the third argument.
        phone.put("Movies", "clip.mp4", "movie.mp4", Y2021, Y2020);
    }

    static ViewPager pager(Activity main) {
        return (ViewPager) main.findViewById(R.id.pager);
    }

    /**
     * Asks the pager's adapter for the page object at index; callers cast it to the fragment
     * expected on that tab.
     */
    static Object page(Activity main, int index) {
        ViewPager pager = pager(main);
        return pager.getAdapter().instantiateItem(pager, index);
    }

    static List<String> names(List<PhotoData> items) {
        List<String> names = new ArrayList<>();
        for (PhotoData item : items) names.add(item.getImageName());
        return names;
    }

    static List<String> albumNames(List<AlbumData> albums) {
        List<String> names = new ArrayList<>();
        for (AlbumData album : albums) names.add(album.getAlbumName() + " " + album.getPhotoCount());
        return names;
    }

    @Test
    public void galleryOpensOnTheAlbumTabWithThreeLabelledTabs() {
        MainActivity main = phone.openGallery();
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        String[] labels = {"PHOTOS", "ALBUM", "VIDEOS"};
        for (int i = 0; i < 3; i++) {
            View tab = tabs.getTabAt(i).getCustomView();
            assertEquals(labels[i], ((TextView) tab.findViewById(R.id.nav_label)).getText().toString());
            assertNotNull(((ImageView) tab.findViewById(R.id.nav_icon)).getDrawable());
        }
        // The pager starts on the middle tab, Albums, at index 1.
        assertEquals(1, pager(main).getCurrentItem());
        // The default photo order is newest modified first: note (Y2022), beach (Y2021), garden
        // (Y2020).
        assertEquals(List.of("note", "beach", "garden"), names(((PhotosFragment) page(main, 0)).photos));
        GalleryFragment videos = (GalleryFragment) page(main, 2);
        assertEquals(List.of("clip", "movie"), names(videos.videoList));
        assertEquals("1:2:3", videos.videoList.get(0).getDuration());

        // After a reload, a load that shows its dialog and then completes leaves no dialog up.
        main.restartLoading();
        phone.settle();
        // Each broadcast is settled before the next, so the receiver sees started and then
        // completed, in that order.
        phone.app.sendBroadcast(new Intent("LoardDataComplete").putExtra("started", true));
        phone.settle();
        phone.app.sendBroadcast(new Intent("LoardDataComplete").putExtra("completed", true));
        phone.settle();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) assertFalse(dialog.isShowing());
    }

    @Test
    public void sortMenuReordersPhotosAndVideos() {
        MainActivity main = phone.openGallery();
        int[] items = {R.id.sort_asc, R.id.sort_desc, R.id.sort_newest_created, R.id.sort_oldest_created,
                R.id.sort_newest_added, R.id.sort_oldest_added};
        // "Created" is the taken date, "added" the modified date; the tabs read 2 and 3 as the
        // added date, 4 as the saved (newest taken first) order and 5 as the taken date.
        int[] stored = {0, 1, 4, 5, 2, 3};
        // Row i is the photo order after clicking items[i]. Example: sort_oldest_created (stored
        // 5) orders by taken date, giving beach Y2019, note Y2020, garden Y2021; sort_newest_added
        // (stored 2) orders by modified date, giving note Y2022, beach Y2021, garden Y2020.
        String[][] photoOrders = {{"beach", "garden", "note"}, {"note", "garden", "beach"}, {"garden", "note", "beach"},
                {"beach", "note", "garden"}, {"note", "beach", "garden"}, {"garden", "beach", "note"}};
        // Videos follow the same rules: clip is taken Y2019 and modified Y2021, and movie is taken
        // Y2021 and modified Y2020, so newest taken and oldest modified both put movie first.
        String[][] videoOrders = {{"clip", "movie"}, {"movie", "clip"}, {"movie", "clip"}, {"clip", "movie"},
                {"clip", "movie"}, {"movie", "clip"}};
        for (int i = 0; i < items.length; i++) {
            assertTrue(shadowOf(main).clickMenuItem(items[i]));
            phone.settle();
            assertEquals(stored[i], AppUtils.getSortOrder(main, "param_valid_sort"));
            assertTrue(((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(items[i]).isChecked());
            assertEquals(List.of(photoOrders[i]), names(((PhotosFragment) page(main, 0)).photos));
            assertEquals(List.of(videoOrders[i]), names(((GalleryFragment) page(main, 2)).videoList));
        }
        // With an added-date sort, the created dates shown are the taken ones.
        assertTrue(((PhotosFragment) page(main, 0)).photos.get(0).getCreatedDate().contains(" " + year(Y2021) + " "));
        assertTrue(((GalleryFragment) page(main, 2)).videoList.get(0).getCreatedDate().contains(" " + year(Y2021) + " "));
    }

    static int year(long millis) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar.get(java.util.Calendar.YEAR);
    }

    @Test
    public void albumsFollowTheVideoAndCameraSettings() {
        MainActivity main = phone.openGallery();
        AlbumFragment albums = (AlbumFragment) page(main, 1);
        // Albums are listed with their counts; Camera counts 1 although its folder holds a picture
        // and a video.
        assertEquals(List.of("Trips 2", "Movies 1", "Camera 1"), albumNames(albums.albums));
        RecyclerView list = (RecyclerView) albums.getView().findViewById(R.id.listAlbum);
        View first = list.getLayoutManager().findViewByPosition(0);
        assertEquals("Trips", ((TextView) first.findViewById(R.id.tvAlbum)).getText().toString());
        assertEquals("2", ((TextView) first.findViewById(R.id.tvAlbumCount)).getText().toString());

        // With videos excluded, the video-only Movies album drops out, and camera first moves
        // Camera ahead of Trips; the reload below applies both settings.
        AppUtils.setVideoIncluded(main, "param_valid_video_included", 0);
        AppUtils.setCameraFirst(main, "param_valid_camera_first", 1);
        albums.reloadAlbums();
        phone.settle();
        assertEquals(List.of("Camera 1", "Trips 2"), albumNames(albums.albums));
    }

    /** Each cell of the grid drawn in the colour of its picture, in that order. */
    void assertGridDraws(GridView grid, int... colours) {
        // The grid must have exactly one cell per colour. Each cell waits for its picture and must
        // be laid out with a height, and its drawn colour, reported in hex on failure, must be
        // near the expected one.
        assertEquals(colours.length, grid.getAdapter().getCount());
        for (int i = 0; i < colours.length; i++) {
            phone.waitForPicture((ImageView) grid.getChildAt(i).findViewById(R.id.ivPhoto));
            View cell = grid.getChildAt(i);
            assertTrue(cell.getHeight() > 0);
            int drawn = Phone.drawnColour(cell);
            assertTrue(Integer.toHexString(drawn), Phone.near(colours[i], drawn));
        }
    }

    /** Taps the album of that name and count in the Albums tab. */
    AlbumPhotoListActivity openAlbum(MainActivity main, String nameAndCount) {
        AlbumFragment albums = (AlbumFragment) page(main, 1);
        RecyclerView list = (RecyclerView) albums.getView().findViewById(R.id.listAlbum);
        // The album is found by its label text, such as "Trips 2". A label that is not listed
        // gives position -1 and no view to click, so the test fails there.
        int position = albumNames(albums.albums).indexOf(nameAndCount);
        list.getLayoutManager().findViewByPosition(position).findViewById(R.id.lout_main).performClick();
        phone.settle();
        return (AlbumPhotoListActivity) phone.current();
    }

    /**
     * Scrolls the grid a third of a cell at a time to its end and back, as a finger would; after
     * each step every cell whose middle is on screen draws the colour of its own picture.
     */
    void assertScrolledCellsDrawTheirOwnPictures(GridView grid, Map<String, Integer> colours) {
        // Example: 300 px cells give 100 px steps, so each cell is checked at three offsets on the
        // way down and three on the way up.
        int step = grid.getChildAt(0).getHeight() / 3;
        for (int direction : new int[] {1, -1}) {
            // The do-while checks at least once in each direction, even for a grid that cannot
            // scroll.
            do {
                grid.scrollListBy(direction * step);
                for (int i = 0; i < grid.getChildCount(); i++) {
                    // All visible pictures are loaded before the window is captured, so a slow
                    // load is not mistaken for a wrong picture.
                    phone.waitForPicture((ImageView) grid.getChildAt(i).findViewById(R.id.ivPhoto));
                }
                Bitmap window = Phone.window(grid);
                for (int i = 0; i < grid.getChildCount(); i++) {
                    View cell = grid.getChildAt(i);
                    int middle = cell.getTop() + cell.getHeight() / 2;
                    // Cells whose middle lies off the grid are skipped, since their pixels may be
                    // off screen.
                    if (middle < 0 || middle >= grid.getHeight()) continue;
                    // Child i shows adapter position firstVisible + i. The expected colour comes
                    // from that item's file name, so a recycled cell that still shows an earlier
                    // picture fails.
                    PhotoData photo = (PhotoData) grid.getItemAtPosition(grid.getFirstVisiblePosition() + i);
                    String name = new File(photo.getImagePath()).getName();
                    int drawn = Phone.colourAt(window, cell);
                    assertTrue(name + " drawn as " + Integer.toHexString(drawn), Phone.near(colours.get(name), drawn));
                }
            } while (grid.canScrollList(direction));
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void gridsScrolledToTheEndAndBackDrawEachCellsOwnPicture() throws Exception {
        // A mutable copy is needed, since Map.of gives an immutable map and the loop adds 45
        // entries.
        Map<String, Integer> colours = new HashMap<>(Map.of("beach.png", BEACH, "garden.png", GARDEN, "note.png", NOTE));
        for (int i = 0; i < 45; i++) {
            // Red takes 5 levels from i % 5, green 3 levels from i / 5 % 3 and blue 3 levels from
            // i / 15, so all 45 colours differ. Example: i = 7 gives red 120, green 100, blue 40.
            int colour = (40 + i % 5 * 40) << 16 | (40 + i / 5 % 3 * 60) << 8 | (40 + i / 15 * 60);
            // Taken dates are one day apart starting from Y2019, so every picture has its own
            // place in the taken-date orders.
            phone.putColour("Pictures/Colours", "c" + i + ".png", colour, Y2019 + i * 86400000L);
            colours.put("c" + i + ".png", colour);
        }
        // Checks both the all-images grid and the Colours album grid opened from the gallery.
        GridLoutActivity all = phone.launch(GridLoutActivity.class);
        assertScrolledCellsDrawTheirOwnPictures((GridView) all.findViewById(R.id.gridAlbum), colours);
        AlbumPhotoListActivity album = openAlbum(phone.openGallery(), "Colours 45");
        assertScrolledCellsDrawTheirOwnPictures((GridView) album.findViewById(R.id.gridAlbum), colours);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anAlbumShowsItsPhotosOpensTheViewerAndForgetsADeletedOne() {
        MainActivity main = phone.openGallery();
        AlbumPhotoListActivity album = openAlbum(main, "Trips 2");
        assertEquals("Trips", album.getTitle().toString());
        GridView grid = (GridView) album.findViewById(R.id.gridAlbum);
        assertGridDraws(grid, GARDEN, NOTE);

        // Position 0 opens the viewer on garden.png, which the next steps delete.
        grid.performItemClick(null, 0, 0);
        phone.settle();
        ImageSlidingActivity viewer = (ImageSlidingActivity) phone.current();
        assertEquals("garden.png", ((TextView) viewer.findViewById(R.id.tvPhotoName)).getText().toString());
        viewer.findViewById(R.id.lout_delete).performClick();
        SelectionTest.press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        phone.settle();

        // Set before going back, so the gallery's reload on return sorts by name ascending.
        AppUtils.setSortOrder(main, "param_valid_sort", 0);
        viewer.findViewById(R.id.ivBack).performClick();
        phone.settle();
        assertEquals(album, phone.current());
        // The album screen resets its grid from the shared list the viewer changed, so only note
        // remains.
        assertGridDraws(grid, NOTE);
        album.onBackPressed();
        phone.settle();
        assertEquals(main, phone.current());
        // The album set RESULT_OK, so leaving it reloads the gallery: the name-ascending photos
        // are now beach and note, with garden gone.
        assertEquals(List.of("beach", "note"), names(((PhotosFragment) page(main, 0)).photos));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void allImagesGridShowsEveryImageOldestTakenFirst() {
        GridLoutActivity grid = phone.launch(GridLoutActivity.class);
        // Oldest taken first: beach Y2019, note Y2020, garden Y2021.
        assertGridDraws((GridView) grid.findViewById(R.id.gridAlbum), BEACH, NOTE, GARDEN);
    }

    @Test
    public void drawerSwitchesTabsSharesRatesAndBackAsksToExit() {
        MainActivity main = phone.openGallery();
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        main.findViewById(R.id.layout_photos).performClick();
        assertEquals(0, pager(main).getCurrentItem());
        main.findViewById(R.id.layout_video).performClick();
        assertEquals(2, pager(main).getCurrentItem());
        main.findViewById(R.id.layout_album).performClick();
        assertEquals(1, pager(main).getCurrentItem());

        main.findViewById(R.id.layout_share).performClick();
        main.findViewById(R.id.layout_rate).performClick();
        phone.settle();
        // The share goes out wrapped in a chooser whose EXTRA_INTENT is the plain-text send.
        Intent share = phone.asked(Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.lanbetec.androidgallery"));
        assertEquals("market://details?id=com.lanbetec.androidgallery", phone.asked(Intent.ACTION_VIEW).getDataString());
        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent that
        // no activity resolves, so the second rate click passes only if the app handles a missing
        // store.
        shadowOf(phone.app).checkActivities(true); // no app store on this phone
        main.findViewById(R.id.layout_rate).performClick();
        shadowOf(phone.app).checkActivities(false);

        drawer.openDrawer(GravityCompat.START, false);
        phone.settle();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // Back with the drawer open closes the drawer and must not ask to exit.
        main.onBackPressed();
        phone.settle();
        drawer.computeScroll(); // a frame after the slide's time has passed
        phone.settle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        main.onBackPressed();
        // A second back shows the exit dialog: No dismisses it and keeps the activity, and Yes
        // finishes it.
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        phone.settle();
        assertFalse(exit.isShowing());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        phone.settle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void settingsAreStoredAndLeavingReloadsTheGallery() {
        MainActivity main = phone.openGallery();
        assertTrue(shadowOf(main).clickMenuItem(R.id.menu_setting));
        phone.settle();
        SettingActivity settings = (SettingActivity) phone.current();
        settings.findViewById(R.id.lout_brightness).performClick();
        settings.findViewById(R.id.lout_includeVideo).performClick();
        settings.findViewById(R.id.lout_Camera).performClick();
        assertEquals(1, AppUtils.getBrightness(main, "param_valid_brightness"));
        assertEquals(0, AppUtils.getVideoIncluded(main, "param_valid_video_included"));
        assertEquals(1, AppUtils.getCameraFirst(main, "param_valid_camera_first"));
        settings.findViewById(R.id.lout_brightness).performClick();
        assertEquals(0, AppUtils.getBrightness(main, "param_valid_brightness"));

        settings.findViewById(R.id.lout_slideshow_interval).performClick();
        Dialog interval = ShadowDialog.getLatestDialog();
        // Pressing OK on the dialog as opened stores 3.
        interval.findViewById(R.id.ok).performClick();
        assertEquals(3, AppUtils.getSlideshowInterval(main, "param_valid_slideshow_interval"));
        settings.findViewById(R.id.lout_slideshow_interval).performClick();
        interval = ShadowDialog.getLatestDialog();
        ((EditText) interval.findViewById(R.id.intervaltime)).setText("7");
        interval.findViewById(R.id.ok).performClick();
        assertEquals(7, AppUtils.getSlideshowInterval(main, "param_valid_slideshow_interval"));
        assertEquals("7 seconds", ((TextView) settings.findViewById(R.id.tvinterval)).getText().toString());
        settings.findViewById(R.id.lout_slideshow_interval).performClick();
        interval = ShadowDialog.getLatestDialog();
        ((EditText) interval.findViewById(R.id.intervaltime)).setText("99999999999");
        interval.findViewById(R.id.ok).performClick();
        assertEquals(7, AppUtils.getSlideshowInterval(main, "param_valid_slideshow_interval"));

        settings.findViewById(R.id.lout_thumbnaillist).performClick();
        // The third choice of the column list stores 4.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals(4, AppUtils.getColumnCount(main, "param_valid_column"));

        // Check update opens the same store link as rate and, like rate, must survive a missing
        // store.
        settings.findViewById(R.id.lout_checkUpdate).performClick();
        phone.settle();
        assertEquals("market://details?id=com.lanbetec.androidgallery", phone.asked(Intent.ACTION_VIEW).getDataString());
        shadowOf(phone.app).checkActivities(true); // no app store on this phone
        settings.findViewById(R.id.lout_checkUpdate).performClick();
        shadowOf(phone.app).checkActivities(false);

        // Changed before leaving, so the reload on return sorts by name descending: note, garden,
        // beach.
        AppUtils.setSortOrder(main, "param_valid_sort", 1);
        settings.onBackPressed();
        phone.settle();
        assertEquals(main, phone.current());
        assertEquals(List.of("note", "garden", "beach"), names(((PhotosFragment) page(main, 0)).photos));
    }

    /**
     * Reads a private field by reflection, looked up on the owner's own class.
     */
    static Object field(Object owner, String name) throws Exception {
        return field(owner, name, owner.getClass());
    }

    /**
     * getDeclaredField sees only the fields declared by that exact class, so a field inherited
     * from a superclass needs its declaring class passed here.
     */
    static Object field(Object owner, String name, Class<?> declaring) throws Exception {
        java.lang.reflect.Field field = declaring.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void brightnessSettingAsksGlideForTheBrightnessFilter() throws Exception {
        // Brightness is turned on before the gallery opens, so its first thumbnails are requested
        // with it.
        AppUtils.setBrightness(phone.app, "param_valid_brightness", 1);
        MainActivity main = phone.openGallery();
        RecyclerView grid = (RecyclerView) ((PhotosFragment) page(main, 0)).getView().findViewById(R.id.grid);
        ImageView thumbnail = (ImageView) grid.getLayoutManager().findViewByPosition(0).findViewById(R.id.ivPhoto);
        // Follows the thumbnail's tag object to its transformation field and then to that object's
        // bitmapTransformation field; the object found there must be the brightness filter.
        Object requested = field(field(thumbnail.getTag(), "transformation"), "bitmapTransformation");
        assertEquals(BrightnessFilterTransformation.class, requested.getClass());
    }
}
