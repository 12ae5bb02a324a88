package com.quavivik.android.uikit.swiperefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

import com.quavivik.android.uikit.R;

import java.util.ArrayList;
import java.util.List;

import common.PageInfo;
import app.core.ToastUtils;
import common.BaseListAdapter2;
import app.core.ListUtils;
/**
 * Page List
 *
 * @param <Item>
 *            item type
 */
public class SwipeRefreshPageListView<Item> extends SwipeRefreshListView {
	private static final String PAGE_LOG_TAG = "PageListView";

	/**
	 * The same list object is shared with the adapter. Changes are made in place, so the adapter
	 * sees them after a notify.
	 */
	protected List<Item> items = new ArrayList<>();
	protected BaseListAdapter2<Item> baseAdapter;
	/**
	 * Created after the base constructor returns, so it is not available to code running during
	 * base construction.
	 */
	private PageInfo pageInfo;

	public enum LoadDataType {
		INIT,
		REFRESH,
		LOAD_MORE
	}

	public SwipeRefreshPageListView(Context context) {
		super(context);
		initPageInfo();
	}

	public SwipeRefreshPageListView(Context context, AttributeSet attr) {
		super(context, attr);
		initPageInfo();
	}

	private void initPageInfo() {
		pageInfo = new PageInfo();
	}

	public void setTotalCount(int totalCount) {
		pageInfo.setTotalCount(totalCount);
	}

	public void setCurrentOffset(int currentOffset) {
		pageInfo.setCurrentOffset(currentOffset);
	}

	public void setPageSize(int pageSize) {
		pageInfo.setPageSize(pageSize);		
	}

	public int getCurrentOffset() {
		return pageInfo.getCurrentOffset();
	}

	public int getPageSize() {
		return pageInfo.getPageSize();
	}

	public int getTotalCount() {
		return pageInfo.getTotalCount();
	}

	public boolean isLastPage() {
		return pageInfo.isLastPage();
	}

	/**
	 * Both sides end up sharing one list. An adapter without a list receives this one, and an
	 * adapter that already has one supplies it here. A non-BaseListAdapter2 adapter is still set
	 * on the list before the ClassCastException is thrown.
	 */
	public void setAdapter(ListAdapter adapter) {
		getListView().setAdapter(adapter);
		if (adapter instanceof BaseListAdapter2) {
			baseAdapter = (BaseListAdapter2<Item>) adapter;
			// 为自定义adapter设置item数组
			if (baseAdapter.getItems() == null) {
				baseAdapter.setItems(items);
			} else {
				items = baseAdapter.getItems();
			}

		} else {
			throw new ClassCastException("adapter is not instance of BaseListAdapter");
		}
	}

	/**
	 * Because the base adds a footer, ListView returns its wrapping HeaderViewListAdapter here,
	 * not the adapter passed in.
	 */
	public ListAdapter getAdapter() {
		return getListView().getAdapter();
	}

	/**
	 * Returns 0 until setAdapter has stored a BaseListAdapter2.
	 */
	public int getItemCount() {
		if (baseAdapter != null) {
			return baseAdapter.getCount();
		}
		return 0;
	}

	public List<Item> getItems() {
		return items;
	}

	public void notifyDataChanged() {
		baseAdapter.notifyDataSetChanged();
	}

	/**
	 * 加载数据
	 *
	 * @param newItems
	 * @param totalCount
	 */
	public void setData(List<Item> newItems, int totalCount) {
		// Null or empty data clears the items and ends the refresh with hasMore false. totalCount
		// and the offset are left unchanged.
		if (ListUtils.isEmpty(newItems)) {
			items.clear();
			notifyDataChanged();
			refreshComplete(false);
			return;
		}
		// Skips copying when the caller passes the shared list itself, since clearing it first
		// would also empty the source.
		if (items != newItems) {
			items.clear();
			items.addAll(newItems); // 初始化和刷新都不替换原来的list，只在原来的list中增减
		}
		pageInfo.setTotalCount(totalCount);
		// The offset becomes the item count. For example, 20 items with a page size of 20 enables
		// load-more, while 15 items leaves it off.
		setCurrentOffset(items.size());
		baseAdapter.setItems(items);
		baseAdapter.notifyDataSetChanged();
		setLoadmoreable(getCurrentOffset() >= getPageSize());
		refreshComplete(!isLastPage());
	}

	/**
	 * 加载更多数据
	 *
	 * @param newItems
	 */
	public void appendData(List<Item> newItems) {
		// An empty page ends the load-more cycle only when pageInfo already reports the last page.
		if (newItems == null || newItems.isEmpty()) {
			// 没有更多数据了，不处理
			if (pageInfo.isLastPage()) {
				ToastUtils.show(R.string.no_more_data);
				finishLoadMore(false, true);
			}
		} else if (pageInfo.isLastPage()) {
			ToastUtils.show(R.string.no_more_data);
			finishLoadMore(false, true);
		} else {
			items.addAll(newItems);
			baseAdapter.notifyDataSetChanged();
			// The offset grows by the page size. For example, 20 plus 20 new items gives 40, and
			// isLastPage is then checked against that.
			pageInfo.addOffset(newItems.size());

			finishLoadMore(!pageInfo.isLastPage(), true); // 结束加载更多的过程,如果还可以有更多的话，就显示“正在加载中．．．”
		}
	}

	/**
	 * 添加一项
	 *
	 * @param item
	 *            添加
	 */
	public void addItem(Item item) {
		if (item == null) {
			return;
		}

		// Raising the total and the offset together keeps isLastPage's comparison where it was,
		// and no load-more cycle is started or finished.
		pageInfo.setTotalCount(pageInfo.getTotalCount() + 1);
		pageInfo.addOffset(1);
		items.add(item);
		baseAdapter.notifyDataSetChanged();
	}
}
