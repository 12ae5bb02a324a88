/*
 * Holds colour values and resource ids for the selector screen. Builder writes straight into the
 * single ShareTheme it creates, and build returns that same object rather than a copy. So repeated
 * build calls return one instance, and a setter called after build changes the theme already
 * handed out. Any field that is never set stays 0.
 */
package app.core;

/**
 * The colours and icons of the image selector, made with its Builder (PhotoPickerHelper holds one).
 */
public class ShareTheme {
    private int accentColor;
    private int backgroundColor;
    private int textColor;
    private int shadowColor;
    private int checkIconRes;
    private int spinnerRes;
    private int paddingRes;

    public int getAccentColor() {
        return accentColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public int getCheckIconRes() {
        return checkIconRes;
    }

    public int getSpinnerRes() {
        return spinnerRes;
    }

    public int getPaddingRes() {
        return paddingRes;
    }

    public static class Builder {
        /**
         * The one theme object that every setter changes and that build returns.
         */
        private final ShareTheme theme = new ShareTheme();

        public Builder setAccentColor(int color) {
            theme.accentColor = color;
            return this;
        }

        public Builder setBackgroundColor(int color) {
            theme.backgroundColor = color;
            return this;
        }

        public Builder setTextColor(int color) {
            theme.textColor = color;
            return this;
        }

        public Builder setShadowColor(int color) {
            theme.shadowColor = color;
            return this;
        }

        public Builder setCheckIconRes(int resId) {
            theme.checkIconRes = resId;
            return this;
        }

        public Builder setSpinnerRes(int resId) {
            theme.spinnerRes = resId;
            return this;
        }

        public Builder setPaddingRes(int resId) {
            theme.paddingRes = resId;
            return this;
        }

        /**
         * Every call returns the same object, not a snapshot of it.
         */
        public ShareTheme build() {
            return theme;
        }
    }
}
