/*
 * Holds the status and message the parser reads from an account answer; status 0 counts as
 * success.
 */
package com.quavivik.account.api;

import com.quavivik.interfaces.http.hj.AbsRequestData;

import app.core.Alias;

/**
 * Base of the account server's answers: its status code (0 is a success) and message.
 */
public class BaseAccountModel extends AbsRequestData {

    /**
     * Starts at -1, so an answer without a status is not taken for a success.
     */
    @Alias(name = "status")
    private int mCode = -1;

    @Alias(name = "message")
    private String mMessage;

    @Override
    public int getCode() {
        return mCode;
    }

    @Override
    public void setCode(int code) {
        mCode = code;
    }

    @Override
    public String getMessage() {
        return mMessage;
    }

    @Override
    public void setMessage(String message) {
        mMessage = message;
    }

    /**
     * Tests the code passed in, not mCode; subclasses pass getCode().
     */
    public boolean isSuccessCode(int code) {
        return code == 0;
    }
}
