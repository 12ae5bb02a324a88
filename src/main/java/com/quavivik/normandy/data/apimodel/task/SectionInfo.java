/*
 * Groups NewsInfo items under one section so it can act as an ExpandableItem. The interface's
 * sub-list methods and the subTasks accessors read and write the same field.
 */
package com.quavivik.normandy.data.apimodel.task;

import com.quavivik.normandy.app.card.model.NewsInfo;

import java.util.List;

import app.core.ExpandableItem;

/**
 * 二级分类新闻信息
 * 
 */
public class SectionInfo implements ExpandableItem<NewsInfo>{

    /**
     * This field has no initializer, so both getSubList and getSubTasks return null until a list
     * is set.
     */
    List<NewsInfo> subTasks;
    
	@Override
	public List<NewsInfo> getSubList() {
		return getSubTasks();
	}

	@Override
	public void setSubList(List<NewsInfo> subList) {
		setSubTasks(subList);
	}

    
	/**
	 * @return the subTasks
	 */
	public List<NewsInfo> getSubTasks() {
		return subTasks;
	}

	/**
	 * @param subTasks the subTasks to set
	 */
	public void setSubTasks(List<NewsInfo> subTasks) {
		this.subTasks = subTasks;
	}
    
}
