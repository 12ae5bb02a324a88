/*
 * Lists the topics the user has saved as favorites and lets them be removed while edit mode is on.
 * fetchPage requests favorites of type "circleTopic", and MyTopicLoadCallback receives each page
 * together with this fragment. MyTopicAdapter draws each FavoriteInfo and parses the poster out of
 * its extra properties. Edit state lives in the fragment's editMode and editAllowed fields: an
 * EventNotifier event with key 1 changes editMode only when editAllowed is set, and each rebind
 * then shows or hides the delete button on every row. Deleting calls deleteFavorite with a
 * DeleteTopicCallback that is given the row position.
 */
package com.quavivik.normandy.app.circle.Me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.android.sdk.model.FavoriteInfo;
import com.quavivik.android.sdk.model.Property;
import com.quavivik.league.api.model.circle.BaseCircleUserInfo;
import com.quavivik.android.uikit.CircleImageView;
import com.quavivik.normandy.R;
import com.quavivik.league.app.topic.TopicDetailActivity;
import com.quavivik.hsbase.fragment.PageListFragment;
import com.quavivik.normandy.view.SwipeRefreshPageListView;

import java.util.List;

import app.core.AccountManager3;
import app.core.BaseListAdapter;
import common.CircleMemberApi;
import common.DeleteTopicCallback;
import common.DeleteTopicClickListener;
import common.EventNotifier;
import app.core.ImageLoader;
import common.ItemAdapter;
import app.core.JsonUtils;
import common.MyTopicLoadCallback;
import app.core.TimeFormatter;
import common.TopicItemClickListener;

public class MyTopicFragment extends PageListFragment<FavoriteInfo>
{
   /**
    * Checked only in onActivityResult, where a RESULT_OK with this code reloads the list.
    */
   private static final int REQUEST_CODE_TOPIC = 10002;

   /**
    * editMode decides whether rows show delete buttons and whether onItemClick opens topics, and
    * editAllowed decides whether the key-1 event may change editMode. Both start false, so a new
    * fragment shows no delete buttons until setEditAllowed(true) is called and then an event
    * arrives.
    */
   private boolean editMode = false;
   private boolean editAllowed = false;

   @Override
   public void onItemClick(AdapterView<?> parent, View view, int position, long id)
   {
      // In edit mode a tap does nothing here; otherwise the favorite's ID is used as the topic id
      // for TopicDetailActivity.
      if (!editMode)
      {
         FavoriteInfo data = (FavoriteInfo)parent.getAdapter().getItem(position);
         TopicDetailActivity.start(getActivity(), data.getID(), false, "post_my");
      }
   }

