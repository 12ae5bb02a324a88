/*
 * Static settings for the login and find-password pages: text colours as ARGB ints, drawable
 * resource ids and visibility switches. The fields are plain mutable statics, so a new value
 * reaches only pages that read it after it is set.
 */
package common;

import com.quavivik.account.R;

/**
 * Colours, drawables and switches of the login and find-password pages. An app may set other
 * values before the pages open.
 */
public class ThemeResources {

    /**
     * Each colour is a 0xAARRGGBB int, and the leading FF makes it fully opaque.
     */
    public static int textColor = 0xFF333333;
    public static int textColorPrimary = 0xFF333333;
    public static int hintTextColor = 0xFF999999;
    public static int highlightTextColor = 0xFF2E9BE6;
    public static int passwordTextColor = 0xFF2E9BE6;

    public static int loginButtonBackground = R.drawable.account_button_background;
    public static int buttonBackgroundResId = R.drawable.account_button_background;
    public static int rightArrowResId = R.drawable.account_right_arrow;
    public static int userNameDropIcon = R.drawable.account_right_arrow;
    public static int passwordControlShowIcon = R.drawable.icon_show_password;
    public static int passwordControlHideIcon = R.drawable.icon_hide_password;
    public static int passwordVisibleResId = R.drawable.icon_show_password;
    public static int passwordInvisibleResId = R.drawable.icon_hide_password;

    /**
     * All switches start true, so every option is shown until an app turns it off.
     */
    public static boolean keepTrialVisible = true;
    public static boolean qqLoginVisible = true;
    public static boolean weixinLoginVisible = true;
    public static boolean sinaLoginVisible = true;

    private ThemeResources() {
    }
}
