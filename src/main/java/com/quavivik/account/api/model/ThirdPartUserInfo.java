/*
 * Holds a bound account's platform value and open id; only the platform value has a getter.
 */
package com.quavivik.account.api.model;

import java.io.Serializable;

import app.core.Alias;

/**
 * One third-party account bound to the user: its platform value and open id.
 */
public class ThirdPartUserInfo implements Serializable {

    @Alias(name = "third_party")
    private int mThirdParty;

    @Alias(name = "open_id")
    private String mOpenId;

    public int getThirdParty() {
        return mThirdParty;
    }
}
