package com.quavivik.android.common.pagecontrol;

/**
 * 当前页面的状态枚举
 */
public enum HJPageStatus {
    /**
     * 默认状态, 无有效数据展示
     */
    HJ_PAGE_CURRENT_STATUS_NONE,
    /**
     * 当前页面一切正常
     */
    HJ_PAGE_CURRENT_STATUS_NORMAL,
    /**
     * 当前页面已到达列表的首页
     */
    HJ_PAGE_CURRENT_STATUS_REACHED_FIRST,
    /**
     * 当前页面已到达列表的尾页
     */
    HJ_PAGE_CURRENT_STATUS_REACHED_LAST,
    /**
     * 当前页面是唯一页面, 如没有上一页, 也没有下一页
     */
    HJ_PAGE_CURRENT_STATUS_ONLY_ONE,
    /**
     * 正在请求当前页
     */
    HJ_PAGE_CURRENT_STATUS_LOADING,
    /**
     * 加载数据失败
     */
    HJ_PAGE_CURRENT_STATUS_FETCH_FAILURE;
}
