/*
 * Base for broadcast receivers that stay registered with the host only while they have listeners.
 * The first addListener registers this receiver with the subclass's IntentFilter, and removing the
 * last listener unregisters it. onReceive does nothing here, so subclasses must override it to
 * deliver events.
 */
package com.quavivik.framework.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

import app.core.ArrayUtils;
import app.core.EventReceiverManager;

/**
 * 类<code>SystemEventReceiver</code>
 */
public abstract class SystemEventReceiver<LISTENER> extends BroadcastReceiver {

    protected EventReceiverManager host;
    protected List<LISTENER> listeners = new ArrayList<>();

    public SystemEventReceiver(EventReceiverManager host){
        this.host = host;
    }
    
    public abstract IntentFilter getIntentFilter();

    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void addListener(LISTENER listener) {
        // Checked before adding, so registration happens only when the list goes from empty to
        // non-empty.
        if(ArrayUtils.isEmpty(listeners)){
            host.registerReceiver(getIntentFilter(), this);
        }
        if(listener!=null){
            listeners.add(listener);
        }
    }

    public void removeListener(LISTENER listener) {
        listeners.remove(listener);
        // Unregisters as soon as the list is empty.
        if(ArrayUtils.isEmpty(listeners)) {
            host.unregisterReceiver(this);
        }
    }
}
