/*
 * Hosts the circle message screen, a two-tab pager holding mentions and replies with unread badges
 * on each tab. The activity works out the starting tab from the launch intent's "tab" extra and
 * hands it to CircleMsgFragment through fragment arguments; a later intent to the running activity
 * switches the page directly. CircleMsgFragment registers with CircleListManager in onCreate and
 * unregisters in onDestroy, refreshing both badges from its counts on load and whenever the counts
 * change. Tab constants serve as channel ids, page positions and badge indices, so their order
 * must match the page classes list.
 */
package com.quavivik.normandy.app.circle.Me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.android.common.fragment.BaseFragment;
import com.quavivik.normandy.R;
import com.quavivik.normandy.activity.BaseActivity;
import com.quavivik.normandy.fragment.ChannelFragment;

import java.util.ArrayList;
import java.util.List;

import o.ChannelItem;
import o.CircleListManager;
import o.EventTracker;

/**
 * Circle Message list.
 *
 */
public class CircleMsgActivity extends BaseActivity
{
    /**
     * Argument key for the tab index, read back in CircleMsgFragment.onCreate.
     */
    private static final String DEFAULT_TAB_ACTION_KEY = "default_tab_action";

    /**
     * Either newly created or found again after recreation; onNewIntent and swipeRight assume it
     * is set.
     */
    private CircleMsgFragment circleMsgFragment;

    /**
     * Launches without a "tab" extra, so the mentions tab is shown first.
     */
    public static void start(Context context)
    {
        Intent startIntent = new Intent(context, CircleMsgActivity.class);
        context.startActivity(startIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_msg);

        setTitle(R.string.msg_list);

        // Must run before the fragment is created, since newInstance2 takes initialTab.
        readTabFromIntent();
        
        // On recreation the FragmentManager restores the fragment itself, so it is looked up by
        // container id instead of adding a second one.
        if (savedInstanceState == null)
        {
            circleMsgFragment = CircleMsgFragment.newInstance2(initialTab);
            getSupportFragmentManager().beginTransaction().add(R.id.circle_msg_container, circleMsgFragment).commit();
        }
        else
        {
            circleMsgFragment = (CircleMsgFragment)getSupportFragmentManager().findFragmentById(R.id.circle_msg_container);
        }
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // setIntent makes readTabFromIntent see the new extras rather than those of the original
        // launch.
        setIntent(intent);

        // readTabFromIntent only ever switches to the reply tab, so an intent without "replyme"
        // leaves the previously chosen tab selected.
        readTabFromIntent();
        circleMsgFragment.setCurrentPage(initialTab);
    }
    
    /**
     * Initialized to the mentions tab; tab values double as ViewPager positions.
     */
    private int initialTab = TAB_AT_ME;
    private static final int TAB_AT_ME = 0;
    private static final int TAB_REPLY_ME = 1;
    private static final String TAB_ATME_KEY = "atme";
    private static final String TAB_REPLYME_KEY = "replyme";

    private void readTabFromIntent()
    {
        // Compared case-insensitively, so "ReplyMe" also selects the reply tab; a missing or other
        // value changes nothing.
        String tabName = getIntent().getStringExtra("tab");
        if (TAB_REPLYME_KEY.equalsIgnoreCase(tabName))
        {
            initialTab = TAB_REPLY_ME;
        }
    }


    @Override
    protected void swipeRight()
    {
        // if circle msg fragment is scrolling : disable below
        if (!circleMsgFragment.isScrolling())
        {
            super.swipeRight();
        }
    }

    /**
     * Each tab change is reported to EventTracker, and badges follow CircleListManager's at and
     * reply counts.
     */
    public static class CircleMsgFragment extends ChannelFragment implements CircleListManager.OnMsgCountListener
    {
        
        /**
         * Read from arguments so the starting tab survives fragment recreation.
         */
        private int defaultTab;

