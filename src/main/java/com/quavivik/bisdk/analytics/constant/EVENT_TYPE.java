/*
 * Each constant holds an int code and toString returns it as text, so T_SOCIAL prints as "2".
 */
package com.quavivik.bisdk.analytics.constant;

/**
 * The kinds of event the analytics SDK sends; toString gives the decimal code the event carries.
 */
public enum EVENT_TYPE {
    T_COMMON_CLICK(1),
    T_SOCIAL(2);

    private final int code;

    EVENT_TYPE(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return String.valueOf(code);
    }
}
