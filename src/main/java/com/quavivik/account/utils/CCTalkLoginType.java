/*
 * Each constant keeps a fixed int, 1 or 2, which value() returns for the report.
 */
package com.quavivik.account.utils;

/**
 * How a user signed in, as the login report counts it: with an account of the app's own, or
 * through a third party.
 */
public enum CCTalkLoginType {
    ACCOUNT(1), THIRD_PARTY(2);

    private final int value;

    CCTalkLoginType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
