/*
 * Abstract fragment that keeps a TabHost and a ViewPager in step, with one tab per channel and one
 * page per fragment class. Subclasses supply the channel list and the pager adapter, and
 * onCreateView builds the pager before it adds the tabs. Picking a tab moves the pager to that
 * tab's index, and swiping selects the tab at the same index, so the channel order must match the
 * fragment order.
 */
package com.quavivik.android.uikit.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.quavivik.android.common.fragment.BaseFragment;
import com.quavivik.android.uikit.R;

import java.util.List;

import shared.ChannelTabContentFactory;
import shared.Logger2;
import shared.MenuItem2;

public abstract class ChannelFragment extends BaseFragment implements TabHost.OnTabChangeListener,
        ViewPager.OnPageChangeListener
{
    private static final String TAG = "ChannelFragment";

    private static final String KEY_ITEMS = "items_key";
    private static final String KEY_FRAGMENTS = "fragments_key";

    protected TabHost tabHost;
    public ChannelPagerAdapter pagerAdapter;
    public ViewPager viewPager;
    protected List<MenuItem2> channels;

    private int scrollOffset;

    @Override
    public void onVisible()
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View ret = inflater.inflate(R.layout.fragment_channel, null, false);

        tabHost = (TabHost) ret.findViewById(android.R.id.tabhost);
        tabHost.setup();
        tabHost.setOnTabChangedListener(this);

        // The pager has to exist before addTabs, because adding the first tab makes TabHost select
        // it, and onTabChanged then calls into viewPager.
        pagerAdapter = createPagerAdapter();
        initViewPager(ret);

        channels = createChannels();
        addTabs();

        return ret;
    }

    private void addTabs()
    {
        if (channels == null)
        {
            return;
        }

        for (MenuItem2 item : channels)
        {
            View tabView = LayoutInflater.from(getActivity()).inflate(R.layout.channel_indicator_layout, null, false);
            TextView title = (TextView) tabView.findViewById(R.id.channel_indicator_title);
            title.setText(item.getTitle());
            // The channel id is stored on the indicator view's tag and the tab spec is keyed by
            // the item's tag text. Neither decides which page shows, since only the tab index
            // reaches the pager.
            tabView.setTag(item.getId());
            tabHost.addTab(tabHost.newTabSpec(item.getTag().toString()).setIndicator(tabView).
                    setContent(new ChannelTabContentFactory(getActivity())));
        }
    }

    public void setBadge(int index, int num)
    {
        // index is a tab position, counted in channel order.
        View tabView = tabHost.getTabWidget().getChildTabViewAt(index);
        TextView badge = (TextView) tabView.findViewById(R.id.channel_indicator_badger);
        badge.setText(String.valueOf(num));
        badge.setVisibility(View.VISIBLE);
    }

    public void hideBadge(int index)
    {
        View tabView = tabHost.getTabWidget().getChildTabViewAt(index);
        final TextView badge = (TextView) tabView.findViewById(R.id.channel_indicator_badger);
        // The badge disappears 1.5 seconds later. This delayed hide still runs even if setBadge
        // shows the badge again in the meantime.
        badge.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                badge.setVisibility(View.GONE);
            }
        }, 1500);
    }

    public void setCurrentChannel(int channelID)
    {
        if (viewPager != null)
        {
            // The argument is used as a page position, not looked up as an id; onPageSelected then
            // moves the tab to match.
            viewPager.setCurrentItem(channelID);
        }
    }

    public abstract List<MenuItem2> createChannels();

    public abstract ChannelPagerAdapter createPagerAdapter();

    protected void initViewPager(View view)
    {

        if (pagerAdapter == null)
        {
            Logger2.error(TAG, "mPageAdapter is null unexcepted ... ");
            return;
        }

        viewPager = (ViewPager) view.findViewById(R.id.fragment_channel_viewpager);
        viewPager.setOnPageChangeListener(this);
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void onTabChanged(String tabId)
    {
        // Tab and pager changes call each other, but the round trip stops because neither widget
        // reacts when set to the index it already shows.
        int position = tabHost.getCurrentTab();
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        // positionOffsetPixels is zero only when a page sits fully in place, so isScrolling
        // reports true for any partial offset between pages.
        this.scrollOffset = positionOffsetPixels;
    }

    @Override
    public void onPageSelected(int position)
    {
        tabHost.setCurrentTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
    }

    public boolean isScrolling()
    {
        return scrollOffset != 0;
    }

    public class ChannelPagerAdapter extends FragmentPagerAdapter
    {
        /**
         * Each class is created by reflection, so every fragment class needs a public no-argument
         * constructor.
         */
        private List<Class<? extends BaseFragment>> fragmentClasses;
        private Fragment currentFragment;

        public ChannelPagerAdapter(FragmentManager fm, List<Class<? extends BaseFragment>> fragmentClasses)
        {
            super(fm);
            this.fragmentClasses = fragmentClasses;
        }

        public BaseFragment createFragment(int index)
        {
            try
            {
                // getItem routes here. FragmentPagerAdapter asks for a new fragment only when it
                // finds none already added for that position.
                return fragmentClasses.get(index).newInstance();
            }
            catch (Exception e)
            {
                Logger2.error(TAG, "ChannelPagerAdapter create fragment failed position = " + index);
                e.printStackTrace();
            }
            // A failed instantiation is logged and gives null for that page.
            return null;
        }

        @Override
        public int getCount()
        {
            return fragmentClasses == null ? 0 : fragmentClasses.size();
        }

        @Override
        public Fragment getItem(int position)
        {
            return createFragment(position);
        }

        public Fragment getCurrentFragment()
        {
            return currentFragment;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object)
        {
            // Records whichever fragment the pager reports as primary, so getCurrentFragment
            // returns the visible page's fragment, or null before the first call.
            if (getCurrentFragment() != object)
            {
                currentFragment = ((Fragment) object);
            }
            super.setPrimaryItem(container, position, object);
        }
    }
}
