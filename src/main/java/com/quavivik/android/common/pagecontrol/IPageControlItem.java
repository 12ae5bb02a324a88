package com.quavivik.android.common.pagecontrol;

import java.io.Serializable;

/**
 * Pager页控件item model基类
 */
public interface IPageControlItem extends Serializable {

	/**
	 * 获取每页的页面标志，用于比较
	 */
	long getPageKey();
	
	/**
	 * 获取每页的阶段数，用于Item展示
	 */
	int getStage();
	
	/**
	 * 获取每页的标题，用于PageContrl展示
	 */
	String getTitle();
}
