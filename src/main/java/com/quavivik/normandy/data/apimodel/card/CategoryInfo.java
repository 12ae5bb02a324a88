package com.quavivik.normandy.data.apimodel.card;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import util.JsonField;

/**
 * 卡片的分类信息
 *
 */
public class CategoryInfo implements Serializable {

    /**
     * The id is long but parentID below is int, narrower than CardCategory's long parentID.
     */
    @JsonField(value = "ID")
    private long mId;

    @JsonField(value = "parentID")
    private int mParentID;

    @JsonField(value = "title")
    private String mTitle;

    /**
     * Subcategories nest recursively and start as an empty list. setSubCategoryInfos can replace
     * that list with null.
     */
    @JsonField(value = "subCategoryList")
    private List<CategoryInfo> mSubCategoryInfos = new ArrayList<>();

    public long getId() {
        return mId;
    }

    public int getParentID() {
        return mParentID;
    }

    public String getTitle() {
        return mTitle;
    }

    public List<CategoryInfo> getSubCategoryInfos() {
        return mSubCategoryInfos;
    }

    public void setId(long id) {
        mId = id;
    }

    public void setParentID(int parentID) {
        mParentID = parentID;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setSubCategoryInfos(List<CategoryInfo> subCategoryInfos) {
        this.mSubCategoryInfos = subCategoryInfos;
    }
}
