/*
 * CShelfPresent calls onDataUpdated or onDataFailed after loadData and refreshData, and onGetMore
 * or onGetMoreFailed after loadMoreData; the success calls receive the same growing model.
 */
package com.quavivik.cshelf;

import com.quavivik.hsbase.api.apimodel.BaseRequestData;

/**
 * The shelf view and the presenter that loads its pages.
 */
public interface CShelfContract {

    interface View {
        void onDataUpdated(CShelfPresent.CShelfModel data);

        void onDataFailed(BaseRequestData error);

        void onGetMore(CShelfPresent.CShelfModel data);

        void onGetMoreFailed(BaseRequestData error);
    }

    interface Presenter {
        void loadData();

        void refreshData();

        void loadMoreData();

        void onDestroy();
    }
}
