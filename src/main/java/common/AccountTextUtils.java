/*
 * Text rules for the account pages. One check flags passwords made of a repeated character or a
 * consecutive run. Two maskers hide the middle of a phone number or an email.
 */
package common;

/**
 * Text rules of the account pages: weak passwords, and phone numbers and emails shown with their
 * middle hidden.
 */
public class AccountTextUtils {

    /** A password of one repeated character, or a run of consecutive characters such as 123456. */
    public static boolean isWeakPassword(String password) {
        // Null, empty and one-character passwords count as weak.
        if (password == null || password.length() < 2) {
            return true;
        }
        boolean same = true;
        boolean up = true;
        boolean down = true;
        // Each step is the code difference between neighbouring characters. All steps 0 means one
        // repeated character ("aaaa"). All steps 1 means an ascending run ("123456", "abcd"). All
        // steps -1 means a descending run ("654321"). One other step, as in "1235", makes the
        // password not weak.
        for (int i = 1; i < password.length(); i++) {
            int step = password.charAt(i) - password.charAt(i - 1);
            same &= step == 0;
            up &= step == 1;
            down &= step == -1;
        }
        return same || up || down;
    }

    /** 13812345678 shows as 138****5678. */
    public static String maskPhoneNumber(String phone) {
        // Numbers shorter than 8 are returned unmasked, because first-3 plus last-4 would overlap.
        if (phone == null || phone.length() < 8) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /** name@example.com shows as n***@example.com. */
    public static String maskEmail(String email) {
        // at < 1 covers both no '@' (-1) and '@' as the first character (0). Both are returned
        // unmasked.
        int at = email == null ? -1 : email.indexOf('@');
        if (at < 1) {
            return email;
        }
        return email.charAt(0) + "***" + email.substring(at);
    }
}
