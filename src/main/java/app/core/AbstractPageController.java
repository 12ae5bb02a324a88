/*
 * Keeps a map from page key to PageNode and links the nodes into a doubly linked chain of
 * neighbouring pages. setCurrentPageKey asks the subclass's requestPage for the page when it is
 * unknown or when one side of it has no neighbour and is not flagged as an end. The load result
 * comes back through onPageLoaded, which flags ends and links the returned previous and next lists
 * around the node. updateStatus turns the current node's end flags into an HJPageStatus.
 * setPageStatus pushes that status, along with the neighbours' titles, to pageView.
 * loadAdjacentPage hands the chosen neighbour to pageView.loadPage.
 */
package app.core;

import com.quavivik.league.api.model.page.PageModel;
import com.quavivik.android.common.pagecontrol.HJPageStatus;
import com.quavivik.android.common.pagecontrol.IPageControlItem;

import java.util.HashMap;
import java.util.List;

public abstract class AbstractPageController implements PageLoadCallback {
    public static final int PAGE_WINDOW = 5;
    /**
     * Nodes are reused by key, so links made by earlier loads persist and later loads extend the
     * same chain.
     */
    public HashMap<Long, PageNode> nodes = new HashMap<Long, PageNode>();
    private long currentKey;
    private HJPageStatus pageStatus;
    protected PageDataSource<? extends IPageControlItem> pageView;

    public HJPageStatus getPageStatus() {
        return pageStatus;
    }

    public void setPageStatus(HJPageStatus status) {
        pageStatus = status;
        String pre = null;
        String next = null;
        // pre and next stay null when there is no current node or no neighbour on that side.
        // Without a pageView the status is stored but not shown.
        if (nodes.containsKey(currentKey)) {
            PageNode node = nodes.get(currentKey);
            if (node != null) {
                if (node.previous != null)
                    pre = node.previous.item.getTitle();
                if (node.next != null)
                    next = node.next.item.getTitle();
            }
        }
        if (pageView != null)
            pageView.showStatus(getPageStatus(), pre, next);
    }


    public void setCurrentPageKey(long currentPageKey) {
        // Setting the same key again does nothing, so a page already current is not requested
        // twice.
        if (this.currentKey == currentPageKey)
            return;
        currentKey = currentPageKey;
        PageNode node = nodes.get(currentKey);
        if (node == null) {
            // 第一次请求
            requestPage(currentKey, this);
        } else {
            // An existing node is re-requested only to fill a missing side that has not been
            // marked as the first or last page.
            if (node.previous == null && !node.reachedFirst) {
                requestPage(currentKey, this);
            } else if (node.next == null && !node.reachedLast) {
                requestPage(currentKey, this);
            }
        }

    }

    /**
     * 串联 左右页面
     *
     * @param list 相邻的页面列表
     * @param node 当前页面
     * @param isGreater true 为后面的页面列表 false 为前面的页面列表
     */
    private void linkNodes(List<IPageControlItem> list, PageNode node, boolean isGreater) {
        // Adjacent list items are linked to each other. The list end nearest the anchor node is
        // linked to it: the first item of a next-list follows the node, and the last item of a
        // previous-list precedes it. Example: previous [A,B], node C and next [D,E] give
        // A-B-C-D-E.
        int count = list.size();
        for (int i = 0; i < count; i++) {
            IPageControlItem item = list.get(i);
            PageNode current = null;
            // An existing node for the key is updated in place rather than replaced, which keeps
            // links it already has on its other side.
            if (nodes.containsKey(item.getPageKey())) {
                current = nodes.get(item.getPageKey());
            }
            if (current == null) {
                current = new PageNode();
            }
            current.item = item;
            nodes.put(item.getPageKey(), current);

            // 存储左边 前一个
            if (i - 1 >= 0) {
                IPageControlItem left = list.get(i - 1);
                PageNode leftNode;
                if (nodes.containsKey(left.getPageKey())) {
                    leftNode = nodes.get(left.getPageKey());
                } else {
                    leftNode = new PageNode();
                    leftNode.item = left;
                }
                leftNode.next = current;
                current.previous = leftNode;
                nodes.put(left.getPageKey(), leftNode);
            } else if (isGreater) {
                current.previous = node;
                node.next = current;
            }
            // 存储右边 后一个
            if (i + 1 < count) {
                IPageControlItem right = list.get(i + 1);
                PageNode rightNode;
                if (nodes.containsKey(right.getPageKey())) {
                    rightNode = nodes.get(right.getPageKey());
                } else {
                    rightNode = new PageNode();
                    rightNode.item = right;
                }
                rightNode.previous = current;
                current.next = rightNode;
                nodes.put(right.getPageKey(), rightNode);
            } else if (!isGreater) {
                current.next = node;
                node.previous = current;
            }
            nodes.put(item.getPageKey(), current);
        }
        // Recomputes the status once all items are linked, because the current node may now have
        // neighbours.
        updateStatus();
    }

