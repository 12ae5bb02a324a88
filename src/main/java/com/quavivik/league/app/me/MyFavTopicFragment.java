/*
 * Shows the signed-in user's favorite topics as a paged list and lets them remove favorites while
 * the list is in edit mode. requestData fetches "circleTopic" favorites through SocialApi with the
 * session token, and StatusListCallback feeds each page into the base PageListFragment.
 * EditModeManager notifies the adapter, which sets the shared editMode flag and redraws. Edit mode
 * shows a delete button on each row and makes row taps do nothing. A delete reaches the server
 * first, and the row is dropped from the adapter's list only when the server reports success.
 */
package com.quavivik.league.app.me;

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
import com.quavivik.hsinterface.http.AbsRequestData;
import com.quavivik.android.uikit.CircleImageView;
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView;
import com.quavivik.league.R;
import com.quavivik.league.api.model.BooleanRequestData;
import com.quavivik.league.api.model.FavoriteInfo;
import com.quavivik.league.api.model.FavoriteListResult;
import com.quavivik.league.api.model.Property;
import com.quavivik.league.api.model.circle.BaseCircleUserInfo;
import com.quavivik.league.app.topic.TopicDetailActivity;
import com.quavivik.league.base.fragment.PageListFragment;

import java.util.List;

import app.core.CommentCallback;
import app.core.EditModeManager;
import app.core.ImageLoader5;
import app.core.ImageOptions2;
import app.core.BaseListAdapter;
import app.core.AppContext;
import app.core.JsonUtils;
import app.core.ListUtils2;
import app.core.SocialApi;
import app.core.StatusListCallback;
import app.core.TimeUtils;
import app.core.ToastUtils2;
import app.core.UserSession;

public class MyFavTopicFragment extends PageListFragment<FavoriteInfo> {
    /**
     * Only an OK result carrying this request code triggers a refresh in onActivityResult.
     */
    private static final int REQUEST_CODE = 10002;
    /**
     * Set to true by handleResult whenever a load result arrives without a response timeout.
     */
    private boolean dataChanged = false;

