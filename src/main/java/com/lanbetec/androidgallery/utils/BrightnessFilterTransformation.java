package com.lanbetec.androidgallery.utils;

import android.content.Context;

import com.bumptech.glide.Glide;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;

/**
 * Raises or lowers the brightness of a bitmap by the given amount (-1 to 1) with GPUImage.
 */
public class BrightnessFilterTransformation extends GpuFilterTransformation {

    public BrightnessFilterTransformation(Context context, float brightness) {
        // brightness reaches the filter unchecked. The pool is Glide's app-wide one, obtained
        // through the given context.
        super(context, Glide.get(context).getBitmapPool(), new GPUImageBrightnessFilter(brightness));
    }
}
