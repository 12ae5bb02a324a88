/*
 * The same fixed-array adapter built on FragmentStatePagerAdapter, which can drop off-screen pages
 * and keep only their saved state. getItem still returns the same fragment instance from the array
 * each time. destroyItem and finishUpdate catch any exception from the superclass, print its stack
 * trace and carry on.
 */
package com.quavivik.android.common.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

/**
 * 分页显示的SimpleFragmentStatePagerAdapter基类，若有需要上提
 */
public class SimpleFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    private Fragment[] fragments;

    public SimpleFragmentStatePagerAdapter(FragmentManager fm, Fragment[] fragments) {
        super(fm);
        // Null is rejected; an empty array gives zero pages.
        if (fragments == null) {
            throw new IllegalArgumentException("fragments should not be null and should be > 0");
        }
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Valid positions run from 0 to fragments.length - 1, as in the other adapter.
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
        try {
            super.destroyItem(container, position, object);
        } catch (Exception e) {
            // 忽略销毁时的异常，避免崩溃
            e.printStackTrace();
        }
    }

    @Override
    public void startUpdate(ViewGroup container) {
        super.startUpdate(container);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        try {
            super.finishUpdate(container);
        } catch (Exception e) {
            // 忽略更新结束时的异常，避免崩溃
            e.printStackTrace();
        }
    }
}
