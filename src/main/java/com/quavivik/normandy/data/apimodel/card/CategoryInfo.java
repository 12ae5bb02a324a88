/*
 * A serializable node of a category tree mapped by Gson, with an ID, a parent ID, a title and
 * child nodes of the same type under "subCategoryList". Nesting can go to any depth, and callers
 * walk it through getSubCategoryInfos.
 */
package com.quavivik.normandy.data.apimodel.card;

import com.quavivik.normandy.app.card.model.CardCategory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * 卡片的分类信息
 *
 */
public class CategoryInfo implements Serializable {

    @SerializedName(value = "ID")
    private long mId;

    /**
     * Held as an int while mId is a long, so a parent ID is limited to the int range.
     */
    @SerializedName(value = "parentID")
    private int mParentID;

    @SerializedName(value = "title")
    private String mTitle;

    /**
     * Starts empty, so a node built with the constructor reports no children rather than null;
     * setSubCategoryInfos stores whatever it is given, null included.
     */
    @SerializedName(value = "subCategoryList")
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
