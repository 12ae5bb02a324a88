/*
 * The gold balance answer: data holds the user's info together with the balance as a whole number.
 */
package com.quavivik.normandy.app.me.gold;

import com.quavivik.hsbase.api.apimodel.BaseRequestSingleData;
import com.quavivik.hsibusiness.account.UserInfo;

/**
 * Single-object response wrapping the user's gold balance.
 */
public class CommonBalanceResult extends BaseRequestSingleData<CommonBalanceResult.CommonBalance> {

    /**
     * Static, so it can be created without an outer CommonBalanceResult.
     */
    public static class CommonBalance {
        private UserInfo user_info;
        private int balance;

        public UserInfo getUser_info() {
            return user_info;
        }

        public int getBalance() {
            return balance;
        }
    }
}
