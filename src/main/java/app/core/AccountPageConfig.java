/*
 * Immutable set of display switches, filled only through Builder, since the constructor is private
 * and every field is final.
 */
package app.core;

/**
 * Which parts the account page shows: back button, avatar, nickname, phone, email, password.
 */
public class AccountPageConfig {
    public final boolean showBackButton;
    public final boolean showAvatar;
    public final boolean showNickname;
    public final boolean showPhone;
    public final boolean showEmail;
    public final boolean showPassword;

    private AccountPageConfig(Builder builder) {
        showBackButton = builder.showBackButton;
        showAvatar = builder.showAvatar;
        showNickname = builder.showNickname;
        showPhone = builder.showPhone;
        showEmail = builder.showEmail;
        showPassword = builder.showPassword;
    }

    public static class Builder {
        /**
         * Every part is shown unless switched off, so new Builder().build() shows all six.
         */
        private boolean showBackButton = true;
        private boolean showAvatar = true;
        private boolean showNickname = true;
        private boolean showPhone = true;
        private boolean showEmail = true;
        private boolean showPassword = true;

        public Builder showBackButton(boolean show) {
            showBackButton = show;
            return this;
        }

        public Builder showAvatar(boolean show) {
            showAvatar = show;
            return this;
        }

        public Builder showNickname(boolean show) {
            showNickname = show;
            return this;
        }

        public Builder showPhone(boolean show) {
            showPhone = show;
            return this;
        }

        public Builder showEmail(boolean show) {
            showEmail = show;
            return this;
        }

        public Builder showPassword(boolean show) {
            showPassword = show;
            return this;
        }

        /**
         * Copies the builder's current values, so later setter calls on the same builder do not
         * change a config already built.
         */
        public AccountPageConfig build() {
            return new AccountPageConfig(this);
        }
    }
}