    /**
     * 加载 前一个页面 或者 后一个页面
     *
     * @param isGreater true  加载后一个页面 false  加载前一个页面
     */
    public void loadAdjacentPage(boolean isGreater) {
        // LOADING is shown before any check, so every failure path below overwrites it with
        // FETCH_FAILURE.
        setPageStatus(HJPageStatus.HJ_PAGE_CURRENT_STATUS_LOADING);
        if (!nodes.containsKey(currentKey)) {
            setPageStatus(HJPageStatus.HJ_PAGE_CURRENT_STATUS_FETCH_FAILURE);
            return;
        }
        PageNode node = nodes.get(currentKey);
        if (pageView == null || node == null) {
            setPageStatus(HJPageStatus.HJ_PAGE_CURRENT_STATUS_FETCH_FAILURE);
            return;
        }
        PageNode adjacentNode = null;
        if (isGreater) {
            adjacentNode = node.next;
        } else {
            adjacentNode = node.previous;
        }
        if (adjacentNode == null) {
            setPageStatus(HJPageStatus.HJ_PAGE_CURRENT_STATUS_FETCH_FAILURE);
            return;
        }
        // Loading the neighbour is left to pageView, which receives the direction and the node.
        pageView.loadPage(isGreater, adjacentNode);
    }

    private void logNode(PageNode node) {
        Logger.d("printNode ******+" + node.item.getPageKey() + "__ pre: "
                + (node.previous == null ? "  null" : node.previous.item.getPageKey() + "--" + node.previous.item.getTitle())
                + "-- next: "
                + (node.next == null ? " null" : node.next.item.getPageKey() + "--" + node.next.item.getTitle()));
    }

    @Override
    public void onPageLoaded(PageModel<? extends IPageControlItem> pageModel, PageNode node) {
        // The node is stored even when the page data is missing. In that case it is only marked as
        // the last page.
        nodes.put(node.item.getPageKey(), node);
        if (pageModel.getPageDataModel() == null) {
            node.reachedLast = true;
            return;
        }
        if (pageModel.getPageDataModel().getNextItemList() == null || pageModel.getPageDataModel().getNextItemList().size() == 0)
            node.reachedLast = true;
        // An empty or null previous list means no earlier page, and an empty or null next list
        // means no later page. Only non-empty lists are linked, and only linking refreshes the
        // status.
        if (pageModel.getPageDataModel().getPreItemList() == null || pageModel.getPageDataModel().getPreItemList().size() == 0) {
            node.reachedFirst = true;
        } else {
            linkNodes((List<IPageControlItem>) pageModel.getPageDataModel().getPreItemList(), node, false);
        }
        if (pageModel.getPageDataModel().getNextItemList() == null || pageModel.getPageDataModel().getNextItemList().size() == 0) {
            node.reachedLast = true;
        } else {
            linkNodes((List<IPageControlItem>) pageModel.getPageDataModel().getNextItemList(), node, true);
        }

    }


    @Override
    public void onDataChanged() {
        notifyDataChanged();
    }

    public void notifyDataChanged() {
        updateStatus();
    }

    private void updateStatus() {
        if (!nodes.containsKey(currentKey)) {
            setPageStatus(HJPageStatus.HJ_PAGE_CURRENT_STATUS_FETCH_FAILURE);
            return;
        }
        PageNode node = nodes.get(currentKey);
        // Both flags give ONLY_ONE. One flag gives REACHED_FIRST or REACHED_LAST. Neither flag
        // gives NORMAL.
        if (node.reachedFirst && node.reachedLast) {
            setPageStatus(HJPageStatus.HJ_PAGE_CURRENT_STATUS_ONLY_ONE);
        } else if (node.reachedFirst) {
            setPageStatus(HJPageStatus.HJ_PAGE_CURRENT_STATUS_REACHED_FIRST);
        } else if (node.reachedLast) {
            setPageStatus(HJPageStatus.HJ_PAGE_CURRENT_STATUS_REACHED_LAST);
        } else {
            setPageStatus(HJPageStatus.HJ_PAGE_CURRENT_STATUS_NORMAL);
        }
    }

    public PageNode getNode(long index) {
        // Returns null when the current key has no node, even if index itself is in the map.
        if (!nodes.containsKey(currentKey))
            return null;
        return nodes.get(index);
    }

    public abstract void requestPage(long pageKey, PageLoadCallback pageLoadCallback);

    /**
     * Delegates to the subclass's fetchPage.
     */
    public void refreshPage() {
        fetchPage();
    }

    public abstract void fetchPage();

}
