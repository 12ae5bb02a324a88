/*
 * Each callback gets the new value of its flag from the SecurityStatus setter for that flag.
 */
package app.core;

/**
 * Told when a flag of {@link SecurityStatus} changes.
 */
public interface SecurityStatusListener {
    void onPasswordChanged(boolean isSet);

    void onPayPasswordChanged(boolean isSet);

    void onRealNameAuthChanged(boolean isAuth);
}
