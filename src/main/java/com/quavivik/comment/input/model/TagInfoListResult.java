package com.quavivik.comment.input.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestData;

import java.util.ArrayList;
import java.util.List;

import app.core.u2bcu2cc;

public class TagInfoListResult extends BaseRequestData {

    /**
     * Filled from the response's "data" field. It starts as an empty list, so getTagInfos returns
     * a list even if nothing is assigned.
     */
    @u2bcu2cc(ˏ = "data")
    private List<TagInfo> mTagInfos = new ArrayList<TagInfo>();

    public TagInfoListResult() {
    }

    public List<TagInfo> getTagInfos() {
        return mTagInfos;
    }

}
