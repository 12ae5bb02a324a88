/*
 * Sets up the favorites pager with a news page and a topic page, and keeps the host activity's
 * delete mode in step with page changes. The pager adapter takes its page classes from the host
 * MyFavoritesActivity's shared list. On each page change it reports the position to the listener,
 * then has the activity cancel delete mode, then logs a tracking event.
 */
package com.quavivik.normandy.app.circle.Me;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.quavivik.normandy.R;
import com.quavivik.normandy.fragment.ChannelFragment;

import java.util.ArrayList;
import java.util.List;

import o.ChannelItem;
import o.EventTracker;

public class MyFavoritesFragment  extends ChannelFragment
{
    /**
     * Assigned in createPagerAdapter and used in onPageSelected, so the host is expected to be a
     * MyFavoritesActivity.
     */
    private MyFavoritesActivity activity;
    private OnCurrentPageListener listener;
    
    public static MyFavoritesFragment newInstance()
    {
    	MyFavoritesFragment fragment = new MyFavoritesFragment();
        return fragment;
    }
    
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        
    }
    
    @Override
    protected List<ChannelItem> loadChannels()
    {
        List<ChannelItem> channels = new ArrayList<ChannelItem>();
        // Channel ids are 1 and 2, while page positions seen in onPageSelected are 0 and 1.
        ChannelItem newsChannel = new ChannelItem(getActivity(), 1, null, R.string.news);
        newsChannel.setTag("news");
        channels.add(newsChannel);
        ChannelItem topicChannel = new ChannelItem(getActivity(), 2, null, R.string.topic);
        topicChannel.setTag("topic");
        channels.add(topicChannel);
        return channels;
    }

    @Override
    protected ChannelPagerAdapter createPagerAdapter()
    {
    	// Appends both classes to the activity's shared list; without an attached activity no
    	// adapter is made and null is returned.
    	activity = (MyFavoritesActivity)getActivity();
    	if(activity != null)
    	{
    		activity.pageClasses.add(MyNewsFragment.class);
    		activity.pageClasses.add(MyTopicFragment.class);
    		return new ChannelPagerAdapter(getChildFragmentManager(), activity.pageClasses);
    	}
        
        return null;
    }
    
    @Override
    public void onPageSelected(int position)
    {
        super.onPageSelected(position);
        if(listener != null)
        {
            // Must run before cancelDeleteMode, which uses the already-updated currentTab to find
            // the tab being left.
            listener.onCurrentPageSelected(position);
        }
        activity.cancelDeleteMode();
        switch (position)
        {
        // Position 0 is news and position 1 is topic, matching the order of page classes added
        // above.
        case 0:
            EventTracker.getInstance().onEvent(getActivity(), "favourite_news_list").send();
            break;
        case 1:
            EventTracker.getInstance().onEvent(getActivity(), "favourite_topic_list").send();
            break;
        default:
            break;
        }
    }
    
    public void setListener(OnCurrentPageListener listener)
    {
        this.listener = listener;
    }
    
    public interface OnCurrentPageListener
    {
        void onCurrentPageSelected(int position);
    }
}
