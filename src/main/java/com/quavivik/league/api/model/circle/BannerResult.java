/*
 * Response holding a list of banners under data; the list starts empty and has no setter.
 */
package com.quavivik.league.api.model.circle;

import com.quavivik.hsbase.api.apimodel.BaseRequestData;

import java.util.ArrayList;
import java.util.List;

import app.core.Alias;

public class BannerResult extends BaseRequestData {

    @Alias(name = "data")
    private List<BannerInfo> mBannerInfos = new ArrayList<>();

    public List<BannerInfo> getBannerInfos() {
        return mBannerInfos;
    }
}
