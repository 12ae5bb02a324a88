/*
 * Immutable holder of six booleans, each set once by the constructor and read by its own getter.
 */
package app.core;

/**
 * The six switches of the account page that PassportManager.openMyAccountWithParams hands to
 * MyAccountActivity, in its order: avatar, user name, secure settings, logout, pay password and
 * real-name rows.
 */
public final class FeatureFlags2 {

    private final boolean login;
    private final boolean share;
    private final boolean pay;
    private final boolean log;
    private final boolean debug;
    private final boolean report;

    /**
     * All six parameters are booleans, so arguments passed in the wrong order still compile.
     * Callers must follow this order: login, share, pay, log, debug, report.
     */
    public FeatureFlags2(boolean login, boolean share, boolean pay, boolean log, boolean debug, boolean report) {
        this.login = login;
        this.share = share;
        this.pay = pay;
        this.log = log;
        this.debug = debug;
        this.report = report;
    }

    public boolean isLogin() {
        return login;
    }

    public boolean isShare() {
        return share;
    }

    public boolean isPay() {
        return pay;
    }

    public boolean isLog() {
        return log;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isReport() {
        return report;
    }
}
