package app.core;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import android.view.View;

import com.quavivik.hsbase.R;
import com.quavivik.hsrecycleview.HeaderFooterRecyclerView;
import com.quavivik.hsrecycleview.SwipeRefreshRecyclerViewBase;
import com.quavivik.hsview.SwipeRefreshPageRecyclerView;

import java.util.List;

/**
 * @param <T> 列表数据的类型
 */
@KotlinMetadata(mv = {1, 1, 1}, d2 = {"Lcom/quavivik/hsbase/interfaces/IBaseRefreshRecyclerViewComponent;", "T",
        "Lcom/quavivik/hsview/SwipeRefreshPageRecyclerView$OnRefreshListener2;", "mRecyclerView",
        "Lcom/quavivik/hsrecycleview/HeaderFooterRecyclerView;", "getMRecyclerView",
        "()Lcom/quavivik/hsrecycleview/HeaderFooterRecyclerView;", "setMRecyclerView",
        "(Lcom/quavivik/hsrecycleview/HeaderFooterRecyclerView;)V", "mSwipeRefreshPageRecyclerView",
        "Lcom/quavivik/hsview/SwipeRefreshPageRecyclerView;", "getMSwipeRefreshPageRecyclerView",
        "()Lcom/quavivik/hsview/SwipeRefreshPageRecyclerView;", "setMSwipeRefreshPageRecyclerView",
        "(Lcom/quavivik/hsview/SwipeRefreshPageRecyclerView;)V", "mSwipeRefreshRecyclerViewAdapter",
        "Lcom/quavivik/hsrecycleview/SwipeRefreshRecyclerViewBase$LoadingMoreAdapter;",
        "getMSwipeRefreshRecyclerViewAdapter",
        "()Lcom/quavivik/hsrecycleview/SwipeRefreshRecyclerViewBase$LoadingMoreAdapter;",
        "setMSwipeRefreshRecyclerViewAdapter",
        "(Lcom/quavivik/hsrecycleview/SwipeRefreshRecyclerViewBase$LoadingMoreAdapter;)V", "ensureRecyclerView", "",
        "getAdapter", "getRecyclerView", "getSwipeRefreshPageRecyclerView", "loadDataSource", "loadDataType",
        "Lcom/quavivik/hsview/SwipeRefreshPageRecyclerView$LoadDataType;", "onPullEndToRefresh", "refreshView",
        "onPullStartToRefresh", "setDataList", "dataList", "", "setLoadMoreEnable", "enable", "", "setRefreshEnable",
        "setupRefreshRecyclerView", "view", "Landroid/view/View;", "HSBase-compileReleaseKotlin"}, k = 1, d1 = "\0J\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010 \n\u0002\b\u0002\n\u0002\u0010\u000b\n\u0002\b\u0003\n\u0002\u0018\u0002\n\0\bf\u0018\0*\u0004\b\0\u0010\u00012\u00020\u0002J\b\u0010\u0015\u001a\u00020\u0016H&J\u0010\u0010\u0017\u001a\n\u0012\u0004\u0012\u00028\0\u0018\u00010\u0010H&J\n\u0010\u0018\u001a\u0004\u0018\u00010\u0004H\u0016J\u0010\u0010\u0019\u001a\n\u0012\u0004\u0012\u00028\0\u0018\u00010\nH\u0016J\u0010\u0010\u001a\u001a\u00020\u00162\u0006\u0010\u001b\u001a\u00020\u001cH&J\u0016\u0010\u001d\u001a\u00020\u00162\f\u0010\u001e\u001a\b\u0012\u0002\b\u0003\u0018\u00010\nH\u0016J\u0016\u0010\u001f\u001a\u00020\u00162\f\u0010\u001e\u001a\b\u0012\u0002\b\u0003\u0018\u00010\nH\u0016J\u0016\u0010 \u001a\u00020\u00162\f\u0010!\u001a\b\u0012\u0004\u0012\u00028\u00000\"H\u0016J\u0010\u0010#\u001a\u00020\u00162\u0006\u0010$\u001a\u00020%H\u0016J\u0010\u0010&\u001a\u00020\u00162\u0006\u0010$\u001a\u00020%H\u0016J\u0012\u0010'\u001a\u00020\u00162\b\u0010(\u001a\u0004\u0018\u00010)H\u0016R\u001a\u0010\u0003\u001a\u0004\u0018\u00010\u0004X\u00a6\u000e\u00a2\u0006\f\u001a\u0004\b\u0005\u0010\u0006\"\u0004\b\u0007\u0010\bR \u0010\t\u001a\n\u0012\u0004\u0012\u00028\0\u0018\u00010\nX\u00a6\u000e\u00a2\u0006\f\u001a\u0004\b\u000b\u0010\f\"\u0004\b\r\u0010\u000eR \u0010\u000f\u001a\n\u0012\u0004\u0012\u00028\0\u0018\u00010\u0010X\u00a6\u000e\u00a2\u0006\f\u001a\u0004\b\u0011\u0010\u0012\"\u0004\b\u0013\u0010\u0014\u00a8\u0006*", bv = {1,
        0, 0})
