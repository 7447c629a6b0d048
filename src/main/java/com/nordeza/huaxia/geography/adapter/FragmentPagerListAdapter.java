/*
 * Pager adapter over a caller-supplied list of fragments, held by reference, with getCount and
 * getItem reading that list directly.
 */
package com.nordeza.huaxia.geography.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

public class FragmentPagerListAdapter extends FragmentStatePagerAdapter {

    private ArrayList<Fragment> fragments;

    public FragmentPagerListAdapter(android.support.v4.app.FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return this.fragments.size();

    }

    @Override
    public Fragment getItem(int position) {
        // A position past the end falls back to the first fragment; an empty list gives a count of
        // 0.
        return (position<fragments.size())?fragments.get(position):fragments.get(0);
    }

    /**
     * The superclass is not called, so it never removes or saves the state of a page that leaves
     * the window.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // pages are intentionally not destroyed
    }

}
