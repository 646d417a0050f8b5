/*
 * Gives each RecyclerView item padding around it from one spacing value. The theme's list divider
 * is loaded, but onDrawOver draws nothing, so the spacing is the only visible effect.
 */
package com.lanbetec.androidgallery.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration
{
    private static final int[] ATTRS = {android.R.attr.listDivider};

    private Drawable divider;
    private int spacing;

    public DividerItemDecoration(Context context, int spacing)
    {
        // Reads the listDivider drawable from the context's theme; recycle releases the TypedArray
        // once the drawable has been taken.
        TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
        this.divider = styledAttributes.getDrawable(0);
        styledAttributes.recycle();
        this.spacing = spacing;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state)
    {
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
    {
        // With spacing 10 the offsets are left 10, top 5, right 10, bottom 10. With spacing 0 the
        // top offset is -3, so each item is pulled up 3 pixels over the one above it.
        if (spacing > 0)
            outRect.set(spacing, spacing / 2, spacing, spacing);
        else
            outRect.set(spacing, spacing - 3, spacing, spacing);

    }
}
