/*
 * Shows task search results in a paged swipe-refresh list, with a count header row, a loading view
 * and an empty view. initView finds these views and puts the count header on the inner ListView.
 * It also turns refreshable off, installs an empty SearchResultAdapter, and sends loading-view
 * taps to the presenter's refresh. Pull gestures and item taps go to the presenter. The presenter
 * reports back through onViewLoading and onShowTaskDetail. initPresenter builds that presenter
 * with createPresenter, and the static presenterOf and setPresenterOf read and set it on a given
 * fragment.
 */
package com.quavivik.hstask.search;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.hsbase.mvp.BaseMVPFragment;
import com.quavivik.hstask.R;
import com.quavivik.hstask.api.model.Task;
import com.quavivik.hsview.loading.DataRequestView;
import com.quavivik.hsview.loading.LoadingStatus;
import com.quavivik.hsview.swiperefresh.SwipeRefreshAdapterViewBase;
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView;

import common.DensityUtil;
import common.ListUtil;
import common.LoadingClickListener;
import common.MvpPresenter;
import common.SearchFragmentContract;
import common.SearchPresenter;
import common.SearchResultAdapter;
import app.core.TaskNavigator;
import app.core.ViewFinder;

public final class SearchFragment extends BaseMVPFragment implements SwipeRefreshAdapterViewBase.OnRefreshListener2, AdapterView.OnItemClickListener, SearchFragmentContract.View {

    /**
     * Text inside the count header; it stays null if the header has no view with that id or if the
     * match is not a TextView.
     */
    private TextView searchResultCountWrapperTextView;

    /**
     * Shows loading and error states; it is reset to idle when there are no results, so only
     * emptyView is visible then.
     */
    private DataRequestView loadingView;

    private SwipeRefreshPageListView<Task> pageListView;

    private View emptyView;

    private View searchResultCountWrapperView;

    /**
     * Header row inflated in initView and added to the inner ListView; it holds the count wrapper
     * and its text.
     */
    private View searchResultCountHeaderView;

    @Override
    public SwipeRefreshPageListView<Task> getSwipeRefreshPageListView() {
        return this.pageListView;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // With no inflater, no view is created and null is returned.
        if (layoutInflater != null) {
            // attachToRoot is false because the fragment framework attaches the returned view
            // itself.
            return layoutInflater.inflate(R.layout.fragment_search, viewGroup, false);
        }
        return null;
    }

