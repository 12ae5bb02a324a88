/*
 * Static form checks: phone matching and masking, password strength and user-name rules. Only
 * validateUserName has a side effect, a toast with the rule when the name fails.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.quavivik.normandy.R;

import java.util.regex.Pattern;

/**
 * Checks of the account forms: phone numbers, user names and passwords.
 */
public final class PasswordEncoder {

    /**
     * Null is rejected before matching, and "+8613812345678" fails because only digits are
     * allowed.
     */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    /** 4 to 20 letters, digits, underscores or CJK characters, not starting with a digit. */
    private static final Pattern USER_NAME = Pattern.compile("^[A-Za-z_\\u4e00-\\u9fa5][A-Za-z0-9_\\u4e00-\\u9fa5]{3,19}$");

    private PasswordEncoder() {
    }

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean isPhoneNumber(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    public static boolean isValidPhone(String phone) {
        return isPhoneNumber(phone);
    }

    /** 13812345678 becomes 138****5678; shorter text stays as it is. */
    public static String maskMobile(String mobile) {
        // The first three and last four characters are kept and the middle becomes four stars, so
        // "8613812345678" gives "861****5678". Null gives an empty string.
        if (TextUtils.isEmpty(mobile) || mobile.length() < 11) {
            return mobile == null ? "" : mobile;
        }
        return mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
    }

    /** A password of one kind of character only: all digits or all letters. */
    public static boolean isWeakPassword(String password) {
        // Mixed text such as "abc123" is not weak, and an empty password matches neither pattern,
        // so it is not weak either.
        return password.matches("\\d+") || password.matches("[A-Za-z]+");
    }

    /** Shows the rule and returns false when the name breaks it. */
    public static boolean validateUserName(Context context, String userName) {
        // "ab_1" passes with four characters, "1abc" fails for its leading digit, and null fails
        // without matching.
        if (userName != null && USER_NAME.matcher(userName).matches()) {
            return true;
        }
        Toast.makeText(context, R.string.flp_user_name_rule, Toast.LENGTH_SHORT).show();
        return false;
    }
}
