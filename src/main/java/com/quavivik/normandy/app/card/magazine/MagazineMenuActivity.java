/*
 * Shows one magazine card's issues as a paged, pull-to-refresh list and opens an issue's detail
 * screen when a row is tapped. Callers start it through the static launchers, which put either a
 * card ID or a whole Card into the intent. convertCard builds mMagazineCard, and requestDataSource
 * needs it, since without it no page is fetched. Each successful page updates the header text and
 * reloads the read markers in a background task. onItemClick records whether the tapped issue
 * differs from the one stored as current for this card.
 */
package com.quavivik.normandy.app.card.magazine;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;

import com.quavivik.hsinterface.http.HSAPIGetRequest;
import com.quavivik.hsview.loading.LoadingStatus;
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView;
import com.quavivik.league.api.model.magazine.SubMagazine;
import com.quavivik.league.api.model.magazine.SubMagazineListResult;
import com.quavivik.normandy.R;
import com.quavivik.normandy.app.card.base.CommonMenuActivity;
import com.quavivik.normandy.app.card.model.Card;
import com.quavivik.normandy.app.card.model.MagazineCard;
import com.quavivik.normandy.app.card.model.NewsInfo;

import app.core.AsyncTaskRunner;
import app.core.BackgroundTask;
import app.core.DateFormatter;
import app.core.EventTracker2;
import core.ListDataRequestListener;
import app.core.MagazineApi;
import app.core.MagazineStorage;
import core.MagazineMenuAdapter;
import app.core.ResourcePaths;

/**
 * 杂志封面页
 */
public class MagazineMenuActivity extends CommonMenuActivity {
    /**
     * Passes only the card ID under "cardid". Unlike the two launchers that use "menu_card_obj",
     * no Card object travels in the intent.
     */
    public static void start(Context context, String cardId) {
        Intent intent = new Intent(context, MagazineMenuActivity.class);
        intent.putExtra("cardid", cardId);
        context.startActivity(intent);
    }

    /**
     * Passes the whole Card and sets "key_card_from_store" to true; no other launcher here sets
     * that flag.
     */
    public static void startFromCardStores(final Context context, Card card) {
        Intent intent = new Intent(context, MagazineMenuActivity.class);
        intent.putExtra("menu_card_obj", card);
        intent.putExtra("key_card_from_store", true);
        context.startActivity(intent);
    }

    /**
     * CLEAR_TOP with SINGLE_TOP makes Android reuse an instance already in the task and finish the
     * activities above it. The intent goes to that instance through onNewIntent instead of
     * creating a second copy.
     */
    public static void startForSingleInstance(Context context, String cardId) {
        Intent intent = new Intent(context, MagazineMenuActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("cardid", cardId);
        context.startActivity(intent);
    }

    /**
     * Started from the fragment, so the result returns to that fragment's onActivityResult with
     * requestCode. The Card uses the same key as the store launcher but carries no store flag.
     */
    public static void startFromFragmentForResult(Fragment fragment, Card card, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), MagazineMenuActivity.class);
        intent.putExtra("menu_card_obj", card);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Magazine-specific view of mCard, created in convertCard. While it is null, requestDataSource
     * returns without requesting anything.
     */
    private MagazineCard mMagazineCard;

    @Override
    public void setAdapter() {
        // The adapter is created once; later calls keep the existing adapter and the read-ID list
        // it was given.
        if (null == mAdapter) {
            mAdapter = new MagazineMenuAdapter(this, mReadedNewsIDs);
            mSwipeRefreshPageListView.setAdapter(mAdapter);
        }
    }

    @Override
    public void convertCard(Card card) {
        mMagazineCard = MagazineCard.fromCard(card);
    }

    @Override
    public String getCoverImageUrl() {
        // convertCard must have run first, because this reads mMagazineCard directly.
        return mMagazineCard.getCoverImageUrl();
    }

    @Override
    public void handleSuccessMessage(SwipeRefreshPageListView.LoadDataType loadDataType) {
        // Callbacks can arrive after the screen starts closing, and the views are then left
        // untouched.
        if (isFinishing()) {
            return;
        }
        // For example, a stage of 12 is inserted as " 12 " into the update_stage_to string, placed
        // after the formatted update time and a space. Html.fromHtml then renders any markup in
        // that resource.
        String updateTimeString = DateFormatter.format(mCard.getUpdatedTime(), false) + " " + getString(R.string.update_stage_to, " " + mMagazineCard.getUpdateStage() + " ");
        mUpdateTextView.setText(Html.fromHtml(updateTimeString));
        refreshNewsReadStatus(loadDataType);
    }

