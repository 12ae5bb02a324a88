/*
 * Holds the account pages' look as public static fields that any code may overwrite. Colours are
 * ARGB ints with full alpha, and the other fields are drawable resource ids.
 */
package app.core;

import com.quavivik.account.R;

/**
 * Colours and drawables of the account pages (text, hints, highlights, buttons, the password
 * toggle and the action bar). An app may set other values before the pages open.
 */
public class AccountThemeConfig {

    public static int mainNormalColor = 0xFF333333;
    public static int mainThinColor = 0xFF999999;
    public static int mainHighlightColor = 0xFF2E9BE6;

    public static int actionBarTitleColor = 0xFF333333;
    public static int actionBarActionColor = 0xFF2E9BE6;
    public static int actionBarBackIcon = R.drawable.account_action_bar_back;

    public static int buttonBackground = R.drawable.account_button_background;
    public static int buttonWarningBackground = R.drawable.account_button_warning_background;

    public static int showPasswordIcon = R.drawable.icon_show_password;
    public static int hidePasswordIcon = R.drawable.icon_hide_password;

    /**
     * Every value is a static field, so the private constructor only blocks instances.
     */
    private AccountThemeConfig() {
    }
}
