/*
 * Keeps no state: each call reads the current default CookieHandler, so one installed later is
 * seen. When no handler is set, or it is not a CookieManager, the call gives null.
 */
package app.core;

import java.net.CookieHandler;
import java.net.CookieManager;

/**
 * The cookies of the app's java.net connections: the process-wide cookie handler when it is a
 * CookieManager, else null.
 */
public final class CookieHelper {

    public static final CookieHelper instance = new CookieHelper();

    private CookieHelper() {
    }

    public CookieManager getCookieManager() {
        CookieHandler handler = CookieHandler.getDefault();
        return handler instanceof CookieManager ? (CookieManager) handler : null;
    }
}
