/*
 * Shows the user's favorited subtasks as a paged, pull-to-refresh list. Tapping a row opens the
 * subtask detail screen, unless delete mode is on; in delete mode, a remove icon on each row
 * unfavorites the subtask on the server and drops it from the list. Delete mode is driven by the
 * EditModeManager singleton. The fragment keeps the current adapter so that it can unregister the
 * adapter from that singleton whenever a new adapter is created and when the fragment is
 * destroyed.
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

import com.quavivik.hsbase.api.apimodel.BooleanRequestData;
import com.quavivik.hsbase.fragment.PageListFragment;
import com.quavivik.hsinterface.http.AbsRequestData;
import com.quavivik.hssubtask.model.FavSubTask;
import com.quavivik.hssubtask.model.FavSubTaskList;
import com.quavivik.hstask.helper.SubtaskIntentSource;
import com.quavivik.hsview.roundimageview.RoundedImageView;
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView;
import com.quavivik.normandy.R;

import java.util.List;

import app.core.BaseListAdapter;
import app.core.BaseTaskAdapter;
import app.core.DateFormatter;
import app.core.EditModeManager;
import app.core.ImageLoader5;
import app.core.ListUtils;
import app.core.ResultCallback4;
import app.core.SubTaskListCallback;
import app.core.SubtaskApi;
import app.core.SubtaskHammer;
import app.core.ToastUtils3;

public class MyTasksFragment extends PageListFragment<FavSubTask> {
    private static final int REQUEST_CODE_REFRESH = 10001;

    private boolean deleteMode = false;
    /**
     * Set after a successful non-update load.
     */
    private boolean dataChanged = false;
    /**
     * Holds the single adapter that is currently registered, so the one being replaced can be
     * removed from EditModeManager.
     */
    private TaskAdapter taskAdapter;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
        if (!deleteMode) {
            FavSubTask favTask = (FavSubTask) parent.getAdapter().getItem(position);
            // The detail screen receives both the parent task and the subtask, tagged with the
            // FAVORITE source.
            SubtaskHammer.instance.startSubTaskDetail(getActivity(), favTask.getTask(),favTask.getSubtask(), SubtaskIntentSource.FAVORITE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);
        dataRequestView.setNoDataTipsText(getString(R.string.no_data));
        return view;
    }

    @Override
    public void initListView() {
        super.initListView();
        listView.setDividerHeight(0);
        listView.setDivider(getResources().getDrawable(R.drawable.transparent));
        refreshListView.setBackgroundColor(getResources().getColor(R.color.translate_gray));
    }

    @Override
    public void requestData(SwipeRefreshPageListView.LoadDataType loadType, int page, int pageSize) {
        // Unlike the news list, this request uses the pageSize argument.
        SubtaskApi.Companion.getFavSubTasks(page, pageSize, new SubTaskListCallback<FavSubTaskList>(getActivity(), refreshListView, loadType, dataRequestView){
            @Override
            public void onRequestSuccess(FavSubTaskList data, int statusCode, boolean isUpdate) {
                // The base callback fills the list first; the flag is set only for results that
                // are not updates.
                super.onRequestSuccess(data, statusCode, isUpdate);
                if (!isUpdate) {
                    dataChanged = true;
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_REFRESH) {
            loadDataOfType(SwipeRefreshPageListView.LoadDataType.REFRESH);
        }
    }

    @Override
    public BaseListAdapter<FavSubTask> createAdapter(Context context, List<FavSubTask> data) {
        // Unregistering the previous adapter before building a new one keeps the singleton from
        // notifying adapters that are no longer shown.
        if (taskAdapter != null) {
            EditModeManager.getInstance().removeListener(taskAdapter);
        }
        taskAdapter = new TaskAdapter(context, data);
        return taskAdapter;
    }

    @Override
    public void onDestroy() {
        // The listener is removed before super.onDestroy, and the field is cleared so the fragment
        // no longer holds the adapter.
        if (taskAdapter != null) {
            EditModeManager.getInstance().removeListener(taskAdapter);
            taskAdapter = null;
        }
        super.onDestroy();
    }

    public class TaskAdapter extends BaseTaskAdapter implements EditModeManager.EditModeListener {
        private List<FavSubTask> list;

        public TaskAdapter(Context context, List<FavSubTask> data) {
            super(context, data);
            list = data;
            // Registration happens in the constructor, which is why createAdapter and onDestroy
            // are the places that remove it.
            EditModeManager.getInstance().addListener(this);
        }

        @Override
        protected View createView(LayoutInflater inflater, ViewGroup parent) {
            // Uses the same row layout as the news favorites, filling image, title, subtitle and
            // date.
            View view = inflater.inflate(R.layout.my_favorite_news_item, null);
            final TaskViewHolder viewHolder = new TaskViewHolder();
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
            bindItem(view, (FavSubTask) item, position, parent);
        }

        protected void bindItem(View view, final FavSubTask item, final int position, ViewGroup parent) {
            TaskViewHolder holder = (TaskViewHolder) view.getTag();
            ImageLoader5.INSTANCE.displayImage(item.getImgUrl(), holder.image);
            holder.title.setText(item.getTitle());
            // The subtitle is the parent task's title, so a subtask row shows which task it
            // belongs to.
            holder.description.setText(item.getTask().getTitle());
            holder.time.setText(String.valueOf(DateFormatter.formatDate(item.getCreateDate(), false)));

            // Set again on every bind, because recycled views would otherwise keep the icon state
            // and the click target of an earlier item.
            holder.deleteImageView.setVisibility(deleteMode ? View.VISIBLE : View.GONE);
            holder.deleteImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unfavoriting needs both the parent task's ID and the subtask's ID; the
                    // FavSubTask itself is passed along so it can be removed from the list
                    // afterwards.
                    cancelFavorite(item.getTask().getID(), item.getSubtask().getId(), item);
                }
            });
        }

        private void cancelFavorite(String taskId, String subTaskId, final FavSubTask item) {
            final Context appContext = getActivity().getApplicationContext();
            SubtaskApi.Companion.unfavSubTask(taskId, subTaskId, new ResultCallback4() {
                @Override
                public void onRequestSuccess(AbsRequestData data, int statusCode) {
                    onCancelSuccess((BooleanRequestData) data, statusCode);
                }

                @Override
                public boolean onRequestFail(AbsRequestData data, int statusCode) {
                    return onCancelFailure((BooleanRequestData) data, statusCode);
                }

                public void onCancelSuccess(BooleanRequestData data, int statusCode) {
                    super.onRequestSuccess(data, statusCode);
                    // Removes the entry by object rather than by position, so rows that shifted
                    // after earlier removals do not matter; notifyDataSetChanged then redraws the
                    // list.
                    list.remove(item);
                    notifyDataSetChanged();
                    ToastUtils3.show(appContext.getString(R.string.cancel_favorite_success));
                }

                public boolean onCancelFailure(BooleanRequestData data, int statusCode) {
                    // The base failure handling runs before the fail toast, and true is returned
                    // to the caller.
                    super.onRequestFail(data, statusCode);
                    ToastUtils3.show(appContext.getString(R.string.cancel_favorite_fail));
                    return true;
                }

            });
        }

        class TaskViewHolder {
            private RoundedImageView image;
            private TextView title;
            private TextView description;
            private TextView time;
            private ImageView deleteImageView;
        }

        @Override
        public void onModeChanged(int index, boolean mode) {
            // Only index 0 is handled, and only while the fragment's items list has entries. On an
            // empty list, a request to enter delete mode is ignored.
            if (index == 0 && !ListUtils.isEmpty(MyTasksFragment.this.items)) {
                setDeleteMode(mode);
            }
        }

        public void setDeleteMode(boolean mode) {
            // Writes the mode to the outer fragment so the click handler sees it too, then rebinds
            // every row so the delete icons follow the mode.
            MyTasksFragment.this.deleteMode = mode;
            notifyDataSetChanged();
        }
    }
}
