/*
 * Shows a listening subtask's menu as one list: a group header, the parent task, a recommend
 * header, and then the recommended tasks. The subtask detail request drives the screen: start
 * shows loading, success builds the rows, and failure shows an error that can be tapped to retry.
 * Tapping a row uses its type to open either the parent task by id or the recommended task itself
 * through TaskIntentHelper.
 */
package com.quavivik.normandy.app.task.listening.fragment;

import com.quavivik.content.listening.fragment.BaseListeningFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quavivik.android.uikit.loading.DataRequestView;
import com.quavivik.android.uikit.loading.LoadingStatus;
import com.quavivik.android.uikit.swiperefresh.SwipeRefreshListView;
import com.quavivik.normandy.R;
import com.quavivik.hstask.api.model.Task;
import com.quavivik.normandy.data.apimodel.task.listening.ListeningSubTask;
import com.quavivik.normandy.data.apimodel.task.listening.ListeningSubTaskDetail;
import com.quavivik.normandy.data.apimodel.task.listening.ListeningSubTaskDetailResult;
import com.quavivik.normandy.util.task.TaskIntentHelper;

import java.util.ArrayList;
import java.util.List;

import common.LoadingViewClickListener;
import common.PageTracker;
import common.RelatedCategoryAdapter;
import common.RelatedCategoryItem;

public class ListeningMenuFragment extends BaseListeningFragment {

    @Bind(R.id.related_category_listview)
    protected SwipeRefreshListView mRecommendCircleListView;
    @Bind(R.id.listening_menu_data_request_view)
    protected DataRequestView mDataRequestView;
    /**
     * Both are set on a successful load. Until then, isInvalidTask(subTask) gates the loading and
     * error views, and the parent-task row reads its id from subTaskDetail.
     */
    private ListeningSubTaskDetail subTaskDetail;
    private ListeningSubTask subTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.fragment_listening_menu, container, false);
        ButterKnife.bind(this, parent);
        return parent;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mDataRequestView.updateRequestStatus(LoadingStatus.STATUS_LOADING);
        mRecommendCircleListView.setRefreshable(false);
        mDataRequestView.setOnLoadingViewClickListener(new LoadingViewClickListener() {
            @Override
            public void onLoadingViewClicked(LoadingStatus lastLoadingStatus) {
                // Retries only after an error; taps on the loading view in any other state do
                // nothing.
                if (lastLoadingStatus == LoadingStatus.STATUS_ERROR) {
                    requestData();
                }
            }
        });
        mRecommendCircleListView.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No header view is added here, so the position indexes the adapter directly. Type
                // 1 opens the parent task by its id, type 2 opens the Task stored in the row's
                // data, and type 0 headers do nothing.
                RelatedCategoryItem item = (RelatedCategoryItem) parent.getAdapter().getItem(position);
                if (item.type == 1) {
                    TaskIntentHelper.startTaskIdMenu(getActivity(), subTaskDetail.getTask().getID());
                } else if (item.type == 2) {
                    Task task = (Task) item.data;
                    TaskIntentHelper.startTaskMenu(getActivity(), task);
                }
            }
        });
        PageTracker.getInstance().track(0, new Object[]{getClass().getSimpleName()});
    }

    @Override
    public void onRequestCallbackOnStart() {
        // Loading is shown only while no valid subtask is loaded, so a reload keeps the current
        // rows visible.
        if (isInvalidTask(subTask)) {
            mDataRequestView.updateRequestStatus(LoadingStatus.STATUS_LOADING);
        }
    }

    @Override
    public void onRequestCallbackOnSuccess(ListeningSubTaskDetailResult result, int type, boolean fromCache) {
        // The callback can arrive after the activity is gone, so it stops there before touching
        // any views.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        subTaskDetail = result.getData();
        subTask = subTaskDetail.getSubtask();
        if (isInvalidTask(subTask)) {
            mDataRequestView.updateRequestStatus(LoadingStatus.STATUS_NO_DATA);
            return;
        }
        mDataRequestView.updateRequestStatus(LoadingStatus.STATUS_SUCCESS);
        // With no recommended tasks, the whole list is hidden, including the parent task row.
        if (subTask == null || subTaskDetail.getRecommendTasks().size() <= 0) {
            mRecommendCircleListView.setVisibility(View.GONE);
        } else {
            // Rows go in a fixed order: a type 0 header, the type 1 parent task, another type 0
            // header, and one type 2 row per recommendation. For example, two recommendations give
            // five rows.
            List<RelatedCategoryItem> items = new ArrayList<>();
            RelatedCategoryItem groupHeaderCategoryItem = new RelatedCategoryItem();
            groupHeaderCategoryItem.data = getActivity().getString(R.string.listening_menu_group_task_info);
            groupHeaderCategoryItem.type = 0;
            items.add(groupHeaderCategoryItem);

            RelatedCategoryItem taskItem = new RelatedCategoryItem();
            taskItem.type = 1;
            taskItem.data = subTaskDetail.getTask();
            items.add(taskItem);

            RelatedCategoryItem recommendGroupHeaderCategoryItem = new RelatedCategoryItem();
            recommendGroupHeaderCategoryItem.data = getActivity().getString(R.string.listening_menu_group_recommend);
            recommendGroupHeaderCategoryItem.type = 0;
            items.add(recommendGroupHeaderCategoryItem);
            for (Task task : subTaskDetail.getRecommendTasks()) {
                RelatedCategoryItem taskRecommendItem = new RelatedCategoryItem();
                taskRecommendItem.type = 2;
                taskRecommendItem.data = task;
                items.add(taskRecommendItem);
            }
            // Each successful load builds a new adapter, replacing the previous rows.
            mRecommendCircleListView.getListView().setAdapter(new RelatedCategoryAdapter(getActivity(), items));
        }
    }

    @Override
    public void onRequestCallbackOnFail(ListeningSubTaskDetailResult result, int type) {
        // The error state is shown only when nothing valid has loaded, using the result's message
        // when a result is given.
        if (isInvalidTask(subTask)) {
            if (result != null) {
                mDataRequestView.updateRequestStatus(LoadingStatus.STATUS_ERROR, result.getMessage());
            } else {
                mDataRequestView.updateRequestStatus(LoadingStatus.STATUS_ERROR);
            }
        }
    }


}
