package com.quavivik.hstask.search;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;

import com.quavivik.hsinterface.http.HSAPIGetRequest;
import com.quavivik.hstask.R;
import com.quavivik.hstask.api.model.Task;
import com.quavivik.hstask.api.model.TaskListResult;
import com.quavivik.hstask.service.Subscriber;
import com.quavivik.hsview.loading.LoadingStatus;
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView;

import java.util.HashMap;

import app.core.SubscriberListener;
import app.core.TaskApi;
import app.core.TaskListAdapter;
import app.core.TaskNavigator;
import app.core.PageDataCallback;
import app.core.ResourceHelper;
import app.core.ShareReporter;
import app.core.KotlinMetadata;

@KotlinMetadata(mv = {1, 1, 6}, d1 = {"\0<\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0010\u000b\n\u0002\b\u0003\n\u0002\u0010\b\n\u0002\b\u0003\u0018\0 \u001a2\b\u0012\u0004\u0012\u00020\u00020\u00012\u00020\u0003:\u0001\u001aB\u0005\u00a2\u0006\u0002\u0010\u0004J\b\u0010\u000b\u001a\u00020\fH\u0016J\u0010\u0010\r\u001a\u00020\f2\u0006\u0010\u000e\u001a\u00020\u000fH\u0016J\b\u0010\u0010\u001a\u00020\fH\u0016J\u001a\u0010\u0011\u001a\u00020\f2\b\u0010\u0012\u001a\u0004\u0018\u00010\u00022\u0006\u0010\u0013\u001a\u00020\u0014H\u0016J\u001a\u0010\u0015\u001a\u00020\f2\b\u0010\u0012\u001a\u0004\u0018\u00010\u00022\u0006\u0010\u0013\u001a\u00020\u0014H\u0016J\u000e\u0010\u0016\u001a\u00020\f2\u0006\u0010\u0017\u001a\u00020\u0018J\b\u0010\u0019\u001a\u00020\fH\u0002R\u001c\u0010\u0005\u001a\u0004\u0018\u00010\u0006X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0007\u0010\b\"\u0004\b\t\u0010\n\u00a8\u0006\u001b"}, d2 = {"Lcom/quavivik/hstask/search/SearchResultLessonFragment;", "Lcom/quavivik/hstask/search/BaseSearchResultFragment;", "Lcom/quavivik/hstask/api/model/Task;", "Lcom/quavivik/hstask/service/SubscriberListener;", "()V", "mAdapter", "Lcom/quavivik/hstask/store/TaskStoreAdapter;", "getMAdapter", "()Lcom/quavivik/hstask/store/TaskStoreAdapter;", "setMAdapter", "(Lcom/quavivik/hstask/store/TaskStoreAdapter;)V", "initViews", "", "loadData", "loadType", "Lcom/quavivik/hsview/swiperefresh/SwipeRefreshPageListView$LoadDataType;", "onDestroy", "onSubscribe", "task", "success", "", "onUnsubscribe", "renderHeader", "count", "", "renderUI", "Companion", "hstask_release"}, k = 1, bv = {1, 0, 1})
public final class SearchResultLessonFragment extends BaseSearchResultFragment<Task> implements SubscriberListener {
    @Nullable
    private TaskListAdapter mAdapter;
    private HashMap viewCache;
    public static final Companion Companion = new Companion();
    
    @Nullable
    public final TaskListAdapter getMAdapter() {
        return mAdapter;
    }
    
    public final void setMAdapter(@Nullable TaskListAdapter adapter) {
        mAdapter = adapter;
    }
    
