/*
 * Lists the user's favorited news items page by page, opens a news detail screen on tap, and can
 * switch every row into delete mode. Paging goes through fetchPage with a FavoriteNewsCallback,
 * and rows come from FavoriteNewsAdapter. The adapter registers with FavoriteEditManager when
 * created; when the manager reports an edit state for tab 0 and deleteEnabled is true, it sets the
 * fragment's deleteMode and redraws rows so delete buttons appear or disappear. Tapping a delete
 * button sends a delete request for that favorite, passing the adapter and row position to
 * DeleteFavoriteCallback.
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
import com.quavivik.normandy.R;
import com.quavivik.normandy.app.card.news.NewsDetailActivity;
import com.quavivik.normandy.fragment.PageListFragment;
import com.quavivik.normandy.view.SwipeRefreshPageListView;
import com.makeramen.RoundedImageView;

import java.util.List;

import o.AccountManager;
import o.BaseListAdapter;
import o.CircleIdParser;
import o.CircleMemberApi;
import o.DeleteFavoriteCallback;
import o.FavoriteEditManager;
import o.FavoriteNewsCallback;
import o.ImageLoader;
import o.ItemAdapter;
import o.TimeFormatter;

public class MyNewsFragment extends PageListFragment<FavoriteInfo>
{
	/**
	 * A RESULT_OK with this request code reloads the list from the start.
	 */
	private static final int REQUEST_CODE_NEWS = 10001;
	/**
	 * Shared by onItemClick and every row bind; changed only through setEditMode.
	 */
	private boolean deleteMode = false;
    /**
     * Edit state changes are applied only while this is true, so edit toggles do nothing until it
     * is set.
     */
    private boolean deleteEnabled = false;

    /**
     * Sets the flag on the given fragment and returns the same value passed in.
     */
    public static boolean setDeleteEnabled(MyNewsFragment fragment, boolean enabled)
    {
        fragment.deleteEnabled = enabled;
        return enabled;
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Taps are ignored in delete mode so they don't open a detail screen while rows are being
		// removed.
		if (!deleteMode)
		{
			FavoriteInfo item = (FavoriteInfo)parent.getAdapter().getItem(position);
			if (item == null)
			{
				return;
			}

			long newsID = item.getID();
			// The card id comes from the item's "cardID" extra property and is turned into a long
			// by CircleIdParser before being passed on as a string.
			String cardId = Property.getExtraPropertyValue(item.getExtProperty() ,"cardID");
			long cardID = CircleIdParser.parseId(cardId);
			NewsDetailActivity.startByID(getActivity(), String.valueOf(newsID), String.valueOf(cardID), "favorite");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		View view = super.onCreateView(inflater, container, savedInstanceState);
		loadingView.setNoDataTipsText(getString(R.string.no_data));
		return view;
	}

	@Override
	protected void initListView()
	{
		super.initListView();
		contentListView.setDividerHeight(0);
		contentListView.setDivider(getResources().getDrawable(R.drawable.transparent));
		listView.setBackgroundColor(getResources().getColor(R.color.translate_gray));
	}

	@Override
	protected void fetchPage(SwipeRefreshPageListView.LoadType action, int pageIndex, int pageSize)
	{
        // Requests favorites of type "news" for the logged-in user.
        CircleMemberApi.getFavorites(pageIndex, pageSize, "news",
                AccountManager.getInstance().getUserId(), new FavoriteNewsCallback(this, getActivity(), listView, action, loadingView));
    }
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent dataIntent)
	{
		super.onActivityResult(requestCode, resultCode, dataIntent);
		if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_NEWS)
		{
			loadData(SwipeRefreshPageListView.LoadType.REFRESH);
		}
	}

	@Override
	protected BaseListAdapter<FavoriteInfo> createAdapter(Context context, List<FavoriteInfo> data)
	{
		return new FavoriteNewsAdapter(context, data);
	}
	
	public class FavoriteNewsAdapter extends ItemAdapter<FavoriteInfo> implements FavoriteEditManager.OnEditStateListener
	{
	    /**
	     * Holds the same list reference given to the base adapter.
	     */
	    private List<FavoriteInfo> items;

		public FavoriteNewsAdapter(Context c, List<FavoriteInfo> data)
		{
			super(c, data);
			items = data;
            // Registering in the constructor means each adapter created here stays a listener
            // until FavoriteEditManager is cleared.
            FavoriteEditManager.getInstance().addListener(this);
		}

		@Override
		protected View createItemView(LayoutInflater inflater, ViewGroup parent, int viewType)
		{
			View view = inflater.inflate(R.layout.my_favorite_news_item, null);
			FavoriteNewsViewHolder holder = new FavoriteNewsViewHolder();
			holder.coverImage = (RoundedImageView)view.findViewById(R.id.image);
			holder.titleText = (TextView)view.findViewById(R.id.title);
			holder.descriptionText = (TextView)view.findViewById(R.id.description);
			holder.timeText = (TextView)view.findViewById(R.id.time);
			holder.deleteButton = (ImageView)view.findViewById(R.id.delete_image_view);
			view.setTag(holder);
			return view;
		}

		@Override
		protected void bindView(View view, FavoriteInfo item, final int position, ViewGroup parent)
		{
		    // Final copies let the click listener below capture this row's item and position.
		    final FavoriteInfo info = item;
			FavoriteNewsViewHolder holder = (FavoriteNewsViewHolder)view.getTag();
			String coverUrl = Property.getExtraPropertyValue(item.getExtProperty() ,"imageUrl");
			ImageLoader.displayImage(coverUrl, holder.coverImage);
			holder.titleText.setText(String.valueOf(item.getTitle()));
			String menuName = Property.getExtraPropertyValue(item.getExtProperty() ,"newsMenuName");
			holder.descriptionText.setText(menuName);
			holder.timeText.setText(String.valueOf(TimeFormatter.format(item.getTime(), false)));

            // Recomputed on every bind, so notifyDataSetChanged in setEditMode is enough to update
            // all visible rows.
            holder.deleteButton.setVisibility(deleteMode?View.VISIBLE:View.GONE);
            holder.deleteButton.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View view)
                {
                    // Uses the position captured at bind time as the index handed to the delete
                    // callback.
                    deleteFavorite(info.getID(), position);
                }
            });
		}
		
		class FavoriteNewsViewHolder
		{
			private RoundedImageView coverImage;
			private TextView titleText;
			private TextView descriptionText;
			private TextView timeText;
			private ImageView deleteButton;
		}

        private void deleteFavorite(long id, final int index)
        {
            CircleMemberApi.deleteFavorite(id, "news",
                AccountManager.getInstance().getUserId(),new DeleteFavoriteCallback(this, MyNewsFragment.this.getActivity(), index));
        }

        @Override
        public void onTabEditStateChanged(int tabIndex, boolean isInEditMode)
        {
            // Tab 0 is the news page, so toggles sent for the topic tab (1) are ignored here.
            if(tabIndex == 0)
            {
                if(deleteEnabled)
                {
                    setEditMode(isInEditMode);
                }
            }
        }

        public void setEditMode(boolean isEditMode)
        {
            deleteMode = isEditMode;
            // Redraws rows so each bind picks up the new deleteMode.
            notifyDataSetChanged();
        }
	}
}
