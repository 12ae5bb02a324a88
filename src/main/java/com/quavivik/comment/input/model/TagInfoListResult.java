/*
 * Gson response model that reads the JSON "data" array into a list of TagInfo entries.
 */
package com.quavivik.comment.input.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestData;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class TagInfoListResult extends BaseRequestData {

    /**
     * Starts as an empty list, so an absent "data" key leaves an empty list rather than null.
     */
    @SerializedName("data")
    private List<TagInfo> mTagInfos = new ArrayList<TagInfo>();

    public TagInfoListResult() {
    }

    public List<TagInfo> getTagInfos() {
        return mTagInfos;
    }

}
