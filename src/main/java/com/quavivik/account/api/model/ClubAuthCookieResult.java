/*
 * Wraps the account answer whose data object carries one cookie's name, value and domain list.
 */
package com.quavivik.account.api.model;

import com.quavivik.account.api.BaseAccountModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.core.Alias;

/**
 * The sign-in cookie of the club (circle) site: its name, value and the domains it is set on.
 */
public class ClubAuthCookieResult extends BaseAccountModel {

    /**
     * Starts as an empty CookieInfo, so getCookieInfo returns an object even before data is read.
     */
    @Alias(name = "data")
    private CookieInfo mCookieInfo = new CookieInfo();

    public CookieInfo getCookieInfo() {
        return mCookieInfo;
    }

    public static class CookieInfo implements Serializable {
        @Alias(name = "cookie_name")
        private String mCookieName;
        @Alias(name = "cookie_value")
        private String mCookieValue;
        @Alias(name = "cookie_domains")
        private List<String> mCookieDomains = new ArrayList<String>();

        public String getCookieName() {
            return mCookieName;
        }

        public String getCookieValue() {
            return mCookieValue;
        }

        public List<String> getCookieDomains() {
            return mCookieDomains;
        }
    }
}
