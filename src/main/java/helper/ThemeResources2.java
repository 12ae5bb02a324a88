/*
 * Public static, non-final fields that act as process-wide settings for the feedback screen.
 * Colours are ARGB ints, and the other values are resource ids of the feedback module. A value
 * changed here holds for the rest of the process.
 */
package helper;

import com.quavivik.feedback.R;

/**
 * Colours, drawables and texts of the feedback screen. An app may set other values before it opens.
 */
public class ThemeResources2 {

    /**
     * All the colour literals here have alpha FF, so they are fully opaque.
     */
    public static int feedbackBackground = 0xFFF5F5F5;
    public static int actionBarColor = 0xFF43A047;
    public static int backIconRes = R.drawable.account_action_bar_back;
    public static int titleTextColor = 0xFFFFFFFF;
    public static int titleText = R.string.hj_fb_title;
    public static int titleContactBg = 0xFFFFFFFF;
    public static int contactTextColor = 0xFF333333;
    public static int contactTxtColor = 0xFF999999;
    public static int cloudImageBg = R.drawable.bg_circle_green;
    public static boolean cloudImageVisible = false;
    public static int sendButtonBg = R.drawable.account_button_background;
    public static int sendButtonTextColor = 0xFFFFFFFF;
    public static int bottomBg = 0xFFFFFFFF;
    public static int replyBubbleBg = R.drawable.hj_fb_bubble;
    public static int replyBubbleTextColor = 0xFF333333;
    public static int devBubbleBg = R.drawable.hj_fb_bubble;
    public static int devBubbleTextColor = 0xFF333333;
    public static int timeTextColor = 0xFF999999;
    public static int notificationIcon = R.drawable.bg_circle_green;

    private ThemeResources2() {
    }
}
