/*
 * Shows the user's favorited news items as a paged, pull-to-refresh list, using PageListFragment
 * for paging and an adapter that is rebuilt from the fetched items. In normal mode, tapping a row
 * opens the news detail screen. In delete mode, each row shows a remove icon that asks the server
 * to unfavorite the item and drops it from the list. Delete mode is switched by events from the
 * DeleteStateManager singleton, with which each adapter registers. The fragment and its adapter
 * share the deleteMode and dataChanged flags.
 */
package com.quavivik.normandy.app.me;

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

import com.quavivik.hsbase.api.apimodel.BaseRequestListData;
import com.quavivik.hsbase.fragment.PageListFragment;
import com.quavivik.hsinterface.http.AbsRequestData;
import com.quavivik.hssubtask.news.NewsDetailActivity;
import com.quavivik.hsview.roundimageview.RoundedImageView;
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView;
import com.quavivik.league.api.model.BooleanRequestData;
import com.quavivik.league.api.model.FavoriteInfo;
import com.quavivik.league.api.model.FavoriteListResult;
import com.quavivik.league.api.model.Property;
import com.quavivik.normandy.R;

import java.util.List;

import app.core.BaseListAdapter;
import app.core.BaseNewsAdapter;
import app.core.BooleanRequestCallback;
import app.core.CardIdParser;
import app.core.DateFormatter;
import app.core.DeleteStateManager;
import app.core.ImageLoader5;
import app.core.SocialApi;
import app.core.StatusListCallback;
import app.core.ToastUtils3;
import app.core.UserSession;

public class MyNewsFragment extends PageListFragment<FavoriteInfo> {
    private static final int REQUEST_CODE_REFRESH = 10001;

    /**
     * Read by both the click handler and every row bind; it is written only through
     * NewsAdapter.setDeleteMode.
     */
    private boolean deleteMode = false;
    /**
     * Starts false and becomes true after the first successful load that is not an update. Until
     * then, delete-state events are ignored.
     */
    private boolean dataChanged = false;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
        // In delete mode, taps on a row do nothing, so only the remove icon reacts.
        if (!deleteMode) {
            FavoriteInfo news = (FavoriteInfo) parent.getAdapter().getItem(position);
            if (news == null) {
                return;
            }
            long newId = news.getID();
            // The menu id is not a field of FavoriteInfo; it is read from the "cardID" extra
            // property and converted by CardIdParser before being passed to the detail screen as a
            // string.
            long newsMenuId = CardIdParser.parse(Property.getExtraPropertyValue(news.getExtProperty(), "cardID"));
            NewsDetailActivity.startByID(getActivity(), String.valueOf(newId), String.valueOf(newsMenuId), "favorite");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Set after super.onCreateView, because dataRequestView is expected to exist only once the
        // base view is built.
        dataRequestView.setNoDataTipsText(getString(R.string.no_data));
        return view;
    }

    @Override
    protected void initListView() {
        super.initListView();
        listView.setDividerHeight(0);
        // Dividers are hidden twice over, with zero height and a transparent drawable, and the
        // gray list background shows between the cards instead.
        listView.setDivider(getResources().getDrawable(R.drawable.transparent));
        refreshListView.setBackgroundColor(getResources().getColor(R.color.translate_gray));
    }

