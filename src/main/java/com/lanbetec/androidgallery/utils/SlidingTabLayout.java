package com.lanbetec.androidgallery.utils;

/**
 * Holds the colour callback that SlidingTabStrip asks for each tab's indicator.
 */
public class SlidingTabLayout {

    public interface TabColorizer {
        /**
         * Called once per tab index. It returns the indicator colour as an ARGB int.
         */
        int getIndicatorColor(int position);
    }
}
