package com.lanbetec.androidgallery.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.lanbetec.androidgallery.R;
import com.lanbetec.androidgallery.adapters.PhotoGridAdapter;
import com.lanbetec.androidgallery.model.PhotoData;

import java.util.ArrayList;

/**
 * Shows the photos of one album in a grid; a tap opens the viewer on that album's list. The list
 * is handed over by setPhotoList before the start, the album name comes as the "albumname" extra.
 */
public class AlbumPhotoListActivity extends AppCompatActivity {

    /**
     * Static so a caller can hand the list over before the activity exists. It outlives the
     * activity and is shared by every instance.
     */
    static ArrayList<PhotoData> photoList = new ArrayList<>();
    PhotoGridAdapter adapter;

    public static void setPhotoList(ArrayList<PhotoData> photos) {
        photoList = photos;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_albumphotolist);
        setTitle(getIntent().getStringExtra("albumname"));
        GridView gridView = (GridView) findViewById(R.id.gridAlbum);
        ((ProgressBar) findViewById(R.id.pb_loading)).setVisibility(View.GONE);

        adapter = new PhotoGridAdapter(getApplicationContext());
        gridView.setAdapter(adapter);
        // The adapter gets photoList itself. Replacing the list through setPhotoList later does
        // not reach this adapter until setPhotos runs again.
        adapter.setPhotos(photoList);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent imageViewer = new Intent(AlbumPhotoListActivity.this, ImageSlidingActivity.class);
                imageViewer.putExtra("position", position);
                // The viewer gets the same list object, which is why onActivityResult shows
                // photoList again afterwards.
                ImageSlidingActivity.setImages(photoList);
                // 49 is only a request code. onActivityResult does not check it and redraws on any
                // result.
                startActivityForResult(imageViewer, 49);
            }
        });
        // The gallery reloads when this screen closes, since the viewer may have changed the album.
        setResult(RESULT_OK);
    }

    /** The viewer works on photoList itself: show the album as it left it. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        adapter.setPhotos(photoList);
    }
}
