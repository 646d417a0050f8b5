package com.lanbetec.androidgallery.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A Button drawn as a circle with an outline, used for the keys of the PIN pad.
 */
public class CircleButton extends Button {

    public CircleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Color.parseColor("#EEEEEE"));
        // The stroke width 2 is in pixels, not dp, so the outline looks thinner on denser screens.
        circle.setStroke(2, Color.parseColor("#9E9E9E"));
        setBackgroundDrawable(circle);
    }
}
