/*
 * Lists every image in the device's external media store in a grid. onCreate loads the layout,
 * attaches an empty PhotoGridAdapter and starts LoadImagesTask. That task queries MediaStore on a
 * background thread for images ordered by date taken, oldest first, and wraps each file path in a
 * PhotoData. Back on the main thread it hides the progress bar and hands the finished list to the
 * adapter. The photos field is shared between the two steps, and the adapter reads it only after
 * the background step has returned.
 */
package com.lanbetec.androidgallery.activities;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.lanbetec.androidgallery.R;
import com.lanbetec.androidgallery.adapters.PhotoGridAdapter;
import com.lanbetec.androidgallery.model.PhotoData;

import java.util.ArrayList;
import java.util.Random;

public class GridLoutActivity extends AppCompatActivity {

    /**
     * Replaced by a new list on each run of LoadImagesTask and passed to the adapter only in
     * onPostExecute.
     */
    ArrayList<PhotoData> photos;
    PhotoGridAdapter adapter;
    GridView gridView;
    ProgressBar loadingBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_albumphotolist);
        gridView= (GridView) findViewById(R.id.gridAlbum);
        loadingBar= (ProgressBar) findViewById(R.id.pb_loading);

        adapter=new PhotoGridAdapter(getApplicationContext());
        // The adapter is attached before the task starts, so onPostExecute can always call
        // setPhotos on it.
        gridView.setAdapter(adapter);
        Log.e("gridlayout","true");
        // The query runs off the main thread, so the grid and spinner show at once while the media
        // store is read.
        new LoadImagesTask().execute();
        Random r = new Random();
        int rand = r.nextInt(5);
        Log.e("newactvitiy","newactivityl"+rand);
    }

    public class LoadImagesTask extends AsyncTask<Void,Void,Void>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            photos=new ArrayList<>();
            Cursor cursor;

            String[] projection = { MediaStore.MediaColumns.DATA,
                    MediaStore.Images.Media.TITLE,MediaStore.Images.Media.DATE_TAKEN,MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,MediaStore.Images.Media.BUCKET_ID };
            final String orderBy=MediaStore.Images.Media.DATE_TAKEN+" ASC";

            // No selection arguments, so every external image row is returned; the call can return
            // null, which leaves photos empty.
            cursor=getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null
                    , null, orderBy);


            if (cursor!= null){
                for(int i=0; i < cursor.getCount(); i++){
                    // Walks rows by index, from 0 to getCount minus 1, so the order is the query's
                    // date-taken ascending order.
                    cursor.moveToPosition(i);
                    // The column lookup sits outside the try, so only a failure while building a
                    // PhotoData is caught and that row is skipped.
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    try {
                        PhotoData photoData = new PhotoData();
                        photoData.setImagePath(path);
                        photos.add(photoData);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                // Closed only inside the null check, after every row has been read.
                cursor.close();
            }


            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            loadingBar.setVisibility(View.GONE);
            // Runs on the main thread, so the adapter gets the complete list in one call.
            adapter.setPhotos(photos);
        }
    }

}
