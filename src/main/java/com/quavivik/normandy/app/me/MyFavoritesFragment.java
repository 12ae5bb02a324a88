/*
 * Builds a two-tab favorites screen inside the hosting MyFavoritesActivity. createChannels defines
 * the tab entries, and createPagerAdapter supplies the fragment classes shown in them, taken from
 * a list the activity owns. When the page changes, an optional listener is told, the activity's
 * delete mode is ended, and a tracking event is posted for the selected tab.
 */
package com.quavivik.normandy.app.me;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.quavivik.hsbase.fragment.ChannelFragment;
import com.quavivik.league.app.me.MyFavTopicFragment;
import com.quavivik.normandy.R;

import java.util.ArrayList;
import java.util.List;

import app.core.CommentMenuItem;
import app.core.EventTracker2;

public class MyFavoritesFragment extends ChannelFragment {
    /**
     * Optional, and only called when non-null; it is set through setPageSelectedListener.
     */
    private OnCurrentPageSelectedListener pageSelectedListener;
    private MyFavoritesActivity activity;
    public static MyFavoritesFragment newInstance() {
        return new MyFavoritesFragment();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public List<CommentMenuItem> createChannels() {
        List<CommentMenuItem> channelBeans = new ArrayList<>();
        CommentMenuItem post = new CommentMenuItem(getActivity(), 1, null, R.string.content);
        post.setKey("news");
        channelBeans.add(post);
        CommentMenuItem topic = new CommentMenuItem(getActivity(), 2, null, R.string.topic);
        topic.setKey("topic");
        channelBeans.add(topic);
        return channelBeans;
    }

    @Override
    public ChannelPagerAdapter createPagerAdapter() {
        // Kept in a field because onPageSelected later calls cancelDeleteMode on it. The field is
        // only assigned here, so it stays null until a pager adapter has been created with an
        // attached activity.
        activity = (MyFavoritesActivity) getActivity();
        if (activity != null) {
            // The classes are appended to the list owned by the activity, and the adapter reads
            // that list. Pager positions therefore depend on any entries the list already held
            // before this call.
            activity.fragmentClassList.add(MyTasksFragment.class);
            activity.fragmentClassList.add(MyFavTopicFragment.class);

            return new ChannelPagerAdapter(getChildFragmentManager(), activity.fragmentClassList);
        }
        // With no attached activity, no adapter is built and null goes back to ChannelFragment.
        return null;
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        if (pageSelectedListener != null) {
            pageSelectedListener.onCurrentPageSelected(position);
        }
        // Delete mode is reset on every page change, so a new tab opens without delete icons.
        activity.cancelDeleteMode();
        switch (position) {
            case 0:
                EventTracker2.instance.event(getActivity(), "sidebar_favorite_lesson").post();
                break;
            case 1://帖子收藏
                EventTracker2.instance.event(getActivity(), "sidebar_favorite_post").post();
                break;
        }
    }

    public void setPageSelectedListener(OnCurrentPageSelectedListener pageSelectedListener) {
        this.pageSelectedListener = pageSelectedListener;
    }

    public interface OnCurrentPageSelectedListener {
        void onCurrentPageSelected(int position);
    }
}
