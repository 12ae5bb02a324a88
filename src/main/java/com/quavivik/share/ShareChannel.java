/*
 * Maps each share channel to the number the JS bridge and share helpers switch on. Channel 2 is
 * skipped, so ordinal() does not match getValue().
 */
package com.quavivik.share;

/**
 * Where a share goes. getValue() is the number the JS bridge and the share helpers switch on
 * (0 QQ, 1 QZone, 3 Sina Weibo, 4 WeChat friend, 5 WeChat Moments).
 */
public enum ShareChannel {
    CHANNEL_QQ_FRIEND(0),
    CHANNEL_QQ_ZONE(1),
    CHANNEL_SINA_WEIBO(3),
    CHANNEL_WX_FRIEND(4),
    CHANNEL_WX_CIRCLE(5);

    private final int value;

    ShareChannel(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
