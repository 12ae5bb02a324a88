/*
 * Serializable contract for second-level list items, each reporting its item type name.
 */
package com.quavivik.android.common.expandablelist.model;

import java.io.Serializable;

/**
 * ExpandableListView二级列表项的Model基类
 */
public interface IExpBaseItemModel extends Serializable{
	
	public String getItemTypeName();
}
