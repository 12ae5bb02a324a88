/*
 * One callback per call state: idle, off hook with a call active, or ringing.
 */
package app.core;

/**
 * 电话状态监听.
 */
public interface PhoneCallListener {

    void onCallIdle();

    void onCallOffHook();

    void onCallRinging();
}
