/*
 * A serializable pair of a rank name and a numeric level id, nested inside BaseCircleUserInfo as
 * its circle level.
 */
package com.quavivik.hstaskcomment.api.model;

import java.io.Serializable;

import app.core.Alias;

public class CircleLevel implements Serializable {

    @Alias(name = "rankName")
    private String mRankName;
    /**
     * Primitive int, so it reads 0 when never set.
     */
    @Alias(name = "levelID")
    private int mLevelID;

    public String getRankName() {
        return mRankName;
    }

    public void setRankName(String rankName) {
        this.mRankName = rankName;
    }

    public int getLevelID() {
        return mLevelID;
    }

    public void setLevelID(int levelID) {
        this.mLevelID = levelID;
    }

}