        /**
         * Creates the fragment showing the given tab first.
         */
        static CircleMsgFragment newInstance2(int defaultTab)
        {
            CircleMsgFragment fragment = new CircleMsgFragment();

            // mark fragment arguments
            Bundle args = new Bundle();
            // Stored in arguments rather than a field because arguments are restored with the
            // fragment.
            args.putInt(DEFAULT_TAB_ACTION_KEY, defaultTab);
            fragment.setArguments(args);


            return fragment;
        }

        @Override
        protected void onLoadData()
        {
            // Seeds both badges from the manager's current counts before any change callback
            // arrives.
            updateBadges(CircleListManager.getInstance().getAtCount(), CircleListManager.getInstance().getReplyCount());
        }

        @Override
        public void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            // Paired with unregisterListener in onDestroy; registering without it would keep
            // notifying a destroyed fragment.
            CircleListManager.getInstance().registerListener(this);
            defaultTab = getArguments().getInt(DEFAULT_TAB_ACTION_KEY);
        }


        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
        {
            View view = super.onCreateView(inflater, container, savedInstanceState);
            
            return view;
        }
        
        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
        {
            super.onViewCreated(view, savedInstanceState);
            // Selects the starting page once the base class has finished setting up the view.
            viewPager.setCurrentItem(defaultTab);
        }

        @Override
        protected List<ChannelItem> loadChannels()
        {
            List<ChannelItem> channels = new ArrayList<ChannelItem>();
            // Channel ids use the same tab constants as badge indices in updateBadges.
            ChannelItem atMeChannel = new ChannelItem(getActivity(), TAB_AT_ME, null, R.string.at_me);
            atMeChannel.setTag("at_me");
            channels.add(atMeChannel);
            ChannelItem replyMeChannel = new ChannelItem(getActivity(), TAB_REPLY_ME, null, R.string.reply_me);
            replyMeChannel.setTag("reply_me");
            channels.add(replyMeChannel);
            return channels;
        }

        @Override
        protected ChannelPagerAdapter createPagerAdapter()
        {
            List<Class<? extends BaseFragment>> pageClasses = new ArrayList<Class<? extends BaseFragment>>();
            // Page order must match loadChannels: position 0 mentions, position 1 replies.
            pageClasses.add(AtMeFragment.class);
            pageClasses.add(ReplyMeFragment.class);
            return new ChannelPagerAdapter(getChildFragmentManager(), pageClasses);
        }
        
        @Override
        public void onPageSelected(int position)
        {
            super.onPageSelected(position);
            switch (position)
            {
            case TAB_AT_ME:
                EventTracker.getInstance().onEvent(getActivity(), "society_my_at").send();
                break;
            case TAB_REPLY_ME:
                EventTracker.getInstance().onEvent(getActivity(), "society_my_reply").send();
                break;
            default:
                break;
            }
        }
        
        @Override
        public void onUnreadCountsChanged(int atCount, int replyCount)
        {
            // The unread and reply callbacks both refresh both badges the same way.
            updateBadges(atCount, replyCount);
        }

        @Override
        public void onReplyCountsChanged(int atCount, int replyCount)
        {
            updateBadges(atCount, replyCount);
        }

        @Override
        public void onDestroy()
        {
            super.onDestroy();
            CircleListManager.getInstance().unregisterListener(this);
        }

        /**
         * Example: atCount 3 and replyCount 0 show "3" on the mentions tab and call hideBadgeLater
         * for the reply tab; zero or negative counts never show a badge.
         */
        private void updateBadges(int atCount, int replyCount)
        {
            if (atCount > 0)
            {
                setBadge(TAB_AT_ME, atCount);
            }
            else
            {
                hideBadgeLater(TAB_AT_ME);
            }
            if (replyCount > 0)
            {
                setBadge(TAB_REPLY_ME, replyCount);
            }
            else
            {
                hideBadgeLater(TAB_REPLY_ME);
            }
        }
    }
    
}
