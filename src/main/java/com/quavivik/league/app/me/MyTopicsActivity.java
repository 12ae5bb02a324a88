/*
 * Hosts a two-page pager of the user's posts and replies, and routes results from opened screens
 * back to the page on display. onCreate hands its real work to PermissionAspect's onActivityCreate
 * as a closure built around a join point. onCreateAroundBody then sets the layout, adds or
 * restores the pager fragment, and keeps a reference to it. swipeRight and onActivityResult both
 * depend on that reference. Page changes send a tracking event named after the page.
 */
package com.quavivik.league.app.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quavivik.league.R;
import com.quavivik.league.base.activity.BaseActivity;
import com.quavivik.league.base.fragment.ChannelFragment;

import java.util.ArrayList;
import java.util.List;

import app.core.CommentMenuItem;
import app.core.EventTracker2;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import app.core.MyTopicsOnCreateAction;
import app.core.PermissionAspect;

public class MyTopicsActivity extends BaseActivity {
    /**
     * These ids serve both as channel ids and as page positions in onPageSelected. They must match
     * the order used in createChannels and createPagerAdapter.
     */
    private static final int ACTION_MY_POST = 0;
    private static final int ACTION_MY_REPLY = 1;

    /**
     * Set in onCreateAroundBody, either newly created or found again in the fragment manager after
     * a restore.
     */
    private MyTopicsFragment mMyTopicsFragment;


    public static void start(Context context) {
        Intent intent = new Intent(context, MyTopicsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void swipeRight() {
        // The swipe-back gesture is ignored while the pager is scrolling, so a horizontal swipe
        // between pages does not close the screen.
        if (!mMyTopicsFragment.isScrolling()) {
            super.swipeRight();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go straight to the pager fragment rather than through super.
        mMyTopicsFragment.onActivityResult(requestCode, resultCode, data);
    }


    public static class MyTopicsFragment extends ChannelFragment {

        @Override
        protected List<CommentMenuItem> createChannels() {
            List<CommentMenuItem> channels = new ArrayList<>();

            CommentMenuItem menu = new CommentMenuItem(getActivity(), ACTION_MY_POST, null, R.string.my_posts);
            menu.setKey("my_post");
            channels.add(menu);

            menu = new CommentMenuItem(getActivity(), ACTION_MY_REPLY, null, R.string.my_replies);
            menu.setKey("my_reply");
            channels.add(menu);

            return channels;
        }

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            switch (position) {
                case ACTION_MY_POST:
                    EventTracker2.instance.createTracker(getActivity(), "post_my").track();
                    break;
                case ACTION_MY_REPLY:
                    EventTracker2.instance.createTracker(getActivity(), "reply_my").track();
                    break;
            }
        }

        @Override
        protected ChannelPagerAdapter createPagerAdapter() {
            // The page classes' order must match the channel order above, with posts first and
            // replies second.
            List clazzs = new ArrayList<>();
            clazzs.add(MyPostFragment.class);
            clazzs.add(MyReplyFragment.class);
            return new ChannelPagerAdapter(getChildFragmentManager(), clazzs);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Only the page currently on display receives the result. If no page exists, the
            // result is dropped.
            if (pagerAdapter.getCurrentFragment() != null) {
                pagerAdapter.getCurrentFragment().onActivityResult(requestCode, resultCode, data);
            }
        }
    }


    /**
     * Built once in the static initializer and reused for every onCreate join point.
     */
    private static JoinPoint.StaticPart onCreateStaticPart;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {

        Factory factory = new Factory("MyTopicsActivity.java", MyTopicsActivity.class);
        onCreateStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate",
                "com.quavivik.league.app.me.MyTopicsActivity", "android.os.Bundle", "savedInstanceState", "", "void"),33);
    }

    // Runs the body below through the aspect's around advice.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // A new join point is created on each call, capturing this activity and the saved
            // state.
            JoinPoint thisJoinPoint = Factory.makeJP(onCreateStaticPart, this, this, savedInstanceState);
            PermissionAspect aspect = PermissionAspect.getInstance();
            // The closure carries the activity, the saved state and the join point, so the advice
            // can later run onCreateAroundBody.
            aspect.onActivityCreate(new MyTopicsOnCreateAction(new Object[]{this, savedInstanceState, thisJoinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable ex) {
            // rethrow lets any Throwable from the advice escape unchanged, without being declared.
            // The RuntimeException return type only lets this line compile as a throw.
            throw rethrow(ex);
        }
    }

    /**
     * The real onCreate work, reached when the advice lets the closure proceed.
     */
    public static final void onCreateAroundBody(MyTopicsActivity ajc$this, Bundle savedInstanceState, JoinPoint join_point) {
        ajc$this.superOnCreate(savedInstanceState);
        ajc$this.setContentView(R.layout.activity_my_topics);
        ajc$this.setTitle(R.string.forums_my);

        // A new fragment is added only on a fresh start. After a restore, the fragment manager has
        // already recreated it in the container, so adding another would duplicate it.
        if (savedInstanceState == null) {
            ajc$this.mMyTopicsFragment = new MyTopicsFragment();
            ajc$this.getSupportFragmentManager().beginTransaction()
                    .add(R.id.my_posts_container, ajc$this.mMyTopicsFragment)
                    .commit();
        } else {
            ajc$this.mMyTopicsFragment = (MyTopicsFragment) ajc$this.getSupportFragmentManager().findFragmentById(R.id.my_posts_container);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * A static method cannot call super.onCreate, so this instance method does it on behalf of
     * onCreateAroundBody.
     */
    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
