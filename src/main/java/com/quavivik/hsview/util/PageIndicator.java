/*
 * Contract for a ViewPager indicator that is itself the pager's page-change listener and can
 * forward those events to a further listener.
 */
package com.quavivik.hsview.util;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener
{
    /**
     * Binds without an initial position, unlike the two-argument form.
     */
    public void setViewPager(ViewPager view);

    /**
     * 通过viewpager和索引来设置指示器
     *
     * @param view
     *            viewpager视图
     * @param initialPosition
     *            初始化显示的位置
     */
    public void setViewPager(ViewPager view, int initialPosition);

    /**
     * 设置指示器当前显示位置
     */
    public void setCurrentItem(int item);

    /**
     * 设置page滚动监听器事件
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    /**
     * 刷新指示器
     */
    public void refresh();
}
