/*
 * Tells the share targets apart; each ShareItem carries one.
 */
package com.quavivik.hsview.share;

/**
 * The platforms a share panel offers.
 */
public enum ShareChannel {
    CHANNEL_WX_FRIEND,
    CHANNEL_WX_CIRCLE,
    CHANNEL_QQ_FRIEND,
    CHANNEL_QQ_ZONE,
    CHANNEL_SINA_WEIBO
}
