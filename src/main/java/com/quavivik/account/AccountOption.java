/*
 * Carries the switches that shape the login and register pages; they are set once through the
 * Builder and then read through getters. The Builder writes straight into a single AccountOption,
 * and build() returns that same object. So setters called after build still change it, and
 * repeated builds return one instance. Only source has a public setter on the option itself.
 */
package com.quavivik.account;

/**
 * What the login and register pages offer: trial (guest) login, saved passwords, the close
 * button, mail registration, the third-party buttons, full screen; and the source the login is
 * counted under. Made with a {@link Builder}.
 */
public class AccountOption {

    private boolean registerSkipInterest;
    private boolean mailRegisterDisabled;
    private boolean trial;
    private boolean savePassword;
    private boolean showCloseButton;
    /**
     * One switch sits behind the WeChat, QQ and Weibo getters, so the three buttons are shown or
     * hidden together.
     */
    private boolean thirdPartyEnable;
    private boolean supportFullScreen;
    private boolean internationalization;
    /**
     * Read by isDisableLoginBackButton; there is no getter under its own name.
     */
    private boolean guestLoginMustBe;
    /**
     * The Builder does not set this; set it on the built option with setSource.
     */
    private String source;

    public boolean isRegisterSkipInterest() {
        return registerSkipInterest;
    }

    public boolean isMailRegisterDisabled() {
        return mailRegisterDisabled;
    }

    public boolean isTrial() {
        return trial;
    }

    public boolean isSavePassword() {
        return savePassword;
    }

    public boolean isShowCloseButton() {
        return showCloseButton;
    }

    public boolean isWeChatVisible() {
        return thirdPartyEnable;
    }

    public boolean isQQVisible() {
        return thirdPartyEnable;
    }

    public boolean isWeiboVisible() {
        return thirdPartyEnable;
    }

    public boolean isSupportFullScreen() {
        return supportFullScreen;
    }

    public boolean isInternationalization() {
        return internationalization;
    }

    /** A login that must end signed in (no guest way out) has no back button. */
    public boolean isDisableLoginBackButton() {
        return guestLoginMustBe;
    }

    /**
     * These answers are fixed: no gift on mobile registration, and no content app name or logo,
     * whatever the Builder set.
     */
    public boolean isMobileRegisterGiveGifts() {
        return false;
    }

    public String getContentAppName() {
        return null;
    }

    public String getContentAppLogoNameFromAsset() {
        return null;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public static class Builder {
        /**
         * Created along with the Builder and handed out by build(), not copied. Every flag
         * defaults to false and source to null until set.
         */
        private final AccountOption option = new AccountOption();

        public Builder setRegisterSkipInterest(boolean value) {
            option.registerSkipInterest = value;
            return this;
        }

        public Builder setMailRegisterDisabled(boolean value) {
            option.mailRegisterDisabled = value;
            return this;
        }

        public Builder setTrial(boolean value) {
            option.trial = value;
            return this;
        }

        public Builder setSavePassword(boolean value) {
            option.savePassword = value;
            return this;
        }

        public Builder setShowCloseButton(boolean value) {
            option.showCloseButton = value;
            return this;
        }

        public Builder setThirdPartyEnable(boolean value) {
            option.thirdPartyEnable = value;
            return this;
        }

        public Builder setSupportFullScreen(boolean value) {
            option.supportFullScreen = value;
            return this;
        }

        public Builder setInternationalization(boolean value) {
            option.internationalization = value;
            return this;
        }

        public Builder setGuestLoginMustBe(boolean value) {
            option.guestLoginMustBe = value;
            return this;
        }

        public AccountOption build() {
            return option;
        }
    }
}
