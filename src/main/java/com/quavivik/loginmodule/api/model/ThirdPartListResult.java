/*
 * Response carrying third-party entries under the "data" key; the list starts empty, and the
 * getter returns the field itself, so callers share it.
 */
package com.quavivik.loginmodule.api.model;

import com.quavivik.loginmodule.api.BaseAccountRequestData;

import java.util.ArrayList;
import java.util.List;

import common.JsonKey;

/**
 * 第三方列表数据<br>
 * 
 */
public class ThirdPartListResult extends BaseAccountRequestData {

	@JsonKey(value = "data")
	private List<ThirdPartInfo> mThirdPartInfos = new ArrayList<ThirdPartInfo>();

	public List<ThirdPartInfo> getThirdPartInfos() {
		return this.mThirdPartInfos;
	}
}
