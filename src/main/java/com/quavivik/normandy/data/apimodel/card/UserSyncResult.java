/*
 * Models the result of pulling user sync state. "data" holds a wrapper that extends
 * RequestListDataWrapper of UserProperty and adds card IDs, a last sync time and card subscribe
 * dates. The outer class exposes only the property list and the last sync time, so reading the
 * other two needs the wrapper itself.
 */
package com.quavivik.normandy.data.apimodel.card;

import com.quavivik.normandy.app.card.model.UserProperty;

import com.quavivik.normandy.app.card.model.Card;

import com.quavivik.hsbase.api.apimodel.BaseRequestData;
import com.quavivik.hsbase.api.apimodel.RequestListDataWrapper;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * 拉取用户同步状态的结果
 *
 */
public class UserSyncResult extends BaseRequestData {

    /**
     * Static, unlike the wrappers in the other results, so it can be built without an enclosing
     * instance. The card ID and subscribe date lists start null.
     */
    public static class UserSyncWrapper extends
            RequestListDataWrapper<UserProperty> {

        @SerializedName(value = "cardIds")
        private List<Long> mCardIds;

        @SerializedName(value = "lastSyncTime")
        private long mLastSyncTime;

        @SerializedName(value = "cardSubscribeDates")
        private List<Long> mCardSubscribeDates;

        public List<Long> getCardIds() {
            return mCardIds;
        }

        public void setCardIds(List<Long> cardIds) {
            this.mCardIds = cardIds;
        }

        public long getLastSyncTime() {
            return mLastSyncTime;
        }

        public void setLastSyncTime(long lastSyncTime) {
            this.mLastSyncTime = lastSyncTime;
        }

        public List<Long> getCardSubscribeDates() {
            return mCardSubscribeDates;
        }

        public void setCardSubscribeDates(List<Long> cardSubscribeDates) {
            this.mCardSubscribeDates = cardSubscribeDates;
        }

    }

    /**
     * Starts as an empty wrapper, but both getters dereference it unchecked, so a null "data"
     * makes them throw NullPointerException.
     */
    @SerializedName(value = "data")
    private UserSyncWrapper mUserSyncWrapper = new UserSyncWrapper();

    public List<UserProperty> getDatas() {
        return mUserSyncWrapper.getDatas();
    }

    public long getLastSyncTime() {
        return mUserSyncWrapper.getLastSyncTime();
    }

}
