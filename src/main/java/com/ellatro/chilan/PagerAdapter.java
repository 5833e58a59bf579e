/*
 * Creates the tab fragments by position and records each instance it hands to the pager, so
 * MainActivity can ask which fragment is on a page. The number of pages comes from the titles
 * list, while the array and getItem cover three positions.
 */
package com.ellatro.chilan;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.ellatro.chilan.Fragment.Fragment_File;
import com.ellatro.chilan.Fragment.Fragment_Picture;
import com.ellatro.chilan.Fragment.Fragment_Video;

import java.util.ArrayList;

/**
 * The main screen's three tabs, in the order of the titles: pictures, videos, files.
 */
public class PagerAdapter extends FragmentPagerAdapter {

    private final ArrayList<String> titles;
    /**
     * There is one slot per position, and a slot stays null until the pager instantiates that
     * page.
     */
    private final Fragment[] fragments = new Fragment[3];

    public PagerAdapter(FragmentManager fm, ArrayList<String> titles) {
        super(fm);
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // Every position past 1 gives the file tab.
        switch (position) {
            case 0:
                return new Fragment_Picture();
            case 1:
                return new Fragment_Video();
            default:
                return new Fragment_File();
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Also a fragment that the fragment manager restored, so getFragment gives the one shown.
        fragments[position] = (Fragment) super.instantiateItem(container, position);
        return fragments[position];
    }

    public Fragment getFragment(int position) {
        // This returns null for a page not yet instantiated; a position above 2 throws.
        return fragments[position];
    }

    @Override
    public int getCount() {
        // The titles list must hold at most three entries; a fourth page would index past the
        // fragments array.
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