    @Override
    public void initViews() {
        mAdapter = new TaskListAdapter(getActivity(), getMListView().getData());
        getMListView().setAdapter(mAdapter);
        getMListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getItemAtPosition(position);
                Task task = item instanceof Task ? (Task) item : null;
                if (task != null) {
                    FragmentActivity activity = SearchResultLessonFragment.this.getActivity();
                    TaskNavigator.INSTANCE.startTaskDetail(activity, task);
                    ShareReporter.INSTANCE.event(SearchResultLessonFragment.this.getActivity(), "search_to_task")
                            .put("taskid", task.getID()).send();
                }
            }
        });
        getLoadingView().setNoDataTipsDrawable(ResourceHelper.getDrawable(R.drawable.task_search_result_lesson_empty));
        Subscriber.getInstance().addListener(this);
    }
    
    public final void renderHeader(int count) {
        getHeaderView().setText(Html.fromHtml(getString(R.string.search_task_header_count, count)));
    }
    
    @Override
    public void loadData(@NotNull SwipeRefreshPageListView.LoadDataType loadType) {
        int start = loadType != SwipeRefreshPageListView.LoadDataType.LOAD_MORE ? 0 : getMListView().getStart();
        HSAPIGetRequest.RequestType type = loadType != SwipeRefreshPageListView.LoadDataType.LOAD_MORE
                ? HSAPIGetRequest.RequestType.CACHE_AND_NET : HSAPIGetRequest.RequestType.NET_ONLY;
        if (loadType == SwipeRefreshPageListView.LoadDataType.INIT) {
            getLoadingView().updateLoadingStatus(LoadingStatus.STATUS_LOADING);
            getMListView().getData().clear();
            getMListView().notifyDataSetChanged();
        }
        TaskApi.INSTANCE.searchTasks(getKeyWord(), start, 20,
                new PageDataCallback<TaskListResult>(getMListView().getContext(), getMListView(), loadType) {
            @Override
            public void onRequestFinish() {
                super.onRequestFinish();
            }

            @Override
            public void onRequestSuccess(@NotNull TaskListResult data, int code, boolean fromCache) {
                super.onRequestSuccess(data, code, fromCache);
                if (data.getTotalCount() == 0) {
                    SearchResultLessonFragment.this.getLoadingView()
                            .updateLoadingStatus(LoadingStatus.STATUS_NO_DATA,
                            SearchResultLessonFragment.this.getString(R.string.search_task_empty_tips));
                } else {
                    SearchResultLessonFragment.this.getLoadingView().updateLoadingStatus(LoadingStatus.STATUS_SUCCESS);
                }
                renderUI();
            }

            @Override
            public boolean onRequestFail(@NotNull TaskListResult data, int code) {
                // Keep already shown items; only show the error page when the list is empty
                if (listView.getDataCount() > 0) {
                    return super.onRequestFail(data, code);
                }
                SearchResultLessonFragment.this.getLoadingView()
                        .updateLoadingStatus(LoadingStatus.STATUS_ERROR, data.getMessage());
                return super.onRequestFail(data, code);
            }
        }, type, getRequestTag());
    }
    
    private final void renderUI() {
        renderHeader(getMListView().getTotalCount());
    }
    
    @Override
    public void onSubscribe(@Nullable Task task, boolean success) {
        if (success && getMListView().getData() != null && task != null) {
            for (Task item : getMListView().getData()) {
                if (item.getID() == null ? task.getID() == null : item.getID().equals(task.getID())) {
                    item.setSubscribed(true);
                    item.setSubscribeCount(item.getSubscribeCount() + 1L);
                    getMListView().notifyDataSetChanged();
                    return;
                }
            }
        }
    }
    
    @Override
    public void onUnsubscribe(@Nullable Task task, boolean success) {
        if (success && getMListView().getData() != null && task != null) {
            for (Task item : getMListView().getData()) {
                if (item.getID() == null ? task.getID() == null : item.getID().equals(task.getID())) {
                    item.setSubscribed(false);
                    item.setSubscribeCount(item.getSubscribeCount() - 1L);
                    getMListView().notifyDataSetChanged();
                    return;
                }
            }
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        Subscriber.getInstance().removeListener(this);
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearCachedViews();
    }
    
    public SearchResultLessonFragment() {
        super();
    }
    
    // Looks up a view by id once and keeps it until the cache is cleared
    @Override
    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
    
    @Override
    public void clearCachedViews() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }
    
    @KotlinMetadata(mv = {1, 1, 6}, d1 = {"\0\u0018\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u000e\u0010\u0003\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u0006\u00a8\u0006\u0007"}, d2 = {"Lcom/quavivik/hstask/search/SearchResultLessonFragment$Companion;", "", "()V", "newInstance", "Lcom/quavivik/hstask/search/SearchResultLessonFragment;", "keyWord", "", "hstask_release"}, k = 1, bv = {1, 0, 1})
    public static final class Companion {
        
        @NotNull
        public final SearchResultLessonFragment newInstance(@NotNull String keyWord) {
            SearchResultLessonFragment fragment = new SearchResultLessonFragment();
            Bundle bundle = new Bundle();
            bundle.putString(BaseSearchResultFragment.Companion.getKeyWordKey(), keyWord);
            fragment.setArguments(bundle);
            return fragment;
        }
        
        private Companion() {
            super();
        }
    }
}
