/*
 * Shows details of one image file. The file's path, rotation, created and added dates come from
 * intent extras. The name and size are read from the file itself, the resolution row is hidden,
 * and the location row always reads "No Location". Tapping the background or pressing back sets
 * RESULT_OK and finishes, so the caller gets the same result either way.
 */
package com.lanbetec.androidgallery.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbetec.androidgallery.R;

import java.io.File;
import java.text.DecimalFormat;

public class ImageDetailActivity extends Activity {

    String imagePath,createDate;
    TextView titleText,pathText,sizeText,createdText,addedText,
            orientationText,noLocationText,resolutionText;

    LinearLayout container;

    String addedDate;
    int rotate;
    String albumType;
    String resolution;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_imagedetail);
        loadDetails();
    }

    public void loadDetails(){

        // The path extra must be present: new File throws a NullPointerException when given null.
        imagePath=getIntent().getStringExtra("imagepath");
        // Defaults to 0 when the caller sends no rotation.
        rotate=getIntent().getIntExtra("rotate",0);
        createDate=getIntent().getStringExtra("createdate");
        addedDate=getIntent().getStringExtra("addeddate");
        albumType=getIntent().getStringExtra("albumtype");
        resolution=getIntent().getStringExtra("resolution");


        container= (LinearLayout) findViewById(R.id.loutBack);
        createdText= (TextView) findViewById(R.id.tvCreated);
        addedText= (TextView) findViewById(R.id.tvAdded);
        noLocationText= (TextView) findViewById(R.id.tvNoLocation);
        titleText= (TextView) findViewById(R.id.tvTitle);
        sizeText= (TextView) findViewById(R.id.tvSize);
        orientationText= (TextView) findViewById(R.id.tvOrientation);
        resolutionText= (TextView) findViewById(R.id.tvResolution);
        pathText= (TextView) findViewById(R.id.tvPath);

        File f=new File(imagePath);

        titleText.setText("Title: "+f.getName());
        createdText.setText("Created:  "+createDate);
        addedText.setText("Added: "+addedDate);


        // File.length returns 0 for a missing file, and the integer division truncates, so 1536
        // bytes shows as 1 KB.
        long bytes = f.length()/1024;
        sizeText.setText("File Size: "+formatSize(bytes));
        orientationText.setText("Orientation: "+rotate);
        resolutionText.setVisibility(View.GONE);
        pathText.setText("Path: "+imagePath);
        noLocationText.setText("No Location");

        setupClickListener();
    }

    // size is given in kilobytes
    public String formatSize(long size){

        String hrSize;
        // Converts kilobytes to megabytes to pick the unit: 2048 gives m = 2.0 and "2.00 MB",
        // while exactly 1024 gives m = 1.0, which is not above 1, so it shows "1024.00 KB".
        double m = size/1024.0;

        // Always two decimals, so 500 KB prints as "500.00 KB".
        DecimalFormat dec = new DecimalFormat("0.00");


        if ( m>1 ) {
            hrSize = dec.format(m).concat(" MB");
        } else {
            hrSize = dec.format(size).concat(" KB");
        }

        return hrSize;
    }

    public void setupClickListener(){

        // The whole background is the close target, so a tap anywhere on it ends the screen.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Sets the same result as the background tap, so callers cannot tell which way the screen
        // was closed.
        setResult(RESULT_OK);
        finish();
    }
}
