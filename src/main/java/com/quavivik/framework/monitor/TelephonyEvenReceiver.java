/*
 * Reports phone call state to PhoneCallListener objects. It uses TelephonyManager.listen with a
 * PhoneStateListener rather than a broadcast filter. The first listener added turns on
 * LISTEN_CALL_STATE and removing the last turns on LISTEN_NONE, which mirrors the
 * register/unregister rule of the base class. Each state change is passed to every listener.
 * addListener and removeListener are overridden to use this path, so the base class's
 * registerReceiver is never called with the null filter.
 */
package com.quavivik.framework.monitor;

import android.content.Context;
import android.content.IntentFilter;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import app.core.ArrayUtils;
import app.core.EventReceiverManager;
import app.core.PhoneCallListener;

/**
 * 类<code>TelephonyEvenReceiver</code>
 */
public class TelephonyEvenReceiver extends SystemEventReceiver {

    private TelephonyManager telephonyManager;

    public TelephonyEvenReceiver(EventReceiverManager host) {
        super(host);
        // Obtained from the host's context once; every listen call after that goes through this
        // instance.
        telephonyManager = (TelephonyManager) host.getContext().getSystemService(Context.TELEPHONY_SERVICE);
    }

    @Override
    public IntentFilter getIntentFilter() {
        return null;
    }

    public void addPhoneCallListener(PhoneCallListener listener) {
        // Call-state listening starts only when the first listener arrives, matching the base
        // class's empty check.
        if (ArrayUtils.isEmpty(listeners)) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removePhoneCallListener(PhoneCallListener listener) {
        listeners.remove(listener);
        if (ArrayUtils.isEmpty(listeners)) {
            // LISTEN_NONE stops callbacks once no listener is left.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    private PhoneStateListener phoneStateListener = new PhoneStateListener() {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    // addListener casts on entry, so the list holds only PhoneCallListener objects
                    // and these casts hold. States other than the three handled are ignored.
                    for (Object listener : listeners) {
                        ((PhoneCallListener) listener).onCallIdle();
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    for (Object listener : listeners) {
                        ((PhoneCallListener) listener).onCallOffHook();
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    for (Object listener : listeners) {
                        ((PhoneCallListener) listener).onCallRinging();
                    }
                    break;
            }
        }
    };

    @Override
    public void removeListener(Object listener) {
        // Routes the generic base-class call to the telephony-specific method, so the base class's
        // unregisterReceiver is never used.
        removePhoneCallListener((PhoneCallListener) listener);
    }

    @Override
    public void addListener(Object listener) {
        // A listener that is not a PhoneCallListener fails the cast here with ClassCastException.
        addPhoneCallListener((PhoneCallListener) listener);
    }
}
