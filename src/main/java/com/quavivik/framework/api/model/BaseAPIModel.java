/*
 * The code passed to isSuccessCode is a parameter, not read from getCode.
 */
package com.quavivik.framework.api.model;

import java.io.Serializable;

/**
 * Base of an API answer: the server's status code, and which codes mean success.
 */
public abstract class BaseAPIModel implements Serializable {

    public abstract int getCode();

    public abstract void setCode(int code);

    /** Whether the code means success; 0 unless a model says otherwise. */
    public boolean isSuccessCode(int code) {
        // By default only 0 is success, so a code of 200 counts as failure unless a subclass
        // overrides this.
        return code == 0;
    }
}
