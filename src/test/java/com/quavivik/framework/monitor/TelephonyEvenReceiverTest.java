/*
 * Checks that EventReceiverManager passes call-state changes to a registered PhoneCallListener and
 * stops once it is removed. The one ringing state set between add and remove must be the only call
 * recorded.
 */
package com.quavivik.framework.monitor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.EventReceiverManager;
import app.core.PhoneCallListener;

@RunWith(RobolectricTestRunner.class)
public class TelephonyEvenReceiverTest {
    @Test
    public void aRingingCallReachesTheListenerUntilItIsRemoved() {
        // Each callback appends its own tag, so the string records both which calls came and their
        // order.
        final StringBuilder calls = new StringBuilder();
        PhoneCallListener listener = new PhoneCallListener() {
            public void onCallIdle() { calls.append("idle;"); }
            public void onCallOffHook() { calls.append("offhook;"); }
            public void onCallRinging() { calls.append("ringing;"); }
        };
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        EventReceiverManager manager = EventReceiverManager.getInstance();
        manager.addTelephonyListener(listener);
        // Cleared after registering in case adding the listener delivers the current state right
        // away; only later changes are counted.
        calls.setLength(0);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "1");
        manager.removeTelephonyListener(listener);
        // This idle state comes after removal and must not reach the listener, so the record stays
        // exactly "ringing;".
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, "1");
        assertEquals("ringing;", calls.toString());
    }
}
