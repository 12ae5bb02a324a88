/*
 * Shows a paged list of tasks for one store, narrowed by filters and a sort choice that the server
 * supplies. onViewCreated binds the views, then loadFilters fetches the filter definitions. It
 * hands the entry keyed "sort" to filterSortView and every other entry to filterView, then calls
 * loadTasks. loadTasks turns the current selections into a key-to-id map and requests 20 tasks at
 * a time, discarding any reply that arrives after storeName has changed. While the view exists,
 * the fragment also listens for subscription and rating changes and updates the matching loaded
 * tasks in place.
 */
package com.quavivik.hstask.store;

import org.jetbrains.annotations.NotNull;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.quavivik.hsbase.fragment.HSBaseFragment;
import com.quavivik.hsrating.model.Rating;
import com.quavivik.hstask.R;
import com.quavivik.hstask.api.model.Task;
import com.quavivik.hstask.api.model.TaskListResult;
import com.quavivik.hstask.service.Subscriber;
import com.quavivik.hstask.store.model.FilterResult;
import com.quavivik.hsview.filter.FilterSortView;
import com.quavivik.hsview.filter.FilterView;
import com.quavivik.hsview.filter.model.FilterData;
import com.quavivik.hsview.filter.model.FilterItem;
import com.quavivik.hsview.loading.DataRequestView;
import com.quavivik.hsview.loading.LoadingStatus;
import com.quavivik.hsview.swiperefresh.SwipeRefreshAdapterViewBase;
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.AppContext2;
import app.core.DensityUtils;
import app.core.EventTracker2;
import app.core.FilterItemListener;
import app.core.ListUtils;
import app.core.LanguageManager;
import app.core.LoadingViewClickListener;
import app.core.MenuTree;
import app.core.ObjectUtils;
import app.core.PairCallback;
import com.quavivik.hsrating.RatingChangeListener;
import app.core.RatingChangeManager;
import app.core.ResultCallback4;
import app.core.SubscriptionListener;
import app.core.TaskApi;
import app.core.TaskListAdapter;
import app.core.TaskNavigator;

