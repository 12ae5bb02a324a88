/*
 * Gives SystemEventReceiver, typed on NetworkListener, the intent filter for connectivity-change
 * broadcasts and passes the EventReceiverManager host straight to the superclass; all other
 * behavior is inherited.
 */
package com.quavivik.framework.monitor;

import android.content.IntentFilter;
import android.net.ConnectivityManager;

import app.core.EventReceiverManager;
import app.core.NetworkListener;

/**
 * 类<code>NetworkEventReceiver</code>
 */
public class NetworkEventReceiver extends SystemEventReceiver<NetworkListener> {

    public NetworkEventReceiver(EventReceiverManager host) {
        super(host);
    }

    @Override
    public IntentFilter getIntentFilter() {
        return new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    }
}
