/*
 * Deprecated paged-list contract: load pages, show a status with messages, fetch items by index.
 */
package app.core;

import com.quavivik.android.common.pagecontrol.HJPageStatus;

@Deprecated
public interface PageDataSource<T> {
    void loadPage(boolean isLoadMore, PageNode pageNode);

    void showStatus(HJPageStatus status, String toast, String btnMsg);

    T getItem(long index);
}
