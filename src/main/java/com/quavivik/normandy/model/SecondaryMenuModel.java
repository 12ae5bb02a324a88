package com.quavivik.normandy.model;

import java.util.ArrayList;
import java.util.List;

public class SecondaryMenuModel
{

    /**
     * Menu node. Its children are in menulList, which may be null.
     */
    public static class MenuItemModel
    {

        private long                ID;

        private String              title;

        private String              icon;

        private List<MenuItemModel> menulList;

        /**
         * @return the iD
         */
        public long getID()
        {
            return ID;
        }

        /**
         * @param iD
         *            the iD to set
         */
        public void setID(long iD)
        {
            ID = iD;
        }

        /**
         * @return the title
         */
        public String getTitle()
        {
            return title;
        }

        /**
         * @param title
         *            the title to set
         */
        public void setTitle(String title)
        {
            this.title = title;
        }

        /**
         * @return the icon
         */
        public String getIcon()
        {
            return icon;
        }

        /**
         * @param icon
         *            the icon to set
         */
        public void setIcon(String icon)
        {
            this.icon = icon;
        }

        /**
         * @return the menulList
         */
        public List<MenuItemModel> getMenulList()
        {
            return menulList;
        }

        /**
         * @param menulList
         *            the menulList to set
         */
        public void setMenulList(List<MenuItemModel> menulList)
        {
            this.menulList = menulList;
        }

    }

    private List<MenuItemModel> menulList;

    /**
     * @return the menulList
     */
    public List<MenuItemModel> getMenulList()
    {
        return menulList;
    }

    /**
     * Returns the children of the top-level item at position. Throws if menulList is null or
     * position is out of range.
     */
    public List<MenuItemModel> getSubMenu(int position)
    {
        List<MenuItemModel> lou = getMenulList().get(position).getMenulList();
        if(lou!=null && lou.size()>0)
        {
            return lou;
        }
        else
        {//默认加入一层
            // An item with no children gets a one-element list holding itself. This is stored on
            // the item, so later calls take the branch above and return that same list.
            lou = new ArrayList<MenuItemModel>();
            lou.add(getMenulList().get(position));
            getMenulList().get(position).setMenulList(lou);
        }
        return lou;
    }

    /**
     * @param menulList
     *            the menulList to set
     */
    public void setMenulList(List<MenuItemModel> menulList)
    {
        this.menulList = menulList;
    }

}