    @Override
    public void requestDataSource(final SwipeRefreshPageListView.LoadDataType loadDateType, int currentPage, boolean useCache) {
        // Without a converted magazine card there is no magazine ID to ask for, so no request is
        // made and no listener callback fires.
        if (null == mMagazineCard) {
            return;
        }
        // Only LOAD_MORE continues from the list's next page start; every other load type sends 0,
        // so a refresh starts from the beginning. With useCache the request reads the cache only;
        // otherwise it uses both cache and network.
        int updateStage = loadDateType == SwipeRefreshPageListView.LoadDataType.LOAD_MORE ? mSwipeRefreshPageListView.getNextPageStart() : 0;
        // 获取杂志
        MagazineApi.getSubMagazineList(null, mMagazineCard.getMagazineID(), currentPage, updateStage, mSwipeRefreshPageListView.getPageSize(), new ListDataRequestListener<SubMagazineListResult>(this, mSwipeRefreshPageListView, loadDateType, mDataRequestView) {
            // The empty override means the listener base's start handling does not run for this
            // request.
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(SubMagazineListResult result, int page, boolean isFromCache) {
                super.onSuccess(result, page, isFromCache);
                mDataRequestView.setLoadingStatus(LoadingStatus.STATUS_SUCCESS);
                checkIfShowEmptyView(mSwipeRefreshPageListView);
                handleSuccessMessage(loadDateType);
                // Only a LOAD_MORE page closes the load-more footer here, passing whether more
                // pages remain. When isLastPage is true it passes false, so no further page is
                // offered.
                if (loadDateType == SwipeRefreshPageListView.LoadDataType.LOAD_MORE) {
                    mSwipeRefreshPageListView.finishLoadMore(!mSwipeRefreshPageListView.isLastPage(), true);
                }
            }

            @Override
            public boolean onEmpty(SubMagazineListResult entity, int page) {
                // The base empty state is shown only when there is no card and the list has no
                // rows. Otherwise the existing rows stay visible as a success, and load-more ends
                // with no new data.
                if (null == mCard && mSwipeRefreshPageListView.getDataCount() <= 0) {
                    super.onEmpty(entity, page);
                } else {
                    mDataRequestView.setLoadingStatus(LoadingStatus.STATUS_SUCCESS);
                    checkIfShowEmptyView(mSwipeRefreshPageListView);
                    // 更新没有更多
                    mSwipeRefreshPageListView.finishLoadMore(!mSwipeRefreshPageListView.isLastPage(), false);
                }
                return true;
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Stops the pull-to-refresh indicator if it is still showing when the request
                // finishes.
                if (mSwipeRefreshPageListView.isRefreshing()) {
                    mSwipeRefreshPageListView.stopRefresh(true);
                }
            }
        }, useCache ? HSAPIGetRequest.RequestType.CACHE_ONLY : HSAPIGetRequest.RequestType.CACHE_AND_NET);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 has no adapter item, so positions map to items offset by one; position 3
        // reads item 2.
        if (position < 1) {
            return;
        }
        SubMagazine currentNewsItem = (SubMagazine) mAdapter.getItems().get(position - 1);
        NewsInfo newsInfo = MagazineStorage.getInstance(this).getNewsInfo(mCardID);
        // mHasChanged is set when no current issue is stored for this card or the tapped issue's
        // ID differs from the stored one. Nothing in this method clears it again.
        if (null == newsInfo || currentNewsItem.getSubMagazineID() != newsInfo.getId()) {
            mHasChanged = true;
        }

        EventTracker2.instance.track(this, "news_main_detail_click").send();
        String source = "magazine_menu";
        MagazineDetailActivity.startFromMagazine(this, mCard.getID(), currentNewsItem.getLongTopicID(), currentNewsItem.getLongMagazineID(), currentNewsItem.getSubMagazineID(), currentNewsItem.getStage(), currentNewsItem.getTitle(), currentNewsItem.getImageUrl(), source);
    }

    @Override
    public void refreshNewsReadStatus(final SwipeRefreshPageListView.LoadDataType loadDataType) {
        // The read markers are keyed by the card's ID, so nothing is loaded without a card.
        if (null == mCard) {
            return;
        }

        AsyncTaskRunner.execute(new BackgroundTask("") {
            @Override
            protected Object doInBackground(Object params) {
                // The path list for this card becomes the task result that onPostExecute receives.
                return loadReadNewsIds((String) params);
            }

            @Override
            protected void onPostExecute(Object result) {
                applyReadNewsStatus((String[]) result);
            }

            protected String[] loadReadNewsIds(String name) {
                return ResourcePaths.getMagazinePaths(MagazineMenuActivity.this, mCard.getID());
            }

            protected void applyReadNewsStatus(String[] identities) {
                // The read IDs are applied first. The current issue is marked only when a NewsInfo
                // is stored for this card; otherwise this code does not touch the adapter's
                // current ID.
                mAdapter.setReadNewsIds(identities);
                NewsInfo newsInfo = MagazineStorage.getInstance(MagazineMenuActivity.this).getNewsInfo(mCardID);
                if (null != newsInfo) {
                    mAdapter.setCurrentNewsId(newsInfo.getId());
                }
            }
        });
    }
}
