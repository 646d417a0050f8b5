/*
 * Hosts the gallery's main screen: a toolbar with a navigation drawer, a banner ad, a three-page
 * ViewPager of Photos, Album and Videos fragments, and an options menu that switches between
 * browsing and multi-select actions. onCreate sets up the drawer, ad, receiver and a delayed
 * interstitial, and onResume starts the LoardData service while AppUtils.isEnabled is set. The
 * tabs are built only when deleteReceiver hears a completed broadcast. Menu and drawer actions
 * reach the fragment on a page through instantiateItem on the pager adapter, at positions 0, 1 and
 * 2. The static selectionMode flags of PhotosFragment and GalleryFragment are shared state that
 * decides which menu items show and what Back does.
 */
package com.lanbetec.androidgallery.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbetec.androidgallery.R;
import com.lanbetec.androidgallery.adapters.TabPagerAdapter;
import com.lanbetec.androidgallery.album.AlbumFragment;
import com.lanbetec.androidgallery.album.GalleryFragment;
import com.lanbetec.androidgallery.album.PhotosFragment;
import com.lanbetec.androidgallery.helpers.ExitHelper;
import com.lanbetec.androidgallery.security.OpenLockScreenActivity;
import com.lanbetec.androidgallery.servies.LoardData;
import com.lanbetec.androidgallery.utils.AppUtils;
import com.lanbetec.androidgallery.utils.Callback;
import com.lanbetec.androidgallery.utils.FolderScanner;
import com.lanbetec.androidgallery.utils.GalleryPreferences;
import com.lanbetec.androidgallery.utils.InterstitialAdManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, Callback {

    /**
     * A folder under the external storage root whose name starts with a dot, which hides it by the
     * usual file-system convention. It is built once, when the class loads, and the trailing slash
     * lets a file name be appended directly.
     */
    public static final String galleryDirPath = Environment.getExternalStorageDirectory()
            + File.separator + ".PhotoGallery1/";
    public static boolean reloadPending = false;
    /**
     * Opened by deleteReceiver when a broadcast reports started and dismissed when one reports
     * completed. It stays null until the first started broadcast in this activity.
     */
    public ProgressDialog deleteProgress;
    Toolbar toolbar;
    ViewPager pager;
    TabPagerAdapter pagerAdapter;
    RelativeLayout photosLayout;
    RelativeLayout videoLayout;
    RelativeLayout albumLayout;
    RelativeLayout privateLayout;
    RelativeLayout shareLayout;
    RelativeLayout rateLayout;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private TabLayout tabLayout;
    /**
     * Indexed by page position: 0 Photos, 1 Album, 2 Videos, the same order as tabIcons and as the
     * fragment casts below. setupTabs indexes both arrays with every tab number up to the tab
     * layout's count, so each array needs at least as many entries as there are tabs.
     */
    private String[] tabTitles = {"PHOTOS", "ALBUM", "VIDEOS"};
    int tabCount = 3;
    private int[] tabIcons = {R.drawable.nav_photo, R.drawable.nav_album,
            R.drawable.nav_video};
    int startTab = 1;
    /**
     * Receives the LoardDataComplete action registered in onCreate and reads two boolean extras.
     * started opens a progress dialog, and completed rebuilds the tabs and dismisses that dialog.
     * One intent carrying both extras would show the dialog, then rebuild the tabs and dismiss it
     * in the same call. Every failure inside is caught and ignored.
     */
    BroadcastReceiver deleteReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (context==null || intent==null) return;
            try {
                if (intent.getBooleanExtra("started", false)) {
                    try {
                        // The dialog uses the receiver's context. The flags true and false make it
                        // indeterminate and not cancelable, so only the completed branch closes
                        // it.
                        deleteProgress = ProgressDialog.show(context, "Deleting", "Deleting files...", true, false);
                    } catch (Exception e) {
                    }
                }

                if (intent.getBooleanExtra("completed", false)) {
                    try {
                        // Within this class setupTabs runs only here. The pager, the tab strip and
                        // the drawer row listeners do not exist until the first completed
                        // broadcast, and each later completed broadcast builds a fresh adapter.
                        setupTabs();
                    } catch (Exception e) {
                    }
                    // Null when completed arrives before any started broadcast has reached this
                    // activity.
                    if (deleteProgress != null) deleteProgress.dismiss();
                }
            } catch (Exception e) {
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Registered once for the activity's life; onDestroy unregisters it.
        registerReceiver(deleteReceiver, new IntentFilter("LoardDataComplete"));
        // Must follow setContentView, because setupAdView and the lookups below find views in the
        // layout it inflates.
        setupAdView();
        scheduleStartupTask();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only after the setSupportActionBar call above.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        drawerLayout = (DrawerLayout)
                findViewById(R.id.drawer_layout);
        // Links the toolbar's drawer icon to the drawer. The two string resources are the open and
        // close descriptions used for accessibility.
        drawerToggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        NavigationView navigationView = (NavigationView)
                findViewById(R.id.nav_view);
        // A tap on the navigation icon opens the drawer from the left. enterSelectionMode later
        // replaces this handler with one that leaves selection mode.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                                                 public void onClick(View v) {
                                                     drawerLayout.openDrawer(Gravity.LEFT);
                                                 }
                                             }
        );
    }

    @Override
    protected void onResume() {
        super.onResume();
        // AppUtils.isEnabled acts as a one-shot gate. The first resume after it is set starts
        // LoardData and clears the gate, so resuming from another screen does not start the
        // service again. onDestroy and restartLoading set the gate back to true.
        if (AppUtils.isEnabled) {
            startService(new Intent(getApplicationContext(), LoardData.class));
            AppUtils.isEnabled = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Re-arms the gate, so the next creation of this activity starts the load service in
        // onResume.
        AppUtils.isEnabled = true;
        // Balances the registerReceiver call in onCreate.
        if (deleteReceiver != null) unregisterReceiver(deleteReceiver);
    }

    /**
     * The Handler is bound to the thread that creates it, which is the main thread when called
     * from onCreate. About 1500 ms later it asks InterstitialAdManager to show its ad over this
     * activity, and any exception from that is ignored.
     */
    public void scheduleStartupTask() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                try {
                    InterstitialAdManager.getInstance().showAd(MainActivity.this);
                } catch (Exception e) {
                }
            }
        }, 1500);
    }

    /**
     * Builds the pager and tab strip from scratch, gives each tab a custom label and icon view,
     * and opens on the Album page. It also makes the six drawer rows clickable, with this
     * activity's onClick as their handler.
     */
    public void setupTabs() {
        photosLayout = (RelativeLayout) findViewById(R.id.layout_photos);
        albumLayout = (RelativeLayout) findViewById(R.id.layout_album);
        privateLayout = (RelativeLayout) findViewById(R.id.layout_private);
        rateLayout = (RelativeLayout) findViewById(R.id.layout_rate);
        shareLayout = (RelativeLayout) findViewById(R.id.layout_share);
        videoLayout = (RelativeLayout) findViewById(R.id.layout_video);
        pager = (ViewPager) findViewById(R.id.pager);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(),
                tabTitles, tabCount, this);
        pager.setAdapter(pagerAdapter);
        // Keeps up to three pages on each side of the current one alive. With three pages that is
        // all of them, so swiping never tears a fragment down.
        pager.setOffscreenPageLimit(3);
        tabLayout = (TabLayout)
                findViewById(R.id.tabs);
        // setupWithViewPager creates one tab per adapter page. The loop below then replaces each
        // tab's default look with a custom view.
        tabLayout.setupWithViewPager(pager);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            // Inflating with a null parent means the root's layout parameters from the XML are not
            // applied. The tab supplies its own parameters instead.
            LinearLayout tabCustomView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.nav_tab, null);
            TextView tvTabLabel = (TextView) tabCustomView.findViewById(R.id.nav_label);
            ImageView ivTabIcon = (ImageView) tabCustomView.findViewById(R.id.nav_icon);
            tvTabLabel.setText(tabTitles[i]);
            ivTabIcon.setImageResource(tabIcons[i]);
            tvTabLabel.setTextColor(getResources().getColor(R.color.white));
            // MULTIPLY with white scales each channel by 1, so the icon keeps its own colours. For
            // example, a grey pixel of 128 stays 128. The SRC_IN filter used in the listener below
            // paints that same pixel 255 white and keeps only its alpha.
            ivTabIcon.setColorFilter(ContextCompat.getColor(this, R.color.white), android.graphics.PorterDuff.Mode.MULTIPLY);
            tabLayout.getTabAt(i).setCustomView(tabCustomView);
        }
        // Fixed mode with fill gravity gives the tabs equal shares of the strip's width, with no
        // scrolling.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // Each of the selected, unselected and reselected callbacks calls super
        // first, so the pager still follows the tab before the custom view is restyled.
        tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(pager) {
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);
                try {
                    View tabView = tab.getCustomView();
                    TextView tvTabLabel = (TextView) tabView.findViewById(R.id.nav_label);
                    ImageView ivTabIcon = (ImageView) tabView.findViewById(R.id.nav_icon);
                    tvTabLabel.setTextColor(getResources().getColor(R.color.white));
                    // SRC_IN keeps the icon's shape from its alpha and fills it solid white.
                    ivTabIcon.setColorFilter(ContextCompat.getColor(MainActivity.this, R.color.white), android.graphics.PorterDuff.Mode.SRC_IN);
                } catch (Exception e) {
                }
            }

            public void onTabUnselected(TabLayout.Tab tab) {
                super.onTabUnselected(tab);
                try {
                    View tabView = tab.getCustomView();
                    TextView tvTabLabel = (TextView) tabView.findViewById(R.id.nav_label);
                    ImageView ivTabIcon = (ImageView) tabView.findViewById(R.id.nav_icon);
                    tvTabLabel.setTextColor(getResources().getColor(R.color.white));
                    // A tab leaving selection gets the same white label and SRC_IN tint as a
                    // selected one.
                    ivTabIcon.setColorFilter(ContextCompat.getColor(MainActivity.this, R.color.white), android.graphics.PorterDuff.Mode.SRC_IN);
                } catch (Exception e) {
                }
            }

            public void onTabReselected(TabLayout.Tab tab) {
                super.onTabReselected(tab);
            }
        });
        // Opens on the Album page rather than the pager's default first page.
        pager.setCurrentItem(1);

        // These listeners are attached only after pager has been assigned above. onClick can
        // therefore use pager whenever it is reached from one of these rows.
        photosLayout.setOnClickListener(this);
        albumLayout.setOnClickListener(this);
        videoLayout.setOnClickListener(this);
        privateLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        rateLayout.setOnClickListener(this);
    }

    /**
     * Closes the drawer first, then maps each drawer row to an action. Photos, Album and Videos
     * switch to pages 0, 1 and 2, and the other three rows open the lock screen, share the app or
     * open the rating page. Any other view id only closes the drawer.
     */
    public void onClick(View view) {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        switch (view.getId()) {
            case R.id.layout_photos:
                pager.setCurrentItem(0);
                break;
            case R.id.layout_album:
                pager.setCurrentItem(1);
                break;
            case R.id.layout_video:
                pager.setCurrentItem(2);
                break;
            case R.id.layout_private:
                Intent locker = new Intent(this, OpenLockScreenActivity.class);
                startActivity(locker);
                break;
            case R.id.layout_share:
                shareApp();
                break;
            case R.id.layout_rate:
                openRatePage();
                break;
        }
    }

    /**
     * Requests a banner as soon as the activity is created. The view becomes visible only in
     * onAdLoaded, so a failed load leaves the visibility the layout gives it.
     */
    private void setupAdView() {
        final AdView adView = (AdView) findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after any saved drawer state has been restored, so the toggle's icon matches
        // whether the drawer is open.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Android calls this only for configuration changes the activity handles itself.
        // Forwarding the change lets the toggle refresh its indicator.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Back is handled in priority order. First it leaves selection mode if either fragment is in
     * it, then it closes an open drawer, and otherwise it calls ExitHelper. super.onBackPressed is
     * not called, so the default finish does not happen here.
     */
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (PhotosFragment.selectionMode || GalleryFragment.selectionMode) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            drawerToggle.setDrawerIndicatorEnabled(true);
            // Rebinds the toolbar as the action bar after the drawer indicator is turned back on,
            // matching the steps of resetActionBar.
            setSupportActionBar(toolbar);
            toolbar.setTitle(getResources().getString(R.string.app_name));
            // Both flags are cleared before the two refreshAdapter calls, so each fragment redraws
            // after selectionMode is already false.
            PhotosFragment.selectionMode = false;
            GalleryFragment.selectionMode = false;
            ((PhotosFragment) pager.getAdapter().instantiateItem(pager, 0)).refreshAdapter();
            ((GalleryFragment) pager.getAdapter().instantiateItem(pager, 2)).refreshAdapter();
        } else {
            // With selection mode off, an open drawer takes the Back press before the exit path.
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else {
                ExitHelper.showExit(MainActivity.this, 0);
            }
        }
    }

    /**
     * Repeats the action bar part of leaving selection mode. It does not touch the selection flags
     * or the menu.
     */
    public void resetActionBar() {
        DrawerLayout drawerLayout = (DrawerLayout)
                findViewById(R.id.drawer_layout);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        drawerToggle.setDrawerIndicatorEnabled(true);
        setSupportActionBar(toolbar);
        toolbar.setTitle(getResources().getString(R.string.app_name));
    }

    /**
     * The two selection flags choose between two item sets that never show together. Selection
     * mode shows hide, delete, add to album, select all and share. Browsing shows sort, settings
     * and add folder. invalidateOptionsMenu reruns this method, and that is how the rest of the
     * class switches sets.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        if (PhotosFragment.selectionMode || GalleryFragment.selectionMode) {
            menu.findItem(R.id.menu_hide).setVisible(true);
            menu.findItem(R.id.menu_delete).setVisible(true);
            menu.findItem(R.id.menu_album).setVisible(true);
            menu.findItem(R.id.menu_selectall).setVisible(true);
            menu.findItem(R.id.menu_share).setVisible(true);
            menu.findItem(R.id.menu_sort).setVisible(false);
            menu.findItem(R.id.menu_setting).setVisible(false);
            menu.findItem(R.id.action_add_folder).setVisible(false);
        } else {
            menu.findItem(R.id.menu_hide).setVisible(false);
            menu.findItem(R.id.menu_delete).setVisible(false);
            menu.findItem(R.id.menu_album).setVisible(false);
            menu.findItem(R.id.menu_selectall).setVisible(false);
            menu.findItem(R.id.menu_share).setVisible(false);
            menu.findItem(R.id.menu_sort).setVisible(true);
            menu.findItem(R.id.menu_setting).setVisible(true);
            menu.findItem(R.id.action_add_folder).setVisible(true);
        }
        // param_valid_sort takes values 0 to 5, as the Photos and Videos tabs read them: name
        // ascending, name descending, newest added, oldest added (the modified date), newest
        // created (the saved newest-taken order), oldest created (the taken date). Any other value
        // leaves no item checked.
        if (AppUtils.getSortOrder(getApplicationContext(), "param_valid_sort") == 0) {
            // getSortOrder is read again for each comparison, so a stored value of 5 costs six
            // reads before sort_oldest_created is checked.
            menu.findItem(R.id.sort_asc).setChecked(true);
        } else if (AppUtils.getSortOrder(getApplicationContext(), "param_valid_sort") == 1) {
            menu.findItem(R.id.sort_desc).setChecked(true);
        } else if (AppUtils.getSortOrder(getApplicationContext(), "param_valid_sort") == 2) {
            menu.findItem(R.id.sort_newest_added).setChecked(true);
        } else if (AppUtils.getSortOrder(getApplicationContext(), "param_valid_sort") == 3) {
            menu.findItem(R.id.sort_oldest_added).setChecked(true);
        } else if (AppUtils.getSortOrder(getApplicationContext(), "param_valid_sort") == 4) {
            menu.findItem(R.id.sort_newest_created).setChecked(true);
        } else if (AppUtils.getSortOrder(getApplicationContext(), "param_valid_sort") == 5) {
            menu.findItem(R.id.sort_oldest_created).setChecked(true);
        }
        // Returning true lets the inflated menu be displayed.
        return true;
    }

    /**
     * The drawer toggle sees the item first, so the home icon opens the drawer. Every other item
     * invalidates the menu before it is handled. The rebuilt menu re-checks the sort item from the
     * value stored by setSortOrder, so that stored value wins over the check toggles below.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        // invalidateOptionsMenu exists on Activity only from API 11, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            invalidateOptionsMenu();
        }
        // The case order differs from the stored codes. The two created items store 4 and 5, the
        // two added items store 2 and 3, ascending stores 0 and descending stores 1.
        switch (item.getItemId()) {
            case R.id.sort_asc:
                if (item.isChecked()) item.setChecked(false);
                else item.setChecked(true);
                // setSortOrder saves the code, then reloads the Photos and Videos pages.
                setSortOrder(0);
                break;
            case R.id.sort_desc:
                if (item.isChecked()) item.setChecked(false);
                else item.setChecked(true);
                setSortOrder(1);
                break;
            case R.id.sort_newest_created:
                if (item.isChecked()) item.setChecked(false);
                else item.setChecked(true);
                setSortOrder(4);
                break;
            case R.id.sort_oldest_created:
                if (item.isChecked()) item.setChecked(false);
                else item.setChecked(true);
                setSortOrder(5);
                break;
            case R.id.sort_newest_added:
                if (item.isChecked()) item.setChecked(false);
                else item.setChecked(true);
                setSortOrder(2);
                break;
            case R.id.sort_oldest_added:
                if (item.isChecked()) item.setChecked(false);
                else item.setChecked(true);
                setSortOrder(3);
                break;
            case R.id.menu_setting:
                // Request code 50 is handled in onActivityResult, which rebuilds the menu and
                // reloads the gallery when settings return RESULT_OK.
                startActivityForResult(new Intent(this, SettingActivity.class), 50);
                break;
            // The five selection actions forward to helpers that act on whichever page is current.
            case R.id.menu_selectall:
                selectAll();
                break;
            case R.id.menu_share:
                shareSelected();
                break;
            case R.id.menu_hide:
                hideItems();
                break;
            case R.id.menu_delete:
                deleteItems();
                break;
            case R.id.menu_album:
                chooseAlbum();
                break;
            case R.id.action_add_folder:
                showAddAlbumDialog();
                break;
            default:
                // Unknown ids go to the framework. The return below consumes every handled item.
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Builds the add-album dialog: a name field and a storage spinner. The spinner's first entry
     * is internal storage, and each other entry is the last segment of a mounted path from
     * FolderScanner. Before showing, it saves to GalleryPreferences a JSON array of
     * PhotoGallery/Pictures paths, one per spinner entry and in the same order. Save creates the
     * folder under the chosen root and shows a toast when it exists afterwards.
     */
    public void showAddAlbumDialog() {
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.lout_add_album, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(dialogView);
        final AlertDialog alertDialog = alertDialogBuilder.create();
        final EditText text = (EditText) dialogView.findViewById(R.id.etAlbumName);
        TextView tvCancel = (TextView) dialogView.findViewById(R.id.tvCancel);
        TextView tvSave = (TextView) dialogView.findViewById(R.id.tvSave);
        final Spinner spinner = (Spinner) dialogView.findViewById(R.id.storage);
        final Gson gson = new Gson();
        final ArrayList<String> pathlist;
        String s = GalleryPreferences.getPathList(this);
        if (!s.equals("")) {
            pathlist = new ArrayList<>();
        } else {
            pathlist = new ArrayList<>();
        }
        List<String> storagelist = new ArrayList<String>();
        storagelist.add("Internal Storage");
        Log.e("folder", "" + System.getenv("EMULATED_STORAGE_TARGET"));
        // From Lollipop on, the internal entry uses the primary external storage directory. On
        // older versions the choice depends on the isTab resource and whether external storage is
        // mounted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            pathlist.add(Environment.getExternalStorageDirectory().getPath() + "/PhotoGallery/Pictures");
        } else {
            // MEDIA_MOUNTED means external storage is present and mounted for both reading and
            // writing.
            Boolean isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            if (getResources().getBoolean(R.bool.isTab)) {
                pathlist.add(Environment.getExternalStorageDirectory().getPath() + "/PhotoGallery/Pictures");
            } else if (isSDPresent) {
                pathlist.add(System.getenv("EMULATED_STORAGE_TARGET") + "/PhotoGallery/Pictures");
            } else {
                pathlist.add(Environment.getExternalStorageDirectory().getPath() + "/PhotoGallery/Pictures");
            }
        }
        List<String> mountedPaths;
        FolderScanner folderScanner = new FolderScanner();
        mountedPaths = folderScanner.getMountedStoragePaths();
        for (String dir : mountedPaths) {
            // Keeps only the text after the last slash. For a mount path such as
            // /storage/ABCD-1234 that gives ABCD-1234, which labels the spinner entry and also
            // rebuilds the path under /storage. A path ending in a slash yields an empty label.
            String path = dir.substring(dir.lastIndexOf('/') + 1);
            storagelist.add(path);
            pathlist.add("/storage/" + path + "/PhotoGallery/Pictures");
        }
        // Gson turns the list into a JSON array of strings. The paths are written each time the
        // dialog opens, whether or not an album is saved.
        GalleryPreferences.setPathList(getApplicationContext(), gson.toJson(pathlist));
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
                storagelist);
        //Adding layout for above list
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
        // Both callbacks are empty. The save handler reads the spinner's position at the moment it
        // is tapped.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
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
                alertDialog.dismiss();
            }
        });
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Position 0 uses the external storage root, and any other position uses /storage
                // plus the spinner label. For example, label ABCD-1234 with name Trips leads
                // createAlbumFolder to /storage/ABCD-1234/PhotoGallery/Pictures/Trips.
                if (validateAlbumName(text)) {
                    String str;
                    if (spinner.getSelectedItemPosition() == 0) {
                        str = Environment.getExternalStorageDirectory().getPath();
                    } else {
                        str = "/storage/" + spinner.getSelectedItem().toString();
                        Log.e("parentdirectory", "" + str);
                    }
                    // The dialog closes before the folder is made. If creation fails, the dialog
                    // is gone and no message appears.
                    alertDialog.dismiss();
                    if (createAlbumFolder(str, text.getText().toString())) {
                        Toast.makeText(getApplicationContext(), "New album " + text.getText().toString() + " created.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Only the inflated layout's own background is visible.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
    }

    /**
     * Only the exact empty string is rejected and gets the field error. A name of spaces passes.
     */
    public boolean validateAlbumName(EditText text) {
        boolean isValid = true;
        if (text.getText().toString().equals("")) {
            text.setError("Enter album name.");
            isValid = false;
        }
        return isValid;
    }

    /** Returns whether the album folder is there afterwards. */
    public boolean createAlbumFolder(String root, String name) {
        // mkdirs also creates the PhotoGallery and Pictures levels if they are missing. Slashes
        // inside name produce nested folders.
        File folder = new File(root + "/PhotoGallery/Pictures/" + name);
        // An existing folder is left alone and counts as success. A plain file with that name
        // makes mkdirs fail, and the final check then returns false.
        if (folder.exists() && folder.isDirectory()) {
            Log.e("is directory", "" + true);
        } else {
            try {
                if (folder.mkdirs()) {
                    System.out.println("Album created");
                } else {
                    System.out.println("Album is not created");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return folder.isDirectory();
    }

    /**
     * Switches the toolbar into selection look: it rebuilds the menu, replaces the drawer icon
     * with a back arrow, and installs a handler that leaves selection mode. The rebuilt menu shows
     * selection actions only if a selectionMode flag is true by the time onCreateOptionsMenu runs.
     */
    public void enterSelectionMode() {
        invalidateOptionsMenu();
        drawerToggle.setDrawerIndicatorEnabled(false);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        // The back arrow clears both flags, resets the title, refreshes the Photos and Videos
        // adapters and turns the drawer indicator back on.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                                                 public void onClick(View v) {
                                                     toolbar.setTitleTextColor(getResources().getColor(R.color.white));
                                                     invalidateOptionsMenu();
                                                     PhotosFragment.selectionMode = false;
                                                     GalleryFragment.selectionMode = false;
                                                     getSupportActionBar().setTitle(R.string.app_name);
                                                     ((PhotosFragment) pager.getAdapter().instantiateItem(pager, 0)).refreshAdapter();
                                                     ((GalleryFragment) pager.getAdapter().instantiateItem(pager, 2)).refreshAdapter();
                                                     getSupportActionBar().setHomeButtonEnabled(true);
                                                     getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                                                     drawerToggle.setDrawerIndicatorEnabled(true);
                                                     setSupportActionBar(toolbar);
                                                 }
                                             }
        );
    }

    /**
     * Only the Photos and Videos pages are reloaded after a sort change. The Album page keeps its
     * current order.
     */
    public void setSortOrder(int order) {
        AppUtils.setSortOrder(getApplicationContext(), "param_valid_sort", order);
        reloadGallery();
    }

    /**
     * Leaves the selection look by restoring the drawer indicator, rebuilding the menu and
     * resetting the title. It then reloads the Album page.
     */
    public void restoreHomeTitle() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        drawerToggle.setDrawerIndicatorEnabled(true);
        invalidateOptionsMenu();
        getSupportActionBar().setTitle(R.string.app_name);
        refreshAlbums();
    }

    public void refreshAlbums() {
        refreshAlbumFragment();
    }

    public void refreshGalleryTabs() {
        refreshPhotosAndVideos();
    }

    /**
     * The exact string 0 is a signal. The title is set, and then restoreHomeTitle replaces it with
     * the app name and reloads the albums. A null title fails at equals after setTitle has run.
     */
    public void setActionBarTitle(String title) {
        getSupportActionBar().setTitle(title);
        if (title.equals("0")) restoreHomeTitle();
    }

    /**
     * Only RESULT_OK is acted on. Code 49 reloads Photos and Videos, 50 also rebuilds the menu
     * first, and 51 reloads all three pages. Any other code, including 55 from the rating page, is
     * ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 49) reloadGallery();
            if (requestCode == 50) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    invalidateOptionsMenu();
                }
                reloadGallery();
            }
            if (requestCode == 51) refreshAllFragments();
        }
    }

    /**
     * Leads to refreshPhotosAndVideos, which does nothing before setupTabs has created the pager.
     */
    public void reloadGallery() {
        refreshGalleryTabs();
    }

    /**
     * Shares a plain-text message with the app's store-page link, built from the package name,
     * through the system chooser.
     */
    private void shareApp() {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        i.putExtra(Intent.EXTRA_SUBJECT, "Download " + getResources().getString(R.string.app_name) + " "
                + "Application");
        i.putExtra(Intent.EXTRA_TEXT, "Please Download Amazing Application" + " :\n"
                + "http://play.google.com/store/apps/details?id=" + getPackageName());
        startActivity(Intent.createChooser(i, "Share link!"));
    }

    public void openRatePage() {
        Intent i = new Intent(Intent.ACTION_VIEW);
        // The store details address is built from this app's package name.
        i.setData(Uri.parse("market://details?id=" + getPackageName()));
        // Request code 55 has no handler in onActivityResult. Without an app for market: links
        // nothing opens.
        try {
            startActivityForResult(i, 55);
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * selectAll, shareSelected, hideItems, deleteItems and chooseAlbum each pass straight to a
     * helper that acts on the current page's fragment.
     */
    public void selectAll() {
        selectAllItems();
    }

    public void shareSelected() {
        shareSelectedItems();
    }

    public void hideItems() {
        hideSelectedItems();
    }

    public void deleteItems() {
        deleteSelectedItems();
    }

    public void chooseAlbum() {
        addToAlbum();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first permission in the result is checked and logged. A denial or an empty
        // result is ignored.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.e("result", "Permission: " + permissions[0] + "was " + grantResults[0]);
        }
    }

    @Override
    public void onComplete() {
        // Callback completion reloads the Photos and Videos pages, the same as reloadGallery.
        refreshGalleryTabs();
    }

    public void selectAllItems() {
        // Only pages 0 and 2 support selection. On the Album page this and the other selection
        // helpers do nothing.
        if (pager.getCurrentItem() == 0) {
            ((PhotosFragment) pager.getAdapter().instantiateItem(pager, 0)).toggleSelectAll();
        } else if (pager.getCurrentItem() == 2) {
            ((GalleryFragment) pager.getAdapter().instantiateItem(pager, 2)).toggleSelectAll();
        }
    }

    public void hideSelectedItems() {
        // Hiding from the Photos page also reloads the Album page. Hiding from the Videos page
        // does not.
        if (pager.getCurrentItem() == 0) {
            ((PhotosFragment) pager.getAdapter().instantiateItem(pager, 0)).hideSelected();
            ((AlbumFragment) pager.getAdapter().instantiateItem(pager, 1)).reloadAlbums();
        } else if (pager.getCurrentItem() == 2) {
            ((GalleryFragment) pager.getAdapter().instantiateItem(pager, 2)).hideSelected();
        }
    }

    public void shareSelectedItems() {
        if (pager.getCurrentItem() == 0) {
            ((PhotosFragment) pager.getAdapter().instantiateItem(pager, 0)).shareSelected();
        } else if (pager.getCurrentItem() == 2) {
            ((GalleryFragment) pager.getAdapter().instantiateItem(pager, 2)).shareSelected();
        }
    }

    public void deleteSelectedItems() {
        if (pager.getCurrentItem() == 0) {
            ((PhotosFragment) pager.getAdapter().instantiateItem(pager, 0)).deleteSelected();
        } else if (pager.getCurrentItem() == 2) {
            ((GalleryFragment) pager.getAdapter().instantiateItem(pager, 2)).deleteSelected();
        }
    }

    public void refreshAlbumFragment() {
        ((AlbumFragment) pager.getAdapter().instantiateItem(pager, 1)).reloadAlbums();
    }

    public void addToAlbum() {
        // The two checks are independent ifs, but the current item matches at most one of them.
        if (pager.getCurrentItem() == 0) {
            ((PhotosFragment) pager.getAdapter().instantiateItem(pager, 0)).moveSelected();
        }
        if (pager.getCurrentItem() == 2) {
            ((GalleryFragment) pager.getAdapter().instantiateItem(pager, 2)).moveSelected();
        }
    }

    public void refreshPhotosAndVideos() {
        // The check skips the reload until setupTabs has created the pager, for example when a
        // sort change or callback arrives earlier.
        if (pager != null) {
            ((PhotosFragment) pager.getAdapter().instantiateItem(pager, 0)).reloadPhotos();
            ((GalleryFragment) pager.getAdapter().instantiateItem(pager, 2)).reloadGrid();
        }
    }

    /**
     * Reloads all three pages. Unlike refreshPhotosAndVideos it has no pager check, so it expects
     * setupTabs to have run.
     */
    public void refreshAllFragments() {
        ((PhotosFragment) pager.getAdapter().instantiateItem(pager, 0)).reloadPhotos();
        ((AlbumFragment) pager.getAdapter().instantiateItem(pager, 1)).reloadAlbums();
        ((GalleryFragment) pager.getAdapter().instantiateItem(pager, 2)).reloadGrid();
    }

    /**
     * Restores the browsing action bar and menu, then restarts the data load.
     */
    public void restartLoading() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        drawerToggle.setDrawerIndicatorEnabled(true);
        invalidateOptionsMenu();
        getSupportActionBar().setTitle(R.string.app_name);
        // Setting the gate right before the direct onResume call makes that call start LoardData
        // and clear the gate again.
        AppUtils.isEnabled = true;
        // onResume is called directly to restart the load service.
        onResume();
    }
}
