/*
 * Serializable holder for a browser action bar's colours, height and extra action items, read and
 * written through plain getters and setters. Colours are packed ARGB ints.
 */
package com.quavivik.browser;

import android.content.Context;

import com.quavivik.js.model.NavigatorInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WebBrowserNavigator implements Serializable {
    /**
     * 背景颜色,默认绿色
     */
    private int mActionBarBgColor = 0xff4caf50;

    /**
     * ICON颜色,默认白色
     */
    private int mIconColor = 0xffffffff;

    /**
     * TITLE颜色
     */
    private int mTitleColor = 0xffffffff;
    /**
     * 自定义的actionItem列表
     */
    private List<NavigatorInfo> mActionItemList = new ArrayList<NavigatorInfo>();
    /**
     * ActionBar高度
     */
    private int mActionBarHeight=48;

    public int getActionBarBgColor(Context mContext) {
        return mActionBarBgColor;
    }
    public void setActionBarBgColor(int color){
        mActionBarBgColor=color;
    }

    public int getIconColor(Context mContext) {
        return mIconColor;
    }
    public void setIconColor(int color){
        mIconColor=color;
    }

    /**
     * Returns the live list rather than a copy, so changes made by callers alter this navigator's
     * items.
     */
    public List<NavigatorInfo> getActionItemList() {
        return mActionItemList;
    }

    /**
     * Stores the given list reference as is, and getActionItemList then returns that same list,
     * null included.
     */
    public void setActionItemList(List<NavigatorInfo> actionItemList) {
        this.mActionItemList = actionItemList;
    }

    public int getTitleColor(Context mContext) {
        return mTitleColor;
    }
    public void setTitleColor(int color){
        mTitleColor=color;
    }

    /**
     * Defaults to 48 and is returned exactly as stored.
     */
    public int getActionBarHeight() {
        return mActionBarHeight;
    }

    public void setActionBarHeight(int height) {
        this.mActionBarHeight = height;
    }
}
