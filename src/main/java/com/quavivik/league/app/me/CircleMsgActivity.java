/*
 * Shows two message tabs, mentions and replies, inside a nested CircleMsgFragment whose pager
 * pages are AtMeFragment and ReplyMeFragment. An optional "tab" intent extra chooses the starting
 * tab, both at launch and when a new intent reaches a running instance. For its lifetime, the
 * fragment registers with CircleMsgManager and turns the mention and reply counts into badges on
 * tab 0 and tab 1. Tab order is fixed across createChannels, createPagerAdapter, onPageSelected
 * and the badge indices, so all four must change together.
 */
package com.quavivik.league.app.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.league.R;
import com.quavivik.league.base.activity.BaseActivity;
import com.quavivik.league.base.fragment.ChannelFragment;

import java.util.ArrayList;
import java.util.List;

import app.core.CircleMsgManager;
import app.core.CommentMenuItem;
import app.core.EventTracker2;

/**
 * 消息列表页面
 */
public class CircleMsgActivity extends BaseActivity {

    private static final String DEFAULT_TAB_ACTION = "default_tab_action";

    private static final String TAB_AT_ME = "atme";
    private static final String TAB_REPLY_ME = "replyme";

    private static final int ACTION_AT_ME = 0;
    private static final int ACTION_REPLY_ME = 1;

    private CircleMsgFragment mCircleMsgFragment;

    /**
     * Starts at the mentions tab and only ever changes to the replies tab; an intent without
     * "replyme" leaves the previous choice in place.
     */
    private int mToBeShowedTab = ACTION_AT_ME;

    public static void start(Context context) {
        context.startActivity(new Intent(context, CircleMsgActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_msg);
        setTitle(R.string.msg_list);
        // Must run before the fragment is created so that newInstance receives the chosen tab.
        handleIntent();
        // Only a fresh start adds the fragment; after recreation the FragmentManager has already
        // restored it, so it is looked up by container id to avoid a second copy.
        if (savedInstanceState == null) {
            mCircleMsgFragment = CircleMsgFragment.newInstance(mToBeShowedTab);
            getSupportFragmentManager().beginTransaction().add(R.id.circle_msg_container, mCircleMsgFragment).commit();
        } else {
            mCircleMsgFragment = (CircleMsgFragment) getSupportFragmentManager().findFragmentById(R.id
                    .circle_msg_container);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that handleIntent, which reads getIntent, sees the new
        // extras.
        setIntent(intent);
        handleIntent();
        mCircleMsgFragment.setCurrentPage(mToBeShowedTab);
    }

    private void handleIntent() {
        String tab = getIntent().getStringExtra("tab");
        // Case-insensitive, so "ReplyMe" also selects the replies tab; any other value, or no
        // extra, changes nothing.
        if (TAB_REPLY_ME.equalsIgnoreCase(tab)) {
            mToBeShowedTab = ACTION_REPLY_ME;
        }
    }

    @Override
    protected void swipeRight() {
        // Skips the base swipe-right handling while the fragment reports scrolling, so swiping
        // between pages does not also act on the activity.
        if (!mCircleMsgFragment.isScrolling()) {
            super.swipeRight();
        }
    }

    public static class CircleMsgFragment extends ChannelFragment implements CircleMsgManager.CountListener {

        private int defaultTab;

        static CircleMsgFragment newInstance(int defaultTab) {
            CircleMsgFragment fragment = new CircleMsgFragment();
            // Arguments survive fragment recreation; onCreate reads this bundle, so a fragment
            // made without newInstance has null arguments and fails there.
            Bundle bundle = new Bundle();
            bundle.putInt(DEFAULT_TAB_ACTION, defaultTab);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public void lazyLoad() {
            // Shows badges from the manager's current counts; later changes arrive through the
            // CountListener callbacks.
            updateTabBadges(CircleMsgManager.getInstance().getAtMeCount(), CircleMsgManager.getInstance().getReplyMeCount());
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Registered here and removed in onDestroy, which ties the manager's listener entry to
            // this fragment's lifetime.
            CircleMsgManager.getInstance().addListener(this);
            Bundle bundle = getArguments();
            defaultTab = bundle.getInt(DEFAULT_TAB_ACTION);
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
                savedInstanceState) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            viewPager.setCurrentItem(defaultTab);
        }

        @Override
        protected List<CommentMenuItem> createChannels() {
            List<CommentMenuItem> commentMenuItemList = new ArrayList<>();
            CommentMenuItem commentMenuItem = new CommentMenuItem(getActivity(), 0, null,
                    R.string.at_me);
            commentMenuItem.setKey("at_me");
            commentMenuItemList.add(commentMenuItem);
            commentMenuItem = new CommentMenuItem(getActivity(), 1, null, R.string.reply_me);
            commentMenuItem.setKey("reply_me");
            commentMenuItemList.add(commentMenuItem);
            return commentMenuItemList;
        }

        @Override
        protected ChannelPagerAdapter createPagerAdapter() {
            List classList = new ArrayList<>();
            classList.add(AtMeFragment.class);
            classList.add(ReplyMeFragment.class);

            return new ChannelPagerAdapter(getChildFragmentManager(), classList);
        }

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            switch (position) {
                case 0:
                    EventTracker2.INSTANCE.forEvent(getActivity(), "society_my_at").send();
                    break;
                case 1:
                    EventTracker2.INSTANCE.forEvent(getActivity(), "society_my_reply").send();
                    break;
            }
        }

        @Override
        public void onAtMeCountChanged(int atCount, int replyCount) {
            updateTabBadges(atCount, replyCount);
        }

        @Override
        public void onReplyMeCountChanged(int atCount, int replyCount) {
            updateTabBadges(atCount, replyCount);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            CircleMsgManager.getInstance().removeListener(this);
        }

        private void updateTabBadges(int atCount, int replyCount) {
            // Example: atCount 3 and replyCount 0 show 3 on tab 0 and hide tab 1's badge after a
            // delay; negative counts also hide.
            if (atCount > 0) {
                setBadge(0, atCount);
            } else {
                hideBadgeAfterDelay(0);
            }
            if (replyCount > 0) {
                setBadge(1, replyCount);
            } else {
                hideBadgeAfterDelay(1);
            }

        }
    }

}
