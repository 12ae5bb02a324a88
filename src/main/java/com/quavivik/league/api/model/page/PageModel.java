/*
 * Response wrapper on BaseRequestData whose "data" key holds a PageDataModel typed by ITEM; the
 * page model stays null until set.
 */
package com.quavivik.league.api.model.page;

import com.quavivik.hsbase.api.apimodel.BaseRequestData;

import app.core.Alias;

/**
 * 分页列表数据包装类
 */
public class PageModel<ITEM> extends BaseRequestData {

    @Alias(name = "data")
    private PageDataModel<ITEM> mPageDataModel;

    public PageDataModel<ITEM> getPageDataModel() {
        return mPageDataModel;
    }

    public void setPageDataModel(PageDataModel<ITEM> pageDataModel) {
        this.mPageDataModel = pageDataModel;
    }
}