    @Override
    protected void initView() {
        this.loadingView = (DataRequestView) ViewFinder.find(this, R.id.fragment_search_data_request_view);
        this.emptyView = ViewFinder.find(this, R.id.fragment_search_empty_view);
        this.pageListView = (SwipeRefreshPageListView) ViewFinder.find(this, R.id.listView);
        SwipeRefreshPageListView<Task> listView = this.pageListView;
        // The inner ListView is passed only to resolve layout params; false keeps the header
        // detached until addHeaderView below.
        this.searchResultCountHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.view_task_search_result_header, listView != null ? listView.getRefreshableView() : null, false);
        View searchResultCountHeaderView = this.searchResultCountHeaderView;
        this.searchResultCountWrapperView = searchResultCountHeaderView != null ? searchResultCountHeaderView.findViewById(R.id.fragment_search_result_count_view) : null;
        View searchResultCountHeaderView2 = this.searchResultCountHeaderView;
        View findViewById = searchResultCountHeaderView2 != null ? searchResultCountHeaderView2.findViewById(R.id.fragment_search_result_count_text) : null;
        // Guards the cast: a non-TextView match leaves the field null instead of throwing
        // ClassCastException.
        if (!(findViewById instanceof TextView)) {
            findViewById = null;
        }
        this.searchResultCountWrapperTextView = (TextView) findViewById;
        SwipeRefreshPageListView<Task> pullToRefreshListView = this.pageListView;
        if (pullToRefreshListView != null) {
            ListView refreshableView = pullToRefreshListView.getRefreshableView();
            if (refreshableView != null) {
                refreshableView.addHeaderView(this.searchResultCountHeaderView);
            }
        }
        DataRequestView dataRequestView = this.loadingView;
        if (dataRequestView != null) {
            // Starts idle, so no loading indicator shows before the first request.
            dataRequestView.setLoadingStatus(LoadingStatus.STATUS_IDLE);
        }
        SwipeRefreshPageListView<Task> pullToRefreshListView2 = this.pageListView;
        if (pullToRefreshListView2 != null) {
            pullToRefreshListView2.setDivider(getResources().getDrawable(R.drawable.listview_divider_line_16dp));
        }
        SwipeRefreshPageListView<Task> pullToRefreshListView3 = this.pageListView;
        if (pullToRefreshListView3 != null) {
            // Converts 1 dp to pixels for the screen density, for example 3 px on a 3x screen.
            pullToRefreshListView3.setDividerHeight(DensityUtil.dpToPx(getActivity(), 1.0f));
        }
        SwipeRefreshPageListView<Task> pullToRefreshListView4 = this.pageListView;
        if (pullToRefreshListView4 != null) {
            ListView refreshableView2 = pullToRefreshListView4.getRefreshableView();
            if (refreshableView2 != null) {
                // The transparent selector removes the default press highlight on rows.
                refreshableView2.setSelector(getResources().getDrawable(R.drawable.transparent));
            }
        }
        SwipeRefreshPageListView<Task> pullToRefreshListView5 = this.pageListView;
        if (pullToRefreshListView5 != null) {
            // Registers the two-way listener: a pull from the start calls refresh, and a pull from
            // the end calls loadMore.
            pullToRefreshListView5.setOnRefreshListener((SwipeRefreshAdapterViewBase.OnRefreshListener2) this);
        }
        SwipeRefreshPageListView<Task> pullToRefreshListView6 = this.pageListView;
        if (pullToRefreshListView6 != null) {
            ListView refreshableView3 = pullToRefreshListView6.getRefreshableView();
            if (refreshableView3 != null) {
                // Positions passed to onItemClick count the header added above, so the first task
                // arrives at position 1, not 0.
                refreshableView3.setOnItemClickListener(this);
            }
        }
        SwipeRefreshPageListView<Task> pullToRefreshListView7 = this.pageListView;
        if (pullToRefreshListView7 != null) {
            pullToRefreshListView7.setRefreshable(false);
        }
        SwipeRefreshPageListView<Task> pullToRefreshListView8 = this.pageListView;
        if (pullToRefreshListView8 != null) {
            // Starts with an empty Task list, so the list has an adapter before any results
            // arrive.
            pullToRefreshListView8.setAdapter((ListAdapter) new SearchResultAdapter(getActivity(), ListUtil.newList(new Task[0])));
        }
        DataRequestView dataRequestView2 = this.loadingView;
        if (dataRequestView2 != null) {
            dataRequestView2.setOnLoadingViewClickListener(new LoadingClickListener() {
                @Override
                public final void onLoadingViewClicked(LoadingStatus status) {
                    // A tap on the loading view, whatever its status, calls refresh on the
                    // presenter.
                    SearchFragment.presenterOf(SearchFragment.this).refresh();
                }
            });
        }
    }

    @Override
    public void onPullStartToRefresh(SwipeRefreshAdapterViewBase<?> pullToRefreshAdapterViews) {
        ((SearchFragmentContract.Presenter) getPresenter()).refresh();
    }

    @Override
    public void onPullEndToRefresh(SwipeRefreshAdapterViewBase<?> pullToRefreshAdapterViews) {
        ((SearchFragmentContract.Presenter) getPresenter()).loadMore();
    }

    @Override
    public void onViewLoading(LoadingStatus requestStatus, CharSequence charSequence) {
        if (requestStatus == LoadingStatus.STATUS_NO_DATA) {
            View view = this.emptyView;
            if (view != null) {
                // 0 is View.VISIBLE; the 8 used below is View.GONE.
                view.setVisibility(0);
            }
            DataRequestView dataRequestView = this.loadingView;
            if (dataRequestView != null) {
                dataRequestView.setLoadingStatus(LoadingStatus.STATUS_IDLE);
            }
        } else {
            View view2 = this.emptyView;
            if (view2 != null) {
                view2.setVisibility(8);
            }
            DataRequestView dataRequestView2 = this.loadingView;
            if (dataRequestView2 != null) {
                dataRequestView2.showLoadingStatus(requestStatus, charSequence);
            }
        }
        updateSearchResultView(requestStatus);
    }

    /**
     * Only STATUS_SUCCESS shows the count wrapper. Every other status sets the text to a count of
     * 0 and hides the wrapper.
     */
    public final void updateSearchResultView(LoadingStatus requestStatus) {
        switch (requestStatus) {
            case STATUS_SUCCESS:
                View view = this.searchResultCountWrapperView;
                if (view != null) {
                    view.setVisibility(0);
                }
                TextView textView = this.searchResultCountWrapperTextView;
                if (textView != null) {
                    SwipeRefreshPageListView<Task> listView = this.pageListView;
                    // The count comes from the list's totalCount, and the format argument is null
                    // if the list is missing. The formatted string is parsed with Html.fromHtml
                    // before display.
                    String string = getString(R.string.task_search_result_count, listView != null ? Integer.valueOf(listView.totalCount()) : null);
                    textView.setText(Html.fromHtml(string));
                    return;
                }
                return;
            default:
                TextView textView2 = this.searchResultCountWrapperTextView;
                if (textView2 != null) {
                    // Sets the text to the zero count before the wrapper is hidden below.
                    String string2 = getString(R.string.task_search_result_count, 0);
                    textView2.setText(string2);
                }
                View view2 = this.searchResultCountWrapperView;
                if (view2 != null) {
                    view2.setVisibility(8);
                    return;
                }
                return;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
        ((SearchFragmentContract.Presenter) getPresenter()).onItemClick(parent, view, i, id);
    }

    @Override
    public void onShowTaskDetail(Task task) {
        // A null task is ignored; otherwise TaskNavigator opens its detail screen from the current
        // activity.
        if (task != null) {
            TaskNavigator navigator = TaskNavigator.INSTANCE;
            Activity activity = getActivity();
            navigator.showTaskDetail(activity, task);
        }
    }

    public static final void setPresenterOf(SearchFragment fragment, SearchFragmentContract.Presenter presenter) {
        fragment.setPresenter(presenter);
    }

    /**
     * Used by the loading-view listener to reach the presenter; the cast assumes the presenter
     * implements SearchFragmentContract.Presenter.
     */
    public static final SearchFragmentContract.Presenter presenterOf(SearchFragment fragment) {
        return (SearchFragmentContract.Presenter) fragment.getPresenter();
    }

    @Override
    public MvpPresenter initPresenter() {
        // Delegates to createPresenter, which builds a SearchPresenter with this fragment as the
        // View it reports to.
        return (MvpPresenter) createPresenter();
    }

    public SearchFragmentContract.Presenter createPresenter() {
        return new SearchPresenter((SearchFragmentContract.View) this);
    }
}
