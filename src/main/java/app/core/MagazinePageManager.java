/*
 * Builds on AbstractPageController. setCurrentId records the issue and sets the page key,
 * fetchPage requests the pages around it, and loadPage and refresh defer to the controller's
 * adjacent-page and refresh steps. Each request asks MagazineApi for a window of issues and hands
 * the result, with a node for the current item, to the callback. A failure only sets the page
 * status.
 */
package app.core;

import android.content.Context;

import com.quavivik.android.common.pagecontrol.HJPageStatus;
import com.quavivik.league.api.model.magazine.SubMagazine;
import com.quavivik.league.api.model.magazine.SubMagazinePageModel;

/**
 * The issues of one magazine as linked pages: it fetches the issues around the current one and
 * lets the reader go to the previous or next issue.
 */
public class MagazinePageManager extends AbstractPageController {

    private static final int ORDER = 0;

    private Context context;
    private final long magazineId;
    private long currentId;

    public MagazinePageManager(Context context, long magazineId, PageDataSource<SubMagazine> dataSource) {
        this.context = context;
        this.magazineId = magazineId;
        this.pageView = dataSource;
    }

    public void setCurrentId(long subMagazineId) {
        currentId = subMagazineId;
        setCurrentPageKey(subMagazineId);
    }

    /** Opens the issue after (isGreater) or before the current one. */
    public void loadPage(boolean isGreater) {
        loadAdjacentPage(isGreater);
    }

    public void refresh() {
        refreshPage();
    }

    public void release() {
        // After release, fetchPage and requestPage must not be called, since both use pageView and
        // context.
        pageView = null;
        context = null;
    }

    @Override
    public void fetchPage() {
        requestPage(currentId, this);
    }

    @Override
    public void requestPage(long pageKey, final PageLoadCallback callback) {
        final PageNode node = new PageNode();
        // The node's item is taken from the view's data before the request starts, so it holds the
        // issue as currently known.
        node.item = (SubMagazine) pageView.getItem(pageKey);
        MagazineApi.getSubMagazinePage(context, ApiConfig.getToken(), magazineId, pageKey, ORDER,
                PAGE_WINDOW, new HSAPICallback<SubMagazinePageModel>() {
                    @Override
                    public void onRequestSuccess(SubMagazinePageModel data, int httpStatus, boolean fromCache) {
                        callback.onPageLoaded(data, node);
                        // The change notice comes after the loaded page has been handed over.
                        callback.onDataChanged();
                    }

                    @Override
                    public boolean onRequestFail(SubMagazinePageModel data, int httpStatus) {
                        // On failure only the page status changes; the callback gets no
                        // onPageLoaded.
                        setPageStatus(HJPageStatus.HJ_PAGE_CURRENT_STATUS_FETCH_FAILURE);
                        return true;
                    }
                });
    }
}
