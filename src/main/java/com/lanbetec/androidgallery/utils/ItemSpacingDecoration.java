/*
 * Puts the same margin on all four sides of every RecyclerView item.
 */
package com.lanbetec.androidgallery.utils;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanbetec.androidgallery.R;

public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

    private int itemMargin;

    public ItemSpacingDecoration(Context context) {
        // Resolved to pixels once. Neighbours each add their own margin, so with 4 px the gap
        // between items is 8 px and the gap at the list edges is 4 px.
        itemMargin = context.getResources().getDimensionPixelSize(R.dimen.item_margin);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        outRect.set(itemMargin, itemMargin, itemMargin, itemMargin);
    }
}
