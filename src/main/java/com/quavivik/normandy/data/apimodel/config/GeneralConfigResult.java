/*
 * Gson response model that reads the data array into ConfigInfo entries. The list starts empty, so
 * a reply without data gives an empty list.
 */
package com.quavivik.normandy.data.apimodel.config;

import com.quavivik.hsbase.api.apimodel.BaseRequestData;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class GeneralConfigResult extends BaseRequestData {
    @SerializedName(value = "data")
    private List<ConfigInfo> mConfigInfos = new ArrayList<ConfigInfo>();

    public List<ConfigInfo> getConfigInfos() {
        return mConfigInfos;
    }
}
