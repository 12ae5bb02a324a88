/*
 * Because the mapping is by ordinal, the constant order must match ShareChannel. Reordering,
 * adding or removing a constant shifts every channel after it.
 */
package com.quavivik.hsibusiness.share.model;

/**
 * The places a share goes to, in the order of the share panel's channels (ShareChannel), which they map to by
 * ordinal.
 */
public enum HSShareChannel {
    CHANNEL_QQ_FRIEND,
    CHANNEL_QQ_ZONE,
    CHANNEL_SINA_WEIBO,
    CHANNEL_WX_FRIEND,
    CHANNEL_WX_CIRCLE;

    /** Whether the share panel shows a channel. */
    public static class HSChannelConfig {
        public boolean isDisplayEnable;
    }
}
