/*
 * Holds one node of a category tree: its ID, its parent's ID, a title and its child categories.
 * The children are CategoryInfo objects themselves, so "subCategoryList" can nest to any depth.
 */
package com.quavivik.android.sdk.model.card;

import com.quavivik.normandy.app.card.model.CardCategory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class CategoryInfo implements Serializable
{
    @SerializedName(value = "ID")
    private long mId;

    /**
     * Stored as an int, while mId is a long.
     */
    @SerializedName(value = "parentID")
    private int mParentID;

    @SerializedName(value = "title")
    private String mTitle;

    /**
     * Starts empty, so a leaf reads as an empty list unless setSubCategoryInfos stores null.
     */
    @SerializedName(value = "subCategoryList")
    private List<CategoryInfo> mSubCategoryInfos = new ArrayList<CategoryInfo>();

    public long getId()
    {
        return mId;
    }

    public int getParentID()
    {
        return mParentID;
    }

    public String getTitle()
    {
        return mTitle;
    }

    public List<CategoryInfo> getSubCategoryInfos()
    {
        return mSubCategoryInfos;
    }

    public void setId(long id)
    {
        this.mId = id;
    }

    public void setParentID(int parentID)
    {
        this.mParentID = parentID;
    }

    public void setTitle(String title)
    {
        this.mTitle = title;
    }

    public void setSubCategoryInfos(List<CategoryInfo> subCategoryInfos)
    {
        this.mSubCategoryInfos = subCategoryInfos;
    }

}
