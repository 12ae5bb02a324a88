/*
 * Serves a fixed array of fragments to a ViewPager through FragmentStatePagerAdapter, which can
 * destroy off-screen fragments and keep only their saved state. Position i maps to array index i.
 * Exceptions thrown while removing a page or committing the pending fragment transaction are
 * caught and printed, so a failure in those steps does not propagate out of the pager's update.
 */
package com.quavivik.league.base.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

public class SimpleFragmentStatePagerAdapter extends FragmentStatePagerAdapter{

	private Fragment[] fragments;
	
	public SimpleFragmentStatePagerAdapter(FragmentManager fm,Fragment[] fragmentArray) { 
		super(fm);
		if(fragmentArray == null && fragmentArray.length <= 0){
			throw new IllegalArgumentException("fragments should not be null and should be > 0");
		}
		fragments = fragmentArray;
	}

	@Override
	public android.support.v4.app.Fragment getItem(int index) {
		// This returns the stored instance rather than a new one, so recreating a destroyed page
		// hands the pager the same Fragment object again.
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
		// Any exception from removing this page's fragment is printed and dropped, and the pager
		// carries on.
		try {
			super.destroyItem(container, position, object);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void startUpdate(ViewGroup container) {
		super.startUpdate(container);
	}
	
	@Override
	public void finishUpdate(ViewGroup container) {
		// The superclass commits the transaction batched since startUpdate here, and a failure of
		// that commit is only printed.
		try {
			super.finishUpdate(container);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
