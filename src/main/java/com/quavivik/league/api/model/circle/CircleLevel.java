/*
 * Stores a user's level in a circle as a rank name and an integer level ID, with plain accessors.
 * The fields default to null and 0.
 */
package com.quavivik.league.api.model.circle;

import java.io.Serializable;

import app.core.Alias;

/**
 *
 * 用户等级
 *
 */
public class CircleLevel  implements Serializable {

    @Alias(name = "rankName")
    private String mRankName;
    @Alias(name = "levelID")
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
        mLevelID = levelID;
    }
}
