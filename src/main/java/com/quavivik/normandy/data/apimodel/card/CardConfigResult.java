/*
 * Models a card configuration response whose "data" object holds a level list, a sort list and a
 * category tree, mapped by Gson's @SerializedName. The outer class builds the wrapper in its field
 * initializer and exposes the wrapper's three lists through delegating getters.
 */
package com.quavivik.normandy.data.apimodel.card;

import com.quavivik.hsbase.api.apimodel.BaseRequestData;
import com.quavivik.normandy.app.card.model.Property;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * card 配置信息
 *
 */
public class CardConfigResult extends BaseRequestData {

    /**
     * This is an inner, non-static class with a private constructor, so each instance is tied to
     * the enclosing result; its lists start empty.
     */
    class CardConfigWrapper implements Serializable {

        @SerializedName(value = "levelList")
        private List<Property> mLevelInfos = new ArrayList<>();

        @SerializedName(value = "sortList")
        private List<Property> mSortInfos = new ArrayList<>();

        @SerializedName(value = "categoryList")
        private List<CategoryInfo> mCategoryInfos = new ArrayList<>();

        private CardConfigWrapper() {}

        public List<Property> getLevelInfos() {
            return mLevelInfos;
        }

        public List<Property> getSortInfos() {
            return mSortInfos;
        }

        public List<CategoryInfo> getCategoryInfos() {
            return mCategoryInfos;
        }
    }

    @SerializedName(value = "data")
    private CardConfigWrapper mCardConfigWrapper = new CardConfigWrapper();

    /**
     * These delegates return empty lists when "data" was null.
     */
    public List<Property> getLevelInfos() {
        // The fallback is a new ArrayList on each call, so adding to it changes nothing in this
        // result. When the wrapper exists, its own list is returned and can be changed in place.
        return mCardConfigWrapper == null ? new ArrayList<Property>() : mCardConfigWrapper.getLevelInfos();
    }

    public List<Property> getSortInfos() {
        return mCardConfigWrapper == null ? new ArrayList<Property>() : mCardConfigWrapper.getSortInfos();
    }

    public List<CategoryInfo> getCategoryInfos() {
        return mCardConfigWrapper == null ? new ArrayList<CategoryInfo>() : mCardConfigWrapper.getCategoryInfos();
    }
}
