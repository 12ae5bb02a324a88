/*
 * Extends the response envelope for list endpoints: the JSON data object is read into a
 * RequestListDataWrapper, and getDatas and getTotalCount simply pass through to it.
 */
package com.quavivik.normandy.data.apimodel;

import java.io.Serializable;
import java.util.List;

import lib.JsonKey;

/**
 * @category 列表类接口返回结果实体类的基类
 */
public class BaseRequestListData<ListItem extends Serializable> extends BaseRequestData
{
	@JsonKey("data")
	private RequestListDataWrapper<ListItem> mRequestListDataWrapper = new RequestListDataWrapper<ListItem>();

	public List<ListItem> getDatas()
	{
        return mRequestListDataWrapper.getDatas();
	}

	public int getTotalCount()
	{
        return mRequestListDataWrapper.getTotalCount();
	}
}
