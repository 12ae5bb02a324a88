/*
 * Carries a list of BannerInfo entries under the data key, on top of whatever BaseRequestData
 * holds.
 */
package com.quavivik.android.sdk.model.circle;

import com.quavivik.android.sdk.BaseRequestData;

import java.util.ArrayList;
import java.util.List;

import o.JsonField;

public class BannerResult extends BaseRequestData {

    @JsonField("data")
    private List<BannerInfo> mBannerInfos;

    /**
     * Starts with an empty list, so getBannerInfos returns a non-null list before any data is
     * filled in.
     */
    public BannerResult()  {
        mBannerInfos = new ArrayList<>();
    }

    public List<BannerInfo> getBannerInfos() {
        return mBannerInfos;
    }

}
