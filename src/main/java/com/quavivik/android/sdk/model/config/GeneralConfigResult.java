/*
 * Response wrapper holding ConfigInfo entries tagged with the data key; the list starts empty, so
 * a fresh instance returns an empty list rather than null.
 */
package com.quavivik.android.sdk.model.config;

import com.quavivik.hsbase.api.apimodel.BaseRequestData;

import java.util.ArrayList;
import java.util.List;

import o.u27e;

/**
 * 
 * 通用配置返回结构体
 * 
 */
public class GeneralConfigResult extends BaseRequestData
{

    @u27e(ˊ = "data")
    private List<ConfigInfo> mConfigInfos = new ArrayList<ConfigInfo>();

    public List<ConfigInfo> getConfigInfos()
    {
        return mConfigInfos;
    }

}