public class TaskStoreFragment extends HSBaseFragment
        implements PairCallback, SwipeRefreshAdapterViewBase.OnPullRefreshListener, LoadingViewClickListener,
                   FilterItemListener, FilterSortView.OnFilterSelectedListener, AdapterView.OnItemClickListener,
                   SubscriptionListener, RatingChangeListener {

    /**
     * Preference key for a boolean flag; once it is true, showSplashHint no longer shows the
     * splash view.
     */
    private static final String HOME_CARDS_ICON_USER_HAS_CLICKED_DAILY_SENTENCE_ICON = "home_cards_icon_has_showed_daily_sentence_hint";

    private View splashView;
    private String storeName;
    private List<FilterData> filterDataList;
    private TaskListAdapter taskAdapter;
    private List<Task> taskList;
    private SwipeRefreshPageListView listView;
    private DataRequestView dataRequestView;
    private FilterView filterView;
    private FilterSortView filterSortView;
    private String sortField;
    private String sortOrder;
    private String filterType;
    private String selectedItemId;
    private FilterItem selectedFilter;

    /**
     * The arguments go straight into fields. sortField, sortOrder and filterType are passed to
     * filterView, selectedItemId picks the first sort entry, and an empty storeName falls back to
     * the selected language's name.
     */
    public static TaskStoreFragment newInstance(String storeName, String selectedSortField, String selectedSortOrder, String selectedFilterType, String selectedItemId) {
        TaskStoreFragment fragment = new TaskStoreFragment();
        fragment.storeName = storeName;
        fragment.sortField = selectedSortField;
        fragment.sortOrder = selectedSortOrder;
        fragment.filterType = selectedFilterType;
        fragment.selectedItemId = selectedItemId;
        return fragment;
    }

    /**
     * Intentionally empty; loading starts from onViewCreated instead.
     */
    @Override
    public void loadData() {

    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_task_store, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run before loadFilters, because loadFilters and its callbacks use
        // dataRequestView, filterView and filterSortView.
        initViews(view);
        loadFilters();
        // These registrations are undone in onDestroyView; until then, subscription and rating
        // events update taskList.
        Subscriber.getInstance().addListener(this);
        RatingChangeManager.INSTANCE.addListener(this);
    }

    private void loadFilters() {
        // A null or empty storeName is resolved here, so the filter request and the later task
        // requests use the same name.
        if (TextUtils.isEmpty(storeName)) {
            storeName = LanguageManager.getInstance().getSelectedLanguage().getName();
        }
        dataRequestView.setStatus(LoadingStatus.STATUS_LOADING);
        TaskApi.COMPANION.getTaskFilters(storeName, new ResultCallback4<FilterResult>() {

            @Override
            public void onSuccess(FilterResult response, int code, boolean isCached) {
                super.onSuccess(response, code, isCached);
                // The reply can arrive after the activity has gone or is finishing, so views are
                // left untouched in that case.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                filterDataList = response.getData();
                // A null list becomes an empty one, so the ListUtils.isEmpty checks in onError and
                // onLoadingViewClicked treat it as "no filters loaded".
                if (filterDataList == null) {
                    filterDataList = new ArrayList<>();
                }
                List<FilterData> filters = new ArrayList<>();
                FilterData sortFilter = null;
                // Null entries are skipped. If several entries carry the key "sort", the last one
                // wins, because sortFilter is overwritten on each match.
                for (FilterData filterItem : filterDataList) {
                    if (filterItem == null) {
                        continue;
                    }
                    if ("sort".equals(filterItem.getKey())) {
                        sortFilter = filterItem;
                    } else {
                        filters.add(filterItem);
                    }
                }
                filterView.setFilterData(filters, sortField, sortOrder, filterType, (TaskStoreFragment.this));
                // A change of the first filter item only records an analytics event here;
                // reloading is handled by onItemMoved on the fragment.
                filterView.setOnFilterFirstItemChangedListener(new FilterItemListener() {
                    @Override
                    public void onItemMoved(FilterItem from, FilterItem to) {
                        trackFilterClick(from);
                    }
                });
                filterView.setVisibility(View.VISIBLE);
                // Finds the sort entry whose id equals selectedItemId. For example, with ids [a,
                // b, c] and selectedItemId "b", pos becomes 1 and selectedFilter becomes b. With
                // no match, pos stays 0 and selectedFilter keeps its earlier value.
                int pos = 0;
                if (sortFilter != null && !ListUtils.isEmpty(sortFilter.getList())) {
                    for (int i = 0; i < sortFilter.getList().size(); i++) {
                        final FilterItem filterItem = sortFilter.getList().get(i);
                        if (filterItem == null || filterItem.getId() == null) {
                            continue;
                        }
                        if (filterItem.getId().equals(selectedItemId)) {
                            pos = i;
                            selectedFilter = filterItem;
                            break;
                        }
                    }
                }
                filterSortView.setMPos(pos);
                filterSortView.setSortData(sortFilter, (TaskStoreFragment.this));
                // A cached reply loads with INIT, which shows the loading state and scrolls to the
                // top. A fresh reply uses REFRESH, which does neither.
                if (isCached) {
                    loadTasks(SwipeRefreshPageListView.LoadDataType.INIT);
                } else {
                    loadTasks(SwipeRefreshPageListView.LoadDataType.REFRESH);
                }
            }

            @Override
            public boolean onError(FilterResult errorResponse, int errCode) {
                // The error state is shown only when no filters were ever loaded; otherwise the
                // content already on screen stays as it is.
                if (ListUtils.isEmpty(filterDataList)) {
                    filterView.setVisibility(View.VISIBLE);
                    dataRequestView.setStatus(LoadingStatus.STATUS_ERROR);
                }
                return super.onError(errorResponse, errCode);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    @Override
    public void onCompleted(MenuTree.MenuNode from, MenuTree.MenuNode to) {
        loadTasks(SwipeRefreshPageListView.LoadDataType.INIT);
    }

    private void initViews(View view) {
        initListView(view);
        filterView = (FilterView) view.findViewById(R.id.filter_view);
        filterSortView = (FilterSortView) view.findViewById(R.id.filter_sort_view);
        splashView = view.findViewById(R.id.view_card_splash);
        dataRequestView = (DataRequestView) view.findViewById(R.id.card_store_data_request_view);
        dataRequestView.setOnLoadingViewClickListener(this);
        // The back control in the bottom bar closes the whole host activity.
        view.findViewById(R.id.bottom_bar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

    }

    /**
     * Shows the splash only while the flag is unset. Tapping either the splash itself or its
     * submit button stores the flag and hides the splash, so it stays hidden on later calls.
     */
    private void showSplashHint() {
        if (!AppContext2.instance.getBoolean(HOME_CARDS_ICON_USER_HAS_CLICKED_DAILY_SENTENCE_ICON, false)) {
            splashView.setVisibility(View.VISIBLE);
            splashView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppContext2.instance.putBoolean(HOME_CARDS_ICON_USER_HAS_CLICKED_DAILY_SENTENCE_ICON, true);
                    splashView.setVisibility(View.GONE);
                }
            });
            splashView.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppContext2.instance.putBoolean(HOME_CARDS_ICON_USER_HAS_CLICKED_DAILY_SENTENCE_ICON, true);
                    splashView.setVisibility(View.GONE);
                }
            });
        }
    }

    private void initListView(View view) {
        listView = (SwipeRefreshPageListView) view.findViewById(R.id.card_store_listview);
        listView.setDivider(getResources().getDrawable(R.drawable.listview_divider_line_16dp));
        listView.setDividerHeight(DensityUtils.dpToPx(getActivity(), 1.0F));
        listView.getRefreshableView().setSelector(getResources().getDrawable(R.drawable.transparent));
        listView.setOnRefreshListener(this);
        listView.getRefreshableView().setOnItemClickListener(this);
        // Pull-to-refresh is turned off; refresh and load-more still come through
        // onPullStartToRefresh and onPullEndToRefresh.
        listView.setRefreshable(false);
        taskList = new ArrayList<>();
        // taskList is the list the adapter displays, and it is the list that the click,
        // subscription and rating handlers look up.
        taskAdapter = new TaskListAdapter(getActivity(), taskList);
        listView.setAdapter(taskAdapter);
    }

    private void refreshList() {
        loadTasks(SwipeRefreshPageListView.LoadDataType.REFRESH);
    }

    private void loadMore() {
        loadTasks(SwipeRefreshPageListView.LoadDataType.LOAD_MORE);
    }

    public void loadTasks(final SwipeRefreshPageListView.LoadDataType loadType) {
        // Request parameters map a filter key to the chosen item id. A later item with the same
        // key overwrites an earlier one, and selectedFilter is added last, so it overrides a
        // filterView item with the same key.
        Map<String, String> filters = new HashMap<>();
        List<FilterItem> selectedFilters = filterView.getSelectedItems();
        for (FilterItem filter : selectedFilters) {
            filters.put(filter.getKey(), filter.getId());
        }
        if (selectedFilter != null) {
            filters.put(selectedFilter.getKey(), selectedFilter.getId());
        }
        // Only LOAD_MORE skips what is already shown. For example, with 20 items loaded the
        // request asks for 20 items starting after the first 20, while INIT and REFRESH always
        // start at 0.
        int skipSize = loadType == SwipeRefreshPageListView.LoadDataType.LOAD_MORE ? listView.getDataSize() : 0;
        if (TextUtils.isEmpty(storeName)) {
            storeName = LanguageManager.getInstance().getSelectedLanguage().getName();
        }
        if (loadType == SwipeRefreshPageListView.LoadDataType.INIT) {
            dataRequestView.setStatus(LoadingStatus.STATUS_LOADING);
        }
        // The store name is captured at request time so the reply can be compared against the
        // current value.
        final String requestStoreName = storeName;
        TaskApi.COMPANION.getTaskList(skipSize, 20, storeName, filters, new ResultCallback4<TaskListResult>() {

            @Override
            public void onSuccess(TaskListResult response, int code, boolean isCached) {
                super.onSuccess(response, code, isCached);
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (!ObjectUtils.equalsNullSafe(requestStoreName, storeName)) {
                    // 请求返回前 storeName 已改变，忽略结果
                    return;
                }
                List<Task> tasks = response.getDatas();
                // Load-more results are appended as returned. Other load types replace the data
                // and record the total count only when the page is non-empty; a null or empty page
                // shows the no-data status instead.
                if (loadType == SwipeRefreshPageListView.LoadDataType.LOAD_MORE) {
                    listView.appendData(tasks);
                } else {
                    if (tasks != null && tasks.size() > 0) {
                        listView.setData(tasks, response.getTotalCount());
                        listView.onDataLoaded();
                        dataRequestView.setStatus(LoadingStatus.STATUS_SUCCESS);
                    } else {
                        dataRequestView.setStatus(LoadingStatus.STATUS_NO_DATA);
                    }
                }
                // The scroll to the top is posted so that it runs after the list has taken in the
                // new data.
                if (loadType == SwipeRefreshPageListView.LoadDataType.INIT) {
                    listView.getRefreshableView().post(new Runnable() {
                        @Override
                        public void run() {
                            listView.getRefreshableView().setSelection(0);
                        }
                    });
                }
                notifyAdapter();
            }

            @Override
            public boolean onError(TaskListResult errorResponse, int errCode) {
                super.onError(errorResponse, errCode);
                // Each load type ends its own way: INIT shows the error view, LOAD_MORE closes the
                // footer, and REFRESH closes the header, passing whether the list still holds
                // data.
                if (loadType == SwipeRefreshPageListView.LoadDataType.INIT) {
                    dataRequestView.setStatus(LoadingStatus.STATUS_ERROR);
                } else if (loadType == SwipeRefreshPageListView.LoadDataType.LOAD_MORE) {
                    listView.onLoadMoreComplete(true, false);
                } else if (loadType == SwipeRefreshPageListView.LoadDataType.REFRESH) {
                    listView.onRefreshComplete(!listView.isDataEmpty(), false);
                }
                return true;
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    private void notifyAdapter() {
        taskAdapter.notifyDataSetChanged();
    }


    @Override
    public void onPullStartToRefresh(SwipeRefreshAdapterViewBase refreshView) {
        refreshList();
    }

    @Override
    public void onPullEndToRefresh(SwipeRefreshAdapterViewBase refreshView) {
        loadMore();
    }

    /**
     * Retry first reloads the filters if there are none, then reloads the tasks from the start.
     * When loadFilters succeeds, it also issues its own loadTasks.
     */
    @Override
    public void onLoadingViewClicked(LoadingStatus status) {
        if (ListUtils.isEmpty(filterDataList)) {
            loadFilters();
        }
        loadTasks(SwipeRefreshPageListView.LoadDataType.INIT);
    }

    @Override
    public void onFilterSelected(@NotNull FilterItem filterItem) {
        // The chosen sort item is kept so that every later loadTasks call, including load-more,
        // sends it.
        selectedFilter = filterItem;
        loadTasks(SwipeRefreshPageListView.LoadDataType.INIT);
        trackFilterChange(filterItem, null);
    }

    @Override
    public void onItemMoved(FilterItem from, FilterItem to) {
        loadTasks(SwipeRefreshPageListView.LoadDataType.INIT);
        trackFilterChange(from, to);
    }


    /**
     * Reports the event "centre_<key>_1" with the item's title as the result.
     */
    private void trackFilterClick(final FilterItem from) {
        String key = from.getKey();
        String title = from.getTitle();
        EventTracker2.getInstance().event(getContext(), "centre_" + key + "_1")
                .param("result", title)
                .report();
    }

    /**
     * With a target item, the event is "centre_<to key>_2"; without one, it is "centre_<from key>"
     * with no suffix. For example, moving to an item keyed "level" reports "centre_level_2".
     */
    private void trackFilterChange(FilterItem from, FilterItem to) {
        String key;
        String title;
        String keySurffix = "";
        if (to != null) {
            key = to.getKey();
            title = to.getTitle();
            keySurffix = "_2";
        } else {
            key = from.getKey();
            title = from.getTitle();
        }
        EventTracker2.getInstance().event(getContext(), "centre_" + key + keySurffix)
                .param("result", title)
                .report();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        EventTracker2.getInstance().event(getActivity(), "centre_task")
                .param("taskid", taskList.get(position).getID())
                .report();
        TaskNavigator.instance.open(getActivity(), taskList.get(position));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Mirrors the registrations in onViewCreated, so events are not delivered after the view
        // is gone.
        Subscriber.getInstance().removeListener(this);
        RatingChangeManager.INSTANCE.removeListener(this);
    }

    @Override
    public void onSubscribe(Task task, boolean success) {
        // Failed calls and null input are ignored.
        if (!success || taskList == null || task == null) {
            return;
        }
        // Only the first task with a matching ID is marked subscribed and has its count raised by
        // one; the loop stops there.
        for (Task t : taskList) {
            if (t.getID().equals(task.getID())) {
                t.setSubscribed(true);
                t.setSubscribeCount(t.getSubscribeCount() + 1);
                taskAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void onUnsubscribe(Task task, boolean success) {
        // Mirrors onSubscribe: failed calls and null input are ignored, and the first task with a
        // matching ID is unmarked and has its count lowered by one.
        if (!success || taskList == null || task == null) {
            return;
        }
        for (Task t : taskList) {
            if (t.getID().equals(task.getID())) {
                t.setSubscribed(false);
                t.setSubscribeCount(t.getSubscribeCount() - 1);
                taskAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void onCreateRating(@NotNull String id, @Nullable Rating rating) {

    }

    @Override
    public void onRatingChanged(@NotNull String id, float changeRating, boolean isNewCreate) {
        if (taskList == null) {
            return;
        }
        for (final Task t : taskList) {
            if (t.getID().equals(id)) {
                if (isNewCreate) {
                    t.setRatingTimes(t.getRatingTimes() + 1);
                    t.setStarCount(t.getStarCount() + changeRating);
                    t.setStar(t.getStarCount() / Math.max(1, t.getRatingTimes()));
                } else {
                    // An edit that changes nothing returns early, without touching the adapter.
                    if (changeRating == 0) {
                        return;
                    }
                    // For an edited rating, the times count stays the same and changeRating is added
                    // to the total.
                    t.setStarCount(t.getStarCount() + changeRating);
                    // For example, editing a rating down by 1 turns a total of 17 over 4 ratings
                    // into 16, so star becomes 4.0.
                    t.setStar(t.getStarCount() / Math.max(1, t.getRatingTimes()));
                }
                // Only the first task with a matching id is updated before the list is redrawn.
                taskAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

}
