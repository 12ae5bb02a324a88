/*
 * Reads a user sync response whose "data" object is a list wrapper of UserProperty items, extended
 * with card IDs and a last sync time. UserProperty here is the type imported from
 * com.quavivik.normandy.app.card.model, not the one in this package.
 */
package com.quavivik.android.sdk.model.card;

import com.quavivik.normandy.app.card.model.UserProperty;

import com.quavivik.hsbase.api.apimodel.BaseRequestData;

import java.util.List;

import com.google.gson.annotations.SerializedName;
import com.quavivik.hsbase.api.apimodel.RequestListDataWrapper;

public class UserSyncResult extends BaseRequestData
{
    @SerializedName(value = "data")
    private UserSyncWrapper mUserSyncWrapper = new UserSyncWrapper();

    /**
     * Both getters read the wrapper with no null check, so a null wrapper throws
     * NullPointerException.
     */
    public List<UserProperty> getDatas()
    {
        return mUserSyncWrapper.getDatas();
    }
    
    public long getLastSyncTime()
    {
        return mUserSyncWrapper.getLastSyncTime();
    }

    /**
     * A static nested class, unlike the other wrappers here, so it holds no reference to an
     * enclosing result. mCardIds has no initializer and is null until set.
     */
    public static class UserSyncWrapper extends RequestListDataWrapper<UserProperty>
    {
        @SerializedName(value = "cardIds")
        private List<Long> mCardIds;
        
        @SerializedName(value = "lastSyncTime")
        private long mLastSyncTime;

        public List<Long> getCardIds()
        {
            return mCardIds;
        }

        public void setCardIds(List<Long> cardIds)
        {
            this.mCardIds = cardIds;
        }
        
        public long getLastSyncTime()
        {
            return mLastSyncTime;
        }

        public void setLastSyncTime(long lastSyncTime)
        {
            this.mLastSyncTime = lastSyncTime;
        }

    }
}
