/*
 * Shows a paged list of tasks in the current app language and keeps it in step with load requests,
 * pull gestures and subscription changes. Every reload path goes through loadData with a
 * LoadDataType: view creation, menu change, filter change, a retry tap and a pull from the start.
 * The loadData callback then replaces the rows, appends them, or changes the DataRequestView
 * state. The fragment registers with the shared Subscriber when its view is created and
 * unregisters when the view is destroyed. Meanwhile, onSubscribe and onUnsubscribe patch the
 * matching row's subscribed flag and count in place.
 */
package com.quavivik.normandy.app.card.store;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.quavivik.league.base.fragment.BaseFragment;
import com.quavivik.android.uikit.loading.DataRequestView;
import com.quavivik.android.uikit.loading.LoadingStatus;
import com.quavivik.android.uikit.swiperefresh.SwipeRefreshAdapterViewBase;
import com.quavivik.android.uikit.swiperefresh.SwipeRefreshPageListView;
import com.quavivik.normandy.R;
import com.quavivik.hstask.service.Subscriber;
import com.quavivik.hsview.filter.model.FilterData;
import com.quavivik.hsview.filter.model.FilterItem;
import com.quavivik.hstask.api.model.Task;
import com.quavivik.normandy.data.apimodel.task.TaskListResult;
import com.quavivik.normandy.data.commodel.SecondaryMenuModel;
import com.quavivik.normandy.util.task.TaskIntentHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.core.EventTracker;
import shared.DensityUtil;
import shared.FilterChangeListener;
import app.core.LanguageManager;
import app.core.LoadingViewClickListener;
import shared.MenuChangeListener;
import app.core.ListUtils;
import app.core.RequestCallback;
import shared.SubscribeListener;
import app.core.TaskCommentApi;
import app.core.TaskListAdapter;

public class TaskStoreClassicFragment extends BaseFragment implements MenuChangeListener, SwipeRefreshAdapterViewBase.PullRefreshListener, LoadingViewClickListener, FilterChangeListener, AdapterView.OnItemClickListener, SubscribeListener {

    /**
     * Shows the loading, success, empty and error states around the list; a tap on it comes back
     * through onLoadingViewClicked as a fresh INIT load.
     */
    private DataRequestView dataRequestView;
    private SwipeRefreshPageListView listView;
    private TaskListAdapter adapter;
    /**
     * Row list given to the adapter at creation; onItemClick, onSubscribe, onUnsubscribe and the
     * empty check in handleFail all read it.
     */
    private List<Task> tasks;
    private List<FilterData> filterDatas;

    @Override
    protected void onVisible() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_task_store_classic, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initDataRequestView(view);
        loadData(SwipeRefreshPageListView.LoadDataType.INIT);
        // Paired with removeListener in onDestroyView, so subscription events reach this fragment
        // while its view exists.
        Subscriber.getInstance().addListener(this);
    }

    @Override
    public void onMenuChanged(SecondaryMenuModel.MenuItemModel oldValue, SecondaryMenuModel.MenuItemModel newValue) {
        // A menu change restarts from page 0 with the full-screen loading state.
        loadData(SwipeRefreshPageListView.LoadDataType.INIT);
    }

    private void initDataRequestView(View contentView) {
        // The list view is set up before the DataRequestView is looked up; loadData, called right
        // after in onViewCreated, uses both.
        initListView(contentView);
        dataRequestView = (DataRequestView) contentView.findViewById(R.id.card_store_data_request_view);
        dataRequestView.setOnLoadingViewClickListener(this);

    }

    private void initListView(View contentView) {
        listView = (SwipeRefreshPageListView) contentView.findViewById(R.id.card_store_listview);

        Drawable divider = getResources().getDrawable(R.drawable.listview_divider_line_16dp);
        listView.setDivider(divider);
        // One dp is converted to pixels for the device density, so the divider keeps the same
        // physical thickness on any screen.
        listView.setDividerHeight(DensityUtil.dip2px(getActivity(), 1f));

        Drawable dr = getResources().getDrawable(R.drawable.transparent);
        listView.getListView().setSelector(dr);
        listView.setOnRefreshListener(this);
        listView.getListView().setOnItemClickListener(this);
        listView.setRefreshable(false);

        // The adapter receives this list instance; onSubscribe and onUnsubscribe edit items in it
        // and then notify the adapter.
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

        // Only LOAD_MORE asks the list for its current page index; INIT and REFRESH always request
        // page 0, e.g. a pull from the start after three pages still asks for page 0.
        int page = (type == SwipeRefreshPageListView.LoadDataType.LOAD_MORE ? listView.getPageIndex() : 0);

        String language = LanguageManager.getInstance().getLanguage().getName();
        // Page size comes from the list view, so the request and the list's own paging use the
        // same size.
        TaskCommentApi.getTasks(page, listView.getPageSize(), language, new RequestCallback() {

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
                // LOAD_MORE leaves the status alone, so the current rows stay visible while the
                // next page is fetched.
                if ((type == SwipeRefreshPageListView.LoadDataType.INIT || type == SwipeRefreshPageListView.LoadDataType.REFRESH)) {
                    dataRequestView.updateRequestStatus(LoadingStatus.STATUS_LOADING);
                }
            }

            public void handleSuccess(TaskListResult result, int actionType, boolean fromCache) {
                super.onRequestSuccess(result, actionType, fromCache);

                List<Task> datas = result.getDatas();

                // A LOAD_MORE page is appended without a status change; any other type replaces
                // the rows with the total count, or, for a null or empty page, shows the no-data
                // state and leaves earlier rows untouched.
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

                // Only INIT scrolls back to the first row; REFRESH keeps the current position.
                if (type == SwipeRefreshPageListView.LoadDataType.INIT) {
                    listView.getListView().setSelection(0);
                }

                // Runs for every type, after the rows have been set or appended.
                refreshAdapter();

            }

            public boolean handleFail(TaskListResult result, int actionType) {
                super.onRequestFail(result, actionType);

                // Failed pull gestures are closed first so their indicators stop; INIT has no
                // gesture to finish.
                if (type == SwipeRefreshPageListView.LoadDataType.LOAD_MORE) {
                    listView.finishLoadMore(true, false);
                } else if (type == SwipeRefreshPageListView.LoadDataType.REFRESH) {
                    listView.finishRefresh(!listView.isListAtBottom(), false);
                }
                // The error screen appears only when no rows are held; otherwise the success state
                // keeps the existing rows on screen. The method returns true for every type.
                if (ListUtils.isEmpty(tasks)) {
                    dataRequestView.updateRequestStatus(LoadingStatus.STATUS_ERROR);
                } else {
                    dataRequestView.updateRequestStatus(LoadingStatus.STATUS_SUCCESS);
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
        loadData(SwipeRefreshPageListView.LoadDataType.INIT);
    }

    @Override
    public void onFilterChanged(FilterItem oldItem, FilterItem newItem) {

        loadData(SwipeRefreshPageListView.LoadDataType.INIT);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        EventTracker.getInstance().track(getActivity(), "tasklist_task_click").send();
        // position indexes directly into tasks, the list the adapter was built on.
        TaskIntentHelper.startTaskMenu(getActivity(), tasks.get(position));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Subscriber.getInstance().removeListener(this);
    }

    @Override
    public void onSubscribe(Task t, boolean isMySubscription) {
        // A null list or task is ignored. Only the first task with the same ID is updated: its
        // flag is set from isMySubscription, its count rises by one (e.g. 4 becomes 5), and the
        // adapter redraws.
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
        // the count drops by one, e.g. 5 becomes 4.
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
}
