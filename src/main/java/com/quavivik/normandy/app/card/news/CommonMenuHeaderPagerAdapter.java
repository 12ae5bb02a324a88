/*
 * Supplies pager pages from a list of Fragment classes. Each page is built by calling that class's
 * static newInstance(Card) through reflection, with the card stored by setCard. setCard must
 * therefore be called before pages are created; fragments already built keep the card they were
 * given. It also records whichever fragment is currently primary.
 */
package com.quavivik.normandy.app.card.news;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.quavivik.normandy.data.apimodel.card.Card;

import java.util.List;

import common.Logger2;

public class CommonMenuHeaderPagerAdapter extends FragmentStatePagerAdapter {
    private static final String TAG = "CommonMenuHeaderPagerAdapter";

    private List<Class<? extends Fragment>> fragmentClasses;
    private Card card;
    private Fragment currentFragment;

    public CommonMenuHeaderPagerAdapter(FragmentManager fm, List<Class<? extends Fragment>> list) {
        super(fm);
        fragmentClasses = list;
    }

    @Override
    public Fragment getItem(int position) {

        Fragment fragment = null;

        // each fragment class provides a static newInstance(Card) factory
        try {
            // Passing the class object as the target is harmless for a static method. A class
            // without a matching newInstance(Card) is logged and yields a null fragment.
            fragment = (Fragment) fragmentClasses.get(position)
                    .getMethod("newInstance", Card.class)
                    .invoke(fragmentClasses.get(position), card);
        } catch (Exception e) {
            Logger2.e(TAG, "ChannelPagerAdapter create fragment failed position = " + position);
            e.printStackTrace();
        }
        return fragment;
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Tracks the page the pager reports as primary so getCurrentFragment reflects the visible
        // page.
        if (getCurrentFragment() != object) {
            currentFragment = ((Fragment) object);
        }
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public int getCount() {
        // A null class list gives an empty pager.
        return fragmentClasses == null ? 0 : fragmentClasses.size();
    }

    public void setCard(Card card) {
        this.card = card;
    }
}
