/*
 * Builds a channel screen with a TabHost row of indicators above a ViewPager of fragment pages,
 * and keeps tab and page selection in step in both directions. onCreateView inflates the layout
 * and sets up the TabHost. It then wires the subclass's pager adapter, and only after that asks
 * for the channel list and adds one tab per channel. Tabs have empty content and the pager shows
 * the real pages, so tab index i must correspond to pager position i. Badge helpers find a tab's
 * indicator by index, and the latest scroll offset is kept to tell whether a swipe is in progress.
 */
package com.quavivik.league.base.fragment;

import app.core.CommentMenuItem;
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

import com.quavivik.league.R;

import java.util.List;

import app.core.EmptyTabContentFactory;
import app.core.Logger5;

/***
 * 频道Fragment,包括顶部Tab滑动Indicator和下面的滑动Content两部分
 * TODO: 目前只支持ViewPager可以左右滑动来切换Content页面
 */
public abstract class ChannelFragment extends BaseFragment implements TabHost.OnTabChangeListener , ViewPager.OnPageChangeListener {

	private static final String FRAGMENTS_KEY = "fragments_key";
	private static final String ITEMS_KEY = "items_key";
	
    protected TabHost tabHost;
    protected ViewPager viewPager;
    protected ChannelFragment.ChannelPagerAdapter pagerAdapter;
    protected List<CommentMenuItem> channels;
    private int scrollOffsetPixels;
	private static final String TAG = "ChannelFragment";
    
    @Override
	public void lazyLoad() {
    	
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable  ViewGroup container, @Nullable  Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_channel,null,false);
        tabHost = (TabHost) view.findViewById(android.R.id.tabhost);
        // The TabHost is found by id rather than hosted by a TabActivity, so setup() must run
        // before any tab is added.
        tabHost.setup();
        tabHost.setOnTabChangedListener(this);
        // initViewPager runs before initTabs because adding the first tab can select it, and
        // onTabChanged then calls viewPager.
        pagerAdapter = createPagerAdapter();
        initViewPager(view);
        channels = createChannels();
        initTabs();
        return view;
    }

    private void initTabs() {
        // A null channel list leaves the TabHost without tabs while the pager still shows the
        // adapter's pages.
        if( channels == null )
        {
            return;
        }
        for( CommentMenuItem channel : channels )
        {
            View indicatorMaskView = LayoutInflater.from(getActivity()).inflate(R.layout.channel_indicator_layout, null, false);
            TextView titleTextView = (TextView) indicatorMaskView.findViewById(R.id.channel_indicator_title);
            titleTextView.setText( channel.getTitle() );
            indicatorMaskView.setTag(channel.getId());
            // Each channel needs a non-null key, whose string becomes the tab's spec id; the
            // indicator view is the tab's visible content.
            tabHost.addTab(tabHost.newTabSpec(channel.getKey().toString()).setIndicator(indicatorMaskView).setContent(new EmptyTabContentFactory(getActivity())));
        }
    }
    
    
    /**
     * The index must be a valid tab position; the badge view lives in the channel_indicator_layout
     * that initTabs inflated for that tab. The count is shown as given, zero included.
     */
    public void setBadge(int index,int badgeCount){
    	TextView badgeView = ((TextView)tabHost.getTabWidget().getChildTabViewAt(index).findViewById(R.id.channel_indicator_badger));
    	badgeView.setText(String.valueOf(badgeCount));
    	badgeView.setVisibility(View.VISIBLE);
    }
    
    public void hideBadgeAfterDelay(int index){
    	final TextView badgeView = ((TextView)tabHost.getTabWidget().getChildTabViewAt(index).findViewById(R.id.channel_indicator_badger));
    	// The view's own postDelayed runs the hide on the UI thread after 1500 ms, even if
    	// setBadge ran again within that time.
    	badgeView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				badgeView.setVisibility(View.GONE);
			}
		}, 1500);
    }
    
    public void setCurrentPage(int index){
    	// Before onCreateView, or when no adapter was created, viewPager is null and the call is
    	// ignored.
    	if(viewPager!=null){
    		viewPager.setCurrentItem(index);
    	}
    }

    protected void initViewPager( View parentView ) {
    // With no adapter the pager is never looked up, so viewPager stays null.
    if (pagerAdapter == null) {
            Logger5.log(TAG, "mPageAdapter is null unexcepted ... ");
        } else {
            viewPager = (ViewPager) parentView.findViewById(R.id.fragment_channel_viewpager);
            viewPager.setOnPageChangeListener(this);
            viewPager.setAdapter(pagerAdapter);
        }
    }

    @Override
    public void onTabChanged(String tabId) {
        // This uses the tab index rather than tabId, relying on tabs being added in the same order
        // as the adapter's pages.
        int position = tabHost.getCurrentTab();
        viewPager.setCurrentItem(position);
    }

    @Override
	public void onPageSelected(int position) {
		// This and onTabChanged trigger each other, and the loop stops because selecting the tab
		// or page that is already current fires no further change.
		tabHost.setCurrentTab(position);
	}

    @Override
    public void onPageScrollStateChanged(int state) {
    	
    }

    public class ChannelPagerAdapter extends FragmentPagerAdapter {
    	
        /**
         * Pages are instantiated reflectively from these classes, so each needs an accessible
         * no-argument constructor.
         */
        private List<Class<? extends BaseFragment>> fragmentClasses;
        private Fragment currentFragment;
        
        @Override
        public Fragment getItem(int position) {
            return createFragment(position);
        }

        public ChannelPagerAdapter(FragmentManager fm, List<Class<? extends BaseFragment>> classes ) {
            super(fm);
            fragmentClasses = classes;
        }

        public BaseFragment createFragment(int position) {
            try {
                // Each call makes a new instance; FragmentPagerAdapter only calls getItem when the
                // FragmentManager has no fragment for that position.
                return fragmentClasses.get(position).newInstance();
            } catch (Exception e) {
                Logger5.log(TAG, "ChannelPagerAdapter create fragment failed position = " + position);
                e.printStackTrace();
            }
            // If instantiation fails, the failure is logged and null is returned to the pager.
            return null;
        }

		@Override
		public int getCount() {
			// A null class list yields zero pages.
			return fragmentClasses == null ? 0 : fragmentClasses.size();
		}
		
		public Fragment getCurrentFragment(){
			return currentFragment;
		}
		
		@Override
		public void setPrimaryItem(ViewGroup container, int position,
				Object object) {
			// This records the fragment the pager marks as primary, meaning the selected page, so
			// getCurrentFragment returns what is on screen; it is null until the pager first sets
			// one.
			if(getCurrentFragment()!=object){
				currentFragment = (Fragment) object;
			}
			super.setPrimaryItem(container, position, object);
		}

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // positionOffsetPixels is the pixel offset from the current page. Zero means it is resting exactly on a
        // page.
        scrollOffsetPixels = positionOffsetPixels;
    }

    /**
     * This is true while the pager sits between pages, for example at 120 px mid-swipe, and false
     * once a page settles at 0 or before any scroll callback.
     */
    public boolean isScrolling() {
        return scrollOffsetPixels != 0;
    }

    /**
     * The adapter is requested in onCreateView before channels exist; returning null leaves
     * viewPager null. Its page count should equal the number of channels from createChannels.
     */
    protected abstract ChannelPagerAdapter createPagerAdapter();
    protected abstract List<CommentMenuItem> createChannels();
}
