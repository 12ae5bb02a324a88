/*
 * Base for a tabbed screen whose TabHost tabs and ViewPager pages move together: choosing a tab
 * switches the page, and settling on a page selects the matching tab. Subclasses supply the
 * channel list and a ChannelPagerAdapter that builds each page fragment from its class.
 * onCreateView sets up the TabHost first. It then creates the adapter before setupViewPager, which
 * gives up when the adapter is null, and only after that loads channels and adds tabs. Tab index
 * and page position are used interchangeably, so channel order must match the adapter's fragment
 * class order.
 */
package com.quavivik.normandy.fragment;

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
import android.widget.TabWidget;
import android.widget.TextView;

import com.quavivik.android.common.fragment.BaseFragment;
import com.quavivik.normandy.R;

import java.util.List;

import common.ChannelItem;
import common.HideBadgeRunnable;
import app.core.Logger;
import common.TabContentFactory;

public abstract class ChannelFragment extends BaseFragment implements ViewPager.OnPageChangeListener,TabHost.OnTabChangeListener 
{
     private static final String TAG = "ChannelFragment";
     
     private static final String KEY_ITEMS = "items_key";
     private static final String KEY_FRAGMENTS = "fragments_key";

     /**
      * Last positionOffsetPixels reported by the pager, read by isScrolling.
      */
     private int scrollOffset;
     protected TabHost tabHost;
     protected List<ChannelItem> channels;
     
     public ViewPager viewPager;
     public ChannelPagerAdapter pagerAdapter;
    
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_channel, null,false);
        tabHost = (TabHost)view.findViewById(android.R.id.tabhost);
        tabHost.setup();
        tabHost.setOnTabChangedListener(this);
        pagerAdapter = createPagerAdapter();
        setupViewPager(view);
       
        channels = loadChannels();
        addTabs();
        
        return view;
    }
    
    private void addTabs() {
        if(channels == null) {
            return;
        }
        for(final ChannelItem channel : channels) {
            // Each tab uses a custom indicator view holding the title and the badge text. The view
            // is tagged with the channel id, while the tab spec tag is the channel key as a
            // string.
            final View indicatorView = LayoutInflater.from(getActivity()).inflate(R.layout.channel_indicator_layout, null, false);
            final TextView textView = (TextView)indicatorView.findViewById(R.id.channel_indicator_title);
            textView.setText(channel.getTitle());
            indicatorView.setTag(channel.getId());
            tabHost.addTab(tabHost.newTabSpec(channel.getKey().toString()).setIndicator(indicatorView).setContent(new TabContentFactory(getActivity())));
        }
    }
    
    /**
     * tabIndex must name an existing tab. The badge shows count as text, including 0, and becomes
     * visible.
     */
    public void setBadge(int tabIndex,int count) {
       final TabWidget tabWidget = tabHost.getTabWidget();
       final View channelView = tabWidget.getChildTabViewAt(tabIndex);
       final TextView badgerTextView = (TextView)channelView.findViewById(R.id.channel_indicator_badger);
       badgerTextView.setText(String.valueOf(count));
       badgerTextView.setVisibility(View.VISIBLE);
    }
    
    public void hideBadgeLater(int tabIndex) {
        final TabWidget tabWidget = tabHost.getTabWidget();
        final View channelView = tabWidget.getChildTabViewAt(tabIndex);
        final TextView badgerTextView = (TextView)channelView.findViewById(R.id.channel_indicator_badger);
        // HideBadgeRunnable runs 1500 ms later, posted on the badge view's message queue.
        badgerTextView.postDelayed(new HideBadgeRunnable(this, badgerTextView), 1500);
    }
    
    public void setCurrentPage(int position) {
        // viewPager stays null when the adapter was null during setup, and in that case the call
        // is skipped.
        if(viewPager != null) {
            viewPager.setCurrentItem(position);
        }
    }
    
    protected void setupViewPager(View root) {
        if(pagerAdapter == null) {
            Logger.error(TAG, "mPageAdapter is null unexcepted ... ");
            return ;
        }
        viewPager = (ViewPager)root.findViewById(R.id.fragment_channel_viewpager);
        viewPager.setOnPageChangeListener(this);
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void onLoadData() {
    }

    @Override
    public void onTabChanged(String tabId) {
        final int position = tabHost.getCurrentTab();
        // The tab index is used directly as the page position; onPageSelected does the reverse.
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {
       scrollOffset = positionOffsetPixels;
    }

    @Override
    public void onPageSelected(int position) {
        tabHost.setCurrentTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
    
    public boolean isScrolling() {
        // True while the last reported offset is nonzero: 240 pixels mid-swipe gives true, and a
        // settled page at 0 gives false.
        return scrollOffset == 0 ? false : true;
    }
    
    public abstract List<ChannelItem> loadChannels();
    public abstract ChannelPagerAdapter createPagerAdapter();

    /**
     * Builds each page by instantiating the fragment class at that position through its
     * no-argument constructor. It also remembers whichever fragment the pager last made primary.
     */
    public class ChannelPagerAdapter extends FragmentPagerAdapter {
        
        private List<Class<? extends BaseFragment>> fragmentClasses;
        private Fragment currentFragment;

        public ChannelPagerAdapter(FragmentManager fm, List<Class<? extends BaseFragment>> fragmentClasses) {
            super(fm);
            this.fragmentClasses = fragmentClasses;
        }

        @Override
        public Fragment getItem(int position) {
            return createFragment(position);
        }
        
        
        public BaseFragment createFragment(int position) 
        {
            try {
                // Any failure here, such as a class without a public no-argument constructor, is
                // logged with the position, and null is returned.
                return fragmentClasses.get(position).newInstance();
            } catch (Exception e) {
                Logger.error(TAG, "ChannelPagerAdapter create fragment failed position = " + position);
                e.printStackTrace();
            }
            return null;
        }
        
        public Fragment getCurrentFragment() {
            return currentFragment;
        }
        
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            if(getCurrentFragment() != object) {
                // Keeps the fragment the pager reports as the current page, so getCurrentFragment
                // can return it.
                currentFragment = (Fragment)object ;
            }
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public int getCount() {
            // A null class list means zero pages.
            return fragmentClasses == null ? 0 : fragmentClasses.size();
        }

    }

}
