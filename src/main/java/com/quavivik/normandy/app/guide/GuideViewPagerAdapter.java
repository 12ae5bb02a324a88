/*
 * Feeds a ViewPager one GuideViewFragment per background resource, passing each page its image,
 * the total page count and its own index.
 */
package com.quavivik.normandy.app.guide;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class GuideViewPagerAdapter extends FragmentPagerAdapter{

	private Integer[] backgrounds;
	
	public GuideViewPagerAdapter(FragmentManager fm ,Integer[] backgrounds) { 
		super(fm);
		this.backgrounds = backgrounds;
	}

	@Override
	public Fragment getItem(int position) {
		// With three backgrounds, position 1 gets backgrounds[1], count 3 and position 1.
		return new GuideViewFragment().newInstance(backgrounds[position], backgrounds.length, position);
	}

	@Override
	public int getCount() {
		return backgrounds.length;
	}

}