    @Override
    protected void requestData(SwipeRefreshPageListView.LoadDataType loadType, int page, int pageSize) {
        // The page size is taken from refreshListView, not from the pageSize argument. The "news"
        // type selects this kind of favorite, and the session token identifies the user.
        SocialApi.getFavorites(page, refreshListView.getPageSize(), "news", UserSession.instance.getUserToken(), new StatusListCallback(getActivity(), refreshListView, loadType, dataRequestView) {

            @Override
            public void onRequestSuccess(AbsRequestData data, int statusCode, boolean isUpdate) {
                // Both success paths cast the result to FavoriteListResult and funnel into
                // onSuccessResult, so single-object and list responses are handled the same way.
                onSuccessResult((FavoriteListResult) data, statusCode, isUpdate);
            }

            @Override
            public void onListSuccess(BaseRequestListData data, int statusCode, boolean isUpdate) {
                onSuccessResult((FavoriteListResult) data, statusCode, isUpdate);
            }

            public void onSuccessResult(FavoriteListResult data, int statusCode, boolean isUpdate) {
                // The base callback fills the list and updates the refresh view first; only after
                // that is the flag set.
                super.onListSuccess(data, statusCode, isUpdate);
                if (!isUpdate) {
                    dataChanged = true;
                }
            }

        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the result code and this fragment's request code must match; any other result is
        // left to the base class.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_REFRESH) {
            loadDataOfType(SwipeRefreshPageListView.LoadDataType.REFRESH);
        }
    }

    @Override
    protected BaseListAdapter<FavoriteInfo> createAdapter(Context context, List<FavoriteInfo> data) {
        return new NewsAdapter(context, data);
    }

    public class NewsAdapter extends BaseNewsAdapter implements DeleteStateManager.DeleteStateListener {
        private List<FavoriteInfo> list;

        /**
         * The adapter keeps the same list reference it was given, so removals from list change the
         * rows it shows once notifyDataSetChanged runs.
         */
        public NewsAdapter(Context context, List<FavoriteInfo> data) {
            super(context, data);
            list = data;
            // Each new adapter registers itself with the singleton, so delete-state changes reach
            // it.
            DeleteStateManager.getInstance().register(this);
        }

        @Override
        protected View createView(LayoutInflater inflater, ViewGroup parent) {
            // Inflated without a parent, and the holder is stored in the view's tag; bindItem
            // reads the subviews back from that tag instead of calling findViewById on every bind.
            View view = inflater.inflate(R.layout.my_favorite_news_item, null);
            final NewsViewHolder viewHolder = new NewsViewHolder();
            viewHolder.image = (RoundedImageView) view.findViewById(R.id.image);
            viewHolder.title = (TextView) view.findViewById(R.id.title);
            viewHolder.description = (TextView) view.findViewById(R.id.description);
            viewHolder.time = (TextView) view.findViewById(R.id.time);
            viewHolder.deleteImageView = (ImageView) view.findViewById(R.id.delete_image_view);
            view.setTag(viewHolder);
            return view;
        }

        @Override
        protected void fillView(View view, Object item, int position, ViewGroup parent) {
            bindItem(view, (FavoriteInfo) item, position, parent);
        }

        protected void bindItem(View view, final FavoriteInfo newsInfo, final int position, ViewGroup parent) {
            NewsViewHolder holder = (NewsViewHolder) view.getTag();
            // Both the image URL and the subtitle text come from extra properties of the favorite,
            // not from fields on FavoriteInfo.
            ImageLoader5.INSTANCE.displayImage(Property.getExtraPropertyValue(newsInfo.getExtProperty(), "imageUrl"), holder.image);
            holder.title.setText(String.valueOf(newsInfo.getTitle()));
            holder.description.setText(Property.getExtraPropertyValue(newsInfo.getExtProperty(), "newsMenuName"));
            holder.time.setText(String.valueOf(DateFormatter.formatTime(newsInfo.getTime(), false)));

            // Rows are recycled, so visibility and the click listener are set again on every bind,
            // so that a reused view carries the current mode and the current item's id.
            holder.deleteImageView.setVisibility(deleteMode ? View.VISIBLE : View.GONE);
            holder.deleteImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelFavorite(newsInfo.getID(), position);
                }
            });
        }

        private void cancelFavorite(final long favoriteId, final int position) {
            // Taken when the click happens; the toasts in the callbacks use the application
            // context, not the activity.
            final Context appContext = getActivity().getApplicationContext();
            SocialApi.removeFavorite(favoriteId, "news", UserSession.instance.getUserToken(), new BooleanRequestCallback(getActivity()) {

                @Override
                public void onRequestSuccess(AbsRequestData data, int statusCode) {
                    onCancelSuccess((BooleanRequestData) data, statusCode);
                }

                @Override
                public boolean onRequestFail(AbsRequestData data, int statusCode) {
                    return onCancelFailure((BooleanRequestData) data, statusCode);
                }

                public void onCancelSuccess(BooleanRequestData data, int statusCode) {
                    // The request can succeed at the HTTP level while the server still reports a
                    // failure, which is shown with the fail toast.
                    if (data.isSuccess()) {
                        // Matching is done by ID rather than by the captured position, because
                        // earlier removals may have shifted the rows. The loop stops at the first
                        // match, so only one entry is removed, and nothing changes if no entry
                        // matches.
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getID() == favoriteId) {
                                list.remove(i);
                                break;
                            }
                        }
                        notifyDataSetChanged();
                        ToastUtils3.show(appContext.getString(R.string.cancel_favorite_success));
                    } else {
                        ToastUtils3.show(appContext.getString(R.string.cancel_favorite_fail));
                    }
                }

                public boolean onCancelFailure(BooleanRequestData data, int statusCode) {
                    // The base failure handling runs first, then the fail toast is shown, and
                    // false is returned to the caller.
                    super.onRequestFail(data, statusCode);
                    ToastUtils3.show(appContext.getString(R.string.cancel_favorite_fail));
                    return false;
                }

            });
        }

        class NewsViewHolder {
            private RoundedImageView image;
            private TextView title;
            private TextView description;
            private TextView time;
            private ImageView deleteImageView;
        }

        @Override
        public void onDeleteStateChanged(int index, boolean mode) {
            // Only index 0 is acted on, and only after the data has loaded once. Other indexes,
            // and events that arrive before the first load, leave the mode unchanged.
            if (index == 0 && dataChanged) {
                setDeleteMode(mode);
            }
        }

        public void setDeleteMode(boolean mode) {
            // The flag lives on the outer fragment, so onItemClick sees the same mode;
            // notifyDataSetChanged rebinds the rows so the icons appear or disappear.
            MyNewsFragment.this.deleteMode = mode;
            notifyDataSetChanged();
        }
    }
}
