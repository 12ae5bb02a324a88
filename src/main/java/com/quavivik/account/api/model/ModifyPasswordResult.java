package com.quavivik.account.api.model;

/**
 * A password change answers with the user's new tokens.
 */
public class ModifyPasswordResult extends TokenResult {
}
