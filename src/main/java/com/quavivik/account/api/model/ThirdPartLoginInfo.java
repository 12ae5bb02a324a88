/*
 * Holds a user id and an access token from the server; neither field has a getter.
 */
package com.quavivik.account.api.model;

import java.io.Serializable;

import app.core.Alias;

/**
 * The account a third-party sign-in maps to.
 */
public class ThirdPartLoginInfo implements Serializable {

    @Alias(name = "user_id")
    private long mUserId;

    @Alias(name = "access_token")
    private String mAccessToken;
}
