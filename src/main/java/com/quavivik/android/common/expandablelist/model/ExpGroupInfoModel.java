/*
 * Serializable bean holding the title and numeric id of one top-level group in an expandable list.
 */
package com.quavivik.android.common.expandablelist.model;

import java.io.Serializable;

/**
 * ExpandableListView一级列表的model
 */
public class ExpGroupInfoModel implements Serializable {
	private String mGroupTitle;
	private int mGroupId;
	
	public String getGroupTitle() {
		return mGroupTitle;
	}
	
	public void setGroupTitle(String mGroupTitle) {
		this.mGroupTitle = mGroupTitle;
	}
	
	public int getGroupId() {
		return mGroupId;
	}
	
	public void setGroupId(int mGroupId) {
		this.mGroupId = mGroupId;
	}
}
