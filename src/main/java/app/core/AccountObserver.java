/*
 * AccountManager3 calls these for each login, logout or account change relayed from
 * AccountManager2.
 */
package app.core;

import com.quavivik.hsibusiness.account.UserInfo;

/**
 * Told when the user logs in, logs out or changes the account.
 */
public interface AccountObserver {

    void onLogin(UserInfo userInfo);

    void onLogout();

    void onModifyAccount(UserInfo userInfo);
}
