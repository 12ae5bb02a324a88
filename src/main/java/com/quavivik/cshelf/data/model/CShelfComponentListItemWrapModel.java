/*
 * Turns a single list entry and the list's shared metadata into a component model of its own,
 * stamped with the list-item template.
 */
package com.quavivik.cshelf.data.model;

import shared.CShelfTemplates;

public class CShelfComponentListItemWrapModel extends BaseComponentModel<BaseCShelfComponentData, CShelfComponentListModel.ListMetadata> {
    public CShelfComponentListItemWrapModel(
                                            String id,
                                            CShelfComponentListModel.ListDataItem listDataItem,
                                            CShelfComponentListModel.ListMetadata metadata) {
        setId(id);
        setMetadata(metadata);
        setListDataItem(listDataItem);
        setTemplate(CShelfTemplates.Template.LIST_ITEM.getValue());
    }

    /**
     * Held apart from the inherited data slot, which the constructor leaves unset along with the
     * creator id and sequence.
     */
    private CShelfComponentListModel.ListDataItem listDataItem;

    public CShelfComponentListModel.ListDataItem getListDataItem() {
        return listDataItem;
    }

    public void setListDataItem(CShelfComponentListModel.ListDataItem listDataItem) {
        this.listDataItem = listDataItem;
    }
}
