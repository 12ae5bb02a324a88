/*
 * Keeps one cancel listener on a single shared instance. setCancelListener replaces any earlier
 * listener, and null clears it. getCancelListener returns null until one is set, so readers must
 * check.
 */
package app.core;

/**
 * The account service's hook for a cancelled login or account change.
 */
public class AccountService {
    private static final AccountService instance = new AccountService();

    public interface CancelListener {
        void onCancel();
    }

    private CancelListener cancelListener;

    public static AccountService getInstance() {
        return instance;
    }

    public void setCancelListener(CancelListener listener) {
        cancelListener = listener;
    }

    public CancelListener getCancelListener() {
        return cancelListener;
    }
}
