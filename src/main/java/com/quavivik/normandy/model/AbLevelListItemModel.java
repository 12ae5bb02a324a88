/*
 * Abstract base for a list item that carries its own sub-list of typed entries.
 */
package com.quavivik.normandy.model;

import java.util.List;

public abstract class AbLevelListItemModel<SubItem>
{

    public abstract List<SubItem> getSubList();
    
    public abstract void setSubList(List<SubItem> subList);
}
