/*
 * An immutable set of options built through Builder. Each setter records one flag and returns the
 * builder for chaining, and build copies the flags into final fields. By default the register and
 * recovery links show and the page closes on success, while phone login is off.
 */
package app.core;

/**
 * How the login page opens: whether it offers registering and password recovery, starts on
 * phone login, and closes itself after a successful login.
 */
public class LoginOptions {
    public final boolean registerVisible;
    public final boolean forgetVisible;
    public final boolean phoneLogin;
    public final boolean finishOnSuccess;

    /**
     * The constructor is private, so Builder.build is the only way to get an instance. Because
     * each field is copied, later builder changes leave an options object that was already built
     * unchanged.
     */
    private LoginOptions(Builder builder) {
        registerVisible = builder.registerVisible;
        forgetVisible = builder.forgetVisible;
        phoneLogin = builder.phoneLogin;
        finishOnSuccess = builder.finishOnSuccess;
    }

    public static class Builder {
        private boolean registerVisible = true;
        private boolean forgetVisible = true;
        private boolean phoneLogin;
        private boolean finishOnSuccess = true;

        public Builder registerVisible(boolean visible) {
            registerVisible = visible;
            return this;
        }

        public Builder forgetVisible(boolean visible) {
            forgetVisible = visible;
            return this;
        }

        public Builder phoneLogin(boolean phone) {
            phoneLogin = phone;
            return this;
        }

        public Builder finishOnSuccess(boolean finish) {
            finishOnSuccess = finish;
            return this;
        }

        public LoginOptions build() {
            return new LoginOptions(this);
        }
    }
}
