package com.quavivik.android.sdk.model.card;

import com.quavivik.android.sdk.BaseRequestData;

import java.util.List;

import o.FieldKey;
import o.PagedData;

public class UserSyncResult extends BaseRequestData
{
    @FieldKey(value = "data")
    private UserSyncWrapper mUserSyncWrapper = new UserSyncWrapper();

    /**
     * Returns the page contents inherited from PagedData through the "data" wrapper.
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
     * Static nested class that extends PagedData, adding the synced card IDs and the last sync
     * time to the page.
     */
    public static class UserSyncWrapper extends PagedData<UserProperty>
    {
        /**
         * No initializer, so getCardIds() may return null, unlike the paged data list.
         */
        @FieldKey(value = "cardIds")
        private List<Long> mCardIds;
        
        @FieldKey(value = "lastSyncTime")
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
