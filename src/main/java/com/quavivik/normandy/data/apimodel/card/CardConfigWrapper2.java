/*
 * A serializable holder for one configuration entry: level list, sort list, category list and a
 * single card-scope property. The lists start empty, but each setter stores exactly what it is
 * given, so passing null makes the matching getter return null.
 */
package com.quavivik.normandy.data.apimodel.card;

import com.quavivik.normandy.app.card.model.Property;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CardConfigWrapper2 implements Serializable {

    private List<Property> levelInfos = new ArrayList<>();

    private List<Property> sortList = new ArrayList<>();

    private List<CategoryInfo> categoryList = new ArrayList<>();

    /**
     * Has no default and stays null until setCardScope is called or the mapping fills it.
     */
    private Property cardScope;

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
