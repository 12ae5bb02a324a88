/*
 * Builds header pages for a ViewPager from a list of fragment classes. getItem calls each class's
 * static newInstance(Card) by reflection and passes in the card last given to setCard.
 * setPrimaryItem records which page is currently shown.
 */
package com.quavivik.normandy.app.card.magazine;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.quavivik.normandy.app.card.model.Card;

import java.lang.reflect.Method;
import java.util.List;

import app.core.Logger;

public class CommonMenuHeaderPagerAdapter extends FragmentStatePagerAdapter {
	private static final String TAG = "CommonMenuHeaderPagerAdapter";

	/**
	 * getItem and getCount use this list by position; a null list means zero pages.
	 */
	private List<Class<? extends Fragment>> fragmentClasses;
	private Fragment currentFragment;

	/**
	 * Read when each fragment is created, so setCard must be called before the pager asks for
	 * items.
	 */
	private Card card;

	public CommonMenuHeaderPagerAdapter(FragmentManager fragmentManager, List<Class<? extends Fragment>> fragmentClasses) {
		super(fragmentManager);
		this.fragmentClasses = fragmentClasses;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		try {
			// Every class in the list needs a public static newInstance taking exactly one Card.
			// If it is missing or throws, the error is logged and null is returned.
			Method method = fragmentClasses.get(position).getMethod("newInstance", Card.class);
			fragment = (Fragment) method.invoke(fragmentClasses.get(position), card);
		}
		catch (Exception e) {
			Logger.log(TAG, "ChannelPagerAdapter create fragment failed position = " + position);
			e.printStackTrace();
		}

		return fragment;
	}

	/**
	 * 获得当前显示的fragment
	 */
	public Fragment getCurrentFragment() {
		return currentFragment;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		// Changes only when a different page becomes primary, so getCurrentFragment reflects what
		// is on screen.
		if (getCurrentFragment() != object) {
			currentFragment = ((Fragment) object);
		}
		super.setPrimaryItem(container, position, object);
	}

	@Override
	public int getCount() {
		return fragmentClasses == null ? 0 : fragmentClasses.size();
	}

	public void setCard(Card card) {
		this.card = card;
	}
}
