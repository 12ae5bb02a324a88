/*
 * AccountManager3.login reports through this interface, and LoginDispatcher listens to it.
 */
package app.core;

/**
 * Hears how a login that was asked for ends: with a login, or with a logout before it.
 */
public interface LoginStatusListener {
    void onLogin();

    void onLogout();
}
