/*
 * LoginListeners.LoginSuccessListener implements this interface and renames both calls.
 */
package app.core;

/**
 * Hears whether a login that was asked for succeeded.
 */
public interface LoginSuccessListener {
    void onSuccess();

    void onFailure();
}
