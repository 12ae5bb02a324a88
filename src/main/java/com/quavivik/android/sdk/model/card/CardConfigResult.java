/*
 * Reads card configuration from a response whose "data" object holds level, sort and category
 * lists, which Gson maps into CardConfigWrapper. The outer getters pass each list through from the
 * wrapper.
 */
package com.quavivik.android.sdk.model.card;

import com.quavivik.hsbase.api.apimodel.BaseRequestData;
import com.quavivik.android.sdk.model.Property;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class CardConfigResult extends BaseRequestData
{
    @SerializedName(value = "data")
    private CardConfigWrapper mCardConfigWrapper = new CardConfigWrapper();

    /**
     * When the wrapper is null, this builds a new empty list on every call, so items added to that
     * list are not kept. Otherwise it returns the wrapper's own list unchanged.
     */
    public List<Property> getLevelInfos()
    {
        return mCardConfigWrapper == null ? new ArrayList<Property>() : mCardConfigWrapper.getLevelInfos();
    }

    public List<Property> getSortInfos()
    {
        return mCardConfigWrapper == null ? new ArrayList<Property>() : mCardConfigWrapper.getSortInfos();
    }

    public List<CategoryInfo> getCategoryInfos()
    {
        return mCardConfigWrapper == null ? new ArrayList<CategoryInfo>() : mCardConfigWrapper.getCategoryInfos();
    }

    /**
     * A non-static inner class, so each instance holds a reference to its enclosing
     * CardConfigResult. Its three lists start empty.
     */
    class CardConfigWrapper implements Serializable
    {
        @SerializedName(value = "levelList")
        private List<Property> mLevelInfos = new ArrayList<Property>();

        @SerializedName(value = "sortList")
        private List<Property> mSortInfos = new ArrayList<Property>();

        @SerializedName(value = "categoryList")
        private List<CategoryInfo> mCategoryInfos = new ArrayList<CategoryInfo>();

        private CardConfigWrapper()
        {
        }

        public List<Property> getLevelInfos()
        {
            return mLevelInfos;
        }

        public List<Property> getSortInfos()
        {
            return mSortInfos;
        }

        public List<CategoryInfo> getCategoryInfos()
        {
            return mCategoryInfos;
        }

    }

}
