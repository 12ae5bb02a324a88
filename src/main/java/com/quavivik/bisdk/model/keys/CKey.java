/*
 * Wraps each CommonKeys constant so that callers get both spellings of a key from one enum. A CKey
 * name can differ from the name it wraps, as DEVICE_NAME wraps DIVICE_NAME.
 */
package com.quavivik.bisdk.model.keys;

import sdk.quavivik.analytics.constants.DataKeys.CommonKeys;

/**
 * The common keys of a report (device and app facts), each with its full name and its short alias
 * as {@link CommonKeys} gives them.
 */
public enum CKey {
    APPKEY(CommonKeys.APP_KEY),
    OS_VERSION(CommonKeys.OS_VERSION),
    DEVICE_ID(CommonKeys.DEVICE_ID),
    RESOLUTION(CommonKeys.RESOLUTION),
    DEVICE_NAME(CommonKeys.DIVICE_NAME),
    APP_VERSION(CommonKeys.APP_VERSION),
    NETWORK(CommonKeys.NETWORK),
    USER_ID(CommonKeys.USER_ID),
    TIME(CommonKeys.TIME),
    MCCMNC(CommonKeys.MMC_MNC),
    CHANNEL(CommonKeys.CHANNEL),
    TIMESTAMP(CommonKeys.TIME_STAMP);

    private final CommonKeys key;

    CKey(CommonKeys key) {
        this.key = key;
    }

    public String getName() {
        // The full name comes from the vlaue method of CommonKeys; getAlias reads shortName the
        // same way.
        return key.vlaue();
    }

    public String getAlias() {
        return key.shortName();
    }
}
