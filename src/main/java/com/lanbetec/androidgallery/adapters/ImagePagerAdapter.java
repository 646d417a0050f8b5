/*
 * Supplies the full-screen pages of a ViewPager, one per entry in the photo list given to the
 * constructor. instantiateItem inflates a page, adds it to the container and returns the page view
 * itself, which isViewFromObject compares by identity and destroyItem removes. Each page loads its
 * file with Glide, either turning it by the entry's rotation through loadRotatedBitmap or
 * brightening it when the stored brightness setting is 1. A tap on a photo entry (album type "0")
 * slides the static back and bottom bars of ImageSlidingActivity out or in. A tap on any other
 * entry hands the file to a video player.
 */
package com.lanbetec.androidgallery.adapters;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.lanbetec.androidgallery.R;
import com.lanbetec.androidgallery.activities.ImageSlidingActivity;
import com.lanbetec.androidgallery.model.PhotoData;
import com.lanbetec.androidgallery.utils.AppUtils;
import com.lanbetec.androidgallery.utils.BrightnessFilterTransformation;

import java.io.File;
import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter {
    Context context;
    LayoutInflater inflater;
    /**
     * The list is held by reference, not copied, so the pager reads entries straight from the
     * caller's list and needs notifyDataSetChanged to show changes to it.
     */
    ArrayList<PhotoData> photos;

    public ImagePagerAdapter(Activity activity, ArrayList<PhotoData> images) {
        this.context = activity;
        this.photos = images;
    }

    @Override
    public int getCount() {
        return this.photos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, final int position) {
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View page = this.inflater.inflate(R.layout.list_item_pagerimage, viewGroup, false);
        final ProgressBar progressBar = (ProgressBar) page.findViewById(R.id.pb_loading_vpp);
        final ImageView imageView = (ImageView) page.findViewById(R.id.ivPhoto);
        final ImageView playIcon = (ImageView) page.findViewById(R.id.ivVideoPlay);
        // The page must be added to the container here, because PagerAdapter leaves attaching to
        // the adapter.
        viewGroup.addView(page);
        try {
            // Branches on rotation and on the brightness setting, which is read per page.
            // Unrotated with setting 0 loads plainly, rotated with setting 0 rotates, and
            // unrotated with setting 1 brightens. Every other pair, including a rotated photo with
            // setting 1, goes to the rotate path without brightening.
            if (this.photos.get(position).getRotate() == 0 && AppUtils.getBrightness(this.context, "param_valid_brightness") == 0) {
                //load normal image
                Glide.with(this.context).load("file://" + this.photos.get(position).getImagePath()).into(imageView);

                // The spinner is hidden as soon as the request is issued, not when the image
                // arrives.
                progressBar.setVisibility(View.GONE);
            } else if (this.photos.get(position).getRotate() != 0 && AppUtils.getBrightness(this.context, "param_valid_brightness") == 0) {
                //rotate image
                Glide.with(this.context).load("file://" + this.photos.get(position).getImagePath()
                ).asBitmap().into(new BitmapImageViewTarget(imageView) {

                    @Override
                    protected void setResource(Bitmap resource) {
                        // The bitmap Glide decoded is dropped. The file is decoded again and
                        // turned by the stored rotation, and the spinner hides only once this
                        // finishes.
                        super.setResource(loadRotatedBitmap(photos.get(position).getImagePath(), photos.get(position).getRotate(), imageView));
                        progressBar.setVisibility(View.GONE);
                    }
                });

            } else if (this.photos.get(position).getRotate() == 0 && AppUtils.getBrightness(this.context, "param_valid_brightness") == 1) {
                //brightness filter
                Glide.with(this.context).load("file://" + this.photos.get(position).getImagePath())
                        .bitmapTransform(new BrightnessFilterTransformation(this.context, 0.1f))
                        .into(imageView);


                progressBar.setVisibility(View.GONE);
            } else {
                //rotate image
                Glide.with(this.context).load("file://" + this.photos.get(position).getImagePath()
                ).asBitmap().into(new BitmapImageViewTarget(imageView) {

                    @Override
                    protected void setResource(Bitmap resource) {
                        super.setResource(loadRotatedBitmap(photos.get(position).getImagePath(), photos.get(position).getRotate(), imageView));
                        progressBar.setVisibility(View.GONE);
                    }
                });

            }
            // Album type "0" marks a photo. Any other value shows the play icon and makes a tap
            // open a video player.
            if (this.photos.get(position).getAlbumType().equals("0")) {
                playIcon.setVisibility(View.GONE);
            } else {
                playIcon.setVisibility(View.VISIBLE);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (photos.get(position).getAlbumType().equals("0")) {
                    // When the bars are visible, slide the back bar up by its own height and play
                    // the bottom-down animation, then mark both gone. fillAfter keeps the back bar
                    // at its end offset.
                    if (ImageSlidingActivity.bottomLayout.getVisibility() == View.VISIBLE) {
                        Animation bottomDown = AnimationUtils.loadAnimation(context, R.anim.bottom_down);

                        TranslateAnimation animate = new TranslateAnimation(0, 0, 0, -ImageSlidingActivity.backLayout.getHeight());
                        animate.setDuration(500);
                        animate.setFillAfter(true);
                        ImageSlidingActivity.backLayout.startAnimation(animate);
                        ImageSlidingActivity.backLayout.setVisibility(View.GONE);

                        ImageSlidingActivity.bottomLayout.startAnimation(bottomDown);
                        ImageSlidingActivity.bottomLayout.setVisibility(View.GONE);

                    } else {

                        Animation bottomUp = AnimationUtils.loadAnimation(context, R.anim.bottom_up);
                        // This reverses the hide: the back bar starts one height above its place
                        // and slides down to 0 over 500 ms.
                        TranslateAnimation animate = new TranslateAnimation(0, 0, -ImageSlidingActivity.backLayout.getHeight(), 0);
                        animate.setDuration(500);
                        animate.setFillAfter(true);
                        ImageSlidingActivity.backLayout.startAnimation(animate);
                        ImageSlidingActivity.backLayout.setVisibility(View.VISIBLE);

                        ImageSlidingActivity.bottomLayout.startAnimation(bottomUp);
                        ImageSlidingActivity.bottomLayout.setVisibility(View.VISIBLE);

                    }
                } else {
                    File file = new File(photos.get(position).getImagePath());
                    Uri videoUri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        videoUri = FileProvider.getUriForFile(context, "com.lanbetec.androidgallery.provider", file);
                    } else {
                        videoUri = Uri.fromFile(file);
                    }
                    Log.e("ContentValues", "onClick: " + videoUri);
                    Intent intent = new Intent(Intent.ACTION_VIEW, videoUri);
                    intent.setDataAndType(videoUri, "video/*");
                    // Grants the receiving player read access to the content URI. Without it the
                    // player cannot open the file.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // Without a video player nothing opens.
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                    }
                }
            }
        });
        return page;
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int position, Object object) {
        // The object is the page returned by instantiateItem, so it can be removed as a view.
        viewGroup.removeView((View) object);
    }

    /**
     * Decodes the file, copies it at the same size and rotates it by degrees_CCW around the
     * origin, with filtering. A file that cannot be decoded gives null, and the page shows
     * nothing.
     */
    public Bitmap loadRotatedBitmap(String bitmap_path, int degrees_CCW, ImageView imageView) {
        Bitmap bitmap = BitmapFactory.decodeFile(bitmap_path);
        if (bitmap == null) return null;
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees_CCW);
        // createBitmap sizes the result to the rotated bounds, so turning a 4000x3000 photo by 90
        // degrees gives a 3000x4000 bitmap.
        return Bitmap.createBitmap(scaled, 0, 0, scaled.getWidth(), scaled.getHeight(), matrix, true);
    }
}
