/*
 * Wraps each LogoutListener in an AccountObserver that forwards only onLogout and registers it
 * with AccountManager3. The map from listener to observer lets unregister find and remove the
 * exact observer it added.
 */
package app.core;

import com.quavivik.hsibusiness.account.UserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells the registered web pages when the user logs out, so they can drop the login cookies and
 * reload.
 */
public class LogoutManager {

    public interface LogoutListener {
        void onLogout();
    }

    private static final LogoutManager INSTANCE = new LogoutManager();

    private final Map<LogoutListener, AccountObserver> registrations = new HashMap<>();

    public static LogoutManager getInstance() {
        return INSTANCE;
    }

    public void register(final LogoutListener listener) {
        // Removing any earlier registration first keeps one observer per listener, so registering
        // twice never delivers onLogout twice.
        unregister(listener);
        AccountObserver registration = new AccountObserver() {
            @Override
            public void onLogin(UserInfo userInfo) {
            }

            @Override
            public void onLogout() {
                listener.onLogout();
            }

            @Override
            public void onModifyAccount(UserInfo userInfo) {
            }
        };
        // Keys match by the listener's equals and hashCode, so unregister must be passed an equal
        // listener.
        registrations.put(listener, registration);
        AccountManager3.INSTANCE.addObserver(registration);
    }

    public void unregister(LogoutListener listener) {
        AccountObserver registration = registrations.remove(listener);
        if (registration != null) {
            AccountManager3.INSTANCE.removeObserver(registration);
        }
    }
}
