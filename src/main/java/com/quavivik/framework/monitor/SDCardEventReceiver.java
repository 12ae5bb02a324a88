/*
 * Gives SystemEventReceiver, typed on SdCardListener, a filter for media mounted and unmounted
 * broadcasts, and passes the host straight to the superclass.
 */
package com.quavivik.framework.monitor;

import android.content.Intent;
import android.content.IntentFilter;

import app.core.EventReceiverManager;
import app.core.SdCardListener;

/**
 * 类<code>SDCardEventReceiver</code>
 */
public class SDCardEventReceiver extends SystemEventReceiver<SdCardListener> {

    public SDCardEventReceiver(EventReceiverManager host) {
        super(host);
    }

    @Override
    public IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        // These broadcasts carry the volume as a file: URI, and a filter without a data scheme
        // does not match intents that carry data.
        filter.addDataScheme("file");
        return filter;
    }
}
