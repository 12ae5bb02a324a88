/*
 * Pairs a rank name with an integer level ID. BaseCircleUserInfo and CircleStatus each hold one
 * under the circleLevel key, and the ID is 0 until set.
 */
package com.quavivik.android.sdk.model.circle;

import java.io.Serializable;

import o.JsonField;

public class CircleLevel implements Serializable {
    @JsonField("rankName")
    private String mRankName;

    @JsonField("levelID")
    private int mLevelID;

    public String getRankName() {
        return mRankName;
    }

    public void setRankName(String rankName) {
        mRankName = rankName;
    }

    public int getLevelID() {
        return mLevelID;
    }

    public void setLevelID(int levelID) {
        this.mLevelID = levelID;
    }
}
