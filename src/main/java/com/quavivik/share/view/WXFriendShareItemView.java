package com.quavivik.share.view;

import android.content.Context;
import android.util.AttributeSet;

import com.quavivik.share.R;
import com.quavivik.share.ShareChannel;

/** The share panel's WeChat friends item. */
public class WXFriendShareItemView extends ShareItemView {
    /**
     * Share panel item fixed to the WeChat friend channel, with its name from resources.
     */
    public WXFriendShareItemView(Context context, AttributeSet attrs) {
        // Constructor taking AttributeSet, so the item can be declared in a layout.
        super(context, attrs, ShareChannel.CHANNEL_WX_FRIEND, R.string.share_channel_name_wx_friend);
    }
}
