/*
 * Pairs each event name that HtmlEvent.emit accepts with a fixed number from 0 to 2. The names
 * equal HtmlEvent's own string constants, which are compared there directly.
 */
package com.quavivik.account.html5;

public enum HtmlEventInterfaceEnum {
    ON_SOCIAL_LOGIN("onSocialLogin", 0), ON_LOGIN_START("onLoginStart", 1), ON_LOGIN_COMPLETE(
            "onLoginComplete", 2);

    private String mName;
    private int mValue;

    private HtmlEventInterfaceEnum(String name, int value) {
        mName = name;
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    public String getName() {
        return mName;
    }
}
