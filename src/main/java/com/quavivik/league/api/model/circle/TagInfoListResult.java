/*
 * A response whose "data" array is read into a list of TagInfo, on top of the league
 * BaseRequestData envelope.
 */
package com.quavivik.league.api.model.circle;

import com.quavivik.league.api.model.BaseRequestData;

import java.util.ArrayList;
import java.util.List;

import o.JsonField;

/**
 * 标签信息列表结果
 */

public class TagInfoListResult extends BaseRequestData {

    @JsonField(value = "data")
    private List<TagInfo> mTagInfos;

    public TagInfoListResult() {
        // The list starts empty, so getTagInfos returns an empty list rather than null before
        // parsing.
        mTagInfos = new ArrayList<TagInfo>();
    }

    public List<TagInfo> getTagInfos() {
        return mTagInfos;
    }
}
