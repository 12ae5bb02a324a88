/*
 * Shows a filterable, paged list of tasks in the current app language. Filters are fetched first.
 * Only when they arrive does the FilterView get its options, preset from categoryId and sortType,
 * and the first task load start. Each task request turns the selected filter items into key/id
 * parameters, and its callback replaces or appends rows or changes the DataRequestView state
 * depending on the LoadDataType. The fragment listens to the shared Subscriber while its view
 * exists and patches the subscription flag and count of matching rows in place.
 */
package com.quavivik.normandy.app.card.store;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.quavivik.android.common.fragment.BaseFragment;
import com.quavivik.android.uikit.loading.DataRequestView;
import com.quavivik.android.uikit.loading.LoadingStatus;
import com.quavivik.android.uikit.swiperefresh.SwipeRefreshAdapterViewBase;
import com.quavivik.android.uikit.swiperefresh.SwipeRefreshPageListView;
import com.quavivik.normandy.R;
import com.quavivik.normandy.common.server.Subscriber;
import com.quavivik.normandy.data.apimodel.filter.FilterData;
import com.quavivik.normandy.data.apimodel.filter.FilterItem;
import com.quavivik.normandy.data.apimodel.filter.FilterResult;
import com.quavivik.normandy.data.apimodel.task.Task;
import com.quavivik.normandy.data.apimodel.task.TaskListResult;
import com.quavivik.normandy.data.commodel.SecondaryMenuModel;
import com.quavivik.normandy.util.task.TaskIntentHelper;
import com.quavivik.normandy.view.filter.FilterView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import shared.ActionTracker;
import shared.DensityUtil;
import shared.FilterChangeListener;
import shared.LanguageManager;
import shared.LoadingViewClickListener;
import shared.MenuChangeListener;
import shared.ListUtils;
import shared.PreferenceReader;
import shared.RequestCallback;
import shared.SubscribeListener;
import shared.TaskCommentApi;
import shared.TaskListAdapter;

