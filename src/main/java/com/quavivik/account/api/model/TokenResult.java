/*
 * Package-private base for token answers; the subclasses add nothing, so every read goes through
 * these getters.
 */
package com.quavivik.account.api.model;

import com.quavivik.account.api.BaseAccountModel;

import app.core.Alias;

/**
 * An answer whose "data" holds new tokens: access_token, refresh_token, expire_in (seconds).
 */
class TokenResult extends BaseAccountModel {

    @Alias(name = "data")
    private Tokens mTokens = new Tokens();

    public String getAccessToken() {
        return mTokens == null ? null : mTokens.accessToken;
    }

    public String getRefreshToken() {
        return mTokens == null ? null : mTokens.refreshToken;
    }

    /**
     * Falls back to 0 when mTokens is null, just as the string getters fall back to null.
     */
    public long getExpireIn() {
        return mTokens == null ? 0 : mTokens.expireIn;
    }

    static class Tokens implements java.io.Serializable {
        @Alias(name = "access_token")
        String accessToken;
        @Alias(name = "refresh_token")
        String refreshToken;
        @Alias(name = "expire_in")
        long expireIn;
    }
}
