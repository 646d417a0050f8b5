package com.lanbetec.androidgallery.utils;

import android.content.Context;
import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Bitmap transformation that runs one GPUImage filter over the incoming bitmap and wraps the
 * result with the pool given here.
 */
public class GpuFilterTransformation implements com.a.a.d.g<Bitmap>
{
    private Context appContext;
    private com.a.a.d.b.a.c bitmapPool;
    private GPUImageFilter filter;

    public GpuFilterTransformation(Context context, com.a.a.d.b.a.c bitmapPool, GPUImageFilter filter)
    {
        // Only the application context is kept, so an activity passed in is not held past its
        // lifetime.
        this.appContext = context.getApplicationContext();
        this.bitmapPool = bitmapPool;
        this.filter = filter;
    }

    @Override
    public com.a.a.d.b.k<Bitmap> a(com.a.a.d.b.k<Bitmap> resource, int outWidth, int outHeight)
    {
        Bitmap bitmap = resource.b();
        // A new GPUImage is built on every call; the filter instance itself is shared across
        // calls.
        GPUImage gpuImage = new GPUImage(this.appContext);
        gpuImage.setImage(bitmap);
        gpuImage.setFilter(this.filter);
        Bitmap output = gpuImage.getBitmapWithFilterApplied();
        return com.a.a.d.d.a.c.a(output, this.bitmapPool);
    }

    @Override
    public String a()
    {
        return getClass().getSimpleName();
    }

    public <T> T getFilter()
    {
        // Unchecked cast: a caller asking for the wrong filter type gets a ClassCastException at
        // its own assignment.
        return (T) this.filter;
    }
}