public class TaskStoreFragment extends BaseFragment implements MenuChangeListener, SwipeRefreshAdapterViewBase.PullRefreshListener, LoadingViewClickListener, FilterChangeListener, AdapterView.OnItemClickListener,
        SubscribeListener {

    /**
     * Holds the filter options and the current selection that loadData turns into request
     * parameters. The fragment is passed to it as listener once filters arrive.
     */
    private FilterView filterView;
    /**
     * Null or empty until a filter request succeeds; handleFilterFail and onLoadingViewClicked use
     * that emptiness to tell whether filters still need loading.
     */
    private List<FilterData> filterDatas;

    /**
     * categoryId and sortType are read only when filters arrive, as the defaults given to the
     * FilterView, so they must be set through the chained setters before then.
     */
    private String categoryId;
    private String sortType;

    /**
     * Hint overlay shown by showSplashHint until the user dismisses it.
     */
    private View splashView;
    private DataRequestView dataRequestView;
    private SwipeRefreshPageListView listView;
    private TaskListAdapter adapter;
    private List<Task> tasks;

    @Override
    protected void onVisible() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_task_store, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // Task loading waits for filters: the first INIT load is started from the filter success
        // path, not here.
        loadFilters();
        Subscriber.getInstance().addListener(this);
    }

    private void loadFilters() {
        String language = LanguageManager.getInstance().getLanguage().getName();
        TaskCommentApi.getFilters(language, new RequestCallback() {

            @Override
            public boolean onRequestFail(Serializable serializable, int actionType) {
                return handleFilterFail((FilterResult) serializable, actionType);
            }

            @Override
            public void onRequestSuccess(Serializable serializable, int actionType, boolean fromCache) {
                handleFilterSuccess((FilterResult) serializable, actionType, fromCache);
            }

            public void handleFilterSuccess(FilterResult result, int actionType, boolean fromCache) {
                super.onRequestSuccess(result, actionType, fromCache);

                // Stored before the view is filled, so a later retry tap sees filters as loaded
                // and reloads only the tasks.
                filterDatas = result.getData();
                filterView.setFilterDataWithDefaults(filterDatas, categoryId, sortType, TaskStoreFragment.this);
                filterView.setVisibility(View.VISIBLE);

                // The success state is set first; the INIT load started next switches it back to
                // loading in onRequestStart.
                dataRequestView.updateRequestStatus(LoadingStatus.STATUS_SUCCESS);
                loadData(SwipeRefreshPageListView.LoadDataType.INIT);
            }

            public boolean handleFilterFail(FilterResult result, int actionType) {
                // If filters were loaded before, a failed reload keeps the current filter view and
                // status. With none loaded, the filter view is shown along with the error screen.
                // The result of the base callback is returned.
                if (ListUtils.isEmpty(filterDatas)) {
                    filterView.setVisibility(View.VISIBLE);
                    dataRequestView.updateRequestStatus(LoadingStatus.STATUS_ERROR);
                }
                return super.onRequestFail(result, actionType);
            }

        });
    }

    @Override
    public void onMenuChanged(SecondaryMenuModel.MenuItemModel oldValue, SecondaryMenuModel.MenuItemModel newValue) {
        // A menu change reloads tasks from page 0 with the current filter selection.
        loadData(SwipeRefreshPageListView.LoadDataType.INIT);
    }

    private void initViews(View contentView) {
        initListView(contentView);
        // Looked up after initListView; loadData reads this view, so it must exist before any task
        // load starts.
        filterView = (FilterView) contentView.findViewById(R.id.filter_view);
        splashView = contentView.findViewById(R.id.view_card_splash);

        dataRequestView = (DataRequestView) contentView.findViewById(R.id.card_store_data_request_view);
        dataRequestView.setOnLoadingViewClickListener(this);

    }

    private void showSplashHint() {

        // The flag stays false until the user taps either the overlay or its submit button. Both
        // paths store true and hide the overlay, so later calls skip it.
        boolean showed = PreferenceReader.getBoolean("home_cards_icon_has_showed_daily_sentence_hint", false);
        if (!showed) {
            splashView.setVisibility(View.VISIBLE);
            splashView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    PreferenceReader.putBoolean("home_cards_icon_has_showed_daily_sentence_hint", true);
                    splashView.setVisibility(View.GONE);
                }
            });

            View btnView = splashView.findViewById(R.id.submit);
            btnView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    PreferenceReader.putBoolean("home_cards_icon_has_showed_daily_sentence_hint", true);
                    splashView.setVisibility(View.GONE);
                }
            });
        }

    }

    private void initListView(View contentView) {
        listView = (SwipeRefreshPageListView) contentView.findViewById(R.id.card_store_listview);

        Drawable divider = getResources().getDrawable(R.drawable.listview_divider_line_16dp);
        listView.setDivider(divider);
        listView.setDividerHeight(DensityUtil.dip2px(getActivity(), 1f));

        Drawable dr = getResources().getDrawable(R.drawable.transparent);
        listView.getListView().setSelector(dr);
        listView.setOnRefreshListener(this);
        listView.getListView().setOnItemClickListener(this);
        listView.setRefreshable(false);

        tasks = new ArrayList<Task>();
        adapter = new TaskListAdapter(getActivity(), tasks);
        listView.setAdapter(adapter);

    }

    private void refresh() {

        loadData(SwipeRefreshPageListView.LoadDataType.REFRESH);

    }

    private void loadMore() {

        loadData(SwipeRefreshPageListView.LoadDataType.LOAD_MORE);

    }

    public void loadData(final SwipeRefreshPageListView.LoadDataType type) {

        // Each selected item becomes one key-to-id parameter; two items with the same key leave
        // only the later one's id in the map.
        Map<String, String> paramMap = new HashMap<>();
        List<FilterItem> selectedItems = filterView.getSelectedItems();
        for (FilterItem item : selectedItems) {
            paramMap.put(item.getKey(), item.getId());
        }

        // Only LOAD_MORE uses the list's current page index; INIT and REFRESH always request page
        // 0.
        int page = (type == SwipeRefreshPageListView.LoadDataType.LOAD_MORE ? listView.getPageIndex() : 0);

        String language = LanguageManager.getInstance().getLanguage().getName();
        TaskCommentApi.getTasks(page, listView.getPageSize(), language, paramMap, new RequestCallback() {

            @Override
            public boolean onRequestFail(Serializable serializable, int actionType) {
                return handleFail((TaskListResult) serializable, actionType);
            }

            @Override
            public void onRequestSuccess(Serializable serializable, int actionType, boolean fromCache) {
                handleSuccess((TaskListResult) serializable, actionType, fromCache);
            }

            @Override
            public void onRequestStart() {
                super.onRequestStart();
                // Only INIT shows the full loading state; REFRESH and LOAD_MORE keep the current
                // rows and status during the request.
                if ((type == SwipeRefreshPageListView.LoadDataType.INIT)) {
                    dataRequestView.updateRequestStatus(LoadingStatus.STATUS_LOADING);
                }
            }

            public void handleSuccess(TaskListResult result, int actionType, boolean fromCache) {
                super.onRequestSuccess(result, actionType, fromCache);

                List<Task> datas = result.getDatas();

                // A LOAD_MORE page is appended without a status change; otherwise a non-empty page
                // replaces the rows with the total count, while a null or empty page shows the
                // no-data state and leaves earlier rows untouched.
                if (type == SwipeRefreshPageListView.LoadDataType.LOAD_MORE) {
                    listView.appendData(datas);
                } else {
                    if (datas != null && datas.size() > 0) {
                        listView.setData(datas, result.getTotalCount());
                        listView.notifyDataChanged();
                        dataRequestView.updateRequestStatus(LoadingStatus.STATUS_SUCCESS);
                    } else {
                        dataRequestView.updateRequestStatus(LoadingStatus.STATUS_NO_DATA);
                    }
                }

                // Only INIT jumps back to the first row.
                if (type == SwipeRefreshPageListView.LoadDataType.INIT) {
                    listView.getListView().setSelection(0);
                }

                // Runs for every type, after the rows have been set or appended.
                refreshAdapter();

            }

            public boolean handleFail(TaskListResult result, int actionType) {
                super.onRequestFail(result, actionType);

                // An INIT failure shows the error screen even if rows from an earlier load are
                // held. Pull failures only close their gesture and leave the status as it was. The
                // method returns true for every type.
                if (type == SwipeRefreshPageListView.LoadDataType.INIT) {
                    dataRequestView.updateRequestStatus(LoadingStatus.STATUS_ERROR);
                } else if (type == SwipeRefreshPageListView.LoadDataType.LOAD_MORE) {
                    listView.finishLoadMore(true, false);
                } else if (type == SwipeRefreshPageListView.LoadDataType.REFRESH) {
                    listView.finishRefresh(!listView.isListAtBottom(), false);
                }

                return true;
            }

        });

    }

    private void refreshAdapter() {

        adapter.notifyDataSetChanged();

    }

    @Override
    public void onPullStartToRefresh(SwipeRefreshAdapterViewBase refreshView) {
        refresh();
    }

    @Override
    public void onPullEndToRefresh(SwipeRefreshAdapterViewBase refreshView) {
        loadMore();
    }

    @Override
    public void onLoadingViewClicked(LoadingStatus currentStatus) {
        // Filters are needed before tasks can be loaded
        if (ListUtils.isEmpty(filterDatas)) {
            // With no filters yet, the whole chain restarts and tasks load once filters succeed;
            // otherwise only the task list reloads from page 0.
            loadFilters();
        } else {
            loadData(SwipeRefreshPageListView.LoadDataType.INIT);
        }
    }

    @Override
    public void onFilterChanged(FilterItem oldItem, FilterItem newItem) {

        // Any change in selection restarts from page 0, and loadData rebuilds the parameters from
        // the new selection.
        loadData(SwipeRefreshPageListView.LoadDataType.INIT);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ActionTracker.getInstance().track(getActivity(), "tasklist_task_click").send();
        // position indexes directly into tasks, the list the adapter was built on.
        TaskIntentHelper.startTaskMenu(getActivity(), tasks.get(position));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the addListener call from onViewCreated, so the shared Subscriber stops calling
        // into this fragment once its views are gone.
        Subscriber.getInstance().removeListener(this);
    }

    @Override
    public void onSubscribe(Task t, boolean isMySubscription) {
        // A null list or task is ignored. Only the first task with the same ID is updated: its
        // flag is set from isMySubscription, its count rises by one, and the adapter redraws.
        if (null != tasks && null != t) {
            for (Task item : tasks) {
                if (item.getID().equals(t.getID())) {
                    item.setSubscribed(isMySubscription);
                    item.setSubscribeCount((item.getSubscribeCount() + 1));
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Override
    public void onUnsubscribe(Task t, boolean isMySubscription) {
        // Same search as onSubscribe, but the flag becomes the negation of isMySubscription and
        // the count drops by one, e.g. 3 becomes 2.
        if (null != tasks && null != t) {
            for (Task item : tasks) {
                if (item.getID().equals(t.getID())) {
                    item.setSubscribed(!isMySubscription);
                    item.setSubscribeCount((item.getSubscribeCount() - 1));
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Returns this for chaining, e.g. new TaskStoreFragment().setCategoryId(id).setSortType(type).
     * The value only takes effect if set before filters arrive.
     */
    public TaskStoreFragment setCategoryId(String categoryId) {
        this.categoryId = categoryId;
        return this;
    }

    /**
     * Chained like setCategoryId and read at the same point, when filters arrive.
     */
    public TaskStoreFragment setSortType(String sortType) {
        this.sortType = sortType;
        return this;
    }

}
