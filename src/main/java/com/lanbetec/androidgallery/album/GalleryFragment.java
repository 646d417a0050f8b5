/*
 * Shows the user's videos in a three-column grid and carries out actions on a selection: delete,
 * share, hide into a vault folder, and move or copy into an album folder. LoadVideosTask reads a
 * JSON video list saved in GalleryPreferences, sorts it by the stored sort setting, and turns each
 * entry into a display row with formatted dates and an h:m:s duration. It then installs a fresh
 * VideoGridAdapter. The static selectionMode flag and the checkedItems map are shared by the
 * fragment, the adapter's click handlers and the options menu. Each action runs as an AsyncTask
 * that changes files, MediaStore rows and the saved list, then reloads or trims the grid.
 * setupGrid must run before reloadGrid, because it is the only method that looks up emptyView.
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
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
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

import com.lanbetec.androidgallery.R;
import com.lanbetec.androidgallery.activities.ImageSlidingActivity;
import com.lanbetec.androidgallery.activities.MainActivity;
import com.lanbetec.androidgallery.adapters.AlbumAdapter;
import com.lanbetec.androidgallery.model.AlbumData;
import com.lanbetec.androidgallery.model.PhotoData;
import com.lanbetec.androidgallery.utils.AppUtils;
import com.lanbetec.androidgallery.utils.FolderScanner;
import com.lanbetec.androidgallery.utils.GalleryPreferences;
import com.lanbetec.androidgallery.utils.ItemSpacingDecoration;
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
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.WeakHashMap;

@SuppressLint("ValidFragment")
public class GalleryFragment extends Fragment {

	/**
	 * Hidden folder, its name starting with a dot, directly under the external storage root.
	 * hideSelected creates it before starting HideVideosTask, which itself writes into
	 * AppUtils.photoGalleryDir.
	 */
	public static final String galleryDirectory = Environment.getExternalStorageDirectory() + File.separator
			+ ".PhotoGallery1/";

	RecyclerView recyclerView;
	/**
	 * Replaced by a new adapter each time LoadVideosTask finishes, and null until the first load
	 * completes. refreshAdapter checks for null; the selection actions do not.
	 */
	private VideoGridAdapter adapter;
	ImageView emptyView;
	GridLayoutManager layoutManager;

	/**
	 * Static, so the value is shared by every instance and survives the view. onPrepareOptionsMenu
	 * also consults PhotosFragment.selectionMode, so either fragment being in selection mode
	 * switches the menu.
	 */
	public static boolean selectionMode = false;
	/**
	 * Maps grid position to checked state. LoadVideosTask hands this same object to the new
	 * adapter, so taps in the adapter show up here. toggleSelectAll swaps in a new map and passes
	 * it to the adapter through setSelection.
	 */
	SparseBooleanArray checkedItems;
	
	/**
	 * Display rows rebuilt on every load, with dates already turned into text. It is also the list
	 * the full-screen viewer receives, and removeVideos trims it in place.
	 */
	public ArrayList<PhotoData> videoList;
	/**
	 * Albums found by FolderScanner. The picker's list positions index into it, so it must not
	 * change between showing the picker and the tap.
	 */
	public ArrayList<AlbumData> albumList;
	View rootView;
	/**
	 * Indexed by Calendar.MONTH, which counts from 0, so callers add 1 and then subtract it again:
	 * March is month 2, stored as 3, and looked up at index 2.
	 */
	String[] monthNames = { "January", "February", "March", "April", "May",
			"June", "July", "August", "September", "October", "November",
			"December" };
	/**
	 * Remembers whether the last toggleSelectAll call selected everything, so the next call clears
	 * the selection instead.
	 */
	boolean selectAllActive = false;
	Activity activity;
	ProgressBar loadingBar;

	/**
	 * The most recent load. onDestroy cancels it if it has not finished.
	 */
	public LoadVideosTask loadTask;
	
	/**
	 * Shared by MoveCopyTask and DeleteVideosTask; each creates its own dialog in onPreExecute and
	 * stores it here. HideVideosTask keeps its own.
	 */
	ProgressDialog progressDialog = null;

	/**
	 * Keyed by video path. A key mapped to null means a ThumbnailTask for that path has been
	 * started but has not yet stored its bitmap.
	 */
	WeakHashMap<String, Bitmap> thumbnailCache = new WeakHashMap<String, Bitmap>();
	/**
	 * Gson type for the saved video list, so the JSON is read back as a list of PhotoData rather
	 * than of untyped maps.
	 */
	Type videoListType = new TypeToken<List<PhotoData>>() {
	}.getType();
	Gson gson = new Gson();

	/**
	 * True only after setupGrid; reloadGrid sets it false. LoadVideosTask shows and hides the
	 * loading bar only when it is true, so reloads run without the spinner.
	 */
	boolean gridReady = false;
	public GalleryFragment() {
	}

	/**
	 * Stores the activity early. onAttach overwrites it with the attaching context.
	 */
	public GalleryFragment(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Every later use of activity relies on this cast. The calls to setActionBarTitle,
		// restoreHomeTitle and similar also cast it to MainActivity.
		activity = (Activity) context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_photos, container, false);
		

		// Without the storage permission the grid is not set up. checkStoragePermission has
		// already requested it, and this view stays without an adapter.
		if (checkStoragePermission()) {
			setupGrid();
		}

		setHasOptionsMenu(true);
		// Forces onPrepareOptionsMenu to run again, so the menu matches the current value of
		// selectionMode.
		activity.invalidateOptionsMenu();
		
		return rootView;
	}

	
	/**
	 * Looks up the empty view, loading bar and grid, installs a three-column layout with spacing,
	 * and starts the first load. Each call adds another ItemSpacingDecoration, which is why
	 * reloads go through reloadGrid instead of calling this again.
	 */
	public void setupGrid(){
	
		gridReady = true;
		// Every fresh grid starts outside selection mode, even if another instance left the static
		// flag set.
		selectionMode = false;

		emptyView = (ImageView) rootView.findViewById(R.id.noitem);
		loadingBar = (ProgressBar) rootView.findViewById(R.id.pb_loading);

		AppUtils.getColumnCount(activity,"param_valid_column");
		
		recyclerView = (RecyclerView) rootView.findViewById(R.id.grid);
		
		SharedPrefsUtils.getGridNumber(getContext(),"gridnumber",2);
			// The span count is fixed at 3 columns here, whatever the stored grid setting is.
			layoutManager = new GridLayoutManager(activity, 3);
		
		recyclerView.addItemDecoration(new ItemSpacingDecoration(activity));
		recyclerView.setLayoutManager(layoutManager);
		
		loadTask = new LoadVideosTask();
		loadTask.execute();

	}
	
/**
 * Starts a new load over the existing views. It keeps the decoration from setupGrid and reuses the
 * emptyView found there, so setupGrid must have run first on this view. Clearing gridReady keeps
 * the loading bar hidden during the reload.
 */