public interface RefreshRecyclerView<T> extends SwipeRefreshPageRecyclerView.OnRefreshListener2 {

    /**
     * 上拉刷新到结尾
     *
     * @param refreshView
     */
    @Override
    void onPullEndToRefresh(@Nullable SwipeRefreshPageRecyclerView<?> refreshView);

    /**
     * 下拉刷新
     *
     * @param refreshView
     */
    @Override
    void onPullStartToRefresh(@Nullable SwipeRefreshPageRecyclerView<?> refreshView);

    @Nullable
    HeaderFooterRecyclerView getMRecyclerView();

    void setMRecyclerView(@Nullable HeaderFooterRecyclerView mRecyclerView);

    @Nullable
    SwipeRefreshPageRecyclerView<T> getMSwipeRefreshPageRecyclerView();

    void setMSwipeRefreshPageRecyclerView(@Nullable SwipeRefreshPageRecyclerView<T> iMSwipeRefreshPageRecyclerView);

    @Nullable
    SwipeRefreshRecyclerViewBase.LoadingMoreAdapter<T> getMSwipeRefreshRecyclerViewAdapter();

    void setMSwipeRefreshRecyclerViewAdapter(@Nullable SwipeRefreshRecyclerViewBase.LoadingMoreAdapter<T> iMSwipeRefreshRecyclerViewBase);

    public void loadDataSource(@NotNull SwipeRefreshPageRecyclerView.LoadDataType loadDataType);

    @Nullable
    SwipeRefreshRecyclerViewBase.LoadingMoreAdapter<T> getAdapter();

    @Nullable
    public HeaderFooterRecyclerView getRecyclerView();

    public void setRefreshEnable(boolean enable);


    public void setLoadMoreEnable(boolean enable);

    @Nullable
    public SwipeRefreshPageRecyclerView<T> getSwipeRefreshPageRecyclerView();

    public void setDataList(@NotNull List<? extends T> dataList);


    public void setupRefreshRecyclerView(@Nullable View view);

    public void ensureRecyclerView();

    @KotlinMetadata(mv = {1, 1, 1}, k = 3, bv = {1, 0, 0})
    public final class DefaultImpls {

        /**
         * Returns the inner recycler view after making sure it is set up.
         *
         * @return the header footer recycler view
         */
        @Nullable
        public static <T> HeaderFooterRecyclerView getRecyclerView(RefreshRecyclerView<T> $this) {
            $this.ensureRecyclerView();
            return $this.getMRecyclerView();
        }

        /**
         * Returns the swipe refresh page recycler view after making sure it is set up.
         *
         * @return the swipe refresh page recycler view
         */
        @Nullable
        public static <T> SwipeRefreshPageRecyclerView<T> getSwipeRefreshPageRecyclerView(RefreshRecyclerView<T> $this) {
            $this.ensureRecyclerView();
            return $this.getMSwipeRefreshPageRecyclerView();
        }

