/*
 * A cookie fetch ends in one of two calls: the cookie with its domains, or a failure code.
 */
package app.core;

import java.util.List;

/**
 * Receives the login cookie of the club pages, or the error code when it could not be had.
 */
public interface LoginStateListener {
    void onCookiesReceived(String cookieName, String cookieValue, List<String> domains);

    void onFailure(int code);
}
