/*
 * Builds the tab pages, passing the same activity to each new fragment, and returns the titles and
 * page count given to the constructor.
 */
package com.lanbetec.androidgallery.adapters;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lanbetec.androidgallery.album.AlbumFragment;
import com.lanbetec.androidgallery.album.GalleryFragment;
import com.lanbetec.androidgallery.album.PhotosFragment;

public class TabPagerAdapter extends FragmentPagerAdapter {

    int count;
    String[] titles;
    Activity activity;

    public TabPagerAdapter(FragmentManager fm, String[] titles, int count, Activity activity) {
        super(fm);
        this.titles = titles;
        this.count = count;
        this.activity = activity;
    }

    @Override
    public android.support.v4.app.Fragment getItem(int position) {
        android.support.v4.app.Fragment fragment = null;
        // Positions 0, 1 and 2 give PhotosFragment, AlbumFragment and GalleryFragment, and any
        // other position returns null. FragmentPagerAdapter calls this only when no fragment for
        // the position exists yet.
        if (position == 0)
            fragment = new PhotosFragment(activity);
        else if (position == 1)
            fragment = new AlbumFragment(activity);
        else if (position == 2)
            fragment = new GalleryFragment(activity);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles needs at least count entries.
        return titles[position];
    }

    @Override
    public int getCount() {
        return count;
    }
}
