/*
 * Share panel item fixed to the Sina Weibo channel, with its name from resources.
 */
package com.quavivik.share.view;

import android.content.Context;
import android.util.AttributeSet;

import com.quavivik.share.R;
import com.quavivik.share.ShareChannel;

/** The share panel's Weibo item. */
public class WeiboShareItemView extends ShareItemView {
    /**
     * Constructor taking AttributeSet, so the item can be declared in a layout.
     */
    public WeiboShareItemView(Context context, AttributeSet attrs) {
        super(context, attrs, ShareChannel.CHANNEL_SINA_WEIBO, R.string.share_channel_name_sina);
    }
}
