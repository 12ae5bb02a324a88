/*
 * Pager adapter that serves a fixed array of fragments by position, with the page count equal to
 * the array length. The lifecycle overrides only delegate to FragmentPagerAdapter.
 */
package com.quavivik.android.common.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

/**
 * 分页显示的FragmentPagerAdapter基类，若有需要上提
 */
public class SimpleFragmentPagerAdapter extends FragmentPagerAdapter {

    private Fragment[] fragments;

    public SimpleFragmentPagerAdapter(FragmentManager fm, Fragment[] fragments) {
        super(fm);
        // Only null is rejected; an empty array is accepted and gives a pager with zero pages.
        if (fragments == null) {
            throw new IllegalArgumentException("fragments should not be null and should be > 0");
        }
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // The pager asks for positions 0 to getCount() - 1; any other index throws
        // ArrayIndexOutOfBoundsException.
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public void startUpdate(ViewGroup container) {
        super.startUpdate(container);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
    }
}
