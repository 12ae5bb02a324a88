/*
 * Holds one set of card configuration: level and sort options, a category tree and a card scope
 * Property. Its fields carry no key annotations, unlike the wrapper in CardConfigResult, so they
 * are not tied to keys such as "levelList".
 */
package com.quavivik.android.sdk.model.card;

import com.quavivik.android.sdk.model.Property;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CardConfigWrapper2 implements Serializable {
    private List<Property> levelInfos = new ArrayList<>();//难度
    private List<Property> sortList= new ArrayList<>();//排序
    private List<CategoryInfo> categoryList = new ArrayList<>();//所有分类
    /**
     * The three lists start empty, but cardScope stays null until setCardScope is called.
     */
    private Property cardScope;//卡片scope

    public List<Property> getLevelInfos() {
        return levelInfos;
    }

    public void setLevelInfos(List<Property> levelInfos) {
        this.levelInfos = levelInfos;
    }

    public List<Property> getSortList() {
        return sortList;
    }

    public void setSortList(List<Property> sortList) {
        this.sortList = sortList;
    }

    public List<CategoryInfo> getCategoryList() {
        return categoryList;
    }

    public void setCategoryList(List<CategoryInfo> categoryList) {
        this.categoryList = categoryList;
    }

    public Property getCardScope() {
        return cardScope;
    }

    public void setCardScope(Property cardScope) {
        this.cardScope = cardScope;
    }
}
