/*
 * Models a two-level menu: a list of top-level items, each of which may hold its own list of child
 * items of the same type. getSubMenu always gives a non-empty child list for a top-level position.
 */
package com.quavivik.normandy.data.commodel;

import java.util.ArrayList;
import java.util.List;

public class SecondaryMenuModel {
    private List<MenuItemModel> menulList;

    public List<MenuItemModel> getMenulList() {
        return menulList;
    }

    /**
     * Returns the item's children. If they are null or empty, it builds a one-element list holding
     * the item itself and stores it on the item, so later calls return that same list. A position
     * outside the list throws from get.
     */
    public List<MenuItemModel> getSubMenu(int position) {
        List<MenuItemModel> subMenu = getMenulList().get(position).getMenulList();

        if (null == subMenu || 0 >= subMenu.size()) {
            subMenu = new ArrayList<MenuItemModel>();
            subMenu.add(getMenulList().get(position));
            getMenulList().get(position).setMenulList(subMenu);
        }

        return subMenu;
    }

    public void setMenulList(List<MenuItemModel> menulList) {
        this.menulList = menulList;
    }

    public static class MenuItemModel {
        private String ID;
        private String title;
        private String icon;
        private List<MenuItemModel> menulList;

        public String getID() {
            return ID;
        }

        public void setID(String iD) {
            ID = iD;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public List<MenuItemModel> getMenulList() {
            return menulList;
        }

        public void setMenulList(List<MenuItemModel> menulList) {
            this.menulList = menulList;
        }
    }
}
