/*
 * onPageLoaded hands over a fetched page model with the node it was fetched for; onDataChanged
 * carries no data.
 */
package app.core;

import com.quavivik.android.common.pagecontrol.IPageControlItem;
import com.quavivik.league.api.model.page.PageModel;

/**
 * Hears the pages around one page come back from the server.
 */
public interface PageLoadCallback {
    void onPageLoaded(PageModel<? extends IPageControlItem> pageModel, PageNode node);

    void onDataChanged();
}
