/*
 * Backs a tabbed pager with a fixed list of fragments and a parallel list of tab titles. Both
 * lists are held by reference, and the page count comes from the titles.
 */
package com.nordeza.huaxia.geography.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentTabAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;
    private List<String> titles;

    public FragmentTabAdapter(FragmentManager fm,
                              List<Fragment> fragments,
                              List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The count comes from titles, so the fragments list must have at least as many entries as
        // titles, or getItem fails.
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo keeps the index inside titles: with 3 titles, position 4 shows the title at
        // index 1.
        return titles.get(position % titles.size());
    }
}
