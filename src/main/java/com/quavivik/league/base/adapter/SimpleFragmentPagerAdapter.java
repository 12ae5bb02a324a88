/*
 * Serves a fixed array of ready-made fragments to a ViewPager through the support library's
 * FragmentPagerAdapter, which keeps each visited fragment attached in the FragmentManager. Page
 * position i maps directly to array index i. The other overrides only delegate to the superclass.
 */
package com.quavivik.league.base.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

public class SimpleFragmentPagerAdapter extends FragmentPagerAdapter{

	private Fragment[] fragments;
	
	public SimpleFragmentPagerAdapter(FragmentManager fm,Fragment[] fragmentArray) {
		super(fm);
		if(fragmentArray == null && fragmentArray.length <= 0){
			throw new IllegalArgumentException("fragments should not be null and should be > 0");
		}
		// The caller's array is stored by reference, so its length at each getCount call fixes how
		// many pages the pager shows.
		fragments = fragmentArray;
	}

	@Override
	public android.support.v4.app.Fragment getItem(int index) {
		// An index outside 0 to length-1 throws ArrayIndexOutOfBoundsException; getCount bounds
		// the positions the pager asks for.
		return fragments[index];
	}

	@Override
	public int getCount() {
		return fragments.length;
	}
	
	@Override
	public void setPrimaryItem(ViewGroup container, int position,
			Object object) {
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
