/*
 * Shared base for search result pages. onCreateView reads the keyword from the arguments, finds
 * the loading view and the pull-to-refresh page list, and adds a count header. onViewCreated runs
 * the subclass's initViews before the first INIT load. Pulls, loading-view taps and later searches
 * all go to the subclass's loadData with the matching load type. The page listens for search text
 * while attached and, on detach, stops listening and cancels the requests under its tag.
 */
package com.quavivik.hstask.search;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.hsbase.fragment.HSBaseFragment;
import com.quavivik.hstask.R;
import com.quavivik.hsview.loading.DataRequestView;
import com.quavivik.hsview.loading.LoadingStatus;
import com.quavivik.hsview.swiperefresh.SwipeRefreshAdapterViewBase;
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView;

import org.jetbrains.annotations.NotNull;

import app.core.LoadingViewClickListener;
import app.core.RequestExecutor;
import app.core.SearchTextChangeManager;
import app.core.SearchTextListener;

/**
 * A page of search results: a page list under a line with the count, loaded for the keyword of its
 * arguments and again for each later search.
 */
public abstract class BaseSearchResultFragment<T> extends HSBaseFragment implements SearchTextListener {
    /**
     * Static holder standing in for a companion object; it carries the argument key.
     */
    public static final Companion Companion = new Companion();

    private SwipeRefreshPageListView<T> mListView;
    private DataRequestView loadingView;
    private TextView headerView;
    /**
     * Starts from the arguments and is replaced by each search; subclasses read it through
     * getKeyWord.
     */
    private String keyWord;

    public abstract void initViews();

    public abstract void loadData(@NotNull SwipeRefreshPageListView.LoadDataType loadType);

    public abstract View findCachedViewById(int id);

    public abstract void clearCachedViews();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        SearchTextChangeManager.INSTANCE.register(this);
    }

    @Override
    public void onDetach() {
        SearchTextChangeManager.INSTANCE.unregister(this);
        // Only requests that a subclass made under getRequestTag are cancelled here.
        RequestExecutor.cancel(getRequestTag());
        super.onDetach();
    }

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_task_search_result, container, false);
        // With no arguments or no key, the keyword is empty.
        keyWord = getArguments() == null ? "" : getArguments().getString(Companion.getKeyWordKey(), "");
        loadingView = (DataRequestView) rootView.findViewById(R.id.data_request_view);
        mListView = (SwipeRefreshPageListView<T>) rootView.findViewById(R.id.listView);
        // Inflated against the list for its layout params but not attached. It is then added as a
        // non-selectable header with no data, which shifts item positions by one.
        headerView = (TextView) inflater.inflate(R.layout.view_task_search_result_count, mListView.getRefreshableView(), false);
        mListView.getRefreshableView().addHeaderView(headerView, null, false);
        // A pull at the start edge refreshes and a pull at the end edge loads more, both through
        // loadData.
        mListView.setOnRefreshListener(new SwipeRefreshAdapterViewBase.OnPullRefreshListener() {
            @Override
            public void onPullStartToRefresh(SwipeRefreshAdapterViewBase<?> refreshView) {
                loadData(SwipeRefreshPageListView.LoadDataType.REFRESH);
            }

            @Override
            public void onPullEndToRefresh(SwipeRefreshAdapterViewBase<?> refreshView) {
                loadData(SwipeRefreshPageListView.LoadDataType.LOAD_MORE);
            }
        });
        // A tap on the loading view, whatever its status, retries as a first load.
        loadingView.setOnLoadingViewClickListener(new LoadingViewClickListener() {
            @Override
            public void onLoadingViewClicked(LoadingStatus loadingStatus) {
                loadData(SwipeRefreshPageListView.LoadDataType.INIT);
            }
        });
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        loadData(SwipeRefreshPageListView.LoadDataType.INIT);
    }

    /** A later search loads the new keyword on the page. */
    @Override
    public void onSearch(@NotNull String keyword) {
        keyWord = keyword;
        // Searches can arrive from attach on, before any view exists. The null check keeps
        // loadData from running without a list.
        if (mListView != null) {
            loadData(SwipeRefreshPageListView.LoadDataType.INIT);
        }
    }

    public final SwipeRefreshPageListView<T> getMListView() {
        return mListView;
    }

    public final DataRequestView getLoadingView() {
        return loadingView;
    }

    public final TextView getHeaderView() {
        return headerView;
    }

    public final String getKeyWord() {
        return keyWord;
    }

    /**
     * A Fragment's toString includes its identity hash, so each page gets its own tag.
     */
    public final String getRequestTag() {
        return toString();
    }

    public static final class Companion {
        /**
         * SearchResultFragment uses the same key to pass the keyword on.
         */
        private static final String KEY_WORD = "key_word";

        public final String getKeyWordKey() {
            return KEY_WORD;
        }

        private Companion() {
        }
    }
}
