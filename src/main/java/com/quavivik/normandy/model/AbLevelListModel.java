/*
 * Abstract base for a list model whose items each hold their own sub-list through
 * AbLevelListItemModel.
 */
package com.quavivik.normandy.model;

import java.util.List;

public abstract class AbLevelListModel<LevelItem extends AbLevelListItemModel>
{

    public abstract List<? extends LevelItem> getList();
    
    public abstract void setList(List<? extends LevelItem> list);
}
