/*
 * A settings screen with three on/off rows (include videos, camera first, brightness), a slideshow
 * interval, a thumbnail column count, a link to the app's store page and a banner ad. Values are
 * kept through AppUtils under "param_valid_*" keys. updateUi copies the stored flags into three
 * boolean fields and their check icons. Each toggle listener flips its field, writes 0 or 1 back
 * and swaps the icon, so each field must stay in step with its stored value. The interval and
 * column dialogs save the new value and refresh the summary text. Back and toolbar navigation both
 * set RESULT_OK before finishing.
 */
package com.lanbetec.androidgallery.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbetec.androidgallery.R;
import com.lanbetec.androidgallery.utils.AppUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class SettingActivity extends AppCompatActivity{

    Toolbar toolbar;
    RelativeLayout brightnessLayout, checkUpdateLayout, includeVideoLayout, cameraLayout;
    LinearLayout intervalLayout;
    LinearLayout thumbnailLayout;
    ImageView includeVideoIcon,cameraIcon, brightnessIcon;
    TextView intervalText,columnsText;

    /**
     * These three defaults are overwritten by updateUi before any click listener is attached, so
     * the stored values, not these, decide the first toggle.
     */
    boolean includeVideos = true;
    boolean cameraFirst = false;
    boolean brightnessOn = false;


    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        initViews();

        // Runs after initViews, so the ad request is independent of the settings views.
        setupAds();
    }


    private void setupAds() {

        final AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The banner is made visible only once an ad loads; on failure its visibility
                // stays as the layout set it.
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int i) {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {

            }
        });
    }

    public void initViews(){

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Must come before getSupportActionBar below, which otherwise returns null.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Settings");

        // Toolbar navigation is handled here directly, finishing with the same RESULT_OK as
        // onBackPressed.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });

        includeVideoLayout = (RelativeLayout) findViewById(R.id.lout_includeVideo);
        cameraLayout = (RelativeLayout) findViewById(R.id.lout_Camera);
        checkUpdateLayout = (RelativeLayout) findViewById(R.id.lout_checkUpdate);
        brightnessLayout = (RelativeLayout) findViewById(R.id.lout_brightness);
        intervalLayout = (LinearLayout) findViewById(R.id.lout_slideshow_interval);
        thumbnailLayout = (LinearLayout) findViewById(R.id.lout_thumbnaillist);

        includeVideoIcon = (ImageView) findViewById(R.id.ivIncludeVideos);
        cameraIcon= (ImageView) findViewById(R.id.ivCameraPosition);
        brightnessIcon = (ImageView) findViewById(R.id.ivBrightness);
        intervalText = (TextView) findViewById(R.id.tvinterval);
        columnsText = (TextView) findViewById(R.id.tvColumns);

        // updateUi must run before setupListeners so the boolean fields hold stored values when
        // the first click arrives.
        updateUi();
        setupListeners();
    }

    public void updateUi(){

        intervalText.setText(""+AppUtils.getSlideshowInterval(getApplicationContext(),"param_valid_slideshow_interval")+" seconds");
        columnsText.setText(""+ AppUtils.getColumnCount(getApplicationContext(), "param_valid_column")+" in portrait");

        // Only a stored 1 counts as videos included, while the camera and brightness checks below
        // treat any non-zero value as on; a stored 2 would show videos off but camera first on.
        if(AppUtils.getVideoIncluded(getApplicationContext(), "param_valid_video_included")==1){
            includeVideos=true;
            includeVideoIcon.setBackgroundResource(R.drawable.iv_checked);
        }
        else {
            includeVideos=false;
            includeVideoIcon.setBackgroundResource(R.drawable.iv_unchecked);
        }

        if(AppUtils.getCameraFirst(getApplicationContext(),"param_valid_camera_first")==0){
            cameraFirst=false;
            cameraIcon.setBackgroundResource(R.drawable.iv_unchecked);
        }
        else {
            cameraFirst=true;
            cameraIcon.setBackgroundResource(R.drawable.iv_checked);
        }

        if(AppUtils.getBrightness(getApplicationContext(),"param_valid_brightness")==0){
            brightnessOn=false;
            brightnessIcon.setBackgroundResource(R.drawable.iv_unchecked);
        }
        else {
            brightnessOn=true;
            brightnessIcon.setBackgroundResource(R.drawable.iv_checked);
        }
    }

    public void setupListeners(){

        brightnessLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Unlike the video and camera rows, this toggle does not set AppUtils.isEnabled.
                if(brightnessOn){
                    brightnessOn=false;
                    AppUtils.setBrightness(getApplicationContext(), "param_valid_brightness", 0);
                    brightnessIcon.setBackgroundResource(R.drawable.iv_unchecked);
                }
                else {
                    brightnessOn=true;
                    AppUtils.setBrightness(getApplicationContext(), "param_valid_brightness", 1);
                    brightnessIcon.setBackgroundResource(R.drawable.iv_checked);
                }
            }
        });

        checkUpdateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPlayStore();
            }
        });

        thumbnailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showColumnsDialog();
            }
        });

        includeVideoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set on every click of this row, whether it turns the setting on or off.
                AppUtils.isEnabled=true;
                if(includeVideos){
                    includeVideos=false;
                    AppUtils.setVideoIncluded(getApplicationContext(), "param_valid_video_included", 0);
                    includeVideoIcon.setBackgroundResource(R.drawable.iv_unchecked);
                }
                else {
                    includeVideos=true;
                    AppUtils.setVideoIncluded(getApplicationContext(), "param_valid_video_included", 1);
                    includeVideoIcon.setBackgroundResource(R.drawable.iv_checked);
                }
            }
        });

        cameraLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the video row: the flag is set before the toggle, on both directions.
                AppUtils.isEnabled=true;
                if(cameraFirst){
                    cameraFirst=false;
                    AppUtils.setCameraFirst(getApplicationContext(), "param_valid_camera_first", 0);
                    cameraIcon.setBackgroundResource(R.drawable.iv_unchecked);

                }
                else {
                    cameraFirst=true;
                    AppUtils.setCameraFirst(getApplicationContext(), "param_valid_camera_first", 1);
                    cameraIcon.setBackgroundResource(R.drawable.iv_checked);
                }
            }
        });

        intervalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showIntervalDialog();
            }
        });
    }

    public void showIntervalDialog(){

        final Dialog dialog=new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so only the OK or Cancel text closes it.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_interval);

        final EditText intervalTimeText= (EditText) dialog.findViewById(R.id.intervaltime);
        TextView cancelText= (TextView) dialog.findViewById(R.id.cancle);
        TextView okText= (TextView) dialog.findViewById(R.id.ok);

        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the input is checked, so the dialog closes even when the value
                // is rejected.
                dialog.dismiss();

                // Text that is not a whole number that fits an int keeps the stored interval.
                if(intervalTimeText.getText().length()!=0){
                    try {
                        AppUtils.setSlideshowInterval(getApplicationContext(), "param_valid_slideshow_interval", Integer.parseInt(intervalTimeText.getText().toString()));
                    } catch (NumberFormatException e) {
                    }
                    // Reads back from storage rather than echoing the input, so after "abc" the
                    // summary still shows the previously stored interval.
                    intervalText.setText(AppUtils.getSlideshowInterval(getApplicationContext(),"param_valid_slideshow_interval")+" seconds");
                }
            }
        });

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }

    public void showColumnsDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Labels are ordered so index i stands for i + 2 columns.
        final CharSequence[] columnChoices = { "2 in portrait", "3 in portrait","4 in portrait" };
        // stored column count is 2..4, list index is 0..2
        builder.setTitle("Thumbnail columns")
                .setSingleChoiceItems(columnChoices, AppUtils.getColumnCount(getApplicationContext(),"param_valid_column")-2, new DialogInterface.OnClickListener() {
                    // Saves i + 2: picking "4 in portrait", index 2, stores 4.
                    public void onClick(DialogInterface dialogInterface, int i) {
                        AppUtils.setColumnCount(getApplicationContext(), "param_valid_column", i+2);
                        // Sets the label directly, giving the same text updateUi would build from
                        // the stored count.
                        columnsText.setText(columnChoices[i]);
                        dialogInterface.dismiss();
                    }
                })
                .setPositiveButton("CANCEL", new DialogInterface.OnClickListener() {
                    // The button reads CANCEL but only dismisses; a choice tapped in the list is
                    // already saved by then.
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    public void openPlayStore() {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The market URI carries this app's own package name, so it opens this app's store
        // listing.
        intent.setData(Uri.parse("market://details?id=" + getPackageName()));
        // Request code 55 has no handler in this class. Without an app for market: links nothing
        // opens.
        try {
            startActivityForResult(intent, 55);
        } catch (ActivityNotFoundException e) {
        }

    }
}
