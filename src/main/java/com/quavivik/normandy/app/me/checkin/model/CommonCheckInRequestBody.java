/*
 * Carries the four check-in values, stored exactly as given, nulls included; only the constructor
 * sets them.
 */
package com.quavivik.normandy.app.me.checkin.model;

import java.io.Serializable;

/**
 * Body of the check-in request. Field names are the keys sent.
 */
public class CommonCheckInRequestBody implements Serializable {
    private String access_token;
    private String source_type;
    private String source;
    private String business;

    public CommonCheckInRequestBody(String token, String source_type, String source, String business) {
        // The token parameter is stored under access_token.
        this.access_token = token;
        this.source_type = source_type;
        this.source = source;
        this.business = business;
    }
}