    /**
     * Shared by the fragment's tap handling and the adapter's binding; only the adapter's
     * setEditMode writes it.
     */
    private boolean editMode = false;
    /**
     * Kept so that this exact listener can be unregistered from EditModeManager when it is
     * replaced or the fragment is destroyed.
     */
    private FavoriteTopicAdapter favoriteTopicAdapter;


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In edit mode a tap must not open the topic, so a tap near the delete button does not
        // navigate away.
        if (editMode) {
            return;
        }
        final FavoriteInfo favTopicInfo = (FavoriteInfo) parent.getAdapter().getItem(position);
        TopicDetailActivity.start(getActivity(), favTopicInfo.getID(), false, "post_my");
    }

    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        dataRequestView.setNoDataTipsText(getString(R.string.no_data));
        return view;
    }

    @Override
    public void bindListView() {
        super.bindListView();
        listView.setDividerHeight(0);
        listView.setDivider(getResources().getDrawable(R.drawable.transparent));
        refreshListView.setBackgroundColor(getResources().getColor(R.color.translate_gray));
    }

    @Override
    public void requestData(SwipeRefreshPageListView.LoadDataType type, int page, int pageSize) {
        // The page size comes from refreshListView, not from the pageSize argument. "circleTopic"
        // picks the favorite type and matches the type that removeFavorite sends.
        SocialApi.getFavorites(page, refreshListView.getPageSize(),
                "circleTopic", UserSession.instance.getToken(), new StatusListCallback(getActivity(),
                        refreshListView, type, dataRequestView) {

            // Both success entry points funnel into handleResult, so the result is handled the
            // same way whichever one the callback uses.
            @Override
            public void onSuccess(AbsRequestData requestData, int source, boolean responseTimeout) {
                handleResult((FavoriteListResult) requestData, source, responseTimeout);
            }

            @Override
            public void handleSuccess(BaseRequestListData requestData, int source, boolean responseTimeout) {
                handleResult((FavoriteListResult) requestData, source, responseTimeout);
            }

            public void handleResult(FavoriteListResult result, int source, boolean responseTimeout) {
                // The callback's own success handling runs first, and only then is the change flag
                // updated.
                super.handleSuccess(result, source, responseTimeout);
                if (!responseTimeout) {
                    dataChanged = true;
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list is reloaded with the REFRESH type only for an OK result with this fragment's
        // request code; anything else is ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE) {
                loadData(SwipeRefreshPageListView.LoadDataType.REFRESH);
            }
        }
    }

    @Override
    public BaseListAdapter<FavoriteInfo> createAdapter(Context context, List<FavoriteInfo> items) {
        // The adapter constructor registers itself with EditModeManager, so the previous adapter
        // is unregistered first. Otherwise the manager would keep notifying it and holding a
        // reference to it.
        if (favoriteTopicAdapter != null) {
            EditModeManager.getInstance().removeListener(favoriteTopicAdapter);
        }
        favoriteTopicAdapter = new FavoriteTopicAdapter(context, items);
        return favoriteTopicAdapter;
    }

    @Override
    public void onDestroy() {
        // The adapter is unregistered before super.onDestroy, so the manager no longer calls into
        // a destroyed fragment's adapter.
        if (favoriteTopicAdapter != null) {
            EditModeManager.getInstance().removeListener(favoriteTopicAdapter);
            favoriteTopicAdapter = null;
        }
        super.onDestroy();
    }

    /**
     * Builds rows for favorites and, as an EditModeManager listener, switches the shared edit mode
     * on and off.
     */
    class FavoriteTopicAdapter extends BaseListAdapter<FavoriteInfo> implements EditModeManager.EditModeListener {


        /**
         * The same list reference given to the base adapter; cancelFavorite removes entries from
         * it directly.
         */
        List<FavoriteInfo> favorites;

        public FavoriteTopicAdapter(Context context, List<FavoriteInfo> items) {
            super(context, items);
            favorites = items;
            // Registration happens at construction; createAdapter and onDestroy are the places
            // that undo it.
            EditModeManager.getInstance().addListener(this);
        }


        @Override
        protected View inflateView(LayoutInflater inflater, ViewGroup parent) {
            View view = inflater.inflate(R.layout.my_favorite_topic_item, null);
            FavoriteTopicViewHolder holder = new FavoriteTopicViewHolder();
            holder.avatarView = (CircleImageView) view.findViewById(R.id.image);
            holder.titleView = (TextView) view.findViewById(R.id.title);
            holder.descriptionView = (TextView) view.findViewById(R.id.description);
            holder.timeView = (TextView) view.findViewById(R.id.time);
            holder.deleteButton = (ImageView) view.findViewById(R.id.delete_image_view);
            view.setTag(holder);
            return view;
        }

        @Override
        protected void bindView(View convertView, final FavoriteInfo data, final int position, ViewGroup parent) {
            FavoriteTopicViewHolder holder = (FavoriteTopicViewHolder) convertView.getTag();

            // The poster property holds the author as JSON. A null value would throw at replace.
            // Each two-character backslash-quote sequence becomes a plain quote before
            // parsing.
            String poster = Property.getExtraPropertyValue(data.getExtProperty(), "poster");
            poster = poster.replace("\\\"", "\"");
            // When the poster JSON does not parse to a user, the avatar is not loaded and the
            // description below shows an empty name.
            BaseCircleUserInfo userInfo = JsonUtils.fromJson(poster, BaseCircleUserInfo.class);
            if (userInfo != null) {
                ImageLoader5.INSTANCE.displayImage(userInfo.getAvatarUrl(),
                        holder.avatarView, ImageOptions2.getDefault(), null);
            }
            holder.titleView.setText(String.valueOf(data.getTitle()));

            String name = userInfo != null ? userInfo.getName() : "";
            holder.descriptionView.setText(String.valueOf(name));
            holder.timeView.setText(String.valueOf(TimeUtils.formatTime(data.getTime(), false)));

            // Every bind recomputes visibility, so the notifyDataSetChanged in setEditMode shows
            // or hides the button on all visible rows.
            holder.deleteButton.setVisibility(editMode ? View.VISIBLE : View.GONE);
            // The listener is replaced on every bind, so a recycled row always deletes the
            // favorite it currently shows.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // cancelFavorite finds the entry by id, so positions that shifted after
                    // earlier deletions cannot remove the wrong row.
                    cancelFavorite(data.getID(), position);
                }
            });

            // This row listener also returns early in edit mode. When it does open a topic, it
            // passes a different source tag than onItemClick.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (editMode) {
                        return;
                    }
                    TopicDetailActivity.start(getActivity(), data.getID(), false,
                            "society_main_hottopic_recommend");
                }
            });

        }

        /**
         * Removes the favorite with this id only after the server reports success. Any other outcome
         * only shows the failure toast.
         */
        private void cancelFavorite(final long id, final int location) {
            SocialApi.removeFavorite(id, "circleTopic", UserSession.instance.getToken(), new CommentCallback(getActivity()) {

                @Override
                public void onSuccess(AbsRequestData requestData, int source) {
                    handleSuccess((BooleanRequestData) requestData, source);
                }

                @Override
                public boolean onError(AbsRequestData requestData, int source) {
                    return handleError((BooleanRequestData) requestData, source);
                }

                public void handleSuccess(BooleanRequestData requestData, int source) {
                    if (requestData.isSuccess()) {
                        // Linear search by id. Only the first matching entry is removed, and the
                        // list is redrawn even if no entry matched.
                        for (int i = 0; i < favorites.size(); i++) {
                            if (favorites.get(i).getID() == id) {
                                favorites.remove(i);
                                break;
                            }
                        }
                        notifyDataSetChanged();
                        ToastUtils2.showToast(AppContext.getInstance().getContext(), getString(R.string.cancel_favorite_success));

                    } else {
                        ToastUtils2.showToast(AppContext.getInstance().getContext(), getString(R.string.cancel_favorite_fail));
                    }
                }

                // The base error handling runs first, then the failure toast is shown. Returning
                // false passes the callback's result back unchanged.
                public boolean handleError(BooleanRequestData requestData, int source) {
                    super.onError(requestData, source);
                    ToastUtils2.showToast(AppContext.getInstance().getContext(), getString(R.string.cancel_favorite_fail));
                    return false;
                }

            });
        }

        @Override
        public void onModeChanged(int mode, boolean inEdit) {
            // Only mode 1 is handled, and only while the fragment has items. With an empty list,
            // edit mode stays as it was, so no delete buttons appear on an empty screen.
            if (mode == 1 && !ListUtils2.isEmpty(MyFavTopicFragment.this.items)) {
                setEditMode(inEdit);
            }
        }


        /**
         * Writes the fragment's field, so onItemClick sees the same state, and then rebinds every
         * visible row.
         */
        public void setEditMode(boolean edit) {
            editMode = edit;
            notifyDataSetChanged();
        }

        class FavoriteTopicViewHolder {
            private CircleImageView avatarView;
            private TextView titleView;
            private TextView descriptionView;
            private TextView timeView;
            private ImageView deleteButton;

        }
    }
}
