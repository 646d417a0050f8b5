/*
 * Shows photos kept hidden by the app in a three-column grid, with an empty-state image and
 * message when there are none. onCreate builds the views and installs a static Handler. Each
 * onResume starts ScanFolderService. Results come back to the handler as a message with what 58
 * whose obj is the list of hidden PhotoData. A non-empty list is given to the adapter and the
 * empty-state views are hidden; a null or empty list shows them. onPause closes the shared
 * progress dialog held in GalleryPreferences if it is open.
 */
package com.lanbetec.androidgallery.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbetec.androidgallery.R;
import com.lanbetec.androidgallery.adapters.HiddenPhotosAdapter;
import com.lanbetec.androidgallery.model.PhotoData;
import com.lanbetec.androidgallery.servies.ScanFolderService;
import com.lanbetec.androidgallery.utils.AppUtils;
import com.lanbetec.androidgallery.utils.CustomTypefaceSpan;
import com.lanbetec.androidgallery.utils.DividerItemDecoration;
import com.lanbetec.androidgallery.utils.GalleryPreferences;

import java.util.ArrayList;

/**
 * Activity showing the hidden photos in a grid.
 */
public class HidePhotoActivity extends AppCompatActivity {

    protected RecyclerView recyclerView;
    ImageView noMediaImage;
    TextView messageText;
    /**
     * Public and static so code holding no reference to this activity can post results to it; each
     * onCreate replaces it, so messages reach the most recently created instance.
     */
    public static Handler handler;
    HiddenPhotosAdapter adapter;
    ArrayList<PhotoData> photos;
    /**
     * Only its hideProgress method is used here; the dialog it controls is the static
     * GalleryPreferences.progressDialog checked in onPause.
     */
    private GalleryPreferences loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hide_photo);
        loadingDialog = new GalleryPreferences();
        AppUtils.initScreenSize(this);
        initViews();
        // The handler is installed in onCreate, which always runs before onResume starts the
        // service, so results posted by the service have somewhere to go.
        initHandler();
        Typeface myTypeface=Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Light.otf");
        SpannableString s = new SpannableString("Photo Vault");
        // The span covers the whole title, from index 0 to its length, so every character uses the
        // Montserrat typeface.
        s.setSpan(new CustomTypefaceSpan("", myTypeface), 0, s.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(s);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    private void initViews() {
        photos = new ArrayList<>();
        noMediaImage = (ImageView) findViewById(R.id.img_nomedia);
        messageText = (TextView) findViewById(R.id.txt_msg);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView_displayhidephotos);
        // These params replace the layout's own sizing; the margin values are raw pixels, not
        // density-independent units.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin=4;
        params.rightMargin=4;
        params.topMargin=4;
        recyclerView.setLayoutParams(params);
        // Three columns; the DividerItemDecoration below, built with 2, spaces the cells.
        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 3);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new HiddenPhotosAdapter(HidePhotoActivity.this);
        DividerItemDecoration divider = new DividerItemDecoration(getApplicationContext(), 2);
        recyclerView.addItemDecoration(divider);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Returns false even after handling the home button, so the event is not marked consumed.
        return false;
    }

    public void initHandler() {
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // message carrying the list of hidden photos
                if (msg.what == 58) {
                    // The sender must put an ArrayList of PhotoData in obj; any other type fails
                    // this cast with a ClassCastException.
                    ArrayList<PhotoData> hiddenPhotos = (ArrayList<PhotoData>) msg.obj;
                    if (hiddenPhotos != null && hiddenPhotos.size() > 0) {
                        adapter.setItems(hiddenPhotos);
                        noMediaImage.setVisibility(View.GONE);
                        messageText.setVisibility(View.GONE);
                    } else {
                        noMediaImage.setVisibility(View.VISIBLE);
                        messageText.setVisibility(View.VISIBLE);
                    }

                }
                // Returning false also lets the Handler's own handleMessage run, which does
                // nothing by default.
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            // Runs on every resume, including the first, so the hidden list is rescanned after
            // returning from another screen.
            startService(new Intent(getApplicationContext(), ScanFolderService.class));
            // Redraws the items already held while the new scan result is still pending.
            adapter.notifyDataSetChanged();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // The dialog is static on GalleryPreferences, so this checks whichever dialog was last
        // shown, not one owned by this activity.
        if (GalleryPreferences.progressDialog != null && GalleryPreferences.progressDialog.isShowing()) {
            loadingDialog.hideProgress(HidePhotoActivity.this);
        }
    }


}
