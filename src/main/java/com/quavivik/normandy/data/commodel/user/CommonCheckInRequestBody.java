/*
 * Serializable request body carrying an access token, a source type and a source, all set once
 * through the constructor.
 */
package com.quavivik.normandy.data.commodel.user;

import java.io.Serializable;

public class CommonCheckInRequestBody implements Serializable {
    private String access_token;
    private String source_type;
    private String source;

    public CommonCheckInRequestBody(String token, String source_type, String source) {
        this.access_token = token;
        this.source_type = source_type;
        this.source = source;
    }
}
