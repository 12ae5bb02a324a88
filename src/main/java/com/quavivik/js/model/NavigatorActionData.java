/*
 * Holds navigation entries as a flat list under the key data and a list of lists under
 * newActionList, and is also Serializable.
 */
package com.quavivik.js.model;

import com.quavivik.js.BaseJSModelData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.core.Alias;

public class NavigatorActionData implements BaseJSModelData, Serializable {
    /**
     * Starts as an empty ArrayList, so reading it before any set gives an empty list; the setter
     * stores whatever it is given, null included.
     */
    @Alias(name = "data")
    private List<NavigatorInfo> mNavigatorInfoList = new ArrayList<NavigatorInfo>();
    /**
     * Has no initializer, so it is null until set.
     */
    @Alias(name = "newActionList")
    private List<List<NavigatorInfo>> mNewActionList;

    public List<NavigatorInfo> getNavigatorInfoList() {
        return mNavigatorInfoList;
    }

    public void setNavigatorInfoList(List<NavigatorInfo> navigatorInfoList) {
        mNavigatorInfoList = navigatorInfoList;
    }

    public List<List<NavigatorInfo>> getNewActionList() {
        return mNewActionList;
    }

    public void setNewActionList(List<List<NavigatorInfo>> newActionList) {
        mNewActionList = newActionList;
    }
}
