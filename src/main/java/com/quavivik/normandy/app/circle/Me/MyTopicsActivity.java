/*
 * Hosts a two-tab screen for the user's posts and replies inside a ChannelFragment. On first
 * creation onCreate adds MyTopicsFragment; after a recreation it looks the same fragment up again.
 * That fragment builds two channels and a pager over MyPostFragment and MyReplyFragment, and it
 * sends a tracking event when a tab is selected. Activity results pass from the activity to that
 * fragment, which forwards them only to the page now shown, where the request codes decide whether
 * to refresh.
 */
package com.quavivik.normandy.app.circle.Me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quavivik.normandy.R;
import com.quavivik.normandy.activity.BaseActivity;
import com.quavivik.normandy.fragment.ChannelFragment;

import java.util.ArrayList;
import java.util.List;

import common.ChannelItem;
import app.core.EventTracker;

public class MyTopicsActivity extends BaseActivity
{
   /**
    * Launches this screen from any Context with an explicit intent that carries no extras.
    */
   public static void start(Context context)
   {
      context.startActivity(new Intent(context, MyTopicsActivity.class));
   }

   /**
    * These tab indices are passed to each ChannelItem and matched against pager positions in
    * onPageSelected, so their order must follow the fragments list in createPagerAdapter.
    */
   private static final int TAB_POSTS = 0;

   private static final int TAB_REPLIES = 1;

   private MyTopicsFragment topicsFragment;

   @Override
   protected void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_my_topics);
      setTitle(R.string.forums_my);

      // On recreation the FragmentManager has already restored the fragment, so adding it again
      // would stack a second copy; the existing one is found by its container id instead.
      if (savedInstanceState == null)
      {
         topicsFragment = new MyTopicsFragment();
         getSupportFragmentManager().beginTransaction()
                 .add(R.id.my_posts_container, topicsFragment)
                 .commit();
      }
      else
      {
         topicsFragment = (MyTopicsFragment)getSupportFragmentManager()
                 .findFragmentById(R.id.my_posts_container);
      }
   }

   @Override
   protected void swipeRight()
   {
      // The swipe gesture reaches the base class only while the fragment reports that it is not
      // scrolling.
      if (!topicsFragment.isScrolling())
      {
         super.swipeRight();
      }
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data)
   {
      topicsFragment.onActivityResult(requestCode, resultCode, data);
   }

   public static class MyTopicsFragment extends ChannelFragment
   {

      @Override
      protected List<ChannelItem> loadChannels()
      {
         List<ChannelItem> channels = new ArrayList<>();
         ChannelItem channel1 = new ChannelItem(getActivity(), TAB_POSTS, null, R.string.my_posts);
         // The tags "my_post" and "my_reply" are the same strings used as event names in
         // onPageSelected.
         channel1.setTag((Object)"my_post");
         channels.add(channel1);
         ChannelItem channel2 = new ChannelItem(getActivity(), TAB_REPLIES, null, R.string.my_replies);
         channel2.setTag((Object)"my_reply");
         channels.add(channel2);
         return channels;
      }

      @Override
      public void onPageSelected(int position)
      {
         super.onPageSelected(position);
         switch (position)
         {
            case TAB_POSTS:
               // Each tab selection sends one tracking event named after that tab; any other
               // position sends nothing.
               EventTracker.getInstance().event(getActivity(), "post_my").send();
               break;
            case TAB_REPLIES:
               EventTracker.getInstance().event(getActivity(), "reply_my").send();
               break;
            default:
               break;
         }
      }

      @Override
      protected ChannelPagerAdapter createPagerAdapter()
      {
         // Fragment classes, not instances, are listed; their order must match TAB_POSTS and
         // TAB_REPLIES.
         List fragments = new ArrayList<>();
         fragments.add(MyPostFragment.class);
         fragments.add(MyReplyFragment.class);
         return new ChannelPagerAdapter(getChildFragmentManager(), fragments);
      }

      @Override
      public void onActivityResult(int requestCode, int resultCode, Intent data)
      {
         // With no current page the result is dropped; otherwise only the tab on screen compares
         // the request code.
         if (pagerAdapter.getCurrentFragment() != null)
         {
            pagerAdapter.getCurrentFragment()
                    .onActivityResult(requestCode, resultCode, data);
         }
      }
   }
}
