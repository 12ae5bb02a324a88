/*
 * Share panel item fixed to the QQ friend channel, with its name from resources.
 */
package com.quavivik.share.view;

import android.content.Context;
import android.util.AttributeSet;

import com.quavivik.share.R;
import com.quavivik.share.ShareChannel;

/** The share panel's QQ item. */
public class QQShareItemView extends ShareItemView {
    /**
     * Constructor taking AttributeSet, so the item can be declared in a layout.
     */
    public QQShareItemView(Context context, AttributeSet attrs) {
        super(context, attrs, ShareChannel.CHANNEL_QQ_FRIEND, R.string.share_channel_name_qq_friend);
    }
}
