/*
 * A Glide bitmap transformation that runs a GPUImage filter over each decoded bitmap. It wraps the
 * filtered bitmap in a resource tied to the given pool. outWidth and outHeight are ignored, so the
 * output size is whatever GPUImage returns.
 */
package com.lanbetec.androidgallery.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class GpuFilterTransformation implements Transformation<Bitmap>
{
    private Context appContext;
    private BitmapPool bitmapPool;
    private GPUImageFilter filter;

    public GpuFilterTransformation(Context context, BitmapPool bitmapPool, GPUImageFilter filter)
    {
        // Keeps the application context instead of the one passed in, so a transformation held by
        // Glide does not hold an activity.
        this.appContext = context.getApplicationContext();
        this.bitmapPool = bitmapPool;
        this.filter = filter;
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight)
    {
        Bitmap bitmap = resource.get();
        // A new GPUImage is built on every call, so calls share only the filter object.
        GPUImage gpuImage = new GPUImage(this.appContext);
        gpuImage.setImage(bitmap);
        gpuImage.setFilter(this.filter);
        Bitmap output = gpuImage.getBitmapWithFilterApplied();
        return BitmapResource.obtain(output, this.bitmapPool);
    }

    @Override
    public String getId()
    {
        // The id is the class name alone, so it is the same whatever filter an instance holds.
        return getClass().getSimpleName();
    }

    public <T> T getFilter()
    {
        // Unchecked cast: the caller picks T, and a wrong choice throws ClassCastException where
        // the result is assigned.
        return (T) this.filter;
    }
}
