/*
 * Builds a tabbed channel screen in which a TabHost and a ViewPager stay in step. onCreateView
 * inflates the layout, sets up the TabHost, and asks the subclass for a ChannelPagerAdapter and a
 * channel list. It then attaches the adapter to the pager and adds one custom-indicator tab per
 * channel. A tab change moves the pager to the tab's index and a page selection moves the tab, so
 * channel order must match the adapter's fragment order. ChannelPagerAdapter builds each page by
 * reflection from a list of fragment classes and remembers the primary page.
 */
package com.quavivik.hsbase.fragment;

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

import com.quavivik.hsbase.R;

import java.util.List;

import app.core.CommentMenuItem;
import app.core.EmptyTabContentFactory;
import app.core.Logger5;

/**
 * Desc: 通用性的 ChannelFragment
 */
public abstract class ChannelFragment extends HSBaseFragment implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {

    private static final String TAG = "ChannelFragment";

    private static final String ITEMS_KEY = "items_key";
    private static final String FRAGMENTS_KEY = "fragments_key";

    protected ChannelPagerAdapter pagerAdapter;

    protected TabHost tabHost;
    protected ViewPager viewPager;

    protected List<CommentMenuItem> channels;

    private int scrollOffset;

    @Override
    public void loadData() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_channel, null, false);
        tabHost = (TabHost)view.findViewById(android.R.id.tabhost);
        tabHost.setup();
        tabHost.setOnTabChangedListener(this);
        // Must come before setupViewPager, which returns early without attaching a pager when no
        // adapter exists.
        pagerAdapter = createPagerAdapter();
        setupViewPager(view);
        // Tabs are added only after the pager is set up: the first addTab makes tab 0 current and
        // notifies onTabChanged, which moves viewPager.
        channels = createChannels();
        addTabs();
        return view;
    }

    private void addTabs() {
        // A null channel list leaves the TabHost with no tabs.
        if (channels == null) {
            return;
        }

        for(CommentMenuItem item : channels) {
            // use custom indicator
            View indicator = LayoutInflater.from(getActivity()).inflate(R.layout.channel_indicator_layout, null, false);
            TextView textView = (TextView)indicator.findViewById(R.id.channel_indicator_title);
            textView.setText(item.getTitle());
            // The indicator is tagged with the channel id, while the tab spec is keyed by the
            // item's key string.
            indicator.setTag(item.getId());

            // Tab content comes from an EmptyTabContentFactory; the visible pages are shown by the
            // ViewPager.
            tabHost.addTab(tabHost.newTabSpec(item.getKey().toString())
                    .setIndicator(indicator).setContent(new EmptyTabContentFactory(getActivity())));
        }
    }

    /**
     * 设置某一个 Tab 上的未读徽章
     */
    public void setBadgeCount(int position, int count) {
        // position is a tab index in addTabs order; the count is shown as plain text and the badge
        // is made visible.
        View indicator = tabHost.getTabWidget().getChildTabViewAt(position);
        TextView badge = (TextView)indicator.findViewById(R.id.channel_indicator_badger);
        badge.setText(String.valueOf(count));
        badge.setVisibility(View.VISIBLE);
    }

    public void hideBadge(final int position) {
        View indicator = tabHost.getTabWidget().getChildTabViewAt(position);
        final TextView badge = (TextView)indicator.findViewById(R.id.channel_indicator_badger);
        // Hides the badge 1500 ms later through the view's message queue, so a setBadgeCount call
        // made within that time is still hidden when the pending hide runs.
        badge.postDelayed(new Runnable() {
            @Override
            public void run() {
                badge.setVisibility(View.GONE);
            }
        }, 1500);
    }

    /**
     * channelId is passed straight to setCurrentItem as a page position; nothing happens before
     * the pager exists.
     */
    public void setCurrentChannel(int channelId) {
       if (viewPager != null) {
           viewPager.setCurrentItem(channelId);
       }
    }

    protected void setupViewPager(View view) {
        if (pagerAdapter == null) {
            Logger5.error(TAG, "mPageAdapter is null unexcepted ... ");
            return;
        }
        viewPager = (ViewPager) view.findViewById(R.id.fragment_channel_viewpager);
        viewPager.setOnPageChangeListener(this);
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void onTabChanged(String tabId) {
        // Uses the current tab's index rather than tabId, so the tab order must match the
        // adapter's page order.
        int currentIndex = tabHost.getCurrentTab();
        viewPager.setCurrentItem(currentIndex);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Keeps the last pixel offset; it returns to 0 once a page settles, which is what
        // isScrolling relies on.
        this.scrollOffset = positionOffsetPixels;
    }

    @Override
    public void onPageSelected(int position) {
        // setCurrentTab notifies onTabChanged, which sets the pager to the same index again; both
        // widgets ignore a change to the index that is already current, so the two listeners do
        // not loop.
        tabHost.setCurrentTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public boolean isScrolling() {
        return scrollOffset != 0;
    }

    public abstract ChannelPagerAdapter createPagerAdapter();

    public abstract List<CommentMenuItem> createChannels();

    /**
     * Inner class tied to the enclosing fragment. Pages are created with Class.newInstance, so
     * each class needs an accessible no-argument constructor.
     */
    public class ChannelPagerAdapter extends FragmentPagerAdapter {
        private List<Class<? extends Fragment>> fragmentClasses;
        private Fragment currentFragment;

        public ChannelPagerAdapter(FragmentManager fm, List<Class<? extends Fragment>> fragmentClasses) {
            super(fm);
            this.fragmentClasses = fragmentClasses;
        }

        @Override
        public Fragment getItem(int position) {
            try {
                // Creates a new instance on each call; FragmentPagerAdapter calls getItem only
                // when the FragmentManager holds no fragment for that position yet.
                return fragmentClasses.get(position).newInstance();
            } catch (Exception e) {
                Logger5.error(TAG, "ChannelPagerAdapter create fragment failed position = " + position);
                e.printStackTrace();
            }
            return null;
        }

        public Fragment getCurrentFragment() {
            return currentFragment;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Follows the object the pager reports as primary, so getCurrentFragment tracks the
            // visible page.
            if (getCurrentFragment() != object) {
                currentFragment = ((Fragment)object);
            }
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public int getCount() {
            // A null class list yields zero pages.
            return fragmentClasses == null ? 0 : fragmentClasses.size();
        }
    }
}
