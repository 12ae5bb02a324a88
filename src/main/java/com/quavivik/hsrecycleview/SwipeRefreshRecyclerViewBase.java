/*
 * Hosts a RecyclerView, made by the subclass, inside a SwipeRefreshLayout. Pulling down refreshes,
 * and scrolling down to the end calls the load-more listener. Three flags gate that call:
 * load-more must be on, more must be left, and no load may be running. The running flag is set
 * when the listener fires and is cleared only by setHasLoadMore, so callers must reach it after
 * each load. setAdapter, setLoadmoreable and setHasLoadMore push the footer state to the adapter
 * when it is a LoadingMoreAdapter, which then adds or updates its last row.
 */
package com.quavivik.hsrecycleview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavivik.hsview.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView that refreshes when pulled down and asks for more when scrolled to its end. The
 * recycler view is made by the subclass; a {@link LoadingMoreAdapter} shows a last row while
 * more can be loaded (loading) or once all is loaded (no more).
 */
public abstract class SwipeRefreshRecyclerViewBase<V extends RecyclerView> extends SwipeRefreshLayout {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private final V recyclerView;
    private OnLoadMoreListener loadMoreListener;
    private boolean loadmoreable;
    /**
     * Starts true so the first page can be asked for before any load has reported.
     */
    private boolean hasLoadMore = true;
    private boolean isLoadingMore;

    public SwipeRefreshRecyclerViewBase(Context context) {
        this(context, null);
    }

    public SwipeRefreshRecyclerViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = createRecyclerView(context, attrs);
        // A layout manager set in createRecyclerView is kept; otherwise a vertical linear one is
        // used.
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        }
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // The next page is asked for once the list cannot scroll further down.
                if (loadmoreable && hasLoadMore && !isLoadingMore && !isRefreshing() && loadMoreListener != null
                        && dy > 0 && !view.canScrollVertically(1)) {
                    // Set before the listener runs, so further scroll events during the load do
                    // not ask again.
                    isLoadingMore = true;
                    loadMoreListener.onLoadMore();
                }
            }
        });
    }

    /** Makes the recycler view; called from the constructor, before the subclass's fields are set. */
    protected abstract V createRecyclerView(Context context, AttributeSet attrs);

    public V getRecyclerView() {
        return recyclerView;
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        recyclerView.setAdapter(adapter);
        // Syncs the footer at once, so flags set before the adapter also apply to it.
        updateFooter();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setRefreshable(boolean refreshable) {
        // Disabling the layout turns off the pull gesture; load-more is not affected.
        setEnabled(refreshable);
    }

    public void setLoadmoreable(boolean loadmoreable) {
        this.loadmoreable = loadmoreable;
        updateFooter();
    }

    /** Whether more can be loaded; also ends a running load of the next page. */
    public void setHasLoadMore(boolean hasLoadMore) {
        this.hasLoadMore = hasLoadMore;
        isLoadingMore = false;
        updateFooter();
    }

    private void updateFooter() {
        // Other adapters get no footer, but the flags still gate the listener.
        if (recyclerView.getAdapter() instanceof LoadingMoreAdapter) {
            ((LoadingMoreAdapter<?>) recyclerView.getAdapter()).setFooter(loadmoreable, hasLoadMore);
        }
    }

    /**
     * Adapter of the content rows; the last row, while load-more is on, tells whether more is
     * loading or all is loaded.
     */
    public abstract static class LoadingMoreAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * A view type of the footer row's own, apart from the content types, which are 0 unless
         * getContentItemViewType is overridden.
         */
        private static final int TYPE_LOADING_MORE = Integer.MIN_VALUE + 1;

        protected List<T> dataSource = new ArrayList<>();
        private boolean footerVisible;
        private boolean hasMore;

        public List<T> getDataSource() {
            return dataSource;
        }

        public void setDataSource(List<T> dataSource) {
            // Null becomes an empty list. Nothing is notified here, so callers notify after
            // setting.
            this.dataSource = dataSource != null ? dataSource : new ArrayList<T>();
        }

        public List<T> getDataList() {
            return getDataSource();
        }

        public void setDataList(List<T> dataList) {
            setDataSource(dataList);
        }

        public int getContentItemCount() {
            return dataSource.size();
        }

        public int getContentItemViewType(int position) {
            return 0;
        }

        public abstract RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int contentViewType);

        public abstract void onBindContentItemViewHolder(RecyclerView.ViewHolder holder, int position);

        void setFooter(boolean visible, boolean hasMore) {
            // Notifies only on a real change, so repeated calls with the same state do not rebind
            // the list.
            if (footerVisible != visible || this.hasMore != hasMore) {
                footerVisible = visible;
                this.hasMore = hasMore;
                notifyDataSetChanged();
            }
        }

        @Override
        public int getItemCount() {
            // With 10 items and the footer on, the count is 11 and position 10 is the footer.
            return getContentItemCount() + (footerVisible ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            return footerVisible && position == getContentItemCount() ? TYPE_LOADING_MORE : getContentItemViewType(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType != TYPE_LOADING_MORE) {
                return onCreateContentItemViewHolder(parent, viewType);
            }
            Context context = parent.getContext();
            LinearLayout footer = new LinearLayout(context);
            footer.setGravity(Gravity.CENTER);
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // 12 dp in pixels: at density 2 this is 24 px, used around the row and between the
            // spinner and the text.
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            footer.setPadding(padding, padding, padding, padding);
            footer.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
            TextView text = new TextView(context);
            text.setPadding(padding, 0, 0, 0);
            footer.addView(text);
            // An empty anonymous subclass, because ViewHolder is abstract.
            return new RecyclerView.ViewHolder(footer) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (getItemViewType(position) != TYPE_LOADING_MORE) {
                // Content positions equal adapter positions because the footer comes after them.
                onBindContentItemViewHolder(holder, position);
                return;
            }
            LinearLayout footer = (LinearLayout) holder.itemView;
            // Child 0 is the spinner and child 1 the text, in the order onCreateViewHolder added
            // them. With hasMore the spinner shows beside the loading text; otherwise only the
            // complete text shows.
            footer.getChildAt(0).setVisibility(hasMore ? View.VISIBLE : View.GONE);
            ((TextView) footer.getChildAt(1)).setText(hasMore ? R.string.hsview_load_more_loading
                    : R.string.hsview_load_more_complete);
        }
    }
}
