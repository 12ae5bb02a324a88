/*
 * Gives a ViewPager a fixed array of fragments: each position indexes the array directly, and the
 * count is the array length. FragmentPagerAdapter keeps created pages in the FragmentManager and
 * detaches them rather than destroying them, so each array entry is asked for only when the
 * manager has no fragment for that position. The lifecycle overrides only pass through to the
 * superclass.
 */
package com.quavivik.framework.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

/**
 * 类<code>SimpleFragmentPagerAdapter</code>
 * Provide Fragment array data to ViewPager as data source
 */
public class SimpleFragmentPagerAdapter extends FragmentPagerAdapter {

    /**
     * Held as passed in; valid positions run from 0 to length minus 1.
     */
    private Fragment[] fragments;

    /**
     * 构造一个默认的 Fragment ViewPager 适配器
     * @param fm           Fragment Manager
     * @param fragments    Fragment 的列表
     */
    public SimpleFragmentPagerAdapter(FragmentManager fm, Fragment[] fragments) {
        super(fm);
        if (fragments == null && fragments.length <= 0) {
            throw new IllegalArgumentException("fragments should not be null and should be > 0");
        }
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // A position outside the array throws ArrayIndexOutOfBoundsException.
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
