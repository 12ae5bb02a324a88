/*
 * The texts have getters only, so Builder is the one way to set them, and any text not set stays
 * null.
 */
package app.core;

/**
 * Texts of the bind-phone dialog: title, description and the two button labels. A text left
 * empty shows the dialog's own.
 */
public class BindPhoneDialogOption {

    private String title;
    private String description;
    private String bindButtonText;
    private String smsButtonText;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getBindButtonText() {
        return bindButtonText;
    }

    public String getSmsButtonText() {
        return smsButtonText;
    }

    public static class Builder {
        /**
         * One option per Builder, created together with it; each setter writes straight into it.
         */
        private final BindPhoneDialogOption option = new BindPhoneDialogOption();

        public Builder setTitle(String title) {
            option.title = title;
            return this;
        }

        public Builder setDescription(String description) {
            option.description = description;
            return this;
        }

        public Builder setBindButtonText(String text) {
            option.bindButtonText = text;
            return this;
        }

        public Builder setSmsButtonText(String text) {
            option.smsButtonText = text;
            return this;
        }

        public BindPhoneDialogOption build() {
            // Returns that same object every time, so setters called after build change options
            // already handed out.
            return option;
        }
    }
}