public void reloadGrid(){
	
	gridReady = false;
	selectionMode = false;

	loadingBar = (ProgressBar) rootView.findViewById(R.id.pb_loading);

	recyclerView = (RecyclerView) rootView.findViewById(R.id.grid);
	SharedPrefsUtils.getGridNumber(getContext(),"gridnumber",2);
		layoutManager = new GridLayoutManager(activity, 3);
	
	recyclerView.setLayoutManager(layoutManager);
	
	loadTask = new LoadVideosTask();
	loadTask.execute();

}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		
		// In selection mode only the actions that work on selected items are shown; otherwise only
		// sort, settings and add-folder are shown. Each listed item is set in both branches, so no
		// state carries over from an earlier pass.
		if (PhotosFragment.selectionMode || selectionMode) {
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
		super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Takes the selection from the adapter. A non-empty selection goes through the confirmation
	 * dialog, which starts DeleteVideosTask on "Yes".
	 */
	public void deleteSelected() {
		ArrayList<PhotoData> videos = adapter.getSelectedVideos();
		if (videos.size() > 0) {
			confirmDelete(videos);
		} else {
			Toast.makeText(activity, "Please select at least one Video first!..",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Same empty-selection guard as deleteSelected; a non-empty selection goes straight to the
	 * share intent.
	 */
	public void shareSelected() {
		ArrayList<PhotoData> videos = adapter.getSelectedVideos();
		if (videos.size() > 0) {
			shareVideos(videos);
		} else {
			Toast.makeText(activity, "Please select at least one Video first!..",
					Toast.LENGTH_SHORT).show();
		}
	}

	public void hideSelected() {
		ArrayList<PhotoData> videos = adapter.getSelectedVideos();

        // The folder is created even when nothing is selected, before the selection size is
        // checked.
        createGalleryDir();


		if (videos.size() > 0) {

			// The task reads the saved video list in its constructor, on this thread, before it
			// runs.
			new HideVideosTask(videos).execute();


		} else {
			Toast.makeText(activity, "Please select at least one Video first!..",
					Toast.LENGTH_SHORT).show();
		}

	}
	
	/**
	 * Alternates between selecting every row and clearing every row. The action bar shows the
	 * resulting count, so clearing shows "0" and selecting 12 videos shows "12".
	 */
	public void toggleSelectAll() {
		if (selectAllActive) {
			selectAllActive = false;
			selectionMode = false;
			// A new empty map rather than a cleared one. The adapter only sees it through
			// refreshSelection on the next line.
			checkedItems = new SparseBooleanArray();
			refreshSelection();
			((MainActivity) activity).setActionBarTitle("" + checkedItems.size());
		} else {
			selectAllActive = true;
			selectionMode = true;
			// selectAll builds a new map marking every position from 0 to size minus one. It does
			// not install it; refreshSelection does.
			checkedItems = adapter.selectAll();
			((MainActivity) activity).setActionBarTitle("" + checkedItems.size());
			refreshSelection();
		}
	}

    public void createGalleryDir(){

        File newdir = new File(galleryDirectory);

        // Creates the folder only when the path is missing or is a plain file. mkdirs also creates
        // any missing parent folders.
        if (!(newdir.exists() && newdir.isDirectory()))
        {
            try {

                newdir.mkdirs();

            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }else {
            System.out.println("Directory exist");
        }

    }
	/**
	 * Gives the fragment's current map to the adapter and redraws every item, so check marks match
	 * checkedItems.
	 */
	public void refreshSelection() {
		adapter.setSelection(checkedItems);
	}

	public void shareVideos(ArrayList<PhotoData> videos) {
		Intent intentShareFiles = new Intent();
		intentShareFiles.setAction(Intent.ACTION_SEND_MULTIPLE);
		intentShareFiles.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
		intentShareFiles.setType("video/*");

		ArrayList<Uri> uris = new ArrayList<Uri>();
		for (int i = 0; i < videos.size(); i++) {
			File file = new File(videos.get(i).getImagePath());
			Uri fileUri = null;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
				fileUri = FileProvider.getUriForFile(activity.getApplicationContext(), "com.lanbetec.androidgallery.provider",
						file);
			else
				fileUri = Uri.fromFile(file);

			uris.add(fileUri);
		}

		intentShareFiles.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

		// Started directly, without a chooser wrapper, so the system's own resolver picks the
		// receiving app.
		startActivity(intentShareFiles);

	}

	/**
	 * Asks for confirmation before deleting. "Yes" starts DeleteVideosTask on the given list and
	 * closes the dialog; "No" or tapping outside only closes it.
	 */
	public void confirmDelete(final ArrayList<PhotoData> videos) {

		AlertDialog.Builder alertDialogBuilder;

		// Both branches build the builder the same way, with the Alert_Dialog theme wrapped around
		// the activity.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(activity,
					R.style.Alert_Dialog);

			alertDialogBuilder = new AlertDialog.Builder(contextThemeWrapper);
		} else {
			ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(activity, R.style.Alert_Dialog);
			alertDialogBuilder = new AlertDialog.Builder(contextThemeWrapper);
		}

		alertDialogBuilder
				.setMessage("Do you want to Delete it?");
		alertDialogBuilder.setCancelable(true);

		alertDialogBuilder.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						new DeleteVideosTask(videos).execute();

						dialog.dismiss();

					}
				});

		alertDialogBuilder.setNegativeButton("No",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();

	}

	/**
	 * Turns a millisecond string into text of the form day, month name, year, then hour, minute
	 * and second, without zero padding. For example, "0" in a UTC time zone gives "1 January 1970
	 * 0 :0 :0". A null or empty value also fails parseLong with NumberFormatException, so it shows
	 * the current time.
	 */
	public String formatMillis(String millis) {

		Calendar calendar = Calendar.getInstance();
		try {

			// A created date, stored in milliseconds. A value that does not parse falls
			// back to the current time instead of throwing.
			calendar.setTimeInMillis(Long.parseLong(millis));
		} catch (NumberFormatException e) {
			calendar.setTimeInMillis(System.currentTimeMillis());
		}

		int year, month, day, h, m, s;
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH) + 1;
		day = calendar.get(Calendar.DAY_OF_MONTH);
		h = calendar.get(Calendar.HOUR_OF_DAY);
		m = calendar.get(Calendar.MINUTE);
		s = calendar.get(Calendar.SECOND);

		return (day + " " + monthNames[month - 1] + " " + year + " " + h + " :" + m
				+ " :" + s);

	}
	
	/**
	 * Same output format as formatMillis, but the input is in seconds and is multiplied by 1000.
	 * In a UTC time zone "86400" gives "2 January 1970 0 :0 :0". An empty string shows the current
	 * time. A null argument throws on the equals call, which is outside the catch.
	 */
	public String formatTimestamp(String seconds) {

		Calendar calendar = Calendar.getInstance();
		try {
			if (!seconds.equals(""))
				calendar.setTimeInMillis(1000 * Long.parseLong(seconds));
			else
				calendar.setTimeInMillis(System.currentTimeMillis());
		} catch (NumberFormatException e) {
			calendar.setTimeInMillis(System.currentTimeMillis());
		}

		int year, month, day, h, m, s;
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH) + 1;
		day = calendar.get(Calendar.DAY_OF_MONTH);
		h = calendar.get(Calendar.HOUR_OF_DAY);
		m = calendar.get(Calendar.MINUTE);
		s = calendar.get(Calendar.SECOND);

		return (day + " " + monthNames[month - 1] + " " + year + " " + h + " :" + m
				+ " :" + s);

	}


	/**
	 * Returns true when writing to external storage is allowed. On Android M and later, a missing
	 * permission triggers a request with request code 1 and returns false at once, without waiting
	 * for the answer.
	 */
	public boolean checkStoragePermission() {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
					== PackageManager.PERMISSION_GRANTED) {
				Log.v("sdcard", "Permission is granted");
				return true;
			} else {

				Log.v("sdcard", "Permission is revoked");
				ActivityCompat.requestPermissions(activity,
						new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1);
				return false;
			}
		} else { // permission is automatically granted on sdk<23 upon installation
			Log.v("sdcard", "Permission is granted");
			return true;
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

		}
	}

	/**
	 * Streams the file in 1 KB chunks and returns true. It returns false only when both paths
	 * resolve to the same absolute path. An existing destination is truncated and overwritten, and
	 * an IOException from either stream reaches the caller.
	 */
	private boolean copyFile(File sourceFile, File destFile) throws IOException {

		if (sourceFile.getAbsolutePath().equals(destFile.getAbsolutePath()))
			return false;

		InputStream in = new FileInputStream(sourceFile);
		OutputStream out = new FileOutputStream(destFile);

		byte[] buf = new byte[1024];
		int len;
		while ((len = in.read(buf)) > 0) {
			out.write(buf, 0, len);
		}
		in.close();
		out.close();
		return true;

	}

	/**
	 * Folder that MoveCopyTask writes into. moveOrCopy sets it, and so does saving a new album.
	 * The task builds each destination from it rather than from the album path it receives.
	 */
	String targetFolder;

	/**
	 * Entry point for the album menu action. A non-empty selection opens the album picker.
	 */
	public void moveSelected() {

		final ArrayList<PhotoData> videos = adapter.getSelectedVideos();

		if (videos.size() > 0) {
			showAlbumPicker(videos);
		} else {
			Toast.makeText(activity,
					"Please select at least one photo first!..", Toast.LENGTH_SHORT)
					.show();
		}

	}

	/**
	 * The picker's list and adapter are kept as fields, so the add-album dialog can refresh the
	 * same list after creating a folder.
	 */
	ListView albumListView;
	AlbumAdapter albumAdapter;

	/**
	 * Builds the album picker from lout_photomove_dialogue and fills it with folders from
	 * FolderScanner. Tapping an album hands the selection to moveOrCopy and closes the picker.
	 * tvOkay is relabelled "Cancel" and closes the picker, while tvCancel is left without text.
	 */
	public void showAlbumPicker(final ArrayList<PhotoData> videos) {

		albumList = new ArrayList<AlbumData>();
		LayoutInflater inflater = LayoutInflater.from(activity);
		final View view = inflater.inflate(R.layout.lout_photomove_dialogue, null);

		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				activity);
		builder.setView(view);

		final android.app.AlertDialog alertDialog = builder.create();

		TextView tvAddAlbum = (TextView) view.findViewById(R.id.tvAddAlbum);
		TextView tvCancel = (TextView) view.findViewById(R.id.tvCancel);
		TextView tvOkay = (TextView) view.findViewById(R.id.tvOkay);

		albumListView = (ListView) view.findViewById(R.id.listAlbum);
		albumAdapter = new AlbumAdapter(activity);

		albumListView.setAdapter(albumAdapter);
		tvCancel.setText("");
		tvOkay.setText("Cancel");
		tvOkay.setTextColor(getResources().getColor(R.color.tabsScrollColor));

		FolderScanner scanner = new FolderScanner();
		// Replaces albumList. Positions passed to moveOrCopy index this list, so it and the
		// adapter's contents must stay in step.
		albumList = scanner.loadFolders(activity);

		albumAdapter.setAlbums(albumList,"");

		albumListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long mLastClickTime) {

				moveOrCopy(videos, position);

				alertDialog.dismiss();

			}
		});
		
		tvAddAlbum.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				showAddAlbumDialog();
			}
		});
		
		tvOkay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				alertDialog.cancel();
			}
		});

		alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		alertDialog.show();

		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// The picker is sized to fractions of the screen. On a 1080 by 1920 display that is 864 by
		// 1344 pixels. setLayout is called after show so the window exists when it is sized.
		int width = (int) (metrics.widthPixels * 0.8);
		int height = (int) (metrics.heightPixels * 0.7);

		alertDialog.getWindow().setLayout(width, height);

	}

	/**
	 * Fixes the destination folder from the tapped album, then offers Move, Copy or Cancel. Move
	 * and Copy differ only in the boolean at index 2 of the parameter array. MoveCopyTask reads
	 * the entries in this order: videos, album path, move flag, album name.
	 */
	public void moveOrCopy(final ArrayList<PhotoData> videos, final int position) {
		File testFile = new File(albumList.get(position).getAlbumPath());
		// targetFolder becomes the album itself when it is a directory, empty or not, and a
		// non-directory path falls back to its parent.
		if (testFile.isDirectory()) {
			targetFolder = testFile.getPath();
		} else {
			targetFolder = testFile.getParent();
		}

		List<String> list = new ArrayList<String>();
		list.add("Move");
		list.add("Copy");
		list.add("Cancel");

		CharSequence[] cs = list.toArray(new String[list.size()]);

		AlertDialog.Builder builder = new AlertDialog.Builder(GalleryFragment.this.activity);

		builder.setItems(cs, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {

					// The array is passed as a single varargs element, which is why doInBackground
					// reads objects[0].
					Object[] params = new Object[] { videos,
							albumList.get(position).getAlbumPath(), true,
							albumList.get(position).getAlbumName() };

					if (videos.size() > 0) {
						new MoveCopyTask().execute(params);
					} else {
						Toast.makeText(GalleryFragment.this.activity,
								"Please select at least one photo first!..",
								Toast.LENGTH_SHORT).show();
					}
					dialog.dismiss();
				} else if (which == 1) {

					Object[] params = new Object[] { videos,
							albumList.get(position).getAlbumPath(), false,
							albumList.get(position).getAlbumName() };

					if (videos.size() > 0) {
						new MoveCopyTask().execute(params);
					} else {
						Toast.makeText(GalleryFragment.this.activity,
								"Please select at least one photo first!..",
								Toast.LENGTH_SHORT).show();
					}

					dialog.dismiss();
				} else if (which == 2) {

					dialog.cancel();

				}
			}
		});

		AlertDialog alert = builder.create();
		alert.show();

	}

	/**
	 * Moves or copies the selected videos into targetFolder on a background thread. The dialog
	 * shown in onPreExecute is dismissed in onPostExecute, which then rescans media and reloads
	 * the grid.
	 */
	public class MoveCopyTask extends
			AsyncTask<Object[], Void, String> {

		ArrayList<PhotoData> videos;
		String destPath;
		boolean move;
		String destName;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				progressDialog = new ProgressDialog(activity);
				progressDialog.setMessage("Move Videos... ");
				progressDialog.show();
			} catch (Exception e) {

			}
		}

		@Override
		protected String doInBackground(Object[]... objects) {

			// Only the first parameter array is used; any others passed to execute are ignored.
			Object[] params = objects[0];

			videos = (ArrayList<PhotoData>) params[0];
			destPath = (String) params[1];
			move = (Boolean) params[2];
			destName = (String) params[3];

			for (int i = 0; i < videos.size(); i++) {

				String srcPath = videos.get(i).getImagePath();

				File srcFile = new File(srcPath);

				// Overwrites the album path read from the parameters. The destination is always
				// targetFolder plus the source file's own name.
				destPath = targetFolder + "/" + srcFile.getName();

				File destFile = new File(destPath);
				// A file of that name in the album is never replaced.
				if (destFile.exists()) continue;

				if (move) {
					// moveVideo updates both the MediaStore row and the saved list. The duration
					// is passed along so the new row keeps it.
					moveVideo(srcFile, destFile, videos.get(i).getDurationMillis(), 0);
				} else {
					boolean res = false;
					try {
						res = copyFile(srcFile, destFile);
					} catch (IOException e) {
						e.printStackTrace();
					}

					// After a successful copy the new file gets its own MediaStore row, with
					// DATE_TAKEN set from the copy's modified time in milliseconds. addVideoEntry
					// then appends it to the saved list, but only when the source path was already
					// in that list.
					if (res) {
						ContentValues values = new ContentValues();
						values.put(MediaStore.Video.Media.DATA, destFile.getPath());
						values.put(MediaStore.Images.Media.DATE_TAKEN,
								destFile.lastModified());
						values.put(MediaStore.Video.Media.DURATION, videos.get(i).getDurationMillis());
						activity.getContentResolver().insert(
								MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
								values);
						Uri fileUri = null;
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
							fileUri = FileProvider.getUriForFile(activity, "com.lanbetec.androidgallery.provider", destFile);
						else
							fileUri = Uri.fromFile(destFile);

						activity.getContentResolver().notifyChange(fileUri, null);
						addVideoEntry(destFile.getPath(), srcFile.getPath());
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
			// Runs after every file has been handled. It asks the media scanner to rescan storage,
			// puts the menu and title back to normal mode, and reloads the grid from the saved
			// list.
			rescanMedia();
			activity.invalidateOptionsMenu();
			((MainActivity) activity).restoreHomeTitle();

			reloadGrid();

			// destName is the album name from the parameters, used only in this message.
			if (move)
				Toast.makeText(GalleryFragment.this.activity,
						"Videos moved to " + destName, Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(GalleryFragment.this.activity,
						"Videos Copied to " + destName, Toast.LENGTH_SHORT).show();

		}

	}

	/**
	 * Moves one file and keeps MediaStore and the saved list in step. A plain rename is tried
	 * first. If the rename fails, the file is copied and the source deleted. Either way the old
	 * row is deleted and a new row is inserted for the destination path. The h parameter is not
	 * read.
	 */
	public void moveVideo(File srcFile, File destFile, long duration, int h) {

		// Moving a file onto itself does nothing, and the saved list is left as it is.
		if (srcFile.equals(destFile))
			return;

		// On success the file keeps its bytes and only its path changes, so the media row is
		// rebuilt for the new path.
		if (srcFile.renameTo(destFile)) {

			activity.getContentResolver().delete(
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
					MediaStore.Video.Media.DATA + "=?", new String[] { srcFile.getPath() });
			
			ContentValues values = new ContentValues();
			values.put(MediaStore.Video.Media.DATA, destFile.getPath());
			values.put(MediaStore.Images.Media.DATE_TAKEN,
					destFile.lastModified());
			values.put(MediaStore.Video.Media.DURATION, duration);
			activity.getContentResolver().insert(
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
					values);
			Uri fileUri = null;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
				fileUri = FileProvider.getUriForFile(activity, "com.lanbetec.androidgallery.provider", destFile);
			else
				fileUri = Uri.fromFile(destFile);

			activity.getContentResolver().notifyChange(fileUri, null);
		} else {
			boolean res = false;
			try {
				res = copyFile(srcFile, destFile);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// A failed copy leaves the source and its row as they were.
			if (!res) return;

			// Reached only after copyFile returned true, so the source is deleted below and the
			// move behaves like a rename.
			ContentValues values = new ContentValues();
			values.put(MediaStore.Video.Media.DATA, destFile.getPath());
			values.put(MediaStore.Images.Media.DATE_TAKEN,
					destFile.lastModified());
			values.put(MediaStore.Video.Media.DURATION, duration);
			activity.getContentResolver().delete(
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
					MediaStore.Video.Media.DATA + "=?", new String[] { srcFile.getPath() });
			activity.getContentResolver().insert(
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
					values);
			Uri fileUri = null;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
				fileUri = FileProvider.getUriForFile(activity, "com.lanbetec.androidgallery.provider", destFile);
			else
				fileUri = Uri.fromFile(destFile);

			activity.getContentResolver().notifyChange(fileUri, null);

			// keep the original when the copy did not succeed
			if (res) {
				srcFile.delete();
			}

		}

		// Runs after either branch succeeds. The saved list entry for the old path is replaced in
		// place by one built from the new MediaStore row, so the video keeps its position in the
		// stored order.
		replaceVideoEntry(destFile.getPath(), srcFile.getPath());

	}

	/**
	 * Lets the user name a new album and choose the storage volume it goes on. The spinner lists
	 * "Internal Storage" first, then one entry per mounted volume. The matching folder paths are
	 * saved to GalleryPreferences as JSON every time the dialog opens. Saving creates the album
	 * folder, points targetFolder at it, and refreshes the picker's album list.
	 */
	public void showAddAlbumDialog() {

		
		LayoutInflater inflater = LayoutInflater.from(activity);
		View view = inflater.inflate(R.layout.lout_add_album, null);

		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
		builder.setView(view);

		final android.app.AlertDialog alertDialog = builder.create();

		final EditText albumName = (EditText) view.findViewById(R.id.etAlbumName);
		TextView tvCancel = (TextView) view.findViewById(R.id.tvCancel);
		TextView tvSave = (TextView) view.findViewById(R.id.tvSave);
		final Spinner spinner = (Spinner) view.findViewById(R.id.storage);

		Gson gson = new Gson();
		String albumPath, path1;

		List<String> list = new ArrayList<String>();
		list.add("Internal Storage");

		List<String> pathList = new ArrayList<String>();
		if (!GalleryPreferences.getPathList(activity).equals("")) {
			pathList = new ArrayList<String>();
		}

		// Chooses the internal base folder for the stored path list. On Lollipop and later it is
		// always under the external storage root. Older releases choose by mount state, the isTab
		// resource and the EMULATED_STORAGE_TARGET environment variable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			path1 = Environment.getExternalStorageDirectory().getPath() + "/PhotoGallery/Pictures";
			albumPath = path1;
			pathList.add(albumPath);
		} else {
			String path = Environment.getExternalStorageState();
			Boolean isSDSupportedDevice = path.equals(Environment.MEDIA_MOUNTED);

			if (isSDSupportedDevice) {

				if (getResources().getBoolean(R.bool.isTab)) {
					albumPath = Environment.getExternalStorageDirectory().getPath()
							+ "/PhotoGallery/Pictures";
					pathList.add(albumPath);
				} else {

					if (isSDSupportedDevice) {
						path1 = System.getenv("EMULATED_STORAGE_TARGET") + "/PhotoGallery/Pictures";
						albumPath = path1;
						pathList.add(albumPath);
					}

				}
			} else {
				path1 = Environment.getExternalStorageDirectory().getPath() + "/PhotoGallery/Pictures";
				albumPath = path1;
				pathList.add(albumPath);
			}

		}



		FolderScanner folderscanner = new FolderScanner();
		List<String> addedstoragepath = folderscanner.getMountedStoragePaths();

		for (int i = 0; i < addedstoragepath.size(); i++) {

			Log.e("sdcard path",""+addedstoragepath.get(i));

			// Keeps the last path segment as the volume name. For example "/storage/sdcard1" gives
			// the spinner entry "sdcard1" and the stored path
			// "/storage/sdcard1/PhotoGallery/Pictures".
			String substring = addedstoragepath.get(i).substring(addedstoragepath.get(i).lastIndexOf('/') + 1);
			String storagePath = "/storage/" + substring + "/";
			list.add("" + substring);
			storagePath += "PhotoGallery/Pictures";
			pathList.add(storagePath);
		}

		// pathList is written whether or not the user goes on to save an album.
		GalleryPreferences.setPathList(activity, gson.toJson(pathList));

		ArrayAdapter dataAdapter = new ArrayAdapter(activity,
				android.R.layout.simple_spinner_item, list);

		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// attaching data adapter to spinner
		spinner.setAdapter(dataAdapter);

		// Selection changes are not tracked; tvSave reads the spinner position only when it is
		// clicked.
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
									   int arg2, long arg3) {

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}

		});

		tvCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}

		});

		tvSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty name creates nothing, but the dialog is still closed below.
				if (albumName.getText().length() > 0) {

					String album ;

					// Position 0 is always "Internal Storage". Any other position rebuilds the
					// volume folder from the spinner text, which must match its folder name under
					// /storage.
					if (spinner.getSelectedItemPosition() == 0) {
						album = Environment.getExternalStorageDirectory().getPath();
					}else{
						album = "/storage/"+ spinner.getSelectedItem().toString();
						Log.e("parentdirectory",""+album);
					}


					createAlbum(album, albumName.getText().toString());

					// Same folder-or-parent rule as moveOrCopy. If the directory could not be
					// created, targetFolder falls back to PhotoGallery/Pictures on that volume.
					File testFile = new File(album + "/PhotoGallery/Pictures/"
							+ albumName.getText().toString());
					if (testFile.isDirectory()) {
						targetFolder = testFile.getPath();
					} else {
						targetFolder = testFile.getParent();
					}


					FolderScanner folderscanner = new FolderScanner();
					// Rescans folders so the newly created album appears in the still-open picker.
					albumList = folderscanner.loadFolders(activity);

					albumAdapter.setAlbums(albumList,targetFolder);
				}

				alertDialog.dismiss();
			}

		});

		alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		alertDialog.show();

	}



	/**
	 * Looks up the MediaStore row for newPath, normally the row moveVideo has just inserted. It
	 * builds a PhotoData from that row's columns. In the saved list, the entry matching a probe
	 * that holds only oldPath is swapped for it at the same index. Matching relies on PhotoData's
	 * equals and indexOf. When the saved list is empty, savedVideos stays null and nothing is
	 * written.
	 */
	public void replaceVideoEntry(String newPath, String oldPath) {

		final String[] proj = new String[] { MediaStore.Video.Media.DATA,
				MediaStore.Video.Media.TITLE,
				MediaStore.Video.Media.DATE_TAKEN,
				MediaStore.Video.Media.DATE_MODIFIED,
				MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
				MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.DURATION,
				MediaStore.Video.Media.RESOLUTION };

		String selection = MediaStore.Video.Media.DATA + "=?";

		Cursor cursor = activity.getContentResolver().query(
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj, selection, new String[] { newPath },
				null);

		if (cursor != null) {

			int bucketColumn = cursor
					.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
			int bucketIdColumn = cursor
					.getColumnIndex(MediaStore.Video.Media.BUCKET_ID);
			int titleColumn = cursor
					.getColumnIndex(MediaStore.Video.Media.TITLE);
			int durationColumn = cursor
					.getColumnIndex(MediaStore.Video.Media.DURATION);
			int resolutionColumn = cursor
					.getColumnIndex(MediaStore.Video.Media.RESOLUTION);

			int count = cursor.getCount();
			ArrayList<PhotoData> savedVideos = null;
			for (int i = 0; i < count; i++) {

				cursor.moveToPosition(i);

				String createdDate = cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_TAKEN));

				String addedDate = cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED));

				String name = cursor.getString(titleColumn);

				String imagePath = cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));

				try {

					PhotoData vidPhoto = new PhotoData();
					vidPhoto.setImagePath(imagePath);
					vidPhoto.setImageName(name);
					vidPhoto.setCreatedDate(createdDate);
					vidPhoto.setAddedDate(addedDate);
					vidPhoto.setAlbumName(cursor.getString(bucketColumn));
					vidPhoto.setAlbumId(cursor
							.getString(bucketIdColumn));
					vidPhoto.setAlbumType("1");
					vidPhoto.setRotate(0);
					vidPhoto.setResolution(cursor.getString(resolutionColumn));

					if (!GalleryPreferences.getVideoList(activity).equals("")) {
						// The saved list is parsed again from preferences for each cursor row; the
						// list from the last row is the one written after the loop.
						savedVideos = gson.fromJson(
								GalleryPreferences.getVideoList(activity), videoListType);

						PhotoData temp = new PhotoData();
						temp.setImagePath(oldPath);

						// Removing and then inserting at oldpos keeps the position. For example,
						// entry 3 of 10 is still entry 3 afterwards.
						if (savedVideos.contains(temp)) {
							int oldpos = savedVideos.indexOf(temp);
							if (oldpos != -1) {
								savedVideos.remove(oldpos);
								savedVideos.add(oldpos,vidPhoto);
							}
						}


					}


				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			// Without a row or a saved list the saved list is kept.
			if (savedVideos != null) GalleryPreferences.setVideoList(activity, gson.toJson(savedVideos));

			cursor.close();
		}

	}

	/**
	 * Same lookup as replaceVideoEntry, but the new entry is appended to the end of the saved list
	 * and the source entry is kept. It is appended only when oldPath is already in the list, so
	 * copies of videos not in the saved list never enter it.
	 */
	public void addVideoEntry(String newPath, String oldPath) {

		final String[] proj = new String[] { MediaStore.Video.Media.DATA,
				MediaStore.Video.Media.TITLE,
				MediaStore.Video.Media.DATE_TAKEN,
				MediaStore.Video.Media.DATE_MODIFIED,
				MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
				MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.DURATION,
				MediaStore.Video.Media.RESOLUTION };

		String selection = MediaStore.Video.Media.DATA + "=?";

		Cursor cursor = activity.getContentResolver().query(
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj, selection, new String[] { newPath },
				null);

		if (cursor != null) {

			int bucketColumn = cursor
					.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
			int bucketIdColumn = cursor
					.getColumnIndex(MediaStore.Video.Media.BUCKET_ID);
			int titleColumn = cursor
					.getColumnIndex(MediaStore.Video.Media.TITLE);
			int durationColumn = cursor
					.getColumnIndex(MediaStore.Video.Media.DURATION);
			int resolutionColumn = cursor
					.getColumnIndex(MediaStore.Video.Media.RESOLUTION);

			int count = cursor.getCount();
			ArrayList<PhotoData> savedVideos = null;
			for (int i = 0; i < count; i++) {

				cursor.moveToPosition(i);

				String createdDate = cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_TAKEN));

				String addedDate = cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED));

				String name = cursor.getString(titleColumn);

				String imagePath = cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));

				try {

					PhotoData vidPhoto = new PhotoData();
					vidPhoto.setImagePath(imagePath);
					vidPhoto.setImageName(name);
					vidPhoto.setCreatedDate(createdDate);
					vidPhoto.setAddedDate(addedDate);
					vidPhoto.setAlbumName(cursor.getString(bucketColumn));
					vidPhoto.setAlbumId(cursor
							.getString(bucketIdColumn));
					vidPhoto.setAlbumType("1");
					vidPhoto.setRotate(0);
					vidPhoto.setResolution(cursor.getString(resolutionColumn));

					if (!GalleryPreferences.getVideoList(activity).equals("")) {
						savedVideos = gson.fromJson(
								GalleryPreferences.getVideoList(activity), videoListType);

						PhotoData temp = new PhotoData();
						temp.setImagePath(oldPath);

						if (savedVideos.contains(temp)) {
							int oldpos = savedVideos.indexOf(temp);
							if (oldpos != -1) {
								savedVideos.add(vidPhoto);
							}
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			// Without a row or a saved list the saved list is kept.
			if (savedVideos != null) GalleryPreferences.setVideoList(activity, gson.toJson(savedVideos));

			cursor.close();
		}
	}



	/**
	 * Creates path plus "/PhotoGallery/Pictures/" plus name, making any missing parent folders. An
	 * existing directory is left untouched. A failed mkdirs is only printed.
	 */
	public void createAlbum(String path, String name) {

		File newdir = new File(path + "/PhotoGallery/Pictures/" + name);

		if (!(newdir.exists() && newdir.isDirectory())){

			try {

				boolean result = newdir.mkdirs();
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
	
	/**
	 * On KitKat and later it asks the media scanner to scan the external storage root. Earlier
	 * releases broadcast ACTION_MEDIA_MOUNTED for that root instead.
	 */
	public void rescanMedia() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			intent.setData(Uri.parse("file://"
					+ Environment.getExternalStorageDirectory()));
			activity.sendBroadcast(intent);
		} else {
			activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri
					.parse("file://" + Environment.getExternalStorageDirectory())));
		}
	}

	/**
	 * Moves the given videos into AppUtils.photoGalleryDir. It removes them from MediaStore and
	 * from the saved list, and records each hidden file's original path under
	 * AppUtils.actualVideosPathListKey. On the UI thread it then drops them from the grid.
	 */
	public class HideVideosTask extends
			AsyncTask<Void, Void, Void> {

		ProgressDialog progressDialog;
		ArrayList<PhotoData> savedVideos;
		ArrayList<PhotoData> selectedVideos;
		Gson gson;

		public HideVideosTask(ArrayList<PhotoData> videos) {
            // Built in the constructor, so the task must be created on a thread that can create
            // dialogs, as hideSelected does.
            progressDialog = new ProgressDialog(activity);
			savedVideos= new ArrayList<PhotoData>();
			selectedVideos = videos;
			gson = new Gson();
            // Parses the saved list once, at construction. The earlier empty ArrayList is replaced
            // by this result.
            savedVideos = gson.fromJson( GalleryPreferences.getVideoList(activity), videoListType);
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

            boolean renamed = false;

			// Earlier hide runs' original paths are kept, and this run's are added to them.
			HashMap<String, String> actualhashPhotos = gson.fromJson(SharedPrefsUtils.getString(activity,
					AppUtils.actualVideosPathListKey), new TypeToken<HashMap<String, String>>() {
			}.getType());
			if (actualhashPhotos == null) actualhashPhotos = new HashMap<String, String>();
			
			for (int i = 0; i < selectedVideos.size(); i++) {
				
				File srcFile = new File(selectedVideos.get(i).getImagePath());

				// Hidden files are renamed into AppUtils.photoGalleryDir under the same file name,
				// or a numbered one when that name is already in the vault.
				File destFile = AppUtils.unusedFile(AppUtils.photoGalleryDir, srcFile.getName());

                Log.e("new path",destFile.getAbsolutePath()+srcFile.getName());

                // A rename works only within one file system. When it fails, the else branch
                // copies the file and deletes the original.
                renamed = srcFile.renameTo(destFile);
				
				if (renamed) {

                    try {

                        // Dropping the original's row means media queries no longer list the video
                        // under its old path.
                        activity.getContentResolver()
                                .delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                        MediaStore.Video.Media.DATA + "=?",
                                        new String[] { srcFile.getPath() });
	                    
	                    PhotoData temp = new PhotoData();
	                    temp.setImagePath(srcFile.getAbsolutePath());

	                    if (savedVideos.contains(temp)) {
	                    	 int posi = savedVideos.indexOf(temp);
	                    	 Log.e("=>>>>>", "Removed Pos=>" + posi);
	                    	 savedVideos.remove(posi);
						}

	                    // The saved list is written after every hidden file, not once at the end.
	                    GalleryPreferences.setVideoList(activity, gson.toJson(savedVideos));

                        // The map is keyed by the hidden file's name, which no other hidden file has.
                        actualhashPhotos.put(destFile.getName(), srcFile.getAbsolutePath());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


				} else {
					try {
						// The return value is not checked. An IOException skips the rest of this
						// block, so the row, the saved entry and the source file stay as they were
						// for that video.
						copyFile(srcFile, destFile);
                        activity.getContentResolver()
                                .delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                        MediaStore.Video.Media.DATA + "=?",
                                        new String[] { srcFile.getPath() });
	                    
						PhotoData temp = new PhotoData();
	                    temp.setImagePath(srcFile.getAbsolutePath());

	                    if (savedVideos.contains(temp)) {
	                    	 int posi = savedVideos.indexOf(temp);
	                    	 Log.e("=>>>>>", "Removed Pos=>" + posi);
	                    	 savedVideos.remove(posi);
						}
	                    
	                    GalleryPreferences.setVideoList(activity, gson.toJson(savedVideos));

                        actualhashPhotos.put(destFile.getName(), srcFile.getAbsolutePath());

						srcFile.delete();

						Log.e("rename", "" + renamed);
					} catch (IOException e) {
						e.printStackTrace();
					}

				}
			}

			Type type = new TypeToken<HashMap<String, String>>() {
			}.getType();
			// The whole map, earlier runs' paths included, is stored once, after the loop.
			SharedPrefsUtils.saveString(activity,
					AppUtils.actualVideosPathListKey, gson.toJson(actualhashPhotos, type));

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

            // Runs on the UI thread after the dialog closes. It trims the hidden videos from the
            // grid without a full reload.
            removeVideos(selectedVideos);

        }
    }

	
	/**
	 * Removes each video from videoList by matching its path, then clears the selection and resets
	 * the action bar. Nothing happens for a null or empty list, and any exception is silently
	 * dropped.
	 */
	public void removeVideos(ArrayList<PhotoData> videos) {
		try {


			if (videos != null && videos.size() > 0) {

				for (int i = 0; i < videos.size(); i++) {

					PhotoData temp = new PhotoData();
					temp.setImagePath(videos.get(i).getImagePath());
					if (videoList.contains(temp)) {
						int posi = videoList.indexOf(temp);
						videoList.remove(posi);
					}
				}

				refreshAdapter();
				((MainActivity) activity).resetActionBar();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Clears selectAllActive and the adapter's own selection map, then redraws. The fragment's
	 * checkedItems field is not reset here.
	 */
	public void refreshAdapter() {
		selectAllActive = false;
		if (adapter != null) {
			adapter.clearSelection();
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Deletes each video's MediaStore row and file and drops it from the saved list. The saved
	 * list is read once before the loop and written once after it. The task then asks for a media
	 * rescan and reloads the grid on the UI thread.
	 */
	public class DeleteVideosTask extends
			AsyncTask<Void, String, Void> {
		
		ArrayList<PhotoData> videos;
		ArrayList<PhotoData> savedVideos;

		public DeleteVideosTask(ArrayList<PhotoData> videos) {
			this.videos = videos;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				progressDialog = new ProgressDialog(activity);
				progressDialog.setMessage("Delete Videos... ");
				progressDialog.show();
			} catch (Exception e) {

			}
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			int total = videos.size();

			// With no saved list, savedVideos stays null. The lookup inside the loop then throws,
			// and the catch moves on after the row and file are already deleted.
			if (!GalleryPreferences.getVideoList(activity).equals("")) {
				savedVideos = gson.fromJson(
						GalleryPreferences.getVideoList(activity), videoListType);
			}
			
			for (int i = 0; i < videos.size(); i++) {

				File file = new File(videos.get(i).getImagePath());
				try {
					// The row is deleted before the file, and both happen before the saved-list
					// update, so each step runs even if a later one fails.
					activity.getContentResolver()
					.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
							MediaStore.Video.Media.DATA + "=?",
							new String[] { file.getPath() });

					file.delete();
					
					PhotoData temp = new PhotoData();
					temp.setImagePath(videos.get(i).getImagePath());
					if (savedVideos.contains(temp) && savedVideos.indexOf(temp) != -1) {
						int posi = savedVideos.indexOf(temp);
						savedVideos.remove(posi);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}


				publishProgress(0 + "/" + total);
			}
			
			GalleryPreferences.setVideoList(activity, gson.toJson(savedVideos));
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				intent.setData(Uri.parse("file://"
						+ Environment.getExternalStorageDirectory()));
				activity.sendBroadcast(intent);
			} else {
				activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri
						.parse("file://" + Environment.getExternalStorageDirectory())));
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
			// Each published string is shown in the shared progress dialog ahead of the fixed
			// message text.
			progressDialog.setMessage(values[0] + "  Delete Video... ");
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			} catch (Exception e) {

			}
			activity.invalidateOptionsMenu();
			((MainActivity) activity).restoreHomeTitle();

			// The reload runs asynchronously, so removeVideos first trims the current videoList
			// for an immediate update. The reload later installs a new adapter built from the
			// updated saved list.
			reloadGrid();
			removeVideos(videos);
			
			Toast.makeText(activity, "Video deleted", Toast.LENGTH_LONG).show();
		}

	}



	/**
	 * Takes a micro-size frame from the video and scales it to 80 by 80 pixels, recycling the
	 * first bitmap. The JPEG compression at quality 20 only fills a local stream. Any exception is
	 * logged, and whatever bitmap exists at that point is returned, which may be null.
	 */
	public Bitmap createThumbnail(String path) {
		Bitmap thumbnailImage = null;
		try {
			thumbnailImage = ThumbnailUtils.createVideoThumbnail(path,
					MediaStore.Images.Thumbnails.MICRO_KIND);

			thumbnailImage = ThumbnailUtils.extractThumbnail(thumbnailImage, 80,
					80, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			thumbnailImage.compress(Bitmap.CompressFormat.JPEG, 20, bytes);

		} catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}

		return thumbnailImage;

	}

	/**
	 * Builds one thumbnail off the UI thread and stores it in thumbnailCache, replacing the null
	 * placeholder from onBindViewHolder. It then sets the bitmap on the ImageView it was created
	 * with.
	 */
	private class ThumbnailTask extends AsyncTask<String, Void, Bitmap> {
		private ImageView imageView;
		String path;

		public ThumbnailTask(ImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			path = params[0];
			Bitmap thumbnail = createThumbnail(params[0]);
			thumbnailCache.put(path, thumbnail);
			return thumbnail;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// A cancelled task or a null thumbnail leaves the view unchanged.
			if (isCancelled()) {
				result = null;
			}
			if (imageView != null && result != null) {
				imageView.setImageBitmap(result);
			}
		}
	}

	/**
	 * Binds the display rows to grid cells and owns the per-position selection map that the click
	 * handlers toggle. The list is the fragment's videoList passed in at construction.
	 */
	public class VideoGridAdapter extends
			RecyclerView.Adapter<VideoGridAdapter.VideoViewHolder> {

		SparseBooleanArray checkedItems;
		ArrayList<PhotoData> videos;

		Context context;

		public class VideoViewHolder extends RecyclerView.ViewHolder {

			ImageView photo;
			ImageView checkBox,noItemView;
			TextView duration;
			RelativeLayout container;


			public VideoViewHolder(View v) {
				super(v);

                noItemView = (ImageView) v.findViewById(R.id.noitem);

				photo = (ImageView) v.findViewById(R.id.ivPhoto);
				checkBox = (ImageView) v.findViewById(R.id.rememberMeCheckBox);
				duration = (TextView) v.findViewById(R.id.tvDuration);
				container = (RelativeLayout) v.findViewById(R.id.lay_rel);
			}
		}

		public VideoGridAdapter(Activity context,
				ArrayList<PhotoData> list, SparseBooleanArray sparseBooleanArray) {
			videos = list;
			checkedItems = sparseBooleanArray;
			this.context = context;
		}

		/**
		 * Replaces the map without redrawing; callers such as refreshAdapter call
		 * notifyDataSetChanged themselves.
		 */
		public void clearSelection() {
			checkedItems = new SparseBooleanArray();
		}

		/**
		 * Installs the caller's map by reference and redraws every cell.
		 */
		public void setSelection(SparseBooleanArray selection) {
			checkedItems = selection;
			notifyDataSetChanged();
		}

		/**
		 * For 3 videos it returns positions 0, 1 and 2 all set to true. It does not install the
		 * map.
		 */
		public SparseBooleanArray selectAll() {
			SparseBooleanArray selection = new SparseBooleanArray();
			for (int i = 0; i < videos.size(); i++) {
				selection.put(i, true);
			}
			return selection;
		}

		/**
		 * Walks positions in order and copies only path and duration into new PhotoData objects.
		 * Callers get a list detached from the grid rows, holding just what the file actions need.
		 */
		public ArrayList<PhotoData> getSelectedVideos() {

			ArrayList<PhotoData> selected = new ArrayList<PhotoData>();
			for (int i = 0; i < videos.size(); i++) {
				if (checkedItems.get(i)) {
					
					PhotoData temp = new PhotoData();
					temp.setImagePath(videos.get(i).getImagePath());
					temp.setDurationMillis(videos.get(i).getDurationMillis());
					
					selected.add(temp);
				}
			}

			Log.e("array", "" + selected.size());

			return selected;

		}

		/**
		 * Counts true entries among the current positions. Entries set false by a second tap do
		 * not count.
		 */
		public Integer countSelected() {
			Integer selectedCount = 0;
			for (int i = 0; i < videos.size(); i++) {
				if (checkedItems.get(i)) {
					selectedCount++;
				}
			}
			return selectedCount;
		}

		@Override
		public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

			LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
			View view = layoutInflater
					.inflate( R.layout.list_item_video, parent, false);
			VideoViewHolder viewHolder = new VideoViewHolder(view);
			return viewHolder;
		}

		/**
		 * Sets the check mark and duration text, then the thumbnail, then the click handlers. The
		 * handlers capture position at bind time, so they act on the position this cell was last
		 * bound to.
		 */
		@Override
		public void onBindViewHolder(VideoViewHolder holder, final int position) {

			try {

				
				if (checkedItems.get(position)) {
					holder.checkBox.setVisibility(View.VISIBLE);
				} else {
					holder.checkBox.setVisibility(View.GONE);
				}

				holder.duration.setText(videos.get(position).getDuration());
				
				String imagePath = videos.get(position).getImagePath();

				if (imagePath != null && !imagePath.equals("")) {
					// A path mapped to null is still loading. setImageBitmap(null) clears any
					// image left from a recycled cell, and no second task is started.
					if (thumbnailCache.containsKey(imagePath)) {
						holder.photo.setImageBitmap(thumbnailCache.get(imagePath));
					} else {
						new ThumbnailTask(holder.photo).execute(imagePath);
						// The placeholder goes in right after the task starts, so binding the same
						// path again before it finishes reuses the pending task.
						thumbnailCache.put(imagePath, null);
					}
				}

				// In selection mode a tap toggles this position and updates the count in the
				// title. When the count reaches 0 the fragment leaves selection mode and restores
				// the normal menu and title. Outside selection mode the tap opens the viewer at
				// this position with the whole videoList, using request code 49.
				holder.container.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						if (selectionMode) {
							boolean checked = checkedItems.get(position);
							checkedItems.put(position, !checked);

							Integer selectedCount = countSelected();

							((MainActivity) activity).setActionBarTitle("" + selectedCount);

							if (selectedCount == 0) {
								selectionMode = false;
								activity.invalidateOptionsMenu();
								((MainActivity) activity).restoreHomeTitle();
							}

							notifyItemChanged(position);

						} else {

							Intent viewerIntent =  new Intent(activity, ImageSlidingActivity.class);

							Log.e("position",""+position);

							viewerIntent.putExtra("position", position);
							ImageSlidingActivity.setImages(videoList);
							activity.startActivityForResult(viewerIntent, 49);

						}

					}
				});

				// The check mark has the same handling as the cell, so tapping the mark itself
				// also toggles or opens.
				holder.checkBox.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						if (selectionMode) {
							boolean checked = checkedItems.get(position);
							checkedItems.put(position, !checked);

							Integer selectedCount = countSelected();

							((MainActivity) activity).setActionBarTitle("" + selectedCount);

							if (selectedCount == 0) {
								selectionMode = false;
								activity.invalidateOptionsMenu();
								((MainActivity) activity).restoreHomeTitle();
							}

							notifyItemChanged(position);

						} else {
							Intent viewerIntent =  new Intent(activity, ImageSlidingActivity.class);

							Log.e("position",""+position);

							viewerIntent.putExtra("position", position);
							ImageSlidingActivity.setImages(videoList);
							activity.startActivityForResult(viewerIntent, 49);

						}

					}
				});

				// A long press always enters selection mode first, so the toggle below always
				// runs. A long press on an unchecked item checks it. On the only checked item it
				// unchecks it, the count drops to 0, and the fragment leaves selection mode again.
				holder.container.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						selectionMode = true;
						activity.invalidateOptionsMenu();

						MainActivity activity2 = (MainActivity) activity;
						activity2.enterSelectionMode();

						if (selectionMode) {
							boolean checked = checkedItems.get(position);
							checkedItems.put(position, !checked);

							Integer selectedCount = countSelected();
							activity2.setActionBarTitle("" + selectedCount);

							if (selectedCount == 0) {
								selectionMode = false;
								activity.invalidateOptionsMenu();
								((MainActivity) activity).restoreHomeTitle();
							}
							notifyItemChanged(position);

						}

						return true;
					}
				});

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public int getItemCount() {
			return videos.size();
		}

	}

	/**
	 * Cancels an unfinished load with interruption before the fragment goes away, so its
	 * onPostExecute does not run.
	 */
	@Override
	public void onDestroy() {
		if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
			loadTask.cancel(true);
		}
		super.onDestroy();
	}

	/**
	 * Rebuilds videoList from the saved JSON list, picking sort and date handling by the
	 * param_valid_sort setting. On the UI thread it installs a fresh adapter and selection map.
	 */
	public class LoadVideosTask extends
			AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				if (gridReady) {
					loadingBar.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
			}
		}

		@Override
		protected Void doInBackground(Void... params) {

			
			// Replaced at the start of every load on the background thread. Until onPostExecute
			// installs the new adapter, the old adapter still points at the previous list.
			videoList = new ArrayList<PhotoData>();
			
			// sort 0/1: by name, 2/3: by added date, anything else: by created date (4 keeps the stored order)
			if (AppUtils.getSortOrder(activity, "param_valid_sort") != 0 && AppUtils.getSortOrder(activity, "param_valid_sort") != 1
					&& AppUtils.getSortOrder(activity, "param_valid_sort") != 2 && AppUtils.getSortOrder(activity, "param_valid_sort") != 3) {

				ArrayList<PhotoData> storedVideos=null;
				if (GalleryPreferences.getVideoList(activity).equals("")) {
					storedVideos = new ArrayList<PhotoData>();
				} else {
					
					storedVideos = gson.fromJson(
							GalleryPreferences.getVideoList(activity), videoListType);
					
					
					if (storedVideos.size() > 0) {

						
						if (AppUtils.getSortOrder(activity, "param_valid_sort") != 4) {

							// Created dates are compared as strings, ascending. Values with the
							// same number of digits sort like numbers, but "999" sorts after
							// "1000".
							Collections.sort(storedVideos, new Comparator<PhotoData>() {
								public int compare(PhotoData first, PhotoData second) {
									return compareVideos(first, second);
								}

								private int compareVideos(PhotoData imageItem,
														 PhotoData imageItem2) {
									return  imageItem.getCreatedDate().compareTo(imageItem2.getCreatedDate());

								}
							});

						}

						for (int i = 0; i < storedVideos.size(); i++) {

							
							Calendar cal = Calendar.getInstance();
							// An empty created date shows the current time. A non-numeric value
							// throws here, because this parse has no catch, unlike formatMillis.
							if (storedVideos.get(i).getCreatedDate().equals(""))
								cal.setTimeInMillis(System.currentTimeMillis());
							else
								cal.setTimeInMillis(Long.parseLong(storedVideos.get(i).getCreatedDate()));

							int y, m, d, h, mi, s;
							y = cal.get(Calendar.YEAR);
							m = cal.get(Calendar.MONTH) + 1;
							d = cal.get(Calendar.DAY_OF_MONTH);
							h = cal.get(Calendar.HOUR_OF_DAY);
							mi = cal.get(Calendar.MINUTE);
							s = cal.get(Calendar.SECOND);

							String tempdate = (d) + "/" + (m) + "/" + y;

							String createdDate = d + " " + monthNames[m - 1] + " " + y
									+ " " + h + " :" + mi + " :" + s;

							PhotoData vidPhoto = new PhotoData();
							vidPhoto.setImagePath(storedVideos.get(i).getImagePath());
							vidPhoto.setImageName(storedVideos.get(i).getImageName());
							vidPhoto.setCreatedDate(createdDate);
							vidPhoto.setAddedDate(formatTimestamp(storedVideos.get(i).getAddedDate()));
							vidPhoto.setAlbumName(storedVideos.get(i)
									.getAlbumName());
							vidPhoto.setAlbumId(storedVideos.get(i).getAlbumId());
							vidPhoto.setAlbumType(storedVideos.get(i).getAlbumType());
							vidPhoto.setResolution(storedVideos.get(i).getResolution());
							vidPhoto.setRotate(storedVideos.get(i).getRotate());

							
							long millis = storedVideos.get(i).getDurationMillis();

							if (millis != 0) {
								// The int cast applies before the modulo. 3725000 ms gives seconds
								// 3725 % 60 = 5, minutes 62 % 60 = 2 and hours 1, shown as
								// "1:2:5". Hours wrap at 24, so 25 hours shows "1:0:0".
								int seconds = (int) (millis / 1000) % 60;
								int minutes = (int) ((millis / (1000 * 60)) % 60);
								int hours = (int) ((millis / (1000 * 60 * 60)) % 24);

								vidPhoto.setDuration((""+hours)+":"+(""+minutes)+":"+(""+seconds));
							} else {
								// A zero or missing duration shows the plain text "0" instead of
								// "0:0:0".
								vidPhoto.setDuration("0");
							}
							
							videoList.add(vidPhoto);
							

						}

					}
				


				}
				
			} else if(AppUtils.getSortOrder(activity, "param_valid_sort")== 2 || AppUtils.getSortOrder(activity, "param_valid_sort")== 3){

				
				
				
				// Sorts by added date, kept as seconds in string form. Setting 2 sorts newest
				// first and setting 3 oldest first. The added date shown is formatted from those
				// seconds, and the created date goes through formatMillis.
				ArrayList<PhotoData> storedVideos = null;

				if (GalleryPreferences.getVideoList(activity).equals("")) {
					storedVideos = new ArrayList<PhotoData>();
				} else {
					
					storedVideos = gson.fromJson(
							GalleryPreferences.getVideoList(activity), videoListType);
					
					if (storedVideos.size() > 0) {


							if (AppUtils.getSortOrder(activity, "param_valid_sort") == 2) {
							
							Collections.sort(storedVideos, new Comparator<PhotoData>() {
								public int compare(PhotoData first, PhotoData second) {
									return compareVideos(first, second);
								}

								private int compareVideos(PhotoData imageItem,
														 PhotoData imageItem2) {
									return imageItem2.getAddedDate().compareTo(imageItem.getAddedDate());

								}
							});
						
							} else {
								Collections.sort(storedVideos, new Comparator<PhotoData>() {
									public int compare(PhotoData first, PhotoData second) {
										return compareVideos(first, second);
									}

									private int compareVideos(PhotoData imageItem,
															 PhotoData imageItem2) {
										return  imageItem.getAddedDate().compareTo(imageItem2.getAddedDate());

									}
								});
							}

					for (int i = 0; i < storedVideos.size(); i++) {

						
						Calendar cal = Calendar.getInstance();
						// An empty added date shows the current time. Otherwise the seconds are
						// multiplied by 1000, and a non-numeric value throws here.
						if (storedVideos.get(i).getAddedDate().equals(""))
							cal.setTimeInMillis(System.currentTimeMillis());
						else
							cal.setTimeInMillis(1000 * Long.parseLong(storedVideos.get(i).getAddedDate()));

						int y, m, d, h, mi, s;
						y = cal.get(Calendar.YEAR);
						m = cal.get(Calendar.MONTH) + 1;
						d = cal.get(Calendar.DAY_OF_MONTH);
						h = cal.get(Calendar.HOUR_OF_DAY);
						mi = cal.get(Calendar.MINUTE);
						s = cal.get(Calendar.SECOND);

						String tempdate = (d) + "/" + (m) + "/" + y;

						String createdDate = d + " " + monthNames[m - 1] + " " + y
								+ " " + h + " :" + mi + " :" + s;

						PhotoData vidPhoto = new PhotoData();
						vidPhoto.setImagePath(storedVideos.get(i).getImagePath());
						vidPhoto.setImageName(storedVideos.get(i).getImageName());
						vidPhoto.setCreatedDate(formatMillis(storedVideos.get(i).getCreatedDate()));
						vidPhoto.setAddedDate(createdDate);
						vidPhoto.setAlbumName(storedVideos.get(i)
								.getAlbumName());
						vidPhoto.setAlbumId(storedVideos.get(i).getAlbumId());
						vidPhoto.setAlbumType(storedVideos.get(i).getAlbumType());
						vidPhoto.setResolution(storedVideos.get(i).getResolution());
						vidPhoto.setRotate(storedVideos.get(i).getRotate());

						
						long millis = storedVideos.get(i).getDurationMillis();

						if (millis != 0) {
							int seconds = (int) (millis / 1000) % 60;
							int minutes = (int) ((millis / (1000 * 60)) % 60);
							int hours = (int) ((millis / (1000 * 60 * 60)) % 24);

							vidPhoto.setDuration((""+hours)+":"+(""+minutes)+":"+(""+seconds));
						} else {
							vidPhoto.setDuration("0");
						}
						
						videoList.add(vidPhoto);
						

					}

					}

				}
				
			

			}else{



				// Sorts by title ignoring case. Setting 0 sorts A to Z, so "apple" comes before
				// "Banana"; setting 1 sorts Z to A. Dates and durations are then built the same
				// way as in the created-date branch.
				ArrayList<PhotoData> storedVideos=null;
				if (GalleryPreferences.getVideoList(activity).equals("")) {
					storedVideos = new ArrayList<PhotoData>();
				} else {

					storedVideos = gson.fromJson(
							GalleryPreferences.getVideoList(activity), videoListType);


					if (storedVideos.size() > 0) {


						if (AppUtils.getSortOrder(activity, "param_valid_sort") == 0) {

							Collections.sort(storedVideos, new Comparator<PhotoData>() {
								public int compare(PhotoData first, PhotoData second) {
									return compareVideos(first, second);
								}

								private int compareVideos(PhotoData imageItem,
														 PhotoData imageItem2) {
									 Log.e("objext", ""+imageItem2.getImageName());
									return  imageItem.getImageName().compareToIgnoreCase(imageItem2.getImageName());

								}
							});

						} else {

							Collections.sort(storedVideos, new Comparator<PhotoData>() {
								public int compare(PhotoData first, PhotoData second) {
									return compareVideos(first, second);
								}

								private int compareVideos(PhotoData imageItem,
														 PhotoData imageItem2) {
									return  imageItem2.getImageName().compareToIgnoreCase(imageItem.getImageName());

								}
							});

						}

						for (int i = 0; i < storedVideos.size(); i++) {


							Calendar cal = Calendar.getInstance();
							if (storedVideos.get(i).getCreatedDate().equals(""))
								cal.setTimeInMillis(System.currentTimeMillis());
							else
								cal.setTimeInMillis(Long.parseLong(storedVideos.get(i).getCreatedDate()));

							int y, m, d, h, mi, s;
							y = cal.get(Calendar.YEAR);
							m = cal.get(Calendar.MONTH) + 1;
							d = cal.get(Calendar.DAY_OF_MONTH);
							h = cal.get(Calendar.HOUR_OF_DAY);
							mi = cal.get(Calendar.MINUTE);
							s = cal.get(Calendar.SECOND);

							String title = storedVideos.get(i).getImageName();
							Log.e("title",""+title);

							// An empty title makes substring throw here, and a null title throws
							// as well.
							String substring = title.substring(0, 1);

							String createdDate = substring+" : Name start";

							createdDate = d + " " + monthNames[m - 1] + " " + y
									+ " " + h + " :" + mi + " :" + s;

							PhotoData vidPhoto = new PhotoData();
							vidPhoto.setImagePath(storedVideos.get(i).getImagePath());
							vidPhoto.setImageName(storedVideos.get(i).getImageName());
							vidPhoto.setCreatedDate(createdDate);
							vidPhoto.setAddedDate(formatTimestamp(storedVideos.get(i).getAddedDate()));
							vidPhoto.setAlbumName(storedVideos.get(i)
									.getAlbumName());
							vidPhoto.setAlbumId(storedVideos.get(i).getAlbumId());
							vidPhoto.setAlbumType(storedVideos.get(i).getAlbumType());
							vidPhoto.setResolution(storedVideos.get(i).getResolution());
							vidPhoto.setRotate(storedVideos.get(i).getRotate());

							long millis = storedVideos.get(i).getDurationMillis();

							if (millis != 0) {
								int seconds = (int) (millis / 1000) % 60;
								int minutes = (int) ((millis / (1000 * 60)) % 60);
								int hours = (int) ((millis / (1000 * 60 * 60)) % 24);

								vidPhoto.setDuration((""+hours)+":"+(""+minutes)+":"+(""+seconds));
							} else {
								vidPhoto.setDuration("0");
							}

							videoList.add(vidPhoto);


						}

					}



				}





			}


			return null;

		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);

		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// gridReady is false after reloadGrid, so the loading bar is touched only for loads
			// started by setupGrid.
			if (gridReady) {
				loadingBar.setVisibility(View.GONE);
			}

			// An empty result shows the empty view; the adapter is replaced either way, so deleted
			// videos leave the grid.
			if (videoList.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
			}

			// One new map is shared by the fragment field and the new adapter. Toggles in the
			// adapter are therefore visible to toggleSelectAll, and no selection survives a
			// reload.
			checkedItems = new SparseBooleanArray();
			adapter = new VideoGridAdapter(activity, videoList, checkedItems);
			recyclerView.setAdapter(adapter);

		}

	}

}