   @Override
   public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                            @Nullable Bundle savedInstanceState)
   {
      View root = super.onCreateView(inflater, container, savedInstanceState);
      mLoadingView.setNoDataTipsText(getString(R.string.no_data));

      return root;
   }

   @Override
   protected void initListView()
   {
      super.initListView();
      mContentListView.setDividerHeight(0);
      mContentListView.setDivider(getResources().getDrawable(R.drawable.transparent));
      mListView.setBackgroundColor(getResources().getColor(R.color.translate_gray));
   }

   @Override
   protected void fetchPage(final SwipeRefreshPageListView.LoadState loadState, int loadCount,
                            int pageIndex)
   {
      // The page number is read from mListView.getCurrentPage() and the token from
      // AccountManager3; the callback is also given this fragment.
      CircleMemberApi.getFavorites(loadCount, mListView.getCurrentPage(), "circleTopic", AccountManager3.getInstance().getAccessToken(), new MyTopicLoadCallback(this, getActivity(), mListView, loadState, mLoadingView));
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data)
   {
      super.onActivityResult(requestCode, resultCode, data);
      if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_TOPIC)
      {
         loadData(SwipeRefreshPageListView.LoadState.REFRESH);
      }
   }

   @Override
   protected BaseListAdapter<FavoriteInfo> createAdapter(Context context, List<FavoriteInfo> dataBase)
   {
      return new MyTopicAdapter(context, dataBase);
   }

   /**
    * Each adapter registers itself with EventNotifier in its constructor, so edit-mode events
    * reach it as soon as the list has an adapter.
    */
   public class MyTopicAdapter extends ItemAdapter<FavoriteInfo> implements EventNotifier.OnEventListener
   {
      /**
       * Holds the same list reference that was passed to the constructor.
       */
      public List<FavoriteInfo> items;

      // Lets listeners outside this class trigger the private delete request
      public static void deleteTopic(MyTopicAdapter adapter, long itemId, int position)
      {
         adapter.deleteTopic(itemId, position);
      }

      public MyTopicAdapter(Context context, List<FavoriteInfo> dataBase)
      {
         super(context, dataBase);
         items = dataBase;
         EventNotifier.getInstance().register(this);
      }

      @Override
      protected View newView(LayoutInflater inflater, ViewGroup parent, int type)
      {
         View view = inflater.inflate(R.layout.my_favorite_topic_item, null);
         TopicViewHolder holder = new TopicViewHolder();
         holder.image = (CircleImageView)view.findViewById(R.id.image);
         holder.title = (TextView)view.findViewById(R.id.title);
         holder.description = (TextView)view.findViewById(R.id.description);
         holder.time = (TextView)view.findViewById(R.id.time);
         holder.deleteButton = (ImageView)view.findViewById(R.id.delete_image_view);
         view.setTag(holder);
         return view;
      }

      @Override
      protected void bindView(View view, FavoriteInfo item, final int position, ViewGroup parent)
      {
         TopicViewHolder holder = (TopicViewHolder)view.getTag();

         // For example, a stored poster value of {\"name\":\"A\"} becomes {"name":"A"} before
         // JsonUtils parses it into BaseCircleUserInfo.
         String extProperty = item.getExtProperty();

         // The poster is stored as escaped JSON inside the extra properties
         BaseCircleUserInfo circleUserInfo = JsonUtils
                 .fromJson(Property.getExtraPropertyValue(extProperty, "poster").replace("\\\"", "\""),
                         BaseCircleUserInfo.class);

         // If parsing yields null, no avatar is loaded and the description below is set to an
         // empty string.
         if (circleUserInfo != null)
         {
            ImageLoader.display(circleUserInfo.getAvatarUrl(), holder.image, ImageLoader.ImageType.AVATAR);
         }

         // String.valueOf turns a null title or time string into the text "null" instead of
         // throwing.
         holder.title.setText(String.valueOf(item.getTitle()));
         holder.description.setText(String.valueOf(circleUserInfo != null ? circleUserInfo.getName() : ""));
         holder.time.setText(String.valueOf(TimeFormatter.format(item.getTime(), false)));
         // Visibility is worked out again on each bind, which is why setEditMode only needs
         // notifyDataSetChanged to show or hide every delete button.
         holder.deleteButton.setVisibility(isEditMode(MyTopicFragment.this) ? View.VISIBLE : View.GONE);

         // Listeners are replaced on each bind, so a recycled row always acts on its current item
         // and position.
         holder.deleteButton.setOnClickListener(new DeleteTopicClickListener(this, item, position));
         view.setOnClickListener(new TopicItemClickListener(this, item));
      }

      private void deleteTopic(long itemId, final int position)
      {
         // Removes the favorite of type "circleTopic" by id; DeleteTopicCallback gets the adapter
         // and the row position for handling the response.
         CircleMemberApi
                 .deleteFavorite(itemId, "circleTopic", AccountManager3.getInstance().getAccessToken(), new DeleteTopicCallback(this, getActivity(), position));
      }

      class TopicViewHolder
      {
         private CircleImageView image;
         private TextView title;
         private TextView description;
         private TextView time;
         private ImageView deleteButton;
      }

      @Override
      public void onEvent(int key, boolean data)
      {
         // key 1 switches the edit mode of the list
         if (key == 1 && editAllowed)
         {
            setEditMode(data);
         }
      }

      /**
       * Writes the outer fragment's flag and then rebinds all rows, so the delete buttons follow
       * the new value.
       */
      public void setEditMode(boolean editMode)
      {
         MyTopicFragment.this.editMode = editMode;
         this.notifyDataSetChanged();
      }
   }

   /**
    * This static accessor and setEditAllowed let the adapter and outside listeners read or set the
    * fragment's private flags.
    */
   public static boolean isEditMode(MyTopicFragment topicFragment)
   {
      return topicFragment.editMode;
   }

   /**
    * Returns the value it has just stored.
    */
   public static boolean setEditAllowed(MyTopicFragment topicFragment, boolean editAllowed)
   {
      topicFragment.editAllowed = editAllowed;
      return editAllowed;
   }
}