        /**
         * Sets refresh enable.
         *
         */
        public static <T> void setRefreshEnable(RefreshRecyclerView<T> $this, boolean enable) {
            SwipeRefreshPageRecyclerView<T> swipeRefreshPageRecyclerView = $this.getMSwipeRefreshPageRecyclerView();
            if (swipeRefreshPageRecyclerView != null) {
                swipeRefreshPageRecyclerView.setRefreshable(enable);
            }
        }


        /**
         * Sets load more enable.
         *
         */
        public static <T> void setLoadMoreEnable(RefreshRecyclerView<T> $this, boolean enable) {
            SwipeRefreshPageRecyclerView<T> swipeRefreshPageRecyclerView = $this.getMSwipeRefreshPageRecyclerView();
            if (swipeRefreshPageRecyclerView != null) {
                swipeRefreshPageRecyclerView.setLoadmoreable(enable);
            }
        }


        /**
         * Set data list.
         *
         */
        public static <T> void setDataList(@NotNull RefreshRecyclerView<T> $this, List<? extends T> dataList) {
            Intrinsics.checkParameterIsNotNull(dataList, "dataList");
            SwipeRefreshRecyclerViewBase.LoadingMoreAdapter<T> swipeRefreshRecyclerViewBase = $this.getMSwipeRefreshRecyclerViewAdapter();
            if (swipeRefreshRecyclerViewBase != null) {
                swipeRefreshRecyclerViewBase.setDataList((List<T>) dataList);
            }
            SwipeRefreshRecyclerViewBase.LoadingMoreAdapter<T> swipeRefreshRecyclerViewBase2 = $this.getMSwipeRefreshRecyclerViewAdapter();
            if (swipeRefreshRecyclerViewBase2 != null) {
                swipeRefreshRecyclerViewBase2.notifyDataSetChanged();
            }
        }


        /**
         * Setup refresh recycler view.
         *
         * @param contentView the content view
         */
        public static <T> void setupRefreshRecyclerView(@Nullable RefreshRecyclerView<T> $this, View contentView) {
            $this.setMSwipeRefreshPageRecyclerView(contentView != null ? (SwipeRefreshPageRecyclerView) ViewUtilsKt.findView(contentView, R.id.base_recyclerview) : null);
            SwipeRefreshPageRecyclerView<T> mSwipeRefreshPageRecyclerView = $this.getMSwipeRefreshPageRecyclerView();
            $this.setMRecyclerView(mSwipeRefreshPageRecyclerView != null ? mSwipeRefreshPageRecyclerView.getRecyclerView() : null);
            SwipeRefreshPageRecyclerView<T> mSwipeRefreshPageRecyclerView2 = $this.getMSwipeRefreshPageRecyclerView();
            if (mSwipeRefreshPageRecyclerView2 != null) {
                mSwipeRefreshPageRecyclerView2.setOnRefreshListener($this);
            }
            $this.setRefreshEnable(true);
            $this.setLoadMoreEnable(false);
            $this.setMSwipeRefreshRecyclerViewAdapter($this.getAdapter());
            SwipeRefreshPageRecyclerView<T> mSwipeRefreshPageRecyclerView3 = $this.getMSwipeRefreshPageRecyclerView();
            if (mSwipeRefreshPageRecyclerView3 != null) {
                mSwipeRefreshPageRecyclerView3.setAdapter($this.getMSwipeRefreshRecyclerViewAdapter());
            }
        }


        /**
         * On pull start to refresh.
         *
         * @param refreshView the refresh view
         */
        public static <T> void onPullStartToRefresh(@Nullable RefreshRecyclerView<T> $this, SwipeRefreshPageRecyclerView<?> refreshView) {
            $this.loadDataSource(SwipeRefreshPageRecyclerView.LoadDataType.REFRESH);
        }


        /**
         * On pull end to refresh.
         *
         * @param refreshView the refresh view
         */
        public static <T> void onPullEndToRefresh(@Nullable RefreshRecyclerView<T> $this, SwipeRefreshPageRecyclerView<?> refreshView) {
            $this.loadDataSource(SwipeRefreshPageRecyclerView.LoadDataType.LOAD_MORE);
        }

    }

}
