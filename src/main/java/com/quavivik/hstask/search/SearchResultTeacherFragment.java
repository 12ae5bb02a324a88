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
import com.quavivik.hstask.api.model.TaskCreator;
import com.quavivik.hstask.search.model.SearchTeachersResult;
import com.quavivik.hstask.teacher.TeacherDetailActivity;
import com.quavivik.hsview.loading.LoadingStatus;
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView;

import java.util.HashMap;

import app.core.TaskApi;
import app.core.SearchTeacherAdapter;
import app.core.PageDataCallback;
import app.core.ResourceHelper;
import app.core.ShareReporter;
import app.core.KotlinMetadata;

@KotlinMetadata(mv = {1, 1, 6}, d1 = {"\u00000\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\b\n\u0002\b\u0003\u0018\0 \u00132\b\u0012\u0004\u0012\u00020\u00020\u0001:\u0001\u0013B\u0005\u00a2\u0006\u0002\u0010\u0003J\b\u0010\n\u001a\u00020\u000bH\u0016J\u0010\u0010\f\u001a\u00020\u000b2\u0006\u0010\r\u001a\u00020\u000eH\u0016J\u000e\u0010\u000f\u001a\u00020\u000b2\u0006\u0010\u0010\u001a\u00020\u0011J\b\u0010\u0012\u001a\u00020\u000bH\u0002R\u001c\u0010\u0004\u001a\u0004\u0018\u00010\u0005X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0006\u0010\u0007\"\u0004\b\b\u0010\t\u00a8\u0006\u0014"}, d2 = {"Lcom/quavivik/hstask/search/SearchResultTeacherFragment;", "Lcom/quavivik/hstask/search/BaseSearchResultFragment;", "Lcom/quavivik/hstask/api/model/TaskCreator;", "()V", "mAdapter", "Lcom/quavivik/hstask/search/SearchTeacherAdapter;", "getMAdapter", "()Lcom/quavivik/hstask/search/SearchTeacherAdapter;", "setMAdapter", "(Lcom/quavivik/hstask/search/SearchTeacherAdapter;)V", "initViews", "", "loadData", "loadType", "Lcom/quavivik/hsview/swiperefresh/SwipeRefreshPageListView$LoadDataType;", "renderHeader", "count", "", "renderUI", "Companion", "hstask_release"}, k = 1, bv = {1, 0, 1})
public final class SearchResultTeacherFragment extends BaseSearchResultFragment<TaskCreator> {
    @Nullable
    private SearchTeacherAdapter mAdapter;
    private HashMap viewCache;
    public static final Companion Companion = new Companion();
    
    @Nullable
    public final SearchTeacherAdapter getMAdapter() {
        return mAdapter;
    }
    
    public final void setMAdapter(@Nullable SearchTeacherAdapter adapter) {
        mAdapter = adapter;
    }
    
    @Override
    public void initViews() {
        mAdapter = new SearchTeacherAdapter(getActivity(), getMListView().getData());
        getMListView().setAdapter(mAdapter);
        getMListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getItemAtPosition(position);
                TaskCreator creator = item instanceof TaskCreator ? (TaskCreator) item : null;
                if (creator != null) {
                    FragmentActivity activity = SearchResultTeacherFragment.this.getActivity();
                    TeacherDetailActivity.Companion.start(activity, String.valueOf(creator.getHujiangid()));
                    ShareReporter.INSTANCE.event(SearchResultTeacherFragment.this.getActivity(), "search_to_task")
                            .put("teacherID", String.valueOf(creator.getHujiangid())).send();
                }
            }
        });
        getLoadingView().setNoDataTipsDrawable(ResourceHelper.getDrawable(R.drawable.task_search_result_empty));
    }
    
    public final void renderHeader(int count) {
        getHeaderView().setText(Html.fromHtml(getString(R.string.search_teacher_header_count, count)));
    }
    
    @Override
    public void loadData(@NotNull SwipeRefreshPageListView.LoadDataType loadType) {
        int start = loadType != SwipeRefreshPageListView.LoadDataType.LOAD_MORE ? 0 : getMListView().getStart();
        HSAPIGetRequest.RequestType type = loadType != SwipeRefreshPageListView.LoadDataType.LOAD_MORE
                ? HSAPIGetRequest.RequestType.CACHE_AND_NET : HSAPIGetRequest.RequestType.NET_ONLY;
        if (loadType == SwipeRefreshPageListView.LoadDataType.INIT) {
            getLoadingView().updateLoadingStatus(LoadingStatus.STATUS_LOADING);
        }
        TaskApi.INSTANCE.searchTeachers(getKeyWord(), start, 20,
                new PageDataCallback<SearchTeachersResult>(getMListView().getContext(), getMListView(), loadType) {
            @Override
            public void onRequestFinish() {
                super.onRequestFinish();
            }

            @Override
            public void onRequestSuccess(@NotNull SearchTeachersResult data, int code, boolean fromCache) {
                super.onRequestSuccess(data, code, fromCache);
                if (data.getTotalCount() == 0) {
                    SearchResultTeacherFragment.this.getLoadingView()
                            .updateLoadingStatus(LoadingStatus.STATUS_NO_DATA,
                            SearchResultTeacherFragment.this.getString(R.string.search_teacher_empty_tips));
                } else {
                    SearchResultTeacherFragment.this.getLoadingView().updateLoadingStatus(LoadingStatus.STATUS_SUCCESS);
                }
                renderUI();
            }

            @Override
            public boolean onRequestFail(@NotNull SearchTeachersResult data, int code) {
                // Keep already shown items; only show the error page when the list is empty
                if (listView.getDataCount() > 0) {
                    return super.onRequestFail(data, code);
                }
                SearchResultTeacherFragment.this.getLoadingView()
                        .updateLoadingStatus(LoadingStatus.STATUS_ERROR, data.getMessage());
                return super.onRequestFail(data, code);
            }
        }, type, getRequestTag());
    }
    
    private final void renderUI() {
        renderHeader(getMListView().getTotalCount());
    }
    
    public SearchResultTeacherFragment() {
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
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearCachedViews();
    }
    
    @KotlinMetadata(mv = {1, 1, 6}, d1 = {"\0\u0018\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u000e\u0010\u0003\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u0006\u00a8\u0006\u0007"}, d2 = {"Lcom/quavivik/hstask/search/SearchResultTeacherFragment$Companion;", "", "()V", "newInstance", "Lcom/quavivik/hstask/search/SearchResultTeacherFragment;", "keyWord", "", "hstask_release"}, k = 1, bv = {1, 0, 1})
    public static final class Companion {
        
        @NotNull
        public final SearchResultTeacherFragment newInstance(@NotNull String keyWord) {
            SearchResultTeacherFragment fragment = new SearchResultTeacherFragment();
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
