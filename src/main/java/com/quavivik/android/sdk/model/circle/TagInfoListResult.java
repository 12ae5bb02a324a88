/*
 * Response that holds the TagInfo list under the key "data".
 */
package com.quavivik.android.sdk.model.circle;

import com.quavivik.android.sdk.BaseRequestData;

import java.util.ArrayList;
import java.util.List;

import util.ApiField;

public class TagInfoListResult extends BaseRequestData
{
	@ApiField(value="data")
	private List<TagInfo> mTagInfos;

	public TagInfoListResult()
	{
		// The constructor starts with an empty list, so getTagInfos on a new instance returns an
		// empty list rather than null.
		mTagInfos = new ArrayList<TagInfo>();
	}
	
	public List<TagInfo> getTagInfos()
	{
		return mTagInfos;
	}
}
