package com.quavivik.account.api.model;

/**
 * New tokens for a refresh token.
 */
public class RefreshTokenResult extends TokenResult {
}
